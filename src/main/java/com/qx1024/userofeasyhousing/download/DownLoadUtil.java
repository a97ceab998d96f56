/*
 * Shows a centred update dialog that asks the user to upgrade to a version number and, on confirm,
 * starts DownloadService. showDlg creates the Dialog once per DownLoadUtil object and rebuilds its
 * content on each call, sizing it to three quarters of the screen width. The wording changes when
 * no Wi-Fi connection is reported. isServiceRunning separately checks whether a service with a
 * given class name is among the running services.
 */
package com.qx1024.userofeasyhousing.download;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.appupdate.DownloadService;
import com.qx1024.userofeasyhousing.util.net.NetUtil;

import java.util.List;

import okhttp3.ResponseBody;

import com.qx1024.userofeasyhousing.util.display.DisplayUtil;

import retrofit2.Call;

public class DownLoadUtil {

    /**
     * Created on the first showDlg call and reused by later calls on the same object.
     */
    private Dialog dialog;
    private TextView tv_commit;

    private Context mContext;
    private TextView tv_center;
    private Call<ResponseBody> call;
    private String codeNum;

    public void showDlg(Context context, String codeNum, String url, String remark) {
        this.mContext = context;
        this.codeNum = codeNum;
        if (dialog == null) {
            //使用自定义Style的Dialog
            dialog = new Dialog(context,R.style.MyDialogStyle);
        }
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        // setContentView replaces the window's content on each call, so all the views below are
        // looked up again from the fresh layout.
        window.setContentView(R.layout.download_layout_dia);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Multiplies before dividing so little is lost: a 1080 px screen gives 1080*3/4 = 810, and
        // 1081 gives 3243/4 = 810 after integer division.
        lp.width = DisplayUtil.getWidth(context) * 3 / 4;
        window.setAttributes(lp);
        TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
        tv_commit = (TextView) window.findViewById(R.id.tv_commit);
        TextView tv_phone_num = (TextView) window.findViewById(R.id.tv_phone_num);
        TextView tv_top = (TextView) window.findViewById(R.id.phone);
        tv_center = (TextView) window.findViewById(R.id.center);
        TextView remarks = (TextView) window.findViewById(R.id.remarks);
        // A null or empty remark leaves the remarks view with whatever text the fresh layout gives
        // it.
        if (!TextUtils.isEmpty(remark)) {
            //含有换行符"<br>"或加粗符号"<b>"时按HTML显示
            if (remark.contains("<br>") || remark.contains("<b>")) {
                remarks.setText(Html.fromHtml(remark));
            } else {
                remarks.setText(remark);
            }
        }
        tv_top.setText("版本更新");
        tv_center.setText("请升级APP至版本V" + codeNum);
        tv_commit.setText("确认更新");
        // When NetUtil does not report Wi-Fi, an underlined orange warning appears and the confirm
        // label changes.
        if (NetUtil.isWifiConnected(context)) {
            tv_phone_num.setVisibility(View.GONE);
        } else {
            tv_phone_num.setVisibility(View.VISIBLE);
            tv_phone_num.setText("当前为移动网络");
            tv_commit.setText("任性更新");
            ColorStateList orange_ef = context.getResources().getColorStateList(R.color.pp_orange);
            tv_phone_num.setTextColor(orange_ef);
            tv_phone_num.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            tv_phone_num.getPaint().setAntiAlias(true);//抗锯齿
        }
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then cancels the call only if it has already been executed.
                dialog.dismiss();
                if (call != null) {
                    if (call.isExecuted()) {
                        call.cancel();
                    }
                }
            }
        });
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the service with a plain intent carrying no extras; if the service is
                // already running, Android hands it another start command.
                mContext.startService(new Intent(mContext, DownloadService.class));
                dialog.dismiss();
            }
        });
    }

    /**
     * 判断服务是否开启
     */
    public boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most 30 running services, so a matching service beyond that count is
        // reported as not running.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);
        // An empty list returns false at once; the loop would reach the same answer.
        if (serviceList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)) {
                return true;
            }
        }
        return isRunning;
    }
}
