/*
 * A tab header that shows two or three text tabs and an optional underline bar that slides beneath
 * the selected tab. The constructor inflates the layout, collects the tabs into tabList in index
 * order and applies the styled attributes. A tab click can restyle and animate the tabs: it grows
 * the new tab, shrinks the old one and moves the bar. It then reports the tab index to
 * MenuSelectListener, and switchMenuMode runs the same change from code. seekPosition holds the
 * selected index, and titleNum divides the view width to size the bar.
 */
package com.qx1024.userofeasyhousing.widget.switchmenu;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qx1024.userofeasyhousing.R;

import java.util.ArrayList;
import java.util.List;

import qx1024.customeview.MyTextView;

public class SwitchMenuView extends RelativeLayout implements View.OnClickListener {

    //ui
    private MyTextView switch_menu_msg;
    private MyTextView switch_menu_rank;
    private LinearLayout switch_menu_seek;
    private MyTextView switch_menu_ask;
    /**
     * The list order fixes the indices used by switchMenu and the listener: msg is 0, rank is 1,
     * ask is 2.
     */
    private List<MyTextView> tabList = new ArrayList<>();

    //参数
    private int seekPosition = 0;//当前的title
    /**
     * The tab count that divides the width when sizing the bar; both the title string split and
     * styleable index 5 set it.
     */
    private int titleNum = 2;
    //动画
    private AnimatorSet scareStart;
    private AnimatorSet scareEnd;
    /**
     * When false, clicks only notify the listener, and the caller must call switchMenuMode to move
     * the highlight.
     */
    private boolean autoAnim = true;
    private boolean linebarVisiable = true;
    /**
     * Chooses between a property animation on translationX and a view TranslateAnimation for
     * moving the bar.
     */
    private boolean fitHeaderAnim = false;

    private MenuSelectListener menuSelectListener;

