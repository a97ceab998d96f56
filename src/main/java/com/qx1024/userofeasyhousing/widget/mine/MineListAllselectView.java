/*
 * Bottom bar for a list in select mode: a select-all toggle with a check icon, plus a submit
 * label, which slides in and out when shown or hidden. Taps on either control go to a
 * ClickFunction registered through setClickFunction. For select-all, the icon is then set from the
 * boolean the host returns, so the host owns the selection state. Visibility changes go through
 * the overridden setVisibility, which runs the two 300 ms slides built in initAnim.
 */
package com.qx1024.userofeasyhousing.widget.mine;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qx1024.userofeasyhousing.R;

import qx1024.customeview.MyTextView;

public class MineListAllselectView extends RelativeLayout {
    private Context mContext;
    private LinearLayout all_sele_all;
    private ImageView all_sele_all_icon;
    private MyTextView all_sele_sumbit;

    /**
     * When false, setVisibility switches between VISIBLE and GONE at once with no slide; it starts
     * true.
     */
    private boolean ableAnim=true;
    /**
     * setVisibility compares getAnimation() with animDown to detect a bar that is sliding out.
     */
    private Animation  animUp,animDown;

    /**
     * While this is null, taps on both controls do nothing.
     */
    private ClickFunction clickFunction;
    public MineListAllselectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.mine_list_allselect_view_layout,this,true);
        mContext=context;

        all_sele_all=findViewById(R.id.all_sele_all);
        all_sele_all_icon=findViewById(R.id.all_sele_all_icon);
        all_sele_sumbit=findViewById(R.id.all_sele_sumbit);

        // Index 0 of the MineListAllselectView styleable gives the submit label; the array is
        // recycled once it has been read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MineListAllselectView);
        if (typedArray!=null){
            String text=typedArray.getString(0);
            all_sele_sumbit.setText(text);

            typedArray.recycle();
        }
        all_sele_all.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickFunction!=null){
                    // After handling the tap, the host returns the select-all state, e.g. true
                    // when every item is now chosen. The icon follows that answer rather than
                    // flipping on its own.
                    boolean IsSelectedAll=clickFunction.onAllSelect();
                    if (IsSelectedAll){
                        setAllSelect();
                    }else {
                        setAllCancleSelect();
                    }
                }
            }
        });
        all_sele_sumbit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickFunction!=null){
                    clickFunction.onSumbit();
                }
            }
        });
        // Must run in the constructor, because setVisibility starts animUp or animDown and both
        // have to exist by then.
        initAnim();
    }


    public void setClickFunction(ClickFunction clickFunction) {
        this.clickFunction = clickFunction;
    }

    public void setContent(String text){
        all_sele_sumbit.setText(text);
    }
    public void setAllSelect(){
        all_sele_all_icon.setImageResource(R.drawable.login_text_choose);
    }
    public void setAllCancleSelect(){
        all_sele_all_icon.setImageResource(R.drawable.swl_cicle_nor);
    }

    /**
     * A change from GONE to VISIBLE, or VISIBLE during the slide-down, slides the bar up. VISIBLE
     * while already shown keeps it; every other request hides it. With animation on, GONE is applied
     * only when animDown ends, so the bar stays visible for those 300 ms.
     */
    @Override
    public void setVisibility(int visibility) {

        if (visibility==View.VISIBLE&&getVisibility()!=View.GONE){
            if (ableAnim&&getAnimation()==animDown){
                startAnimation(animUp);
            }
        }else if (visibility==View.VISIBLE&&getVisibility()==View.GONE){
            if (!ableAnim){
                super.setVisibility(View.VISIBLE);
            }else {
                super.setVisibility(View.VISIBLE);
                startAnimation(animUp);
            }
        }else {
            if (!ableAnim){
                super.setVisibility(View.GONE);
            }else {
                startAnimation(animDown);
            }
        }
    }
    private void initAnim(){
        // Y moves from one full own height below the laid-out spot up to it: a 48 px tall bar
        // starts 48 px lower and rises into place over 300 ms.
        animUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                1f, Animation.RELATIVE_TO_SELF, 0f);
        animUp.setDuration(300);
        animUp.setFillAfter(true);

        animDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 1f);
        animDown.setDuration(300);
        animDown.setFillAfter(true);
        // The view is set GONE only when the slide-out ends. It calls super because calling the
        // overridden setVisibility would start animDown again.
        animDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                MineListAllselectView.super.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width=r-l;

    }
    /**
     * onAllSelect runs after a select-all tap and must return the resulting state; onSumbit runs
     * on a tap of the submit label.
     */
    public interface ClickFunction{
        boolean onAllSelect();//返回全选状态
        void onSumbit();
    }
}
