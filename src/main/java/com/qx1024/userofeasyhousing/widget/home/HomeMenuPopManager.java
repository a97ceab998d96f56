/*
 * Drives the drop-down filter panels under the home header menu: an area and region picker, a room
 * layout picker, and floor area and price range pickers that take either a preset cell or typed
 * bounds. With ableMulit set, one popup holds all four panels and setUpMulitItem swaps the visible
 * one; otherwise each position gets its own lazily built popup through switchMenuPop. The region
 * list for the located city is fetched in the constructor, stored in ACache, and read back from
 * the cache when the area panel is built before any answer has arrived. Picks live in item select
 * flags and min/max fields; submit turns them into prefer* values, shows a label on the bound
 * header menus through focusString, and createPostParma hands a string map to the
 * MenuFunctionListener. Callers must call setBaseView before the first callMenuPop, because every
 * popup anchors below that view.
 */
package com.qx1024.userofeasyhousing.widget.home;

import android.content.Context;
import android.support.annotation.LayoutRes;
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
import com.zyyoona7.popup.YGravity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import qx1024.customeview.MyEditText;
import qx1024.customeview.MyTextView;

/**
 * Holds both the popup views and the filter state, so a popup that is dismissed and shown again
 * keeps its picks; within this class only the reset and submit buttons push picks out to the
 * listener.
 */
public class HomeMenuPopManager extends WebServiceCallback
{
    /**
     * Loading, empty and list views of the area panel. initAreaPop points these at whichever popup
     * it built last, and both the fetch callback and the panel switches toggle their visibility.
     */
    private MyTextView menu_area_pop_empty;
    private LinearLayout menu_area_recy_ll;
    private RoalLoadingView menu_area_pop_roal;
    private MenuAreaSeleAdapter areaSeleAdapter;
    private MenuRegionSeleAdapter regionSeleAdapter;
    /**
     * Top-level areas of the city, filled by the fetch or from the cache. The area adapter is
     * built over this same list object, so the list is cleared and refilled in place rather than
     * replaced.
     */
    private List<PTCityBean> areaList=new ArrayList<>();
    /**
     * Regions of the area shown in the second list: the first area's regions after loading, then
     * those of the last tapped area. The field is reassigned, so the region adapter must be handed
     * the new list through setDatas.
     */
    private List<PTRegionBean> regionBeans=new ArrayList<>();
    /**
     * False until a fetch answer arrives or a non-empty cached list is loaded; while it is false
     * the area panel shows the loading view.
     */
    private boolean areaDataReady=false;
    /**
     * When true, initPop shows the HomeHeaderMenuView named menu_replace inside each popup, so the
     * user can switch panels without closing the popup.
     */
    private boolean replaceAble=true;//设置pop是否可切换
    private String city;
    /**
     * Mirrors whether a menu popup is on screen; callMenuPop and switchMenuPop set it, and every
     * popup's dismiss listener sets it to false.
     */
    private boolean menuActive=false;
    private ACache mCache;
    /**
     * Prefix of the ACache key for the area list; initAreaPop reads the list back with the city
     * name appended.
     */
    private String cityCacheKey="cityCacheKey";
    /**
     * Chooses the single merged popup (true) or one popup per position (false); nothing in this
     * class reassigns it.
     */
    private boolean ableMulit=true;//是否开启多类菜单PopWindow合并
    private EasyPopup mulitPop;
    private LinearLayout menu_mulit_area,menu_mulit_else;
    private RecyclerView menu_mulit_recy;
    private MenuLayoutSeleAdapter layoutSeleAdapter,squarSeleAdapter,priceSeleAdapter;
    private MyEditText menu_mulit_input1,menu_mulit_input2;
    private MyTextView menu_mulit_input_unit1,menu_mulit_input_unit2;
    private MyTextView home_menu_reset,home_menu_sumbit;
    /**
     * When true, the reset and submit buttons act on all four panels instead of only the active
     * one.
     */
    private boolean forceAllClear=true;
    private List<MenuLayoutItemBean> layoutList=new ArrayList<>();
    private List<MenuLayoutItemBean> squarList=new ArrayList<>();
    private List<MenuLayoutItemBean> priceList=new ArrayList<>();
    /**
     * Typed bounds of the area and price panels, -1 meaning the field is empty. A grid tap clears
     * them, and typing a digit clears the grid pick, so the two sources are not kept together.
     */
    private int minArea=-1,maxArea=-1,minPirce=-1,maxPrice=-1;
    /**
     * Panel shown in the merged popup: 0 region, 1 room layout, 2 floor area, 3 price. The input
     * watcher and the reset and submit buttons read it.
     */
    private int activePosition;
    private LinearLayout menu_content,menu_mulit_inputll;
    /**
     * Submitted values read by createPostParma; an empty string or -1 leaves that key out of the
     * map.
     */
    private String preferRegion="",preferRoomNum="";
    private int preferMinArea=-1,preferMaxArea=-1,preferMinPrice=-1,preferMaxPrice=-1;
    public MenuFunctionListener functionListener;
    /**
     * Index of the last tapped area. It survives a reset, so a region tap can re-mark the area
     * whose regions are still listed.
     */
    private int lastAreaLockPosition=0;
    /**
     * Picked area and region indices, -1 for none; sumbitMunuData uses a region index only when an
     * area index is also set.
     */
    private int areaSelectPosition=-1,regionSelectPosition=-1;

    private int screenWidth,screenHeight;
    /**
     * Stores the screen size, whose width is used for every popup, and starts the region fetch at
     * once so the data may be ready before the area panel opens.
     */
    public HomeMenuPopManager(Context context)
    {
        mContext=context;
        screenWidth= DisplayUtil.getWidth(mContext);
        screenHeight= DisplayUtil.getHeight(mContext);
        mCache=ACache.get(context);

        initDataRegionData();
    }
    /**
     * Header menus that receive every focus and label update; either may be null, and each is
     * checked before use.
     */
    private HomeHeaderMenuView firstMenu,secondMenu;
    private View baseView;
    private Context mContext;
    /**
     * Popup most recently shown by focusPop. switchMenuPop dismisses it before showing another,
     * and callMenuPop reads it to set menuActive.
     */
    private EasyPopup lastPop;
    private EasyPopup areaPop;
    private EasyPopup husPop,squarPop,pricePop;

