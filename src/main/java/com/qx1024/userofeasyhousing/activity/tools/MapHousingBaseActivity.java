/*
 * Base screen for finding housing on an AMap map. It shows a map, a bottom sheet of listings and a
 * list of nearby communities. onCreate finds the views, runs the MapView's own onCreate, then
 * builds the map and location client, starts a single location fix, centres the camera from stored
 * coordinates and fills the community list; the lifecycle overrides pass on to the MapView.
 * Location fixes are saved to shared preferences under geoLat, geoLng and geocity, and initData
 * reads those keys back. Marker clicks, finished camera moves and sheet dismissal go to empty
 * protected hooks for subclasses to fill in.
 */
package com.qx1024.userofeasyhousing.activity.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.activity.husdet.HusDetailActivity;
import com.qx1024.userofeasyhousing.adapter.MapNearCommQuickAdapter;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.MapMarkerRegionBean;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;
import com.qx1024.userofeasyhousing.widget.bot.MapHuslBotSheetView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapHousingBaseActivity extends BaseActivity {

    /**
     * Request code used when opening the system location settings; onActivityResult only calls
     * super, so returning from settings does not restart location.
     */
    private static final int REQUEST_FOR_GPS = 1321;
    protected MapView map_hus_map ;
    protected MapHuslBotSheetView map_hus_botsheet ;
    protected MapNearCommQuickAdapter commQuickAdapter ;
    protected RecyclerView map_near_comm ;

    protected AMap aMap ;
    protected Marker lastClickMarker ;

    //声明定位客户端及定位参数对象
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    public AMapLocationListener mLocationListener ;
    public CameraPosition lastCamera ;
    private MyLocationStyle myLocationStyle ;

    /**
     * Set by a marker click and cleared by the next map click; while it is set, that map click
     * leaves the bottom sheet open.
     */
    private boolean  markerClickInter ;
    /**
     * Zoom level used once, for the first camera move in initData.
     */
    private float mapZoom = 13f ;

    protected Map<String,BitmapDescriptor> mBitDesCache = new HashMap<>();
    /**
     * Backing data for the nearby-community list; item clicks read this field by adapter position,
     * so it must stay in step with what the adapter shows.
     */
    protected List<MapMarkerRegionBean> nearCommsBeans = new ArrayList<>() ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this,0);
        setContentView(R.layout.activity_map_housing);
        initView() ;
        // MapView needs its onCreate after initView has found it and before initMap calls getMap
        // on it.
        map_hus_map.onCreate(savedInstanceState);
        // Order matters: setUpMap uses aMap and mLocationClient created in initMap, and initData
        // reads the preference keys that initMap may have seeded.
        initMap() ;
        setUpMap() ;
        initData() ;
        initNearCommRecy() ;
    }

    private void initView() {
        initTitleBar("地图找房");
        map_hus_map = (MapView) findViewById(R.id.map_hus_map) ;
        map_hus_botsheet = (MapHuslBotSheetView) findViewById(R.id.map_hus_botsheet) ;
        map_near_comm = (RecyclerView) findViewById(R.id.map_near_comm) ;
    }

    private void initNearCommRecy() {
        map_near_comm.setLayoutManager(new LinearLayoutManager(this));
        commQuickAdapter = new MapNearCommQuickAdapter(nearCommsBeans);
        map_near_comm.setAdapter(commQuickAdapter);
        commQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // While the sheet is open, a tap on a community only closes the sheet and the
                // camera stays put.
                if (map_hus_botsheet.getVisibility() == View.VISIBLE){
                    map_hus_botsheet.callDown();
                    return;
                }
                MapMarkerRegionBean item = nearCommsBeans.get(position);
                LatLng latLng = new LatLng(item.getLatitude(),item.getLongitude());
                // Zooms close in at 17.5, with no tilt and bearing 0, on the tapped community.
                aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng,17.5f,0f,0f)));
            }
        });
    }

    private void initMap() {
        // Guard so the map, listeners and location client are set up only once per activity.
        if (aMap == null){
            aMap = map_hus_map.getMap() ;
            String geoLat = SharedPreferencesUtils.getInstance().getString("geoLat");
            // On first run no coordinates are stored, so fixed defaults are seeded; the same
            // values are also the fallback defaults read in initData.
            if (TextUtils.isEmpty(geoLat)){
                SharedPreferencesUtils.getInstance().putString("geoLat","30.491178");
                SharedPreferencesUtils.getInstance().putString("geoLng","114.408425");
            }

            //初始化定位
            mLocationClient = new AMapLocationClient(this);
            //设置定位回调监听
            mLocationListener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    if (amapLocation != null) {
                        System.out.println("ErrorCode is "+amapLocation.getErrorCode());
                        // An error code of 0 is a good fix; the values only overwrite preferences,
                        // and nothing here moves the camera in response.
                        if (amapLocation.getErrorCode() == 0) {
                            double lat = amapLocation.getLatitude() ;
                            double lon = amapLocation.getLongitude() ;
                            SharedPreferencesUtils.getInstance().putString("geoLat", String.valueOf(lat));
                            SharedPreferencesUtils.getInstance().putString("geoLng", String.valueOf(lon));
                            SharedPreferencesUtils.getInstance().putString("geocity", amapLocation.getCity());
                        } else {
                            //定位失败
                            Log.e("AmapError","location Error, ErrCode:"
                                    + amapLocation.getErrorCode() + ", errInfo:"
                                    + amapLocation.getErrorInfo());
                        }
                    }
                }
            };
            mLocationClient.setLocationListener(mLocationListener);

            UiSettings uiSettings = aMap.getUiSettings();
            // Hides zoom buttons and turns off rotate and tilt gestures, so the map stays flat and
            // north-up.
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setRotateGesturesEnabled(false);
            uiSettings.setTiltGesturesEnabled(false);
            aMap.setOnMarkerClickListener(new OnMarkClickListener());
            aMap.setOnMapClickListener(new OnMapClickListener());
        }
    }

    private void setUpMap() {
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(0);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point));// 设置图标
        // Zero stroke and transparent fill hide the accuracy circle, leaving only the gps_point
        // icon.
        myLocationStyle.strokeWidth(0f);// 设置圆形的边框粗细
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);// 设置圆形的填充颜色
        myLocationStyle.showMyLocation(true);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);

        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址描述
        mLocationOption.setNeedAddress(true);
        //设置单次定位
        mLocationOption.setOnceLocation(true);
        //不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔30秒
        mLocationOption.setInterval(1000*30);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    private void initData() {
        Double lat = null;
        Double lng = null;
        try{
            // The second argument is used when the key is missing, matching the values seeded in
            // initMap.
            lat = Double.valueOf(SharedPreferencesUtils.getInstance().getString("geoLat","30.491178"));
            lng = Double.valueOf(SharedPreferencesUtils.getInstance().getString("geoLng","114.408425"));
        }catch (Exception e){

        }
        final LatLng latLng = new LatLng(lat,lng);
        // Centres the camera on the stored coordinates at the default zoom.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, mapZoom));
       // Registered after the first camera move; from here on each finished move reaches
       // onCameraChangeFinishCall.
       aMap.setOnCameraChangeListener(new OnCameraChangeListener());

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        //gps定位是否启动
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gps){
            // Choosing the negative button does nothing, and the screen goes on with whatever
            // location it can get.
            DialogUtil.showPhoneEnsureDia(this, "打开GPS", "请打开GPS(使用包含GPS和网络的定位模式)", new DialogUtil.PhoneEnsureListener() {
                @Override
                public void onPositive() {
                    //转到手机设置界面，用户设置GPS
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Opens the system location settings; the result comes back to
                    // onActivityResult, which does nothing more than super.
                    startActivityForResult(intent, REQUEST_FOR_GPS); // 设置完成后返回到原来的界面

                }

                @Override
                public void onNegative() {

                }
            });
        }

       map_hus_botsheet.setFunctionListener(new MapHuslBotSheetView.FunctionListener() {
           @Override
           public void itemClick(HouseBean houseBean) {
               Intent intent = new Intent(MapHousingBaseActivity.this, HusDetailActivity.class);
               intent.putExtra("houseBean",houseBean);
               // The detail screen is started only when HusDetailActivity.isDoubleClick returns
               // false, which guards against a repeated start from quick taps.
               if (!HusDetailActivity.isDoubleClick())startActivity(intent);

           }

           @Override
           public void competeBuy(HouseBean houseBean) {
               // The buy action needs a city name from the app's own LocationManager, not the
               // geocity preference; until it is known, the user gets a toast and nothing opens.
               String city = com.qx1024.userofeasyhousing.util.location.LocationManager.getLocationManager().getNetCityName();
               if (TextUtils.isEmpty(city)){
                   ToastUtil.showToast(MapHousingBaseActivity.this,"请等候定位信息完成",Toast.LENGTH_SHORT);
                   return;
               }

               Intent intent = new Intent(MapHousingBaseActivity.this, HusDetailActivity.class);
               intent.putExtra("houseBean",houseBean);
               // Same detail screen as itemClick, plus an action extra that marks this as a bid.
               intent.putExtra("intentAction",HusDetailActivity.INTENT_ACTION_BUY); // 竞购
               if (!HusDetailActivity.isDoubleClick())startActivity(intent);
           }

           @Override
           public void dismiss() {
              onSheetDissmissCall();
           }
       });
    }

    /**
     * Empty hook run when the bottom sheet reports dismissal; subclasses override it to react.
     */
    protected void onSheetDissmissCall(){

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the sheet is open closes the sheet and consumes the event, so the activity
        // stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            if (map_hus_botsheet.getVisibility() == View.VISIBLE){
                map_hus_botsheet.callDown();
                return true ;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 点击房源mark后执行，由子类实现
     * @param marker
     */
    protected void onMarkerClickCall(Marker marker){

    }

    /**
     * 移动地图画面后，执行该函数
     * @param cameraPosition
     */
    protected void onCameraChangeFinishCall(CameraPosition cameraPosition){

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (map_hus_map != null)map_hus_map.onDestroy();
        // Stops the pending fix and releases the location client created in initMap.
        if (mLocationClient != null){
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (map_hus_map != null)map_hus_map.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (map_hus_map != null)map_hus_map.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView keep its own state in the same bundle it later gets in onCreate.
        if (map_hus_map != null)map_hus_map.onSaveInstanceState(outState);
    }

    private class OnCameraChangeListener implements AMap.OnCameraChangeListener {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {

        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            // Passes every finished camera move to the subclass hook; ongoing movement in
            // onCameraChange is ignored.
            onCameraChangeFinishCall(cameraPosition);
        }
    }

    private class OnMapClickListener implements AMap.OnMapClickListener {
        @Override
        public void onMapClick(LatLng latLng) {
            // A map click that was not preceded by a marker click closes an open sheet.
            if (!markerClickInter){
                if (map_hus_botsheet.getVisibility() == View.VISIBLE){
                    map_hus_botsheet.callDown();
                }
            }
            // Cleared on every map click so only one click after a marker is skipped.
            markerClickInter = false;
        }
    }

    private class OnMarkClickListener implements AMap.OnMarkerClickListener{
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Set before the hook runs so a following map click will not close a sheet the hook
            // may open.
            markerClickInter = true;
            onMarkerClickCall(marker);

            // Returning false does not consume the click, so the SDK's default marker handling
            // still takes place.
            return false;
        }
    }
}
