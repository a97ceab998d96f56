/*
 * Runs a three-page form, in a ViewPager, for adding a new house listing or editing an existing
 * one: a message page, a card page and an equipment page, kept in sync with a SwitchMenuView tab
 * bar. A HouseBean in the intent turns on edit mode and starts a server fetch. The fetch result is
 * handed to the three fragments only once all of their views exist, polling on a Timer if needed.
 * Without a HouseBean, the screen offers to restore input left unsaved last time, which onPause
 * stores. Submit checks the pages in order, bundles their data with optional staffCode and remark
 * intent extras into an AddHusTotalPreferBean, and opens SellRightsEnsureActivity. Two EventBus
 * events close the screen.
 */
package com.qx1024.userofeasyhousing.activity.add;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.takephoto.PhotoGalleryActivity;
import com.qx1024.userofeasyhousing.adapter.FragmentAdapter;
import com.qx1024.userofeasyhousing.bean.AddHusCardPreferDataBean;
import com.qx1024.userofeasyhousing.bean.AddHusMsgPreferDataBean;
import com.qx1024.userofeasyhousing.bean.AddHusTotalPreferBean;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.event.HouseUploadFinishEvent;
import com.qx1024.userofeasyhousing.event.UploadActFinishEvent;
import com.qx1024.userofeasyhousing.fragment.addhus.AddHusCardFragment;
import com.qx1024.userofeasyhousing.fragment.addhus.AddHusEquipFragment;
import com.qx1024.userofeasyhousing.fragment.addhus.AddHusMsgFragment;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;
import com.qx1024.userofeasyhousing.widget.switchmenu.SwitchMenuView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import qx1024.customeview.MyTextView;

/**
 * @desc 添加房源
 */
public class AddHouseActivity extends PhotoGalleryActivity {

    private MyTextView hus_add_msg_cancle;
    private MyTextView hus_add_msg_sumbit;
    private SwitchMenuView add_hus_switch;
    private ViewPager add_hus_vp;
    //房源详情
    private HouseBean houseBean;
    private AddHusCardFragment addHusCardFragment;
    private AddHusEquipFragment addHusEquipFragment;
    private AddHusMsgFragment addHusMsgFragment;
    /**
     * Timer and task used by askFragmentPostExist to poll for fragment views; both are replaced on
     * each call, and the timer is cancelled in onDestroy.
     */
    private Timer reserveTimer;
    private TimerTask reservTimerTask;
    /**
     * Order is fixed as message, card, equipment, so index 0, 1 and 2 match the ViewPager pages
     * and the switch menu positions.
     */
    private List<Fragment> fragmentsList = new ArrayList<Fragment>();
    private FragmentAdapter adapter;