    public SwitchMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.switch_menu_view_layout, this, true);
        switch_menu_msg = (MyTextView) findViewById(R.id.switch_menu_msg);
        switch_menu_rank = (MyTextView) findViewById(R.id.switch_menu_rank);
        switch_menu_seek = (LinearLayout) findViewById(R.id.switch_menu_seek);
        switch_menu_ask = (MyTextView) findViewById(R.id.switch_menu_ask);

        tabList.add(switch_menu_msg);
        tabList.add(switch_menu_rank);
        tabList.add(switch_menu_ask);

        switch_menu_msg.setOnClickListener(this);
        switch_menu_rank.setOnClickListener(this);
        switch_menu_ask.setOnClickListener(this);


        // styleable indices: 0 auto anim, 1 title, 2 fit header anim, 3 title size, 4 line show, 5 title number
        TypedArray menuArray = context.obtainStyledAttributes(attrs, R.styleable.SwitchMenuView);
        if (menuArray != null) {
            String menuTitle = menuArray.getString(1);
            setMenuValidTitle(menuTitle);

            autoAnim = menuArray.getBoolean(0, true);
            linebarVisiable = menuArray.getBoolean(4, true);
            if(!linebarVisiable) {
                switch_menu_seek.setVisibility(GONE);
            }

            fitHeaderAnim = menuArray.getBoolean(2, false);

            // A value of 0 leaves the layout's size unchanged, and only the first two tabs take
            // the size.
            int menuTitleSize = menuArray.getInteger(3, 0);
            if (menuTitleSize != 0) {
                float textSize = menuTitleSize;
                switch_menu_msg.setTextSize(textSize);
                switch_menu_rank.setTextSize(textSize);
            }

            // This runs after setMenuValidTitle, so the attribute value (default 2) replaces the
            // count taken from the title string.
            titleNum = menuArray.getInteger(5,2);
            if(titleNum == 3) {
                switch_menu_ask.setVisibility(VISIBLE);
            }

            menuArray.recycle();
        }

    }


    public void setTitle(String title) {
        setMenuValidTitle(title);
    }

    private void setMenuValidTitle(String mtitle) {
        if (mtitle == null) {
            return;
        }
        // Splits on a literal pipe, so "Msg|Rank|Ask" fills three tabs and sets titleNum to 3.
        // String.split drops trailing empty pieces, so "Msg|" counts as one title. Four or more
        // pieces are ignored entirely.
        String[] title = mtitle.split("\\|");
        if (title != null && (title.length == 1 || title.length == 2 || title.length ==3)) {
            switch_menu_msg.setText(title[0]);
            // A single title hides both other tabs, while two titles leave the ask tab's
            // visibility unchanged.
            if(title.length == 1) {
                switch_menu_rank.setVisibility(GONE);
                switch_menu_ask.setVisibility(GONE);
            }
            if(title.length >= 2) {
                switch_menu_rank.setText(title[1]);
            }
            if(title.length >= 3) {
                switch_menu_ask.setText(title[2]);
            }
            this.titleNum = title.length;
        }
    }

    public void setMenuCustomTitle(String menuTitle) {
        setMenuValidTitle(menuTitle);
        // getWidth() returns 0 before the first layout, and unlike onLayout this width includes
        // padding.
        int width = getWidth();
        if (switch_menu_seek != null && linebarVisiable) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) switch_menu_seek.getLayoutParams();
            params.width = width/titleNum;
            switch_menu_seek.setLayoutParams(params);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // With a width of 720 px, no padding and titleNum 3, the bar becomes 240 px, one tab wide.
        // It is resized only when the bounds changed.
        int width = r - l - getPaddingLeft() - getPaddingRight();
        if (changed && switch_menu_seek != null && linebarVisiable) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) switch_menu_seek.getLayoutParams();
            params.width = width/titleNum;
            switch_menu_seek.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_menu_msg:
                if (autoAnim) {
                    switchMenu(0);
                }
                if(menuSelectListener != null) {
                    menuSelectListener.itemSelect(0);
                }
                break;
            case R.id.switch_menu_rank:
                if (autoAnim) {
                    switchMenu(1);
                }
                if(menuSelectListener != null) {
                    menuSelectListener.itemSelect(1);
                }
                break;
            case R.id.switch_menu_ask:
                if (autoAnim) {
                    switchMenu(2);
                }
                if(menuSelectListener != null) {
                    menuSelectListener.itemSelect(2);
                }
                break;
        }
    }

    public void switchMenuMode(int mode) {
        switchMenu(mode);
    }

    /**
     * 切换菜单条目
     */
    private void switchMenu(int mode) {
        // Reselecting the current tab does nothing here, but onClick still notifies the listener.
        // The initial selection is tab 0.
        if (mode == seekPosition) return;
        for (int i = 0; i < tabList.size(); i++) {
            if(mode == i) {
                tabList.get(i).setTextColor(getResources().getColor(R.color.base_teblank));
            } else {
                tabList.get(i).setTextColor(getResources().getColor(R.color.base_tecontent));
            }
        }
        // A new AnimatorSet is built on every switch, and the fields keep only the latest one.
        scareStart = new AnimatorSet();
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(tabList.get(mode), "scaleX", 1f, 1.1f);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(tabList.get(mode), "scaleY", 1f, 1.1f);
        scareStart.setDuration(300);
        scareStart.playTogether(scaleX1, scaleY1);
        scareStart.start();

        scareEnd = new AnimatorSet();
        // The previously selected tab scales back from 1.1 to 1.
        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(tabList.get(seekPosition), "scaleX", 1.1f, 1f);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(tabList.get(seekPosition), "scaleY", 1.1f, 1f);
        scareEnd.setDuration(300);
        scareEnd.playTogether(scaleX2, scaleY2);
        scareEnd.start();

        if(linebarVisiable) {
            if(fitHeaderAnim) {
                // Pixel offsets are bar width times index, so with a 240 px bar, moving from 0 to
                // 2 animates translationX from 0 to 480.
                titlelineeFitAnim(switch_menu_seek,seekPosition,mode);
            } else {
                switch_menu_seek.startAnimation(titlelineeanim(seekPosition,mode));
            }
        }
        // Updated last because the animations above need the previous index.
        seekPosition = mode;
    }

    private void titlelineeFitAnim(View view,float startP,float toP) {
        // The bar's own width serves as the per-tab step, since onLayout sizes it to
        // width/titleNum.
        float position = view.getWidth();
        ObjectAnimator tableAnim = ObjectAnimator.ofFloat(view, "translationX",
                position * startP, position * toP);
        tableAnim.setDuration(150);
        tableAnim.start();
    }

    /**
     * Takes a View visibility constant but leaves linebarVisiable unchanged, so switchMenu still
     * animates a hidden bar.
     */
    public void setSeekVisiable(int mode) {
        switch_menu_seek.setVisibility(mode);
    }

    /**
     * RELATIVE_TO_SELF makes start and end multiples of the bar's own width, so tab indices map
     * directly to offsets.
     */
    private Animation titlelineeanim(float start, float end) {
        TranslateAnimation tans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, start,
                Animation.RELATIVE_TO_SELF, end,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        tans.setDuration(100);
        // Fill-after holds the bar at the end offset. Its layout position does not move, so each
        // later animation starts from the given start index.
        tans.setFillAfter(true);
        return tans;
    }

    public MenuSelectListener getMenuSelectListener() {
        return menuSelectListener;
    }

    public void setMenuSelectListener(MenuSelectListener menuSelectListener) {
        this.menuSelectListener = menuSelectListener;
    }

    /**
     * Receives the clicked tab index, 0 to 2, matching tabList order.
     */
    public interface MenuSelectListener {
        void itemSelect(int position);
    }

}