    /**
     * Marks the area data as not ready and requests all regions of the city reported by
     * LocationManager. The answer arrives in the callback below, which may run before or after the
     * area panel exists.
     */
    public void initDataRegionData()//初始化数据
    {
        areaDataReady=false;
        city=LocationManager.getLocationManager().getNetCityName();
        // With no city name no request is sent, so areaDataReady stays false and the area panel
        // keeps showing its loading view.
        if (!TextUtils.isEmpty(city))
        {
            WebServiceApi.getInstance().getAllCityRegion(new WebServiceCallback(city)
            {
                @Override
                public void OnSuccessData(APIResponse apiResponse, Integer tag)
                {
                    super.OnSuccessData(apiResponse, tag);

                    // Only the response tagged 38 is handled; any other tag reaching this callback
                    // is ignored.
                    if (tag==38)
                    {
                        // temp may be null. The list is cleared first, so an empty answer also
                        // empties a list that the cache filled earlier.
                        List<PTCityBean> temp=apiResponse.data.list;
                        areaList.clear();
                        if (temp!=null&&temp.size()>0)
                        {
                            areaList.addAll(temp);
                        }
                        if (areaList.size()>0)
                        {
                            // The first area's regions become the default second list, which
                            // matches lastAreaLockPosition starting at 0.
                            regionBeans=areaList.get(0).getRegion();
                        }
                        // The adapters exist only after initAreaPop has run; if the panel is not
                        // built yet, initAreaPop later picks up areaList and regionBeans as they
                        // are left here.
                        if (areaSeleAdapter!=null)
                        {
                            menu_area_pop_roal.setVisibility(View.GONE);
                            areaSeleAdapter.notifyDataSetChanged();
                            // regionBeans now points to a different list, so the adapter is given
                            // that list before it is notified.
                            regionSeleAdapter.setDatas(regionBeans);
                            regionSeleAdapter.notifyDataSetChanged();
                            if (areaList.size()==0)
                            {
                                menu_area_pop_empty.setVisibility(View.VISIBLE);
                                menu_area_recy_ll.setVisibility(View.GONE);
                            }else
                            {
                                menu_area_pop_empty.setVisibility(View.GONE);
                                menu_area_recy_ll.setVisibility(View.VISIBLE);
                            }

                        }
                        // Marked ready even for an empty answer, so the panel shows the empty view
                        // instead of the loading view.
                        areaDataReady=true;
                        mCache.put(cityCacheKey+getVar2(), (Serializable) areaList);
                    }
                }

            },city);
        }
    }

    public boolean isMenuActive()
    {
        return menuActive;
    }

    /**
     * Binds two header menus, which then receive the same focus and label updates.
     */
    public void bindMune(HomeHeaderMenuView firMenu,HomeHeaderMenuView secMenu)
    {
        firstMenu=firMenu;
        secondMenu=secMenu;
    }
    /**
     * Binds one header menu; secondMenu keeps whatever was bound to it before.
     */
    public void bindMune(HomeHeaderMenuView actMenu)
    {
        firstMenu=actMenu;
    }

    public View getBaseView()
    {
        return baseView;
    }

    /**
     * Every popup is shown below this view, so it must be set before callMenuPop or switchMenuPop
     * runs.
     */
    public void setBaseView(View baseView)
    {
        this.baseView = baseView;
    }

    /**
     * Handles a header tap at positions 0 to 3. In merged mode focusPop toggles the single popup,
     * so a tap while the popup is up closes it, and setUpMulitItem still runs and moves the panel
     * and the header focus to that position. In separate mode a position outside 0 to 3 matches no
     * case.
     */
    public void callMenuPop(int position)//切换pop布局
    {
        if (ableMulit)//判断是否开启多合一合一
        {
            // The merged popup is built once, and initMulitPop fills the three item lists, so they
            // are filled only on this first call.
            if (mulitPop==null)
            {
                mulitPop= initPop(R.layout.home_menu_mulit_layout,position);
                initMulitPop();
            }
            focusPop(mulitPop,position);
            setUpMulitItem(position);
        }else
        {
            switch (position)
            {
                case 0:
                    if (areaPop==null)
                    {
                        areaPop= initPop(R.layout.home_menu_area_layout,position);
                        initAreaPop(areaPop);
                    }
                    // menu_area_pop_roal and menu_area_recy_ll are set by initAreaPop for this
                    // popup, which is why the null check above must come first.
                    if (!areaDataReady)
                    {
                        menu_area_pop_roal.setVisibility(View.VISIBLE);
                        menu_area_recy_ll.setVisibility(View.GONE);
                    }else
                    {
                        menu_area_pop_roal.setVisibility(View.GONE);
                        menu_area_recy_ll.setVisibility(View.VISIBLE);
                    }

                    focusPop(areaPop,position);
                    break;
                case 1:
                    if (husPop==null)//逐个布局检测，如果为空则先进行初始化页面
                    {
                        husPop= initPop(R.layout.home_menu_hus_layout,position);
                        initLayoutPop();//获取布局Recycleview，并初始化adapter
                    }
                    focusPop(husPop,position);
                    break;
                case 2:
                    if (squarPop==null)
                    {
                        squarPop= initPop(R.layout.home_menu_squa_layout,position);
                        initSquarPop();
                    }
                    focusPop(squarPop,position);
                    break;
                case 3:
                    if (pricePop==null)
                    {
                        pricePop= initPop(R.layout.home_menu_price_layout,position);
                        initPricePop();
                    }
                    focusPop(pricePop,position);

                    break;
            }
        }

        // Read after the toggle: a second tap on the same position closes the popup and leaves
        // this false.
        menuActive=lastPop!=null&&lastPop.isShowing();
    }

