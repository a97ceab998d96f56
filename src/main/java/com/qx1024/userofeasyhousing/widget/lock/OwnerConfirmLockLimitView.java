/*
 * A single-button overlay telling the user how many minutes they have been viewing a property.
 * initTimeMin stores the minute count and updates the message at once. callUp rebuilds the same
 * message from the stored count, shows the view and plays an inflated "in" AnimatorSet on the
 * background. Tapping submit disables the button, calls limitCallback.confirm and plays the "out"
 * set, whose end hides the view and re-enables the button.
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

public class OwnerConfirmLockLimitView extends RelativeLayout implements View.OnClickListener{

    private MyTextView confirm_content, confirm_sumbit;

    private AnimatorSet mQuickInAnim;
    private AnimatorSet mQuickOutAnim;

    private Context mContext;
    private View lock_update_bg;

    /**
     * Minutes embedded in the message; 0 until initTimeMin is called.
     */
    private long mins;

    /**
     * Notified on submit; may stay null, in which case the button only closes the overlay.
     */
    public ConfirmLockLimitCallback limitCallback;

    public interface ConfirmLockLimitCallback{
        void confirm();
    }

    public void setLimitCallback(ConfirmLockLimitCallback limitCallback) {
        this.limitCallback = limitCallback;
    }

    public OwnerConfirmLockLimitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.owner_confirm_lock_limit_layout, this, true);
        mContext = context;
        lock_update_bg = findViewById(R.id.lock_update_bg);
        confirm_content = (MyTextView) findViewById(R.id.confirm_content);
        confirm_sumbit = (MyTextView) findViewById(R.id.confirm_sumbit);
        //获取可设置属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HusDescribeItemView);
        if (a != null) {
            a.recycle();
        }

        // Registering the listener makes the background clickable; onClick has no case for it, so
        // a tap there does nothing.
        lock_update_bg.setOnClickListener(this);
        confirm_sumbit.setOnClickListener(this);

        initAnim();

    }

    private void initAnim() {
        mQuickInAnim = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.mine_gym_sel_in);
        mQuickOutAnim = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.mine_gym_sel_out);
        mQuickInAnim.setTarget(lock_update_bg);
        mQuickOutAnim.setTarget(lock_update_bg);
        mQuickOutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hiding waits for the out animation to finish; re-enabling readies the button for
                // the next callUp.
                OwnerConfirmLockLimitView.this.setVisibility(GONE);
                confirm_sumbit.setEnabled(true);
            }
        });
    }

    /**
     * Example: initTimeMin(15) stores 15 and, once the views exist, shows the message with 15 as
     * the minute count; a later callUp repeats that text.
     */
    public void initTimeMin(long mins) {
        this.mins = mins;
        if (confirm_content != null) {
            confirm_content.setText("您已经看房" + this.mins + "分钟，请尽快查看及处理，及时退出关门，并确认【结束看房】");
        }
    }

    public void callUp() {
        setVisibility(VISIBLE);
        if (confirm_content != null) {
            // Text is rebuilt from mins, so the message shows whatever count was last passed to
            // initTimeMin.
            confirm_content.setText("您已经看房" + this.mins + "分钟，请尽快查看及处理，及时退出关门，并确认【结束看房】");
        }
        mQuickInAnim.start();
    }

    public void callDown() {
        // Visibility changes only when this set ends, through the listener from initAnim.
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
                // Disabled before the callback so a second tap cannot confirm twice while the
                // overlay animates out.
                confirm_sumbit.setEnabled(false);
                if (limitCallback != null) {
                    limitCallback.confirm();
                }
                callDown();
                break;
        }
    }
}
