/*
 * Lets the user pick a map point by panning an AMap map under a pin that stays fixed on screen,
 * then posts that point with the input text over EventBus and closes. onCreate sets up the map, a
 * one-shot location fix, the start camera and the result list. Every finished camera move bounces
 * the pin, records the point under it as the selection, reverse-geocodes it to refresh the search
 * city, and clears the results. Typing runs city-limited input-tip queries whose filtered results
 * fill the list; the search key or button also flies the map to the first result, as does tapping
 * a result.
 */
package com.qx1024.userofeasyhousing.activity.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.adapter.PoiResultSelectQuickAdapter;
import com.qx1024.userofeasyhousing.bean.LocationSelectBean;
import com.qx1024.userofeasyhousing.bean.PTCityBean;
import com.qx1024.userofeasyhousing.bean.SearchBean;
import com.qx1024.userofeasyhousing.event.LocationSelectEvent;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;
import com.qx1024.userofeasyhousing.util.image.ImageUtils;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import qx1024.customeview.MyEditText;
import qx1024.customeview.MyTextView;

public class LocationSelectActivity extends BaseActivity implements AMap.OnCameraChangeListener {
    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    public AMapLocationListener mLocationListener;

    //定位参数设置
    public AMapLocationClientOption mLocationOption = null;

    //高德地图
    private AMap aMap;
    private MapView mapView;
    private MyLocationStyle myLocationStyle;
    private GeocodeSearch geocoderSearch;

    /**
     * pinMarker is fixed to screen pixels in initData, so getPosition() returns the map point
     * currently under it; pinLatLng holds that point as last recorded and is what submit sends.
     */
    private Marker pinMarker;
    private Bitmap pinMap;
    private LatLng pinLatLng;

    /**
     * mapZoom is the start zoom; baseLevel is the zoom used when flying to a search result, one
     * level below the start zoom of 15.
     */
    private float mapZoom = 15f;
    private boolean isCalling = false;
    private boolean isPinPop = true;
    private float baseLevel = 14f;
    /**
     * Default city for tip queries until a location fix (with 市 stripped) or a reverse-geocode
     * result (as returned) replaces it.
     */
    private String city = "武汉";

    /**
     * Backing list of the adapter: filled by InputSearchListener, cleared on every finished camera
     * move, read by index on item clicks.
     */
    private List<SearchBean> searchList = new ArrayList<>();
    private PoiResultSelectQuickAdapter selectQuickAdapter;

    /**
     * View组件
     */
    private MyEditText locate_select_input;
    private ImageView locate_sel_serach;
    private RecyclerView locate_result_recy;
    private MyTextView locate_select_sumbit;

    /**
     * Intent转递过来的组件
     */
    private LocationSelectBean locationSelectBean;
    private PTCityBean ptCityBean;

    /**
     * 获取地图高度
     */
    private int mapheight;