    /**
     * Looks up the merged popup's views once and fills the three choice lists. The area views are
     * looked up again by initAreaPop when panel 0 is first shown.
     */
    private void initMulitPop()
    {
        menu_mulit_area=mulitPop.findViewById(R.id.menu_mulit_area);
        menu_mulit_else=mulitPop.findViewById(R.id.menu_mulit_else);
        menu_mulit_inputll=mulitPop.findViewById(R.id.menu_mulit_inputll);
        menu_mulit_input_unit1=mulitPop.findViewById(R.id.menu_mulit_input_unit1);
        menu_mulit_input_unit2=mulitPop.findViewById(R.id.menu_mulit_input_unit2);
        menu_mulit_recy=mulitPop.findViewById(R.id.menu_mulit_recy);
        menu_area_pop_roal=mulitPop.findViewById(R.id.menu_area_pop_roal);
        menu_area_recy_ll=mulitPop.findViewById(R.id.menu_area_recy_ll);
        menu_mulit_input1=mulitPop.findViewById(R.id.menu_mulit_input1);
        menu_mulit_input2=mulitPop.findViewById(R.id.menu_mulit_input2);
        home_menu_reset=mulitPop.findViewById(R.id.home_menu_reset);
        home_menu_sumbit=mulitPop.findViewById(R.id.home_menu_sumbit);
        LinearLayout menu_main=mulitPop.findViewById(R.id.menu_main);
        menu_content=mulitPop.findViewById(R.id.menu_content);
        // Layout cells carry only a name; sumbitMunuData sends the names of the picked cells as a
        // JSON array.
        layoutList.add(new MenuLayoutItemBean("1居"));
        layoutList.add(new MenuLayoutItemBean("2居"));
        layoutList.add(new MenuLayoutItemBean("3居"));
        layoutList.add(new MenuLayoutItemBean("4居"));
        layoutList.add(new MenuLayoutItemBean("5居"));
        layoutList.add(new MenuLayoutItemBean("5居以上"));

        // Each range cell carries a min and a max, with -1 as an open end. For example the first
        // cell is (-1, 50), which sumbitMunuData turns into an upper bound only.
        squarList.add(new MenuLayoutItemBean("50m²以下",-1,50));
        squarList.add(new MenuLayoutItemBean("50-70m²",50,70));
        squarList.add(new MenuLayoutItemBean("70-90m²",70,90));
        squarList.add(new MenuLayoutItemBean("90-110m²",90,110));
        squarList.add(new MenuLayoutItemBean("110-130m²",110,130));
        squarList.add(new MenuLayoutItemBean("130-150m²",130,150));
        squarList.add(new MenuLayoutItemBean("150-200m²",150,200));
        squarList.add(new MenuLayoutItemBean("200m²以上",200,-1));

        priceList.add(new MenuLayoutItemBean("80万以下",-1,80));
        priceList.add(new MenuLayoutItemBean("80~100万",80,100));
        priceList.add(new MenuLayoutItemBean("100~150万",100,150));
        priceList.add(new MenuLayoutItemBean("150~200万",150,200));
        priceList.add(new MenuLayoutItemBean("200-300万",200,300));
        priceList.add(new MenuLayoutItemBean("300万以上",300,-1));

        // One watcher per input: 10 marks the lower-bound field and 20 the upper one. Which pair
        // of fields they write to depends on activePosition at the moment the text changes.
        menu_mulit_input1.addTextChangedListener(new AvtiveInputListener(10));
        menu_mulit_input2.addTextChangedListener(new AvtiveInputListener(20));

        // A tap on the popup's outer layout closes the popup.
        menu_main.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mulitPop.dismiss();
            }
        });

        // An empty handler makes menu_content clickable, so taps on it are consumed there instead
        // of reaching a parent's click handler, such as the one on menu_main.
        menu_content.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });

        // With forceAllClear, reset wipes all four panels and then submits, so the listener
        // receives an empty filter and the popup closes. Otherwise only the active panel's picks
        // are wiped and nothing is sent.
        home_menu_reset.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (forceAllClear)
                {
                    allClear();
                }else
                {
                    clearMenuData(activePosition);
                }
            }
        });
        // With forceAllClear every panel is submitted. Otherwise only the active panel is
        // submitted, and the post that follows still carries the prefer values left by earlier
        // submits of the other panels.
        home_menu_sumbit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (forceAllClear)
                {
                    allSumbit();
                }else
                {
                    sumbitMunuData(activePosition);
                    createPostParma();
                }
            }
        });
    }

    /**
     * Wipes one panel's picks and blanks its header label. The prefer* values are left as they
     * are, so the next submit decides what is sent.
     */
    private void clearMenuData(int position)
    {
        switch (position)
        {
            case 0:
                // Only the flags of the list now held in regionBeans are cleared. regionBeans
                // itself is kept, so the second list still shows the last tapped area's regions.
                int size=regionBeans.size();
                for (int i=0; i<size; i++)
                {
                    regionBeans.get(i).setSelect(false);
                }
                if (areaSelectPosition>=0)
                {
                    regionSeleAdapter.notifyDataSetChanged();
                    areaList.get(areaSelectPosition).setSelect(false);
                }
                if (areaSeleAdapter!=null)
                {
                    areaSeleAdapter.notifyDataSetChanged();
                }
                // Setting -1 here is what lets a later region tap fall back to
                // lastAreaLockPosition.
                areaSelectPosition=-1;
                regionSelectPosition=-1;
                break;
            case 1:
                int size1=layoutList.size();
                for (int i=0; i<size1; i++)
                {
                    layoutList.get(i).setSelect(false);
                }
                if (layoutSeleAdapter!=null)
                {
                    layoutSeleAdapter.notifyDataSetChanged();
                }
                break;
            case 2:
                // Only the tracked cell is unpicked, because the merged grid's handler keeps at
                // most one area-range cell picked.
                if (lastSquarSelect>=0)
                {
                    squarList.get(lastSquarSelect).setSelect(false);
                    if (squarSeleAdapter!=null)
                    {
                        squarSeleAdapter.notifyDataSetChanged();
                    }
                    lastSquarSelect=-1;
                }
                // Clearing the inputs fires AvtiveInputListener, which resets the min/max pair of
                // the active panel, not necessarily this one. These fields are also set to -1
                // directly, so in allClear both pairs end up cleared.
                minArea=-1;
                maxArea=-1;
                menu_mulit_input1.setText("");
                menu_mulit_input2.setText("");
                break;
            case 3:
                if (lastPriceSelect>=0)
                {
                    priceList.get(lastPriceSelect).setSelect(false);
                    if (priceSeleAdapter!=null)
                    {
                        priceSeleAdapter.notifyDataSetChanged();
                    }
                    lastPriceSelect=-1;
                }
                minPirce=-1;
                maxPrice=-1;
                menu_mulit_input1.setText("");
                menu_mulit_input2.setText("");
                break;
        }
        focusString("",position);
    }

    /**
     * Clears panels 0 to 3 in order, then runs allSumbit so the cleared state reaches the listener
     * through createPostParma.
     */
    private void allClear()
    {
        clearMenuData(0);
        clearMenuData(1);
        clearMenuData(2);
        clearMenuData(3);
        allSumbit();
    }

    /**
     * Turns one panel's picks into its prefer* value and header label. For a range panel whose
     * lower bound is above the upper one, it shows a toast and returns early, leaving both prefer
     * values at -1 and the label unchanged.
     */
    private void sumbitMunuData(int position)
    {
        switch (position)
        {
            case 0:
                preferRegion="";
                String reginStr="";
                // A region wins over its area. With area 2 and region 1 picked, the region's name
                // is sent; with area 2 alone, the area's name; with no area picked, the value
                // stays empty.
                if (areaSelectPosition>=0&&regionSelectPosition>=0)//如果区域和字区域都存在。
                {
                    PTRegionBean ptRegionBean=areaList.get(areaSelectPosition).getRegion().get(regionSelectPosition);
                    reginStr=ptRegionBean.getName();
                }else if (areaSelectPosition>=0&&regionSelectPosition==-1)//如果区域已选择，子区域未选择
                {
                    PTCityBean ptCityBean=areaList.get(areaSelectPosition);
                    reginStr=ptCityBean.getName();
                }
                preferRegion=reginStr;
                focusString(preferRegion,0);



                break;
            case 1:
                preferRoomNum="";
                List<String> ss=new ArrayList<>();
                // Example: with the first and third cells picked, the label becomes "1居/3居" and
                // preferRoomNum the JSON array of those two names. With none picked it is "[]",
                // which createPostParma skips.
                String h_layout="";
                int size=layoutList.size();
                for (int i=0; i<size; i++)
                {
                    MenuLayoutItemBean baseHouseTypeBean=layoutList.get(i);
                    if (baseHouseTypeBean.isSelect())
                    {
                        ss.add(layoutList.get(i).getName());
                        h_layout= TextUtils.isEmpty(h_layout)?layoutList.get(i).getName():h_layout+"/"+layoutList.get(i).getName();
                    }
                }
                focusString(h_layout,1);

                preferRoomNum=new Gson().toJson(ss);
                break;
            case 2:
                preferMinArea=-1;
                preferMaxArea=-1;
                // Typed bounds take precedence over a grid cell. One typed side is enough, and
                // equal bounds pass the check.
                if (minArea>=0||maxArea>=0)//如果输入框内的最大，最小值大于0
                {
                    // Example: min 90 with max 60 leads to the toast, while min 90 with an empty
                    // max passes as a lower bound only.
                    if (minArea>=0&&maxArea>=0&&minArea>maxArea)
                    {
                        ToastUtil.showToast(mContext,"请输入正确的最大面积限制",Toast.LENGTH_SHORT);
                        return;
                    }
                    preferMinArea=minArea;
                    preferMaxArea=maxArea;

                }else
                {
                    if (lastSquarSelect>-1)
                    {
                        MenuLayoutItemBean itemBean=squarList.get(lastSquarSelect);
                        preferMinArea=itemBean.getMin();
                        preferMaxArea=itemBean.getMax();
                    }
                }

                // The label depends on which ends are set: (90, -1) gives "90m²以上", (-1, 50) gives
                // "50m²以下", (50, 70) gives "50-70m²", and (-1, -1) leaves it empty.
                String areaString="";
                if (preferMinArea>=0&&preferMaxArea==-1)
                {
                    areaString=preferMinArea+"m²以上";
                }else if (preferMinArea==-1&&preferMaxArea>=0)
                {
                    areaString=preferMaxArea+"m²以下";
                }else if (preferMinArea>=0&&preferMaxArea>=0)
                {
                    areaString=preferMinArea+"-"+preferMaxArea+"m²";
                }
                focusString(areaString,2);


                break;
            case 3:
                preferMinPrice=-1;
                preferMaxPrice=-1;
                // Same precedence and check as the area panel, applied to the typed price bounds
                // and priceList.
                if (minPirce>=0||maxPrice>=0)//如果输入框内的最大，最小值大于0
                {
                    if (minPirce>=0&&maxPrice>=0&&minPirce>maxPrice)
                    {
                        ToastUtil.showToast(mContext,"请输入正确的最大价格限制",Toast.LENGTH_SHORT);
                        return;
                    }
                    preferMinPrice=minPirce;
                    preferMaxPrice=maxPrice;
                }else
                {
                    if (lastPriceSelect>-1)
                    {
                        MenuLayoutItemBean itemBean=priceList.get(lastPriceSelect);
                        preferMinPrice=itemBean.getMin();
                        preferMaxPrice=itemBean.getMax();
                    }
                }

                // Same label rule as the area panel. For example the cell (80, 100) gives
                // "80-100万" and the cell (300, -1) gives "300万以上".
                String priceString="";
                if (preferMinPrice>=0&&preferMaxPrice==-1)
                {
                    priceString=preferMinPrice+"万以上";
                }else if (preferMinPrice==-1&&preferMaxPrice>=0)
                {
                    priceString=preferMaxPrice+"万以下";
                }else if (preferMinPrice>=0&&preferMaxPrice>=0)
                {
                    priceString=preferMinPrice+"-"+preferMaxPrice+"万";
                }

                focusString(priceString,3);
                break;
        }
    }

    /**
     * Every panel is submitted before the single post, so the map reflects all four. An early
     * return in one range panel stops neither the other panels nor the post.
     */
    private void allSumbit()
    {
        sumbitMunuData(0);
        sumbitMunuData(1);
        sumbitMunuData(2);
        sumbitMunuData(3);
        createPostParma();
    }

    /**
     * Builds the filter map from the prefer* values, adding a key only when its value is set and
     * writing numbers as decimal strings. For example, min area 50 with max area -1 adds only
     * "minArea" mapped to "50". It ends by dismissing mulitPop, so the merged popup must exist; if
     * this runs before that, mulitPop is null and the call throws.
     */
    public void createPostParma()
    {
        HashMap<String, String> postMap=new HashMap<>();
        if (!TextUtils.isEmpty(preferRegion))//region不为空有值
        {
            postMap.put("region",preferRegion);
        }
        // "[]" is what Gson writes for a list with no picked layouts, so it counts as empty.
        if (!TextUtils.isEmpty(preferRoomNum)&&!TextUtils.equals(preferRoomNum,"[]"))//roomNum不为空有值
        {
            postMap.put("roomNum",preferRoomNum);
        }
        if (preferMinArea>=0)
        {
            postMap.put("minArea",preferMinArea+"");
        }
        if (preferMaxArea>=0)
        {
            postMap.put("maxArea",preferMaxArea+"");
        }
        if (preferMinPrice>=0)
        {
            postMap.put("minPrice",preferMinPrice+"");
        }
        if (preferMaxPrice>=0)
        {
            postMap.put("maxPrice",preferMaxPrice+"");
        }
        // Without a listener the map is dropped, but the popup still closes.
        if (functionListener!=null)
        {
            functionListener.createPostParma(postMap);
        }

        mulitPop.dismiss();
    }

    /**
     * Shows the given panel in the merged popup, refills its inputs, swaps the shared grid's
     * adapter, and then moves the header focus to that position.
     */
    private void setUpMulitItem(int position)
    {
        // Set first because the setText calls below fire AvtiveInputListener, which uses
        // activePosition to choose the pair of fields it writes to.
        activePosition=position;
        // Keeps the soft keyboard hidden. A field that still has focus is handed to the listener
        // to close its keyboard and then loses focus.
        mulitPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (functionListener!=null)
        {
            if (menu_mulit_input1.isFocused())
            {
                functionListener.closeSoftPan(menu_mulit_input1);
                menu_mulit_input1.clearFocus();
            }else if (menu_mulit_input2.isFocused())
            {
                functionListener.closeSoftPan(menu_mulit_input2);
                menu_mulit_input2.clearFocus();
            }

        }
        switch (position)
        {
            case 0:
                // The area panel's views and adapters are built on the first visit; later visits
                // only refresh them.
                if (areaSeleAdapter==null)
                {
                    initAreaPop(mulitPop);
                }
                areaSeleAdapter.notifyDataSetChanged();
                regionSeleAdapter.notifyDataSetChanged();
                menu_mulit_area.setVisibility(View.VISIBLE);
                menu_mulit_else.setVisibility(View.GONE);
                // Three states: loading until the data is ready, then the empty view for an empty
                // list, otherwise the list.
                if (!areaDataReady)
                {
                    menu_area_pop_roal.setVisibility(View.VISIBLE);
                    menu_area_recy_ll.setVisibility(View.GONE);
                    menu_area_pop_empty.setVisibility(View.GONE);
                }else
                {
                    menu_area_pop_roal.setVisibility(View.GONE);
                    if (areaList==null||areaList.size()<=0)
                    {
                        menu_area_pop_empty.setVisibility(View.VISIBLE);
                    }else
                    {
                        menu_area_recy_ll.setVisibility(View.VISIBLE);
                        menu_area_pop_empty.setVisibility(View.GONE);
                    }
                }

                break;
            case 1:
                menu_mulit_area.setVisibility(View.GONE);
                menu_mulit_else.setVisibility(View.VISIBLE);
                menu_mulit_inputll.setVisibility(View.GONE);
                // The three grid panels share menu_mulit_recy and swap adapters. Each adapter,
                // when first made, also installs a fresh 3-column grid manager on the shared list.
                if (layoutSeleAdapter==null)
                {
                    layoutSeleAdapter=new MenuLayoutSeleAdapter(layoutList,mContext);
                    GridLayoutManager manager=new GridLayoutManager(mContext,3);
                    menu_mulit_recy.setLayoutManager(manager);
                    layoutSeleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position)
                        {
                            // Layout cells toggle independently, so any number of them can be
                            // picked; the change is passed to the adapter with an "onlySelect"
                            // payload.
                            layoutList.get(position).setSelect(!layoutList.get(position).isSelect());
                            layoutSeleAdapter.notifyItemChanged(position,"onlySelect");
                            String heLayout="";
                            for (int i=0; i<layoutList.size(); i++)
                            {
                                if (layoutList.get(i).isSelect())
                                {
                                    heLayout=TextUtils.isEmpty(heLayout)?layoutList.get(i).getName():heLayout+"/"+layoutList.get(i).getName();
                                }
                            }
                        }
                    });

                }
                menu_mulit_recy.setAdapter(layoutSeleAdapter);
                break;
            case 2:
                menu_mulit_area.setVisibility(View.GONE);
                menu_mulit_else.setVisibility(View.VISIBLE);
                menu_mulit_inputll.setVisibility(View.VISIBLE);
                // Restores a typed bound, or shows an empty field for -1; setSelection places the
                // cursor after the text.
                if (minArea>=0)
                {
                    menu_mulit_input1.setText(minArea+"");
                    menu_mulit_input1.setSelection(menu_mulit_input1.getText().length());
                }else
                {
                    menu_mulit_input1.setText("");
                }
                if (maxArea>=0)
                {
                    menu_mulit_input2.setText(maxArea+"");
                    menu_mulit_input2.setSelection(menu_mulit_input2.getText().length());
                }else
                {
                    menu_mulit_input2.setText("");
                }
                menu_mulit_input_unit1.setText("m²");
                menu_mulit_input_unit2.setText("m²");
                if (squarSeleAdapter==null)
                {
                    squarSeleAdapter=new MenuLayoutSeleAdapter(squarList,mContext);
                    GridLayoutManager manager=new GridLayoutManager(mContext,3);
                    menu_mulit_recy.setLayoutManager(manager);
                    squarSeleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position)
                        {
                            // This grid allows one pick at a time. Tapping the current cell again
                            // flips it off, and then no cell is picked.
                            if (lastSquarSelect>=0
                                    &&squarList.get(lastSquarSelect).isSelect()
                                    &&lastSquarSelect!=position)
                            {
                                squarList.get(lastSquarSelect).setSelect(false);
                                squarSeleAdapter.notifyItemChanged(lastSquarSelect,"onlySelect");
                            }
                            squarList.get(position).setSelect(!squarList.get(position).isSelect());
                            squarSeleAdapter.notifyItemChanged(position,"onlySelect");
                            // Traced: tapping cell 2 picks it and stores 2; tapping 2 again
                            // unpicks it and stores -1; tapping 5 while 2 is picked unpicks 2,
                            // picks 5 and stores 5.
                            lastSquarSelect=squarList.get(position).isSelect()?position:-1;
                            // A grid pick drops the typed bounds. The setText calls fire the
                            // watcher, which writes -1 again.
                            if (minArea>=0||maxArea>=0)
                            {
                                minArea=-1;
                                maxArea=-1;
                                menu_mulit_input1.setText("");
                                menu_mulit_input2.setText("");
                            }
                            if (squarList.get(position).isSelect())
                            {
                                String squarKey=squarList.get(position).getName();
                            }
                        }
                    });

                }

                menu_mulit_recy.setAdapter(squarSeleAdapter);
                break;
            case 3:
                menu_mulit_area.setVisibility(View.GONE);
                menu_mulit_else.setVisibility(View.VISIBLE);
                menu_mulit_inputll.setVisibility(View.VISIBLE);
                if (minPirce>=0)
                {
                    menu_mulit_input1.setText(minPirce+"");
                    menu_mulit_input1.setSelection(menu_mulit_input1.getText().length());
                }else
                {
                    menu_mulit_input1.setText("");
                }
                if (maxPrice>=0)
                {
                    menu_mulit_input2.setText(maxPrice+"");
                    menu_mulit_input2.setSelection(menu_mulit_input2.getText().length());
                }else
                {
                    menu_mulit_input2.setText("");
                }
                menu_mulit_input_unit1.setText("万");
                menu_mulit_input_unit2.setText("万");
                if (priceSeleAdapter==null)
                {
                    priceSeleAdapter=new MenuLayoutSeleAdapter(priceList,mContext);
                    GridLayoutManager manager=new GridLayoutManager(mContext,3);
                    menu_mulit_recy.setLayoutManager(manager);
                    priceSeleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position)
                        {
                            // Unlike the area grid, a tap on the price cell already picked changes
                            // nothing, so a price pick is removed by reset or by typing a bound.
                            // Example: tapping 1 picks it and stores 1, tapping 1 again keeps it,
                            // and tapping 3 unpicks 1 and picks 3.
                            if (lastPriceSelect>=0
                                    &&priceList.get(lastPriceSelect).isSelect()
                                    &&lastPriceSelect!=position)
                            {
                                priceList.get(lastPriceSelect).setSelect(false);
                                priceSeleAdapter.notifyItemChanged(lastPriceSelect,"onlySelect");
                            }
                            if (lastPriceSelect!=position)
                            {
                                priceList.get(position).setSelect(!priceList.get(position).isSelect());
                                priceSeleAdapter.notifyItemChanged(position,"onlySelect");
                            }

                            lastPriceSelect=position;
                            if (minPirce>=0||maxPrice>=0)
                            {
                                minPirce=-1;
                                maxPrice=-1;
                                menu_mulit_input1.setText("");
                                menu_mulit_input2.setText("");
                            }
                            if (priceList.get(position).isSelect())
                            {
                                String squarKey=priceList.get(position).getName();
                            }
                        }
                    });

                }

                menu_mulit_recy.setAdapter(priceSeleAdapter);
                break;
        }

        // The headers highlight only the shown position, replacing any earlier highlight.
        if (firstMenu!=null)
        {
            firstMenu.focusOnly(position);
        }
        if (secondMenu!=null)
        {
            secondMenu.focusOnly(position);
        }
    }

    /**
     * Separate-popup counterpart of callMenuPop, reached from the menu_replace header when
     * ableMulit is off. It closes the popup on screen first, so tapping the same position reopens
     * that popup instead of closing it.
     */
    public void  switchMenuPop(int position)
    {

        if (lastPop!=null&&lastPop.isShowing())
        {
            lastPop.dismiss();
        }
        switch (position)
        {
            case 0:
                if (areaPop==null)
                {
                    areaPop= initPop(R.layout.home_menu_area_layout,position);
                    initAreaPop(areaPop);
                }
                if (!areaDataReady)
                {
                    menu_area_pop_roal.setVisibility(View.VISIBLE);
                    menu_area_recy_ll.setVisibility(View.GONE);
                }else
                {
                    menu_area_pop_roal.setVisibility(View.GONE);
                    menu_area_recy_ll.setVisibility(View.VISIBLE);
                }

                focusPop(areaPop,position);
                break;
            case 1:
                if (husPop==null)//逐个布局检测，如果为空则先进行初始化页面
                {
                    husPop= initPop(R.layout.home_menu_hus_layout,position);
                    initLayoutPop();//获取布局Recycleview，并初始化adapter
                }
                focusPop(husPop,position);
                break;
            case 2:
                if (squarPop==null)
                {
                    squarPop= initPop(R.layout.home_menu_squa_layout,position);
                    initSquarPop();
                }
                focusPop(squarPop,position);
                break;
            case 3:
                if (pricePop==null)
                {
                    pricePop= initPop(R.layout.home_menu_price_layout,position);
                    initPricePop();
                }
                focusPop(pricePop,position);
                break;
        }
        menuActive=true;
    }

    /**
     * Sends a panel label to each bound header menu; an empty string blanks the label.
     */
    private void focusString(String focusString,int position)
    {
        if (firstMenu!=null)
        {
            firstMenu.focusString(focusString,position);
        }
        if (secondMenu!=null)
        {
            secondMenu.focusString(focusString,position);
        }
    }

    /**
     * Builds a popup from a layout, as wide as the screen, with focus and outside touches enabled.
     * position is captured for the dismiss listener: in separate mode only that header item loses
     * focus, while in merged mode all items are cleared because the one popup serves every
     * position.
     */
    private EasyPopup initPop(@LayoutRes int res,final int position)
    {
        EasyPopup easyPopup=EasyPopup.create()
                .setContentView(mContext,res)
                .setAnimationStyle(R.style.MyDialogStyle)
                .setFocusAndOutsideEnable(true)
                .setWidth(screenWidth)
                .apply();
        if (replaceAble)
        {
            // While replaceAble is true, each layout passed in must contain a menu_replace view; a
            // null lookup would throw on setVisibility.
            HomeHeaderMenuView menu_replace=easyPopup.findViewById(R.id.menu_replace);
            menu_replace.setVisibility(View.VISIBLE);
            menu_replace.setMenuSelectListener(new HomeHeaderMenuView.MenuSelectListener()
            {
                @Override
                public void itemSelect(int position)
                {
                    // In merged mode, tapping the item already shown closes the popup, and any
                    // other item switches the panel in place.
                    if (ableMulit)
                    {
                        if (position==activePosition)
                        {
                            mulitPop.dismiss();
                        }else
                        {
                            setUpMulitItem(position);
                        }
                    }else
                    {
                        switchMenuPop(position);
                    }

                }
            });
        }
        easyPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                menuActive=false;
                if (ableMulit)
                {
                   if (firstMenu!=null)
                   {
                       firstMenu.clearAllFocus();
                   }
                   if (secondMenu!=null)
                   {
                       secondMenu.clearAllFocus();
                   }
                }else
                {
                    if (firstMenu!=null)
                    {
                        firstMenu.clearFocus(position);
                    }
                    if (secondMenu!=null)
                    {
                        secondMenu.clearFocus(position);
                    }
                }

            }
        });//如果Pop消失则，恢复菜单选定状态
        return easyPopup;
    }

    /**
     * Binds the area views and adapters to the given popup, merged or separate. If areaList is
     * still empty and the cache holds a non-empty list under the prefix plus city, that list is
     * copied in and treated as ready data. The adapters are built over areaList and the current
     * regionBeans, so later changes go through these same objects.
     */
    private void initAreaPop(EasyPopup popup)
    {
        RecyclerView menu_area_recy1,menu_area_recy2;
        menu_area_recy1=popup.findViewById(R.id.menu_area_recy1);
        menu_area_recy2=popup.findViewById(R.id.menu_area_recy2);
        menu_area_recy_ll=popup.findViewById(R.id.menu_area_recy_ll);
        menu_area_pop_empty=popup.findViewById(R.id.menu_area_pop_empty);
        menu_area_pop_roal=popup.findViewById(R.id.menu_area_pop_roal);
        List<PTCityBean> temp=(List<PTCityBean>)mCache.getAsObject(cityCacheKey+city);
        if (temp!=null&&temp.size()>0)
        {
            if (areaList.size()==0)
            {
                areaList.addAll(temp);
                regionBeans=areaList.get(0).getRegion();
                areaDataReady=true;
            }
        }else
        {
            System.out.println("temp is null");
        }
        // An empty list with ready data shows the empty view; an empty list before any answer
        // shows the loading view; otherwise the list is shown.
        if (areaList.size()==0)
        {
            if (areaDataReady)
            {
                menu_area_recy_ll.setVisibility(View.GONE);
                menu_area_pop_roal.setVisibility(View.GONE);
                menu_area_pop_empty.setVisibility(View.VISIBLE);
            }else
            {
                menu_area_recy_ll.setVisibility(View.GONE);
                menu_area_pop_roal.setVisibility(View.VISIBLE);
                menu_area_pop_empty.setVisibility(View.GONE);
            }

        }else
        {
            menu_area_recy_ll.setVisibility(View.VISIBLE);
            menu_area_pop_roal.setVisibility(View.GONE);
            menu_area_pop_empty.setVisibility(View.GONE);
        }
        areaSeleAdapter=new MenuAreaSeleAdapter(areaList);
        menu_area_recy1.setLayoutManager(new LinearLayoutManager(mContext));
        menu_area_recy1.setAdapter(areaSeleAdapter);
        regionSeleAdapter=new MenuRegionSeleAdapter(regionBeans);
        menu_area_recy2.setLayoutManager(new LinearLayoutManager(mContext));
        menu_area_recy2.setAdapter(regionSeleAdapter);

        areaSeleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                // Switching to another area unpicks the old one, loads the new area's regions into
                // the second list with all flags cleared, and drops the region pick. Tapping the
                // picked area again keeps it picked.
                if (areaSelectPosition!=position)
                {
                    if (areaSelectPosition!=-1)
                    {
                        areaList.get(areaSelectPosition).setSelect(false);
                        areaSeleAdapter.notifyItemChanged(areaSelectPosition,"onlySelect");
                    }
                    regionBeans=areaList.get(position).getRegion();
                    for (int i=0; i<regionBeans.size(); i++)
                    {
                        regionBeans.get(i).setSelect(false);
                    }
                    regionSelectPosition=-1;
                    regionSeleAdapter.setDatas(regionBeans);
                }
                if (!areaList.get(position).isSelect())
                {
                    areaList.get(position).setSelect(true);
                    areaSeleAdapter.notifyItemChanged(position,"onlySelect");
                }
                areaSelectPosition=position;
                // Remembered even after a reset clears areaSelectPosition.
                lastAreaLockPosition=position;
            }
        });

        regionSeleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                // Tapping a different region unpicks the previous one first. The tapped region
                // then toggles, so tapping it again leaves no region picked.
                if (regionSelectPosition!=position)
                {
                    if (regionSelectPosition!=-1)
                    {
                        regionBeans.get(regionSelectPosition).setSelect(false);
                        regionSeleAdapter.notifyItemChanged(regionSelectPosition,"onlySelect");
                    }
                }

                // Stops on a position beyond the current region list before this cell's flag is
                // touched.
                if (regionBeans.size()<=position)
                {
                    return;
                }
                regionBeans.get(position).setSelect(!regionBeans.get(position).isSelect());
                regionSeleAdapter.notifyItemChanged(position,"onlySelect");
                if (!regionBeans.get(position).isSelect())
                {
                    regionSelectPosition=-1;
                }else
                {
                    regionSelectPosition=position;
                }

                // After a reset no area is picked, yet the second list still shows the last tapped
                // area's regions, so a region tap re-marks that area. Example: tap area 2, reset,
                // then tap a region, and area 2 is picked again.
                if (areaSelectPosition<0)
                {
                    areaSelectPosition=lastAreaLockPosition;
                    areaList.get(areaSelectPosition).setSelect(true);
                    areaSeleAdapter.notifyItemChanged(areaSelectPosition,"onlySelect");
                }


            }
        });
    }

    /**
     * Separate-mode room layout popup over its own local list, independent of layoutList, which is
     * what sumbitMunuData reads. Each tap toggles one cell.
     */
    private void initLayoutPop()
    {
        RecyclerView menu_pop_layout_recy= husPop.findViewById(R.id.menu_pop_layout_recy);
        List<MenuLayoutItemBean> list=new ArrayList<>();
        list.add(new MenuLayoutItemBean("1居"));
        list.add(new MenuLayoutItemBean("2居"));
        list.add(new MenuLayoutItemBean("3居"));
        list.add(new MenuLayoutItemBean("4居"));
        list.add(new MenuLayoutItemBean("5居"));
        list.add(new MenuLayoutItemBean("5居以上"));



        final MenuLayoutSeleAdapter layoutSeleAdapter=new MenuLayoutSeleAdapter(list,mContext);
        GridLayoutManager manager=new GridLayoutManager(mContext,3);
        menu_pop_layout_recy.setLayoutManager(manager);
        layoutSeleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                list.get(position).setSelect(!list.get(position).isSelect());
                layoutSeleAdapter.notifyItemChanged(position,"onlySelect");
            }
        });

        menu_pop_layout_recy.setAdapter(layoutSeleAdapter);

    }

    /**
     * Index of the last tapped area-range cell, -1 for none. It is shared by the merged grid, the
     * separate popup below and the input watcher.
     */
    private int lastSquarSelect=-1;
    /**
     * Separate-mode area-range popup whose cells carry names only, with no bounds. Each tap flips
     * the previously tapped cell and, for a different cell, flips that one too; lastSquarSelect
     * then holds the tapped index even when that cell ended up unpicked. Example: tapping 2 picks
     * it, and tapping 2 again unpicks it while the index stays 2.
     */
    private void initSquarPop()
    {
        RecyclerView menu_squa_recy= squarPop.findViewById(R.id.menu_squa_recy);
        List<MenuLayoutItemBean> list=new ArrayList<>();
        list.add(new MenuLayoutItemBean("50m²以下"));
        list.add(new MenuLayoutItemBean("50-70m²"));
        list.add(new MenuLayoutItemBean("70-90m²"));
        list.add(new MenuLayoutItemBean("90-110m²"));
        list.add(new MenuLayoutItemBean("110-130m²"));
        list.add(new MenuLayoutItemBean("130-150m²"));
        list.add(new MenuLayoutItemBean("150-200m²"));
        list.add(new MenuLayoutItemBean("200m²以上"));

        final MenuLayoutSeleAdapter layoutSeleAdapter=new MenuLayoutSeleAdapter(list,mContext);
        GridLayoutManager manager=new GridLayoutManager(mContext,3);
        menu_squa_recy.setLayoutManager(manager);
        layoutSeleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                if (lastSquarSelect>=0)
                {
                    list.get(lastSquarSelect).setSelect(!list.get(lastSquarSelect).isSelect());
                    layoutSeleAdapter.notifyItemChanged(lastSquarSelect,"onlySelect");
                }
                if (lastSquarSelect!=position)
                {
                    list.get(position).setSelect(!list.get(position).isSelect());
                    layoutSeleAdapter.notifyItemChanged(position,"onlySelect");
                }

                lastSquarSelect=position;
            }
        });

        menu_squa_recy.setAdapter(layoutSeleAdapter);
    }

    /**
     * Index of the last tapped price cell, -1 for none, shared by the merged grid, the separate
     * popup below and the input watcher.
     */
    private int lastPriceSelect=-1;
    /**
     * Separate-mode price popup over its own local list, with the same tap handling as
     * initSquarPop but tracked in lastPriceSelect.
     */
    private void initPricePop()
    {
        RecyclerView menu_price_recy= pricePop.findViewById(R.id.menu_price_recy);
        List<MenuLayoutItemBean> list=new ArrayList<>();
        list.add(new MenuLayoutItemBean("80万以下"));
        list.add(new MenuLayoutItemBean("80~100万"));
        list.add(new MenuLayoutItemBean("100~150万"));
        list.add(new MenuLayoutItemBean("150~200万"));
        list.add(new MenuLayoutItemBean("200-300万"));
        list.add(new MenuLayoutItemBean("300万以上"));

        final MenuLayoutSeleAdapter layoutSeleAdapter=new MenuLayoutSeleAdapter(list,mContext);
        GridLayoutManager manager=new GridLayoutManager(mContext,3);
        menu_price_recy.setLayoutManager(manager);
        layoutSeleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                if (lastPriceSelect>=0)
                {
                    list.get(lastPriceSelect).setSelect(!list.get(lastPriceSelect).isSelect());
                    layoutSeleAdapter.notifyItemChanged(lastPriceSelect,"onlySelect");
                }
                if (lastPriceSelect!=position)
                {
                    list.get(position).setSelect(!list.get(position).isSelect());
                    layoutSeleAdapter.notifyItemChanged(position,"onlySelect");
                }

                lastPriceSelect=position;
            }
        });
        menu_price_recy.setAdapter(layoutSeleAdapter);
    }

    /**
     * Toggles a popup. A popup already showing is closed and the call ends; otherwise it opens
     * below baseView with zero offsets and becomes lastPop. Header focus is set here only in
     * separate mode; in merged mode setUpMulitItem sets it.
     */
    private void focusPop( EasyPopup popup,int position)//显示菜单弹窗
    {
        if (popup.isShowing())
        {
            popup.dismiss();
            return;
        }
        popup.showAtAnchorView(baseView, YGravity.BELOW,0,0,0);
        lastPop=popup;
        if (!ableMulit)
        {
            if (firstMenu!=null)
            {
                firstMenu.focus(position);
            }
            if (secondMenu!=null)
            {
                secondMenu.focus(position);
            }
        }
    }


    /**
     * The listener receives the filter map and keyboard requests; without one, submits still close
     * the popup but send nothing.
     */
    public void setFunctionListener(MenuFunctionListener functionListener)
    {
        this.functionListener = functionListener;
    }

    /**
     * Watches one range input of the merged popup and writes the parsed value into the min or max
     * of the area or price panel, chosen by activePosition 2 or 3. At other positions, text
     * changes leave these fields as they are.
     */
    private class AvtiveInputListener implements TextWatcher
    {
        /**
         * 10 for the lower-bound field, 20 for the upper one.
         */
        private int type;
        private String beforeStr;

        public AvtiveInputListener(int type)
        {
            this.type=type;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            // Kept so that a value too large for an int can be rolled back.
            beforeStr=s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            String inputS=s.toString();
            // Emptying a field sets that side back to -1.
            if (TextUtils.isEmpty(inputS))
            {
                if (type==10)
                {
                    if (activePosition==2)
                    {
                        minArea=-1;
                    }else if (activePosition==3)
                    {
                        minPirce=-1;
                    }
                }else if (type==20)
                {
                    if (activePosition==2)
                    {
                        maxArea=-1;
                    }else if (activePosition==3)
                    {
                        maxPrice=-1;
                    }

                }
            }else if (TextUtils.isDigitsOnly(inputS))
            {
                // Example: "2147483648" is too large for Integer.valueOf, so the text is replaced
                // by beforeStr; the replacement re-enters this watcher with the old text.
                int temp;
                try
                {
                    temp=Integer.valueOf(inputS);
                }catch (NumberFormatException e)
                {
                    s.replace(0,s.length(),beforeStr);
                    return;
                }
                if (activePosition==2)
                {
                    if (type==10)
                    {
                        minArea=temp;
                    }else if (type==20)
                    {
                        maxArea=temp;
                    }
                    // A typed digit drops the grid pick, so bounds come from one source at a time.
                    if (squarSeleAdapter!=null&&lastSquarSelect>=0)
                    {
                        squarList.get(lastSquarSelect).setSelect(false);
                        lastSquarSelect=-1;
                        squarSeleAdapter.notifyDataSetChanged();
                    }
                }else if (activePosition==3)
                {
                    if (type==10)
                    {
                        minPirce=temp;
                    }else if (type==20)
                    {
                        maxPrice=temp;
                    }
                    if (priceSeleAdapter!=null&&lastPriceSelect>=0)
                    {
                        priceList.get(lastPriceSelect).setSelect(false);
                        lastPriceSelect=-1;
                        priceSeleAdapter.notifyDataSetChanged();
                    }
                }
            }else
            {
                // Text containing any non-digit clears the field. The setText re-enters this
                // watcher with an empty string, which writes -1 again.
                if (type==10)
                {
                    menu_mulit_input1.setText("");
                    if (activePosition==2)
                    {
                        minArea=-1;
                    }else if (activePosition==3)
                    {
                        minPirce=-1;
                    }
                }else if (type==20)
                {
                    menu_mulit_input2.setText("");
                    if (activePosition==2)
                    {
                        maxArea=-1;
                    }else if (activePosition==3)
                    {
                        maxPrice=-1;
                    }
                }
            }
        }
    }

    /**
     * Callback to the host: createPostParma receives the filter map built from the submitted
     * picks, and closeSoftPan receives a focused input whose keyboard should be closed before a
     * panel switch.
     */
    public interface MenuFunctionListener
    {
        public void createPostParma(HashMap<String,String> postParmas);
        public void closeSoftPan(View editText);
    }
}
