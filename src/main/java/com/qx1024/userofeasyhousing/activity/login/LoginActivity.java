/*
 * Runs the sign-in and sign-up screen. The user picks login or register mode, and in login mode
 * picks SMS-code or password input. Submitting validates the fields and calls WebServiceApi. The
 * results come back through OnSuccessData, OnErrorData and onFinishData, which route a signed-in
 * user through checkUserRole to city selection, role selection or the main screen. SMS countdowns
 * run in the MsgSendTiming service, which reports back through the TimingReceiver broadcast.
 * EventBus events from other screens can close this page, re-enable submitting, or switch it into
 * register mode with a scanned recommend code.
 */
package com.qx1024.userofeasyhousing.activity.login;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.MainActivity;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.activity.component.msgsend.MsgSendTiming;
import com.qx1024.userofeasyhousing.activity.tools.CitySelectActivity;
import com.qx1024.userofeasyhousing.activity.tools.ScannerActivity;
import com.qx1024.userofeasyhousing.bean.PTCityBean;
import com.qx1024.userofeasyhousing.bean.UserBean;
import com.qx1024.userofeasyhousing.constant.Constant;
import com.qx1024.userofeasyhousing.constant.Urls;
import com.qx1024.userofeasyhousing.event.LoginStepDownEvent;
import com.qx1024.userofeasyhousing.event.LogindownEvent;
import com.qx1024.userofeasyhousing.event.RegistScanEvent;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.http.WebServiceCallback;
import com.qx1024.userofeasyhousing.util.appmanager.AppManager;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;
import com.qx1024.userofeasyhousing.util.location.LocationManager;
import com.qx1024.userofeasyhousing.util.md5.MD5Tools;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;
import com.qx1024.userofeasyhousing.widget.code.VerycodeFunctionView;

import java.util.Date;
import java.util.List;

