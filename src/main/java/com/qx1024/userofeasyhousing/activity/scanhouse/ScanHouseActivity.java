/*
 * Runs one house-viewing session from a phone. It loads the house either by a scanned lock code or
 * by a house id, asks for fine location, hands unlocking to the lock-process view, and then ticks
 * once a second to show elapsed time and warnings while the viewer or the owner files a report
 * with photos. Every web result comes back through OnSuccessData, OnErrorData and onFinishData,
 * keyed by an integer tag. Those handlers share the fields houseBean, lockTimingBean,
 * husLookOpenBean, equipList, datas and lockReport. The isOwner flag from the house response picks
 * the report form: per-item condition text for a viewer, or damaged items plus an estimated loss
 * for the owner.
 */
package com.qx1024.userofeasyhousing.activity.scanhouse;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.add.BaseUploadActivity;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.activity.component.location.LocationService;
import com.qx1024.userofeasyhousing.activity.husdet.ReportHusDemageActivity;
import com.qx1024.userofeasyhousing.activity.mine.MarginOverViewActivity;
import com.qx1024.userofeasyhousing.activity.pay.PayMarginActivity;
import com.qx1024.userofeasyhousing.activity.pic.DragPhotoActivityV2;
import com.qx1024.userofeasyhousing.adapter.DynaImgPubGridAdapter;
import com.qx1024.userofeasyhousing.adapter.MyHusEquipDemageGridAdapter;
import com.qx1024.userofeasyhousing.adapter.ScanHusEquitQuickAdapter;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.HouseEquipDemageBean;
import com.qx1024.userofeasyhousing.bean.HouseEquipResumeBean;
import com.qx1024.userofeasyhousing.bean.HouseEquipTagBean;
import com.qx1024.userofeasyhousing.bean.HouseEquipUploadTagBean;
import com.qx1024.userofeasyhousing.bean.HusLookOpenBean;
import com.qx1024.userofeasyhousing.bean.ImageBean;
import com.qx1024.userofeasyhousing.bean.LockTimingBean;
import com.qx1024.userofeasyhousing.bean.RankPriceBean;
import com.qx1024.userofeasyhousing.bean.TextPlayBean;
import com.qx1024.userofeasyhousing.constant.Constant;
import com.qx1024.userofeasyhousing.event.AMapLocationSuccEvent;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.http.WebServiceCallback;
import com.qx1024.userofeasyhousing.util.dateutils.DateUtils;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;
import com.qx1024.userofeasyhousing.util.image.ImageUtils;
import com.qx1024.userofeasyhousing.util.location.LocationManager;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;
import com.qx1024.userofeasyhousing.widget.add.HusUploadProcessView;
import com.qx1024.userofeasyhousing.widget.husdescribe.HusConditionItemView;
import com.qx1024.userofeasyhousing.widget.lock.LockUpdateProcessViewV2;
import com.qx1024.userofeasyhousing.widget.lock.LookMarginConfirmView;
import com.qx1024.userofeasyhousing.widget.lock.OwnerConfirmLockLimitView;
import com.qx1024.userofeasyhousing.widget.text.TextRollingVew;
import com.cytevex.fastble9clive.main.CryptoUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import qx1024.customeview.MyEditText;
import qx1024.customeview.MyTextView;

/**
 * 看房操作
 */

public class ScanHouseActivity extends BaseUploadActivity {

    /**
     * 二维码扫描
     */
    public static final int INTENT_INITSCAN = 0X0a;
    /**
     * 自动化重启
     */
    public static final int INTENT_RESUMESCAN = 0X14;

    /**
     * 扫码操作
     */
    public static final int ACTION_TYPE_QR = 0X0a;
    /**
     * 自动化操作
     */
    public static final int ACTION_TYPE_STEP = 0X14;

    /**
     * 高德定位更新
     */
    private static final int SCAN_HOUSE_LOCATION_AUTO = 1023;
    /**
     * gps重新开启
     */
    private static final int SCAN_HOUSE_LOCATION_REOPEN = 1024;

    private GridView scan_hus_grid;
    private LinearLayout scan_hus_condition_child;
    private TextRollingVew scan_hus_buy, scan_hus_sell;
    private MyTextView scan_hus_finish;
    private LinearLayout scan_hus_msgll, scan_hus_timmingll, scan_hus_husequipll, scan_hus_report_sumbit,
            scan_hus_functionll;
    private MyTextView scan_hus_title, scan_hus_layout, scan_hus_area;
    private HusUploadProcessView hus_report_process;
    private MyEditText scan_hus_report_input;
    private LockUpdateProcessViewV2 scan_lock_process;
    private MyTextView hus_scan_time, hus_scan_warm;
    private LinearLayout hus_scan_reopen, scan_hus_dmgprice;
    private OwnerConfirmLockLimitView hus_owner_confirm;
    private LookMarginConfirmView hus_owner_margintips;
    private MyEditText scan_hus_dmginput;
    /**
     * 看房状态展示
     */
    private HusConditionItemView scan_hus_condition;
    /**
     * 展示房源损坏
     */
    private GridView scan_husmyequip_grid;
    /**
     * 展示各类型report
     */
    private RecyclerView scan_hus_condition_recy;
    /**
     * The picture adapter draws datas. Both equipment adapters draw the same equipList, so any
     * edit to a list must be followed by a notify call on the adapter showing it.
     */
    private DynaImgPubGridAdapter pubGridAdapter;
    private MyHusEquipDemageGridAdapter demageGridAdapter;
    private ScanHusEquitQuickAdapter equitQuickAdapter;

    /**
     * 扫码进入，设备id
     */
    private String preferCode;
    /**
     * 扫码锁id
     */
    private String lockCode;
    /**
     * 操作动作；10：扫码操作；20：按房源id获取
     */
    private int actionScanType;
    /**
     * 扫码入口，默认scanEntran=1
     */
    private int scanEntran = 1;


    /**
     * Read in initData from the "intentAction" extra, defaulting to INTENT_INITSCAN. It picks a
     * fresh load or a resume in initInstanceStatue, and a fresh unlock flow or restored report
     * views in initHouseLook.
     */
    private int intentAction;
    /**
     * 看房房源
     */
    private HouseBean houseBean;
    /**
     * Filled from the intent, then from lockTimingBean on resume, then overwritten by the id of
     * the loaded house. Every report, finish, lock-time and unlock notification call sends it.
     */
    private int houseId;
    /**
     * Only cleared and refilled in place, except in the null case during restore. This keeps both
     * equipment adapters pointing at the same list object.
     */
    private List<HouseEquipTagBean> equipList = new ArrayList<>();
    /**
     * 图片最大数量，由服务器配置
     */
    private int maxPicSize = 3;
    /**
     * 图片展示数据源
     */
    private List<ImageBean> datas = new ArrayList<>();
    /**
     * 展示看房损坏说明
     */
    private ArrayList<String> reportList = new ArrayList<>();

    /**
     * These request codes belong to this screen only: the GPS settings return, the
     * camera-plus-storage permission and the gallery storage permission.
     */
    private final int REQUEST_FOR_GPS = 3213;
    private final int REQUEST_CAMER_STORGE_PIC = 2131;
    private final int REQUEST_DCIM_STORGE_PIC = 2132;

    /**
     * A non-null lockTimingBean or husLookOpenBean counts as a running session. It blocks both the
     * toolbar back button and the hardware back key.
     */
    private LockTimingBean lockTimingBean;
    private HusLookOpenBean husLookOpenBean;
    /**
     * Set from the house response in handleHusLookDet. It chooses the owner or the viewer view,
     * the submit path and how saved equipment data is restored.
     */
    private boolean isOwner;

