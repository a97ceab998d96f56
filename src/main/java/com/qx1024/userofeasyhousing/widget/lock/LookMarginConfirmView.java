/*
 * A confirmation overlay whose message depends on a type code. callUp stops any hide animation,
 * shows the view with the type's text and plays an inflated "in" AnimatorSet on the background
 * view. Tapping submit or cancel disables both buttons, notifies limitCallback, and plays the
 * "out" set. When that set ends, the view is hidden and the buttons are re-enabled. So the
 * buttons' enabled state blocks repeat taps from the first tap until the overlay is gone.
 */
package com.qx1024.userofeasyhousing.widget.lock;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.qx1024.userofeasyhousing.R;

import qx1024.customeview.MyTextView;

public class LookMarginConfirmView extends RelativeLayout implements View.OnClickListener{

    /**
     * Type codes for callUp; any other value leaves the message text unchanged.
     */
    public static final int MARGIN_OVER_LOCK = 10;
    public static final int MARGIN_OVER_ACCOUNT = 20;

    private MyTextView confirm_content, confirm_sumbit, confirm_cancle;

    private AnimatorSet mQuickInAnim;
    private AnimatorSet mQuickOutAnim;

    private Context mContext;
    private View lock_update_bg;

    private long mins;

    private int marginOverType;

    /**
     * Notified on submit or cancel; may stay null, in which case the buttons only close the
     * overlay.
     */
    public ConfirmLockLimitCallback limitCallback;

    public interface ConfirmLockLimitCallback{
        void confirm();
        void cancle();
    }

    public void setLimitCallback(ConfirmLockLimitCallback limitCallback) {
        this.limitCallback = limitCallback;
    }

    public LookMarginConfirmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.look_margin_confirm_layout, this, true);
        mContext = context;
        lock_update_bg = findViewById(R.id.lock_update_bg);
        confirm_content = (MyTextView) findViewById(R.id.confirm_content);
        confirm_sumbit = (MyTextView) findViewById(R.id.confirm_sumbit);
        confirm_cancle = (MyTextView) findViewById(R.id.confirm_cancle);
        //获取可设置属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HusDescribeItemView);
        if (a != null) {
            a.recycle();
        }

        // Registering the listener makes the background clickable; onClick has no case for it, so
        // a tap there does nothing.
        lock_update_bg.setOnClickListener(this);
        confirm_sumbit.setOnClickListener(this);
        confirm_cancle.setOnClickListener(this);

        initAnim();

    }

    private void initAnim() {
        // Both sets come from animator resources and are retargeted at the background view; only
        // the out set needs a listener.
        mQuickInAnim = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.mine_gym_sel_in);
        mQuickOutAnim = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.mine_gym_sel_out);
        mQuickInAnim.setTarget(lock_update_bg);
        mQuickOutAnim.setTarget(lock_update_bg);
        mQuickOutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hiding waits for the out animation to finish so it stays visible while it plays;
                // re-enabling here readies the buttons for the next callUp.
                LookMarginConfirmView.this.setVisibility(GONE);
                confirm_sumbit.setEnabled(true);
                confirm_cancle.setEnabled(true);
            }
        });
    }

    public void callUp(int type) {
        // Cancelling first matters: if a hide is still running, its end listener fires now and
        // sets GONE, before the VISIBLE below rather than after it.
        mQuickOutAnim.cancel();
        marginOverType = type;
        setVisibility(VISIBLE);
        // Example: callUp(MARGIN_OVER_LOCK) shows the deposit payment message,
        // callUp(MARGIN_OVER_ACCOUNT) the settlement message, and callUp(0) keeps whatever text
        // was shown last.
        if (marginOverType == MARGIN_OVER_LOCK) {
            confirm_content.setText("您当前正在进行看房押金支付操作，若支付完成，请确认");
        } else if (marginOverType == MARGIN_OVER_ACCOUNT) {
            confirm_content.setText("您当前正在进行补缴结算操作，若补缴完成，请确认");
        }
        mQuickInAnim.start();
    }

    /**
     * Visibility changes only when this set ends, through the listener from initAnim.
     */
    public void callDown() {
        mQuickOutAnim.start();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = r - l;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.confirm_sumbit:
                // Both buttons are disabled at once so neither can fire a second callback before
                // the out animation ends.
                confirm_sumbit.setEnabled(false);
                confirm_cancle.setEnabled(false);
                // The callback runs before the hide animation starts.
                if (limitCallback != null) {
                    limitCallback.confirm();
                }
                callDown();
                break;
            case R.id.confirm_cancle:
                confirm_sumbit.setEnabled(false);
                confirm_cancle.setEnabled(false);
                if (limitCallback != null) {
                    limitCallback.cancle();
                }
                callDown();
                break;
        }
    }
}
