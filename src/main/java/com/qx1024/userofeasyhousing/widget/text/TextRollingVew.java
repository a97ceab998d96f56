/*
 * Shows one or two prices, each with a unit suffix, that roll vertically: a text slides up out of
 * a fixed-height box, takes the next value, then slides up back in, looping through a list. A
 * single loop (raiseAnim and offAnim) drives roll_buy_text from changStringDatas or sellPojoDatas.
 * Separate per-row loops in textAnimDataList drive the sell row (position 0) from sellPojoDatas
 * and the buy row (position 1) from buyPojoDatas. The two halves of each loop start each other
 * from their end listeners, and the raise half's start listener swaps in the next value, so each
 * index counter moves one step per cycle. loopStopping is raised around these cancels to keep a
 * cancelled half from restarting the other, and detaching from the window parks started loops in
 * pausedAnims so they resume on attach.
 */
package com.qx1024.userofeasyhousing.widget.text;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.RankPriceBean;
import com.qx1024.userofeasyhousing.bean.TextPlayBean;
import com.qx1024.userofeasyhousing.util.dateutils.Arith;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;

import java.util.ArrayList;
import java.util.List;

import qx1024.customeview.MyTextView;

public class TextRollingVew extends RelativeLayout implements View.OnClickListener {

    /**
     * Picks where the single loop's raise listener reads its next value: changStringDatas in
     * PLAY_MODE_STRING, sellPojoDatas in PLAY_MODE_POJO.
     */
    private static final int PLAY_MODE_STRING = 10;
    private static final int PLAY_MODE_POJO = 20;

    private Context mContext;

    private MyTextView roll_buy_text;
    private MyTextView roll_sell_text;
    private MyTextView roll_buy_un;
    private LinearLayout roll_sell_ll;
    private LinearLayout roll_buy_ll;

    private int fomTextSize;


    /**
     * Distance in pixels a text travels: raise animators move it from this height below up to 0,
     * and off animators move it from 0 to the negative height, so it is out of the box between
     * values when this matches the box height.
     */
    private int activeRectHeight;
    private boolean sizeAdapt;

    private ObjectAnimator raiseAnim;
    private ObjectAnimator offAnim;
    private int animChangeTime;
    /**
     * Lists the loops cycle through; sellPojoDatas feeds both the single loop in PLAY_MODE_POJO
     * and the sell row, while buyPojoDatas feeds only the buy row.
     */
    private List<Double> changStringDatas = new ArrayList<>();
    private List<TextPlayBean> buyPojoDatas = new ArrayList<>();
    private List<TextPlayBean> sellPojoDatas = new ArrayList<>();

    /**
     * These lists are indexed by row position, 0 for sell and 1 for buy: the text view, its active
     * color and the index of the item last shown. The constructor fills them in that order, and
     * textAnimDataList follows the same order.
     */
    private List<MyTextView> rollTextList = new ArrayList<>();
    private List<Integer> colorResList = new ArrayList<>();
    private List<Integer> lastPositionList = new ArrayList<>();
    private List<TextAnimData> textAnimDataList = new ArrayList<>();

    /**
     * Index of the item the single loop shows; -1 means none yet, and each call to
     * initTextDisplay(double) adds one.
     */
    private int lastPlayPosition = -1;

    /**
     * Never set true in this class, so every row reuses the delay already held in animChangeTime.
     */
    private boolean indTimming = false;

    /**
     * Starts at 0, which matches neither mode, so initTextDisplay(double) writes no text until a
     * setter chooses a mode.
     */
    private int textPlayMode = 0;

    /**
     * True only while this class cancels animators. Cancelling also fires onAnimationEnd, and the
     * end listeners check this flag so a cancelled half of a loop does not start the other half.
     */
    private boolean loopStopping;
    /**
     * Off animators of the loops that had started when the view was detached; they are started
     * again on attach.
     */
    private List<ObjectAnimator> pausedAnims = new ArrayList<>();


