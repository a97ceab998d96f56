/*
 * Runs the unlock panel as a small state machine held in step. setStep puts up the tip and buttons
 * of each step, rollStatue feeds the rolling status line, and the meaning of the step button in
 * onClick depends on the step. The Bluetooth way registers bleReceiver for the lock library's
 * broadcasts and arms a timeout, then ends in blueUnlockSuccess or blueUnlockFail. The password
 * way checks GPS, lets the host find a location, then fetches the code from the server. The host
 * sets the callback interface, starts with initScanFunction (or initData then reOpen) and forwards
 * onResume and onDestroy; late callbacks check step, so moving on cancels them.
 */
package com.qx1024.userofeasyhousing.widget.lock;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.location.LocationManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.cytevex.fastble9clive.fastble.BleManager;
import com.cytevex.fastble9clive.main.FreedomUnlock9Live;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.http.WebServiceCallback;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;

import qx1024.customeview.MyTextView;

/**
 * 看房开锁面板。先用蓝牙开锁：搜索门锁、认证、开锁，过程逐条滚动显示；蓝牙开锁失败或未找到门锁时，
 * 可重试或改用密码开锁：开启GPS、定位后向服务器获取开锁密码并展示。结果经 LockUpdateFunction 交给看房页。
 */
public class LockUpdateProcessViewV2 extends RelativeLayout implements View.OnClickListener {

    /**
     * How long the Bluetooth unlock may take, from the search to the lock's answer.
     */
    private static final long BLUE_UNLOCK_TIMEOUT = 20 * 1000;

    /**
     * Only compared with step for equality; the numbers are never ordered or shown.
     */
    private static final int STEP_IDLE = 0;
    private static final int STEP_BLUE_OFF = 10;
    private static final int STEP_BLUE_UNLOCKING = 20;
    private static final int STEP_BLUE_FAIL = 30;
    private static final int STEP_GPS_OFF = 40;
    private static final int STEP_LOCATING = 50;
    private static final int STEP_PASSWORD_LOADING = 60;
    private static final int STEP_PASSWORD = 70;
    private static final int STEP_SUCCESS = 80;

    private View lock_update_bg;
    private LockStatueRollingView lock_process_statue;
    private MyTextView lock_process_password, lock_process_tips, lock_process_step, lock_process_pwdunlock;

    private AnimatorSet mQuickInAnim;
    private AnimatorSet mQuickOutAnim;
    /**
     * True while either animation runs; callUp and callDown drop any call made meanwhile.
     */
    private boolean animRunning;

    private LockUpdateFunction lockUpdateFunction;
    /**
     * Sent to the lock library for the Bluetooth attempt and to the server for the password.
     */
    private String lockCode;
    private int step = STEP_IDLE;
    private String lastStatue;
    /**
     * Tracks whether bleReceiver is registered, because unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    private boolean receiverRegistered;

    public interface LockUpdateFunction {
        /** 蓝牙未开启：前往蓝牙设置 */
        void blueGuid();

        /** GPS未开启：前往定位设置，返回后再调 initPasswordUnlock */
        void gpsGuid();

        /** 开始定位，定位成功后再调 startPaswordUnlock */
        void callLocating();

        /** 蓝牙开锁成功 */
        void blueUnlockSucc();

        /** 用户确认已用密码开门 */
        void passwordConfime();

        /** 开锁密码已展示 */
        void showPassword();

        /** 上报门锁损坏 */
        void reportLockDemage();

