/*
 * Shows housing listings as markers on an AMap map, grouped into zoom bands called scopes 1 to 4,
 * with scope 5 used only as the highlighted icon of a selected scope-4 marker. On create, the
 * camera is centred on the located city, taken from a stored record or found by async geocoding,
 * and preferStatue is raised so that loading may start. After each camera move, the zoom is mapped
 * to a scope and the marker set is swapped when the scope changes. Listings are then requested for
 * the visible radius and merged per scope into markerDataMap; at scope 4 the nearby-community list
 * is also refilled. Marker taps either open the bottom sheet for a community or zoom in one band,
 * and marker icons are built from views and cached by scope, title and count.
 */
package com.qx1024.userofeasyhousing.activity.tools;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.MapCityRegionBean;
import com.qx1024.userofeasyhousing.bean.MapMarkerRegionBean;
import com.qx1024.userofeasyhousing.bean.MapMarkerScopeBean;
import com.qx1024.userofeasyhousing.dao.MapCityRegionDao;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.http.WebServiceCallback;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;
import com.qx1024.userofeasyhousing.util.location.LocationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qx1024.customeview.MyTextView;

public class MapHosingActivity extends MapHousingBaseActivity {

    /**
     * Shared orange oval background for scope 1 to 3 text markers, created lazily by
     * getMarkerDrawBg.
     */
    private GradientDrawable cicleDrawable;
    private Drawable rectDrawable;
    /**
     * Stays 0 until the city centre has been resolved; onCameraChangeFinishCall loads no listings
     * while it is below 1.
     */
    private int preferStatue = 0;
    private int markerOvalWidth = 0;//圆点的直径，地图查房源图标使用
    /**
     * Starts at 0, which getScope never returns, so the first finished camera move always runs
     * switchHusMarket; that call finds no list under key 0 and only adds markers.
     */
    private int lastScope = 0;
    //按等级分区保存已查询的数据
    private Map<Integer, List<MapMarkerRegionBean>> markerDataMap = new HashMap<>();