    /**
     * Order matters: mapView.onCreate must run before initMap calls getMap(); setUpMap needs the
     * aMap and mLocationClient that initMap creates; initData needs aMap and adds the pin; the
     * adapter is built last, which is why onCameraChangeFinish checks it for null.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this,0);
        setContentView(R.layout.activity_location_select);

        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        initView();
        initMap();
        setUpMap();
        initData();

        initRecycler();
    }

    private void initView() {
        initTitleBar("地图定位");
        locate_select_input = (MyEditText) findViewById(R.id.locate_select_input);
        locate_sel_serach = (ImageView) findViewById(R.id.locate_sel_serach);
        locate_result_recy = (RecyclerView) findViewById(R.id.locate_result_recy);
        locate_select_sumbit = (MyTextView) findViewById(R.id.locate_select_sumbit);

        // Both views are routed to onClick below, with this activity as the listener.
        locate_sel_serach.setOnClickListener(this);
        locate_select_sumbit.setOnClickListener(this);

        // Two search paths: the IME search action flies the map to the first result, while each
        // text change only refreshes the list.
        locate_select_input.setOnEditorActionListener(new EditAction());
        locate_select_input.addTextChangedListener(new TextChangeListener());
    }

    private void initData() {
        int pinWidth = DisplayUtil.dip2px(this, 22);
        int pinHeight = DisplayUtil.dip2px(this, 34);
        locationSelectBean = (LocationSelectBean) getIntent().getSerializableExtra("locationSelectBean");
        ptCityBean = (PTCityBean) getIntent().getSerializableExtra("ptCityBean");
        // Map area height is screen height minus 123dp; e.g. a 1920px screen at density 3 gives
        // 1920 - 369 = 1551px, so the map centre and pin sit at y = 775.
        mapheight = DisplayUtil.getHeight(this) - DisplayUtil.dip2px(this,123);
        // Camera targets land on this pixel, the same pixel the pin is fixed to below, so every
        // moveCamera or animateCamera target ends up under the pin.
        aMap.setPointToCenter(DisplayUtil.getWidth(this)/2, mapheight/2);

        // The fallback point is the coordinate saved by the last successful fix, or the default
        // strings when none has been saved.
        Double lat = null, lng = null;
        try {
             lat = Double.valueOf(SharedPreferencesUtils.getInstance().getString("geoLat","30.491178"));
             lng = Double.valueOf(SharedPreferencesUtils.getInstance().getString("geoLng","114.408425"));
        } catch (Exception e) {}
        LatLng latLng = new LatLng(lat,lng);

        //第一次初始化屏幕中心点图标
        pinMap = ImageUtils.getNewBitmapForRes(this, R.drawable.map_locate_pin, pinWidth, pinHeight);
        pinMarker = aMap.addMarker((new MarkerOptions())
                .position(latLng)
                .zIndex(3f)
                .icon(BitmapDescriptorFactory.fromBitmap(pinMap)));
        // Fixing the marker to screen pixels keeps it still while the map pans, which is what lets
        // getPosition() report the point under the pin.
        pinMarker.setPositionByPixels(DisplayUtil.getWidth(this)/2, mapheight/2);


        // Start camera: select types 20 and 30 centre on the bean's own coordinates, type 10 on
        // the saved fix; types 10 and 30 also prefill the input with the bean's address, which
        // fires TextChangeListener and so a tip query. A bean of any other type, or none, falls
        // back to the city bean, then to the saved fix.
        if(locationSelectBean != null && locationSelectBean.getSelectType() == 20){
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(locationSelectBean.getLatitude(),locationSelectBean.getLongitude())));
        }else if(locationSelectBean != null && locationSelectBean.getSelectType() == 10){
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            locate_select_input.setText(locationSelectBean.getAddress());
        }else if(locationSelectBean != null && locationSelectBean.getSelectType() == 30){
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(locationSelectBean.getLatitude(),locationSelectBean.getLongitude())));
            locate_select_input.setText(locationSelectBean.getAddress());
        } else if(ptCityBean != null){
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(ptCityBean.getLatitude(),ptCityBean.getLongitude())));
        }else{
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        }

        // Zoom is applied as a separate update so it holds for whichever branch ran above.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(mapZoom));
        aMap.setOnCameraChangeListener(this);

        // Results go to GeoSearchListener, whose only effect is updating city.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(new GeoSearchListener());

    }


    /**
     * Guarded by aMap == null so the map, location client and listener are built once; the client
     * created here is configured and started in setUpMap.
     */
    private void initMap(){
        if (aMap == null) {
            aMap = mapView.getMap();
            mLocationClient = new AMapLocationClient(this);

            mLocationListener = new AMapLocationListener(){
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                                // The client is set to locate once. A successful fix sets pinLatLng
                                // to the point under the pin, and updates the saved coordinates and
                                // city, and the tip city. A failure is only logged.
                                if (amapLocation != null) {
                                    if (amapLocation.getErrorCode() == 0) {
                                        double lat = amapLocation.getLatitude();
                                        double lon = amapLocation.getLongitude();
                                        pinLatLng = pinMarker.getPosition();

                                        SharedPreferencesUtils.getInstance().putString("geoLat",String.valueOf(lat));
                                        SharedPreferencesUtils.getInstance().putString("geoLng",String.valueOf(lon));
                                        SharedPreferencesUtils.getInstance().putString("geocity",amapLocation.getCity());
                                        SharedPreferencesUtils.getInstance().putString("geoCityCode",amapLocation.getCityCode());

                                        // getCity() carries a 市 suffix that is removed here, e.g.
                                        // 武汉市 becomes 武汉, the same form as the default city.
                                        city = amapLocation.getCity().replace("市","");
                                    } else {
                                        //定位失败
                                        Log.e("AmapError", "location Error, ErrCode:"
                                                + amapLocation.getErrorCode() + ", errInfo:"
                                                + amapLocation.getErrorInfo());

                                    }
                                }
                            }
            };
            mLocationClient.setLocationListener(mLocationListener);

            // Zoom buttons and the rotate and tilt gestures are turned off.
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setRotateGesturesEnabled(false);
            uiSettings.setTiltGesturesEnabled(false);
        }

    }

    private void initRecycler(){
        selectQuickAdapter = new PoiResultSelectQuickAdapter(searchList, this);
        locate_result_recy.setLayoutManager(new LinearLayoutManager(this));
        locate_result_recy.setAdapter(selectQuickAdapter);

        // Flies the map to the tapped result at baseLevel over 300 ms; the finished move then
        // bounces the pin, records the new point and clears the list.
        selectQuickAdapter.setOnItemClickListener((adapter, view, i) -> {
            SearchBean searchBean = searchList.get(i);
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(searchBean.getLatitude(),
                    searchBean.getLongitude()),baseLevel),300,null);

            // setText also triggers TextChangeListener, starting a non-moving tip query for the
            // name; the selection puts the cursor after the name.
            locate_select_input.setText(searchBean.getName());
            locate_select_input.setSelection(locate_select_input.getText().length());

            //停止光标闪烁
            locate_select_input.setCursorVisible(false);
            //恢复光标闪烁
            locate_select_input.setCursorVisible(true);

        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.locate_sel_serach:
                // The search icon sends the trimmed text and flies to the first result; empty text
                // does nothing.
                String key = locate_select_input.getText().toString().trim();
                if(!TextUtils.isEmpty(key)){
                    searchKey(key, true);
                }
                break;
            case R.id.locate_select_sumbit:
                //选择完成
                String address = locate_select_input.getText().toString().trim();

                // pinLatLng is set only by a finished camera move (startJumpAnimation) or a
                // successful location fix; until one happens, or with a longitude of exactly 0,
                // submission is refused with a toast.
                if(pinLatLng == null || pinLatLng.longitude == 0){
                    ToastUtil.showToast(LocationSelectActivity.this,"请等待定位信息加载完成",Toast.LENGTH_LONG);
                    return;
                }

                /**
                 * 发布选中的位置并返回
                 */
                EventBus.getDefault().post(new LocationSelectEvent(new LocationSelectBean(address,pinLatLng.latitude,pinLatLng.longitude)));
                // The picked location leaves only through the posted LocationSelectEvent; the
                // address is the trimmed input text and may be empty.
                finish();
                break;


        }
    }

    /**
     * Each call sends a new asynchronous tips request whose listener carries autoMove, so typing
     * and explicit searches handle their responses differently; an empty key sends nothing.
     */
    private void searchKey(String searchKey, boolean autoMove) {
        if (!TextUtils.isEmpty(searchKey)) {
            /*
             * 搜索提示路径1
             */
            InputtipsQuery inputquery = new InputtipsQuery(searchKey, city);
            inputquery.setCityLimit(true);
            Inputtips inputTips = new Inputtips(this, inputquery);
            inputTips.setInputtipsListener(new InputSearchListener(autoMove));
            inputTips.requestInputtipsAsyn();
        }
    }

    /**
     * 设置地图展示
     */
    private void setUpMap() {
        // The device position is drawn with the gps_point icon; zero stroke width and a fill
        // colour of 0 (fully transparent) hide the accuracy circle.
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(0);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point));
        myLocationStyle.strokeWidth(0);
        myLocationStyle.radiusFillColor(0);
        myLocationStyle.showMyLocation(true);

        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);

        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(true);
        //设置是否允许模拟定位信息
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(30000);
        mLocationClient.setLocationOption(mLocationOption);
        // Needs the mLocationClient built in initMap; the result arrives in the listener
        // registered there.
        mLocationClient.startLocation();
    }

    /**
     * Both the MapView and the location client are released here; only the client is null-checked,
     * since onCreate always assigns mapView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    /**
     * Runs after every pan, zoom or animated fly. The jump animation records pinLatLng first, then
     * the pin's point is reverse-geocoded, and the list is cleared so results from the old area
     * disappear.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        startJumpAnimation();
        LatLng latLng = pinMarker.getPosition();
        // The radius argument is 8000 and "autonavi" is AMap's coordinate type, matching the map's
        // LatLng values.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude),
                8000, "autonavi");
        geocoderSearch.getFromLocationAsyn(query);

        searchList.clear();
        if(selectQuickAdapter != null){
            selectQuickAdapter.notifyDataSetChanged();
        }
    }


    private class GeoSearchListener implements GeocodeSearch.OnGeocodeSearchListener {

        @Override
        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
            // 1000 is the AMap search success code; any other code, or a result without an
            // address, leaves city unchanged. The city is stored as returned, without the 市
            // stripping the location fix applies.
            if (rCode == 1000) {
                if (regeocodeResult.getRegeocodeAddress() != null) {

                    String geocity = regeocodeResult.getRegeocodeAddress().getCity();
                    if (!TextUtils.isEmpty(geocity)) {
                        city = geocity;
                    }
                }

            }
        }

        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

        }
    }

    /**
     * autoMove is fixed per request, so a response to a typing query never moves the map.
     */
    private class InputSearchListener implements Inputtips.InputtipsListener {
        private boolean autoMove = false;

        public InputSearchListener(boolean autoMove) {
            this.autoMove = autoMove;
        }

        @Override
        public void onGetInputtips(List<Tip> list, int rCode) {
            searchList.clear();
            // Only the first five tips are examined, so at most five, and often fewer, reach the
            // list after filtering.
            int j = list.size();
            if (j > 5) {
                j = 5;
            }

            // On any other code the list stays cleared and the adapter still refreshes, showing
            // nothing.
            if (rCode == 1000) {// 正确返回
                for (int i = 0; i < j; i++) {
                    // A tip is kept only if its id, name, address, adcode, district and point are
                    // present and its name passes judgeStrByKey against the current input text,
                    // which may already differ from the query that produced these tips.
                    if (AmapDataAccess(list.get(i).getPoiID()) &&
                            AmapDataAccess(list.get(i).getName()) &&
                            AmapDataAccess(list.get(i).getAddress()) &&
                            AmapDataAccess(list.get(i).getAdcode()) &&
                            AmapDataAccess(list.get(i).getDistrict()) &&
                            list.get(i).getPoint() != null &&
                            AmapDataAccess(String.valueOf(list.get(i).getPoint().getLongitude())) &&
                            AmapDataAccess(String.valueOf(list.get(i).getPoint().getLatitude())) &&
                            judgeStrByKey(locate_select_input.getText().toString(),list.get(i).getName())
                    ) {
                        SearchBean bean = new SearchBean();
                        bean.setUid(list.get(i).getPoiID());
                        bean.setName(list.get(i).getName());
                        bean.setAddress(list.get(i).getAddress());
                        bean.setAdcode(list.get(i).getAdcode());
                        // City is the activity's current city when the response arrives, not a
                        // field of the tip.
                        bean.setCity(city);
                        bean.setDistrict(list.get(i).getDistrict());
                        bean.setLongitude(list.get(i).getPoint().getLongitude());
                        bean.setLatitude(list.get(i).getPoint().getLatitude());

                        searchList.add(bean);
                    }

                }
            }

            // The adapter receives the current input text along with the refreshed list.
            selectQuickAdapter.setKey(locate_select_input.getText().toString());
            selectQuickAdapter.notifyDataSetChanged();

            // Explicit searches fly to the first kept result; that move then clears the list in
            // onCameraChangeFinish.
            if(autoMove && !searchList.isEmpty()){
                SearchBean searchBean = searchList.get(0);
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(searchBean.getLatitude(),
                        searchBean.getLongitude()),baseLevel),300,null);
            }


        }
    }

    /**
     * 判断字符串是否乱序数量少
     * @param key 关键字
     * @param content 待判断字符串
     * @return true 可以使用
     */
    private boolean judgeStrByKey(String key, String content) {
        //错误数量
        int errorSize = 0;

        //关键字头
        String currentstr = null;
        //关键字长度
        int keyLength = key.length();
        // Start index in content for the next lookup; after a hit it becomes the first index of
        // that character anywhere in content, not the index after the previous match.
        int currentLevel = 0;
        //关键字字符串，方便判断
        char[] ch = key.toCharArray();

        // Keys containing /A or /a pass without any matching.
        if(key.contains("/A")){
            return true;
        }else if(key.contains("/a")){
            return true;
        }else{
            // Each key character missing from content at or after currentLevel adds one error.
            // E.g. key "abcd" against "xbcay": a is found and currentLevel becomes 3; b, c and d
            // are not in "ay", so errorSize is 3.
            for(int i = 0 ; i < keyLength ; i++){
                currentstr = content.substring(currentLevel);
                if(currentstr.contains(String.valueOf(ch[i]))){
                    currentLevel = content.indexOf(ch[i]);
                }else{
                    errorSize ++;
                }
            }

            // Allowed errors grow with key length: none for up to 2 characters, one for 3 to 5, up
            // to three beyond 5. The example above (4 characters, 3 errors) is rejected; an empty
            // key has no errors and passes.
            if((keyLength <= 2 && errorSize == 0) || (keyLength > 2 && keyLength <= 5 && errorSize < 2) ||
                    keyLength > 5 && errorSize <= 3){
                return true;
            }else{
                return false;
            }

        }
    }

    private class TextChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Every edit leaving non-blank text sends a tip request that does not move the map,
         * including text set from code.
         */
        @Override
        public void afterTextChanged(Editable s) {
            String word = s.toString().trim();
            if (!TextUtils.isEmpty(word)) {
                searchKey(word, false);
            }
        }
    }

    private class EditAction implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            /**判断是否是“SEARCH”键*/
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The untrimmed text is sent; searchKey skips only the empty string, so
                // whitespace-only input still queries.
                String content = locate_select_input.getText().toString();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                //执行搜索方法
                searchKey(content, true);
                // Returning true consumes the search action; other actions return false and get
                // default handling.
                return true;

            }

            return false;
        }
    }

    /**
     * 判断高德地图搜索的地址是否缺失内容，true通过，false：没有通过
     * @param dataAccess
     * @return
     */
    private boolean AmapDataAccess(String dataAccess){
        // Rejects only null and the empty string; whitespace-only text counts as present.
        if(dataAccess == null || dataAccess.equals("")){
            return false;
        }else{
            return true;
        }
    }

    /**
     * Maps animation time to a fraction that rises from 0 to 0.5 and back to 0: a parabolic rise
     * over the first half, then a circular-arc fall. E.g. 0.25 gives 0.375, 0.5 gives 0.5, 0.75
     * gives about 0.067, 1 gives 0.
     */
    Interpolator interpolator = new Interpolator() {
        @Override
        public float getInterpolation(float input) {
            // 判断当前百分比为未知，修改Y轴坐标
            if (input <= 0.5) {
                return (float) (0.5 - 2 * (0.5 - input) * (0.5 - input));
            } else {
                return (float) (0.5 - Math.sqrt((input - 0.5f) * (1.5f - input)));
            }
        }
    };

    /**
     * 开始上下跳动动画
     */
    public void startJumpAnimation() {
        // Besides animating, this is where a finished camera move records pinLatLng for submit.
        if (pinMarker != null) {
            //根据屏幕距离计算需要移动的目标点
            final LatLng latLng = pinMarker.getPosition();
            pinLatLng = latLng;
            // The target is the pin's point pushed 30dp up on screen and converted back to map
            // coordinates; with the interpolator peaking at 0.5, the pin rises about 15dp and
            // settles back where it started within 400 ms.
            Point point = aMap.getProjection().toScreenLocation(latLng);
            point.y -= DisplayUtil.dip2px(this, 30);
            LatLng target = aMap.getProjection()
                    .fromScreenLocation(point);
            //使用TranslateAnimation,填写一个需要移动的目标点
            Animation animation = new TranslateAnimation(target);
            animation.setInterpolator(interpolator);
            //整个移动所需要的时间
            animation.setDuration(400);
            //设置动画
            pinMarker.setAnimation(animation);
            //开始动画
            pinMarker.startAnimation();

        } else {
            Log.e("amap", "screenMarker is null");
        }
    }
}
