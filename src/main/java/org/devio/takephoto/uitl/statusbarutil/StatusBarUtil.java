/*
 * Makes an activity's status bar fully transparent and lays its content out underneath it, on
 * Lollipop and later.
 */
package org.devio.takephoto.uitl.statusbarutil;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具
 */
public class StatusBarUtil {

    /**
     * 透明状态栏: the screen's content is laid out under a fully transparent status bar.
     */
    public static void setTransparent(Activity activity) {
        // setStatusBarColor exists only from Lollipop on; older versions are left as they are.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The bar colour is drawn only when the window draws system bar backgrounds and the
        // translucent flag is off.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Content extends under the status bar; LAYOUT_STABLE keeps the insets the same when
        // system bars show or hide.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
