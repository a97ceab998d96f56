/*
 * Lets the user pick a city from a list, either as the first city in init mode (intent extra
 * "intentAction" equal to ACTION_INITCITY) or when switching cities in any other mode. The list is
 * filled from the server's response with tag 48: service cities, hot cities, history read from
 * ACache and, in switch mode only, a located-city row at the top that LocationService updates
 * through LocationUpdateEvent on EventBus. A tap sends a change-city request. When that request
 * (tag 42) succeeds, the choice is saved, CitySelectEvent is broadcast, the history is rewritten,
 * and in init mode the next screen is opened before the activity finishes. selectLock and
 * cityPrefr carry the pending choice between the tap and the reply.
 */
package com.qx1024.userofeasyhousing.activity.tools;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Toast;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.MainActivity;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.activity.component.location.LocationService;
import com.qx1024.userofeasyhousing.activity.login.RoleActivity;
import com.qx1024.userofeasyhousing.bean.LcaCacheBean;
import com.qx1024.userofeasyhousing.bean.PTCityBean;
import com.qx1024.userofeasyhousing.event.CitySelectEvent;
import com.qx1024.userofeasyhousing.event.LocationUpdateEvent;
import com.qx1024.userofeasyhousing.event.LoginStepDownEvent;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dateutils.ACache;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.location.LocationManager;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;
import com.zaaach.citypicker.adapter.CityListAdapter;
import com.zaaach.citypicker.adapter.decoration.DividerItemDecoration;
import com.zaaach.citypicker.adapter.decoration.SectionItemDecoration;
import com.zaaach.citypicker.db.DBManager;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HisCity;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import qx1024.customeview.MyTextView;

public class CitySelectActivity extends BaseActivity{

    /** 定位成功 */
    private static final int LOCATE_STATE_SUCCESS = 132;
    /** 正在定位 */
    private static final int LOCATE_STATE_ING = 123;
    /**
     * Value of the "intentAction" extra for init mode. That mode hides the located-city row,
     * titles the page "选择城市" and opens RoleActivity or MainActivity after the choice is saved.
     */
    public static final int ACTION_INITCITY = 0xa;


    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private CityListAdapter mAdapter;

    private MyTextView mOverlayTextView;
    private List<HotCity> mHotCities;
    private List<City> mAllCities = new ArrayList<>();
    private List<HisCity> mHisCities;
    private DBManager dbManager;
    /**
     * Holds either LOCATE_STATE_ING or LOCATE_STATE_SUCCESS, as set by initLocatedCity, and is
     * passed to the adapter.
     */
    private int locateState;
    private LocatedCity mLocatedCity;
    private int intentAction;
    private ACache aCache;

