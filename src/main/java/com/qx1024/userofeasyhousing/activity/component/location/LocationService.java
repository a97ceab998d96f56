/*
 * Tracks the device location with the AMap client and shares each fix with the rest of the app.
 * onCreate builds a continuous, battery-saving client whose listener writes each successful fix's
 * coordinates, time and city to SharedPreferences and posts an AMapLocationSuccEvent. Each start
 * command restarts positioning and clears isRequeest, so the first fix afterwards also asks the
 * server for the nearby city through updatalocation. That response is cached by LocationManager
 * and announced with a LocationUpdateEvent, and onDestroy releases the client.
 */
package com.qx1024.userofeasyhousing.activity.component.location;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.qx1024.userofeasyhousing.BuildConfig;
import com.qx1024.userofeasyhousing.bean.LcaCacheBean;
import com.qx1024.userofeasyhousing.bean.PTCityBean;
import com.qx1024.userofeasyhousing.event.AMapLocationSuccEvent;
import com.qx1024.userofeasyhousing.event.LocationUpdateEvent;
import com.qx1024.userofeasyhousing.http.APICallback;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dateutils.DateUtils;
import com.qx1024.userofeasyhousing.util.location.LocationManager;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * Description:定位的服务service
 */

public class LocationService extends Service {
    /**
     * Built in onCreate, which Android runs before any onStartCommand, so onStartCommand uses it
     * without a null check.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startMapLocation();
    }

    /**
     * firposition keeps the first successful fix of this service's life; secposition is
     * overwritten by every later one.
     */
    private AMapLocation firposition;
    private AMapLocation secposition;
    boolean isEnd;
    /**
     * Guards the server lookup. It is cleared on each start command and when a lookup ends
     * abnormally, and set once a successful fix has triggered a lookup, so later fixes only
     * refresh the stored values.
     */
    private boolean isRequeest = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isRequeest = false;
        System.out.println("LocationService onStartCommand");
        // Stopping and then starting restarts positioning with the current options on every start
        // command, whether or not the client was already running.
        mLocationClient.stopLocation();
        mLocationClient.startLocation();

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 初始化定位回调及设置参数
     */
    private void startMapLocation() {
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());

        //设置定位回调监听
        mLocationClient.setLocationListener(mAMapLocationListener);

        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);//电池模式
        //设置定位模式为AMapLocationMode.Battery_Saving，低功耗模式。

        mLocationOption.setNeedAddress(true);
        // Continuous mode: with the 30000 ms interval below, a fix arrives about every 30 seconds
        // until the client is destroyed. setNeedAddress above makes each fix carry the address
        // data that getCity reads.
        mLocationOption.setOnceLocation(false);
        mLocationOption.setMockEnable(false);

        mLocationOption.setInterval(30000);

        mLocationClient.setLocationOption(mLocationOption);


    }


    //位置的监听回调
    private AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {

            if (amapLocation != null) {
                // Error code 0 means success. Any other code only logs the error and leaves the
                // stored values and isRequeest unchanged.
                if (amapLocation.getErrorCode() == 0) {

                    if (firposition == null) {
                        firposition = amapLocation;
                    } else {
                        secposition = amapLocation;
                    }

                    //可在其中解析amapLocation获取相应内容。
                    Double geoLat = amapLocation.getLatitude();//获取纬度
                    Double geoLng = amapLocation.getLongitude();//获取经度

                    // Coordinates are stored as decimal strings, for example 31.23 becomes
                    // "31.23". geoTime is the time the callback ran, formatted by
                    // DateUtils.dateToFullString.
                    SharedPreferencesUtils.getInstance().putString("geoLat", String.valueOf(geoLat));
                    SharedPreferencesUtils.getInstance().putString("geoLng", String.valueOf(geoLng));
                    SharedPreferencesUtils.getInstance().putString("geoTime", DateUtils.dateToFullString(new Date()));
                    SharedPreferencesUtils.getInstance().putString("geocity", amapLocation.getCity());

                    System.out.println("位置获取成功");
                    EventBus.getDefault().post(new AMapLocationSuccEvent());
                    if (!isRequeest) {
                        updatalocation(amapLocation);
                        isRequeest = true;

                    }

                } else {
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                    if (BuildConfig.DEBUG) {
                        System.out.println("AmapError location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                    }
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };

    /**
     * Sends latitude and longitude to getNearbayCity as strings. Only a response with a non-null
     * region updates the location cache and posts LocationUpdateEvent, and that event's city comes
     * from the AMap fix, not from the server region.
     */
    private synchronized void updatalocation(final AMapLocation location) {
        final Double geoLat = location.getLatitude();//获取纬度
        final Double geoLng = location.getLongitude();//获取经度

        WebServiceApi.getInstance().getNearbayCity(new APICallback.OnResposeListener() {
            @Override
            public void OnSuccessData(APIResponse apiResponse, Integer tag) {


                final PTCityBean datas = apiResponse.data.region;

                if (datas != null) {
                    LocationManager.getLocationManager().saveAmapLcaCache(new LcaCacheBean(datas.getId(),
                            datas.getName(), datas.getProvince()));
                    EventBus.getDefault().post(new LocationUpdateEvent(location.getCity(), geoLat, geoLng));
                }
            }

            @Override
            public void OnFailureData(String error, Integer tag) {
            }

            @Override
            public void OnErrorData(String msg, int statue, Integer tag) {

            }

            @Override
            public void onFinishData(Integer tag, int resultType) {
                // 请求未正常结束时允许再次请求
                if (resultType != 0) {
                    // A normal end (resultType 0) keeps the flag set even when the region was
                    // null, so there is no further lookup until the next start command.
                    isRequeest = false;
                }
            }
        },"" + geoLat,"" + geoLng);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isEnd = true;
        if (null != mLocationClient) {
            // Releases the AMap client created in onCreate.
            mLocationClient.onDestroy();
        }
    }
}