    /**
     * 定时任务，刷新房源状态
     **/
    private TimerTask refreshTimerTask;
    private Timer refreshTimer;

    /**
     * Cancels any earlier poll through initRefreshTimer and then schedules refreshHouseLockStatue
     * every 20 s, first after 20 s. The task runs on the Timer's own background thread, not on the
     * main thread.
     */
    private void startRefreshTask() {
        initRefreshTimer();
        refreshTimerTask = new TimerTask() {
            @Override
            public void run() {
                refreshHouseLockStatue();
            }
        };
        refreshTimer = new Timer();
        //定时20s任务
        refreshTimer.schedule(refreshTimerTask, 20 * 1000, 20 * 1000);
    }


    /**
     * While true, equipment taps, the report wheel, picture add and delete, and submit are all
     * ignored. lockSellerReport and the owner resume branch set it. A viewer resume and tag 70
     * clear it.
     */
    private boolean lockReport = false;

    /**
     * Cancels and nulls both the poll Timer and its task. It does nothing when neither exists, so
     * it can run before scheduling, after a session is found and in onDestroy.
     */
    private void initRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTimerTask != null) {
            refreshTimerTask.cancel();
            refreshTimerTask = null;
        }
    }

    /**
     * Asks the server whether the user is viewing a house right now. lockTimingBean is replaced
     * with a new bean before the open log is checked, so it is non-null after any successful
     * reply. Only when lockOpenLog is present is the bean filled: the equipment list is copied
     * only if it is non-empty, then come saved equipment and report data, then the session
     * resumes.
     */
    private void refreshHouseLockStatue() {
        WebServiceApi.getInstance().isUserScanningHus(new WebServiceCallback() {
            @Override
            public void OnSuccessData(APIResponse apiResponse, Integer tag) {
                super.OnSuccessData(apiResponse, tag);
                lockTimingBean = new LockTimingBean();
                husLookOpenBean = apiResponse.data.lockOpenLog;
                if (null != husLookOpenBean) {
                    lockTimingBean.createData(apiResponse.data);
                    List<HouseEquipTagBean> temp = apiResponse.data.list;
                    if (null != temp && temp.size() > 0) {
                        lockTimingBean.setEquipList(temp);
                    }
                    lockTimingBean.setEquipResumeList(apiResponse.data.userLookEquip);
                    lockTimingBean.setLookReport(apiResponse.data.userLookHouse);
                    resumeLookData(lockTimingBean);
                    // A session has been found and resumed, so the 20 s poll stops here.
                    initRefreshTimer();
                }
            }
        });
    }

    /**
     * 初始化看房状态
     **/
    private void initInstanceStatue(Bundle savedInstanceState) {
        // A null bundle means a fresh launch that reads its input from the intent. Otherwise the
        // screen is being rebuilt and the timing state comes from the saved bundle.
        if (null == savedInstanceState) {
            System.out.println("initInstanceStatue savedInstanceState");
            // INTENT_INITSCAN and INTENT_RESUMESCAN are 10 and 20. A value that is neither falls
            // through the switch and loads nothing.
            switch (intentAction) {
                case INTENT_INITSCAN:
                    preferCode = getIntent().getStringExtra("code");
                    houseBean = (HouseBean) getIntent().getSerializableExtra("houseBean");
                    houseId = getIntent().getIntExtra("houseId", 0);
                    scanEntran = getIntent().getIntExtra("scanEntran", 1);
                    DialogUtil.showDlg("正在获取信息", this);
                    // The "type" extra picks the lookup. 10 looks up by scanned code and entrance,
                    // and 20 by house id. Any other value, including the default 0 when the extra
                    // is missing, shows a dialog that closes the screen on dismiss.
                    actionScanType = getIntent().getIntExtra("type", 0);
                    if (actionScanType == ACTION_TYPE_QR) {
                        WebServiceApi.getInstance().getHusByLockCode(this, preferCode, scanEntran);
                    } else if (actionScanType == ACTION_TYPE_STEP) {
                        WebServiceApi.getInstance().getHusByHouseId(this, houseId);
                    } else {
                        DialogUtil.initHusAddResultDialog(this, "抱歉", "当前未提供可用信息，不可看房", new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finish();
                            }
                        });
                    }
                    break;

                case INTENT_RESUMESCAN:
                    // The resume path gets the timing and open-record beans ready-made from the
                    // launching intent and resumes from them.
                    lockTimingBean = (LockTimingBean) getIntent().getSerializableExtra("timmingBean");
                    husLookOpenBean = (HusLookOpenBean) getIntent().getSerializableExtra("openBean");
                    resumeLookData(lockTimingBean);

                    break;
            }
        } else {
            // Only the timing and open-record beans are read here, during onCreate. The equipment
            // list, pictures, owner flag and house are read later in onRestoreInstanceState.
            lockTimingBean = (LockTimingBean) savedInstanceState.get("timmingBean");
            husLookOpenBean = (HusLookOpenBean) savedInstanceState.get("openBean");
            if (null != lockTimingBean) {
                resumeLookData(lockTimingBean);
            }
        }
    }

    /**
     * Takes the house id from the timing bean and reloads that house, whose answer arrives in
     * OnSuccessData. It then shows the timer row, paints the elapsed time once right away and
     * starts the one-second ticker.
     */
    private void resumeLookData(LockTimingBean lockTimingBean) {
        houseId = lockTimingBean.getHouseId();
        DialogUtil.showDlg("正在恢复看房状态", this);
        WebServiceApi.getInstance().getHusByHouseId(this, houseId);
        scan_hus_timmingll.setVisibility(View.VISIBLE);
        refreshLockTiming();
        startTimerRunning();
    }

    /**
     * Runs after initInstanceStatue inside onCreate. The picture limit from system config replaces
     * the default of 3 before the adapter is given it.
     */
    private void initAdapter() {
        //初始化图片数量
        maxPicSize = SharedPreferencesUtils.getInstance().getSysCofig().getLookImgNum();
        pubGridAdapter = new DynaImgPubGridAdapter(this, new OnGridFunctionListener(), datas);
        pubGridAdapter.setMaxCount(maxPicSize);
        scan_hus_grid.setAdapter(pubGridAdapter);

        equipList.clear();
        equitQuickAdapter = new ScanHusEquitQuickAdapter(equipList);
        //家具列表
        scan_hus_condition_recy.setLayoutManager(new LinearLayoutManager(this));
        scan_hus_condition_recy.setHasFixedSize(true);
        scan_hus_condition_recy.setNestedScrollingEnabled(false);
        scan_hus_condition_recy.setAdapter(equitQuickAdapter);
        // Tapping an equipment row opens a wheel over reportList. The chosen text is stored on
        // that item, and only that row is rebound, using the "onlyReport" payload.
        equitQuickAdapter.setConditionFunction(new ScanHusEquitQuickAdapter.ConditionFunction() {
            @Override
            public void active(final int item) {
                if (!lockReport) {
                    DialogUtil.showWheelDlg(ScanHouseActivity.this, reportList, new DialogUtil.onClickListener() {
                        @Override
                        public void click(int position) {
                            equipList.get(item).setReport(reportList.get(position));
                            equitQuickAdapter.notifyItemChanged(item, "onlyReport");
                        }
                    });
                }
            }
        });

        //房主报告家电损坏
        demageGridAdapter = new MyHusEquipDemageGridAdapter(this, equipList);
        // Owner grid: a tap flips isDamage between 0 and 1. Any value other than 0 becomes 0, so a
        // stored 2 turns into 0 and not 1.
        demageGridAdapter.setOnItemFaClickListener(new MyHusEquipDemageGridAdapter.OnItemFaClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!lockReport) {
                    equipList.get(position)
                            .setIsDamage(equipList.get(position).getIsDamage() == 0 ? 1 : 0);
                    demageGridAdapter.notifyDataSetChanged();
                }
            }
        });
        scan_husmyequip_grid.setAdapter(demageGridAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. initView binds views before initData attaches callbacks to them, and
        // initInstanceStatue may start network calls and timers. The EventBus registration here is
        // undone in onDestroy.
        super.onCreate(savedInstanceState);
        initStatusBar(this, Color.TRANSPARENT);
        setContentView(R.layout.activity_scan_house);
        initView();
        initData();
        //初始化状态
        initInstanceStatue(savedInstanceState);
        //初始化相关adapter
        initAdapter();
        EventBus.getDefault().register(this);
    }

    /**
     * When an open record exists, the timing is recomputed from it with the device's current time,
     * formatted by DateUtils, so the elapsed time catches up after a pause. The view is then
     * repainted and the ticker restarted.
     */
    @Override
    public void onResume() {
        super.onResume();
        scan_lock_process.onResume();
        //刷新时间
        if (husLookOpenBean != null) {
            lockTimingBean.updateLockOpenData(husLookOpenBean, DateUtils.dateToFullString(new Date()));
            refreshLockTiming();
            startTimerRunning();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys "timmingBean" and "openBean" are read back in initInstanceStatue. The other
        // keys are read in onRestoreInstanceState. The list casts succeed because both fields hold
        // ArrayList instances.
        System.out.println("onSaveInstanceState savedInstanceState");
        // 保存数据
        super.onSaveInstanceState(outState);
        outState.putSerializable("equipList", (Serializable) equipList);
        outState.putBoolean("isOwner", isOwner);
        outState.putSerializable("houseBean", houseBean);
        outState.putSerializable("datas", (Serializable) datas);
        outState.putSerializable("timmingBean", lockTimingBean);
        outState.putSerializable("openBean", husLookOpenBean);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this after onCreate, so the adapters already exist. The lists are refilled
        // in place so those adapters still point at them.
        System.out.println("onRestoreInstanceState savedInstanceState");
        // 重新初始化
        super.onRestoreInstanceState(savedInstanceState);
        if (null != savedInstanceState) {
            List<HouseEquipTagBean> temp1 = (List<HouseEquipTagBean>) savedInstanceState.getSerializable("equipList");
            if (null != temp1) {
                if (null == equipList) equipList = new ArrayList<>();
                equipList.clear();
                equipList.addAll(temp1);
                demageGridAdapter.notifyDataSetChanged();
            }
            isOwner = savedInstanceState.getBoolean("isOwner");
            houseBean = (HouseBean) savedInstanceState.getSerializable("houseBean");

            List<ImageBean> temp2 = (List<ImageBean>) savedInstanceState.getSerializable("datas");
            if (null != temp2) {
                if (null == datas) datas = new ArrayList<>();
                datas.clear();
                datas.addAll(temp2);
                pubGridAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Passes upload progress from the base class to the report overlay, if it is bound.
     */
    @Override
    protected void callProcess(int current, int total) {
        super.callProcess(current, total);
        if (null != hus_report_process) {
            hus_report_process.resetProcess(current, total);
        }
    }

    /**
     * Hides the report overlay once the base class reports the upload result, whether it succeeded
     * or failed.
     */
    @Override
    protected void callResult(boolean success) {
        super.callResult(success);
        if (null != hus_report_process) {
            hus_report_process.callDown();
        }
    }

    /**
     * Links the condition header's expand and collapse to the visibility of its child panel.
     */
    private class ConditionClickListener implements HusConditionItemView.ConditionClickListener {
        @Override
        public void active() {
            setConditionClicdExpand(true);
        }

        @Override
        public void dismiss() {
            setConditionClicdExpand(false);
        }
    }

    private void setConditionClicdExpand(boolean expand) {
        scan_hus_condition_child.setVisibility(expand ? View.VISIBLE : View.GONE);
    }

    /**
     * 判断是否有权限
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked. For the camera request, CAMERA is listed first, so
        // it alone decides.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Camera grant: one photo is taken. Gallery grant: the free slots are maxPicSize minus
        // datas.size(); with a limit of 3 and 1 picked that gives 2. No picker opens when no slots
        // are free.
        switch (requestCode) {
            case REQUEST_CAMER_STORGE_PIC:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ImageUtils.selectPhoto(false, 1, getTakePhoto());
                } else {
                    System.out.println("获取失败");
                }
                break;
            case REQUEST_DCIM_STORGE_PIC:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    int size = maxPicSize - datas.size();
                    if (size > 0) {
                        ImageUtils.selectPhoto(true, size, getTakePhoto());
                    }
                } else {
                    System.out.println("获取失败");
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the return from the location settings screen is handled. Password unlock is set up
        // again whatever the result code, because the user may or may not have turned GPS on.
        switch (requestCode) {
            case REQUEST_FOR_GPS:
                scan_lock_process.initPasswordUnlock();
                break;
        }
    }

    /**
     * Adds compressed image paths up to the free slots and drops the rest. With a limit of 3, 2
     * already held and 4 returned, the limit is 1 and only the first image is kept. The grid is
     * redrawn even when nothing was added.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        int size = datas.size();
        int limit = maxPicSize - size;
        if (limit > 0) {
            ArrayList<TImage> imgs = result.getImages();
            if (imgs.size() > limit) {
                // subList is copied into a new ArrayList, so the loop below reads a separate list.
                imgs = new ArrayList<>(imgs.subList(0, limit));
            }
            for (int i = 0; i < imgs.size(); i++) {
                ImageBean data = new ImageBean(imgs.get(i).getCompressPath());
                datas.add(data);
            }
        }
        pubGridAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The toolbar back is ignored while the owner's extension prompt is showing or
                // while a session exists.
                if (null != hus_owner_confirm &&
                        hus_owner_confirm.getVisibility() == View.VISIBLE) return;
                if (null != husLookOpenBean || null != lockTimingBean) return;
                onBackPressed();
                break;
            case R.id.hus_scan_reopen:
                // Reopening needs fine location. The same reopen also runs from
                // onPermissionsResult when the grant arrives through the result path.
                requestPermissionUp(Manifest.permission.ACCESS_FINE_LOCATION,
                        SCAN_HOUSE_LOCATION_REOPEN, new RequestCallback() {
                            @Override
                            public void permissionGet() {
                                scan_lock_process.callUp();
                                scan_lock_process.reOpen();
                            }
                        });
                break;
            case R.id.scan_hus_report_sumbit:
                //报告已锁定时不可再提交
                if (lockReport) break;
                // The open record supplies the log id and start time sent with either report, so
                // nothing is sent until it exists.
                if (null == husLookOpenBean) {
                    ToastUtil.showToast(this, "请等候数据加载完成", Toast.LENGTH_SHORT);
                    break;
                }
                final String describe = scan_hus_report_input.getText().toString().trim();
                // taskList belongs to the base upload class. It is cleared so tasks from an
                // earlier submit are not queued again.
                taskList.clear();
                TextTagUtils.lockViewEnable(scan_hus_report_sumbit, 700);
                // Viewer path. Every equipment item must carry a condition text, and the JSON of
                // all items is built before any upload starts.
                if (!isOwner) {
                    //房客提交
                    if (checkEquipAccess()) {
                        scan_hus_report_sumbit.setEnabled(false);
                        final String equipList = getEquipReportList();
                        // With pictures, startTaskUpload uploads them first, with progress
                        // starting at 1 of N. The report is sent in the finish callback, using the
                        // uploaded addresses from getPostImgs(). Without pictures, the report is
                        // sent at once behind a blank loading dialog.
                        if (datas != null && datas.size() > 0) {
                            // Too many pictures: submit is enabled again and nothing is sent.
                            if (datas.size() > maxPicSize) {
                                DialogUtil.initOnlyTipsDialog(this, "抱歉", "最多允许上传" + maxPicSize + "张图片，请删除过多的图片");
                                scan_hus_report_sumbit.setEnabled(true);
                                break;
                            }
                            addMulitTask(datas, "userImgs");
                            hus_report_process.callUp();
                            picTotalSiz = datas.size();
                            picCurrent = 1;
                            callProcess(picCurrent, picTotalSiz);
                            startTaskUpload(new FinishUploadCallback() {
                                @Override
                                public void finishUpload() {
                                    WebServiceApi.getInstance().reportHusDemage(ScanHouseActivity.this, houseId,
                                            husLookOpenBean.getId(), describe, husLookOpenBean.getStartTime(),
                                            getPostImgs(), equipList);
                                }
                            });
                        } else {
                            DialogUtil.showDlg("", this);
                            WebServiceApi.getInstance().reportHusDemage(this, houseId,
                                    husLookOpenBean.getId(), describe, husLookOpenBean.getStartTime(),
                                    getPostImgs(), equipList);
                        }
                    } else {
                        DialogUtil.initOnlyTipsDialog(ScanHouseActivity.this, "抱歉", "当前还有家具未确认损毁状况，请确认");
                    }
                    // The viewer path always leaves the switch here, so the code below runs only
                    // for owners.
                    break;
                }


                // Owner price: an empty field gives 0. Text that does not parse, such as "1.2.3",
                // also gives 0 and resets the field to "0".
                double price;
                String priceStr = scan_hus_dmginput.getText().toString();
                if (TextUtils.isEmpty(priceStr)) {
                    price = 0d;
                } else {
                    try {
                        price = Double.valueOf(priceStr);
                    } catch (Exception e) {
                        price = 0d;
                        scan_hus_dmginput.setText("0");
                    }
                }

                // Only items marked damaged go into this JSON. Gson writes an empty list as "[]".
                final String equipList = getDemageReportList();
                // An owner report must carry at least one photo.
                if (datas == null || datas.size() == 0) {
                    DialogUtil.initOnlyTipsDialog(this, "抱歉", "若要报告房屋状况，请上传房屋状况照片");
                    break;
                } else {
                    if (datas.size() > maxPicSize) {
                        DialogUtil.initOnlyTipsDialog(this, "抱歉", "最多允许上传" + maxPicSize + "张图片，请删除过多的图片");
                        break;
                    }

                    //家具有破损，需填写预估损失
                    if (!TextUtils.isEmpty(equipList) && !TextUtils.equals(equipList, "[]") && price <= 0) {
                        DialogUtil.initOnlyTipsDialog(this, "抱歉", "当前若有房屋家电损毁，请填写预估损失");
                        break;
                    }

                    if (datas != null && datas.size() > 0) {
                        addMulitTask(datas, "userImgs");
                        hus_report_process.callUp();
                        picTotalSiz = datas.size();
                        picCurrent = 1;
                        callProcess(picCurrent, picTotalSiz);
                        // The parsed price is copied to a final local so the anonymous upload
                        // callback can use it.
                        final double finalPrice = price;
                        startTaskUpload(new FinishUploadCallback() {
                            @Override
                            public void finishUpload() {
                                WebServiceApi.getInstance().reportSellDemage(ScanHouseActivity.this, houseId, husLookOpenBean.getId(),
                                        husLookOpenBean.getStartTime(), getPostImgs(), equipList, finalPrice, describe);
                            }
                        });
                    } else {
                        DialogUtil.showDlg("", this);
                        WebServiceApi.getInstance().reportSellDemage(this, houseId, husLookOpenBean.getId(),
                                husLookOpenBean.getStartTime(), getPostImgs(), equipList, price, describe);
                    }
                }
                break;
            case R.id.scan_hus_finish:
                // The finish button is disabled against double taps. onFinishData enables it again
                // for tag 71 when the status is not 0.
                scan_hus_finish.setEnabled(false);
                DialogUtil.showDlg("", this);
                WebServiceApi.getInstance().finishScanHus(this, houseId, lockCode);
                break;
        }
    }

    /**
     * Maps every equipment item through createUploadItem and serializes the result as a JSON
     * array. It falls back to "[]" if serialization yields empty text.
     */
    private String getEquipReportList() {
        List<HouseEquipUploadTagBean> temp = new ArrayList<>();
        for (HouseEquipTagBean item : equipList) {
            temp.add(item.createUploadItem());
        }
        String report = new Gson().toJson(temp);
        if (TextUtils.isEmpty(report)) {
            report = "[]";
        }
        return report;
    }

    /**
     * Keeps only items whose isDamage is exactly 1 and serializes them through createDemageItem.
     */
    private String getDemageReportList() {
        List<HouseEquipDemageBean> temp = new ArrayList<>();
        for (HouseEquipTagBean item : equipList) {
            if (item.getIsDamage() == 1) {
                temp.add(item.createDemageItem());
            }
        }
        String report = new Gson().toJson(temp);
        if (TextUtils.isEmpty(report)) {
            report = "[]";
        }
        return report;
    }

    /**
     * Returns false at the first item with an empty report text. An empty equipment list returns
     * true.
     */
    private boolean checkEquipAccess() {
        boolean access = true;
        for (HouseEquipTagBean item : equipList) {
            if (TextUtils.isEmpty(item.getReport())) {
                access = false;
                break;
            }
        }
        return access;
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        switch (tag) {
            // Both tags carry house details and go through the same handler.
            case 65:
            case 66:
                handleHusLookDet(apiResponse);
                break;
            case 68://查看开锁状态是否正常，异常则退出
                // Leaves the screen when the server has no open record or its id is not positive.
                HusLookOpenBean openBean = apiResponse.data.lockOpenLog;
                if (null == openBean || openBean.getId() <= 0) {
                    finish();
                }
                break;
            // A new session starts here. Timing is built fresh from the response, the open record
            // is read from data.lockOpen rather than lockOpenLog, and the ticker restarts.
            case 69:
                scan_hus_functionll.setVisibility(View.VISIBLE);
                lockTimingBean = new LockTimingBean();
                husLookOpenBean = apiResponse.data.lockOpen;
                scan_hus_timmingll.setVisibility(View.VISIBLE);
                lockTimingBean.createData(apiResponse.data);
                refreshLockTiming();
                startTimerRunning();
                break;
            case 70:
                // Viewer report accepted. lockReport stays false, so the viewer can still edit and
                // submit again, and the condition header is collapsed.
                lockReport = false;
                scan_hus_condition.setActive(false);
                DialogUtil.initOnlyTipsDialog(this, "成功", "成功提交看房报告");
                break;
            case 72:
                // Owner report accepted. The overlay is hidden and the owner form is locked for
                // the rest of this screen.
                hus_report_process.callDown();
                lockSellerReport();
                DialogUtil.initOnlyTipsDialog(this, "成功", "成功提交看房报告");
                break;
            case 71:
                DialogUtil.initHusAddResultDialog(this, "通知", "您已成功结束看房",
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finish();
                            }
                        });
                break;
            // Replaces the open record and recomputes the timing against the server's nowDate
            // instead of the device clock.
            case 85://刷新状态
                husLookOpenBean = apiResponse.data.lockOpenLog;
                lockTimingBean.updateLockOpenData(husLookOpenBean, apiResponse.data.nowDate);
                refreshLockTiming();
                startTimerRunning();
                break;

        }
    }

    /**
     * Filled once in initData and used by refreshLockTiming for the warning bar.
     */
    private int teBaseBlackColor;
    private int backgrRed, backgrOrange, backgrYellow;

    /**
     * Disables the text and price inputs, hides submit and sets lockReport, so the grids and the
     * wheel ignore taps from then on.
     */
    private void lockSellerReport() {
        scan_hus_report_input.setEnabled(false);
        lockReport = true;
        scan_hus_condition.setActive(false);
        scan_hus_dmginput.setEnabled(false);
        scan_hus_report_sumbit.setEnabled(false);
        scan_hus_report_sumbit.setVisibility(View.GONE);
    }

    /**
     * A one-shot guard: the location is uploaded at most once for each screen instance.
     */
    private boolean locationUploaded = false;

    /**
     * Called on every tick and after each change of session state. It formats the elapsed seconds,
     * may upload the location once, may ask the server about an owner's session, and then paints
     * the warning bar.
     */
    private void refreshLockTiming() {
        long timmer = lockTimingBean.getPastSecs();
        //设置时间
        String timmerText = DateUtils.getLockTimeParse(timmer);
        hus_scan_time.setText(timmerText);
        //高德定位传给后台
        if (lockTimingBean.isOverUploadLocationTime() && !locationUploaded) {
            //高德定位更新
            LatLng mapLocation = LocationManager.getLocationManager().getValidAmapLocation();
            if (null != mapLocation && mapLocation.longitude != 0 && !TextUtils.isEmpty(lockCode)) {
                locationUploaded = true;
                WebServiceApi.getInstance().uploadLocationBefore(this, houseId, lockCode);
            }
        }

        //业主端到时检查看房状态
        if (isOwner && lockTimingBean.needOverCheck()) {
            WebServiceApi.getInstance().isUserScanningHus(this);
        }

        //设置提示（预警、提前结束提醒等）
        if (lockTimingBean.isOverLimit()) {
            hus_scan_warm.setVisibility(View.VISIBLE);
            hus_scan_warm.setTextColor(Color.WHITE);
            hus_scan_warm.setBackgroundColor(backgrRed);
            if (isOwner) {//提示业主是否延长
                // lockLimitConfirmed makes the extension prompt appear only once. onFinishData
                // sets it back to false after a failed tag 85 call, unless lockLimitHandled is
                // set.
                if (!lockLimitConfirmed) {
                    lockLimitConfirmed = true;
                    hus_owner_confirm.initTimeMin(lockTimingBean.getPastMinus());
                    hus_owner_confirm.callUp();
                }
                hus_scan_warm.setText(lockTimingBean.getSellOverLimitText());
            } else {
                hus_scan_warm.setText(lockTimingBean.getBuyOverLimitText());
            }
        } else if (lockTimingBean.isOverEarly()) {
            hus_scan_warm.setVisibility(View.VISIBLE);
            hus_scan_warm.setTextColor(Color.WHITE);
            hus_scan_warm.setBackgroundColor(backgrOrange);
            if (!isOwner) {
                hus_scan_warm.setText(lockTimingBean.getEarlyText());
            } else {
                hus_scan_warm.setText(lockTimingBean.getSellEarlyText());
            }
        } else if (lockTimingBean.isOverWarn()) {
            hus_scan_warm.setVisibility(View.VISIBLE);
            hus_scan_warm.setTextColor(teBaseBlackColor);
            hus_scan_warm.setText(lockTimingBean.getWarnText());
            hus_scan_warm.setBackgroundColor(backgrYellow);
        } else {
            hus_scan_warm.setVisibility(View.GONE);
        }
    }

    /**
     * 定时任务，刷新锁时间
     **/
    private TimerTask timerTask;
    private Timer timer;


    /**
     * Cancels any running ticker so only one is active, then builds a new Timer, because a
     * cancelled java.util.Timer cannot schedule again.
     */
    private void startTimerRunning() {
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }

        if (null != timer) {
            timer.cancel();
            timer = null;
        }

        timer = new Timer();
        timerTask = new TimerTask() {
            // A tick counter held by this task. It starts at 1 and grows by one each second,
            // counting from this restart.
            long temp = 1;

            @Override
            public void run() {
                // Timer threads must not touch views, so each tick posts the update to the main
                // looper. The posted Runnable reads the counter field when it runs.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != lockTimingBean) {
                            lockTimingBean.putTimerRunning(temp);
                            refreshLockTiming();
                        }
                    }
                });
                temp++;
            }
        };
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Stores the house and then checks its lock status. Any status other than 30 shows a dialog
     * that closes the screen, and nothing else is set up.
     */
    private void handleHusLookDet(APIResponse apiResponse) {
        houseBean = apiResponse.data.house;
        if (houseBean.getLockStatus() != 30) {//未安装智能门锁的房源不可看房
            DialogUtil.initHusAddResultDialog(this, "抱歉", "当前房源还未安装智能门锁，暂不可进行看房", new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            return;
        }
        isOwner = apiResponse.data.isOwner;
        houseId = houseBean.getId();
        lockCode = apiResponse.data.lockCode;
        // A non-empty secret from the response replaces the key in CryptoUtil. An empty or missing
        // secret leaves the current key in place.
        String secret = apiResponse.data.secretKey;
        if (!TextUtils.isEmpty(secret)) {
            CryptoUtil.resetSecretKey(secret);
        }
        List<HouseEquipTagBean> temp = apiResponse.data.list;

        // The list is refilled in place, so both equipment adapters see the new items.
        equipList.clear();
        if (null != temp && temp.size() > 0) {
            equipList.addAll(temp);
        }

        //设置equip（是否存在家电损坏）、列表视图设置
        if (isOwner) {
            scan_hus_condition_recy.setVisibility(View.GONE);
            scan_husmyequip_grid.setVisibility(View.VISIBLE);
            scan_hus_dmgprice.setVisibility(View.VISIBLE);
            demageGridAdapter.notifyDataSetChanged();
        } else {
            scan_hus_condition_recy.setVisibility(View.VISIBLE);
            scan_husmyequip_grid.setVisibility(View.GONE);
            scan_hus_dmgprice.setVisibility(View.GONE);
            equitQuickAdapter.notifyDataSetChanged();
        }
        // The session starts only for a house with a positive id, and only after fine location is
        // granted.
        if (null != houseBean && houseBean.getId() > 0) {
            requestPermissionUp(Manifest.permission.ACCESS_FINE_LOCATION, SCAN_HOUSE_LOCATION_AUTO, new RequestCallback() {
                @Override
                public void permissionGet() {
                    initHouseLook(houseBean, lockCode);
                }
            });
        }
    }

    /**
     * Set once the owner extension prompt has been shown. It is cleared again only by a failed tag
     * 85 call.
     */
    private boolean lockLimitConfirmed;
    /**
     * Set by the status 8 error on tag 85. It keeps onFinishData from re-arming the extension
     * prompt.
     */
    private boolean lockLimitHandled = false;

    /**
     * Record whether the user chose to go on in the status 5 and status 7 dialogs. On dismiss the
     * screen closes only if they are still false.
     */
    private boolean lookPriceErrEnsure = false;
    private boolean countPaymentEnsure = false;

    @Override
    public void OnErrorData(String msg, int statue, Integer tag) {
        super.OnErrorData(msg, statue, tag);
        if (tag == 65 || tag == 66) {
            DialogUtil.cancelDlg();
            // Status 5 leads to the margin payment page. Status 7 leads to the margin overview on
            // its buyer role, page 1. Any other status closes the screen after its dialog.
            if (statue == 5) {
                lookPriceErrEnsure = false;
                DialogUtil.DialogForceListener forceListener = new DialogUtil.DialogForceListener() {
                    @Override
                    public void onPositive() {
                        lookPriceErrEnsure = true;
                        // A stored role other than 10 is first switched through userChangeType
                        // with 10 before navigating. The loading dialog is closed in that
                        // callback's onFinishData.
                        int role = SharedPreferencesUtils.getInstance().getInt("easy_u_3_type");
                        if (role != 10) {
                            DialogUtil.showDlg("", ScanHouseActivity.this);
                            WebServiceApi.getInstance().userChangeType(new WebServiceCallback() {
                                @Override
                                public void OnSuccessData(APIResponse apiResponse, Integer tag) {
                                    super.OnSuccessData(apiResponse, tag);
                                    Intent priceIntent = new Intent(ScanHouseActivity.this, PayMarginActivity.class);
                                    priceIntent.putExtra("intentAction", PayMarginActivity.MARGIN_BUYER_LOOK);
                                    PayMarginActivity.checkPasswordForIntent(ScanHouseActivity.this, priceIntent, false);
                                    // Shows the margin tips view with code 10. Its confirm runs
                                    // the house lookup again, and its cancel calls delayFinish.
                                    hus_owner_margintips.callUp(10);
                                }

                                @Override
                                public void onFinishData(Integer tag, int resultType) {
                                    super.onFinishData(tag, resultType);
                                    DialogUtil.cancelDlg();
                                }
                            }, 10);
                        } else {
                            Intent priceIntent = new Intent(ScanHouseActivity.this, PayMarginActivity.class);
                            priceIntent.putExtra("intentAction", PayMarginActivity.MARGIN_BUYER_LOOK);
                            PayMarginActivity.checkPasswordForIntent(ScanHouseActivity.this, priceIntent, false);
                            hus_owner_margintips.callUp(10);
                        }
                    }

                    @Override
                    public void onDissmiss() {
                        if (!lookPriceErrEnsure) finish();
                    }
                };
                DialogUtil.initForceTipsLineDialog(this, "抱歉", msg, "取消", "前往", forceListener);
            } else if (statue == 7) {
                countPaymentEnsure = false;
                DialogUtil.DialogForceListener forceListener = new DialogUtil.DialogForceListener() {
                    @Override
                    public void onPositive() {
                        countPaymentEnsure = true;
                        int role = SharedPreferencesUtils.getInstance().getInt("easy_u_3_type");
                        if (role != 10) {
                            DialogUtil.showDlg("", ScanHouseActivity.this);
                            WebServiceApi.getInstance().userChangeType(new WebServiceCallback(10) {
                                @Override
                                public void OnSuccessData(APIResponse apiResponse, Integer tag) {
                                    super.OnSuccessData(apiResponse, tag);
                                    // This branch also stores the callback's getVar1() value under
                                    // the role key before navigating.
                                    SharedPreferencesUtils.getInstance()
                                            .putInt("easy_u_3_type", getVar1());

                                    Intent intent = new Intent(ScanHouseActivity.this, MarginOverViewActivity.class);
                                    intent.putExtra("intentRole", MarginOverViewActivity.INTENT_ROLE_BUYER);
                                    intent.putExtra("actionPage", 1);
                                    PayMarginActivity.checkPasswordForIntent(ScanHouseActivity.this, intent, false);
                                    hus_owner_margintips.callUp(20);
                                }

                                @Override
                                public void onFinishData(Integer tag, int resultType) {
                                    super.onFinishData(tag, resultType);
                                    DialogUtil.cancelDlg();
                                }
                            }, 10);
                        } else {
                            Intent intent = new Intent(ScanHouseActivity.this, MarginOverViewActivity.class);
                            intent.putExtra("intentRole", MarginOverViewActivity.INTENT_ROLE_BUYER);
                            intent.putExtra("actionPage", 1);
                            PayMarginActivity.checkPasswordForIntent(ScanHouseActivity.this, intent, false);
                            hus_owner_margintips.callUp(20);
                        }
                    }

                    @Override
                    public void onDissmiss() {
                        if (!countPaymentEnsure) finish();
                    }
                };
                DialogUtil.initForceTipsLineDialog(this, "抱歉", msg, "取消", "前往", forceListener);
            } else {
                //退出看房
                DialogUtil.initHusAddResultDialog(this, "抱歉", msg, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
            }
        } else if (tag == 71) {
            //结束看房失败
            DialogInterface.OnDismissListener forceListener;
            // Finish failed. Status 6 closes the screen when the dialog is dismissed, and any
            // other status leaves the screen open.
            if (statue == 6) {
                forceListener = new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                };
            } else {
                forceListener = new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                };
            }
            DialogUtil.initHusAddResultDialog(this, "抱歉", msg, forceListener);
        } else if (tag == 85) {
            // Status 8 marks the limit as handled so the prompt is not re-armed, then closes the
            // screen when the dialog is dismissed.
            if (statue == 8) {
                lockLimitHandled = true;
                DialogUtil.initHusAddResultDialog(this, "抱歉", msg, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Set by the lock view's callLocating. The next location event starts password unlock and
     * clears it, so later events are ignored.
     */
    private boolean updateAmapLocation = false;

    @Subscribe
    public void getAmapLocationSuccEvent(AMapLocationSuccEvent event) {
        if (updateAmapLocation) {
            //定位成功后开始密码开锁
            scan_lock_process.startPaswordUnlock();
            updateAmapLocation = false;
        }
    }

    /**
     * A fresh scan starts the lock panel's unlock flow. A resumed session sets up lock data, shows
     * the report sections at once and restores the earlier report.
     */
    private void initHouseLook(HouseBean houseBean, String lockCode) {
        setHouseDestribe(houseBean);
        if (intentAction == INTENT_INITSCAN) {
            scan_lock_process.callUp();
            scan_lock_process.initScanFunction(houseBean, lockCode);
        } else {
            scan_lock_process.initData(houseBean, lockCode);
            scan_hus_husequipll.setVisibility(View.VISIBLE);
            scan_hus_functionll.setVisibility(View.VISIBLE);
            scan_hus_condition.setActive(true);
            resumeHoseReport();
        }
    }

    /**
     * Appends the saved remark and remote image addresses to datas without clearing it first.
     * Equipment states are restored only when saved equipment entries exist.
     */
    private void resumeHoseReport() {
        //填写文字
        if (null != lockTimingBean.getLookReport()) {
            scan_hus_report_input.setText(lockTimingBean.getLookReport().getRemark());
            List<String> urls = lockTimingBean.getLookReport().getImgs();
            if (null != urls && urls.size() > 0) {
                for (String item : urls) {
                    ImageBean temp = new ImageBean();
                    temp.setPicUrl(item);
                    datas.add(temp);
                }
                pubGridAdapter.notifyDataSetChanged();
            }
        }

        //填写equiplist
        List<HouseEquipResumeBean> equips = lockTimingBean.getEquipResumeList();
        if (null != equips && equips.size() > 0) {
            // Matching is by equipment id. An owner gets every matched item marked damaged. A
            // viewer gets the saved text, and an empty saved text becomes HOUREPORTLIST[0].
            for (HouseEquipTagBean item : equipList) {
                if (isOwner) {
                    for (HouseEquipResumeBean eit : equips) {
                        if (eit.getEquipId() == item.getId()) {
                            item.setIsDamage(1);
                            break;
                        }
                    }
                } else {
                    for (HouseEquipResumeBean eit : equips) {
                        if (eit.getEquipId() == item.getId()) {
                            if (TextUtils.isEmpty(eit.getReport())) {
                                eit.setReport(Constant.HOUREPORTLIST[0]);
                            }
                            item.setReport(eit.getReport());
                            break;
                        }
                    }
                }
            }
            //看房报告触发
            if (!isOwner) {
                scan_hus_dmgprice.setVisibility(View.GONE);
                equitQuickAdapter.notifyDataSetChanged();
                lockReport = false;
            } else {
                scan_hus_dmgprice.setVisibility(View.VISIBLE);
                scan_hus_dmginput.setText(TextTagUtils.clearDoubleDot(lockTimingBean.getLookReport().getPrice() + ""));
                lockReport = true;
                demageGridAdapter.notifyDataSetChanged();
                lockSellerReport();
            }
            scan_hus_condition.setActive(false);
        }

    }

    /**
     * Fills the house summary and shows its section. The area gets the ㎡ suffix after
     * clearDoubleDot.
     */
    private void setHouseDestribe(HouseBean houseBean) {
        scan_hus_msgll.setVisibility(View.VISIBLE);
        scan_hus_title.setText(houseBean.getHouseTitle());
        resetHousePrice(houseBean);
        scan_hus_layout.setText(houseBean.getLayout());
        scan_hus_area.setText(TextTagUtils.clearDoubleDot(houseBean.getArea() + "") + "㎡");
    }

    /**
     * 处理房源价格
     */
    private void resetHousePrice(HouseBean houseBean) {
        // Sell entries are marked by the house's isflag == 1, and buy entries by each item's own
        // effect == 1.
        List<RankPriceBean> sell = houseBean.getSellList();
        List<TextPlayBean> pojoDatas = new ArrayList<>();
        if (null != sell && sell.size() != 0) {
            for (RankPriceBean item : sell) {
                pojoDatas.add(new TextPlayBean(houseBean.getIsflag() == 1, item.getTotal()));
            }
            scan_hus_sell.setVisibility(View.VISIBLE);
            scan_hus_sell.setPojoData(pojoDatas);
        } else {
            scan_hus_sell.setVisibility(View.GONE);
        }

        List<RankPriceBean> buy = houseBean.getBuyList();
        pojoDatas = new ArrayList<>();
        if (null != buy && buy.size() != 0) {
            for (RankPriceBean item : buy) {
                pojoDatas.add(new TextPlayBean(item.getEffect() == 1, item.getTotal()));
            }
            scan_hus_buy.setVisibility(View.VISIBLE);
            scan_hus_buy.setPojoData(pojoDatas);
        } else {
            scan_hus_buy.setVisibility(View.GONE);
        }

        // Fallback when both lists are empty. Sell shows the rounded price with 万, so 123.6
        // becomes "124万", or is hidden when the price is not above 0. Buy shows getBuyPrice when
        // that list is non-empty.
        if ((null == buy || buy.size() == 0) && (null == sell || sell.size() == 0)) {
            if (houseBean.getPrice() <= 0) {
                scan_hus_sell.setVisibility(View.GONE);
            } else {
                scan_hus_sell.setVisibility(View.VISIBLE);
                scan_hus_sell.setOnlyContent(Math.round(houseBean.getPrice()) + "万");
            }
            if (null != houseBean.getBuyPrice() && houseBean.getBuyPrice().size() > 0) {
                scan_hus_buy.setVisibility(View.VISIBLE);
                scan_hus_buy.setData(houseBean.getBuyPrice());
            } else {
                scan_hus_buy.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFinishData(Integer tag, int statueCode) {
        super.onFinishData(tag, statueCode);
        // The loading dialog is closed first, for every tag, whatever the status.
        DialogUtil.cancelDlg();
        switch (tag) {
            case 70:
                hus_report_process.callDown();
                // A status other than 0 enables the viewer submit button again; it was disabled
                // before upload.
                if (statueCode != 0) {
                    scan_hus_report_sumbit.setEnabled(true);
                }
                break;
            case 71:
                if (statueCode != 0) {
                    scan_hus_finish.setEnabled(true);
                }
                break;
            case 72:
                hus_report_process.callDown();
                break;
            // A non-zero status lets the owner extension prompt show again, unless status 8
            // already marked the limit as handled.
            case 85:
                if (statueCode != 0) {
                    if (!lockLimitHandled) {
                        lockLimitConfirmed = false;
                    }
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (hus_report_process.getVisibility() == View.VISIBLE) {
                    return true;
                }
                scan_lock_process.getVisibility();
                if (hus_owner_confirm.getVisibility() == View.VISIBLE) {
                    return true;
                }
                if (null != husLookOpenBean || null != lockTimingBean) {
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //destory--------------------------------------------------------------------------------------------
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the 1 s ticker and the 20 s poll, so they no longer post to a destroyed screen.
        if (null != scan_lock_process) scan_lock_process.onDestroy();
        initRefreshTimer();
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        // Pairs with the EventBus registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPermissionsResult(int requestCode, boolean allGet) {
        super.onPermissionsResult(requestCode, allGet);
        if (requestCode == SCAN_HOUSE_LOCATION_AUTO) {
            if (allGet) {
                if (null != houseBean && !TextUtils.isEmpty(lockCode)) {
                    initHouseLook(houseBean, lockCode);
                }
            } else {
                DialogUtil.showPhoneEnsureDia(this, "请求权限", "当前操作需要您同意位置服务权限", new DialogUtil.PhoneEnsureListener() {
                    @Override
                    public void onPositive() {
                        requestPermissionUp(Manifest.permission.ACCESS_FINE_LOCATION, SCAN_HOUSE_LOCATION_AUTO, new
                                BaseActivity.RequestCallback() {
                                    @Override
                                    public void permissionGet() {

                                    }
                                });
                    }

                    @Override
                    public void onNegative() {
                        finish();
                    }
                });

            }
        } else if (requestCode == SCAN_HOUSE_LOCATION_REOPEN) {//gps重新开启
            // The reopen path runs only when the permission is granted. A denial does nothing.
            if (allGet) {
                scan_lock_process.callUp();
                scan_lock_process.reOpen();
            }
        }
    }

    /**
     * The camera path asks for CAMERA together with storage. The gallery path asks for storage and
     * limits the selection to the free picture slots.
     */
    class PicPickListener implements DialogUtil.OnPicChooseListener {
        @Override
        public void takePhoto() {
            requestPermissionUp(Manifest.permission.CAMERA, Manifest.permission
                            .WRITE_EXTERNAL_STORAGE,
                    REQUEST_CAMER_STORGE_PIC, new RequestCallback() {
                        @Override
                        public void permissionGet() {
                            callTakePhoto(false).requestCode(-1).start();
                        }
                    });
        }

        @Override
        public void pickDcim() {
            requestPermissionUp(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_DCIM_STORGE_PIC, new RequestCallback() {
                @Override
                public void permissionGet() {
                    int size = maxPicSize - datas.size();
                    if (size > 0) {
                        callTakePhoto(true).requestCode(-1).limit(size).start();
                    }
                }
            });
        }
    }

    /**
     * Preview opens DragPhotoActivityV2 with the whole list, the tapped index, the tapped image's
     * on-screen position and a 100 dp size. overridePendingTransition(0, 0) removes the default
     * window animation.
     */
    private class OnGridFunctionListener implements DynaImgPubGridAdapter.OnItemFaClickListener {
        @Override
        public void onItemScan(int position, int[] location) {
            Intent intent = new Intent(ScanHouseActivity.this, DragPhotoActivityV2.class);
            intent.putExtra("IMAGELIST", (Serializable) datas);
            intent.putExtra("ONCLICKPOS", position);
            intent.putExtra("left", location[0]);
            intent.putExtra("top", location[1]);
            intent.putExtra("height",
                    DisplayUtil.dip2px(ScanHouseActivity.this, 100));
            intent.putExtra("width",
                    DisplayUtil.dip2px(ScanHouseActivity.this, 100));
            startActivity(intent);
            overridePendingTransition(0, 0);
        }

        @Override
        public void onItemDelete(int position) {
            // Delete and add are ignored once the report is locked.
            if (!lockReport) {
                datas.remove(position);
                pubGridAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onItemAdd(int position) {
            if (!lockReport) {
                DialogUtil.showUserPicDialog(ScanHouseActivity.this, new PicPickListener());
            }
        }
    }

    /**
     * Binds every view and hides the data sections. They appear later, once house or session data
     * arrives.
     */
    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("看房");
        scan_hus_condition = (HusConditionItemView) findViewById(R.id.scan_hus_condition);
        scan_hus_grid = (GridView) findViewById(R.id.scan_hus_grid);//图片选择
        scan_hus_condition_child = (LinearLayout) findViewById(R.id.scan_hus_condition_child);
        scan_hus_buy = (TextRollingVew) findViewById(R.id.scan_hus_buy);
        scan_hus_sell = (TextRollingVew) findViewById(R.id.scan_hus_sell);
        scan_hus_finish = (MyTextView) findViewById(R.id.scan_hus_finish);
        scan_hus_msgll = (LinearLayout) findViewById(R.id.scan_hus_msgll);//主要内容
        scan_hus_timmingll = (LinearLayout) findViewById(R.id.scan_hus_timmingll);//时间消息
        scan_hus_husequipll = (LinearLayout) findViewById(R.id.scan_hus_husequipll);//房客损毁
        scan_husmyequip_grid = (GridView) findViewById(R.id.scan_husmyequip_grid);//房主损毁
        scan_hus_report_sumbit = (LinearLayout) findViewById(R.id.scan_hus_report_sumbit);
        scan_hus_functionll = (LinearLayout) findViewById(R.id.scan_hus_functionll);
        scan_hus_title = (MyTextView) findViewById(R.id.scan_hus_title);
        scan_hus_layout = (MyTextView) findViewById(R.id.scan_hus_layout);
        scan_hus_area = (MyTextView) findViewById(R.id.scan_hus_area);
        scan_hus_buy = (TextRollingVew) findViewById(R.id.scan_hus_buy);
        scan_lock_process = (LockUpdateProcessViewV2) findViewById(R.id.scan_lock_process);
        scan_hus_condition_recy = (RecyclerView) findViewById(R.id.scan_hus_condition_recy);
        hus_report_process = (HusUploadProcessView) findViewById(R.id.hus_report_process);
        scan_hus_report_input = (MyEditText) findViewById(R.id.scan_hus_report_input);
        hus_scan_time = (MyTextView) findViewById(R.id.hus_scan_time);
        hus_scan_warm = (MyTextView) findViewById(R.id.hus_scan_warm);
        hus_scan_reopen = (LinearLayout) findViewById(R.id.hus_scan_reopen);
        scan_hus_dmgprice = (LinearLayout) findViewById(R.id.scan_hus_dmgprice);
        hus_owner_confirm = (OwnerConfirmLockLimitView) findViewById(R.id.hus_owner_confirm);
        hus_owner_margintips = (LookMarginConfirmView) findViewById(R.id.hus_owner_margintips);
        scan_hus_dmginput = (MyEditText) findViewById(R.id.scan_hus_dmginput);


        scan_hus_dmgprice.setVisibility(View.GONE);
        scan_hus_msgll.setVisibility(View.GONE);
        scan_hus_timmingll.setVisibility(View.GONE);
        scan_hus_husequipll.setVisibility(View.GONE);
        scan_hus_functionll.setVisibility(View.GONE);

        scan_hus_finish.setOnClickListener(this);
        hus_scan_reopen.setOnClickListener(this);
        scan_hus_report_sumbit.setOnClickListener(this);

        scan_hus_condition.setConditionClickListener(new ConditionClickListener());

    }

    private void initData() {

        // Missing extra means a fresh scan.
        intentAction = getIntent().getIntExtra("intentAction", INTENT_INITSCAN);
        //初始化功能
        scan_lock_process.setLockUpdateFunction(new LockUpdateProcessViewV2.LockUpdateFunction() {
            @Override
            public void blueGuid() {
                startActivity(new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS));
            }

            @Override
            public void gpsGuid() {
                Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(gpsIntent, REQUEST_FOR_GPS);
            }

            @Override
            public void callLocating() {
                updateAmapLocation = true;
                startService(new Intent(ScanHouseActivity.this, LocationService.class));
            }

            @Override
            public void blueUnlockSucc() {
                scan_hus_husequipll.setVisibility(View.VISIBLE);
                scan_hus_functionll.setVisibility(View.VISIBLE);
                scan_hus_condition.setActive(true);
                passwordTimmingStart();
            }

            @Override
            public void passwordConfime() {
                scan_hus_husequipll.setVisibility(View.VISIBLE);
            }

            @Override
            public void showPassword() {
                scan_hus_condition.setActive(true);
                passwordTimmingStart();
            }


            @Override
            public void reportLockDemage() {
                Intent intent = new Intent(ScanHouseActivity.this, ReportHusDemageActivity.class);
                intent.putExtra("houseId", houseId);
                intent.putExtra("startType", 20);
                startActivity(intent);
            }

            @Override
            public void unlockRefuse(String msg) {
                if (null == scan_lock_process || scan_lock_process.getVisibility() != View.VISIBLE) {
                    DialogUtil.initHusAddResultDialog(ScanHouseActivity.this, "抱歉", msg, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                } else {
                    scan_lock_process.callDown();
                    DialogUtil.initHusAddResultDialog(ScanHouseActivity.this, "抱歉", msg, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                }
            }
        });

        hus_owner_confirm.setLimitCallback(new OwnerConfirmLockLimitView.ConfirmLockLimitCallback() {
            @Override
            public void confirm() {
                // The owner's confirmation asks the server for more viewing time for this house.
                WebServiceApi.getInstance().sellerNewLockTime(ScanHouseActivity.this, houseId);
            }
        });

        hus_owner_margintips.setLimitCallback(new LookMarginConfirmView.ConfirmLockLimitCallback() {
            @Override
            public void confirm() {
                // Confirm repeats the original lookup, by code or by id. For any other action type
                // nothing is sent and the tips view stays open.
                if (actionScanType == ACTION_TYPE_QR) {
                    WebServiceApi.getInstance().getHusByLockCode(ScanHouseActivity.this, preferCode, scanEntran);
                    hus_owner_margintips.callDown();
                } else if (actionScanType == ACTION_TYPE_STEP) {//再次提交状态
                    WebServiceApi.getInstance().getHusByHouseId(ScanHouseActivity.this, houseId);
                    hus_owner_margintips.callDown();
                }
            }

            @Override
            public void cancle() {
                delayFinish();
            }
        });

        // The wheel choices come from Constant.HOUREPORTLIST. The resume default uses its first
        // entry.
        for (String item : Constant.HOUREPORTLIST) {
            reportList.add(item);
        }

        //用户提交损毁金额-设置
        TextTagUtils.addTextDoubleWatcher(scan_hus_dmginput, 999999d, 2);
        teBaseBlackColor = ContextCompat.getColor(this, R.color.base_teblank);
        backgrRed = Color.RED;
        backgrOrange = ContextCompat.getColor(this, R.color.easy_orange);
        backgrYellow = Color.parseColor("#FDCD25");
    }

    /**
     * Debounces unlock notifications: a second call within 500 ms of the first is dropped. The
     * flag is cleared by a delayed post on the calling thread's Handler.
     */
    private boolean passwordTimmingLock = false;

    private void passwordTimmingStart() {
        if (!passwordTimmingLock) {
            passwordTimmingLock = true;
            WebServiceApi.getInstance().notifyUserUnlock(this, houseId);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    passwordTimmingLock = false;
                }
            }, 500);
        }
    }

}