    /**
     * @desc 恢复上次的未保存信息
     */
    private void restoreLastInfo() {
        //先判断本地是否有未提交的缓存数据
        Boolean haveLastAddHusInfo = SharedPreferencesUtils.getInstance().getBoolean("have_last_add_hus_info");
        // The dialog callback runs on a later user click. By then onCreate has assigned
        // addHusMsgFragment, even though this method is reached from initData before initFragment
        // builds the fragments.
        if (haveLastAddHusInfo) {
            DialogUtil.initTipsLineDialog(this, "提示", "是否要继续上次的未保存的房源输入？", "不用了", "继续输入", new DialogUtil.DialogSumbitListener() {
                @Override
                public void onPositive() {
                    addHusMsgFragment.recoveryLastHouseInfo();
                }
            });
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, 9);
        setContentView(R.layout.activity_add_house);
        initView();
        initData();
        // On recreation the FragmentManager already holds the re-attached fragments, so they are
        // read back instead of built anew and the server fetch is skipped. The casts require the
        // manager's list to keep the order message, card, equipment.
        if(savedInstanceState!=null){
            //数据已存在
            addHusMsgFragment = (AddHusMsgFragment) getSupportFragmentManager().getFragments().get(0);
            addHusCardFragment =  (AddHusCardFragment) getSupportFragmentManager().getFragments().get(1);
            addHusEquipFragment =  (AddHusEquipFragment) getSupportFragmentManager().getFragments().get(2);
        }else{
            //初始化Fragment
            initFragment();
            //获取房源相关的地址信息
            refreshHusDet();
        }
        //辅助ViewPager适配器进行刷新
        resetFragmentList();
        // Registration lets the two @Subscribe handlers below finish the screen; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * @desc 初始化视图
     */
    private void initView() {
        initTitleBar("添加房源");
        add_hus_vp = (ViewPager) findViewById(R.id.add_hus_vp);
        add_hus_switch = (SwitchMenuView) findViewById(R.id.add_hus_switch);
        hus_add_msg_sumbit = (MyTextView) findViewById(R.id.hus_add_msg_sumbit);
        hus_add_msg_cancle = (MyTextView) findViewById(R.id.hus_add_msg_cancle);
        // Cancel stays hidden unless initData switches to edit mode for a house whose status is
        // below 10.
        hus_add_msg_cancle.setVisibility(View.GONE);
        hus_add_msg_cancle.setOnClickListener(this);
        hus_add_msg_sumbit.setOnClickListener(this);
    }

    /**
     * @desc 初始化数据
     */
    private void initData() {
        // A non-null houseBean means editing an existing listing; null means a new one.
        houseBean = (HouseBean) getIntent().getSerializableExtra("houseBean");
        //切换菜单添加监听
        add_hus_switch.setMenuSelectListener(new MenuSelListener());
        if (houseBean != null) {
            hus_add_msg_sumbit.setText("修改房源");
            // A status below 10 gives the edit title, the "save changes" text and a visible cancel
            // button. A status of 10 or above only changes the submit text.
            if (houseBean.getStatus() < 10) {
                initTitleBar("修改房源信息");
                hus_add_msg_sumbit.setText("保存修改");
                hus_add_msg_cancle.setVisibility(View.VISIBLE);
            }
        } else {
            //尝试恢复上次未保存的信息
            restoreLastInfo();
        }
    }

    /**
     * @desc 初始化Fragment
     */
    private void initFragment() {
        // Only the message fragment gets the houseBean as an argument; the card and equipment
        // fragments receive their data later through reserveFragmentData.
        addHusMsgFragment = new AddHusMsgFragment();
        if (houseBean != null) {
            Bundle args1 = new Bundle();
            args1.putSerializable("houseBean", houseBean);
            addHusMsgFragment.setArguments(args1);
        }
        addHusCardFragment = new AddHusCardFragment();
        addHusEquipFragment = new AddHusEquipFragment();

    }

    /**
     * @desc 重新组织Fragment列表
     */
    private void resetFragmentList() {
        //重置列表
        fragmentsList.clear();
        fragmentsList.add(addHusMsgFragment);
        fragmentsList.add(addHusCardFragment);
        fragmentsList.add(addHusEquipFragment);
        // With three pages, an offscreen limit of 3 keeps every page created. Fragments never lose
        // their views while swiping, so validation and data reads on submit can reach all three.
        adapter = new FragmentAdapter(getSupportFragmentManager(), fragmentsList);
        add_hus_vp.setAdapter(adapter);
        add_hus_vp.setOffscreenPageLimit(3);
        add_hus_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the tab bar to match a swipe; MenuSelListener does the reverse for taps.
                add_hus_switch.switchMenuMode(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * @desc 刷新房源详情
     */
    private void refreshHusDet() {
        if (houseBean != null) {
            // The response comes back through OnSuccessData, where it is handed out to the
            // fragments.
            WebServiceApi.getInstance().userGetRecoverHusDet(this, houseBean.getId());
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.hus_add_msg_sumbit: {
                //进行检测，检测房源信息
                boolean husCheck = addHusMsgFragment.checkValueValid();
                if (husCheck) {
                    boolean cardCheck = addHusCardFragment.checkValueValid();
                    if (cardCheck) {
                        boolean equipCheck = addHusEquipFragment.checkValueValid();
                        if (equipCheck) {
                            //提交数据
                            final AddHusMsgPreferDataBean msgPreferDataBean = addHusMsgFragment.getPreferDatas();
                            AddHusCardPreferDataBean cardPreferDataBean = addHusCardFragment.getPreferDatas();
                            Map<String, String> equipParm = addHusEquipFragment.getPostParm();
                            Map<String, String> recommedParm = new HashMap<String, String>();
                            // Both extras come from the launching intent and are added only when
                            // non-empty, so recommedParm may be empty.
                            String staffCode = getIntent().getStringExtra("staffCode");
                            String remark = getIntent().getStringExtra("remark");
                            if (!TextUtils.isEmpty(staffCode)) {
                                recommedParm.put("staffCode", staffCode);
                            }
                            if (!TextUtils.isEmpty(remark)) {
                                recommedParm.put("remark", remark);
                            }
                           final AddHusTotalPreferBean totalPreferBean = new AddHusTotalPreferBean(msgPreferDataBean, cardPreferDataBean, equipParm, recommedParm);
                                // Disables submit for 1*1000 = 1000 ms so a quick double tap
                                // cannot open SellRightsEnsureActivity twice.
                                hus_add_msg_sumbit.setEnabled(false);
                                hus_add_msg_sumbit.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hus_add_msg_sumbit.setEnabled(true);
                                    }
                                },1*1000);
                            // This activity stays open here; the EventBus handlers below finish
                            // it.
                            Intent intent = new Intent(this,SellRightsEnsureActivity.class);
                            intent.putExtra("totalPreferBean",totalPreferBean);
                            startActivity(intent);
                        }
                    }
                }
            }
            break;
            case R.id.hus_add_msg_cancle:
                finish();
                break;
        }
    }