    /**
     * The map view from the superclass must already exist here, because initMapCenter moves its
     * camera.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMapCenter();
    }


    /**
     * 初始化中心点
     */
    private void initMapCenter() {
        // A stored centre for this city name skips the network geocode. Otherwise the first
        // geocode hit is saved through the DAO, so later launches take the fast branch.
        String city = LocationManager.getLocationManager().getNetCityName();
        MapCityRegionBean cityRegionBean = MapCityRegionDao.getInstence().findByCity(city);
        if (cityRegionBean != null) {
            preferStatue = 1;
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(cityRegionBean.getLat(), cityRegionBean.getLng())));
        } else {
            GeocodeSearch geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                }

                public void onGeocodeSearched(GeocodeResult result, int rCode) {
                    // Set before the result is checked, so listing loads are enabled even when
                    // geocoding returns nothing and the camera stays where it was.
                    preferStatue = 1;
                    if (result != null && result.getGeocodeAddressList() != null) {
                        List<GeocodeAddress> addressList = result.getGeocodeAddressList();
                        if (addressList.size() > 0) {
                            double lat = addressList.get(0).getLatLonPoint().getLatitude();
                            double lng = addressList.get(0).getLatLonPoint().getLongitude();
                            //保存城市中心坐标信息
                            MapCityRegionDao.getInstence().saveMapCityRegion(new MapCityRegionBean(city, lat, lng));
                            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat, lng)));
                        }
                    }
                }
            });
            GeocodeQuery query = new GeocodeQuery(city, "");
            geocoderSearch.getFromLocationNameAsyn(query);
        }
        // Diameter of the round cluster icons, 70dp turned into pixels, used as both the width and
        // the height in getBitmapDes.
        markerOvalWidth = DisplayUtil.dip2px(MapHosingActivity.this, 70);
    }


    /**
     * Converts the top-left screen pixel to a map coordinate and measures the straight-line
     * distance in metres to the camera target. This is half the screen diagonal in ground terms
     * and serves as the search radius for loadMapHouseTag.
     */
    private int getNearBy() {
        //获取屏幕左上角到地图中心点的距离
        LatLng latLng = aMap.getProjection().fromScreenLocation(new Point(0, 0));
        float distance = AMapUtils.calculateLineDistance(latLng, aMap.getCameraPosition().target);
        return (int) distance;
    }

    @Override
    protected void onCameraChangeFinishCall(CameraPosition cameraPosition) {
        super.onCameraChangeFinishCall(cameraPosition);
        // Markers of the old band are swapped out before lastScope is overwritten, because
        // switchHusMarket needs both values.
        int newScope = getScope(cameraPosition.zoom);
        if (newScope != lastScope) {
            switchHusMarket(lastScope, newScope);
        }
        lastScope = newScope;
        // lastCamera is stored before the request is sent. The response callback compares its zoom
        // band with the band it asked for, to decide whether to draw the markers.
        lastCamera = cameraPosition;
        if (preferStatue >= 1) {
            int distance = getNearBy();
            float level = cameraPosition.zoom;
            loadMapHouseTag(distance, level, cameraPosition.target.latitude, cameraPosition.target.longitude);
            // Only the street-level band (zoom 16 and above) shows the nearby-community list; at
            // any other band the list is emptied and hidden.
            if (newScope == 4) {
                map_near_comm.setVisibility(View.VISIBLE);
                preferNearComm(newScope, cameraPosition.target.latitude, cameraPosition.target.longitude);
            } else {
                nearCommsBeans.clear();
                commQuickAdapter.notifyDataSetChanged();
                map_near_comm.setVisibility(View.GONE);
            }
        }
    }


    /**
     * The callback replaces the whole nearby list with the server's list. The fixed 2000 sits in
     * the argument slot where loadMapHouseTag passes its screen-derived distance.
     */
    private void preferNearComm(int scope, double lat, double lng) {
        WebServiceApi.getInstance().getMapNearHouse(new WebServiceCallback(scope) {
            @Override
            public void OnSuccessData(APIResponse response, Integer integer) {
                super.OnSuccessData(response, integer);
                List<MapMarkerRegionBean> temp = response.data.list;
                nearCommsBeans.clear();
                nearCommsBeans.addAll(temp);
                commQuickAdapter.notifyDataSetChanged();
            }
        }, scope, lat, lng, 2000);
    }


    /**
     * sheet层消失后的调用
     */
    @Override
    protected void onSheetDissmissCall() {
        // Closing the sheet returns the last tapped marker to the plain scope-4 icon;
        // resetMarkerSelect does nothing if no marker was tapped.
        resetMarkerSelect(lastClickMarker, false);
    }

    /**
     * 重设上次选中的marker
     */
    private void resetMarkerSelect(Marker marker, boolean select) {
        // Toggles between the selected icon (scope 5) and the normal icon (scope 4) and writes
        // that scope back into the attached bean. This keeps later taps in the sheet branch of
        // onMarkerClickCall, which accepts either value.
        if (marker != null) {
            MapMarkerScopeBean markerObject = (MapMarkerScopeBean) marker.getObject();
            int targetScope = select ? 5 : 4;
            marker.setIcon(getBitmapDes(targetScope, markerObject.getTitle(), markerObject.getNum(), markerObject.getPrice()));
            markerObject.setScop(targetScope);
            marker.setObject(markerObject);
        }
    }


    @Override
    protected void onMarkerClickCall(Marker marker) {
        MapMarkerScopeBean scopeBean = (MapMarkerScopeBean) marker.getObject();
        // Community markers (scope 4, or 5 when selected) open the detail sheet. Cluster markers
        // (1 to 3) zoom the camera into the next band instead.
        if (scopeBean.getScop() == 4 || scopeBean.getScop() == 5) {
            if (lastClickMarker != null && lastClickMarker.getId() != marker.getId()) {
                //上次点击和这次不同时，立即重设上次的marker状态
                resetMarkerSelect(lastClickMarker, false);
            } else if (lastClickMarker != null && lastClickMarker.getId() == marker.getId()
                    && map_hus_botsheet.getVisibility() == View.VISIBLE) {
                //再次点击已选中且已展示的marker时不处理
                return;
            }
            // The new marker is highlighted and remembered as lastClickMarker, so the next tap or
            // the sheet closing can restore its icon.
            resetMarkerSelect(marker, true);
            lastClickMarker = marker;
            map_hus_botsheet.callUp(scopeBean);
        } else {
            //重设上一次点击的marker
            resetMarkerSelect(lastClickMarker, false);
            aMap.animateCamera(
                    CameraUpdateFactory.newCameraPosition(new CameraPosition(scopeBean.getLatLng(),
                            getIndexLevle(scopeBean.getScop()), 0, 0)));
        }
    }


    /**
     * Returns a zoom that falls in the next band according to getScope. Scope 1 gives 11.5, which
     * is band 2; scope 2 gives 13, which is band 3; scope 3 gives 16 and scope 4 gives 17, both
     * band 4. Any other value keeps the default 12, which is band 2.
     */
    private float getIndexLevle(int scope) {
        float level = 12;
        switch (scope) {
            case 1:
                level = 11.5f;
                break;
            case 2:
                level = 13f;
                break;
            case 3:
                level = 16f;
                break;
            case 4:
                level = 17;
                break;
        }
        return level;
    }


    /**
     * 游标大小等级变化，切换地图
     */
    private void switchHusMarket(int lastScope, int scope) {
        // Markers of the old band are taken off the map but their beans stay in markerDataMap.
        // Markers of the new band are re-added from saved options, or built once and saved, so
        // revisiting a band needs no new request. Any exception is printed and ends the swap
        // midway.
        try {
            List<MapMarkerRegionBean> temp = markerDataMap.get(lastScope);
            if (temp != null && temp.size() > 0) {
                for (MapMarkerRegionBean item : temp) {
                    Marker marker = item.getMarker();
                    //移除旧等级的所有点
                    if (marker != null) {
                        marker.remove();
                    }
                }
            }
            List<MapMarkerRegionBean> datas = markerDataMap.get(scope);
            if (datas != null && datas.size() > 0) {
                for (MapMarkerRegionBean item : datas) {
                    MarkerOptions options = item.getMarkerOptions();
                    if (options != null) {
                        Marker marker = aMap.addMarker(options);
                        // A fresh bean is attached on each re-add, because the click handler reads
                        // the scope and id from the marker object.
                        MapMarkerScopeBean bean = new MapMarkerScopeBean(marker.getPosition(), scope, item.getId(),
                                item.getHouseNum(), item.getName(),item.getPrice());
                        marker.setObject(bean);
                        item.setMarker(marker);
                    } else {
                        MarkerOptions options1 = getSingleMarkerOptions(item, scope);
                        Marker marker = aMap.addMarker(options1);
                        MapMarkerScopeBean bean = new MapMarkerScopeBean(marker.getPosition(), scope, item.getId(),
                                item.getHouseNum(), item.getName(),item.getPrice());
                        marker.setObject(bean);
                        item.setMarkerOptions(options1);
                        item.setMarker(marker);
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("switchHusMarket e is " + e.getMessage());
        }
    }


    /**
     * The band is taken from the zoom at request time and captured as final, so the callback files
     * results under the band that was asked for, even if the user has zoomed since.
     */
    private void loadMapHouseTag(int distance, float level, double lat, double lng) {
        final int scope = getScope(level);
        WebServiceApi.getInstance().getMapNearHouse(new WebServiceCallback(scope) {
            @Override
            public void OnSuccessData(APIResponse response, Integer integer) {
                super.OnSuccessData(response, integer);
                final List<MapMarkerRegionBean> temp = response.data.list;
                List<MapMarkerRegionBean> old = markerDataMap.get(scope);
                if (old == null) {
                    old = new ArrayList<>();
                    markerDataMap.put(scope, old);
                }
                //去除服务器获取中，已经被显示地图的数据
                for (int i = 0, oldSize = old.size(); i < oldSize; i++) {
                    for (int j = 0, newSize = temp.size(); j < newSize; j++) {
                        if (temp.get(j).equals(old.get(i))) {
                            temp.remove(j);
                            break;
                        }
                    }
                    if (temp.size() == 0) {
                        break;
                    }
                }
                // If the user has moved to another band while waiting, the new items are only
                // stored, and switchHusMarket draws them on a later return to this band.
                int pauseScope = getScope(lastCamera.zoom);
                if (pauseScope == scope) {
                    for (MapMarkerRegionBean mapMarkerRegionBean : temp) {
                        //级别没变化时才直接添加
                        MarkerOptions markerOptions = getSingleMarkerOptions(mapMarkerRegionBean, scope);
                        Marker marker = aMap.addMarker(markerOptions);
                        MapMarkerScopeBean bean = new MapMarkerScopeBean(marker.getPosition(), scope,
                                mapMarkerRegionBean.getId(), mapMarkerRegionBean.getHouseNum(),
                                mapMarkerRegionBean.getName(), mapMarkerRegionBean.getPrice());
                        marker.setObject(bean);
                        mapMarkerRegionBean.setMarker(marker);
                        mapMarkerRegionBean.setMarkerOptions(markerOptions);
                    }
                }
                //所有数据均保存，以便重新显示
                old.addAll(temp);
                markerDataMap.put(scope, old);
            }
        }, scope, lat, lng, distance);
    }


    /**
     * The marker is centred on the point with anchor 0.5/0.5, and the icon comes from the shared
     * cache in getBitmapDes.
     */
    private MarkerOptions getSingleMarkerOptions(MapMarkerRegionBean mapMarkerRegionBean, int scope) {
        LatLng latlng = new LatLng(mapMarkerRegionBean.getLatitude(), mapMarkerRegionBean.getLongitude());
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.anchor(0.5f, 0.5f).icon(getBitmapDes(scope, mapMarkerRegionBean.getName(),
                mapMarkerRegionBean.getHouseNum(), mapMarkerRegionBean.getPrice())).position(latlng);
        return markerOptions;
    }


    /**
     * Zoom below 10 is band 1, below 12.5 is band 2, below 16 is band 3, and otherwise band 4. For
     * example, zoom 14 gives band 3. A NaN zoom fails every comparison and keeps the default 2.
     */
    private int getScope(float level) {
        int scope = 2;
        if (level < 10) {
            scope = 1;
        } else if (level < 12.5) {
            scope = 2;
        } else if (level < 16) {
            scope = 3;
        } else if (level >= 16) {
            scope = 4;
        }
        return scope;
    }


    //marker图标，按等级、名称和套数缓存
    private BitmapDescriptor   getBitmapDes(int scope, String title, int houseNum, double price) {
        BitmapDescriptor bitmapDescriptor = null;
        // The cache key joins scope, title and house count as a string. Scope 5 icons are built on
        // every call and never stored, so they are always rebuilt.
        String key = scope + title + houseNum;
        bitmapDescriptor = mBitDesCache.get(key);
        if (bitmapDescriptor == null) {
            // Bands 1 to 3 draw a round text badge holding the name, count and average price.
            // Bands 4 and 5 inflate a layout with separate name and content fields.
            if (scope < 4) {
                MyTextView textView = new MyTextView(this);
                // The price is formatted through TextTagUtils.clearDoubleDot before the unit
                // suffix is appended.
                String content=title + "\n" + houseNum + "套\n均价" + TextTagUtils.clearDoubleDot(price+"") + "万";
                textView.setText(content);
                textView.setLineSpacing(8, 1);
                textView.setMaxEms(5);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                textView.setBackground(getMarkerDrawBg(scope));
                textView.setWidth(markerOvalWidth);
                textView.setHeight(markerOvalWidth);
                bitmapDescriptor = BitmapDescriptorFactory.fromView(textView);
                mBitDesCache.put(scope + title + houseNum, bitmapDescriptor);
            } else {
                if (scope == 4) {
                    View view = LayoutInflater.from(this).inflate(R.layout.map_hus_communi_marker_layout, null);
                    MyTextView map_hus_comm_name = view.findViewById(R.id.map_hus_comm_name);
                    MyTextView map_hus_comm_content = view.findViewById(R.id.map_hus_comm_content);
                    map_hus_comm_name.setText(title);
                    map_hus_comm_content.setText(houseNum + "套 均价" + TextTagUtils.clearDoubleDot(price + "") + "万");
                    bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
                    mBitDesCache.put(key, bitmapDescriptor);
                } else if (scope == 5) {
                    View view = LayoutInflater.from(this).inflate(R.layout.map_hus_communi_select_layout, null);
                    MyTextView map_hus_comm_name = view.findViewById(R.id.map_hus_comm_name);
                    MyTextView map_hus_comm_content = view.findViewById(R.id.map_hus_comm_content);
                    map_hus_comm_name.setText(title);
                    map_hus_comm_content.setText(houseNum + "套 均价" + TextTagUtils.clearDoubleDot(price + "") + "万");
                    bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
                }
            }
        }
        return bitmapDescriptor;
    }

    /**
     * Builds an invisible polygon from the four screen corners, converted to map coordinates, so
     * that it can test which stored points of a band lie on screen. Points outside have their
     * markers removed; points inside get markers from saved or newly built options. The polygon is
     * removed at the end.
     */
    private void switchScopeMarket(int scope) {
        //获取该等级的数据对象
        List<MapMarkerRegionBean> temp = markerDataMap.get(scope);
        //构造四个顶点坐标
        LatLng latLngLefttop = aMap.getProjection().fromScreenLocation(new Point(0, 0));
        // The bottom-right corner uses the map view's pixel size, so the view must already be laid
        // out for the polygon to cover the screen.
        LatLng latLngRightbot = aMap.getProjection().fromScreenLocation(new Point(map_hus_map.getWidth(), map_hus_map.getHeight()));
        List<LatLng> latLngList = new ArrayList<>();
        latLngList.add(latLngLefttop);
        latLngList.add(new LatLng(latLngLefttop.latitude, latLngRightbot.longitude));
        latLngList.add(latLngRightbot);
        latLngList.add(new LatLng(latLngRightbot.latitude, latLngLefttop.longitude));
        //构造不可见的屏幕范围多边形
        PolygonOptions polygon = new PolygonOptions();
        for (LatLng i : latLngList) {
            polygon.add(i);
        }
        polygon.visible(false);
        Polygon polygonLay = aMap.addPolygon(polygon);
        for (MapMarkerRegionBean regionBean : temp) {
            if (!polygonLay.contains(new LatLng(regionBean.getLatitude(), regionBean.getLongitude()))) {
                if (regionBean.getMarker() != null) {
                    regionBean.getMarker().remove();
                }
            } else {
                MarkerOptions options1 = regionBean.getMarkerOptions();
                if (options1 != null) {
                    Marker marker = aMap.addMarker(options1);
                    if (!marker.isVisible()) {
                        MapMarkerScopeBean bean = new MapMarkerScopeBean(marker.getPosition(), scope, regionBean.getId(),
                                regionBean.getHouseNum(), regionBean.getName(), regionBean.getPrice());
                        marker.setObject(bean);
                        regionBean.setMarker(marker);
                    }
                } else {
                    MarkerOptions options2 = getSingleMarkerOptions(regionBean, scope);
                    Marker marker = aMap.addMarker(options2);
                    MapMarkerScopeBean bean = new MapMarkerScopeBean(marker.getPosition(), scope, regionBean.getId(),
                            regionBean.getHouseNum(), regionBean.getName(), regionBean.getPrice());
                    marker.setObject(bean);
                    regionBean.setMarkerOptions(options2);
                    regionBean.setMarker(marker);
                }
            }
        }
        polygonLay.remove();
    }


    /**
     * Both backgrounds are created once and the same instance is returned on every call, so all
     * badges share one drawable object. Bands below 4 get the orange oval; other bands get the
     * resource drawable.
     */
    private Drawable getMarkerDrawBg(int scope) {
        Drawable cicleDrawable1;
        if (scope < 4) {
            if (cicleDrawable == null) {
                cicleDrawable = new GradientDrawable();
                cicleDrawable.setShape(GradientDrawable.OVAL);
                cicleDrawable.setColor(Color.parseColor("#FD7E25"));
            }
            cicleDrawable1 = cicleDrawable;
        } else {
            if (rectDrawable == null) {
                rectDrawable = ContextCompat.getDrawable(MapHosingActivity.this, R.drawable.hus_location_market_icon);
            }
            cicleDrawable1 = rectDrawable;
        }
        return cicleDrawable1;
    }
}