import org.devio.takephoto.uitl.ILog;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import qx1024.customeview.MyEditText;
import qx1024.customeview.MyTextView;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {

    /**
     * Set to true by TimingReceiver once a login-code countdown tick arrives. The login
     * VerycodeFunctionListener reports it through checkLock.
     */
    private boolean loginServiceLock; //登录验证码倒计时是否已开启
    /**
     * Same role as loginServiceLock, but for the register code view and broadcasts with request
     * code 1323.
     */
    private boolean regServiceLock; //注册验证码倒计时是否已开启

    //处理广播返回的时间
    public class TimingReceiver extends BroadcastReceiver {
        /**
         * Each broadcast carries a requestCode and the seconds left in "time". 1321 updates the
         * login code view and 1323 the register view, and each marks its matching lock as set. Any
         * other request code is ignored. The extras bundle is read without a null check, so every
         * sender must attach extras.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            int reqCode = bundle.getInt("requestCode");
            //1321: 登录验证码倒计时, 1323: 注册验证码倒计时
            if (1321 == reqCode) {
                loginServiceLock = true;
                int timenow = bundle.getInt("time");
                login_cen_verycode.setTimeClock(timenow);
            } else if (1323 == reqCode) {
                regServiceLock = true;
                int timenow = bundle.getInt("time");
                regist_cen_verycode.setTimeClock(timenow);
            }
        }
    }

    //广播接受者
    private TimingReceiver timingReceiver;

    /**
     * Read from the "data" extra in initData; it defaults to FROMSPL when the extra is absent.
     */
    private int intentType;

    //扫码权限请求码
    private static int REQUEST_DCIM_STORGE_SCAN = 8;

    /**
     * Values a caller can put in the "data" extra. LOGOUT, FREEZ, BANNING and TOKENOUT make
     * initData close every other activity, and the last three also show a dialog.
     */
    public final static int FROMSPL = 0;  //默认
    public final static int FROMMAIN = 1;
    public final static int LOGOUT = 9; //登出
    public final static int FREEZ = 5; //账号被冻结
    public final static int BANNING = 6; //账号被封禁
    public final static int TOKENOUT = 7; //Token失效,用户信息过期

    //登录还是注册
    private int regMode = REG_MODE_LOGIN;
    /**
     * REG_MODE_LOGIN shares the value 10 with LOGIN_INPUT_VERY. VerycodeFunctionListener depends
     * on this when it is built with LOGIN_INPUT_VERY but compared with REG_MODE_LOGIN.
     */
    private final static int REG_MODE_LOGIN = 10;
    private final static int REG_MODE_REGIST = 20;

    //正常的验证码登录 或者 密码登录
    private int inputMode = LOGIN_INPUT_PASSWORD;
    /**
     * The starting value is replaced in initData from the saved "nextverylogin" preference.
     */
    private final static int LOGIN_INPUT_VERY = 10;
    private final static int LOGIN_INPUT_PASSWORD = 20;

    //是否勾选注册协议
    private boolean checkAgreement = false;

    //登录界面logo
    private ImageView login_app_logo;
    /**
     * Counts logo taps that each come within 1000 ms of the previous tap; lastClickLogoTimeMillis
     * holds the time of the latest tap.
     */
    private int clickTime;
    private long lastClickLogoTimeMillis;

    //注册界面header
    private MyTextView login_mode_log_te;   //登录
    private LinearLayout login_mode_log;   //登录
    private MyTextView login_mode_regist_te;  //注册
    private LinearLayout login_mode_regist;  //注册
    //登录界面滑动条
    private View login_mode_log_line;
    private View login_mode_regist_line;

    //登录界面header
    private ImageView login_top_scan;    //扫码登录

    //登录按钮
    private MyTextView login_bot_sumbit; //登录按钮
    private LinearLayout login_bot_logmode_switch;  //下方切换入口

    private MyTextView login_wait_te; //登录等待

    private MyTextView login_chan_input; //切换登录方式
    private MyEditText login_cen_input_phone; //输入手机号
    private LinearLayout login_mode_agreenment;   //登录协议
    /**
     * Shown only in login mode with code input. Its listener is built with request code 10, so it
     * sends login-type codes.
     */
    private VerycodeFunctionView login_cen_verycode; //验证码
    private MyEditText login_cen_input_word;  //第二输入框
    private MyTextView login_chan_foget; //忘记密码

    private MyTextView login_bot_screat_det;  //隐私协议
    private MyTextView login_bot_agree_det;  //用户协议
    private ImageView login_bot_agree_icon;  //勾选框1

    //注册
    private LinearLayout regist_mode_agreenment;   //注册协议
    /**
     * Shown only in register mode. Its listener is built with request code 20, so it sends
     * register-type codes.
     */
    private VerycodeFunctionView regist_cen_verycode; //验证码
    private MyTextView login_bot_agree;  //用户协议
    private MyTextView login_bot_screat;  //隐私协议
    private ImageView login_bot_agree_icon2;  //勾选框2
    //勾选框2的check
    private boolean checkAgreement2 = false;

    //是否需要跳转到城市选择列表界面 true需要
    private boolean needCitySelect;

    /**
     * EventBus registration here pairs with the unregister in onDestroy. The timing receiver
     * registered in initData is likewise released there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this,0);
        setContentView(R.layout.activity_login);
        initView();
        initData();
        //初始化eventbus
        EventBus.getDefault().register(this);
    }

    /**
     * Binds the views, builds the two privacy-policy links and attaches click handlers. The
     * register agreement row starts hidden because the screen opens in login mode.
     */
    private void initView() {
        login_mode_log = findViewById(R.id.login_mode_log);   //登录
        login_mode_regist = findViewById(R.id.login_mode_regist);  //注册

        login_mode_log_te = findViewById(R.id.login_mode_log_te);
        login_mode_regist_te = findViewById(R.id.login_mode_regist_te);

        login_mode_log_line = findViewById(R.id.login_mode_log_line);
        login_mode_regist_line = findViewById(R.id.login_mode_regist_line);

        login_chan_input = findViewById(R.id.login_chan_input);
        login_cen_input_phone = findViewById(R.id.login_cen_input_phone);
        login_cen_input_word = findViewById(R.id.login_cen_input_word);
        regist_mode_agreenment = findViewById(R.id.regist_cen_agreenment);
        login_bot_agree_det = findViewById(R.id.login_bot_agree_det);

        login_chan_foget = findViewById(R.id.login_chan_foget);
        login_bot_agree_icon = findViewById(R.id.login_bot_agree_icon);
        login_bot_agree_icon2 = findViewById(R.id.login_bot_agree_icon2);

        login_bot_logmode_switch = findViewById(R.id.login_bot_logmode_switch);
        login_bot_sumbit = findViewById(R.id.login_bot_sumbit);
        login_cen_verycode = findViewById(R.id.login_cen_verycode);
        login_top_scan = findViewById(R.id.login_top_scan);
        login_app_logo = findViewById(R.id.login_app_logo);
        //注册
        regist_cen_verycode = findViewById(R.id.regist_cen_verycode);
        login_mode_agreenment = findViewById(R.id.login_bot_agreenment);
        regist_mode_agreenment.setVisibility(View.GONE);

        login_bot_agree = findViewById(R.id.login_bot_agree);

        login_wait_te = findViewById(R.id.login_wait_te);
        login_bot_screat_det = findViewById(R.id.login_bot_screat_det);
        // The privacy text gets a URL span and an orange color span over indices 0 to 7, end
        // exclusive. With LinkMovementMethod, a tap on the spanned text opens the link instead of
        // going through onClick.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String str = "《用户隐私政策》";
        builder.append(str);
        builder.setSpan(new URLSpan("https://www2.app-host.example/privacy.html"), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //还可以设置字体颜色、字体大小、背景色等。。。
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FD7E25"));
        builder.setSpan(foregroundColorSpan, 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        login_bot_screat_det.setMovementMethod(LinkMovementMethod.getInstance());
        login_bot_screat_det.setText(builder);

        login_bot_screat = findViewById(R.id.login_bot_screat);
        SpannableStringBuilder builder2 = new SpannableStringBuilder();
        String str2 = "《用户隐私政策》";
        builder2.append(str2);
        builder2.setSpan(new URLSpan("https://www2.app-host.example/privacy.html"), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //还可以设置字体颜色、字体大小、背景色等。。。
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#FD7E25"));
        builder2.setSpan(foregroundColorSpan2, 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        login_bot_screat.setMovementMethod(LinkMovementMethod.getInstance());
        login_bot_screat.setText(builder2);

        //交互
        login_top_scan.setOnClickListener(this);
        login_app_logo.setOnClickListener(this);
        login_chan_foget.setOnClickListener(this);
        login_bot_agree_det.setOnClickListener(this);
        regist_mode_agreenment.setOnClickListener(this);
        login_mode_agreenment.setOnClickListener(this);
        login_chan_input.setOnClickListener(this);
        login_mode_log.setOnClickListener(this);
        login_mode_regist.setOnClickListener(this);
        login_bot_sumbit.setOnClickListener(this);
        login_bot_agree.setOnClickListener(this);

        // The login view's listener gets 10 and the register view's gets 20. In sendCode these map
        // to send type 20 and broadcast code 1321, or send type 10 and broadcast code 1323.
        login_cen_verycode.setVeryCodeFunction(new VerycodeFunctionListener(LOGIN_INPUT_VERY));
        regist_cen_verycode.setVeryCodeFunction(new VerycodeFunctionListener(REG_MODE_REGIST));
    }

    /**
     * Must run after initView, because switchInput at the end touches the bound views.
     */
    private void initData() {
        intentType = getIntent().getIntExtra("data", FROMSPL);
        // Each of these four entry types first closes every other activity, so the user cannot
        // return to an old screen. FREEZ offers a call to the service number, while BANNING and
        // TOKENOUT only explain.
        if (intentType == LOGOUT) {
            AppManager.getAppManager().finishAllActivityBut(this);
        } else if (intentType == FREEZ) {
            AppManager.getAppManager().finishAllActivityBut(this);
            DialogUtil.initTipsLineDialog(this, "账号被冻结", "您的账号已被冻结，请联系客服解冻。", "我知道了", "联系客服", new DialogUtil.DialogSumbitListener() {
                @Override
                public void onPositive() {
                    call(Constant.SERVICE_MOBILE);
                }
            });
        } else if (intentType == BANNING) {
            AppManager.getAppManager().finishAllActivityBut(this);
            DialogUtil.initOnlyTipsDialog(this, "账号被封禁", "您的账号涉嫌严重违规，已被封禁。您可尝试联系客服申诉。", "我知道了");
        } else if (intentType == TOKENOUT) {
            AppManager.getAppManager().finishAllActivityBut(this);
            DialogUtil.initOnlyTipsDialog(this, "账号登出", "您的身份信息已失效，请重新登录。", "我知道了");
        }
        //获取广播
        timingReceiver = new TimingReceiver();
        // Matches the action MsgSendTiming broadcasts its ticks on. Registered for the activity's
        // whole life and removed in onDestroy.
        IntentFilter timingFilter = new IntentFilter("com.qx1024easyhouseforuser.timing");
        registerReceiver(timingReceiver, timingFilter);

        //请求全局城市列表
        WebServiceApi.getInstance().getAllServiceCity(this);

        //按保存的设置选择验证码模式或密码模式
        boolean nextLoginMode = SharedPreferencesUtils.getInstance().getBoolean("nextverylogin");
        // A stored true starts in SMS-code mode, and false or a missing key starts in password
        // mode.
        switchInput(nextLoginMode ? LOGIN_INPUT_VERY : LOGIN_INPUT_PASSWORD);
    }

    /**
     * Handles every click registered in initView. The submit case holds all validation and
     * dispatches the login, SMS-login or register request.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //去扫码
            case R.id.login_top_scan:
                // The scanner opens with ACTION_REGIST, so a scanned code can come back as a
                // RegistScanEvent that puts this screen into register mode.
                requestPermissionUp(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_DCIM_STORGE_SCAN, new RequestCallback() {
                    @Override
                    public void permissionGet() {
                        Intent intent = new Intent(LoginActivity.this, ScannerActivity.class);
                        intent.putExtra("intentAction", ScannerActivity.ACTION_REGIST);
                        startActivity(intent);
                    }
                });
                break;
            // Hidden switch between test and production URLs. Tap 1 after a pause sets clickTime
            // to 0 and taps 2 to 7 raise it to 6, so seven quick taps flip the setting. Any gap of
            // 1000 ms or more starts the count again.
            case R.id.login_app_logo:
                //图标6次点击功能
                if (System.currentTimeMillis() - lastClickLogoTimeMillis < 1000) {
                    clickTime++;
                } else {
                    clickTime = 0;
                }
                lastClickLogoTimeMillis = System.currentTimeMillis();
                if (clickTime >= 6) {
                    clickTime = 0;
                    // Writes the flipped value, then reads it back into Urls.isTest so that the
                    // in-memory flag and the stored flag agree.
                    SharedPreferencesUtils.getInstance().putBoolean("URL_IS_TEST", !Urls.isTest);
                    Urls.isTest = SharedPreferencesUtils.getInstance().getBoolean("URL_IS_TEST");
                    ILog.e7("3 URL_IS_TEST  set " + Urls.isTest);
                    Toast.makeText(LoginActivity.this, Urls.isTest ? "内测环境" : "生产环境", Toast.LENGTH_LONG).show();
                }
                break;


            //登录-注册模式切换
            case R.id.login_mode_log:
                switchRegMode(REG_MODE_LOGIN);
                break;
            case R.id.login_mode_regist:
                switchRegMode(REG_MODE_REGIST);
                break;

            //登录切换
            case R.id.login_chan_input:
                // Toggles between the two input modes; switchInput also clears whatever was typed
                // in the second field.
                if (inputMode == LOGIN_INPUT_VERY) {
                    switchInput(LOGIN_INPUT_PASSWORD);
                } else if (inputMode == LOGIN_INPUT_PASSWORD) {
                    switchInput(LOGIN_INPUT_VERY);
                }
                break;
            //忘记密码
            case R.id.login_chan_foget:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            //勾选框注册部分
            case R.id.regist_cen_agreenment:
                // Toggles the register-mode agreement. The icon is set from the old value and the
                // flag is flipped afterwards.
                if (checkAgreement) {
                    login_bot_agree_icon.setImageResource(R.drawable.swl_cicle_nor);
                } else {
                    login_bot_agree_icon.setImageResource(R.drawable.login_text_choose);
                }
                checkAgreement = !checkAgreement;
                break;
            // Locks the tapped view before opening the user agreement, so a quick second tap does
            // not start the screen twice.
            case R.id.login_bot_agree_det:
            case R.id.login_bot_agree: {
                //锁定控件的可点击状态
                TextTagUtils.lockViewEnable(v);
                //用户协议
                Intent intent = new Intent(this, AgreemnetActivity.class);
                intent.putExtra("openType", AgreemnetActivity.OPEN_USER_AGREEMENT);
                startActivity(intent);
                break;
            }
            case R.id.login_bot_screat_det:
            case R.id.login_bot_screat: {
                //隐私协议
                Intent intent = new Intent(this, AgreemnetActivity.class);
                intent.putExtra("openType", AgreemnetActivity.OPEN_USER_PLICY);
                startActivity(intent);
                break;
            }
            //勾选框登录部分
            case R.id.login_bot_agreenment:
                // Toggles the login-mode agreement, which is checkAgreement2; login submit checks
                // this flag.
                if (checkAgreement2) {
                    login_bot_agree_icon2.setImageResource(R.drawable.swl_cicle_nor);
                } else {
                    login_bot_agree_icon2.setImageResource(R.drawable.login_text_choose);
                }
                checkAgreement2 = !checkAgreement2;
                break;

            //登录||注册
            case R.id.login_bot_sumbit: {
                // Both fields are trimmed. A phone number needs at least 10 characters, so a
                // 9-character entry shows the phone toast.
                String phone = login_cen_input_phone.getText().toString().trim();
                String word = login_cen_input_word.getText().toString().trim();
                // Login checks the agreement first, before the fields. Register, below, checks the
                // fields first and the agreement last.
                if (regMode == REG_MODE_LOGIN) {
                    if (!checkAgreement2) {
                        String msg = "登录并使用本产品前，请仔细阅读并理解《用户服务协议》以及《用户隐私政策》";
                        DialogUtil.initHusAddResultDialog(this, "注意", msg, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                            }
                        });
                    } else if (inputMode == LOGIN_INPUT_VERY) {
                        // Code login requires at least 4 code characters. The button is disabled
                        // and a progress dialog shown, and onFinishData reverses both.
                        if (TextUtils.isEmpty(phone) || phone.length() < 10) {
                            ToastUtil.showToast(LoginActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT);
                        } else if (TextUtils.isEmpty(word) || word.length() < 4) {
                            ToastUtil.showToast(LoginActivity.this, "请输入正确的验证码", Toast.LENGTH_SHORT);
                        } else {
                            //登录
                            login_bot_sumbit.setEnabled(false);
                            DialogUtil.showDlg("", this);
                            WebServiceApi.getInstance().verCodeLogin(this, word, phone);
                        }
                    } else if (inputMode == LOGIN_INPUT_PASSWORD) {
                        // Password login requires at least 6 characters and
                        // MD5Tools.isPasswordRegex. Only the value from getPasswordDoubleMd5 is
                        // sent, not the typed text.
                        if (TextUtils.isEmpty(phone) || phone.length() < 10) {
                            ToastUtil.showToast(LoginActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT);
                        } else if (TextUtils.isEmpty(word) || word.length() < 6 || !MD5Tools.isPasswordRegex(word)) {
                            ToastUtil.showToast(LoginActivity.this, "请输入6-16位数字英文和特殊字符中至少2种的组合", Toast.LENGTH_LONG);
                        } else {
                            //登录
                            login_bot_sumbit.setEnabled(false);
                            DialogUtil.showDlg("", this);
                            //加密
                            String password = MD5Tools.getPasswordDoubleMd5(word);
                            //密码登录
                            WebServiceApi.getInstance().userPasswordLogin(this, phone, password);
                        }
                    }
                } else if (regMode == REG_MODE_REGIST) {
                    // Register needs the same phone and 4-character code checks as code login,
                    // plus checkAgreement from the register row.
                    if (TextUtils.isEmpty(phone) || phone.length() < 10) {
                        ToastUtil.showToast(LoginActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT);
                    } else if (TextUtils.isEmpty(word) || word.length() < 4) {
                        ToastUtil.showToast(LoginActivity.this, "请输入正确的验证码", Toast.LENGTH_SHORT);
                    } else if (!checkAgreement) {
                        String msg = "注册并使用本产品前，请仔细阅读并理解《用户服务协议》以及《用户隐私政策》";
                        DialogUtil.initHusAddResultDialog(this, "注意", msg, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                            }
                        });
                    } else {
                        login_bot_sumbit.setEnabled(false);
                        // In this branch regMode is REG_MODE_REGIST, so codeMode keeps 10, the
                        // same type sendCode uses for register codes.
                        DialogUtil.showDlg("", this);
                        //校验验证码
                        int codeMode = 10;
                        if (regMode == REG_MODE_LOGIN) {
                            codeMode = 20;
                        }
                        // Registration takes two steps: the code is verified first, and only on
                        // success is userRegist called. userRegist uses the stored recommonCode
                        // and registerType, and it reports to this activity's own callbacks as tag
                        // 2.
                        WebServiceApi.getInstance().checkVerCode(new WebServiceCallback(phone) {
                            @Override
                            public void OnSuccessData(APIResponse apiResponse, Integer tag) {
                                super.OnSuccessData(apiResponse, tag);
                                WebServiceApi.getInstance().userRegist(LoginActivity.this, recommonCode, getVar2(), 20, registerType);
                            }

                            @Override
                            public void OnErrorData(String msg, int statue, Integer tag) {
                                super.OnErrorData(msg, statue, tag);
                                ToastUtil.showToast(LoginActivity.this, msg, Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onFinishData(Integer tag, int resultType) {
                                super.onFinishData(tag, resultType);
                                // Like the activity's own onFinishData, any resultType other than
                                // 0 ends the wait and re-enables submit. With 0, the button stays
                                // disabled while userRegist runs.
                                if (resultType != 0) {
                                    DialogUtil.cancelDlg();
                                    login_bot_sumbit.setEnabled(true);
                                }
                            }
                        }, word, phone, codeMode);

                    }
                }
                break;
            }


        }

    }

    /**
     * Same scanner launch as permissionGet, run when the result for request code 8 arrives
     * allowed. A denial does nothing.
     */
    @Override
    protected void onPermissionsResult(int requestCode, boolean isAllow) {
        if (requestCode == REQUEST_DCIM_STORGE_SCAN && isAllow) {
            Intent intent = new Intent(LoginActivity.this, ScannerActivity.class);
            intent.putExtra("intentAction", ScannerActivity.ACTION_REGIST);
            startActivity(intent);
        }
    }

    /**
     * 登录模式和注册模式的切换
     */
    private void switchRegMode(int mode) {
        // Register mode forces code input. switchInput runs before login_cen_verycode is hidden,
        // so the GONE set at the end wins over the VISIBLE that switchInput sets. Returning to
        // login mode does not restore the earlier input mode.
        regMode = mode;
        if (regMode == REG_MODE_LOGIN) {
            login_mode_log_te.setTextColor(getResources().getColor(R.color.base_teblank));
            login_mode_regist_te.setTextColor(getResources().getColor(R.color.base_tecontent));
            login_mode_log_te.setTextSize(17);
            login_mode_regist_te.setTextSize(14);

            regist_mode_agreenment.setVisibility(View.GONE);
            login_mode_agreenment.setVisibility(View.VISIBLE);

            login_mode_log_line.setVisibility(View.VISIBLE);
            login_mode_regist_line.setVisibility(View.GONE);

            login_bot_logmode_switch.setVisibility(View.VISIBLE);
            login_bot_sumbit.setText("登录");

            login_cen_verycode.setVisibility(View.VISIBLE);
            regist_cen_verycode.setVisibility(View.GONE);

        } else if (regMode == REG_MODE_REGIST) {
            login_mode_log_te.setTextColor(getResources().getColor(R.color.base_tecontent));
            login_mode_regist_te.setTextColor(getResources().getColor(R.color.base_teblank));
            login_mode_log_te.setTextSize(14);
            login_mode_regist_te.setTextSize(17);

            regist_mode_agreenment.setVisibility(View.VISIBLE);
            login_mode_agreenment.setVisibility(View.GONE);

            switchInput(LOGIN_INPUT_VERY);

            login_mode_log_line.setVisibility(View.GONE);
            login_mode_regist_line.setVisibility(View.VISIBLE);

            login_bot_logmode_switch.setVisibility(View.GONE);
            login_bot_sumbit.setText("注册");

            login_cen_verycode.setVisibility(View.GONE);
            regist_cen_verycode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 登录切换
     */
    private void switchInput(int mode) {
        // Both branches clear the second field. Code mode makes it numeric and hides "forget
        // password"; password mode masks the text and shows "forget password".
        inputMode = mode;
        if (inputMode == LOGIN_INPUT_VERY) {
            login_cen_input_word.setText("");
            login_cen_input_word.setHint("请输入验证码");
            login_cen_verycode.setVisibility(View.VISIBLE);
            login_cen_input_word.setInputType(InputType.TYPE_CLASS_NUMBER);
            login_chan_input.setText("密码登录");
            login_chan_foget.setVisibility(View.GONE);
        } else if (inputMode == LOGIN_INPUT_PASSWORD) {
            login_cen_input_word.setText("");
            login_cen_input_word.setHint("请输入密码");
            login_cen_verycode.setVisibility(View.GONE);
            login_chan_input.setText("短信验证码登录");
            login_chan_foget.setVisibility(View.VISIBLE);
            login_cen_input_word.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    /**
     * Dispatches on request tag. Tag 48 sets needCitySelect. Tags 1 and 4 are handled identically
     * as logins and tag 2 as registration. Other tags only reach the super call.
     */
    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        switch (tag) {
            //请求全局城市数据
            case 48: {
                List<PTCityBean> regionList = apiResponse.data.regionList;
                // City selection is needed only when more than one region is served: a list of 2
                // gives true, while 1, empty or null gives false.
                if (regionList != null && regionList.size() > 1) {
                    needCitySelect = true;
                } else {
                    needCitySelect = false;
                }
                break;
            }
            //密码登录 / 验证码登录
            case 1:
            case 4: {
                DialogUtil.cancelDlg();
                UserBean user = apiResponse.data.user;
                // A login counts only when a user with a non-empty token comes back; otherwise a
                // failure dialog appears and no login data is saved.
                if (user == null || TextUtils.isEmpty(user.getToken())) {
                    DialogUtil.initOnlyTipsDialog(this, "抱歉", "登录不成功");
                } else {
                    login_wait_te.setText("登录成功，正在跳转…");
                    login_wait_te.setVisibility(View.VISIBLE);
                    checkUserRole(user, false);
                }
                break;
            }
            //注册
            case 2: {
                ToastUtil.showToast(LoginActivity.this, "注册成功", Toast.LENGTH_SHORT);
                // Unlike login, registration does not check the token before passing the user on
                // with fromReg true.
                UserBean user = apiResponse.data.user;
                if (user != null) {
                    login_wait_te.setText("注册成功，正在跳转…");
                    login_wait_te.setVisibility(View.VISIBLE);

                    checkUserRole(user, true);
                } else {
                    DialogUtil.initOnlyTipsDialog(this, "抱歉", "注册不成功");
                }
                break;
            }
        }
    }

    /**
     * Only tags 1, 2 and 4 get messages. Status 1 and 10 show the server message, 2 and 3 show the
     * frozen and banned dialogs, and other statuses defer to the superclass. Errors for any other
     * tag are silently dropped.
     */
    @Override
    public void OnErrorData(String msg, int statue, Integer tag) {
        if (tag == 1
                || tag == 2
                || tag == 4) {
            switch (statue) {
                case 1: {
                    DialogUtil.initOnlyTipsDialog(this, "抱歉", msg, "重新输入");
                    break;
                }
                case 2: {
                    DialogUtil.initTipsLineDialog(this, "账号被冻结", "您的账号已被冻结，请联系客服解冻。", "我知道了", "联系客服", new DialogUtil.DialogSumbitListener() {
                        @Override
                        public void onPositive() {
                            call(Constant.SERVICE_MOBILE);
                        }
                    });
                    break;
                }
                case 3: {
                    DialogUtil.initOnlyTipsDialog(this, "账号被封禁", "您的账号涉嫌严重违规，已被封禁。您可尝试联系客服申诉。", "我知道了");
                    break;
                }
                case 10: {
                    DialogUtil.initOnlyTipsDialog(this, "抱歉", msg, "知道了");
                    break;
                }
                default:
                    super.OnErrorData(msg, statue, tag);
                    break;
            }
        }
    }

    /**
     * The progress dialog is always closed here. Submit is re-enabled only when resultType is not
     * 0; with 0, checkUserRole or LoginStepDownEvent re-enables it, or the activity finishes.
     */
    @Override
    public void onFinishData(Integer tag, int resultType) {
        super.onFinishData(tag, resultType);
        DialogUtil.cancelDlg();
        if (resultType != 0) {
            login_bot_sumbit.setEnabled(true);
        }
    }

    //检查用户权限,并执行跳转
    private void checkUserRole(UserBean user, boolean fromReg) {
        //保存用户信息
        SharedPreferencesUtils.getInstance().putBoolean("easy_u_3_isLogin", true);
        // checkUserRole stores the login flag, the login time and the user before choosing a
        // screen, so the next screen can read them.
        SharedPreferencesUtils.getInstance().putLong("easy_u_3_lastlogintime", new Date().getTime());
        SharedPreferencesUtils.getInstance().putUser(user);
        //登录时判断城市是否支持
        if (TextUtils.isEmpty(user.getCity()) || fromReg && needCitySelect) { //需要选择城市  注册完成就进入选择页面,不需要入口回显
            //选择城市
            Intent intent = new Intent(this, CitySelectActivity.class);
            // Reached when the user has no city, or just registered while more than one region
            // exists (&& binds before ||). The button is re-enabled because this page stays
            // underneath.
            intent.putExtra("intentAction", CitySelectActivity.ACTION_INITCITY);
            login_bot_sumbit.setEnabled(true);
            startActivity(intent);
        } else {//本地缓存用户的区域ID
            // With a city known, it is cached locally before the user's type decides between role
            // selection and the main screen.
            LocationManager.getLocationManager().updateUserLcaCache(user.getCity());
            // Type 0 opens role selection and keeps this page with submit enabled. Any other type
            // opens MainActivity and closes this page.
            if (user.getType() == 0) { //需要进入身份选择
                startActivity(new Intent(this, RoleActivity.class));
                login_bot_sumbit.setEnabled(true);
            } else {
                Intent mainIntent = new Intent(this, MainActivity.class);
                startActivity(mainIntent);
                finish();
            }
        }
    }

    /**
     * Releases what onCreate and initData registered; skipping either would leave this activity
     * referenced after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        //取消广播注册
        unregisterReceiver(timingReceiver);
    }

    /**
     * Another screen finished the login, so this page closes.
     */
    @Subscribe
    public void getLogindownEvent(LogindownEvent event) {
        //退出登录页面
        finish();
    }

    /**
     * Undoes the submit lock and hides the "redirecting" text, so the user can try again.
     */
    @Subscribe
    public void getLoginStepDownEvent(LoginStepDownEvent event) {
        //登录页面停止登录
        login_bot_sumbit.setEnabled(true);
        login_wait_te.setVisibility(View.GONE);
    }

    /**
     * Filled only by RegistScanEvent. It stays null until a scan and is sent as is by userRegist.
     */
    private String recommonCode; //推荐码
    /**
     * Starts at 10 and only a positive event value replaces it. An event with 0 keeps the earlier
     * value.
     */
    private int registerType = 10;

    /**
     * A scan always switches to register mode, even when the event carries no code; the toast
     * appears only when a code is present.
     */
    @Subscribe
    public void getRegistRecommonCodeEvent(RegistScanEvent event) {
        //从扫一扫跳转而来
        switchRegMode(REG_MODE_REGIST);
        recommonCode = event.getRecommenCode();
        if (event.getRegisterType() > 0) {
            registerType = event.getRegisterType();
        }
        if (!TextUtils.isEmpty(recommonCode)) {
            ToastUtil.showToast(this, "已获取推荐码", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Links a code view to this activity. It supplies the phone text, sends the code, starts the
     * countdown service, and reports whether that countdown's lock is set.
     */
    private class VerycodeFunctionListener implements VerycodeFunctionView.VeryCodeFunction {
        /**
         * Either 10 for the login view or 20 for the register view; it decides the send type, the
         * broadcast code and which lock is read.
         */
        private int requestCode;

        public VerycodeFunctionListener(int requestCode) {
            super();
            this.requestCode = requestCode;
        }

        /**
         * Both views read the same phone field, untrimmed, unlike the trimmed value used on
         * submit.
         */
        @Override
        public String onCodeCall() {
            return login_cen_input_phone.getText().toString();
        }

        /**
         * Only a successful send starts MsgSendTiming, so a failed request starts no countdown and
         * sets no lock.
         */
        @Override
        public void sendCode(String mobile) {
            //登录发送类型20, 注册发送类型10
            int type = 10;
            if (requestCode == REG_MODE_LOGIN) {
                type = 20;
            }
            WebServiceApi.getInstance().userSendVerycode(new WebServiceCallback(requestCode) {
                @Override
                public void OnSuccessData(APIResponse apiResponse, Integer tag) {
                    super.OnSuccessData(apiResponse, tag);
                    //请求发送验证码成功,开始倒计时定时器
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, MsgSendTiming.class);
                    // The countdown code decides which view TimingReceiver updates: 1321 for the
                    // login view and 1323 for the register view.
                    intent.putExtra("requestCode", getVar1() == REG_MODE_LOGIN ? 1321 : 1323);
                    startService(intent);
                }
            }, mobile, type);
        }

        /**
         * Returns the lock flag that TimingReceiver sets for this view's countdown.
         */
        @Override
        public boolean checkLock() {
            return requestCode == REG_MODE_LOGIN ? loginServiceLock : regServiceLock;
        }
    }

}
