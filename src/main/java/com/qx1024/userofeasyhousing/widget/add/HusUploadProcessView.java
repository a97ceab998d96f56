/*
 * Shows an upload progress panel whose bottom strip switches between a progress row (current and
 * total picture counts) and a row with continue and cancel buttons. Two ValueAnimators, built on
 * first use, slide both rows vertically by functionHeight in opposite directions. Each one cancels
 * the other when it starts and holds functionLock while it runs, and the function field records
 * which row ended up in place. callLock stops any further switching and replaces both rows with a
 * waiting text. callUp and callDown fade the whole panel in and out through XML animator sets
 * aimed at the background view.
 */
package com.qx1024.userofeasyhousing.widget.add;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;

import qx1024.customeview.MyTextView;

public class HusUploadProcessView extends RelativeLayout implements View.OnClickListener {
    private View hus_upload_process_bg;
    private MyTextView hus_upload_wait;
    private LinearLayout hus_upload_bot_pro;
    private AnimatorSet mQuickInAnim;//小操作动画
    private AnimatorSet mQuickOutAnim;//小操作动画
    private MyTextView hus_upload_pro;
    private MyTextView hus_upload_total;
    private MyTextView hus_upload_goon;
    private MyTextView hus_upload_cancle;
    private LinearLayout hus_upload_bot_fun;
    /**
     * Set only by callLock and never cleared in this class. While it is true the guarded start
     * calls in both slide methods do nothing and the private switch ignores taps.
     */
    private boolean lock=false;
    private final int FUNCTION_MODE_UPLOADING=10;
    private final int FUNTION_MODE_CANCLE=20;
    /**
     * FUNCTION_MODE_UPLOADING means the progress row sits at y 0, and FUNTION_MODE_CANCLE means
     * the button row does. It changes only in the animators' end callbacks, so it reflects the
     * last slide that finished or was cancelled.
     */
    private int function=FUNCTION_MODE_UPLOADING;
    private ValueAnimator valueAnimUp;
    private ValueAnimator valueAnimDown;
    /**
     * True while a slide runs, so the public switchBackFuntion ignores calls then and a tap
     * mid-slide cannot reverse it.
     */
    private boolean functionLock=false;
    /**
     * Slide distance in pixels, 40 dp converted once at construction; both rows move by exactly
     * this amount.
     */
    private int functionHeight=0;
    private CancleCallback cancleCallback;

