/*
 * A two-column sort picker. The left list holds four sort categories; picking one fills the right
 * list with that category's two direction options, each carrying a numeric type code. Picking an
 * option clears the other options in that category and any option left in the previously used
 * category, so at most one option is selected. getSelectParmas turns that option into a "type"
 * parameter and resetAlldata clears everything. initAdapter must run before the lists show
 * anything; the dataInit flag makes repeat calls no-ops.
 */
package com.qx1024.userofeasyhousing.widget.market;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.adapter.MenuResortSeleAdapter;
import com.qx1024.userofeasyhousing.bean.MenuResortBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketResortOverView extends RelativeLayout {
    /**
     * Maps each category name to its option beans; the same option bean objects are what the right
     * list shows, so selection flags set here are the ones that get drawn.
     */
    private Map<String,List<MenuResortBean>> data = new HashMap<>();
    private RecyclerView market_resort_recy1,market_resort_recy2;
    /**
     * Category beans in display order; a row index in the left list indexes this list.
     */
    private List<MenuResortBean> menuRortList = new ArrayList<>();
    private MenuResortSeleAdapter resortSeleAdapter1,resortSeleAdapter2;
    private boolean dataInit = false;
    private boolean mulitSelect = false;
    /**
     * lastPosition is the highlighted category (-1 for none); lastValidPosition is the category
     * whose option was last picked.
     */
    private int lastPosition = -1,lastValidPosition = -1;
    private Context mContext;

    public MarketResortOverView(Context context, AttributeSet attrs){
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.market_resort_over_view_layout,this, true);
        mContext = context;
        market_resort_recy1 = (RecyclerView)findViewById(R.id.market_resort_recy1);
        market_resort_recy2 = (RecyclerView)findViewById(R.id.market_resort_recy2);

        // No attribute is read; the array is only recycled.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MarketScreenItemView);
        if(array!=null){
            array.recycle();
        }
    }

    public void initAdapter(){
        if(!dataInit){
            data.clear();
            // Each name is used both as the map key and to build the category bean, and the click
            // handlers look the options up again through getSortName. The type codes run from 10
            // to 80, e.g. the second option of the third category carries 60.
            String temp = "面积";
            List<MenuResortBean> areaList = new ArrayList<>();
            areaList.add(new MenuResortBean("由小到大",10));
            areaList.add(new MenuResortBean("由大到小",20));
            this.data.put(temp,areaList);
            menuRortList.add(new MenuResortBean(temp));
            temp = "成交时间";
            List<MenuResortBean> timeList = new ArrayList<>();
            timeList.add(new MenuResortBean("由旧到新",30));
            timeList.add(new MenuResortBean("由新到旧",40));
            this.data.put(temp,timeList);
            menuRortList.add(new MenuResortBean(temp));
            temp = "单价";
            List<MenuResortBean> unipriList = new ArrayList<>();
            unipriList.add(new MenuResortBean("由低到高",50));
            unipriList.add(new MenuResortBean("由高到低",60));
            this.data.put(temp,unipriList);
            menuRortList.add(new MenuResortBean(temp));
            temp = "总价";
            List<MenuResortBean> tolpriList = new ArrayList<>();
            tolpriList.add(new MenuResortBean("由低到高",70));
            tolpriList.add(new MenuResortBean("由高到低",80));
            this.data.put(temp,tolpriList);
            menuRortList.add(new MenuResortBean(temp));
            resortSeleAdapter1 = new MenuResortSeleAdapter(menuRortList);
            // Starts empty; it is filled only when a category is tapped.
            resortSeleAdapter2 = new MenuResortSeleAdapter(new ArrayList<MenuResortBean>(), true);
            market_resort_recy1.setLayoutManager(new LinearLayoutManager(mContext));
            market_resort_recy2.setLayoutManager(new LinearLayoutManager(mContext));
            market_resort_recy1.setAdapter(resortSeleAdapter1);
            market_resort_recy2.setAdapter(resortSeleAdapter2);

            resortSeleAdapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Re-tapping the highlighted category changes nothing. Otherwise the old row
                    // is cleared and the new one marked, using the "onlySelect" payload for a
                    // partial rebind, and the right list switches to the new category's options.
                    if(position!=lastPosition){
                        if(lastPosition>-1){
                            menuRortList.get(lastPosition).setSelect(false);
                            resortSeleAdapter1.notifyItemChanged(lastPosition,"onlySelect");
                        }
                        menuRortList.get(position).setSelect(true);
                        resortSeleAdapter1.notifyItemChanged(position,"onlySelect");
                        resortSeleAdapter2.setDataRefresh(data.get(menuRortList.get(position).getSortName()));
                    }
                    lastPosition = position;
                }
            });
            resortSeleAdapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // mulitSelect starts false and no code in this class changes it, so the else
                    // branch is the one that runs.
                    if(mulitSelect){
                        // Relies on lastPosition being a valid category; this holds because the
                        // right list stays empty until a category has been tapped.
                        List<MenuResortBean> temp = data.get(menuRortList.get(lastPosition).getSortName());
                        for(MenuResortBean item : temp){
                            item.setSelect(false);
                        }
                        temp.get(position).setSelect(true);
                        resortSeleAdapter2.notifyDataSetChanged();
                    }else {
                        List<MenuResortBean> temp = data.get(menuRortList.get(lastPosition).getSortName());
                        for(MenuResortBean item : temp){
                            item.setSelect(false);
                        }
                        temp.get(position).setSelect(true);
                        resortSeleAdapter2.notifyDataSetChanged();
                        // single choice: drop the selection left in the previously chosen category
                        if(lastValidPosition!=lastPosition&&lastValidPosition>=0){
                            List<MenuResortBean> temp2 = data.get(menuRortList.get(lastValidPosition).getSortName());
                            for(MenuResortBean item : temp2){
                                item.setSelect(false);
                            }
                        }
                    }
                    // Records which category now owns the picked option, so the next pick in
                    // another category can clear it.
                    lastValidPosition = lastPosition;
                }
            });

            dataInit = true;
        }
    }

    /**
     * Clears the category highlight, every option flag, and the right list. The loop variable
     * shadows the menuRortList field and refers to each category's option list.
     */
    public void resetAlldata(){
        if(lastPosition>=0) {
            menuRortList.get(lastPosition).setSelect(false);
            if(resortSeleAdapter1!=null) resortSeleAdapter1.notifyDataSetChanged();
            lastPosition = -1;
        }
        for(String key : data.keySet()){
            List<MenuResortBean> menuRortList = data.get(key);
            for(MenuResortBean item : menuRortList){
                item.setSelect(false);
            }
        }
        if(resortSeleAdapter2!=null) resortSeleAdapter2.setDataRefresh(new ArrayList<MenuResortBean>());
    }

    /**
     * Returns an empty map when nothing is selected; otherwise it returns {"type": code} for the
     * first selected option it finds. For example, picking the first option of the second category
     * yields type "30".
     */
    public Map<String,String> getSelectParmas(){
        Map<String,String> sortParmas = new HashMap<>();
        for(String key : data.keySet()){
            List<MenuResortBean> menuRortList = data.get(key);
            for(MenuResortBean item : menuRortList){
                if(item.isSelect()){
                    sortParmas.put("type",item.getType()+"");
                    return sortParmas;
                }
            }
        }
        return sortParmas;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = r - l;
    }
}
