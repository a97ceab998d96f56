/*
 * Shows one user message received through the launch intent, marks it read, and maps its type,
 * skipType and parameter string to an action button with a prepared Intent. refreshUserMsg fills
 * actionIntent, checkType, houseId and husCheckStatue, and may request house details whose reply
 * later fills preferHouse. onClick gates each button on those fields and on the role stored in
 * shared preferences. When the stored role differs, checkAndSwitchRole asks the user, then
 * OnSuccessData and onFinishData finish the switch before the user taps again. getMsgFixContent
 * and getActionPage reuse the same mapping to fill the target-page placeholder in the message
 * text.
 */
package com.qx1024.userofeasyhousing.activity.msg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.add.AddHouseActivity;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.activity.husdet.HusDetailActivity;
import com.qx1024.userofeasyhousing.activity.login.RoleGuidActivity;
import com.qx1024.userofeasyhousing.activity.mine.JudgeAnFeedbackActivity;
import com.qx1024.userofeasyhousing.activity.mine.MyHouseListActivity;
import com.qx1024.userofeasyhousing.activity.mine.MyTradingProcessActivity;
import com.qx1024.userofeasyhousing.activity.pay.PayMarginActivity;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.MsgJudgeParamBean;
import com.qx1024.userofeasyhousing.bean.UserMsgBean;
import com.qx1024.userofeasyhousing.event.MsgReadRefreshEvent;
import com.qx1024.userofeasyhousing.event.UserRoleSelectEvent;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dateutils.DateUtils;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import qx1024.customeview.MyTextView;