    /**
     * Set while a change-city request is in flight, so further taps are ignored until the tag 42
     * request finishes.
     */
    private boolean selectLock = false;
    /**
     * The city whose change request is pending; the tag 42 success handler reads it and
     * onFinishData clears it.
     */
    private City cityPrefr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_select);
        initStatusBar(this,0);
        initView();
        initData();
        // Registered last, so a LocationUpdateEvent is received only after mLocatedCity and
        // locateState have first been set.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        intentAction = getIntent().getIntExtra("intentAction",0);
        initTitleBar(intentAction == ACTION_INITCITY ? "选择城市" : "切换城市");
        mRecyclerView = (RecyclerView)findViewById(R.id.cp_city_recyclerview);
        mOverlayTextView = (MyTextView)findViewById(R.id.cp_overlay);
    }

    private void initData() {
        initHotCities();
        initHisSearch();
        // These header rows only hold places until the tag 48 response clears mAllCities and adds
        // them again. In init mode the hot-city marker is row 0; otherwise the located city is row
        // 0 and the marker is row 1.
        if (intentAction == ACTION_INITCITY){
            mAllCities.add(0,new HotCity("热门城市","未知","0"));
        }else{
            initLocatedCity();
            mAllCities.add(0,mLocatedCity);
            mAllCities.add(1,new HotCity("热门城市","未知","0"));
        }
        WebServiceApi.getInstance().getAllServiceCity(this);
        // Without fine-location permission, the request goes out first and
        // onRequestPermissionsResult starts LocationService only if every entry is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            initpermission();
        }else{
            startService(new Intent(this, LocationService.class));
        }
        EventBus.getDefault().post(new LoginStepDownEvent());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initpermission() {
        String[] permisss;
        ArrayList<String> exterPermissionList = new ArrayList<>();
        exterPermissionList.add(Manifest.permission.ACCESS_NETWORK_STATE);
        exterPermissionList.add(Manifest.permission.ACCESS_WIFI_STATE);
        exterPermissionList.add(Manifest.permission.CHANGE_WIFI_STATE);
        exterPermissionList.add(Manifest.permission.WAKE_LOCK);
        exterPermissionList.add(Manifest.permission.INTERNET);
        // -1 is PackageManager.PERMISSION_DENIED, so each location permission is asked for only
        // while it is missing. The other permissions are always included.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == -1){
            exterPermissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == -1){
            exterPermissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        permisss = new String[exterPermissionList.size()];
        // The request code 200 is not checked in onRequestPermissionsResult, which treats any
        // result the same way.
        ActivityCompat.requestPermissions(this,exterPermissionList.toArray(permisss),200);
    }


    /**
     * Runs each time a tag 48 response arrives, after mAllCities and mHotCities have been filled.
     * The decorations and the adapter all share the mAllCities list.
     */
    private void initAdapter() {
        mLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);

        // The section headers go in at decoration index 0 and the dividers at 1, which fixes the
        // order in which they are drawn.
        mRecyclerView.addItemDecoration(new SectionItemDecoration(this, mAllCities),0);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this), 1);

        mAdapter = new CityListAdapter(this, mAllCities, mHotCities, mHisCities, locateState);
        // The near-city row is shown only in switch mode, which matches the located city placed at
        // row 0 of mAllCities.
        mAdapter.setHasNearCity(intentAction != ACTION_INITCITY);
        mAdapter.setInnerListener(new InnerListener());
        mAdapter.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The location row is redrawn only when scrolling stops, not during it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    mAdapter.refreshLocationItem();
                }
            }
        });
    }

    private void initHotCities() {
        if (mHotCities == null || mHotCities.isEmpty()) {
            mHotCities = new ArrayList<>();
        }
    }

    /**
     * Reads the cached city from LocationManager. With no cache or an empty name, it makes the
     * "正在定位" placeholder with code "0" and province "未知" and sets the state to in progress. For
     * example, with no cache the code is 0 + "" = "0", which dismiss rejects until the state
     * becomes LOCATE_STATE_SUCCESS.
     */
    private void initLocatedCity() {
        String cityName = "";
        int cityId = 0;
        String province = "";
        LcaCacheBean lcaCacheBean = LocationManager.getLocationManager().getAmapCityBean();
        if (lcaCacheBean != null){
            cityName = lcaCacheBean.getCity();
            cityId = lcaCacheBean.getCityId();
            province = lcaCacheBean.getProvince();
        }

        if (TextUtils.isEmpty(cityName)){
            cityName = "正在定位";
            locateState = LOCATE_STATE_ING;
            province = "未知";
        }else{
            locateState = LOCATE_STATE_SUCCESS;
        }
        mLocatedCity = new LocatedCity(cityName, province, cityId + "");
    }

    /**
     * Loads the stored history once, while mHisCities is still null or empty, and drops repeats.
     * It also sets aCache, which the tag 42 handler needs later to write the history back.
     */
    private void initHisSearch() {
        if (mHisCities == null || mHisCities.isEmpty()) {
            mHisCities = new ArrayList<>();
            aCache = ACache.get(this);
            List<HisCity> citySelectList = (List<HisCity>)aCache.getAsObject("selectcitylist");
            if (citySelectList != null && citySelectList.size() > 0){
                List<HisCity> removeList = getRemoveList(citySelectList);
                if (mHisCities != null){
                    mHisCities.addAll(removeList);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A single denied entry blocks the service, and so does an interrupted request's empty
        // result.
        boolean access = grantResults.length > 0;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == -1){
                access = false;
                break;
            }
        }
        if (access){
            System.out.println("获取定位权限后执行服务");
            startService(new Intent(this, LocationService.class));
        }else{
            System.out.println("未获取定位权限");
        }
    }



    @Subscribe
    public void getLocationUpdateEvent(LocationUpdateEvent event){
        System.out.println("获取到附近地理数据");
        // Skipped in init mode, which has no located-city row. Otherwise the located city is
        // rebuilt from the updated cache.
        if (event != null && intentAction != ACTION_INITCITY){
            initLocatedCity();
            // the adapter only exists once the city list has been loaded
            if (mAdapter != null){
                mAdapter.updateLocateState(mLocatedCity, locateState);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Removes repeats but keeps the first occurrence of each entry in its original order, using
     * HisCity's equals and hashCode through the HashSet. For example, [A, B, A, C] becomes [A, B,
     * C].
     */
    private static List<HisCity> getRemoveList(List<HisCity> aList) {
        Set<HisCity> set = new HashSet<>();
        List<HisCity> newList = new ArrayList<>();
        for (Iterator<HisCity> iter = aList.iterator(); iter.hasNext(); ) {
            HisCity element = iter.next();
            if (set.add(element))
                newList.add(element);
        }
        return newList;
    }

    @Override
    public void OnSuccessData(APIResponse response, Integer tag) {
        super.OnSuccessData(response, tag);
        switch (tag){
            case 48:
                List<PTCityBean> regionList = response.data.regionList;

                // The server data replaces everything, including the placeholder rows added in
                // initData. Every service city gets the section label "服务城市" and its numeric id as
                // its code.
                mAllCities.clear();
                if (regionList != null && regionList.size() > 0){
                    int size = regionList.size();
                    for (int i = 0;i < size;i++){
                        PTCityBean ptCityBean = regionList.get(i);
                        mAllCities.add((new City(ptCityBean.getName(), ptCityBean.getProvince(), "服务城市", ptCityBean.getId() + "")));
                    }
                }
                // mHotCities is the same list object the adapter gets, so it is cleared and
                // refilled rather than replaced.
                mHotCities.clear();
                regionList = response.data.numList;
                if (regionList != null && regionList.size() > 0){
                    int size = regionList.size();
                    for (int i = 0;i < size;i++){
                        PTCityBean ptCityBean = regionList.get(i);
                        mHotCities.add((new HotCity(ptCityBean.getName(),ptCityBean.getProvince(),ptCityBean.getId() + "")));
                    }
                }


                // The header rows are put back in front of the fresh data, in the same layout as
                // in initData.
                if (intentAction == ACTION_INITCITY){
                    mAllCities.add(0,new HotCity("热门城市","未知","0"));
                }else{
                    mAllCities.add(0,mLocatedCity);
                    mAllCities.add(1,new HotCity("热门城市","未知","0"));
                }

                initAdapter();
                break;
            case 42:
                // The city code is always built from a numeric id, so Integer.valueOf can parse it
                // here and below.
                SharedPreferencesUtils.getInstance().putString("easy_u_3_city",cityPrefr.getName());
                LocationManager.getLocationManager().saveUserLcaCache(new LcaCacheBean(Integer.valueOf(cityPrefr.getCode()),cityPrefr.getName(),cityPrefr.getProvince()));

                //发送改变城市事件
                EventBus.getDefault().post(new CitySelectEvent(cityPrefr.getName(),Integer.valueOf(cityPrefr.getCode())));
                //历史城市: the pick goes first, repeats dropped
                mHisCities.add(0,new HisCity(cityPrefr.getName(),cityPrefr.getProvince(),cityPrefr.getCode()));
                // Only the cached copy is deduplicated; the in-memory list keeps the repeat until
                // finish(). For example, if the history is [B, A] and the user picks A, the list
                // becomes [A, B, A] and [A, B] is stored.
                aCache.put("selectcitylist",new ArrayList<>(getRemoveList(mHisCities)));
                if (intentAction == ACTION_INITCITY){
                    // A stored "easy_u_3_type" of 0 means the role has not been chosen yet, so
                    // RoleActivity opens instead of MainActivity.
                    int isfirst = SharedPreferencesUtils.getInstance().getInt("easy_u_3_type");
                    if (isfirst == 0){//是首次进入
                        startActivity(new Intent(CitySelectActivity.this,RoleActivity.class));
                    }else{
                        startActivity(new Intent(CitySelectActivity.this,MainActivity.class));
                    }
                }
                finish();
                break;
        }
    }

    @Override
    public void onFinishData(Integer tag,int resultType) {
        super.onFinishData(tag, resultType);
        switch (tag){
            case 42:
                DialogUtil.cancelDlg();
                // Inside case 42 the tag is never 0, so the lock and the pending city are cleared
                // whenever this request finishes, whether it succeeded or failed. The user can
                // then pick again.
                if (tag != 0){
                    selectLock = false;
                    cityPrefr = null;
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private class InnerListener implements com.zaaach.citypicker.adapter.InnerListener {

        @Override
        public void dismiss(int position, City data) {
            if (!selectLock){//锁
                //阻断未完成的定位就有用户触发的选择
                if (TextUtils.equals(data.getCode(),"0") && mAdapter.getLocateState() != LOCATE_STATE_SUCCESS){
                    ToastUtil.showToast(CitySelectActivity.this,"当前定位还未完成",Toast.LENGTH_SHORT);
                    return;
                }
                // The dialog and the lock go up before the request is sent, and onFinishData
                // removes both.
                DialogUtil.showDlg("",CitySelectActivity.this);
                selectLock = true;
                cityPrefr = data;
                WebServiceApi.getInstance().userChangeCity(CitySelectActivity.this,cityPrefr.getName());
            }
        }

        @Override
        public void locate() {

        }
    }
}