    /**
     * Chooses the price format: round gives a whole number; otherwise clearDot selects
     * TextTagUtils.clearDoubleDot, and when clearDot is false Arith.div is used with a scale
     * argument of 2.
     */
    private boolean round = true;
    private boolean clearDot;


    /**
     * Inflates the layout into this view so initView can find the children, and initView must run
     * before rollTextList is filled, or the list would hold nulls. Attribute index 0 is the box
     * height in dp (default 100), converted to pixels; 1 is clearDot, 2 sizeAdapt, 3 the base text
     * size (default 11) and 4 the buy label, with a fixed default label when it is empty.
     * initAnim(int) runs before the per-row setup, so animChangeTime already holds its 1500–2999
     * ms delay, which both rows then share.
     */
    public TextRollingVew(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.text_rolling_view_layout, this, true);

        rollTextList.clear();
        initView();
        colorResList.clear();
        colorResList.add(R.color.base_teblue);
        colorResList.add(R.color.easy_orange);

        rollTextList.add(roll_sell_text);
        rollTextList.add(roll_buy_text);

        lastPositionList.clear();
        lastPositionList.add(-1);
        lastPositionList.add(-1);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextRollingVew);

        if (typedArray != null) {

            int rectHei = typedArray.getInt(0, 100);
            activeRectHeight = DisplayUtil.dip2px(context, rectHei);
            clearDot = typedArray.getBoolean(1, false);
            fomTextSize = typedArray.getInt(3, 11);
            sizeAdapt = typedArray.getBoolean(2, true);
            String unStr = typedArray.getString(4);
            if (!TextUtils.isEmpty(unStr)) {
                roll_buy_un.setText(unStr);
            } else {
                roll_buy_un.setText("买:");
            }
            roll_buy_text.setTextSize(fomTextSize);
            typedArray.recycle();
        }

        initAnim(activeRectHeight);

        textAnimDataList.clear();
        initAnim(activeRectHeight, 0);
        initAnim(activeRectHeight, 1);

    }

    private void initView() {
        roll_buy_text = (MyTextView) findViewById(R.id.roll_buy_text);
        roll_sell_ll = (LinearLayout) findViewById(R.id.roll_sell_ll);
        roll_buy_ll = (LinearLayout) findViewById(R.id.roll_buy_ll);
        roll_buy_un = (MyTextView) findViewById(R.id.roll_buy_un);
        roll_sell_text = (MyTextView) findViewById(R.id.roll_sell_text);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public boolean isRound() {
        return round;
    }

    public void setRound(boolean round) {
        this.round = round;
    }

    /**
     * Shows one fixed string in the buy text and hides the sell row.
     */
    public void setOnlyContent(String content) {
        pausedAnims.clear();
        roll_sell_ll.setVisibility(GONE);
        // Stops the rolling loop and puts the text back in place so the fixed content is not
        // left half out of view.
        if (raiseAnim != null && (raiseAnim.isStarted() || offAnim.isStarted())) {
            stopLoop(raiseAnim, offAnim);
            roll_buy_text.setY(0);
        }
        roll_buy_text.setText(content);
    }

    /**
     * Puts the single loop in string mode over datas. The first value is drawn at once, which
     * moves lastPlayPosition from -1 to 0. Trace with three values: each raise start shows index
     * lastPlayPosition+1, giving 1 and then 2; on the next raise, 2 is not below size-1, so the
     * index resets to -1 and index 0 shows again. A null or empty list cancels a running off
     * animator and hides the text.
     */
    public void setData(List<Double> datas) {
        pausedAnims.clear();
        changStringDatas = datas;
        roll_sell_ll.setVisibility(GONE);
        roll_buy_ll.setVisibility(VISIBLE);
        roll_buy_un.setVisibility(VISIBLE);
        if (changStringDatas != null && changStringDatas.size() != 0) {
            roll_buy_text.setVisibility(VISIBLE);
            textPlayMode = PLAY_MODE_STRING;

            lastPlayPosition = -1;
            initTextDisplay(changStringDatas.get(0));

            startAnim();
        } else {
            if (offAnim != null && offAnim.isRunning())
                offAnim.cancel();
            roll_buy_text.setText("");
            roll_buy_text.setVisibility(GONE);
        }

    }

    /**
     * Builds both row lists from houseBean and starts each row through setPojoData(list,
     * position). Every sell entry takes its active flag from the house-level getIsflag() == 1, and
     * each buy entry from its own getEffect() == 1. Each list is cleared before it is filled, so a
     * row with no entries keeps no stale items, and its layout is hidden.
     */
    public void setAllData(HouseBean houseBean) {
        pausedAnims.clear();
        List<RankPriceBean> sellList = houseBean.getSellList();
        sellPojoDatas.clear();
        if (sellList != null && sellList.size() != 0) {
            roll_sell_ll.setVisibility(VISIBLE);
            for (RankPriceBean item : sellList) {
                sellPojoDatas.add(new TextPlayBean(houseBean.getIsflag() == 1, item.getTotal()));
            }
            setPojoData(sellPojoDatas, 0);
        } else {
            roll_sell_ll.setVisibility(GONE);
        }

        List<RankPriceBean> buyList = houseBean.getBuyList();
        buyPojoDatas.clear();
        if (buyList != null && buyList.size() != 0) {
            roll_buy_ll.setVisibility(VISIBLE);
            roll_buy_un.setVisibility(VISIBLE);
            for (RankPriceBean item : buyList) {
                buyPojoDatas.add(new TextPlayBean(item.getEffect() == 1, item.getTotal()));
            }
            setPojoData(buyPojoDatas, 1);
        } else {
            roll_buy_ll.setVisibility(GONE);
        }

        // No ranked prices at all: fall back to the plain buy price list
        if ((buyList == null || buyList.size() == 0) && (sellList == null || sellList.size() == 0)
                && houseBean.getBuyPrice() != null && houseBean.getBuyPrice().size() > 0) {
            setData(houseBean.getBuyPrice());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops both the per-row loops and the single-text loop once the view leaves the window,
        // remembering the rolling ones so they restart when the view is attached again.
        loopStopping = true;
        if(textAnimDataList!=null){
            for (TextAnimData item:textAnimDataList) {
                rememberLoop(item.getRaiseAnim(), item.getOffAnim());
                if (item.getRaiseAnim() != null) {
                    item.getRaiseAnim().cancel();
                }
                if (item.getOffAnim() != null) {
                    item.getOffAnim().cancel();
                }
            }
        }

        rememberLoop(raiseAnim, offAnim);
        if (raiseAnim != null) {
            raiseAnim.cancel();
        }
        if (offAnim != null) {
            offAnim.cancel();
        }
        // Cleared again so loops started after reattach chain normally.
        loopStopping = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only off animators are parked, so each loop resumes with its start delay and slide-out,
        // and the raise half follows through the off animator's end listener.
        for (ObjectAnimator anim : pausedAnims) {
            anim.start();
        }
        pausedAnims.clear();
    }

    /**
     * Parks a loop when either half has started, which also covers a half still waiting out its
     * start delay; both animators must be non-null.
     */
    private void rememberLoop(ObjectAnimator raise, ObjectAnimator off) {
        if (raise != null && off != null && (raise.isStarted() || off.isStarted())) {
            pausedAnims.add(off);
        }
    }

    /**
     * Cancels both halves with loopStopping raised, so neither end listener starts the other half.
     */
    private void stopLoop(ObjectAnimator raise, ObjectAnimator off) {
        loopStopping = true;
        if (raise != null) {
            raise.cancel();
        }
        if (off != null) {
            off.cancel();
        }
        loopStopping = false;
    }

    /**
     * Sample list for startMoniAnim; each call appends four more entries before handing the list
     * to setPojoData.
     */
    private List<TextPlayBean> moniBeans = new ArrayList<>();

    public void startMoniAnim(){

        moniBeans.add(new TextPlayBean(true,120));
        moniBeans.add(new TextPlayBean(false,140));
        moniBeans.add(new TextPlayBean(false,1220));
        moniBeans.add(new TextPlayBean(true,310));
        setPojoData(moniBeans);
    }

    /**
     * Runs the single loop in pojo mode over datas, which replaces sellPojoDatas and so also
     * becomes the sell row's list. datas must hold at least one entry: the first is shown at once
     * with its active color, and the loop starts only when there are two or more.
     */
    public void setPojoData(List<TextPlayBean> datas) {
        pausedAnims.clear();
        roll_sell_ll.setVisibility(GONE);
        sellPojoDatas = datas;
        textPlayMode = PLAY_MODE_POJO;
        initTextDisplay(datas.get(0));

        startAnim();
    }


    /**
     * Starts the row loop at position. The single loop is stopped first because roll_buy_text is
     * both its target and rollTextList entry 1, so both loops would otherwise move the same view.
     * datas supplies only the first entry shown; later entries come from sellPojoDatas or
     * buyPojoDatas by position, so that list must already hold the data, as setAllData ensures.
     */
    public void setPojoData(List<TextPlayBean> datas, int position) {
        pausedAnims.clear();
        stopLoop(raiseAnim, offAnim);
        textPlayMode = PLAY_MODE_POJO;
        initTextDisplay(datas.get(0), position);
        startAnim(position);
    }

    /**
     * Shows one formatted price in the buy text, with no label and with the sell row hidden; it
     * formats the same way as initTextDisplay but skips size adaptation and the counters.
     */
    public void setStaticSellPrice(double price) {
        pausedAnims.clear();
        roll_buy_text.setVisibility(VISIBLE);
        roll_sell_ll.setVisibility(GONE);
        roll_buy_un.setVisibility(GONE);
        roll_buy_ll.setVisibility(VISIBLE);
        if (round) {
            // For 123.6 this writes 124 followed by the unit suffix.
            roll_buy_text.setText(Math.round(price) + "万");
        } else {
            if(clearDot){
                roll_buy_text.setText(TextTagUtils.clearDoubleDot(price+"")+"万");
            }else{
                roll_buy_text.setText(Arith.div(price, 1.0d, 2) + "万");
            }

        }
    }

    /**
     * Starts the single loop from its off half when the string list or sellPojoDatas has more than
     * one entry; with one value the text stays still.
     */
    private void startAnim() {
        if ((changStringDatas != null && changStringDatas.size() > 1) || sellPojoDatas.size() > 1) {
            offAnim.start();
        }
    }

    /**
     * Builds the single loop only once; later calls just cancel it and update its values, and
     * lastPlayPosition returns to -1. The off half waits a random delay, slides the text out, and
     * its end starts the raise half. The raise start swaps in the next value while the text is
     * still out of the box, and the raise end restarts the off half.
     */
    private void initAnim(int rectHeight) {

        lastPlayPosition = -1;

        if (raiseAnim != null) {
            raiseAnim.cancel();
        }

        if (raiseAnim == null) {
            raiseAnim = ObjectAnimator.ofFloat(roll_buy_text, "translationY", rectHeight, 0);
            raiseAnim.setDuration(300);
            raiseAnim.setStartDelay(100);
            raiseAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    switch (textPlayMode) {
                        case PLAY_MODE_STRING:
                            if (changStringDatas != null && changStringDatas.size() > 0) {
                                // Wraps to -1 after the last index has been shown, so the next
                                // value read is index 0.
                                if (lastPlayPosition >= changStringDatas.size() - 1) {
                                    lastPlayPosition = -1;
                                }
                                initTextDisplay(changStringDatas.get(lastPlayPosition + 1));
                            }

                            break;
                        case PLAY_MODE_POJO:
                            if (sellPojoDatas != null && sellPojoDatas.size() > 0) {
                                if (lastPlayPosition >= sellPojoDatas.size() - 1) {
                                    lastPlayPosition = -1;
                                }
                                initTextDisplay(sellPojoDatas.get(lastPlayPosition + 1));
                            }
                            break;
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!loopStopping) {
                        offAnim.start();
                    }
                }
            });
        }

        raiseAnim.setIntValues(rectHeight, 0);

        if (offAnim != null) {
            offAnim.cancel();
        }

        if (offAnim == null) {
            offAnim = ObjectAnimator.ofFloat(roll_buy_text, "translationY", 0, -rectHeight);
            offAnim.setDuration(300);

            // Drawn once, when the off animator is first built, and then reused by the per-row
            // loops.
            animChangeTime = (int) (Math.random() * 1500 + 1500);

            offAnim.setStartDelay(animChangeTime);
            offAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (raiseAnim != null && !loopStopping) {
                        raiseAnim.start();
                    }

                }
            });
        }

        offAnim.setIntValues(0, -rectHeight);

    }


    /**
     * Starts the row loop from its off half when the row's list has two or more entries; otherwise
     * stops the loop and puts the text back at Y 0, so a single value stays visible in place.
     */
    private void startAnim(int position) {
        List<TextPlayBean> temp = position == 0 ? sellPojoDatas : buyPojoDatas;
        if (temp.size() > 1) {
            textAnimDataList.get(position).getOffAnim().start();
        } else {
            if (textAnimDataList.get(position).getOffAnim() != null) {
                stopLoop(textAnimDataList.get(position).getRaiseAnim(), textAnimDataList.get(position).getOffAnim());
                rollTextList.get(position).setY(0);
            }
        }
    }

    // Rolling animators for one row: position 0 is the sell row, 1 the buy row
    private void initAnim(final int rectHeight, final int position) {
        // Each call builds a new pair and appends it to textAnimDataList, so calls must come in
        // position order for the list index to equal position.
        final ObjectAnimator raiseAnim = ObjectAnimator.ofFloat(rollTextList.get(position), "translationY", rectHeight, 0);
        raiseAnim.setDuration(300);
        raiseAnim.setStartDelay(100);
        raiseAnim.setIntValues(rectHeight, 0);
        final ObjectAnimator offAnim = ObjectAnimator.ofFloat(rollTextList.get(position), "translationY", 0, -rectHeight);
        offAnim.setDuration(300);

        // With indTimming false, the delay already computed is kept; a new 1000–2999 ms delay is
        // drawn only when animChangeTime is still 0.
        if (!indTimming) {
            if (animChangeTime == 0) {
                animChangeTime = (int) (Math.random() * 2000) + 1000;
            }
        } else {
            animChangeTime = (int) (Math.random() * 2000) + 1000;
        }

        offAnim.setStartDelay(animChangeTime);
        offAnim.setIntValues(0, -rectHeight);

        raiseAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                List<TextPlayBean> data = position == 0 ? sellPojoDatas : buyPojoDatas;
                if (data != null && data.size() > 0) {

                    // Per-row wrap: with two entries the row counter goes 0, then 1, then resets
                    // to -1, so entry 0 shows next once initTextDisplay(double, int) adds one.
                    if (lastPositionList.get(position) >= data.size() - 1) {
                        lastPositionList.set(position, -1);
                    }
                    initTextDisplay(data.get(lastPositionList.get(position) + 1), position);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!loopStopping) {
                    offAnim.start();
                }
            }
        });

        offAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (raiseAnim != null && !loopStopping) {
                    raiseAnim.start();
                }
            }
        });
        textAnimDataList.add(new TextAnimData(raiseAnim, offAnim));
    }


    private void initTextDisplay(TextPlayBean textPlayBean) {
        // Active entries are drawn in easy_orange and the rest in base_tegray; the text then comes
        // from the mode-dependent overload.
        roll_buy_text.setTextColor(ContextCompat.getColor(mContext, textPlayBean.isActive() ? R.color.easy_orange : R.color.base_tegray));
        initTextDisplay(textPlayBean.getPrice());
    }

    private void initTextDisplay(TextPlayBean textPlayBean, int position) {
        // Active entries take the row's color from colorResList (base_teblue for sell, easy_orange
        // for buy); inactive entries are gray.
        rollTextList.get(position).setTextColor(ContextCompat.getColor(mContext, textPlayBean.isActive() ? colorResList.get(position) : R.color.base_tegray));
        initTextDisplay(textPlayBean.getPrice(), position);
    }

    private void initTextDisplay(double price) {
        // Text is set only in the two known modes, but lastPlayPosition still advances in any
        // mode, which keeps it in step with the raise listener's index.
        switch (textPlayMode) {
            case PLAY_MODE_STRING:
                if (round) {
                    roll_buy_text.setText(Math.round(price) + "万");
                } else {
                    if(clearDot){
                        roll_buy_text.setText(TextTagUtils.clearDoubleDot(price+"")+"万");
                    }else{
                        roll_buy_text.setText(Arith.div(price, 1.0d, 2) + "万");
                    }

                }

                break;
            case PLAY_MODE_POJO:
                if (round) {
                    roll_buy_text.setText(Math.round(price) + "万");
                } else {
                    if(clearDot){
                        roll_buy_text.setText(TextTagUtils.clearDoubleDot(price+"")+"万");
                    }else{
                        roll_buy_text.setText(Arith.div(price, 1.0d, 2) + "万");
                    }
                }
                break;
        }
        // Shrinks long text: with base size 11, a 5-character text is drawn at 10, a 6-character
        // text at 9, and 7 or more characters at 8; 4 or fewer characters leave the current size
        // unchanged.
        if (sizeAdapt) {
            if (roll_buy_text.getText().length() > 6) {
                roll_buy_text.setTextSize(fomTextSize - 3);
            } else if (roll_buy_text.getText().length() > 5) {
                roll_buy_text.setTextSize(fomTextSize - 2);
            } else if (roll_buy_text.getText().length() > 4) {
                roll_buy_text.setTextSize(fomTextSize - 1);
            }
        }

        lastPlayPosition = lastPlayPosition + 1;
    }


    /**
     * Row version of the same formatting and shrinking, writing to rollTextList at position and
     * advancing that row's counter in lastPositionList.
     */
    private void initTextDisplay(double price, int position) {
        if (round) {
            rollTextList.get(position).setText(Math.round(price) + "万");
        } else {
            if(clearDot){
                rollTextList.get(position).setText(TextTagUtils.clearDoubleDot(price+"")+"万");
            }else{
                rollTextList.get(position).setText(Arith.div(price, 1.0d, 2) + "万");
            }
        }
        if (sizeAdapt) {
            if (rollTextList.get(position).getText().length() > 6) {
                rollTextList.get(position).setTextSize(fomTextSize - 3);
            } else if (rollTextList.get(position).getText().length() > 5) {
                rollTextList.get(position).setTextSize(fomTextSize - 2);
            } else if (rollTextList.get(position).getText().length() > 4) {
                rollTextList.get(position).setTextSize(fomTextSize - 1);
            }
        }

        lastPositionList.set(position, lastPositionList.get(position) + 1);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Pairs one row's raise and off animators so that startAnim(position) and onDetachedFromWindow
     * can reach both halves by position.
     */
    private static class TextAnimData {
        private ObjectAnimator raiseAnim;
        private ObjectAnimator offAnim;

        public TextAnimData(ObjectAnimator raiseAnim, ObjectAnimator offAnim) {
            this.raiseAnim = raiseAnim;
            this.offAnim = offAnim;
        }

        public ObjectAnimator getRaiseAnim() {
            return raiseAnim;
        }

        public void setRaiseAnim(ObjectAnimator raiseAnim) {
            this.raiseAnim = raiseAnim;
        }

        public ObjectAnimator getOffAnim() {
            return offAnim;
        }

        public void setOffAnim(ObjectAnimator offAnim) {
            this.offAnim = offAnim;
        }
    }
}
