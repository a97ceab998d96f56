/*
 * Runs a step-by-step check in an animated overlay and records the current step in progress: 10
 * means a permission is missing, 20 means GPS is off, 30 means locating, and 40 means the nearby
 * check failed. Each step sets a message and a button label through resetDisplayTips, and a tap on
 * that button advances or retries the step. callUp shows the overlay and starts the check.
 * callDown plays the out-animation, which resets progress, cancels the GPS polling timer and hides
 * the view at its end. The host supplies LockReportFunction to request permissions and start
 * locating. When the host calls locationUpdate, the view asks checkNearBy whether to close or move
 * to step 40.
 */
package com.qx1024.userofeasyhousing.widget.lock;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.devio.takephoto.uitl.ILog;

import qx1024.customeview.MyTextView;

public class LockReportCheckView extends RelativeLayout implements View.OnClickListener{
    private Context mContext;

    private View lock_update_bg;
    private MyTextView lock_update_content;
    private MyTextView lock_update_step;

    private AnimatorSet mQuickInAnim;
    private AnimatorSet mQuickOutAnim;

    /**
     * True from the start to the end of either animator; callUp and callDown do nothing while it
     * is set.
     */
    private boolean animRunning;

    /**
     * Polls the GPS state on its own thread after the user is sent to the location settings.
     */
    private Timer gpsCheckTimer;
    private TimerTask gpsTimerTask;
    private LockReportFunction lockReportFunction;

    /**
     * 0 while idle; otherwise one of 10, 20, 30 or 40, which are also the keys of both maps below.
     */
    private int progress = 0;
    /**
     * Maps a step to a string resource. The entry for 10 is not used for display, because
     * resetDisplayTips builds that text itself.
     */
    private Map<Integer,Integer> tipsContentMap = new HashMap<>();
    private Map<Integer,String> tipsStepMap = new HashMap<>();

