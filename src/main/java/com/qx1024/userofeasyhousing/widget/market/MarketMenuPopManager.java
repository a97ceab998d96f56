/*
 * Runs one reusable popup under a market header menu, with five tabs chosen by position: 0 area
 * and region, 1 room-count multi-select, 2 floor-area range (preset or typed), 3 a screening view
 * and 4 a sort view. Region data for the network-located city is requested on construction, kept
 * in ACache and read back from that cache when the region list is first built. Each tab's pending
 * choice lives in fields of this manager. Submitting turns the choices into labels on the bound
 * header menus via focusString and into a string map handed to
 * MenuFunctionListener.createPostParma, then closes the popup. setBaseView must come before
 * callMenuPop, because the popup is anchored to baseView; the header menus from bindMune are
 * optional, since every use of them is null-checked.
 */
package com.qx1024.userofeasyhousing.widget.market;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.adapter.MenuAreaSeleAdapter;
import com.qx1024.userofeasyhousing.adapter.MenuLayoutSeleAdapter;
import com.qx1024.userofeasyhousing.adapter.MenuRegionSeleAdapter;
import com.qx1024.userofeasyhousing.bean.MenuLayoutItemBean;
import com.qx1024.userofeasyhousing.bean.PTCityBean;
import com.qx1024.userofeasyhousing.bean.PTRegionBean;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.http.WebServiceCallback;
import com.qx1024.userofeasyhousing.util.dateutils.ACache;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;
import com.qx1024.userofeasyhousing.util.location.LocationManager;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;
import com.qx1024.userofeasyhousing.widget.roalloading.RoalLoadingView;
import com.zyyoona7.popup.EasyPopup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qx1024.customeview.MyEditText;
import qx1024.customeview.MyTextView;

/**
 * Extends WebServiceCallback, but the region request in initDataRegionData is given its own
 * anonymous callback instance.
 */
public class MarketMenuPopManager extends WebServiceCallback {
    //context
    private Context mContext;
    /**
     * Popup width, so the popup spans the full screen width.
     */
    private int screenWidth;
    /**
     * Header menus that mirror tab focus and selection labels; secondMenu is set only by the
     * two-argument bindMune.
     */
    private MarketHeaderMenuView firstMenu,secondMenu;
    /**
     * Anchor view for showAtAnchorView in focusPop; it must be set before the popup is first
     * shown.
     */
    private View baseView;

    //区域
    private List<PTCityBean> areaList =new ArrayList<>();//当前城市的区域列表
    /**
     * Regions of the area whose list is on display; it is reassigned to
     * areaList.get(i).getRegion() whenever another area is picked, and starts as the first area's
     * regions.
     */
    private List<PTRegionBean> regionBeans = new ArrayList<>();//当前区域包含的行政区
    private MenuAreaSeleAdapter areaSeleAdapter;
    private MenuRegionSeleAdapter regionSeleAdapter;
    private String city;
    /**
     * Cleared when a fetch starts and set after a tag-38 response or a non-empty cache restore; it
     * chooses between the loading view and the list or empty views on the area tab.
     */
    private boolean areaDataReady = false;

    /**
     * When true, initPop shows the popup's own menu_replace header, which switches tabs inside the
     * popup.
     */
    private boolean replaceAble = true;
    /**
     * Tab shown at the moment (0 to 4). Reset and submit use it when forceAllClear is false, the
     * replace header uses it to close the popup when the same tab is tapped again, and the area
     * input watchers store bounds only while it is 2.
     */
    private int activePosition;
    /**
     * Mirrors whether the popup is showing; callMenuPop sets it and the dismiss listener clears
     * it.
     */
    private boolean menuActive =false;


    //缓存
    private ACache mCache;
    /**
     * Prefix of the ACache key; the city-specific part is appended on both write and read.
     */
    private String cityCacheKey ="cityCacheKey";

    //控件
    private EasyPopup mulitPop;
    private MarketResortOverView market_resort_view;
    private LinearLayout  menu_content,menu_mulit_area,menu_mulit_else,menu_area_recy_ll,menu_mulit_inputll;
    private MarketScreenOverView market_mulit_screen_child;
    private RecyclerView menu_mulit_recy;
    private MyTextView menu_area_pop_empty,menu_mulit_input_unit1,menu_mulit_input_unit2,home_menu_reset,home_menu_sumbit;
    private RoalLoadingView menu_area_pop_roal;
    private MyEditText menu_mulit_input1,menu_mulit_input2;


    /**
     * When false, callMenuPop builds and shows nothing, so menuActive stays false.
     */
    private boolean ableMulit =true;//使能多选模式
    /**
     * True makes reset and submit act on all five tabs instead of only activePosition.
     */
    private boolean forceAllClear = true;


