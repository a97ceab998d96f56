/*
 * Shows the user's bids as two ViewPager pages, in-progress bids at index 0
 * (BiddingHandleFragment) and concluded ones at index 1, kept in step with a SwitchMenuView in
 * both directions. The title bar's right-hand text toggles batch-cancel mode in the in-progress
 * fragment and is hidden while the concluded page is shown.
 */
package com.qx1024.userofeasyhousing.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.adapter.FragmentAdapter;
import com.qx1024.userofeasyhousing.fragment.bidding.BiddingDealedFragment;
import com.qx1024.userofeasyhousing.fragment.bidding.BiddingHandleFragment;
import com.qx1024.userofeasyhousing.widget.switchmenu.SwitchMenuView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来处理的竞买信息
 */
public class MyBiddingActivity extends BaseActivity {

    private SwitchMenuView bid_act_switch;
    private ViewPager bid_cen_vp;

    /**
     * Kept as a field because switchCancleHandleMode must call into this exact fragment instance.
     */
    private BiddingHandleFragment handleFragment;
    private FragmentAdapter adapter;
    private List<Fragment> fragmentsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, 0);
        setContentView(R.layout.activity_my_bidding);
        initView();
        initData();
    }

    private void initView() {
        initTitleBarWithTextRight("我的竞买", "批量取消");
        bid_cen_vp= (ViewPager) findViewById(R.id.bid_cen_vp);
        bid_act_switch= (SwitchMenuView) findViewById(R.id.bid_act_switch);
        bid_act_switch.setMenuSelectListener(new MenuSelListener());
    }

    private void initData() {
        handleFragment=new BiddingHandleFragment();
        fragmentsList.add(handleFragment);
        BiddingDealedFragment biddingDealedFragment = new BiddingDealedFragment();
        fragmentsList.add(biddingDealedFragment);
        //绑定适配器
        adapter = new FragmentAdapter(getSupportFragmentManager(), fragmentsList);
        bid_cen_vp.setAdapter(adapter);
        // The limit covers both pages, so neither fragment's view is torn down when switching.
        bid_cen_vp.setOffscreenPageLimit(2);//预加载页数
        bid_cen_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                bid_act_switch.switchMenuMode(position);
                // Page 1 has no batch action, so the right text is hidden there and shown again on
                // page 0; its label is not reset, so it still reflects the fragment's current
                // mode.
                if(position==1){
                    tv_right.setVisibility(View.GONE);
                }else{
                    tv_right.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_right:
                switchCancleHandleMode();
                break;
        }
    }

    /**
     * 通知列表切换模式
     */
    public void switchCancleHandleMode(){
        // The fragment owns the mode and returns whether it is now on: true shows 取消撤销, false
        // restores 批量取消.
        boolean isOpen = handleFragment.switchCancleHandleMode();
        if(isOpen){
            tv_right.setText("取消撤销");
        }else{
            tv_right.setText("批量取消");
        }
    }

    /**
     * Menu taps move the pager, and the resulting onPageSelected calls switchMenuMode back on the
     * menu, closing the loop.
     */
    private class MenuSelListener implements SwitchMenuView.MenuSelectListener {
        @Override
        public void itemSelect(int position) {
            bid_cen_vp.setCurrentItem(position);
        }
    }
}