    public LockReportCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.lock_report_check_view_layout,this,true);
        lock_update_bg = findViewById(R.id.lock_update_bg);
        lock_update_content = (MyTextView) findViewById(R.id.lock_update_content);
        lock_update_step = (MyTextView) findViewById(R.id.lock_update_step);
        findViewById(R.id.lock_update_contentll).setOnClickListener(LockReportCheckView.this);
        findViewById(R.id.lock_update_close).setOnClickListener(LockReportCheckView.this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextRollingVew);
        if (typedArray!=null){
            typedArray.recycle();
        }
        lock_update_step.setOnClickListener(LockReportCheckView.this);
        lock_update_bg.setOnClickListener(LockReportCheckView.this);
        initAnim();
        initMap();

    }

    private void initMap() {
        // Keys must match the progress values set in startProgress and locationUpdate.
        tipsContentMap.put(10,R.string.lock_report_permiss);
        tipsContentMap.put(20,R.string.lock_report_gps);
        tipsContentMap.put(30,R.string.lock_report_locating);
        tipsContentMap.put(40,R.string.lock_report_checkfail);
        tipsStepMap.put(10,"继续");
        tipsStepMap.put(20,"前往");
        tipsStepMap.put(30,"正在定位...");
        tipsStepMap.put(40,"重试");
    }

    private void initAnim(){
        // Both animators drive lock_update_bg.
        mQuickInAnim = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.mine_gym_sel_in);
        mQuickOutAnim = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.mine_gym_sel_out);
        mQuickInAnim.setTarget(lock_update_bg);
        mQuickOutAnim.setTarget(lock_update_bg);
        mQuickInAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animRunning = false;
            }
        });
        mQuickOutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Resetting progress and cancelling the timer at the start of dismissal stops a
                // pending GPS poll from restarting the check. It also makes locationUpdate ignore
                // late location fixes.
                progress = 0;
                clearCheckTimer();
                animRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hidden only after the out-animation ends, so the exit stays visible.
                LockReportCheckView.this.setVisibility(GONE);
                animRunning = false;
            }
        });
    }

    /**
     * Ignored while an animation runs. Otherwise the check restarts from the first failing step.
     */
    public void callUp(){
        if (!animRunning){
            setVisibility(VISIBLE);
            mQuickInAnim.start();
            startProgress();
        }
    }

    /**
     * Re-runs the check without animation, for example after the host has handled a permission
     * request.
     */
    public void resumePerMissionCheck(){
        startProgress();
    }



    /**
     * Tests the conditions in order and stops at the first one that fails. Example: all
     * permissions granted but GPS off gives progress 20, which then waits for a button tap.
     */
    private void startProgress() {
        //handle progress
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        // Any one of the three denied permissions selects step 10.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED
                || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED
                || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED
                ){
            progress=10;
            resetDisplayTips();

            if (lockReportFunction!=null){
                lockReportFunction.handlePermissions();
            }

        }
        else if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            progress=20;
            resetDisplayTips();
        }
        else {
            ILog.e6("2 启动定位");
            progress=30;
            resetDisplayTips();

            if (lockReportFunction!=null){
                // Locating starts only when every earlier check passes; the result comes back
                // through locationUpdate.
                lockReportFunction.startLocation();
            }
        }
    }

    /**
     * Polls every 500 ms, starting after 500 ms, until GPS is enabled, then stops and re-runs the
     * check on the UI thread. The poll itself runs on the Timer's thread.
     */
    private void startGpsCheckTimer(){
        // Clearing first makes repeated taps replace the timer rather than leave two polling.
        clearCheckTimer();
        gpsCheckTimer = new Timer();
        gpsTimerTask = new TimerTask() {
            @Override
            public void run() {
                LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                    // Cancels from within its own task, which runs at most once after this.
                    // startProgress is posted to the view's thread because it updates views.
                    clearCheckTimer();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            startProgress();
                        }
                    });
                }
            }
        };
        gpsCheckTimer.schedule(gpsTimerTask,500,500);
    }

    private void clearCheckTimer(){
        // Fields are nulled, so repeated calls are no-ops.
        if (gpsCheckTimer!=null){
            gpsCheckTimer.cancel();
            gpsCheckTimer=null;
        }
        if (gpsTimerTask!=null){
            gpsTimerTask.cancel();
            gpsTimerTask=null;
        }
    }

    /**
     * Acts only at step 30 while the overlay is visible. A true result from checkNearBy closes the
     * overlay; false moves to step 40, whose button re-runs startProgress.
     */
    public void locationUpdate(){
        ILog.e6("2 - locationUpdate progress :"+progress);
        if (progress!=30||getVisibility()!=VISIBLE){
            return;
        }
        if (lockReportFunction!=null){
            boolean success =lockReportFunction.checkNearBy();
            if (success){
                callDown();
            }else {
                progress=40;
                resetDisplayTips();
            }
        }
    }



    public void setLockReportFunction(LockReportFunction lockReportFunction) {
        this.lockReportFunction = lockReportFunction;
    }

    private void resetDisplayTips() {
        // The placeholder "****" is replaced with a phrase for the first denied permission,
        // checked in the same order as startProgress. If none is denied by now, the placeholder
        // stays.
        if (progress==10){
            String tips= getContext().getString(R.string.lock_report_permiss);
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                tips=tips.replace("****","位置服务");
            }else if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                tips=tips.replace("****","拍照功能");
            }else if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                tips=tips.replace("****","存储功能");
            }
            lock_update_content.setText(tips);
        }else {
            lock_update_content.setText(tipsContentMap.get(progress));
        }
        lock_update_step.setText(tipsStepMap.get(progress));
    }

    /**
     * Also ignored while the in-animation is still running; forceCallDown covers that case.
     */
    public void callDown(){
        if (!animRunning){
            mQuickOutAnim.start();
        }
    }

    /**
     * Cancelling the in-animation fires its end callback, which clears animRunning. The
     * out-animation then starts whether or not anything was running.
     */
    public void forceCallDown(){
        if (mQuickInAnim.isRunning()){
            mQuickInAnim.cancel();
        }
        mQuickOutAnim.start();
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int l =bottom-top;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops GPS polling when the view leaves the window, so the timer thread does not keep
        // running.
        clearCheckTimer();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lock_update_bg:
            case R.id.lock_update_close:
                callDown();
                break;
            case R.id.lock_update_step:
                TextTagUtils.lockViewEnable(lock_update_step);
                // Step 10 retries the whole check, which asks the host for permissions again if
                // any is still denied.
                if (progress==10){
                    startProgress();
                }else if(progress==20){
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    getContext().startActivity(intent);
                    startGpsCheckTimer();
                } else if (progress==30){
                    //locating;
                    return;
                }else if (progress==40){
                    startProgress();
                }
                break;
        }
    }


    /**
     * startLocation and handlePermissions are called from startProgress. checkNearBy is called
     * from locationUpdate at step 30: true closes the overlay, and false shows step 40.
     */
    public interface LockReportFunction{
        void startLocation();

        void handlePermissions();

        boolean checkNearBy();

    }

}