        /** 服务器拒绝开锁 */
        void unlockRefuse(String msg);
    }

    public LockUpdateProcessViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.lock_update_process_v2_layout, this, true);
        lock_update_bg = findViewById(R.id.lock_update_bg);
        lock_process_statue = (LockStatueRollingView) findViewById(R.id.lock_process_statue);
        lock_process_password = (MyTextView) findViewById(R.id.lock_process_password);
        lock_process_tips = (MyTextView) findViewById(R.id.lock_process_tips);
        lock_process_step = (MyTextView) findViewById(R.id.lock_process_step);
        lock_process_pwdunlock = (MyTextView) findViewById(R.id.lock_process_pwdunlock);
        lock_update_bg.setOnClickListener(this);
        lock_process_step.setOnClickListener(this);
        lock_process_pwdunlock.setOnClickListener(this);
        findViewById(R.id.lock_process_report).setOnClickListener(this);
        findViewById(R.id.lock_update_close).setOnClickListener(this);
        initAnim();
    }

    public void setLockUpdateFunction(LockUpdateFunction lockUpdateFunction) {
        this.lockUpdateFunction = lockUpdateFunction;
    }

    private void initAnim() {
        mQuickInAnim = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.mine_gym_sel_in);
        mQuickOutAnim = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.mine_gym_sel_out);
        mQuickInAnim.setTarget(lock_update_bg);
        mQuickOutAnim.setTarget(lock_update_bg);
        mQuickInAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animRunning = false;
            }
        });
        mQuickOutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The panel goes GONE only when the out-animation ends, so it stays visible while
                // it slides out.
                LockUpdateProcessViewV2.this.setVisibility(GONE);
                animRunning = false;
            }
        });
    }

    public void callUp() {
        if (!animRunning) {
            setVisibility(VISIBLE);
            mQuickInAnim.start();
        }
    }

    public void callDown() {
        if (!animRunning) {
            mQuickOutAnim.start();
        }
    }

    /**
     * 扫码进入：记下房源与门锁，开始蓝牙开锁.
     */
    public void initScanFunction(HouseBean houseBean, String lockCode) {
        initData(houseBean, lockCode);
        startBlueUnlock();
    }

    /**
     * 恢复看房：只记下门锁，待 reOpen 时开锁.
     */
    public void initData(HouseBean houseBean, String lockCode) {
        this.lockCode = lockCode;
    }

    /**
     * 重新开锁，从蓝牙开锁开始.
     */
    public void reOpen() {
        startBlueUnlock();
    }

    private void startBlueUnlock() {
        // Clears the timeout and receiver of any earlier attempt first, so a retry never registers
        // twice and no old timer can end the new attempt.
        stopBlueUnlock();
        Activity activity = getActivity();
        BleManager.getInstance().init(activity.getApplication());
        if (!BleManager.getInstance().isSupportBle()) {
            // Without Bluetooth LE support the panel goes straight to the password way.
            initPasswordUnlock();
            return;
        }
        if (!BleManager.getInstance().isBlueEnable()) {
            // The password button is offered here as well; 去开启 sends the host to the Bluetooth
            // settings, and onResume restarts the attempt on return.
            setStep(STEP_BLUE_OFF, "蓝牙未开启，请先开启蓝牙再开锁", "去开启", true);
            return;
        }
        setStep(STEP_BLUE_UNLOCKING, "请靠近门锁，正在为您开锁", null, false);
        rollStatue("正在搜索门锁...");
        // Registered before the command starts, so the library's first progress broadcasts reach
        // the receiver.
        activity.registerReceiver(bleReceiver, FreedomUnlock9Live.makeGattUpdateIntentFilter());
        receiverRegistered = true;
        // If no success or failure broadcast arrives within the limit, blueTimeout ends the
        // attempt as a lock that was not found.
        postDelayed(blueTimeout, BLUE_UNLOCK_TIMEOUT);
        FreedomUnlock9Live.getInstance().bleAutoCommond(activity, lockCode, new FreedomUnlock9Live.OnCommondListener() {
            @Override
            public void authSuccess(byte[] deviceId, byte[] systemKey) {
                // The unlock command goes out only while this attempt is still running; after a
                // failure, a timeout or onDestroy, the auth result is dropped.
                if (step == STEP_BLUE_UNLOCKING) {
                    FreedomUnlock9Live.getInstance().unlock(getActivity());
                }
            }

            @Override
            public void selfCheckResponse(byte state, boolean isSuc) {
            }
        });
    }

    private final Runnable blueTimeout = new Runnable() {
        @Override
        public void run() {
            if (step == STEP_BLUE_UNLOCKING) {
                blueUnlockFail("未找到门锁");
            }
        }
    };

    private final BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive after the attempt has ended, or that carry no action, are
            // ignored.
            if (step != STEP_BLUE_UNLOCKING || intent.getAction() == null) {
                return;
            }
            // Progress actions only move the status line, success ends the attempt well, and the
            // fail, disconnect and not-activated actions end it as failures with a reason; other
            // actions are ignored.
            switch (intent.getAction()) {
                case FreedomUnlock9Live.ACTION_DEVICES_FOUND:
                    rollStatue("已找到门锁，正在连接");
                    break;
                case FreedomUnlock9Live.ACTION_DEVICES_CONNECT_SUCCESS:
                    rollStatue("门锁连接成功");
                    break;
                case FreedomUnlock9Live.ACTION_DEVICES_AUTHING:
                    rollStatue("正在验证身份");
                    break;
                case FreedomUnlock9Live.ACTION_SYNC_TIME:
                    rollStatue("正在同步门锁时间");
                    break;
                case FreedomUnlock9Live.ACTION_UNLOCKING:
                    rollStatue("正在开锁");
                    break;
                case FreedomUnlock9Live.ACTION_UNLOCK_SUCCESS:
                    blueUnlockSuccess();
                    break;
                case FreedomUnlock9Live.ACTION_UNLOCK_FAIL:
                    blueUnlockFail("门锁拒绝开锁");
                    break;
                case FreedomUnlock9Live.ACTION_DEVICES_CONNECT_FAIL:
                    blueUnlockFail("门锁连接失败");
                    break;
                case FreedomUnlock9Live.ACTION_DEVICES_DISCONNECT:
                    blueUnlockFail("与门锁的连接已断开");
                    break;
                case FreedomUnlock9Live.TIP_PLEASE_DO_ACTIVATE_API:
                case FreedomUnlock9Live.TIP_PLEASE_DO_ACTIVATE_LOCK:
                    blueUnlockFail("门锁尚未激活");
                    break;
            }
        }
    };

    private void blueUnlockSuccess() {
        // Stopped first, so no timeout or broadcast follows the success.
        stopBlueUnlock();
        setStep(STEP_SUCCESS, "门锁已打开，请开门看房，离开时请关好门", null, false);
        rollStatue("开锁成功");
        if (lockUpdateFunction != null) {
            lockUpdateFunction.blueUnlockSucc();
        }
        // After 1.5 s the panel closes itself, unless another step has begun by then.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (step == STEP_SUCCESS) {
                    callDown();
                }
            }
        }, 1500);
    }

    private void blueUnlockFail(String reason) {
        stopBlueUnlock();
        // Unlike success, failure also tears down the library's Bluetooth session before retry or
        // the password way is offered.
        FreedomUnlock9Live.getInstance().bleDestory();
        setStep(STEP_BLUE_FAIL, reason + "，请靠近门锁重试，或使用密码开锁", "重试", true);
        rollStatue("蓝牙开锁失败");
    }

    /**
     * Ends the Bluetooth attempt's timer and broadcasts; the connection itself is left to the lock
     * library.
     */
    private void stopBlueUnlock() {
        removeCallbacks(blueTimeout);
        // The flag is cleared before unregistering, and getActivity must find the same Activity
        // the receiver was registered on.
        if (receiverRegistered) {
            receiverRegistered = false;
            getActivity().unregisterReceiver(bleReceiver);
        }
    }

    /**
     * 密码开锁第一步：需开启GPS，再定位.
     */
    public void initPasswordUnlock() {
        // Also reached from startBlueUnlock and from the password button, so any leftover
        // Bluetooth timer or receiver is stopped.
        stopBlueUnlock();
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as GPS off; the 前往 button then calls gpsGuid, and the
        // host comes back through initPasswordUnlock.
        if (locationManager == null || !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            setStep(STEP_GPS_OFF, getContext().getString(R.string.lock_report_gps), "前往", false);
            return;
        }
        setStep(STEP_LOCATING, getContext().getString(R.string.lock_report_locating), null, false);
        rollStatue("正在定位...");
        if (lockUpdateFunction != null) {
            // No step button is shown while locating; the host must call startPaswordUnlock once
            // it has a position.
            lockUpdateFunction.callLocating();
        }
    }

    /**
     * 定位成功后获取开锁密码.
     */
    public void startPaswordUnlock() {
        setStep(STEP_PASSWORD_LOADING, "正在获取开锁密码", null, false);
        rollStatue("正在获取开锁密码");
        // On data the password is shown. A server error ends at STEP_IDLE with no button and hands
        // the message to the host. A network failure goes back to STEP_LOCATING, whose 重试 button
        // sends the request again.
        WebServiceApi.getInstance().getHusLockPassword(new WebServiceCallback() {
            @Override
            public void OnSuccessData(APIResponse apiResponse, Integer tag) {
                showLockPassword(apiResponse.data.lockPassword);
            }

            @Override
            public void OnErrorData(String msg, int statue, Integer tag) {
                setStep(STEP_IDLE, msg, null, false);
                if (lockUpdateFunction != null) {
                    lockUpdateFunction.unlockRefuse(msg);
                }
            }

            @Override
            public void OnFailureData(String errMsg, Integer tag) {
                setStep(STEP_LOCATING, "获取开锁密码失败，请检查网络后重试", "重试", false);
            }
        }, lockCode);
    }

    private void showLockPassword(String password) {
        setStep(STEP_PASSWORD, "请在门锁键盘输入以上密码，按#号键开门", "我已开门", false);
        rollStatue("开锁密码已获取");
        lock_process_password.setText(password);
        lock_process_password.setVisibility(VISIBLE);
        if (lockUpdateFunction != null) {
            lockUpdateFunction.showPassword();
        }
    }

    /**
     * 从蓝牙设置返回且蓝牙已开启时继续开锁.
     */
    public void onResume() {
        // Restarts only when the panel is showing, is waiting for Bluetooth, and Bluetooth is now
        // on.
        if (step == STEP_BLUE_OFF && getVisibility() == VISIBLE && BleManager.getInstance().isBlueEnable()) {
            startBlueUnlock();
        }
    }

    public void onDestroy() {
        stopBlueUnlock();
        // The library session is torn down only while an attempt runs; after a failure,
        // blueUnlockFail has already done it.
        if (step == STEP_BLUE_UNLOCKING) {
            FreedomUnlock9Live.getInstance().bleDestory();
        }
        // Resetting to STEP_IDLE makes the posted auto-close and any late auth callback do
        // nothing.
        step = STEP_IDLE;
    }

    /**
     * Shows one step: its tip, its button (none when stepText is null) and whether the password
     * way is offered beside it.
     */
    private void setStep(int step, String tips, String stepText, boolean offerPassword) {
        this.step = step;
        lock_process_tips.setText(tips);
        // The password shows only in STEP_PASSWORD, so every other step hides it again.
        lock_process_password.setVisibility(step == STEP_PASSWORD ? VISIBLE : GONE);
        lock_process_step.setVisibility(stepText == null ? GONE : VISIBLE);
        if (stepText != null) {
            lock_process_step.setText(stepText);
        }
        lock_process_pwdunlock.setVisibility(offerPassword ? VISIBLE : GONE);
    }

    private void rollStatue(String statue) {
        // A repeated text is dropped, e.g. two 正在开锁 broadcasts roll the line once.
        if (!statue.equals(lastStatue)) {
            lastStatue = statue;
            lock_process_statue.updateStatue(statue);
        }
    }

    /**
     * The lock library casts its context to an Activity, so the host Activity is found under any
     * wrappers.
     */
    private Activity getActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers until an Activity turns up, as the view may sit in a
        // wrapped context.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lock_update_bg:
                // The background has a click listener that does nothing, which makes it take the
                // taps, so they do not reach views under the panel.
                break;
            case R.id.lock_update_close:
                callDown();
                break;
            case R.id.lock_process_report:
                if (lockUpdateFunction != null) {
                    lockUpdateFunction.reportLockDemage();
                }
                break;
            case R.id.lock_process_pwdunlock:
                initPasswordUnlock();
                break;
            case R.id.lock_process_step:
                TextTagUtils.lockViewEnable(lock_process_step);
                // The one step button means 去开启 when Bluetooth is off, 重试 after a Bluetooth
                // failure, 前往 when GPS is off, 重试 after a failed password request, and 我已开门 once
                // the password shows; other steps hide it.
                if (step == STEP_BLUE_OFF) {
                    if (lockUpdateFunction != null) {
                        lockUpdateFunction.blueGuid();
                    }
                } else if (step == STEP_BLUE_FAIL) {
                    startBlueUnlock();
                } else if (step == STEP_GPS_OFF) {
                    if (lockUpdateFunction != null) {
                        lockUpdateFunction.gpsGuid();
                    }
                } else if (step == STEP_LOCATING) {
                    startPaswordUnlock();
                } else if (step == STEP_PASSWORD) {
                    if (lockUpdateFunction != null) {
                        lockUpdateFunction.passwordConfime();
                    }
                    // The panel slides out after the host hears the confirmation.
                    callDown();
                }
                break;
        }
    }
}