    /**
     * Room-count presets, filled once in initMulitPop; each item's select flag is the multi-select
     * state.
     */
    private List<MenuLayoutItemBean> layoutList = new ArrayList<>();
    /**
     * Floor-area presets with min/max bounds, filled once in initMulitPop.
     */
    private List<MenuLayoutItemBean> squarList = new ArrayList<>();
    private MenuLayoutSeleAdapter layoutSeleAdapter,squarSeleAdapter;
    /**
     * Index of the single selected area preset in squarList, or -1 when no preset is chosen.
     */
    private int lastSquarSelect =-1,lastPriceSelect =-1;//上一次选择


    /**
     * Receives the built request parameters and requests to close the soft keyboard; it may be
     * null.
     */
    public MenuFunctionListener functionListener;

    /**
     * Starts the region fetch at once, so the area tab may already have data before it is first
     * opened.
     */
    public MarketMenuPopManager(Context context){
        mContext = context;
        screenWidth = DisplayUtil.getWidth(mContext);
        mCache = ACache.get(context);
        initDataRegionData();


    }


    /**
     * Reads the city from LocationManager. With an empty city no request is made and areaDataReady
     * stays false, so the area tab keeps showing its loading view unless initAreaPop restores a
     * cached list.
     */
    public void initDataRegionData(){
        areaDataReady =false;
        city = LocationManager.getLocationManager().getNetCityName();
        if(!TextUtils.isEmpty(city)){
            System.out.println("33333333");
            WebServiceApi.getInstance().getAllCityRegion(new WebServiceCallback(city) {
                @Override
                public void OnSuccessData(APIResponse apiResponse, Integer tag) {
                    super.OnSuccessData(apiResponse, tag);
                    // Only responses with tag 38 are handled here.
                    if(tag==38){
                        List<PTCityBean> temp = apiResponse.data.list;
                        areaList.clear();
                        if(temp!=null&&temp.size()>0){
                            areaList.addAll(temp);
                        }
                        // The first area's regions are shown by default; with no areas,
                        // regionBeans keeps its previous list.
                        if(areaList.size()>0){
                            regionBeans = areaList.get(0).getRegion();
                        }

                        // The views exist only after initAreaPop has run. Before that only the
                        // data is updated, and setUpMulitItem later renders it from areaList and
                        // areaDataReady. areaSeleAdapter wraps areaList itself, so a notify is
                        // enough, while regionBeans is a new list and must be passed in with
                        // setDatas.
                        if(areaSeleAdapter!=null){
                            menu_area_pop_roal.setVisibility(View.GONE);
                            areaSeleAdapter.notifyDataSetChanged();
                            regionSeleAdapter.setDatas(regionBeans);
                            regionSeleAdapter.notifyDataSetChanged();
                            if(areaList.size()==0){
                                menu_area_pop_empty.setVisibility(View.VISIBLE);
                                menu_area_recy_ll.setVisibility(View.GONE);
                            }else {
                                menu_area_pop_empty.setVisibility(View.GONE);
                                menu_area_recy_ll.setVisibility(View.VISIBLE);
                            }
                        }
                        areaDataReady = true;
                        // Caches the whole area list under the prefix plus the callback's
                        // getVar2() value.
                        mCache.put(cityCacheKey + getVar2(), (Serializable) areaList);
                    }

                }
            },city);
        }
    }


    public boolean isMenuActive() {
        return menuActive;
    }

    /**
     * Binds two header menus; both get the same focus and label updates.
     */
    public void bindMune(MarketHeaderMenuView firMenu, MarketHeaderMenuView secMenu){
        this.firstMenu = firMenu;
        this.secondMenu = secMenu;
    }
    /**
     * Binds a single header menu; any secondMenu bound before is kept.
     */
    public void bindMune(MarketHeaderMenuView actMenu){
        this.firstMenu = actMenu;
    }
    public void setBaseView(View baseView) {
        this.baseView = baseView;
    }


    /**
     * The popup is created once and reused. focusPop toggles it, so a call while it is showing
     * closes it; menuActive tells whether it is showing.
     */
    public void callMenuPop(int position){
        // The popup is inflated and wired only once; initMulitPop needs mulitPop to be assigned
        // before it runs, because it looks views up from it.
        if (ableMulit){
            if(mulitPop==null){
                mulitPop = initPop(R.layout.market_menu_mulit_layout,position);//创建PopUpwindow
                initMulitPop();
            }
            //显示pop
            focusPop(mulitPop,position);
            // Runs whether focusPop has just shown the popup or dismissed it, so activePosition
            // and the header focus always follow the last tab requested.
            setUpMulitItem(position);
        }
        menuActive = mulitPop != null && mulitPop.isShowing();
    }

