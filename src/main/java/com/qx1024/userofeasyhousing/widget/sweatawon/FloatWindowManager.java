/*
 * Shows one overlay window above other apps with the sweat coins earned and a line of text,
 * animates it, then reports the end. The three static fields hold the only window, and both
 * methods share them; createFloatWindow removes any earlier window first. The window fades in,
 * waits, then rises while fading out. A natural end posts SweatAwonAnimFinishEvent, while a cancel
 * through removeFloatWindowManager posts nothing. The view stays attached at zero alpha after the
 * animation until removeFloatWindowManager runs.
 */
package com.qx1024.userofeasyhousing.widget.sweatawon;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.event.SweatAwonAnimFinishEvent;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 汗币悬浮窗：在其他应用之上显示获得的汗币数与说明，淡入、停留、上浮淡出后发出 SweatAwonAnimFinishEvent.
 */
public class FloatWindowManager {

    private static WindowManager windowManager;
    private static View floatView;
    private static AnimatorSet floatAnim;

    /**
     * Replaces any window still showing.
     */
    public static void createFloatWindow(Context context, int sweat, String content) {
        removeFloatWindowManager();
        // The application context keeps the static view from holding on to the calling screen.
        Context appContext = context.getApplicationContext();
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        floatView = LayoutInflater.from(appContext).inflate(R.layout.sweat_awon_float_layout, null);
        ((TextView) floatView.findViewById(R.id.sweat_float_num)).setText("+" + sweat + " 汗币");
        ((TextView) floatView.findViewById(R.id.sweat_float_content)).setText(content);

        // From API 26, Android requires TYPE_APPLICATION_OVERLAY for app overlay windows instead
        // of TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= 26
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // The window is neither focusable nor touchable, so keys and touches pass through to
        // whatever lies beneath it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // The window sits 120 dp below the top edge, centered horizontally.
        params.y = DisplayUtil.dip2px(appContext, 120);
        windowManager.addView(floatView, params);

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(floatView, "alpha", 0f, 1f).setDuration(300);
        ObjectAnimator rise = ObjectAnimator.ofFloat(floatView, "translationY", 0f, -DisplayUtil.dip2px(appContext, 60)).setDuration(700);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(floatView, "alpha", 1f, 0f).setDuration(700);
        AnimatorSet leave = new AnimatorSet();
        leave.playTogether(rise, fadeOut);
        leave.setStartDelay(2000);
        floatAnim = new AnimatorSet();
        // Timing: the fade-in runs 0 to 300 ms, and the leave set starts at 300 + 2000 = 2300 ms
        // and ends at 3000 ms.
        floatAnim.playSequentially(fadeIn, leave);
        floatAnim.addListener(new AnimatorListenerAdapter() {
            // AnimatorSet also calls onAnimationEnd after a cancel, so this flag tells a cancel
            // apart from a natural end.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    EventBus.getDefault().post(new SweatAwonAnimFinishEvent());
                }
            }
        });
        floatAnim.start();
    }

    public static void removeFloatWindowManager() {
        if (floatAnim != null) {
            // Cancelling before the view is removed means the listener sees the cancel and posts
            // no finish event.
            floatAnim.cancel();
            floatAnim = null;
        }
        if (floatView != null && windowManager != null) {
            // Only a view the window manager holds is removed. If addView threw, floatView is set
            // but has no parent.
            if (floatView.getParent() != null) {
                windowManager.removeView(floatView);
            }
            floatView = null;
        }
    }
}
