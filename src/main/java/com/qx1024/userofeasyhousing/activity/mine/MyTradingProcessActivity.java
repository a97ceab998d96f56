/*
 * Hosts two pages of trade progress in a ViewPager, kept in step with a two-item switch menu at
 * the top. Both pages are MyTradeProcessFragment instances given the same house id and deal number
 * from the launching intent, differing only in their page index 0 or 1. The second tab's title
 * depends on the stored user type.
 */
package com.qx1024.userofeasyhousing.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.adapter.FragmentAdapter;
import com.qx1024.userofeasyhousing.fragment.trade.MyTradeProcessFragment;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;
import com.qx1024.userofeasyhousing.widget.switchmenu.SwitchMenuView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 我的——交易进度 （包含两个子fragment）
 */

public class MyTradingProcessActivity extends BaseActivity{
    private SwitchMenuView process_act_switch;
    private ViewPager process_cen_vp;

    private List<Fragment> fragmentsList = new ArrayList<>();
    private FragmentAdapter  adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        initStatusBar(this,0);
        setContentView(R.layout.activity_my_trading_process);
        initView();
        initData();
    }


    private void initView(){
        initTitleBar("交易进度");
        process_cen_vp = (ViewPager)findViewById(R.id.process_cen_vp);
        process_act_switch = (SwitchMenuView)findViewById(R.id.process_act_switch);
        process_act_switch.setMenuSelectListener(new MenuSelListener());
    }

    private void initData(){
        // A stored value of 10 labels the second tab as the seller's progress; any other value
        // labels it as the buyer's.
        int userModule = SharedPreferencesUtils.getInstance().getInt("easy_u_3_type");

        // Missing extras give houseId 0 and a null dealNo, which are passed on unchanged to both
        // pages.
        int houseId = getIntent().getIntExtra("houseId",0);
        String dealNo = getIntent().getStringExtra("dealNo");

        //和模式 图标名字对应
        if(userModule == 10){
            process_act_switch.setMenuCustomTitle("我的交易进度|卖方交易进度");
        }else{
            process_act_switch.setMenuCustomTitle("我的交易进度|买方交易进度");
        }



        // Page index i matches the menu position, so tab 0 and pager page 0 show the same
        // fragment.
        for (int i = 0; i < 2; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("houseId",houseId);
            bundle.putString("dealNo",dealNo);
            bundle.putInt("page",i);

            MyTradeProcessFragment fragment = new MyTradeProcessFragment();
            fragment.setArguments(bundle);
            fragmentsList.add(fragment);
        }
        adapter = new FragmentAdapter(getSupportFragmentManager(),fragmentsList);
        process_cen_vp.setAdapter(adapter);
        // Keeps both pages alive, so neither is rebuilt when swiping between them.
        process_cen_vp.setOffscreenPageLimit(2);//预加载
        process_cen_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes update the menu here, and menu taps move the pager below, keeping the two
                // in step both ways.
                process_act_switch.switchMenuMode(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private class MenuSelListener implements SwitchMenuView.MenuSelectListener{

        @Override
        public void itemSelect(int position) {
            // Moving to a different page triggers onPageSelected, which sets the menu to the
            // position it already shows.
            process_cen_vp.setCurrentItem(position);
        }
    }


}
