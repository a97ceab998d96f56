/*
 * Shows a pause indicator over a video. pause() plays one animator set and resume() plays another
 * on the same image, and their listeners switch this view to VISIBLE when the pause set starts and
 * to GONE when the play set ends.
 */
package com.qx1024.userofeasyhousing.widget.player;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qx1024.userofeasyhousing.R;

public class VideoPauseAnimView extends RelativeLayout{

    private ImageView video_pause_anim_img;

    private AnimatorSet mPsuseSet; //暂停动画
    private AnimatorSet mPlaySet; //播放动画


    /**
     * The layout is attached to this view before findViewById, and init must come after that
     * because both animators are aimed at the image found here.
     */
    public VideoPauseAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.video_pause_anim_layout,this,true);
        video_pause_anim_img = (ImageView) findViewById(R.id.video_pause_anim_img);
        init();
    }
    private void init(){
        initAnim();
    }

    /**
     * Does nothing unless the indicator is visible, so without an earlier pause() no animation
     * starts.
     */
    public void resume(){
        if (getVisibility() == VISIBLE){
            mPlaySet.start();
        }
    }
    public void pause(){
        // Cancelling a running play set still reports its end, so its GONE is applied before the
        // pause set's start makes the view visible again.
        mPlaySet.cancel();
        mPsuseSet.start();
    }

    private void initAnim() {
        mPsuseSet = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(),R.animator.video_pause_in_anim);
        mPlaySet = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(),R.animator.video_play_out_anim);
        mPsuseSet.setTarget(video_pause_anim_img);
        mPlaySet.setTarget(video_pause_anim_img);
        mPsuseSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        mPlaySet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setVisibility(GONE);
            }
        });
    }
}
