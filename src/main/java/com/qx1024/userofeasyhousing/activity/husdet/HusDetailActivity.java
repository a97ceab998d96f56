/*
 * Shows one house in a ViewPager whose pages are kept in step with a SwitchMenuView: selecting a
 * page moves the menu, and picking a menu item moves the pager. The Intent supplies either a whole
 * HouseBean or just a houseId, plus an intentAction. INTENT_ACTION_ONLYPRICE builds only the
 * ranking page; any other action builds a message page followed by the ranking page. While the
 * activity is alive it stays registered with EventBus. A matching HouseDealUpdateEvent writes
 * status 20 into the Intent's bean and rebuilds the pages. The back key can be consumed by the
 * first fragment if it is a HusDetMsgFragment.
 */
package com.qx1024.userofeasyhousing.activity.husdet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.adapter.FragmentAdapter;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.event.HouseDealUpdateEvent;
import com.qx1024.userofeasyhousing.fragment.hus.HusDetMsgFragment;
import com.qx1024.userofeasyhousing.fragment.hus.HusDetRankFragment;
import com.qx1024.userofeasyhousing.widget.switchmenu.SwitchMenuView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HusDetailActivity extends BaseActivity {

    /**
     * Values accepted in the "intentAction" extra; BUY and SELL open on the ranking page.
     */
    public static final int INTENT_ACTION_OVERVIEW = 10;
    public static final int INTENT_ACTION_BUY = 20;
    public static final int INTENT_ACTION_SELL = 30;
    public static final int INTENT_ACTION_ONLYPRICE = 40;//只显示竞价榜单
    /**
     * Used when the Intent carries no "intentAction".
     */
    private int intentAction = INTENT_ACTION_OVERVIEW;

    private int houseId;

    private HouseBean intentHouseBean;

    private ViewPager hus_cen_vp;
    private List<Fragment> fragmentsList = new ArrayList();
    private FragmentAdapter adapter;

    private SwitchMenuView hus_det_switch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this,0);
        setContentView(R.layout.activity_hus_detail);
        initView();
        initData();
        EventBus.getDefault().register(this);
    }

    private void initView() {
        hus_cen_vp = (ViewPager) findViewById(R.id.hus_cen_vp);
        hus_det_switch = (SwitchMenuView) findViewById(R.id.hus_det_switch);
        hus_det_switch.setMenuSelectListener(new MenuSelListener());
        findViewById(R.id.iv_back).setOnClickListener(this);

    }

    private void initData() {
        intentHouseBean = (HouseBean) getIntent().getSerializableExtra("houseBean");
        if (intentHouseBean != null){
            houseId = intentHouseBean.getId();
        }else {
            // Without a bean, the id comes from the "houseId" extra, falling back to 1.
            houseId = getIntent().getIntExtra("houseId",1);
        }
        intentAction = getIntent().getIntExtra("intentAction",INTENT_ACTION_OVERVIEW);
        initIntentData(intentHouseBean);

    }

    private void initIntentData(HouseBean intentHouseBean) {
        // Cleared first because an update event calls this again, and the old pages would
        // otherwise stay in the list.
        fragmentsList.clear();
        if (intentAction == INTENT_ACTION_ONLYPRICE){
            hus_det_switch.setTitle("竞价详情");
            hus_det_switch.setSeekVisiable(View.GONE);
        }else {
            HusDetMsgFragment msgFragment = new HusDetMsgFragment();//房源概貌
            Bundle msgbundle = new Bundle();
            if (intentHouseBean != null){
                // Each fragment gets either the whole bean or only the id, following the same rule
                // as initData.
                msgbundle.putSerializable("houseBean",intentHouseBean);
            }else {
                msgbundle.putInt("houseId", houseId);
            }
            msgFragment.setArguments(msgbundle);
            fragmentsList.add(msgFragment);
        }

        HusDetRankFragment rankFragment = new HusDetRankFragment();//房源竞价榜单
        Bundle rankbundle = new Bundle();
        if (intentHouseBean != null){
            rankbundle.putSerializable("houseBean",intentHouseBean);
        }else {
            rankbundle.putInt("houseId", houseId);
        }
        rankFragment.setArguments(rankbundle);
        fragmentsList.add(rankFragment);
        adapter = new FragmentAdapter(getSupportFragmentManager(), fragmentsList);
        hus_cen_vp.setAdapter(adapter);
        // Two or fewer pages exist, so a limit of 2 keeps each page alive when it is off screen.
        hus_cen_vp.setOffscreenPageLimit(2);
        hus_cen_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                hus_det_switch.switchMenuMode(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Page 1 is the ranking page only when two pages were built; in ONLYPRICE mode the single
        // page sits at index 0.
        if (intentAction == INTENT_ACTION_BUY || intentAction == INTENT_ACTION_SELL){
            hus_cen_vp.setCurrentItem(1);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Subscribe
    public void getHouseDealUpdate(HouseDealUpdateEvent buyUpdateEvent){
        if (buyUpdateEvent == null) {
            return;
        }
        // Only type 15 events are handled, and only when the event's house id equals this screen's
        // houseId; getHouseBean is read without a null check.
        if (buyUpdateEvent.getType() != 15) {
            return;
        }
        if (buyUpdateEvent.getHouseBean().getId() != houseId) {//通知刷新的是不是自己的房子
            return;
        }

        Intent intent = getIntent();
        if (intentHouseBean != null) {
            // The changed bean is put back into the Intent so that initData, which re-reads the
            // Intent, rebuilds from status 20. With no bean, the Intent is left as it was and
            // houseId is reused.
            intentHouseBean.setStatus(20);
            intent.putExtra("houseBean", intentHouseBean);
        }
        setIntent(intent);

        // initView and initData together re-bind the views and rebuild the fragment list, adapter
        // and pager.
        initView();

        initData();

        // The menu is moved to the position given by the number of fragments in the manager minus
        // one. For example, two fragments select position 1.
        int currentPos = getSupportFragmentManager().getFragments().size();

        if (currentPos > 0) {
            hus_det_switch.switchMenuMode(currentPos - 1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On a back press, the first fragment in the manager may claim the key through
        // interruptBack. Any exception while doing so falls through to the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (getSupportFragmentManager() != null){
                if (getSupportFragmentManager().getFragments()!= null
                        && getSupportFragmentManager().getFragments().size()>0){
                    try {
                        Fragment fragment = getSupportFragmentManager().getFragments().get(0);
                        if (fragment instanceof HusDetMsgFragment){
                            if (((HusDetMsgFragment) fragment).interruptBack()){
                                return true;
                            }
                        }
                    }catch (Exception e){

                    }

                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    private class MenuSelListener implements SwitchMenuView.MenuSelectListener{

        @Override
        public void itemSelect(int pos) {
            hus_cen_vp.setCurrentItem(pos);
        }
    }


    /**
     * Timestamp shared by all instances; it starts at 0, so the first call always returns false.
     */
    private static long mLastClick;
    /**
     * True when called within 1000 ms of the last accepted click. Only a false result moves the
     * timestamp, so repeats don't extend the window. For example, calls at 0, 600 and 1100 ms
     * return false, true and false.
     */
    public static boolean isDoubleClick() {
        if (System.currentTimeMillis() - mLastClick <= 1000) {
            return true;
        }
        mLastClick = System.currentTimeMillis();
        return false;
    }
}