    public HusUploadProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.hus_uoload_process_layoute, this, true);
        hus_upload_bot_pro=(LinearLayout)findViewById(R.id.hus_upload_bot_pro);
        hus_upload_bot_fun=(LinearLayout)findViewById(R.id.hus_upload_bot_fun);
        hus_upload_process_bg=findViewById(R.id.hus_upload_process_bg);
        hus_upload_wait=(MyTextView)findViewById(R.id.hus_upload_wait);
        hus_upload_pro=(MyTextView)findViewById(R.id.hus_upload_pro);
        hus_upload_total=(MyTextView)findViewById(R.id.hus_upload_total);
        hus_upload_goon=(MyTextView)findViewById(R.id.hus_upload_goon);
        hus_upload_cancle=(MyTextView)findViewById(R.id.hus_upload_cancle);
        functionHeight=DisplayUtil.dip2px(context,40);

        //获取自定义属性
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HusDescribeItemView);
        // No attribute is read from the array; it is only recycled.
        if(array!=null){
            array.recycle();
        }

        // Giving the background a listener makes it clickable, so taps on the panel end in the
        // empty case of onClick instead of reaching views behind it.
        hus_upload_process_bg.setOnClickListener(this);
        hus_upload_pro.setOnClickListener(this);
        hus_upload_total.setOnClickListener(this);
        hus_upload_goon.setOnClickListener(this);
        hus_upload_cancle.setOnClickListener(this);

        initAnim();
    }

    /**
     * Toggles to the other row: from uploading mode it slides down to reveal the buttons, and from
     * cancel mode it slides back up. It is ignored while a slide is running.
     */
    public void switchBackFuntion(){
        if (functionLock==false) {
            if (function == FUNCTION_MODE_UPLOADING) {
                titleTransDown();
            } else if (function == FUNTION_MODE_CANCLE) {
                titleTransUp();
            }
        }
    }

    /**
     * Goes to the row for the given mode whichever row is showing: uploading slides up to the
     * progress row, and cancel slides down to the buttons. It is ignored once lock is set.
     */
    private void switchBackFuntion(int mode){
        if (lock==false) {
            if (mode == FUNCTION_MODE_UPLOADING) {
                titleTransUp();
            } else if (mode == FUNTION_MODE_CANCLE) {
                titleTransDown();
            }
        }
    }

    /**
     * Slides back to the progress row. With functionHeight 120 px, at animated value 30 the
     * progress row is at y 90 and the button row at y -30; at 120 they sit at 0 and -120.
     */
    private void titleTransUp(){
        if(valueAnimUp==null){
            valueAnimUp = ValueAnimator.ofInt(0, functionHeight);
            valueAnimUp.setDuration(200);
            valueAnimUp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentValue = (int)animation.getAnimatedValue();
                    hus_upload_bot_pro.setY(functionHeight-currentValue);
                    hus_upload_bot_fun.setY(0-currentValue);
                }
            });
            valueAnimUp.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // If the other slide is running, cancelling it runs its end callback, which
                    // clears functionLock. That is why functionLock is set only after the cancel.
                    if(HusUploadProcessView.this.valueAnimDown!=null){
                        HusUploadProcessView.this.valueAnimDown.cancel();
                    }
                    functionLock=true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    function=FUNCTION_MODE_UPLOADING;
                    functionLock=false;
                    // When callLock started this slide, its end swaps both rows for the waiting
                    // text.
                    if(lock){
                        hus_upload_wait.setVisibility(VISIBLE);
                        hus_upload_bot_pro.setVisibility(GONE);
                        hus_upload_bot_fun.setVisibility(GONE);
                    }
                }
            });
        }
        // The animator is still built while locked, so callLock can later start it directly.
        if(!lock) valueAnimUp.start();
    }

    /**
     * Moves the progress row down out of place while the button row comes in from above. At value
     * 30 of 120 px the progress row is at y 30 and the buttons at y -90.
     */
    private void titleTransDown(){
        if(valueAnimDown==null){
            valueAnimDown = ValueAnimator.ofInt(0, functionHeight);
            valueAnimDown.setDuration(200);
            valueAnimDown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentValue = (int)animation.getAnimatedValue();
                    hus_upload_bot_pro.setY(currentValue);
                    hus_upload_bot_fun.setY(-functionHeight+currentValue);
                }
            });
            valueAnimDown.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if(HusUploadProcessView.this.valueAnimUp!=null){
                        HusUploadProcessView.this.valueAnimUp.cancel();
                    }
                    functionLock=true;
                    hus_upload_bot_fun.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    functionLock=false;
                    function=FUNTION_MODE_CANCLE;
                }
            });
        }
        if(!lock)valueAnimDown.start();
    }

    private void initAnim(){
        mQuickInAnim = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.mine_gym_sel_in);
        mQuickOutAnim = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.mine_gym_sel_out);
        mQuickInAnim.setTarget(hus_upload_process_bg);
        mQuickOutAnim.setTarget(hus_upload_process_bg);
        // Ending the fade-out hides the whole view, so callDown leaves the panel GONE once the XML
        // animation completes.
        mQuickOutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setVisibility(GONE);
            }
        });
    }

    public void callUp(){
        setVisibility(VISIBLE);
        mQuickInAnim.start();
    }

    public void callDown(){
        mQuickOutAnim.start();
    }

    /**
     * Cancels a running down slide, sets lock, then starts the up slide directly, past its !lock
     * guard, so its end callback shows the waiting text. If no up slide was ever built, the swap
     * happens at once.
     */
    public void callLock(){
        if(valueAnimDown!=null&&valueAnimDown.isRunning()){
            valueAnimDown.cancel();
        }
        lock=true;
        if(valueAnimUp!=null){
            valueAnimUp.start();
        }else{
            hus_upload_wait.setVisibility(VISIBLE);
            hus_upload_bot_pro.setVisibility(GONE);
            hus_upload_bot_fun.setVisibility(GONE);
        }
    }

    /**
     * Writes process as the current picture number and total as the overall picture count.
     */
    public void resetProcess(int process,int total){
        System.out.println("process is "+process);
        hus_upload_pro.setText("第"+process+"张图");
        hus_upload_total.setText("共"+total+"张图");
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int usW=r-l;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.hus_upload_process_bg:
                break;
            // Continue returns to the progress row.
            case R.id.hus_upload_goon:
                switchBackFuntion(FUNCTION_MODE_UPLOADING);
                break;
            case R.id.hus_upload_cancle:
                // Disabling the button before posting stops a second tap from queueing another
                // cancel callback; nothing in this class enables it again.
                hus_upload_cancle.setEnabled(false);
                callDown();
                // The callback runs 200 ms after the fade-out starts, whatever the length of the
                // XML animation.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(cancleCallback!=null){
                            cancleCallback.callCancle();
                        }
                    }
                },200);
                break;
        }
    }

    public CancleCallback getCancleCallback() {
        return cancleCallback;
    }

    public void setCancleCallback(CancleCallback cancleCallback) {
        this.cancleCallback = cancleCallback;
    }

    /**
     * Called once per cancel tap, 200 ms after the panel starts fading out.
     */
    public interface CancleCallback{
        void callCancle();
    }
}