    /**
     * Looks up the popup's views and fills the preset lists, then wires inputs and buttons. It
     * must run exactly once per popup, since a second call would append the presets again.
     * menu_area_pop_empty and the region lists are looked up later, in initAreaPop.
     */
    private void initMulitPop() {
        menu_mulit_area = mulitPop.findViewById(R.id.menu_mulit_area);
        menu_mulit_else = mulitPop.findViewById(R.id.menu_mulit_else);
        menu_mulit_inputll = mulitPop.findViewById(R.id.menu_mulit_inputll);
        menu_mulit_input_unit1 = mulitPop.findViewById(R.id.menu_mulit_input_unit1);
        menu_mulit_input_unit2 = mulitPop.findViewById(R.id.menu_mulit_input_unit2);
        menu_mulit_recy = mulitPop.findViewById(R.id.menu_mulit_recy);
        menu_area_pop_roal = mulitPop.findViewById(R.id.menu_area_pop_roal);
        menu_area_recy_ll = mulitPop.findViewById(R.id.menu_area_recy_ll);
        market_mulit_screen_child = mulitPop.findViewById(R.id.market_mulit_screen_child);
        menu_mulit_input1 = mulitPop.findViewById(R.id.menu_mulit_input1);
        menu_mulit_input2 = mulitPop.findViewById(R.id.menu_mulit_input2);
        home_menu_reset = mulitPop.findViewById(R.id.home_menu_reset);
        home_menu_sumbit = mulitPop.findViewById(R.id.home_menu_sumbit);
        LinearLayout menu_main = mulitPop.findViewById(R.id.menu_main);
        market_resort_view = mulitPop.findViewById(R.id.market_resort_view);

        menu_content = mulitPop.findViewById(R.id.menu_content);
        // The labels here are also the values sent as roomNum, through getName in sumbitMunuData.
        layoutList.add(new MenuLayoutItemBean("1居"));
        layoutList.add(new MenuLayoutItemBean("2居"));
        layoutList.add(new MenuLayoutItemBean("3居"));
        layoutList.add(new MenuLayoutItemBean("4居"));
        layoutList.add(new MenuLayoutItemBean("5居"));
        layoutList.add(new MenuLayoutItemBean("5居以上"));


        // A bound of -1 means that side is open: the first preset gives min -1 and max 50, so only
        // maxArea=50 is sent.
        squarList.add(new MenuLayoutItemBean("50m²以下",-1,50));
        squarList.add(new MenuLayoutItemBean("50-70m²",50,70));
        squarList.add(new MenuLayoutItemBean("70-90m²",70,90));
        squarList.add(new MenuLayoutItemBean("90-110m²",90,110));
        squarList.add(new MenuLayoutItemBean("110-130m²",110,130));
        squarList.add(new MenuLayoutItemBean("130-150m²",130,150));
        squarList.add(new MenuLayoutItemBean("150-200m²",150,200));
        squarList.add(new MenuLayoutItemBean("200m²以上",200,-1));

        //面积输入框内容变化监听
        menu_mulit_input1.addTextChangedListener(new AvtiveInputListener(10));
        menu_mulit_input2.addTextChangedListener(new AvtiveInputListener(20));

        //点击外部弹窗收起
        menu_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mulitPop.dismiss();
            }
        });


        //屏蔽主体点击
        menu_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        //重置
        home_menu_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(forceAllClear){
                    allClear();
                }else {
                    clearMenuData(activePosition);
                }
            }
        });


        //提交
        home_menu_sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(forceAllClear){
                    allSumbit();
                }else {
                    sumbitMunuData(activePosition);
                    createPostParma();
                }
            }
        });

    }

    /**
     * Clears every tab and then submits, so the cleared state reaches the listener and the popup
     * closes.
     */
    private void allClear(){
        clearMenuData(0);
        clearMenuData(1);
        clearMenuData(2);
        clearMenuData(3);
        clearMenuData(4);
        allSumbit();
    }

    private int areaSelectPosition =-1;//区域选择坐标
    private int regionSelectPosition =-1;//行政区选择坐标
    private String preferRegion ="";//偏好区域

    /**
     * Drops one tab's pending and submitted selection and blanks that tab's header label.
     */
    private void clearMenuData(int position) {
        switch (position){
            case 0:
                int size0 = regionBeans.size();
                for (int i=0;i<size0;i++){
                    regionBeans.get(i).setSelect(false);
                }
                // areaSelectPosition is -1 when no area is marked, and then there is no area flag
                // to clear.
                if(areaSelectPosition>=0){
                    if(regionSeleAdapter!=null){
                        regionSeleAdapter.notifyDataSetChanged();
                    }
                    areaList.get(areaSelectPosition).setSelect(false);
                }
                if(areaSeleAdapter!=null){
                    areaSeleAdapter.notifyDataSetChanged();
                }
                areaSelectPosition =-1;
                regionSelectPosition=-1;
                preferRegion ="";
                break;

            case 1:
                int size1 = layoutList.size();
                for (int i=0;i<size1;i++){
                    layoutList.get(i).setSelect(false);
                }
                if(layoutSeleAdapter!=null){
                    layoutSeleAdapter.notifyDataSetChanged();
                }
                preferRoomNum = "";

                break;
            case 2:
                // Only a chosen preset has a flag to clear; the typed bounds and preferred bounds
                // are reset unconditionally below.
                if(lastSquarSelect>=0){
                    squarList.get(lastSquarSelect).setSelect(false);
                    if(squarSeleAdapter!=null){
                        squarSeleAdapter.notifyDataSetChanged();
                    }
                    lastSquarSelect =-1;
                }
                minArea=-1;maxArea =-1;
                // setText("") fires AvtiveInputListener; that only sets the bounds to -1 again, or
                // does nothing when the field was already empty.
                menu_mulit_input1.setText("");
                menu_mulit_input2.setText("");
                preferMinArea=-1;preferMaxArea=-1;

                break;
            case 3:
                // The child views reset their own state, and the stored maps are emptied so
                // createPostParma adds nothing for these tabs.
                market_mulit_screen_child.resetAllData();
                screenParma.clear();
                break;
            case 4:
                market_resort_view.resetAlldata();
                sortParma.clear();
                break;
        }

        focusString("",position);

    }

    /**
     * Commits all five tabs, then builds and sends the parameters, which also dismisses the popup.
     */
    private void allSumbit(){
        sumbitMunuData(0);
        sumbitMunuData(1);
        sumbitMunuData(2);
        sumbitMunuData(3);
        sumbitMunuData(4);
        createPostParma();
    }

    /**
     * Room-count selection as a JSON array string; "[]" or empty means no filter.
     */
    private String preferRoomNum = "";
    /**
     * Bounds typed into the two inputs, -1 when a field is empty.
     */
    private int minArea =-1,maxArea =-1;
    /**
     * Submitted bounds that getLocalPar sends; -1 leaves that key out.
     */
    private int preferMinArea =-1,preferMaxArea =-1;
    /**
     * Turns the pending selection of one tab into submitted values and a header label.
     */
    private void sumbitMunuData(int position) {
        switch (position){
            case 0:

                preferRegion="";
                // A chosen region wins over its area. For example, area 2 with region -1 submits
                // the third area's name, and area 2 with region 1 submits that area's second
                // region name. A region without an area does not occur, because a region click
                // marks an area.
                if(areaSelectPosition>=0&&regionSelectPosition>=0){
                    preferRegion = areaList.get(areaSelectPosition).getRegion().get(regionSelectPosition).getName();
                }else if(areaSelectPosition>=0&&regionSelectPosition==-1){
                    preferRegion = areaList.get(areaSelectPosition).getName();
                }
                focusString(preferRegion,0);
                break;
            case 1:
                // For example, selecting the first and third presets gives the label "1居/3居" and
                // roomNum ["1居","3居"]; with nothing selected, roomNum becomes "[]", which
                // getLocalPar skips.
                preferRoomNum = "";
                List<String> ss = new ArrayList<>();
                String ways="";
                int size1 = layoutList.size();
                for (int i = 0;i<size1;i++){
                    if(layoutList.get(i).isSelect()){
                        ss.add(layoutList.get(i).getName());
                        ways = TextUtils.isEmpty(ways)?layoutList.get(i).getName():ways+"/"+layoutList.get(i).getName();
                    }
                }
                focusString(ways,1);
                preferRoomNum= new Gson().toJson(ss);
                break;
            case 2:


                preferMinArea = -1;
                preferMaxArea = -1;

                // Typed bounds take precedence over a preset; selecting a preset clears the typed
                // bounds, and typing clears the preset.
                if(minArea>=0||maxArea>=0){
                    // The preferred bounds were already set to -1 above, so after this toast the
                    // area tab adds no bounds to this submit and its header label is left as it
                    // was.
                    if(minArea>=0&&maxArea>=0&&minArea>maxArea){
                        ToastUtil.showToast(mContext,"请输入正确的最大面积限制",Toast.LENGTH_SHORT);
                        return;
                    }
                    preferMinArea = minArea;
                    preferMaxArea = maxArea;

                }else {


                    if(lastSquarSelect>-1){

                        int currSelect =lastSquarSelect ;
                        MenuLayoutItemBean item = squarList.get(currSelect);
                        preferMinArea = item.getMin();
                        preferMaxArea = item.getMax();

                    }
                }


                // Label cases: min 200 with max -1 gives "200m²以上", min -1 with max 50 gives
                // "50m²以下", and 70 with 90 gives "70-90m²". When both are -1 the label is empty.
                String squarStr = "";
                if(preferMinArea>=0&&preferMaxArea==-1){
                    squarStr = preferMinArea+"m²以上";
                }else if(preferMinArea==-1&&preferMaxArea>=0){
                    squarStr = preferMaxArea+"m²以下";
                }else if(preferMinArea>=0&&preferMaxArea>=0){
                    squarStr = preferMinArea+"-"+preferMaxArea+"m²";
                }

                focusString(squarStr,2);
                break;

            case 3:
                // The stored map is replaced by the view's map. If that map is null the header
                // label is left unchanged and createPostParma skips it.
                screenParma = market_mulit_screen_child.getSelectParmas();
                if(screenParma!=null){
                    if(screenParma.size()>0){
                        focusString("筛选",3);
                    }else {
                        focusString("",3);
                    }
                }
                break;
            case 4:
                // Any sort choice puts the marker text "a" into the header slot for tab 4; no
                // choice clears it.
                sortParma = market_resort_view.getSelectParmas();
                if(sortParma!=null){
                    if(sortParma.size()>0){
                        focusString("a",4);
                    }else {
                        focusString("",4);
                    }
                }
                break;
        }
    }

    //创建参数
    public void createPostParma(){
        // Merges the area, room and size values, then the screen map, then the sort map; a later
        // map overwrites equal keys. It dismisses mulitPop at the end, so the popup must already
        // have been created by callMenuPop.
        HashMap<String,String> param = getLocalPar();
        if(screenParma!=null){
            param.putAll(screenParma);
        }
        if(sortParma!=null){
            param.putAll(sortParma);
        }
        if(functionListener!=null){
            functionListener.createPostParma(param);
        }

        mulitPop.dismiss();
    }



    //由区域、户型、面积的选择生成参数
    private HashMap<String,String> getLocalPar(){
        // Builds only the keys that have a value. For example, preferMinArea 50 with preferMaxArea
        // -1 and no region or rooms gives just minArea="50".
        HashMap<String,String> param = new HashMap<>();
        if(!TextUtils.isEmpty(preferRegion))
        param.put("region",preferRegion);
        if(!TextUtils.isEmpty(preferRoomNum)&&(!TextUtils.equals(preferRoomNum,"[]"))){
            param.put("roomNum",preferRoomNum);
        }

        if(preferMinArea>=0)
        param.put("minArea",""+preferMinArea);
        if(preferMaxArea>=0)
        param.put("maxArea",""+preferMaxArea);
        return param;
    }

    //根据选择设置某一个item
    private void setUpMulitItem(int position){
        // activePosition is set before any input text is set below, so the area watchers see tab 2
        // when the area tab restores the typed values.
        activePosition = position;
        mulitPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //活动焦点  清除输入框焦点
        if(functionListener!=null){
            if(menu_mulit_input1.isFocused()){
                functionListener.closeSoftPan(menu_mulit_input1);
                menu_mulit_input1.clearFocus();
            }else if(menu_mulit_input2.isFocused()){
                functionListener.closeSoftPan(menu_mulit_input2);
                menu_mulit_input2.clearFocus();
            }
        }

        switch (position){
            case 0://区域
                // The region lists are built on the first visit to tab 0, which also restores the
                // cached areas.
                if(areaSeleAdapter==null){
                    initAreaPop(mulitPop);//初始化弹窗
                }
                areaSeleAdapter.notifyDataSetChanged();
                regionSeleAdapter.notifyDataSetChanged();
                System.out.println("areaList is "+areaList.size());
                market_resort_view.setVisibility(View.GONE);

                menu_mulit_area.setVisibility(View.VISIBLE);

                menu_mulit_else.setVisibility(View.GONE);
                menu_mulit_inputll.setVisibility(View.GONE);
                market_mulit_screen_child.setVisibility(View.GONE);

                // Three display states: loading while data is not ready, empty when ready with no
                // areas, and the lists otherwise.
                if(!areaDataReady){
                    menu_area_pop_roal.setVisibility(View.VISIBLE);
                    menu_area_recy_ll.setVisibility(View.GONE);
                    menu_area_pop_empty.setVisibility(View.GONE);
                }else {

                    menu_area_pop_roal.setVisibility(View.GONE);
                    if(areaList==null||areaList.size()<=0){
                        menu_area_pop_empty.setVisibility(View.VISIBLE);
                    }else {
                        menu_area_recy_ll.setVisibility(View.VISIBLE);
                        menu_area_pop_empty.setVisibility(View.GONE);
                    }
                }
                break;
            case 1://户型
                market_resort_view.setVisibility(View.GONE);
                menu_mulit_area.setVisibility(View.GONE);
                menu_mulit_else.setVisibility(View.VISIBLE);
                menu_mulit_inputll.setVisibility(View.GONE);
                market_mulit_screen_child.setVisibility(View.GONE);
                // Tabs 1 and 2 share menu_mulit_recy, so each adapter is created once and attached
                // again every time its tab is shown.
                if(layoutSeleAdapter==null){
                    layoutSeleAdapter = new MenuLayoutSeleAdapter(layoutList,mContext);
                    GridLayoutManager manager = new GridLayoutManager(mContext,3);
                    menu_mulit_recy.setLayoutManager(manager);
                    layoutSeleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // Toggles the tapped item; the "onlySelect" payload lets the adapter
                            // redraw only the selection state. Nothing is committed until submit.
                            layoutList.get(position).setSelect(!layoutList.get(position).isSelect());
                            layoutSeleAdapter.notifyItemChanged(position,"onlySelect");

                            String ways = "";
                            for (int i = 0;i<layoutList.size();i++){
                                if(layoutList.get(i).isSelect()){
                                    ways = TextUtils.isEmpty(ways)?layoutList.get(i).getName():ways+"/"+layoutList.get(i).getName();
                                }
                            }
                        }
                    });
                }
                menu_mulit_recy.setAdapter(layoutSeleAdapter);

                break;

            case 2://面积
                market_resort_view.setVisibility(View.GONE);
                menu_mulit_area.setVisibility(View.GONE);
                menu_mulit_else.setVisibility(View.VISIBLE);
                menu_mulit_inputll.setVisibility(View.VISIBLE);
                market_mulit_screen_child.setVisibility(View.GONE);
                // Restores the typed bounds into the inputs. The watcher fires again and stores
                // the same numbers, because activePosition is already 2.
                if(minArea>=0){
                    menu_mulit_input1.setText(""+minArea);
                    menu_mulit_input1.setSelection(menu_mulit_input1.getText().length());
                }else {
                    menu_mulit_input1.setText("");
                }
                if(maxArea>=0){
                    menu_mulit_input2.setText(""+maxArea);
                    menu_mulit_input2.setSelection(menu_mulit_input2.getText().length());
                }else {
                    menu_mulit_input2.setText("");
                }
                menu_mulit_input_unit1.setText("m²");
                menu_mulit_input_unit2.setText("m²");
                if(squarSeleAdapter==null){
                    squarSeleAdapter = new MenuLayoutSeleAdapter(squarList,mContext);
                    GridLayoutManager manager = new GridLayoutManager(mContext,3);
                    menu_mulit_recy.setLayoutManager(manager);
                    squarSeleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // Presets are single-select, so a different item that is still
                            // selected is cleared first.
                            if(lastSquarSelect>=0){
                                if(squarList.get(lastSquarSelect).isSelect()&&(lastSquarSelect!=position)){
                                    squarList.get(lastSquarSelect).setSelect(false);
                                    squarSeleAdapter.notifyItemChanged(lastSquarSelect,"onlySelect");
                                }
                            }
                            squarList.get(position).setSelect(!squarList.get(position).isSelect());
                            squarSeleAdapter.notifyItemChanged(position,"onlySelect");
                            // Tapping the selected preset again turns it off and leaves
                            // lastSquarSelect at -1.
                            lastSquarSelect =squarList.get(position).isSelect()?position:-1;
                            // Choosing a preset drops the typed bounds. The setText("") calls fire
                            // the watchers, which only set the bounds to -1 again.
                            if(minArea>=0||maxArea>=0){
                                minArea=-1;maxArea =-1;
                                menu_mulit_input1.setText("");
                                menu_mulit_input2.setText("");
                            }
                            String squarStr = "";
                            if(squarList.get(position).isSelect()){
                                squarStr = squarList.get(position).getName();
                            }



                        }
                    });
                }
                menu_mulit_recy.setAdapter(squarSeleAdapter);

                break;
            case 3:

                market_resort_view.setVisibility(View.GONE);
                menu_mulit_area.setVisibility(View.GONE);
                menu_mulit_else.setVisibility(View.GONE);
                menu_mulit_inputll.setVisibility(View.GONE);

                market_mulit_screen_child.setVisibility(View.VISIBLE);
                // The screening view is initialised again on every visit to this tab.
                market_mulit_screen_child.initScreenData();

                break;

            case 4:
                menu_mulit_area.setVisibility(View.GONE);
                menu_mulit_else.setVisibility(View.GONE);
                menu_mulit_inputll.setVisibility(View.GONE);
                market_mulit_screen_child.setVisibility(View.GONE);
                market_resort_view.setVisibility(View.VISIBLE);

                // The sort view rebuilds its adapter on every visit to this tab.
                market_resort_view.initAdapter();

                break;
        }

        // focusOnly is given the tab index, so the header menus can mark the tab on display.
        if(firstMenu!=null){
            firstMenu.focusOnly(position);
        }
        if(secondMenu!=null)
        secondMenu.focusOnly(position);
    }

    //更新菜单上显示的选择文字
    private void focusString(String word,int position){
        // Writes one tab's label on each bound header menu; an empty word clears it.
        if(firstMenu!=null){
            firstMenu.focusString(word,position);
        }
        if(secondMenu!=null)
            secondMenu.focusString(word,position);
    }


    //根据布局初始化Pop

    /**
     *
     * @param res 布局id
     */
    //可复用
    private EasyPopup initPop(int res,int position) {
        //创建pop控件
        EasyPopup pop = EasyPopup.create()
                .setContentView(mContext, res)
                .setAnimationStyle(R.style.MyDialogStyle)
                .setFocusAndOutsideEnable(true)
                .setWidth(screenWidth)
                .apply();

        //根据replaceAble是否显示顶部替换
        if(replaceAble){
            // Builds the popup at screen width. The popup's own header can switch tabs without
            // closing it, and tapping the tab that is already active closes it.
            MarketHeaderMenuView menu_replace = pop.findViewById(R.id.menu_replace);
            menu_replace.setVisibility(View.VISIBLE);
            menu_replace.setMenuSelectListener(new MarketHeaderMenuView.MenuSelectListener() {
                @Override
                public void itemSelect(int position) {
                    if(ableMulit){
                        if(position==activePosition){
                            mulitPop.dismiss();
                        }else {
                            setUpMulitItem(position);
                        }
                    }
                }
            });
        }

        // On dismiss, menuActive is cleared. In multi mode every header tab loses focus; otherwise
        // only the tab given when the popup was created loses focus.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                menuActive = false;
                if(ableMulit){
                    //主菜单失去焦点
                    if(firstMenu!=null)
                        firstMenu.clearAllFocus();
                    if(secondMenu!=null)
                        secondMenu.clearAllFocus();
                }else {
                    if(firstMenu!=null)
                        firstMenu.clearFocus(position);
                    if(secondMenu!=null)
                        secondMenu.clearFocus(position);
                }
            }
        });
        return pop;
    }


    //初始化区域选择列表
    private void initAreaPop(final EasyPopup areaPop){
        // Looks up the region views from the popup and then builds the two lists. areaSeleAdapter
        // wraps areaList itself, while regionSeleAdapter receives regionBeans and must be given a
        // new list through setDatas whenever regionBeans is reassigned.
        RecyclerView menu_area_recy1 = areaPop.findViewById(R.id.menu_area_recy1);
        RecyclerView menu_area_recy2 = areaPop.findViewById(R.id.menu_area_recy2);
        menu_area_recy_ll = areaPop.findViewById(R.id.menu_area_recy_ll);
        menu_area_pop_empty = areaPop.findViewById(R.id.menu_area_pop_empty);
        menu_area_pop_roal = areaPop.findViewById(R.id.menu_area_pop_roal);
        // The cached list is read under the prefix plus the current city and used only when
        // areaList is still empty, so data already fetched takes precedence over the cache.
        List<PTCityBean> temp = (List<PTCityBean>)mCache.getAsObject(cityCacheKey+city);
        if(temp!=null&&temp.size()>0){
            System.out.println("temp size is "+temp.size());
            if(areaList.size()==0){
                areaList.addAll(temp);
                regionBeans = areaList.get(0).getRegion();
                areaDataReady = true;
            }
        }else {
            System.out.println("temp is null");
        }

        // areaList is empty with areaDataReady true when a response or cache held no areas; in
        // that case the empty view is shown instead of the loading view.
        if(areaList.size()==0){
            if(areaDataReady){
                menu_area_recy_ll.setVisibility(View.GONE);
                menu_area_pop_roal.setVisibility(View.GONE);
                menu_area_pop_empty.setVisibility(View.VISIBLE);
            }else {
                menu_area_recy_ll.setVisibility(View.GONE);
                menu_area_pop_roal.setVisibility(View.VISIBLE);
                menu_area_pop_empty.setVisibility(View.GONE);
            }
        }else {
            menu_area_recy_ll.setVisibility(View.VISIBLE);
            menu_area_pop_roal.setVisibility(View.GONE);
            menu_area_pop_empty.setVisibility(View.GONE);
        }

        areaSeleAdapter = new MenuAreaSeleAdapter(areaList);
        menu_area_recy1.setLayoutManager(new LinearLayoutManager(mContext));
        menu_area_recy1.setAdapter(areaSeleAdapter);

        regionSeleAdapter = new MenuRegionSeleAdapter(regionBeans);
        menu_area_recy2.setLayoutManager(new LinearLayoutManager(mContext));
        menu_area_recy2.setAdapter(regionSeleAdapter);


        // Switching to another area unmarks the previous area, clears every region flag of the new
        // area and shows its regions. Tapping the marked area again keeps it marked, because area
        // selection never toggles off.
        areaSeleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(areaSelectPosition!=position){
                    if(areaSelectPosition!=-1){
                        areaList.get(areaSelectPosition).setSelect(false);
                        areaSeleAdapter.notifyItemChanged(areaSelectPosition,"onlySelect");
                    }
                    regionBeans = areaList.get(position).getRegion();
                    for(int i=0;i<regionBeans.size();i++){
                        regionBeans.get(i).setSelect(false);
                    }
                    regionSelectPosition =-1;
                    regionSeleAdapter.setDatas(regionBeans);
                }
                if(!areaList.get(position).isSelect()){
                    areaList.get(position).setSelect(true);
                    areaSeleAdapter.notifyItemChanged(position,"onlySelect");
                }
                areaSelectPosition = position;
                lastAreaLockPosition = position;
            }
        });

        //点击筛选区域
        regionSeleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                //当前选择和上次选择的不同
                if(regionSelectPosition!=position){
                    //上次有选择，则取消上次的勾选
                    if(regionSelectPosition!=-1){
                        regionBeans.get(regionSelectPosition).setSelect(false);
                        regionSeleAdapter.notifyItemChanged(regionSelectPosition,"onlySelect");
                    }
                }

                //数据没有更新完毕
                if(regionBeans.size()<=position){
                    return;
                }

                //点击取反
                regionBeans.get(position).setSelect(!regionBeans.get(position).isSelect());
                regionSeleAdapter.notifyItemChanged(position,"onlySelect");
                if(!regionBeans.get(position).isSelect()){
                    //当前未被选择，那么不记录
                    regionSelectPosition = -1;
                }else {
                    //当前被选择
                    regionSelectPosition = position;
                }
                //没有区域，则选择区域
                if(areaSelectPosition<0){
                    // After a reset no area is marked, so the area last tapped (0 if none was
                    // tapped) is marked. That is the area whose regions regionBeans is showing,
                    // which lets sumbitMunuData look the region name up under it.
                    areaSelectPosition = lastAreaLockPosition;
                    areaList.get(areaSelectPosition).setSelect(true);
                    areaSeleAdapter.notifyItemChanged(areaSelectPosition,"onlySelect");
                }

            }
        });

    }

    /**
     * Last area tapped; it survives resets, so a region click afterwards can mark that area again.
     */
    private int lastAreaLockPosition=0;


    //显示弹窗
    private void focusPop(EasyPopup popup, final int position){
        //显示加关闭
        if(popup.isShowing()){
            // Toggles the popup: a call while it is showing closes it without submitting.
            popup.dismiss();
        }else {
            popup.showAtAnchorView(baseView, 2,  0, 0, 0);
            // In multi mode the header focus is set by focusOnly in setUpMulitItem instead.
            if(!ableMulit){
                //显示焦点
                if(firstMenu!=null)
                    firstMenu.focus(position);
                if(secondMenu!=null)
                    secondMenu.focus(position);
            }

        }
    }




    //筛选和排序参数

    private Map<String,String> screenParma = new HashMap<>();
    /**
     * Submitted screen and sort parameters. sumbitMunuData replaces them with the child views'
     * maps, and clearMenuData empties them.
     */
    private Map<String,String> sortParma =new HashMap<>();


    /**
     * createPostParma receives the merged request map on every submit or reset, and closeSoftPan
     * receives the input that had focus when a tab was switched.
     */
    public interface MenuFunctionListener{
        public void createPostParma(HashMap<String,String> parma);
        public void closeSoftPan(View editText);
    }

    public void setFunctionListener(MenuFunctionListener functionListener) {
        this.functionListener = functionListener;
    }

    /**
     * Watches one area input, keeps minArea or maxArea in step with its text and clears the area
     * preset when a number is typed.
     */
    private class AvtiveInputListener implements TextWatcher{
        private int type;
        private String beforeStr;
        public AvtiveInputListener(int type){
            this.type = type;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Snapshot used to put the old text back when the new text does not fit in an int.
            beforeStr = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String ss = s.toString();
            if(!TextUtils.isEmpty(ss)){
                // A string of digits can still overflow an int; for example "99999999999" throws,
                // and the old digits are put back, which re-enters this watcher with that valid
                // text.
                if(TextUtils.isDigitsOnly(ss)){
                    int num;
                    try {
                        num = Integer.valueOf(ss);
                    } catch (NumberFormatException e) {
                        s.replace(0, s.length(), beforeStr);
                        return;
                    }
                    // Bounds are stored only while the area tab is active; text set while another
                    // tab is shown is not recorded.
                    if(activePosition==2){
                        if(type==10){
                            minArea = num;
                        }else if(type==20){
                            maxArea = num;
                        }
                        // A typed bound cancels the selected preset, because typed bounds and
                        // presets exclude each other.
                        if(squarSeleAdapter!=null){
                            if(lastSquarSelect>=0){
                                squarList.get(lastSquarSelect).setSelect(false);
                                lastSquarSelect=-1;
                                squarSeleAdapter.notifyDataSetChanged();
                            }

                        }
                    }

                }else {
                    // A non-digit entry clears the field; setText("") re-enters this watcher with
                    // an empty string, which resets that field's bound.
                    if(type==10){
                        menu_mulit_input1.setText("");
                        minArea = -1;
                    }else if(type==20){
                        menu_mulit_input2.setText("");
                    }
                }

            }else {
                // The previous text is captured in beforeTextChanged, so this branch runs only
                // when a field goes from non-empty to empty. Emptying a field resets its own
                // bound.
                if(!(TextUtils.isEmpty(beforeStr))){

                    if(activePosition==2){
                        if(type==10) minArea = -1; else maxArea = -1;
                    }

                }
            }
        }
    }

}
