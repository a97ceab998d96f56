/*
 * Shows a queue of status strings one at a time by sliding a text view up out of sight and then up
 * into place. updateStatue appends to displayList and, if idle, starts offAnim. offAnim moves the
 * old text up to -activeRectHeight after a 100 ms delay. When it ends with items queued, raiseAnim
 * puts the queue head into the text and slides it up from +activeRectHeight to 0. When raiseAnim
 * ends it drops the head and, if more remain, starts the cycle again. Detaching cancels both
 * animators and sets detached so the end listeners stop chaining; reattaching resumes any queued
 * items.
 */
package com.qx1024.userofeasyhousing.widget.lock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import qx1024.customeview.MyTextView;

public class LockStatueRollingView extends RelativeLayout implements View.OnClickListener{

    private Context mContext;

    private MyTextView rolling_text;

    /**
     * Pending strings; index 0 is the one being shown or about to be shown, and it is removed only
     * when its raise animation ends.
     */
    private List<String> displayList = new ArrayList<>();

    /**
     * Distance in pixels that both animators travel, set from 40 dp through DisplayUtil.dip2px.
     */
    private int activeRectHeight;

    private ObjectAnimator raiseAnim, offAnim;

    private int animChangeTime;

    /**
     * Checked by both end listeners, because cancel() on a running animator also delivers
     * onAnimationEnd; without it, cancelling on detach would start the next animation.
     */
    private boolean detached;

    public LockStatueRollingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.lock_statue_rolling_view_layout, this, true);

        rolling_text = (MyTextView) findViewById(R.id.rolling_text);

        //获取可设置属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextRollingVew);
        if (a != null) {
            a.recycle();
        }

        displayList.clear();
        activeRectHeight = DisplayUtil.dip2px(mContext, 40);
        initAnim(activeRectHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int height = b - t;
        if (changed) {

        }
    }

    /**
     * Example: on an idle view, updateStatue("A") queues [A] and starts offAnim; a call with "B"
     * during the 100 ms delay or during raiseAnim only queues, because isStarted() is already true
     * then, and B is shown after A's raise ends.
     */
    public void updateStatue(String str) {
        displayList.add(str);
        rolling_text.setVisibility(VISIBLE);
        if (!offAnim.isStarted() && !raiseAnim.isStarted()) {
            startAnim();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Always begins with offAnim so the current text leaves before the next string is set.
     */
    private void startAnim() {
        offAnim.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        if (raiseAnim != null) {
            raiseAnim.cancel();
        }
        if (offAnim != null) {
            offAnim.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
        // Resumes items that were queued or cut short while detached; the idle checks keep a
        // running cycle from being restarted.
        if (displayList.size() > 0 && !offAnim.isStarted() && !raiseAnim.isStarted()) {
            startAnim();
        }
    }

    /**
     * Builds each animator and its listener only on the first call; later calls just cancel and
     * reset the travel values.
     */
    private void initAnim(final int rectHeight) {
        if (raiseAnim != null) {
            raiseAnim.cancel();
        }
        if (raiseAnim == null) {
            raiseAnim = ObjectAnimator.ofFloat(rolling_text, "translationY", rectHeight, 0);
            raiseAnim.setDuration(300);
            raiseAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The text is swapped when the raise starts, so the new string is the one that
                    // slides in from below.
                    if (displayList.size() > 0) {
                        initTextDisplay(displayList.get(0));
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (detached) {
                        return;
                    }
                    // Removing the head only here means an item stays at index 0 until it has been
                    // displayed.
                    if (displayList.size() > 0) {
                        displayList.remove(0);
                        if (displayList.size() > 0) {
                            startAnim();
                        }
                    }
                }
            });
        }
        raiseAnim.setIntValues(rectHeight, 0);


        if (offAnim != null) {
            offAnim.cancel();
        }
        if (offAnim == null) {
            offAnim = ObjectAnimator.ofFloat(rolling_text, "translationY", 0, -rectHeight);
            offAnim.setDuration(300);
            // 100 ms pause before the outgoing text starts moving.
            animChangeTime = 100;
            offAnim.setStartDelay(animChangeTime);
            offAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (detached) {
                        return;
                    }
                    // Only raises new text when something is queued; otherwise the text stays
                    // moved off.
                    if (displayList.size() > 0) {
                        raiseAnim.start();
                    }
                }
            });

        }
        offAnim.setIntValues(0, -rectHeight);
    }

    private void initTextDisplay(String str) {
        rolling_text.setText(str);
    }

}
