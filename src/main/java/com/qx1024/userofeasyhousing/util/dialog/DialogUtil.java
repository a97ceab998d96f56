/*
 * Builds and shows the app's modal dialogs through static helpers: a message dialog kept in a
 * static field, system AlertDialog confirmations, and custom-layout sheets and prompts. Most
 * custom dialogs start from initBaseDialog, which creates, shows and sizes a styled Dialog and
 * sets its layout. Each helper then looks up views through the dialog's window, fills in text and
 * wires click handlers. Results go back through the small listener interfaces declared at the end,
 * usually just before or just after the dialog is dismissed. The message dialog from showDlg is
 * shared state: cancelDlg and cancle act on it, and a lifecycle callback registered on the
 * application cancels it when any activity pauses or stops.
 */
package com.qx1024.userofeasyhousing.util.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.application.QxApplication;
import com.qx1024.userofeasyhousing.adapter.MapSelectAdapter;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.devio.takephoto.uitl.ILog;

import q.pickerview.adapter.ArrayWheelAdapter;
import q.pickerview.lib.WheelView;

import qx1024.customeview.MyTextView;

public class DialogUtil {
    /**
     * Holds the dialog last built by showDlg, and cancelDlg and cancle act on it. Several methods
     * below declare local variables with the same name, which shadow this field, so their dialogs
     * are never reached through it.
     */
    static Dialog alertDialog;
    /**
     * The callback most recently registered by showDlg. It is kept so the next call can unregister
     * it before registering a replacement, which stops callbacks from this method piling up on the
     * application.
     */
    private static Application.ActivityLifecycleCallbacks lifecycleCallBack;
    /**
     * Shows a message dialog with the text message, stores it in alertDialog and hooks it to
     * activity lifecycle events. Touching outside does not close it; it closes through cancelDlg,
     * cancle or the lifecycle callback.
     */
    public static void showDlg(String message, Context context)
    {// 自定义一个dialog

        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialogutil, null);// 得到加载view
        TextView title_view = (TextView) view.findViewById(R.id.title);// 提示文字
        title_view.setText(message);
        // Replaces the static reference before the dialog is shown, so later cancelDlg or cancle
        // calls target this dialog.
        alertDialog = new Dialog(context, R.style.MyDialogStyle);
        alertDialog.setContentView(view);
        alertDialog.setCanceledOnTouchOutside(false);
        // 显示dialog
        alertDialog.show();

        // Cancels the shared dialog when any activity in the application pauses or stops, for
        // example when the user leaves the screen that showed it. All other lifecycle events are
        // ignored.
        Application.ActivityLifecycleCallbacks callBack=new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {
                cancle();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                cancle();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };

        // Unregistering first keeps at most one of these callbacks attached through this field,
        // however many times showDlg is called.
        if (lifecycleCallBack != null) {
            QxApplication.getInstance().unregisterActivityLifecycleCallbacks(lifecycleCallBack);
        }
        lifecycleCallBack = callBack;
        // Registered on the application rather than on the given context, so it sees every
        // activity and not just the one passed in.
        QxApplication.getInstance().registerActivityLifecycleCallbacks(callBack);

    }

    //dialog取消
    public static void cancelDlg() {

        // Dismisses without checking isShowing and swallows any exception from dismiss, such as
        // one thrown when the dialog's window is no longer attached. It does nothing when no
        // dialog has been stored yet.
        try {
            if (alertDialog!= null) {
                alertDialog.dismiss();
            }
        } catch (Exception e) {
            // ignored
        }


    }

    /**
     * Cancels the shared dialog only when it exists and is showing. Unlike dismiss, cancel also
     * notifies any cancel listener before dismissing. Called from the lifecycle callback
     * registered by showDlg.
     */
    public static void cancle() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.cancel();
        }
    }

    /**
     * Shows a system alert with fixed payment-failure text and a single confirm button. Only
     * onPositive is ever called; closing with the back key reports nothing to the listener.
     */
    public static void showPayFailDia(Context context,final PhoneEnsureListener phoneEnsureListener)
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        ILog.e5("83  支付失败  ");
        builder.setTitle("支付失败");
        builder.setMessage("支付失败，您稍后可以继续调起支付");
        builder.setPositiveButton("确认",new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                phoneEnsureListener.onPositive();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * Shows a bottom-anchored, full-width, non-cyclic wheel over list. Confirm reports the
     * selected index and cancel just closes.
     */
    public static void showWheelDlg(Context mContext, ArrayList<String> list, final onClickListener listener)
    {
        final Dialog dialog=new Dialog(mContext,R.style.MyDialogStyle);
        Window window=dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dlganim);
        // The content view and width are applied through the window after show. The findViewById
        // calls below rely on setContentView having run first.
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        window.setContentView(R.layout.dlg_wheel);
        WindowManager.LayoutParams lp= window.getAttributes();
        // The full value from DisplayUtil.getWidth is used, so the sheet spans the screen.
        lp.width=DisplayUtil.getWidth(mContext);
        window.setAttributes(lp);
        TextView tv_cancel=(TextView) window.findViewById(R.id.tv_cancel);
        TextView tv_commit=(TextView)window.findViewById(R.id.tv_commit);
        final WheelView wheelView=(WheelView)window.findViewById(R.id.wheelView);
        wheelView.setCyclic(false);
        wheelView.setAdapter(new ArrayWheelAdapter<String>(list));
        // The dialog reaches the click handler through the view's tag rather than through a
        // captured variable.
        tv_cancel.setTag(dialog);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Dialog dialog1=(Dialog)view.getTag();
                dialog1.dismiss();
            }
        });
        // Keyed tags carry the listener, the wheel and the dialog to the handler. Android requires
        // such keys to be resource ids, which these R.id values are.
        tv_commit.setTag(R.id.text1,listener);
        tv_commit.setTag(R.id.text2,wheelView);
        tv_commit.setTag(R.id.text3,dialog);
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Dialog dialog1=(Dialog)view.getTag(R.id.text3);
                onClickListener onClickListener=(onClickListener)view.getTag(R.id.text1);
                WheelView wheelView1=(WheelView)view.getTag(R.id.text2);
                // Dismisses first, then reports getCurrentItem, the zero-based index into list.
                // With list a, b, c and the wheel resting on c, the listener gets 2. A null
                // listener just closes the dialog.
                dialog1.dismiss();
                if(onClickListener!=null)
                    onClickListener.click(wheelView1.getCurrentItem());
            }
        });
    }

    /**
     * Bottom sheet with camera, album and a third button. Camera and album call the matching
     * listener method and then close; the third button only closes.
     */
    public static void showUserPicDialog(Context context, final OnPicChooseListener onPicChooseListener)
    {
        final Dialog alertDialog=initBaseDialog(context,R.layout.window_choose_image);
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        TextView tv_camera=(TextView)alertDialog.getWindow().findViewById(R.id.tv_camera);
        TextView tv_album=(TextView)alertDialog.getWindow().findViewById(R.id.tv_album);
        TextView tv_register_qx=(TextView)alertDialog.getWindow().findViewById(R.id.tv_confirm);
        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPicChooseListener.takePhoto();
                alertDialog.dismiss();
            }
        });
        tv_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPicChooseListener.pickDcim();
                alertDialog.dismiss();
            }
        });
        tv_register_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Two-button system confirm with fixed button labels. The positive and negative buttons each
     * call the listener method of the same role, then dismiss. Closing with the back key calls
     * neither.
     */
    public static void showPhoneEnsureDia(Context context,String title
            ,String message,final PhoneEnsureListener phoneEnsureListener)
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                phoneEnsureListener.onPositive();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                phoneEnsureListener.onNegative();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Same as the previous overload, except that the positive button's label comes from ositive.
     */
    public static void showPhoneEnsureDia(Context context,String title
            ,String message,String ositive, final PhoneEnsureListener phoneEnsureListener)
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(ositive,new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                phoneEnsureListener.onPositive();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                phoneEnsureListener.onNegative();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * The positive button hands tag back to the listener, so one listener can serve several
     * dialogs and tell them apart. The negative button closes without a callback.
     */
    public static void showPhoneEnsureDia(Context context,String title
            ,String message, final int tag ,final DialogSumbitTagListener phoneEnsureListener)
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                phoneEnsureListener.onPositive(tag);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * Bottom sheet listing mapList in a vertical RecyclerView. Tapping a row forwards the position
     * reported by MapSelectAdapter and closes; the cancel text only closes.
     */
    public static void setLocationDia(Context context, List<String> mapList, final onClickListener mapPositionListener)
    {
        final Dialog mapSelectDialog=initBaseDialog(context,R.layout.map_location_layout);
        mapSelectDialog.getWindow().setGravity(Gravity.BOTTOM);
        RecyclerView map_select_rcl=(RecyclerView)mapSelectDialog.getWindow().findViewById(R.id.map_select_rcl);
        MyTextView tv_cancel=(MyTextView) mapSelectDialog.getWindow().findViewById(R.id.tv_cancel);
        map_select_rcl.setLayoutManager(new LinearLayoutManager(context));
        MapSelectAdapter mapSelectAdapter=new MapSelectAdapter(mapList, context);
        map_select_rcl.setAdapter(mapSelectAdapter);
        mapSelectAdapter.setItemLisenter(new MapSelectAdapter.MapItemClickLis() {
            @Override
            public void onItemClick(int position) {
                // The listener runs before dismiss, so it is called while the sheet is still open.
                mapPositionListener.click(position);
                mapSelectDialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapSelectDialog.dismiss();
            }
        });
    }

    /**
     * Reuses band_layout_dialog as a clear-cache confirm. Fixed title, message and confirm label
     * overwrite the layout's text, and the phone-number view is hidden.
     */
    public static void showCacheClearDia(Context mContext, final onClickListener1 listener)
    {
        Dialog dialog=initBaseDialog(mContext, R.layout.band_layout_dialog);
        WindowManager.LayoutParams lp= dialog.getWindow().getAttributes();
        // Three quarters of the screen width, multiplied before dividing in integer math: 1080
        // gives 810, and 1081 gives 3243/4 = 810.
        lp.width=DisplayUtil.getWidth(mContext)*3/4;
        dialog.getWindow().setAttributes(lp);
        TextView tv_cancel=(TextView)dialog.getWindow().findViewById(R.id.tv_cancel);
        TextView tv_good=(TextView)dialog.getWindow().findViewById(R.id.tv_commit);
        TextView tv_phone_num=(TextView) dialog.getWindow().findViewById(R.id.tv_phone_num);
        TextView titleView=(TextView) dialog.getWindow().findViewById(R.id.phone);
        TextView messageView=(TextView) dialog.getWindow().findViewById(R.id.num);
        titleView.setText("清除缓存");
        messageView.setText("本操作将会清除图片等其他缓存");
        tv_good.setText("确认清除");
        tv_phone_num.setVisibility(View.GONE);
        tv_cancel.setTag(dialog);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Dialog dialog1=(Dialog)v.getTag();
                dialog1.dismiss();
            }
        });
        tv_good.setTag(R.id.text1,listener);
        tv_good.setTag(R.id.text3,dialog);
        tv_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The listener always gets an empty string, so the parameter carries no value
                // here. The dialog is dismissed before the callback, and a null listener just
                // closes it.
                onClickListener1 onClickListener=(onClickListener1)v.getTag(R.id.text1);
                Dialog dialog1=(Dialog)v.getTag(R.id.text3);
                dialog1.dismiss();
                if(onClickListener!=null)
                    onClickListener.click("");
            }
        });
    }

    /**
     * Fixed-text confirm for logging out. The buttons map to onPositive and onNegative as in
     * showPhoneEnsureDia.
     */
    public static void showLogOutEnsureDialog(Context context,final PhoneEnsureListener phoneEnsureListener)
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setTitle("确认退出");
        builder.setMessage("是否确认退出当前账号");
        builder.setPositiveButton("确认",new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                phoneEnsureListener.onPositive();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                phoneEnsureListener.onNegative();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }



    /**
     * Shows word in a two-button prompt whose confirm button is relabelled with a fixed string.
     * Confirm calls sureClick and then closes; cancel only closes.
     */
    public static void initWordDialog(Context context, final String word, final WordClickListener wordClickListener)
    {
        final Dialog alertDialog=initBaseDialog(context,R.layout.bank_dialog_layout);
        TextView bankdia_content=(TextView)alertDialog.getWindow().findViewById(R.id.bankdia_content);
        bankdia_content.setText(word);
        TextView bankdia_get=(TextView)alertDialog.getWindow().findViewById(R.id.bankdia_get);
        bankdia_get.setText("继续");
        bankdia_get.setTag(alertDialog);
        bankdia_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog=(Dialog) v.getTag();
                wordClickListener.sureClick();
                dialog.dismiss();
            }
        });

        TextView bankdia_cancle=(TextView)alertDialog.getWindow().findViewById(R.id.bankdia_cancle);
        bankdia_cancle.setTag(alertDialog);
        bankdia_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog=(Dialog) v.getTag();
                dialog.dismiss();
            }
        });

    }

    /**
     * Bottom sheet with three share rows, each of which calls its ShareListener method and then
     * closes the dialog. Closing by outside touch or the back key calls nothing.
     */
    public static void shareDialog(Context context, final ShareListener shareListener)
    {
        final Dialog shareDialog=initBaseDialog(context,R.layout.share_page_layout);
        shareDialog.getWindow().setGravity(Gravity.BOTTOM);
        LinearLayout wei_chat_ll=(LinearLayout)shareDialog.getWindow().findViewById(R.id.wei_chat_ll);
        LinearLayout friends_circle_ll=(LinearLayout)shareDialog.getWindow().findViewById(R.id.friends_circle_ll);
        LinearLayout weibo_circle_ll=(LinearLayout)shareDialog.getWindow().findViewById(R.id.weibo_circle_ll);
        wei_chat_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareListener.onWeiChatClick();
                shareDialog.dismiss();
            }
        });
        friends_circle_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                shareListener.onFriendsClick();
                shareDialog.dismiss();
            }
        });

        weibo_circle_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                shareListener.onWeiboClick();
                shareDialog.dismiss();
            }
        });
    }

    static int yearDiaPosition;

    static int yearDiaListViemItemTop;

    /**
     * One-button notice showing title and word. The caller's dismissListener runs however the
     * dialog closes: its button, an outside touch or the back key.
     */
    public static void initHusAddResultDialog(Activity context, String title
            ,String word, DialogInterface.OnDismissListener dismissListener)
    {
        final Dialog alertDialog=initBaseDialog(context, R.layout.focus_wechat_layout_dia);
        MyTextView only_tips_tips=(MyTextView)alertDialog.getWindow().findViewById(R.id.only_tips_tips);
        MyTextView only_tips_title=(MyTextView)alertDialog.getWindow().findViewById(R.id.only_tips_title);
        only_tips_title.setText(title);
        only_tips_tips.setText(word);
        MyTextView tv_commit=(MyTextView)alertDialog.getWindow().findViewById(R.id.tv_commit);
        tv_commit.setTag(alertDialog);
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog=(Dialog) v.getTag();
                dialog.dismiss();
            }
        });
        // Set after initBaseDialog has already shown the dialog. It still fires, because dismissal
        // happens later.
        alertDialog.setOnDismissListener(dismissListener);
    }

    /**
     * Same notice layout with no callback; the commit button only closes it.
     */
    public static void initOnlyTipsDialog(Context context,String title,String word)
    {
        final Dialog alertDialog=initBaseDialog(context,R.layout.focus_wechat_layout_dia);
        MyTextView only_tips_tips=(MyTextView)alertDialog.getWindow().findViewById(R.id.only_tips_tips);
        MyTextView only_tips_title=(MyTextView)alertDialog.getWindow().findViewById(R.id.only_tips_title);
        only_tips_title.setText(title);
        only_tips_tips.setText(word);
        MyTextView tv_commit=(MyTextView)alertDialog.getWindow().findViewById(R.id.tv_commit);
        tv_commit.setTag(alertDialog);
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog=(Dialog) v.getTag();
                dialog.dismiss();
            }
        });

    }

    /**
     * As above, but the commit button's label is replaced with postive.
     */
    public static void initOnlyTipsDialog(Context context,String title
            ,String word,String postive)
    {
        final Dialog alertDialog=initBaseDialog(context,R.layout.focus_wechat_layout_dia);
        MyTextView only_tips_tips=(MyTextView)alertDialog.getWindow().findViewById(R.id.only_tips_tips);
        MyTextView only_tips_title=(MyTextView)alertDialog.getWindow().findViewById(R.id.only_tips_title);
        only_tips_title.setText(title);
        only_tips_tips.setText(word);
        MyTextView tv_commit=(MyTextView)alertDialog.getWindow().findViewById(R.id.tv_commit);
        tv_commit.setText(postive);
        tv_commit.setTag(alertDialog);
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog=(Dialog) v.getTag();
                dialog.dismiss();
            }
        });
    }

    /**
     * Two-button prompt on remind_wechat_bind_dia_layout that sets only the content text and keeps
     * the layout's own title. Commit dismisses first and then calls onPositive; cancel only
     * closes.
     */
    public static void initTipsLineDialog(Context context,String content
            ,final DialogSumbitListener dialogSumbitListener)
    {
        final Dialog alertDialog=initBaseDialog(context,R.layout.remind_wechat_bind_dia_layout);
        MyTextView dailog_content=(MyTextView)alertDialog.getWindow().findViewById(R.id.dailog_content);
        MyTextView dailog_cancle=(MyTextView)alertDialog.getWindow().findViewById(R.id.dailog_cancle);
        MyTextView dialog_commit=(MyTextView)alertDialog.getWindow().findViewById(R.id.dialog_commit);
        dailog_content.setText(content);
        dailog_cancle.setTag(alertDialog);
        dailog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog=(Dialog) v.getTag();
                dialog.dismiss();
            }
        });

        dialog_commit.setTag(alertDialog);
        dialog_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog=(Dialog) v.getTag();
                dialog.dismiss();
                dialogSumbitListener.onPositive();
            }
        });
    }


    /**
     * Same as the previous overload, plus a caller-supplied title.
     */
    public static void initTipsLineDialog(Context context,String title,String content
            ,final DialogSumbitListener dialogSumbitListener)
    {
        final Dialog alertDialog=initBaseDialog(context,R.layout.remind_wechat_bind_dia_layout);
        MyTextView dailog_title=(MyTextView)alertDialog.getWindow().findViewById(R.id.dailog_title);
        MyTextView dailog_content=(MyTextView)alertDialog.getWindow().findViewById(R.id.dailog_content);
        MyTextView dailog_cancle=(MyTextView)alertDialog.getWindow().findViewById(R.id.dailog_cancle);
        MyTextView dialog_commit=(MyTextView)alertDialog.getWindow().findViewById(R.id.dialog_commit);
        dailog_title.setText(title);
        dailog_content.setText(content);
        dailog_cancle.setTag(alertDialog);
        dailog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog=(Dialog) v.getTag();
                dialog.dismiss();
            }
        });

        dialog_commit.setTag(alertDialog);
        dialog_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog=(Dialog) v.getTag();
                dialog.dismiss();
                dialogSumbitListener.onPositive();
            }
        });
    }

    /**
     * Also takes the labels for both buttons, cancle and sumbit.
     */
    public static void initTipsLineDialog(Context context,String title,String content
            ,String cancle,String  sumbit
            ,final DialogSumbitListener dialogSumbitListener)
    {
        final Dialog alertDialog=initBaseDialog(context,R.layout.remind_wechat_bind_dia_layout);
        MyTextView dailog_title=(MyTextView)alertDialog.getWindow().findViewById(R.id.dailog_title);
        MyTextView dailog_content=(MyTextView)alertDialog.getWindow().findViewById(R.id.dailog_content);
        MyTextView dailog_cancle=(MyTextView)alertDialog.getWindow().findViewById(R.id.dailog_cancle);
        MyTextView dialog_commit=(MyTextView)alertDialog.getWindow().findViewById(R.id.dialog_commit);
        dailog_cancle.setText(cancle);
        dialog_commit.setText(sumbit);
        dailog_title.setText(title);
        dailog_content.setText(content);
        dailog_cancle.setTag(alertDialog);
        dailog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog=(Dialog) v.getTag();
                dialog.dismiss();
            }
        });

        dialog_commit.setTag(alertDialog);
        dialog_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog=(Dialog) v.getTag();
                dialog.dismiss();
                dialogSumbitListener.onPositive();
            }
        });
    }


    /**
     * Like the fully labelled initTipsLineDialog, but besides calling onPositive on commit it
     * reports every close through onDissmiss.
     */
    public static void initForceTipsLineDialog(Context context,String title,String content
            ,String cancle,String  sumbit
            ,final DialogForceListener forceListener)
    {
        final Dialog alertDialog=initBaseDialog(context,R.layout.remind_wechat_bind_dia_layout);
        MyTextView dailog_title=(MyTextView)alertDialog.getWindow().findViewById(R.id.dailog_title);
        MyTextView dailog_content=(MyTextView)alertDialog.getWindow().findViewById(R.id.dailog_content);
        MyTextView dailog_cancle=(MyTextView)alertDialog.getWindow().findViewById(R.id.dailog_cancle);
        MyTextView dialog_commit=(MyTextView)alertDialog.getWindow().findViewById(R.id.dialog_commit);
        dailog_cancle.setText(cancle);
        dialog_commit.setText(sumbit);
        dailog_title.setText(title);
        dailog_content.setText(content);
        dailog_cancle.setTag(alertDialog);
        dailog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog=(Dialog) v.getTag();
                dialog.dismiss();
            }
        });

        dialog_commit.setTag(alertDialog);
        dialog_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here onPositive runs before dismiss, so on commit the listener gets onPositive
                // and then onDissmiss, in that order.
                Dialog dialog=(Dialog) v.getTag();
                forceListener.onPositive();
                dialog.dismiss();
            }
        });

        // Fires on every close path: cancel, commit, outside touch or back key. onDissmiss
        // therefore does not by itself mean the user declined.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                forceListener.onDissmiss();
            }
        });
    }



    /**
     * Creates a dialog in MyDialogStyle and shows it when possible. It then makes the dialog full
     * width with wrap-content height, centred and closable by outside touch, and sets resid as its
     * content. Callers may later change the gravity or width and find views through getWindow.
     */
    public static Dialog initBaseDialog(Context context,int resid)
    {
        Dialog alertDialog= new Dialog(context,R.style.MyDialogStyle);
        // show is skipped when context is null or is an Activity that is finishing. The dialog is
        // still configured and returned, just not visible.
        if(context!=null)
            if(context instanceof Activity)
            {
                Activity activity=(Activity)context;
                if(!activity.isFinishing())
                    alertDialog.show();
            }
            else
            {
                alertDialog.show();
            }

        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.setCanceledOnTouchOutside(true);
        // Content is set last, after show. The findViewById calls in every caller depend on this
        // step.
        alertDialog.getWindow().setContentView(resid);
        return alertDialog;
    }

    /**
     * Single callback for the commit button of the initTipsLineDialog overloads.
     */
    public static interface DialogSumbitListener{
        void onPositive();
    }

    /**
     * Used by initForceTipsLineDialog: onPositive on commit and onDissmiss on any close.
     */
    public static interface DialogForceListener {
        void onPositive();

        void onDissmiss();
    }

    /**
     * Receives the tag passed to the tagged showPhoneEnsureDia overload.
     */
    public static interface DialogSumbitTagListener{
        void onPositive(int tag);
    }

    /**
     * One method for each share row in shareDialog.
     */
    public static interface ShareListener{
        void onWeiChatClick();
        void onFriendsClick();
        void onWeiboClick();
    }

    /**
     * Called only by the confirm button of initWordDialog.
     */
    public static interface WordClickListener{
        void sureClick();
    }

    /**
     * Positive and negative button callbacks for the system-alert confirms; showPayFailDia uses
     * only onPositive.
     */
    public static interface PhoneEnsureListener
    {
        void onPositive();
        void onNegative();
    }


    /**
     * Receives the zero-based wheel index from showWheelDlg or the row position from
     * setLocationDia.
     */
    public static interface onClickListener
    {
        void click(int position);
    }

    public static interface onAreaSelectListener
    {
        void click(String shen,String shi);
    }

    /**
     * Used by showCacheClearDia, which passes an empty string.
     */
    public static interface onClickListener1
    {
        void click(String position);
    }

    public static interface onLoanClickListener
    {
        void click(int position,String value);
    }

    /**
     * Camera and album choices from showUserPicDialog; the third button calls neither.
     */
    public static interface OnPicChooseListener
    {
        void takePhoto();

        void pickDcim();
    }
}
