/*
 * Groups four filter rows (floor, deal time, unit price and total price), fills them with fixed
 * preset ranges, and merges their request parameters into one map. initScreenData must run before
 * the rows show any presets. It is guarded, so repeated calls don't append duplicates to the
 * lists. resetAllData and getSelectParmas pass each call on to the four rows in the same order.
 */
package com.qx1024.userofeasyhousing.widget.market;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.MenuLayoutItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketScreenOverView extends RelativeLayout {

    private Context mContext;
    private List<MenuLayoutItemBean> floorList = new ArrayList<>();
    private List<MenuLayoutItemBean> timeList = new ArrayList<>();
    private List<MenuLayoutItemBean> unitpriList = new ArrayList<>();
    private List<MenuLayoutItemBean> totalpriList = new ArrayList<>();

    private MarketScreenItemView market_screen_floor;
    private MarketScreenItemView market_screen_tiem;
    private MarketScreenItemView market_screen_unitpri;
    private MarketScreenItemView market_screen_totalpri;
    /**
     * Set once the preset lists are built. Because the lists are only appended to, a second build
     * without this flag would double every grid.
     */
    private boolean screenInitFin=false;

    public MarketScreenOverView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.market_screen_overview_layout, this, true);

        mContext=context;
        market_screen_floor = (MarketScreenItemView) findViewById(R.id.market_screen_floor);
        market_screen_tiem = (MarketScreenItemView) findViewById(R.id.market_screen_tiem);
        market_screen_unitpri = (MarketScreenItemView) findViewById(R.id.market_screen_unitpri);
        market_screen_totalpri = (MarketScreenItemView) findViewById(R.id.market_screen_totalpri);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MineListEmptyView);
        if (array != null) {
            array.recycle();
        }
    }

    public void initScreenData(){
        if(!screenInitFin){

            // Each preset holds a label and two bounds, and -1 marks an open end. The row only
            // sends bounds of zero or more, so an open end is simply left out of the request.
            floorList.add(new MenuLayoutItemBean("5以下",-1,5));
            floorList.add(new MenuLayoutItemBean("6-10",6,10));
            floorList.add(new MenuLayoutItemBean("11-15",11,15));
            floorList.add(new MenuLayoutItemBean("16-20",16,20));
            floorList.add(new MenuLayoutItemBean("21-25",21,25));
            floorList.add(new MenuLayoutItemBean("26-30",26,30));
            floorList.add(new MenuLayoutItemBean("30以上",30,-1));

            // Deal-time presets hold day counts. The row converts each sent bound through
            // DateUtils.getPastTimeDesreibe rather than sending the number itself.
            timeList.add(new MenuLayoutItemBean("近一周",7,-1));
            timeList.add(new MenuLayoutItemBean("近1个月",30,-1));
            timeList.add(new MenuLayoutItemBean("近3个月",90,-1));
            timeList.add(new MenuLayoutItemBean("近半年",180,-1));
            timeList.add(new MenuLayoutItemBean("近一年",365,-1));
            timeList.add(new MenuLayoutItemBean("一年以上",-1,365));

            // Unit-price bounds include fractions such as 1.5, which is why the row builds this
            // function's request values from its double bounds.
            unitpriList.add(new MenuLayoutItemBean("1万以下",-1.0,1.0));
            unitpriList.add(new MenuLayoutItemBean("1-1.5万",1.0,1.5));
            unitpriList.add(new MenuLayoutItemBean("1.5-2万",1.5,2.0));
            unitpriList.add(new MenuLayoutItemBean("2-3万",2,3));
            unitpriList.add(new MenuLayoutItemBean("3-5万",3,5));
            unitpriList.add(new MenuLayoutItemBean("5万以上",5,-1));

            totalpriList.add(new MenuLayoutItemBean("80万以下",-1,80));
            totalpriList.add(new MenuLayoutItemBean("80~100万",80,100));
            totalpriList.add(new MenuLayoutItemBean("100~150万",100,150));
            totalpriList.add(new MenuLayoutItemBean("150~200万",150,200));
            totalpriList.add(new MenuLayoutItemBean("200-300万",200,300));
            totalpriList.add(new MenuLayoutItemBean("300万以上",300,-1));

            // Each row copies its list in initAdapter, so the lists here are not shared with the
            // adapters.
            market_screen_floor.initAdapter(floorList);
            market_screen_tiem.initAdapter(timeList);
            market_screen_unitpri.initAdapter(unitpriList);
            market_screen_totalpri.initAdapter(totalpriList);
            screenInitFin=true;
        }
    }

    public void resetAllData(){
        market_screen_floor.resetAllData();
        market_screen_tiem.resetAllData();
        market_screen_unitpri.resetAllData();
        market_screen_totalpri.resetAllData();
    }

    /**
     * Every row is queried before the null check, so each row with an inverted typed range shows
     * its own toast. Any null makes the whole result null, letting the caller hold back the
     * request.
     */
    public Map<String, String> getSelectParmas() {
        Map<String, String> screenParmas = new HashMap<>();

        Map<String, String> selectParmas = market_screen_floor.getSelectParmas();
        Map<String, String> selectParmas1 = market_screen_tiem.getSelectParmas();
        Map<String, String> selectParmas2 = market_screen_unitpri.getSelectParmas();
        Map<String, String> selectParmas3 = market_screen_totalpri.getSelectParmas();
        if (selectParmas == null || selectParmas1 == null || selectParmas2 == null || selectParmas3 == null) {
            return null;
        }
        screenParmas.putAll(selectParmas);
        screenParmas.putAll(selectParmas1);
        screenParmas.putAll(selectParmas2);
        screenParmas.putAll(selectParmas3);
        return screenParmas;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = r - l;

    }
}
