/*
 * Keeps the current city in an ACache store under two keys, one for a city the user picked and one
 * for a city reported by the map location service. It also reads the last map fix from shared
 * preferences. init must run once before getLocationManager returns anything other than null.
 * Reads go through getLcaCache, which prefers the user entry. When neither entry exists,
 * getNetCityName starts updateUserLcaCache. That method writes a placeholder at once and later
 * replaces it from the server's city list.
 */
package com.qx1024.userofeasyhousing.util.location;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.qx1024.userofeasyhousing.bean.LcaCacheBean;
import com.qx1024.userofeasyhousing.bean.PTCityBean;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.http.WebServiceCallback;
import com.qx1024.userofeasyhousing.util.dateutils.ACache;
import com.qx1024.userofeasyhousing.util.dateutils.DateUtils;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;

import java.util.List;

public class LocationManager {

    /**
     * Context given to the first init call; it is used only to open the ACache store that holds
     * both city entries.
     */
    private Context mContext;
    private ACache mCache;

    /**
     * Cache key for the location-service city; getLcaCache reads it only when the user key holds
     * nothing.
     */
    private static final String amapLcaKey="AmapLcaCacheBean";
    private static final String userLcaKey="UserLcaCacheBean";
    private static LocationManager locationManager;

    /**
     * Only the first call builds the instance, so later calls with another context are ignored;
     * before any call, getLocationManager returns null.
     */
    public static void init(Context context){
        if (locationManager==null)
            locationManager=new LocationManager(context);
    }

    public static LocationManager getLocationManager(){
        return locationManager;
    }

    private LocationManager(Context context){
        mContext=context;
        mCache=ACache.get(mContext);
    }

    /**
     * 保存用户手选City
     * @param lca   用户选择的城市缓存
     */
    public void saveUserLcaCache(LcaCacheBean lca){
        mCache.put(userLcaKey,lca);
    }

    /**
     * 更新或保存用的手选城市
     * @param city  城市名称 完整名称
     */
    public void updateUserLcaCache(String city){
        // Becomes true when nothing is stored, the stored name is empty, or it differs from city;
        // an equal stored name leaves both the cache and the network untouched.
        boolean isUpdateOrSave=false;
        LcaCacheBean lcaCacheBean=getUserCityBean();
        if (lcaCacheBean==null){
            isUpdateOrSave=true;
        }else {
            if(TextUtils.isEmpty(lcaCacheBean.getCity())){
                isUpdateOrSave=true;
            }else{
                if (!TextUtils.equals(lcaCacheBean.getCity(),city)){
                    isUpdateOrSave=true;
                }
            }
        }
        if (isUpdateOrSave){
            // A placeholder with id 0 and an empty province is stored before the request, so reads
            // see the new name at once; it remains if no server city matches.
            saveUserLcaCache(new LcaCacheBean(0,city,""));
            WebServiceApi
                    .getInstance()
                    .getAllServiceCity(new WebServiceCallback(city) {
                        @Override
                        public void OnSuccessData(APIResponse response, Integer tag) {
                            super.OnSuccessData(response, tag);
                            List<PTCityBean> cities=response.data.regionList;
                            if (cities!=null&&cities.size()>0){
                                int nums=cities.size();
                                for (int i = 0; i < nums; i++) {
                                    PTCityBean cityBean=cities.get(i);
                                    // Each match overwrites the cache, so if the list repeats a
                                    // name the last matching entry wins.
                                    if (TextUtils.equals(cityBean.getCity(),getVar2())){
                                        saveUserLcaCache(new LcaCacheBean(cityBean.getId(),cityBean.getCity(),cityBean.getProvince()));
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 保存高德地图返回的城市位置缓存
     * @param lca   高德地图返回的城市位置
     */
    public void saveAmapLcaCache(LcaCacheBean lca){
        mCache.put(amapLcaKey,lca);
    }

    /**
     * 获取高德位置缓存
     * @return  获取城市位置缓存
     */
    public LcaCacheBean getAmapCityBean(){
        return (LcaCacheBean) mCache.getAsObject(amapLcaKey);
    }

    /**
     * 获取用户手选的城市
     * @return  城市位置缓存
     */
    public LcaCacheBean getUserCityBean(){
        return (LcaCacheBean) mCache.getAsObject(userLcaKey);
    }

    /**
     * 获取城市位置
     * @return  城市位置缓存
     */
    private LcaCacheBean getLcaCache(){
        LcaCacheBean userBean = (LcaCacheBean) mCache.getAsObject(userLcaKey);
        LcaCacheBean amapBean = (LcaCacheBean) mCache.getAsObject(amapLcaKey);
        // The user's choice wins whenever it exists, even if a newer location-service entry is
        // also cached.
        if (userBean!=null){
            return userBean;
        }else if (amapBean!=null){
            return amapBean;
        }
        return null;
    }

    /**
     * 获取当前城市名称
     * @return  城市名称
     */
    public String getNetCityName(){
        LcaCacheBean lcaCacheBean=getLcaCache();
        String cityName="";
        if (lcaCacheBean!=null){
            cityName=lcaCacheBean.getCity();
        }else {
            // The placeholder is stored inside this call, but cityName was already set, so this
            // call returns the empty string and only a later call sees the name.
            updateUserLcaCache(SharedPreferencesUtils.getInstance().getUser().getCity());
        }
        return cityName;
    }

    /**
     * 获取ID
     * @return  城市ID
     */
    public int getNetCityId(){
        LcaCacheBean lcaCacheBean=getLcaCache();
        if (lcaCacheBean!=null){
            // Also yields 0 while the placeholder from updateUserLcaCache waits for the server
            // list, since it is created with id 0.
            return lcaCacheBean.getCityId();
        }
        return 0;
    }

    /**
     * 获取高德缓存的位置信息
     * @return  高德地图返回的有效位置信息
     */
    public LatLng getValidAmapLocation(){
        LatLng latLng=null;
        String geoTime=SharedPreferencesUtils.getInstance().getString("geoTime");
        if (!TextUtils.isEmpty(geoTime)){
            long mins= DateUtils.getTimePastMins(geoTime);
            // A fix stamped 10 minutes ago returns a point; one 45 minutes old returns null. If
            // geoLat or geoLng is not a number, Double.valueOf throws.
            if (mins<30){
                latLng=new LatLng(
                        Double.valueOf(SharedPreferencesUtils.getInstance().getString("geoLat")),
                        Double.valueOf(SharedPreferencesUtils.getInstance().getString("geoLng")));
            }
        }
        return latLng;
    }
}