    /**
     * 获取数据
     *
     * @param result
     */
    @Override
    public void OnSuccessData(APIResponse result, Integer tag) {
        super.OnSuccessData(result, tag);
        switch (tag) {
            // Tag 44 is the only result handled; its data carries the region, certificate and
            // equipment fields that reserveFragmentData reads.
            case 44:
                // If any fragment has no view yet, this polls until all three have one before
                // handing out the data.
                if(!fragmentViewsReady()){
                    askFragmentPostExist(result);
                }else{
                    reserveFragmentData(result);
                }
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }
    /**
     * 询问Fragment状态,Fragment需要时间完成视图的初始化，在这之前不能进行数据赋值
     * @param result
     */
    private void askFragmentPostExist(final APIResponse result) {
      // Cancels any earlier poll so that only one timer is delivering data at a time.
      if(reservTimerTask!=null){
          reservTimerTask.cancel();
          reservTimerTask=null;
      }
        if(reserveTimer!=null){
            reserveTimer.cancel();
            reserveTimer=null;
        }
        reserveTimer = new Timer();
        reservTimerTask = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own thread, so the data is handed to the UI thread.
                // Both timer and task are cancelled after one delivery, so it is applied once.
                if(fragmentViewsReady()){
                    // If the activity is finishing, nothing is delivered and the timer keeps
                    // ticking until onDestroy cancels it.
                    if(!isFinishing()){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                reserveFragmentData(result);
                            }
                        });
                        reservTimerTask.cancel();
                        reserveTimer.cancel();
                    }
                }
            }
        };
        // The first check runs at 400 ms, then 800, 1200 and so on. If the views appear at 1000
        // ms, the data is posted at the 1200 ms check.
        reserveTimer.schedule(reservTimerTask,400,400);//400毫秒后开始，每400毫秒检查一次
    }

    private boolean fragmentViewsReady(){
        // Every fragment field and its view must be non-null; getView returns null until the
        // fragment's view has been created.
        return addHusMsgFragment!=null&&addHusMsgFragment.getView()!=null&&addHusCardFragment!=null&&addHusCardFragment.getView()!=null
                &&addHusEquipFragment!=null&&addHusEquipFragment.getView()!=null;
    }

    /**
     * 分发数据保存
     * @param result
     */
    private void reserveFragmentData(APIResponse result){
        //先保存地址信息
        addHusMsgFragment.setRegionData(result.data.pRegion, result.data.region, result.data.community, result.data.house);
        //接收凭证图片
        addHusCardFragment.setCertData(result.data.houseCert);
        //设置配套基础条件
        addHusEquipFragment.setEquipMentList(result.data.equipList);
    }
    //Activity完成通知弹框
    @Subscribe()
    public void getActFinishEvent(UploadActFinishEvent event){
        // Any non-null event closes the screen; the event's contents are not read.
        if(event!=null){
            finish();
        }
    }
    //利用Eventbus 通知Activity退出
    @Subscribe
    public void getActFinishEvent(HouseUploadFinishEvent event){
        if(event!=null){
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling the Timer discards its scheduled task, so no data is delivered to the
        // activity after it is destroyed.
        if(reserveTimer!=null){
            reserveTimer.cancel();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    //界面不可见时保存已输入的房源信息
    @Override
    public void onPause() {
        // Stores the message page input before super.onPause. restoreLastInfo offers to bring it
        // back through recoveryLastHouseInfo on a later visit.
        addHusMsgFragment.saveHouseInfo();
        super.onPause();
    }

    /**
     * 界面切换菜单监听
     */
    private class MenuSelListener implements SwitchMenuView.MenuSelectListener {
        @Override
        public void itemSelect(int position) {
            // Shows the page for the tapped tab; onPageSelected keeps the tabs in step when the
            // user swipes instead.
            add_hus_vp.setCurrentItem(position);
        }
    }
}