public class UserMsgDetailActivity extends BaseActivity {
    private UserMsgBean userMsgBean;
    private MyTextView msg_det_title;
    private MyTextView msg_det_time;
    private MyTextView msg_det_content;
    private MyTextView user_msg_pay;
    private MyTextView user_msg_add;
    private LinearLayout user_msg_action1;
    private LinearLayout user_msg_action2;
    private LinearLayout user_msg_action3;
    /**
     * False while a role change request is in flight. It is cleared in onPositive and set back by
     * the role or margin callbacks, and while false checkAndSwitchRole shows no further switch
     * dialog.
     */
    private boolean roleReady = true;
    private int checkType = 0;//10：买方保证金 20：卖方保证金 30：添加房源 40：修改房源 50：交易进展
    private static final int CHECK_MARGIN_BUYER = 10;
    private static final int CHECK_MARGIN_SELLER = 20;
    private static final int CHECK_ADD_HOUSE = 30;
    private static final int CHECK_MODIFY_HOUSE = 40;
    private static final int CHECK_SCAN_TRADEPRO = 50;
    /**
     * Intent for the primary button, built in refreshUserMsg. Null, together with an empty label,
     * keeps user_msg_action1 hidden.
     */
    private Intent actionIntent;
    /**
     * Parsed from the message parameters. It stays 0 when absent, and the modify-house and
     * trade-progress clicks treat 0 as invalid data.
     */
    private int houseId = 0;
    /**
     * Upper limit for the loaded house status. It is set to 9 only for the modify-house message,
     * and a click is refused when the house status is above it.
     */
    private int husCheckStatue;
    /**
     * Debounce flag for the role-switch dialog. It is set when the dialog opens and reset by a
     * Handler 500 ms later, so quick double taps show only one dialog.
     */
    boolean checkRoleDiaLock;
    /**
     * House loaded through getHouseDetail and stored by OnSuccessData. It is null until that reply
     * arrives, and clicks needing it either return silently or show a wait message.
     */
    private HouseBean preferHouse;
    private boolean lockCheckStaut;
    /**
     * Role last requested by checkAndSwitchRole (10 or 20). It tells the success and finish
     * callbacks which role and which skip flag to use.
     */
    private int preferRole;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, 0);
        setContentView(R.layout.activity_user_msg_detail);
        initView();
        // initView must run first because initData writes into the views it looks up.
        initData();
    }

    private void initView() {
        initTitleBar("消息详情");
        msg_det_title = findViewById(R.id.msg_det_title);
        msg_det_time = findViewById(R.id.msg_det_time);
        msg_det_content = findViewById(R.id.msg_det_content);

//        跳转
        user_msg_pay = findViewById(R.id.user_msg_pay);
        user_msg_add = findViewById(R.id.user_msg_add);

        user_msg_action1 = findViewById(R.id.user_msg_action1);
        user_msg_action2 = findViewById(R.id.user_msg_action2);
        user_msg_action3 = findViewById(R.id.user_msg_action3);
        // All three action rows share this activity's onClick, which switches on the view id.
        user_msg_action1.setOnClickListener(this);
        user_msg_action2.setOnClickListener(this);
        user_msg_action3.setOnClickListener(this);
    }

    private void initData() {
        // Without a "userMsg" extra the screen keeps its layout defaults and sends no read
        // request.
        userMsgBean = (UserMsgBean) getIntent().getSerializableExtra("userMsg");
        if (userMsgBean != null) {
            refreshUserMsg(userMsgBean);
            // The read reply arrives as response type 64 in OnSuccessData, which posts
            // MsgReadRefreshEvent.
            WebServiceApi.getInstance().readUserMsg(this, userMsgBean.getId());
        }
    }

    private void refreshUserMsg(UserMsgBean userMsg) {
        msg_det_title.setText(userMsg.getTitle());
        msg_det_content.setText(userMsg.getContent());
//        判断是否需要修改固定标题内容
        msg_det_content.setText(getMsgFixContent(userMsg));
        String time = userMsg.getCreateTime();
        msg_det_time.setText(DateUtils.fromFormNowTimeByStr(time));
//        检查跳转关联
        String action = "";
        int skipType = userMsg.getSkipType();
        // Reset before matching, so a message with no matching case leaves onClick on its default
        // branch.
        checkType = 0;
        if (skipType > 0) {
            // Shown provisionally. The check after the switch hides it again unless both a label
            // and an Intent were produced.
            user_msg_action1.setVisibility(View.VISIBLE);
            String parameList = userMsg.getParameList();
            // Parameters look like "houseId=12&dealNo=A7", which becomes {houseId=12, dealNo=A7}.
            // An empty string gives an empty map.
            Map<String, String> paramMap = getParameMap(parameList);
            if (paramMap == null) {
                paramMap = new HashMap<>();
            }
//只对house操作提供点击，其他仅显示消息标题内容
            try {
                String houseIdStr;
                switch (userMsg.getType()) {
                    case 10:
                        if (skipType == 6) {//评价申诉
                            if (!TextUtils.isEmpty(parameList)) {
                                // For the review case the whole parameter string is parsed as
                                // JSON, not as key=value pairs, and the bean is passed on to the
                                // review screen.
                                MsgJudgeParamBean msgJudgeParamBean = new Gson().fromJson(parameList, new TypeToken<MsgJudgeParamBean>() {
                                }.getType());
                                if (msgJudgeParamBean != null) {
                                    action = "评价";
                                    actionIntent = new Intent(this, JudgeAnFeedbackActivity.class);
                                    actionIntent.putExtra("paramBean", msgJudgeParamBean);
                                }
                            }
                        } else if (skipType == 45) {//交易进展
                            houseIdStr = paramMap.get("houseId");
                            String dealNo = paramMap.get("dealNo");
                            // Both houseId and dealNo are required. If either is missing, action
                            // stays empty and the button is hidden.
                            if (!TextUtils.isEmpty(houseIdStr) && !TextUtils.isEmpty(dealNo)) {
                                action = "交易进展";
                                try {
                                    houseId = Integer.valueOf(houseIdStr);
                                    checkType = CHECK_SCAN_TRADEPRO;
                                    actionIntent = new Intent(this, MyTradingProcessActivity.class);
                                    actionIntent.putExtra("houseId", houseId);
                                    actionIntent.putExtra("dealNo", dealNo);
                                    // Fetches the house so onClick can compare its owner id with
                                    // the current user and choose the role. Until the reply
                                    // arrives, a click shows the wait message.
                                    WebServiceApi.getInstance().getHouseDetail(this, houseId);
                                } catch (Exception e) {
                                }
                            }
                        }
                        break;
                    case 40://57、62 按 urlType 跳转不同页面
                        String urlTypeStr = paramMap.get("urlType");
                        int pageType = 0;
                        String staffCode = paramMap.get("staffCode");
                        String remark = paramMap.get("remark");
                        // Once a staff code is present, an empty remark is replaced by a fixed
                        // label so that a remark is always forwarded with it.
                        if (!TextUtils.isEmpty(staffCode) && TextUtils.isEmpty(remark)) {
                            remark = "电推";
                        }
                        if (!TextUtils.isEmpty(urlTypeStr)) {
                            // A urlType that is not numeric throws here, and the outer catch then
                            // clears the action.
                            pageType = Integer.valueOf(urlTypeStr);
                        }
                        if (skipType == 57 || skipType == 62) {
                            switch (pageType) {
                                // Cases 20 and 30 build the same buyer margin Intent with
                                // intentAction 10 and differ only in the label.
                                case 20://缴纳看房押金
                                    action = "缴纳看房押金";
                                    checkType = CHECK_MARGIN_BUYER;
                                    actionIntent = new Intent(this, PayMarginActivity.class);
                                    actionIntent.putExtra("intentAction", CHECK_MARGIN_BUYER);
                                    break;
                                case 30://缴纳买方交易保证金
                                    action = "缴纳买方交易保证金";
                                    checkType = CHECK_MARGIN_BUYER;
                                    actionIntent = new Intent(this, PayMarginActivity.class);
                                    actionIntent.putExtra("intentAction", CHECK_MARGIN_BUYER);
                                    break;
                                case 40://添加房源
                                    action = "添加房源";
                                    checkType = CHECK_ADD_HOUSE;
                                    actionIntent = new Intent(this, AddHouseActivity.class);
                                    break;
                                case 50://缴纳门锁押金
                                    action = "缴纳门锁押金";
                                    checkType = CHECK_MARGIN_SELLER;
                                    actionIntent = new Intent(this, PayMarginActivity.class);
                                    // The seller margin screen is opened with intentAction 30,
                                    // while the buyer cases pass CHECK_MARGIN_BUYER (10).
                                    actionIntent.putExtra("intentAction", 30);
                                    if (parameList.contains("houseId")) {
                                        // Takes everything after "houseId=" to the end of the
                                        // string. "urlType=50&houseId=88" yields "88", but with
                                        // "houseId=88&urlType=50" the rest is "88&urlType=50",
                                        // which fails the digits check, so no houseId extra is
                                        // added.
                                        String houseTemp = parameList.substring(parameList.indexOf("houseId") + "houseId=".length());
                                        if (TextUtils.isDigitsOnly(houseTemp) && !TextUtils.isEmpty(houseTemp)) {
                                            houseId = Integer.valueOf(houseTemp);
                                            if (houseId > 0) {
                                                actionIntent.putExtra("houseId", houseId);
                                            }
                                        }
                                    }
                                    actionIntent.putExtra("page", getName());
                                    break;
                                case 60://申请装锁
                                    action = "申请装锁";
                                    // Keeps the lock-state check in onClick off for this message,
                                    // so the house list opens without a loaded house.
                                    lockCheckStaut = false;
                                    actionIntent = new Intent(this, MyHouseListActivity.class);
                                    break;
                                case 70://缴纳卖方交易保证金
                                    action = "缴纳卖方交易保证金";
                                    checkType = CHECK_MARGIN_SELLER;
                                    actionIntent = new Intent(this, PayMarginActivity.class);
                                    actionIntent.putExtra("intentAction", 30);
                                    break;
                            }
                        } else if (skipType == 63) {//修改房源
                            if (pageType == 80) {
                                action = "修改房源";
                                // With a limit of 9, the click is refused once the loaded house
                                // status has moved past 9.
                                husCheckStatue = 9;
                                houseIdStr = paramMap.get("houseId");
                                if (!TextUtils.isEmpty(houseIdStr)) {
                                    houseId = Integer.valueOf(houseIdStr);
                                    WebServiceApi.getInstance().getHouseDetail(this, houseId);
                                }
                                // checkType and the Intent are set even without a houseId, and
                                // onClick then reports the data as invalid because houseId is 0.
                                checkType = CHECK_MODIFY_HOUSE;
                                actionIntent = new Intent(this, AddHouseActivity.class);
                                // The second row (user_msg_add) is shown only for this message.
                                // Its click handler depends on preferHouse from the getHouseDetail
                                // call above.
                                user_msg_action2.setVisibility(View.VISIBLE);
                            }
                        } else if (skipType == 64) {//缴纳交易保证金或申请装锁
                            if (pageType == 90) {
                                // The two phrase checks are independent. If only the margin phrase
                                // matches, only the third row is shown. If the lock phrase also
                                // matches, the primary button opens the house list as well.
                                String msgContent = userMsg.getContent();
                                if (msgContent.contains("缴纳交易保证金")) {
                                    user_msg_action3.setVisibility(View.VISIBLE);
                                    action = "";
                                    actionIntent = null;
                                }
                                if (msgContent.contains("申请装锁")) {
                                    action = "申请装锁";
                                    lockCheckStaut = false;
                                    actionIntent = new Intent(this, MyHouseListActivity.class);
                                }
                            }
                        }


                        // The staff code is forwarded only when it is non-empty and not the
                        // placeholder values "-1" or "0", and only if an Intent exists.
                        if (!TextUtils.isEmpty(staffCode) && !TextUtils.equals(staffCode, "-1") && !TextUtils.equals(staffCode, "0") && actionIntent != null) {
                            actionIntent.putExtra("staffCode", staffCode);
                        }
                        // A remark made of a single straight or curly quote mark is not forwarded.
                        if (!TextUtils.isEmpty(remark) && !TextUtils.equals(remark, "\"") && !TextUtils.equals(remark, "“") && !TextUtils.equals(remark, "”") && actionIntent != null) {
                            actionIntent.putExtra("remark", remark);
                        }
                        break;
                    case 90:
                        // skipType 25 and 29 build the same buyer margin Intent, while 33 builds
                        // the seller one with intentAction 30.
                        if (skipType == 25) {
                            action = "缴纳买方交易保证金";
                            checkType = CHECK_MARGIN_BUYER;
                            actionIntent = new Intent(this, PayMarginActivity.class);
                            actionIntent.putExtra("intentAction", CHECK_MARGIN_BUYER);
                        } else if (skipType == 33) {
                            action = "缴纳卖方交易保证金";
                            checkType = CHECK_MARGIN_SELLER;
                            actionIntent = new Intent(this, PayMarginActivity.class);
                            actionIntent.putExtra("intentAction", 30);
                        } else if (skipType == 29) {
                            action = "缴纳买方交易保证金";
                            checkType = CHECK_MARGIN_BUYER;
                            actionIntent = new Intent(this, PayMarginActivity.class);
                            actionIntent.putExtra("intentAction", CHECK_MARGIN_BUYER);
                        }
                        break;
                    default:
                }
            } catch (Exception e) {
                actionIntent = null;
                action = "";
            }

            // Final visibility rule: the primary button is shown only when a label and an Intent
            // were both produced. The label is written into user_msg_pay.
            if (!TextUtils.isEmpty(action) && actionIntent != null) {
                user_msg_pay.setText(action);
                user_msg_action1.setVisibility(View.VISIBLE);
            } else {
                user_msg_action1.setVisibility(View.GONE);
            }
        } else {
            user_msg_action1.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v){
        super.onClick(v);
        int id=v.getId();
        String message = "";
        switch (id){
            case R.id.user_msg_action1:
                // When set, the click needs a loaded house and is refused if its lock status is 20
                // or at least 30, or its status is above 10.
                if (lockCheckStaut) {
                    if (preferHouse == null) {
                        return;
                    } else if (preferHouse.getLockStatus() >= 30 || preferHouse.getLockStatus() == 20||preferHouse.getStatus()>10) {
                        DialogUtil.initOnlyTipsDialog(this, "抱歉", "当前房源门锁状态已变化，暂无法申请装锁");
                        return;
                    }
                }
                // Without a loaded house the click returns silently, since a check against an
                // unknown status cannot be made.
                if (husCheckStatue > 0) {
                    if (preferHouse == null) {
                        return;
                    } else if (preferHouse.getStatus() > husCheckStatue) {
                        DialogUtil.initOnlyTipsDialog(this, "抱歉", "当前房源状态已变化，暂无法进行操作");
                        return;
                    }
                }

                // Margin payments go through checkPasswordForIntent instead of startActivity. The
                // buyer margin needs role 10 and the seller margin role 20.
                if (checkType == CHECK_MARGIN_BUYER) {
                    if (actionIntent != null) {
                        // checkAndSwitchRole returns false while it offers a switch, so after
                        // switching roles the user has to tap again to continue.
                        if (checkAndSwitchRole(10)) {
                            PayMarginActivity.checkPasswordForIntent(this, actionIntent);
                        }
                    }
                } else if (checkType == CHECK_MARGIN_SELLER) {
                    if (actionIntent != null) {
                        if (checkAndSwitchRole(20)) {
                            PayMarginActivity.checkPasswordForIntent(this, actionIntent);
                        }
                    }
                } else if (checkType == CHECK_ADD_HOUSE) {
                    if (actionIntent != null) {
                        if (checkAndSwitchRole(20)) {
                            startActivity(actionIntent);
                        }
                    }
                }else if (checkType == CHECK_MODIFY_HOUSE) {
                    if (actionIntent != null) {
                        // houseId 0 means the message gave no house id. A positive id without
                        // preferHouse means the detail request has not answered yet.
                        if (houseId > 0) {
                            if (preferHouse != null) {
                                if (checkAndSwitchRole(20)) {
                                    // The loaded house is attached only at click time, because it
                                    // arrives asynchronously after refreshUserMsg.
                                    actionIntent.putExtra("houseBean", preferHouse);
                                    startActivity(actionIntent);
                                }
                            } else {
                                message = "请等候数据加载完成";
                            }
                        } else {
                            message = "该数据失效，无法继续";
                        }
                    }
                } else if (checkType == CHECK_SCAN_TRADEPRO) {
                    if (actionIntent != null) {
                        if (houseId > 0) {
                            if (preferHouse != null) {
                                // The role follows ownership: if the stored user id equals the
                                // house owner id, the seller role 20 is required, otherwise buyer
                                // role 10.
                                int mineId=SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
                                int role=10;
                                if(mineId==preferHouse.getUserId()){
                                    role=20;
                                }
                                if (checkAndSwitchRole(role)) {
                                    actionIntent.putExtra("houseBean", preferHouse);
                                    startActivity(actionIntent);
                                }
                            } else {
                                message = "请等候数据加载完成";
                            }
                        } else {
                            message = "该数据失效，无法继续";
                        }
                    }
                } else {
                    // Fallback for messages with no checkType, such as review and lock
                    // application, which open directly without any role check.
                    if (actionIntent != null) {
                        startActivity(actionIntent);
                    }
                }
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.showToast(this, message, Toast.LENGTH_SHORT);
                }
                break;
            case R.id.user_msg_action2:
                if (houseId > 0) {
                    if (preferHouse != null) {
                        // Proceeds only when the row label reads the add-quote text and the house
                        // status is at most 10. Otherwise the state-changed dialog is shown.
                        if(TextUtils.equals("添加报价",user_msg_add.getText().toString())&&preferHouse.getStatus()<=10) {
                            if (checkAndSwitchRole(20)) {
                                Intent intent = new Intent(this, HusDetailActivity.class);
                                intent.putExtra("houseBean", preferHouse);
//执行操作：状态<10 与 =10 分别传入不同的 intentAction
                                if (preferHouse.getStatus() < 10) {
                                    intent.putExtra("intentAction", 40);
                                    // HusDetailActivity.isDoubleClick guards against opening the
                                    // detail screen twice from rapid taps.
                                    if (!HusDetailActivity.isDoubleClick()) {
                                        startActivity(intent);
                                    }
                                } else if (preferHouse.getStatus() == 10) {
                                    intent.putExtra("intentAction", 30);
                                    if (!HusDetailActivity.isDoubleClick()) {
                                        startActivity(intent);
                                    }
                                }
                            }
                            return;
                        }else {
                            DialogUtil.initOnlyTipsDialog(this, "抱歉", "当前房源状态已变化，暂无法进行操作");
                            return;
                        }
                    } else {
                        message = "请等候数据加载完成";
                    }
                } else {
                    ToastUtil.showToast(this, "该数据失效，无法继续", Toast.LENGTH_SHORT);
                    return;
                }
                // Reached only when houseId is positive but preferHouse is still null. Every other
                // branch returns earlier, so message is never empty here.
                ToastUtil.showToast(this, message, Toast.LENGTH_SHORT);
                break;
            case R.id.user_msg_action3:
                // This row always prepares a seller margin payment (intentAction 30) without using
                // actionIntent, after switching to role 20 if needed.
                checkType = CHECK_MARGIN_SELLER;
                final Intent intent = new Intent(this, PayMarginActivity.class);
                intent.putExtra("intentAction", 30);
                if (checkAndSwitchRole(20)) {
                    PayMarginActivity.checkPasswordForIntent(this, intent);
                }
                break;
        }
    }

    //检查当前操作的对应角色类型
    private boolean checkAndSwitchRole(int role){
        // Recorded even when no switch is needed, so the callbacks read the role of the latest
        // request.
        preferRole=role;
        int curType = SharedPreferencesUtils.getInstance().getInt("easy_u_3_type");
        boolean def = false;//默认是否跳转,默认需要切换
        // The role is compared with the stored user type. A match returns true at once, and a
        // mismatch returns false whether or not the dialog is shown.
        if (curType != role) {
//    切换身份
            if (!checkRoleDiaLock && roleReady) {
                checkRoleDiaLock = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkRoleDiaLock = false;
                    }
                }, 500);
                // The prompt text depends only on the role: 20 asks to switch to seller, any other
                // value to buyer.
                String tips = "当前操作需要切换到买方身份，是否继续";
                if (role == 20) {
                    tips = "当前操作需要切换到卖方身份，是否继续";
                }
                DialogUtil.showPhoneEnsureDia(this, "切换身份", tips, new DialogUtil.PhoneEnsureListener() {
                    @Override
                    public void onPositive() {
//                        切接口执行身份切换
                        roleReady = false;
                        DialogUtil.showDlg("", UserMsgDetailActivity.this);
                        // The reply comes back as response type 6 in OnSuccessData and
                        // onFinishData.
                        WebServiceApi.getInstance().userChangeType(UserMsgDetailActivity.this, role);
                    }

                    @Override
                    public void onNegative() {

                    }
                });
            }
        } else {
//          身份正确，直接跳转
            def = true;
        }
        return def;
    }

    @Override
    public void OnSuccessData(APIResponse response, Integer type) {
        super.OnSuccessData(response, type);
        switch (type) {
            case 6://执行身份切换成功
//                判断本地是否跳过身份过渡页
                if(preferRole==10) {
                    SharedPreferencesUtils.getInstance().putInt("easy_u_3_type", 10);
                    EventBus.getDefault().post(new UserRoleSelectEvent(this));
                }else if(preferRole==20){
                    SharedPreferencesUtils.getInstance().putInt("easy_u_3_type", 20);
                    EventBus.getDefault().post(new UserRoleSelectEvent(this));
                }
                // The skip flags are cached from an earlier margin lookup (type 8). If the cached
                // flag is set, the progress dialog is closed here. Otherwise the margin lookup
                // runs and its callback decides.
                boolean skipGuide=false;//是否跳过身份过渡页
                if(preferRole==10){
                    skipGuide=SharedPreferencesUtils.getInstance().getBoolean("buyeprocessrskip");
                }else if(preferRole==20){
                    skipGuide=SharedPreferencesUtils.getInstance().getBoolean("sellerprocessrskip");
                }
                if(skipGuide){
//                    跳过直接下一步
                    DialogUtil.cancelDlg();
                    roleReady=true;
                }else {
                    // The progress dialog stays open until the type 8 reply, and onFinishData for
                    // type 8 also closes it.
                    WebServiceApi.getInstance().getUserMargin(this);
                }
                break;
            case 8://获取用户保证金信息成功
                int buyurTrianStatue = response.data.buyTrainType;
                int sellTrianStatue = response.data.sellTrainType;
                // A training status of 1 is cached as the skip flag for that role, so later
                // switches can skip this lookup.
                SharedPreferencesUtils.getInstance().putBoolean("buyeprocessrskip", buyurTrianStatue == 1);
                SharedPreferencesUtils.getInstance().putBoolean("sellerprocessrskip", sellTrianStatue == 1);
//进入过渡页，或直接跳转
                boolean tipAction=false;
                if(preferRole==10){
                    tipAction=buyurTrianStatue==1;
                }else if(preferRole==20){
                    tipAction=sellTrianStatue==1;
                }
                // When the requested role's training status is not 1, the role guide screen opens
                // with the requested role and intentAction 20.
                if(!tipAction){
//                    进入过渡页面
                    Intent intent=new Intent(this,RoleGuidActivity.class);
                    intent.putExtra("intentRole",preferRole);
                    intent.putExtra("intentAction",20);
                    startActivity(intent);
                }
                roleReady=true;
                break;
            case 19://查询房源详情
                // Replaces any earlier house. The gated clicks in onClick read this value.
                preferHouse=response.data.house;
                break;
            case 64://阅读消息
                EventBus.getDefault().post(new MsgReadRefreshEvent());
        }
    }

    @Override
    public void onFinishData(Integer type,int code) {
        super.onFinishData(type,code);
        switch (type){
            case 6:
                // If the stored type still differs from the requested role, the switch did not
                // take effect in OnSuccessData, so the dialog is closed and switching is allowed
                // again.
                if (SharedPreferencesUtils.getInstance().getInt("easy_u_3_type") != preferRole) {
                    DialogUtil.cancelDlg();
                    roleReady = true;
                }
                break;
            case 8:
                // Runs for type 8 regardless of the result, so the progress dialog never stays
                // open after the margin lookup.
                DialogUtil.cancelDlg();
                roleReady = true;
                break;

        }
    }


    /**
     * Public and static so other screens can show the same text. Example: type 90 with skipType 33
     * gives the label for the seller margin, with "前往" removed and "页面" appended, which replaces
     * the placeholder.
     */
    public static String getMsgFixContent(UserMsgBean userMsg){
        String content=userMsg.getContent();
        // The form with ${} is checked first. Only one placeholder form is replaced per call, and
        // the other remains if both are present.
        if(content.contains("【${目标页面}】")){
            String action=getActionPage(userMsg);
            action=action.replace("前往","");
            // An empty label leaves the content unchanged, placeholder included.
            if(!TextUtils.isEmpty(action)) {
                action = action + "页面";
                content = content.replace("【${目标页面}】", action);
            }
            return content;
        }else if(content.contains("【目标页面】")){
            String action=getActionPage(userMsg);
            action=action.replace("前往","");
            if(!TextUtils.isEmpty(action)){
                action=action+"页面";
                content=content.replace("【目标页面】",action);
            }
        }
        return content;
    }

    /**
     * Mirrors the label choices of refreshUserMsg without building Intents or touching fields.
     * Unlike refreshUserMsg it labels skipType 45 without checking its parameters and gives no
     * label for skipType 64.
     */
    private static String getActionPage(UserMsgBean userMsg){
        int type=userMsg.getType();
        int skipType = userMsg.getSkipType();
        String parameList=userMsg.getParameList();
//检查跳转关联
        String action="";
        try {
            int pageType = 0;
            Map<String, String> getMap = getParameMap(parameList);
            // getParameMap never returns null, so a missing urlType just leaves pageType at 0 and
            // no type 40 label is chosen.
            String urlTypeStr = getMap.get("urlType");
            if(!TextUtils.isEmpty(urlTypeStr)){
                pageType=Integer.valueOf(urlTypeStr);
            }

            switch (type) {
                case 10:
                    if (skipType == 6) {//评价申诉
                        if (!TextUtils.isEmpty(parameList)) {
                            // The review label is given only when the parameter string parses as
                            // JSON into a non-null bean. A parse error falls into the catch.
                            MsgJudgeParamBean msgJudgeParamBean = new Gson().fromJson(parameList, new TypeToken<MsgJudgeParamBean>() {
                            }.getType());
                            if (msgJudgeParamBean != null) {
                                action = "评价";
                            }
                        }
                    } else if (skipType == 45) {//交易进展
                        action = "交易进展";
                    }
                    break;
                case 40:
                    if (skipType == 57||skipType==62) {
                        switch (pageType) {
                            case 20://缴纳看房押金
                                action = "缴纳看房押金";
                                break;
                            case 30://缴纳买方交易保证金
                                action = "缴纳买方交易保证金";
                                break;
                            case 40://添加房源
                                action = "添加房源";
                                break;
                            case 50://缴纳门锁押金
                                action = "缴纳门锁押金";
                                break;
                            case 60://申请装锁
                                action = "申请装锁";
                                break;
                            case 70://缴纳卖方交易保证金
                                action = "缴纳卖方交易保证金";
                                break;
                        }
                    } else if (skipType == 63) {//修改房源
                        if (pageType == 80) {
                            action = "修改房源";
                        }
                    }
                    break;
                case 90:
                    if (skipType == 25 || skipType == 29) {
                        action = "缴纳买方交易保证金";
                    } else if (skipType == 33) {
                        action = "缴纳卖方交易保证金";
                    }
                    break;
            }
        }catch (Exception e){
            return "";
        }
        return action;
    }

    private static Map<String,String> getParameMap(String parameList){
        Map<String,String> paraMap=new HashMap<>();
        if(!TextUtils.isEmpty(parameList)){
            // The regex splits on "&&" before "&", so "a=1&&b=2" gives the items "a=1" and "b=2"
            // without an empty item between them.
            String[] split = parameList.split("&&|&");
            for (String item:split) {
                // Items without "=" are dropped. A later duplicate key overwrites an earlier one.
                if(item.contains("=")){
                    // The limit of -1 keeps trailing empty strings, so "remark=" maps to an empty
                    // value. For "a=b=c" only "b" is kept as the value.
                    String[] split1 = item.split("=", -1);
                    paraMap.put(split1[0],split1[1]);
                }
            }
        }
        return paraMap;
    }


}
