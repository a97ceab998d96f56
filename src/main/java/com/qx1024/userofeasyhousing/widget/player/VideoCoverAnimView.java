/*
 * An ImageView cover that fades out to GONE and comes back with two alpha animators.
 * setAnimVisiableGone runs a 120 ms fade from 1 to 0 only while the view is visible and sets GONE
 * when it ends. setVisiableOn cancels any running fade-out and runs a 20 ms fade-in that sets
 * VISIBLE when it starts.
 */
package com.qx1024.userofeasyhousing.widget.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

@SuppressLint("AppCompatCustomView")
public class VideoCoverAnimView extends ImageView {

    public VideoCoverAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private ObjectAnimator rotateAnim;
    private ObjectAnimator riseAnim;

    private void init() {
        initAnim();
    }


    private void initAnim() {
        // Animates alpha from 1 to 0; its end listener sets GONE, so the view stops taking space
        // once faded.
        rotateAnim = ObjectAnimator.ofFloat(this, "alpha", new float[]{1.0f,0});
        rotateAnim.setDuration(120);
        rotateAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setVisibility(GONE);
            }
        });

        riseAnim = ObjectAnimator.ofFloat(this, "alpha", new float[]{0,1.0f});
        riseAnim.setDuration(20);
        riseAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setVisibility(VISIBLE);
            }
        });
    }

    public void setAnimVisiableGone() {
        if (getVisibility() == VISIBLE) {
            rotateAnim.start();
        }
    }

    public void setVisiableOn() {
        // Acts only when the cover is gone or still fading out; a visible, idle cover is left
        // alone. Cancelling first lets the fade-out's end listener set GONE before the rise
        // animation's start listener sets VISIBLE again.
        if (getVisibility() == GONE || rotateAnim.isRunning()) {
            rotateAnim.cancel();
            riseAnim.start();
        }
    }
}
