/*
 * Gives every screen shared plumbing. onCreate and onDestroy keep AppManager's activity list in
 * step, the empty callback methods are hooks for subclasses, and both error callbacks close the
 * loading dialog and any refresh before they report. setupTrickRefresh wires a
 * TwinklingRefreshLayout to onTrRefresh and onTrLoadMore, and initObserveSoftKeyboard turns layout
 * passes into onSoftKeyBoardChange calls. The permission methods pass a check, an explanation
 * dialog, the system request and its result on to onPermissionsResult. isForeground asks
 * AppManager for the current activity and checks it and its visible fragments.
 */
package com.qx1024.userofeasyhousing.activity.base;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.qx1024.userofeasyhousing.BuildConfig;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.application.QxApplication;
import com.qx1024.userofeasyhousing.http.APICallback;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.OnTrickRefteshListener;
import com.qx1024.userofeasyhousing.util.appmanager.AppManager;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;
import com.qx1024.userofeasyhousing.util.error.ErrorUtils;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;

import org.devio.takephoto.uitl.statusbarutil.StatusBarUtil;

import java.util.List;

/**
 * Base for every screen: its own network callback, click listener, pull-to-refresh and soft
 * keyboard listener, the title bar, permission requests, and its place in AppManager's stack.
 * fragment/BaseFragment mirrors it.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener, APICallback.OnResposeListener, OnTrickRefteshListener, OnSoftKeyboardChangeListener {

    /**
     * 屏幕宽度 (px), set in onCreate
     */
    protected int screenWidth;
    /**
     * 标题栏右侧按钮, set by initTitleBarWithTextRight
     */
    protected TextView tv_right;
    /**
     * Found by setupTrickRefresh (id refresh) unless a subclass assigns it.
     */
    public TwinklingRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is added here and removed in onDestroy, so AppManager lists each live screen
        // that calls super; isForeground reads the current one from that list.
        AppManager.getAppManager().addActivity(this);
        screenWidth = DisplayUtil.getWidth(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }

    /**
     * 状态栏: mode 2 lays the screen under a transparent status bar; any other mode keeps a
     * white bar with dark icons.
     */
    protected void initStatusBar(Activity activity, int mode) {
        if (mode == 2) {
            StatusBarUtil.setTransparent(activity);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().setStatusBarColor(Color.WHITE);
            // Setting the flag this way replaces any other system UI flags the decor view had.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 标题栏 (layout base_title_bar): the title, and back closes the screen.
     */
    public void initTitleBar(String title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        // The back arrow only calls finish; it does not go through onBackPressed.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 标题栏带右侧文字按钮: its clicks come to onClick as R.id.tv_right.
     */
    public void initTitleBarWithTextRight(String title, String right) {
        initTitleBar(title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText(right);
        tv_right.setVisibility(View.VISIBLE);
        // The activity itself is the listener, so a subclass handles the button in its own onClick
        // override, checking for R.id.tv_right.
        tv_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
    }

    @Override
    public void OnErrorData(String msg, int statue, Integer tag) {
        // Both failure paths close the loading dialog and stop a running refresh, so the screen
        // does not stay busy after an error.
        DialogUtil.cancle();
        if (refreshLayout != null) {
            refreshLayout.finishRefreshing();
        }
        // The message is shown only when filterErrorMsg returns false, as "msg_status".
        if (!ErrorUtils.filterErrorMsg(msg, statue, tag)) {
            // The text joins message and status: msg "timeout" with statue 500 shows
            // "timeout_500".
            ErrorUtils.showErrorMsg(this, msg + "_" + statue);
        }
    }

    @Override
    public void OnFailureData(String error, Integer tag) {
        DialogUtil.cancle();
        if (refreshLayout != null) {
            refreshLayout.finishRefreshing();
        }
        // Release builds fail silently apart from stopping the dialog and refresh.
        if (BuildConfig.DEBUG && !TextUtils.isEmpty(error)) {
            // The toast has a fixed text; the error string only decides whether it appears.
            ToastUtil.showToast(QxApplication.context, "网络错误", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onFinishData(Integer tag, int resultType) {
    }

    /**
     * 刷新回调接口类
     */
    private class Refresh extends RefreshListenerAdapter {

        /**
         * Pulling down calls onTrRefresh and pulling up calls onTrLoadMore, so subclasses work
         * only with the two hooks.
         */
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            onTrRefresh();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            onTrLoadMore();
        }
    }

    /**
     * 提供给子类重写实现的刷新回调
     */
    @Override
    public void onTrRefresh() {
    }

    @Override
    public void onTrLoadMore() {
    }

    // 启动刷新,需在初始化控件之后调用
    public void setupTrickRefresh() {
        // A subclass with another refresh view assigns refreshLayout before calling this;
        // otherwise a view with id refresh must exist, or the calls below throw
        // NullPointerException.
        if (refreshLayout == null) {
            refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        }
        //创建头部视图
        ProgressLayout headerView = new ProgressLayout(this);
        //设置刷新控件主题色
        headerView.setColorSchemeResources(R.color.easy_orange);
        refreshLayout.setHorizontalScrollBarEnabled(true);
        refreshLayout.setHorizontalFadingEdgeEnabled(true);
        refreshLayout.setDrawingCacheBackgroundColor(0xff0000ff);
        refreshLayout.setHeaderView(headerView);
        // The adapter is attached before startRefresh so the first refresh reaches onTrRefresh.
        refreshLayout.setOnRefreshAdapter(new Refresh());
        //开始刷新
        refreshLayout.startRefresh();
    }

    /**
     * 软键盘监听: compares the visible part of the window with the whole screen on each layout
     * pass, and reports each change of the keyboard's height to onSoftKeyBoardChange.
     */
    public void initObserveSoftKeyboard() {
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Holds the gap reported last. It starts at 0, so the first pass reports only when the
            // gap is not 0.
            int lastHeight = 0;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int screenHeight = decorView.getRootView().getHeight();
                // Example: root height 2000 and visible bottom 1200 give 800, which is over 2000 /
                // 4 = 500, so visible is true; a gap of 120 is reported with visible false.
                int keyboardHeight = screenHeight - rect.bottom;
                // Only changes are reported; further layout passes with the same gap are ignored.
                if (keyboardHeight != lastHeight) {
                    lastHeight = keyboardHeight;
                    onSoftKeyBoardChange(keyboardHeight, keyboardHeight > screenHeight / 4);
                }
            }
        });
    }

    @Override
    public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
    }

    //申请权限回调,子类按需求重写
    public interface RequestCallback {
        public void permissionGet();
    }

    /**
     * 单权限情况申请 - 申请权限: granted runs the callback at once; denied explains in a dialog and
     * asks, and the answer comes to onPermissionsResult.
     */
    public void requestPermissionUp(String permission, int requestcode, RequestCallback requestCallback) {
        int gen = ActivityCompat.checkSelfPermission(this, permission);
        if (gen == PackageManager.PERMISSION_GRANTED) {
            // When the permission is already held, the callback runs at once on the caller's
            // thread.
            requestCallback.permissionGet();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android 6 the permission can be asked for at run time; before that no request
            // exists, so the user is told to turn it on by hand.
            initPermissionDialog(new String[]{permission}, requestcode);
        } else {
            Toast.makeText(this, "相关权限被关闭，请主动开启权限后继续使用", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 多权限情况申请 - 申请权限: both granted runs the callback; both denied asks for both in one
     * dialog; otherwise asks for the missing one.
     */
    public void requestPermissionUp(String permission1, String permission2, int requestcode, RequestCallback requestCallback) {
        int gen1 = ActivityCompat.checkSelfPermission(this, permission1);
        int gen2 = ActivityCompat.checkSelfPermission(this, permission2);
        if (gen1 == PackageManager.PERMISSION_GRANTED && gen2 == PackageManager.PERMISSION_GRANTED) {
            // The callback runs only when nothing needs asking; after a request, the outcome
            // arrives in onPermissionsResult and the callback is not called.
            requestCallback.permissionGet();
        } else if (gen1 == PackageManager.PERMISSION_DENIED && gen2 == PackageManager.PERMISSION_DENIED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                initPermissionDialog(new String[]{permission1, permission2}, requestcode);
            } else {
                Toast.makeText(this, "相关权限被关闭，请主动开启权限后继续使用", Toast.LENGTH_LONG).show();
            }
        } else {
            // Exactly one is missing here: if permission1 is granted, permission2 is asked for,
            // and the reverse.
            initPermissionDialog(new String[]{gen1 == PackageManager.PERMISSION_DENIED ? permission1 : permission2}, requestcode);
        }
    }

    /**
     * 申请授权窗口: explains each permission asked for, then requests them.
     */
    private void initPermissionDialog(final String[] permissions, final int requestcode) {
        final Dialog alertDialog = new Dialog(this, R.style.MyDialogStyle);
        alertDialog.show();
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.getWindow().setContentView(R.layout.permission_dia_layout);
        TextView perdia_sure = (TextView) alertDialog.getWindow().findViewById(R.id.perdia_sure);
        TextView perdia_content_permission = (TextView) alertDialog.getWindow().findViewById(R.id.perdia_content_permission);
        StringBuilder describe = new StringBuilder();
        for (String permission : permissions) {
            // Line breaks go only between entries, so two permissions give two lines and no
            // trailing break.
            if (describe.length() > 0) {
                describe.append("\n");
            }
            describe.append(getPermissionDescribe(permission));
        }
        perdia_content_permission.setText(describe);
        perdia_content_permission.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        perdia_content_permission.getPaint().setAntiAlias(true);
        perdia_sure.setText("好的");
        perdia_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // The system request is made only after the user taps 好的; cancelling, or touching
                // outside, closes the dialog without asking, and no result arrives.
                ActivityCompat.requestPermissions(BaseActivity.this, permissions, requestcode);
            }
        });
        alertDialog.getWindow().findViewById(R.id.perdia_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Both location permissions share one text; any permission not listed gives an empty string,
     * which shows as a blank line in the dialog.
     */
    private String getPermissionDescribe(String permission) {
        if (permission.equals(Manifest.permission.CAMERA)) {
            return getString(R.string.perdia_content_camer);
        } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return getString(R.string.perdia_content_sd);
        } else if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION) || permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return getString(R.string.perdia_content_location);
        } else if (permission.equals(Manifest.permission.CALL_PHONE)) {
            return getString(R.string.perdia_content_phone);
        } else if (permission.equals(Manifest.permission.WRITE_CALENDAR)) {
            return getString(R.string.perdia_content_calendar);
        } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
            return getString(R.string.perdia_content_audio);
        }
        return "";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // access becomes false on the first denied entry.
        boolean access = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                access = false;
                break;
            }
        }
        // One boolean covers the whole request: asking for camera and storage with only storage
        // denied reports false.
        onPermissionsResult(requestCode, access);
    }

    /**
     * Subclasses override this to react to a permission result; access is true only if nothing
     * was denied.
     */
    protected void onPermissionsResult(int requestCode, boolean access) {
    }

    /**
     * 拨打电话: opens the dialer with the number.
     */
    public void call(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and needs no CALL_PHONE
        // permission; the user still places the call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /**
     * 延时关闭: leaves a moment for the toast shown just before.
     */
    public void delayFinish() {
        // The Handler is bound to the calling thread's looper, normally the main thread; finish
        // runs 1500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1500);
    }

    /**
     * 判断服务是否开启
     */
    public boolean isServiceRunning(String className) {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at no more than 30 running services and needs the full class name; from Android 8
        // the system lists only this app's own services here.
        for (ActivityManager.RunningServiceInfo info : activityManager.getRunningServices(30)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断界面是否在前台: className is the current screen, or a fragment shown on it.
     */
    public static boolean isForeground(Context context, String className) {
        Activity current = AppManager.getAppManager().currentActivity();
        // context is checked only for null; a current screen that is finishing counts as not in
        // the foreground.
        if (context == null || current == null || current.isFinishing()) {
            return false;
        }
        if (current.getClass().getName().equals(className)) {
            return true;
        }
        if (current instanceof FragmentActivity) {
            List<Fragment> fragments = ((FragmentActivity) current).getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                // A fragment counts only if it is both shown and marked user-visible, which for
                // ViewPager tabs means the selected page.
                if (fragment.isVisible() && fragment.getUserVisibleHint() && fragment.getClass().getName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取当前类的类名
     */
    public String getName() {
        // The full name with its package, such as
        // com.qx1024.userofeasyhousing.activity.MainActivity, which is the form isForeground
        // compares.
        return getClass().getName();
    }
}
