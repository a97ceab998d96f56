/*
 * Base fragment that gives subclasses shared handling for network callbacks, a pull-to-refresh
 * layout, runtime permission requests and the soft keyboard. The network error and failure
 * callbacks close the loading dialog and end any refresh in progress before reporting the problem.
 * setupTrickRefresh wires the public refreshLayout to an inner adapter. That adapter forwards
 * pull-down and pull-up to onTrRefresh and onTrLoadMore, which subclasses override.
 * requestPermissionUp checks the permissions and calls the callback at once when all are granted;
 * otherwise it shows an explanation dialog whose confirm button asks the system. The system's
 * answer arrives in onRequestPermissionsResult and is reduced to one boolean passed to
 * onPermissionsResult.
 */
package com.qx1024.userofeasyhousing.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lcodecore.tkrefreshlayout.PullListener;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.qx1024.userofeasyhousing.BuildConfig;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.application.QxApplication;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.http.APICallback;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.OnTrickRefteshListener;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.error.ErrorUtils;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;

import org.devio.takephoto.uitl.ILog;

public class BaseFragment extends BaseLazyFragment implements PullListener, View.OnClickListener, APICallback.OnResposeListener, OnTrickRefteshListener {

    /**
     * No-op default; subclasses override it to handle clicks on views that use this fragment as
     * their listener.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * No-op default; subclasses override it to read successful responses, told apart by tag.
     */
    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
    }

    @Override
    public void OnErrorData(String msg, int statue, Integer tag) {

        // The loading dialog is closed and the refresh stopped first, so the screen is not left
        // waiting whether or not a message is shown.
        DialogUtil.cancle();

        if (refreshLayout != null) {
            refreshLayout.finishRefreshing();
        }

        // When filterErrorMsg returns true, nothing is shown here. Otherwise msg and status are
        // joined with an underscore, e.g. msg "fail" and status 401 give "fail_401".
        if (!ErrorUtils.filterErrorMsg(msg, statue, tag)) {
            DialogUtil.cancle();
            // A detached fragment has no context, so the message is dropped instead of shown.
            if(getContext() == null){
                return;
            }
            ErrorUtils.showErrorMsg(getContext(), msg + "_" + statue);
        }

    }

    @Override
    public void onFinishData(Integer tag, int resultType) {


    }


    @Override
    public void OnFailureData(String error, Integer tag) {

        DialogUtil.cancle();

        if (refreshLayout != null) {
            refreshLayout.finishRefreshing();
        }
        // Same cleanup as OnErrorData. The generic network-error toast appears only in debug
        // builds and only when error text came in, so release builds show nothing here.
        if (BuildConfig.DEBUG && !TextUtils.isEmpty(error)) {

            ToastUtil.showToast(QxApplication.context, "网络错误", Toast.LENGTH_SHORT);
        }



    }

    /**
     * Always this fragment, so the Refresh adapter's callbacks land in this class's onTrRefresh
     * and onTrLoadMore, or in a subclass override of them.
     */
    private OnTrickRefteshListener onTrickRefteshListener = this;
    /**
     * Must be assigned by the subclass before setupTrickRefresh runs. The error callbacks check it
     * for null before ending a refresh.
     */
    public TwinklingRefreshLayout refreshLayout;


    /**
     * 刷新回调接口类
     */
    private class Refresh extends RefreshListenerAdapter {


        /**
         * Each pull is handled by the adapter base first and then forwarded to the fragment:
         * pull-down goes to onTrRefresh and pull-up to onTrLoadMore.
         */
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);

            onTrickRefteshListener.onTrRefresh();

        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            onTrickRefteshListener.onTrLoadMore();

        }


    }

    /**
     * 提供给子类重写实现的刷新回调
     */
    @Override
    public void onTrRefresh() {

    }

    /**
     * No-op default for pull-up loading; override it together with onTrRefresh when load-more is
     * used.
     */
    @Override
    public void onTrLoadMore() {

    }

    // 启动刷新,需在初始化控件之后调用
    public void setupTrickRefresh() {

        // 判断上下文
        if (getContext() == null) {
            // A fragment not yet attached skips setup entirely, leaving refreshLayout with no
            // header and no adapter.
            return;
        }
        //创建头部视图
        ProgressLayout headerView = new ProgressLayout(getContext());
        //设置刷新控件主题色
        headerView.setColorSchemeResources(R.color.easy_orange);

        refreshLayout.setHorizontalScrollBarEnabled(true);
        refreshLayout.setHorizontalFadingEdgeEnabled(true);
        refreshLayout.setDrawingCacheBackgroundColor(0xff0000ff);
        //设置HeaderView
        refreshLayout.setHeaderView(headerView);
        // The adapter is installed before startRefresh, so the listener is in place when the
        // refresh begins.
        refreshLayout.setOnRefreshAdapter(new Refresh());
        //开始刷新
        refreshLayout.startRefresh();

    }

    // 启动刷新,需在初始化控件之后调用
    public void setupTrickRefresh(boolean enableLoadmore) {

        // 判断上下文
        if (getContext() == null) {
            return;
        }

        //创建头部视图
        ProgressLayout headerView = new ProgressLayout(getContext());
        //设置刷新控件主题色
        headerView.setColorSchemeResources(R.color.easy_orange);

        refreshLayout.setHorizontalScrollBarEnabled(true);
        refreshLayout.setHorizontalFadingEdgeEnabled(true);
        refreshLayout.setDrawingCacheBackgroundColor(0xff0000ff);
        //设置HeaderView
        refreshLayout.setHeaderView(headerView);

        // 设置是否可以上拉加载
        refreshLayout.setEnableLoadmore( enableLoadmore );

        // Same setup as the no-argument version plus the load-more switch; passing false turns off
        // pull-up loading.
        refreshLayout.setOnRefreshAdapter(new Refresh());
        //开始刷新
        refreshLayout.startRefresh();

    }

    //申请权限回调,子类按需求重写
    public interface RequestCallback {
        public void permissionGet();
    }

    /**
     * 单权限情况申请 - 申请权限
     *
     * @param Permission  权限
     * @param requestcode requestCode
     */
    public void requestPermissionUp(String Permission, int requestcode, BaseActivity.RequestCallback requestCallback) {
        // Returns silently when detached, so the callback is not called either.
        if (getActivity() == null) {
            return;
        }
        // 其他系统中已获取该权限
        int gen = ActivityCompat.checkSelfPermission(getActivity(), Permission);
        // GRANTED runs the callback at once. DENIED on Android M and later opens the explanation
        // dialog, while older versions, which grant at install time, only get a toast. After a
        // dialog, the outcome comes back through onPermissionsResult and not through
        // requestCallback.
        if (gen == PackageManager.PERMISSION_GRANTED) {
            //用户回调
            requestCallback.permissionGet();
        } else if (gen == PackageManager.PERMISSION_DENIED) {
            //没有拥有授权，向用户申请
            //判断是否为Android M，进行版本判断
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //初始化授权提醒窗口
                initPermissionDialog(getActivity(), Permission, requestcode);
            } else {
                //低版本提示
                Toast.makeText(QxApplication.getInstance().getApplicationContext(), "相关权限被关闭，请主动开启权限后继续使用", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 多权限情况申请 - 申请权限
     *
     * @param Permission1 权限
     * @param Permission2 权限
     * @param requestcode requestCode
     */
    public void requestPermissionUp(String Permission1, String Permission2, int requestcode, BaseActivity.RequestCallback requestCallback) {

        if(getContext() == null){
            return;
        }
        if (getActivity() == null) {
            return;
        }
        int gen1 = ActivityCompat.checkSelfPermission(getContext(), Permission1);

        int gen2 = ActivityCompat.checkSelfPermission(getContext(), Permission2);

        // If both are granted, the callback runs; if both are denied, one combined dialog asks for
        // both. A mix shows a dialog only for the denied one, e.g. camera granted and storage
        // denied asks for storage alone.
        if (gen1 == PackageManager.PERMISSION_GRANTED && gen2 == PackageManager.PERMISSION_GRANTED) {
            //用户回调
            requestCallback.permissionGet();
        } else if (gen1 == PackageManager.PERMISSION_DENIED && gen2 == PackageManager.PERMISSION_DENIED) {
            //没有拥有授权，向用户申请
            //判断是否为Android M，进行版本判断
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //初始化授权提醒窗口
                initPermissionDialog(getActivity(), new String[]{Permission1, Permission2}, requestcode);
            } else {
                Toast.makeText(getActivity(), "相关权限被关闭，请主动开启权限后继续使用", Toast.LENGTH_LONG).show();
            }
        } else {
            if (gen1 == PackageManager.PERMISSION_DENIED) {
                initPermissionDialog(getActivity(), Permission1, requestcode);
            }
            if (gen2 == PackageManager.PERMISSION_DENIED) {
                initPermissionDialog(getActivity(), Permission2, requestcode);
            }
        }
    }

    /**
     * 关闭键盘
     */
    public void closeKeyboard() {
        ILog.e3("closeKeyboard ---- 5 ");
        // Hides only when some view holds focus, because the window token is taken from that
        // focused view.
        if (getActivity().getCurrentFocus() != null) {
            //隐藏键盘
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 打开键盘
     */
    public void openKeyboard() {

        // toggleSoftInput flips the current state, so calling this while the keyboard is already
        // up hides it.
        if (getContext() == null) {
            return;
        }

        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }


    /**
     * 多权限情况申请 - 申请权限
     *
     * @param Permission1 权限
     * @param Permission2 权限
     * @param Permission3 权限
     * @param requestcode requestCode
     */
    public void requestPermissionUp(String Permission1, String Permission2, String Permission3, int requestcode, BaseActivity.RequestCallback requestCallback) {
        if (getActivity() == null) {
            return;
        }
        int gen1 = ActivityCompat.checkSelfPermission(getActivity(), Permission1);

        int gen2 = ActivityCompat.checkSelfPermission(getActivity(), Permission2);

        int gen3 = ActivityCompat.checkSelfPermission(getActivity(), Permission3);

        // If all are granted, the callback runs; if all are denied, one combined dialog opens and
        // the method returns. Any other mix falls through to one dialog per denied permission, so
        // two denied out of three stack two dialogs, each requesting only its own permission.
        if (gen1 == PackageManager.PERMISSION_GRANTED && gen2 == PackageManager.PERMISSION_GRANTED && gen3 == PackageManager.PERMISSION_GRANTED) {
            //用户回调
            requestCallback.permissionGet();
        } else if (gen1 == PackageManager.PERMISSION_DENIED && gen2 == PackageManager.PERMISSION_DENIED && gen3 == PackageManager.PERMISSION_DENIED) {
            //没有拥有授权，向用户申请
            //判断是否为Android M，进行版本判断
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //初始化授权提醒窗口
                initPermissionDialog(getActivity(), new String[]{Permission1, Permission2, Permission3}, requestcode);
            } else {
                Toast.makeText(getActivity(), "相关权限被关闭，请主动开启权限后继续使用", Toast.LENGTH_LONG).show();
            }
            return;
        }
        if (gen1 == PackageManager.PERMISSION_DENIED) {
            initPermissionDialog(getActivity(), Permission1, requestcode);
        }
        if (gen2 == PackageManager.PERMISSION_DENIED) {
            initPermissionDialog(getActivity(), Permission2, requestcode);
        }
        if (gen3 == PackageManager.PERMISSION_DENIED) {
            initPermissionDialog(getActivity(), Permission3, requestcode);
        }
    }

    /**
     * 单权限申请授权窗口
     */
    public void initPermissionDialog(final Activity context, final String permission, final int requestcode) {
        Dialog alertDialog = new Dialog(context, R.style.MyDialogStyle);
        alertDialog.show();
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        // Tapping outside closes the dialog like the cancel button, with no permission request and
        // no onPermissionsResult call.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.getWindow().setContentView(R.layout.permission_dia_layout);

        TextView perdia_sure = (TextView) alertDialog.getWindow().findViewById(R.id.perdia_sure);
        TextView perdia_content_permission = (TextView) alertDialog.getWindow().findViewById(R.id.perdia_content_permission);
        perdia_content_permission.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        perdia_content_permission.getPaint().setAntiAlias(true);
        // Picks the explanation text by permission: camera, storage, either location permission,
        // phone call and calendar are covered. Any other permission keeps the layout's own text.
        if (permission.equals(Manifest.permission.CAMERA)) {
            perdia_content_permission.setText(context.getString(R.string.perdia_content_camer));
        } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            perdia_content_permission.setText(context.getString(R.string.perdia_content_sd));
        } else if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION) || permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            perdia_content_permission.setText(context.getString(R.string.perdia_content_location));
        } else if (permission.equals(Manifest.permission.CALL_PHONE)) {
            perdia_content_permission.setText(context.getString(R.string.perdia_content_phone));
        } else if (permission.equals(android.Manifest.permission.WRITE_CALENDAR)) {
            perdia_content_permission.setText(context.getString(R.string.perdia_content_calendar));
        }

        perdia_sure.setText("好的");
        // The dialog is stored as the button's tag so the listener can dismiss it without holding
        // its own reference.
        perdia_sure.setTag(alertDialog);
        perdia_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = (Dialog) v.getTag();

                dialog.dismiss();

                String[] mPermissionList = {permission};
                // Asks through the fragment with the same requestcode, so the answer reaches
                // onRequestPermissionsResult below.
                requestPermissions(mPermissionList, requestcode);

            }
        });
        TextView perdia_cancle = (TextView) alertDialog.getWindow().findViewById(R.id.perdia_cancle);
        perdia_cancle.setTag(alertDialog);
        perdia_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = (Dialog) v.getTag();
                // Cancel only closes the dialog. No request is made, so neither requestCallback
                // nor onPermissionsResult runs.
                dialog.dismiss();
            }
        });
    }

    /**
     * 多权限申请授权窗口
     */
    public void initPermissionDialog(final Activity context, final String[] permission, final int requestcode) {
        Dialog alertDialog = new Dialog(context, R.style.MyDialogStyle);
        alertDialog.show();
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.getWindow().setContentView(R.layout.permission_dia_layout);
        TextView perdia_sure = (TextView) alertDialog.getWindow().findViewById(R.id.perdia_sure);
        TextView perdia_content_permission = (TextView) alertDialog.getWindow().findViewById(R.id.perdia_content_permission);
        // Collects one text per known permission in array order, and only the camera text is
        // followed by a newline. E.g. camera then storage gives the camera text, a line break,
        // then the storage text. Unknown permissions add nothing, so the text can end up empty.
        StringBuffer permissionDescri = new StringBuffer();
        for (int i = 0; i < permission.length; i++) {
            String permiss = permission[i];
            if (permiss.equals(Manifest.permission.CAMERA)) {
                permissionDescri.append(getString(R.string.perdia_content_camer) + "\n");
            } else if (permiss.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionDescri.append(getString(R.string.perdia_content_sd));
            } else if (permiss.equals(android.Manifest.permission.RECORD_AUDIO)) {
                permissionDescri.append(getString(R.string.perdia_content_audio));
            }
        }
        perdia_content_permission.setText(permissionDescri);
        perdia_content_permission.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        perdia_content_permission.getPaint().setAntiAlias(true);
        perdia_sure.setText("好的");
        perdia_sure.setTag(alertDialog);
        perdia_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = (Dialog) v.getTag();
                // Requesting through the fragment delivers the result to this fragment's
                // onRequestPermissionsResult, as in the single-permission dialog.
                requestPermissions(permission, requestcode);
                dialog.dismiss();
            }
        });
        TextView perdia_cancle = (TextView) alertDialog.getWindow().findViewById(R.id.perdia_cancle);
        perdia_cancle.setTag(alertDialog);
        perdia_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = (Dialog) v.getTag();
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //循环遍历返回结果
        boolean access = grantResults.length > 0;
        // access becomes false on the first denied entry. An empty result, which Android delivers
        // when the request is interrupted, makes access false.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                access = false;
                break;
            }
        }
        // Passes one verdict for the whole request, e.g. camera granted and storage denied under
        // the same code gives onPermissionsResult(code, false).
        onPermissionsResult(requestCode, access);
    }

    /**
     * No-op default; subclasses override it and match requestCode against the code they gave to
     * requestPermissionUp.
     */
    protected void onPermissionsResult(int requestCode, boolean access) {
    }

    /**
     * The PullListener methods below are empty defaults, so subclasses can override only the pull
     * events they need.
     */
    @Override
    public void onPullingDown(TwinklingRefreshLayout refreshLayout, float fraction) {

    }


    @Override
    public void onPullingUp(TwinklingRefreshLayout refreshLayout, float fraction) {

    }


    @Override
    public void onPullDownReleasing(TwinklingRefreshLayout refreshLayout, float fraction) {

    }


    @Override
    public void onPullUpReleasing(TwinklingRefreshLayout refreshLayout, float fraction) {

    }

    @Override
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {

    }

    @Override
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {

    }

    @Override
    public void onFinishRefresh() {

    }

    @Override
    public void onFinishLoadMore() {

    }

    @Override
    public void onRefreshCanceled() {

    }

    @Override
    public void onLoadmoreCanceled() {

    }


    /**
     * 获取当前类的类名
     *
     * @return 返回类名
     */
    public String getName() {
        // Uses the runtime class, so a subclass returns its own fully qualified name, not this
        // base's.
        return getClass().getName();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
