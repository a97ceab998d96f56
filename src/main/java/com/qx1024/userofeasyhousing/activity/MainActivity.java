/*
 * Builds the five tab fragments into a ViewPager that keeps every page alive, and links it both
 * ways with a horizontal RecyclerView bar. It then ends the login flow, sets the push alias and
 * requests three configs. OnSuccessData stores each config by its request tag, and the EventBus
 * handlers refresh the unread badge, reload the city configs on a city change and pass a pending
 * payment intent to PayMarginActivity. Registration with EventBus happens in onCreate and is
 * undone in onDestroy.
 */
package com.qx1024.userofeasyhousing.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.activity.component.push.TagAliasOperatorHelper;
import com.qx1024.userofeasyhousing.activity.pay.PayMarginActivity;
import com.qx1024.userofeasyhousing.adapter.FragmentAdapter;
import com.qx1024.userofeasyhousing.adapter.MainActNaviAdapter;
import com.qx1024.userofeasyhousing.bean.CityConfigUpdatedEvent;
import com.qx1024.userofeasyhousing.constant.Constant;
import com.qx1024.userofeasyhousing.event.CitySelectEvent;
import com.qx1024.userofeasyhousing.event.LogindownEvent;
import com.qx1024.userofeasyhousing.event.MsgNumUpdateEvent;
import com.qx1024.userofeasyhousing.event.PayCrossMainStickEvent;
import com.qx1024.userofeasyhousing.fragment.consulte.ConsulteFragment;
import com.qx1024.userofeasyhousing.fragment.home.HomeFragment;
import com.qx1024.userofeasyhousing.fragment.home.MineFragment;
import com.qx1024.userofeasyhousing.fragment.home.MsgFragmentV2;
import com.qx1024.userofeasyhousing.fragment.market.MarketFragment;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dateutils.ACache;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 主页: the five tabs (首页, 咨询, 消息, 行情, 我的) in a ViewPager under the bottom navigation bar.
 * It closes the login screens, sets the push alias, and loads the system, task and city configs the tabs read.
 */
public class MainActivity extends BaseActivity {

    private ViewPager main_vp;
    private RecyclerView main_bot_navi;
    private MainActNaviAdapter naviAdapter;
    /**
     * Kept apart from the list so onSoftKeyBoardChange can forward keyboard changes to the home
     * tab.
     */
    private HomeFragment homeFragment;
    /**
     * List order is page order: the positions the bar passes to setCurrentItem are indexes into
     * this list.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, 0);
        setContentView(R.layout.activity_main);
        initView();
        initData();
        // Registered last: a sticky PayCrossMainStickEvent is delivered at once.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        main_vp = (ViewPager) findViewById(R.id.main_vp);
        main_bot_navi = (RecyclerView) findViewById(R.id.main_bot_navi);
        homeFragment = new HomeFragment();
        fragments.add(homeFragment);
        fragments.add(new ConsulteFragment());
        fragments.add(new MsgFragmentV2());
        fragments.add(new MarketFragment());
        fragments.add(new MineFragment());
        // A ViewPager drives setUserVisibleHint, which the tabs' lazy loading relies on. All five
        // pages are kept.
        main_vp.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        // With five pages the limit is 4, so no tab is destroyed while another one is shown.
        main_vp.setOffscreenPageLimit(fragments.size() - 1);
        main_vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A swipe moves the bar's selection too.
                naviAdapter.notifyItemChanged(position, "onlyResumePage");
            }
        });

        main_bot_navi.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        naviAdapter = new MainActNaviAdapter(this, new MainActNaviAdapter.NaviClickListener() {
            @Override
            public void itemClick(int position) {
                // Passing false switches pages without the scroll animation; the ViewPager then
                // calls onPageSelected, which updates the bar.
                main_vp.setCurrentItem(position, false);
            }
        });
        main_bot_navi.setAdapter(naviAdapter);
        naviAdapter.setOnItemClick(0);
        // Starts the layout listener whose changes reach onSoftKeyBoardChange below.
        initObserveSoftKeyboard();
    }

    private void initData() {
        // The login flow ends here: LoginActivity and RoleActivity close.
        EventBus.getDefault().post(new LogindownEvent(this));
        // The push service knows the device by the signed-in user's id until logout deletes it.
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        tagAliasBean.action = TagAliasOperatorHelper.ACTION_SET;
        tagAliasBean.isAliasAction = true;
        // The alias is the stored user id as decimal text, so an id of 1024 becomes "1024".
        tagAliasBean.alias = String.valueOf(SharedPreferencesUtils.getInstance().getInt("easy_u_3_id"));
        TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), 1234, tagAliasBean);
        // Each of the three replies comes back to OnSuccessData with its own tag.
        WebServiceApi.getInstance().getSystemConfig(this);
        WebServiceApi.getInstance().getTaskConfigList(this);
        WebServiceApi.getInstance().getCityConfig(this);
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        // The tag tells the replies apart: one case reads sysConfig, one reads list and one reads
        // cityConfig. Any other tag is ignored.
        switch (tag) {
            case 89:
                // A reply without the field leaves the stored config as it was; the same guard
                // applies in the other two cases.
                if (apiResponse.data.sysConfig != null) {
                    SharedPreferencesUtils.getInstance().putSysCofig(apiResponse.data.sysConfig);
                }
                break;
            case 75:
                if (apiResponse.data.list != null) {
                    // The list is copied into an ArrayList, which is Serializable, before it goes
                    // to the cache.
                    ACache.get(this).put(Constant.CITYTASKCOFIGLIST, new ArrayList<>(apiResponse.data.list));
                }
                break;
            case 74:
                if (apiResponse.data.cityConfig != null) {
                    SharedPreferencesUtils.getInstance().putCityCofig(apiResponse.data.cityConfig);
                    // Posted only after the config has been saved, so subscribers that read
                    // preferences see the new one.
                    EventBus.getDefault().post(new CityConfigUpdatedEvent());
                }
                break;
        }
    }

    @Override
    public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
        super.onSoftKeyBoardChange(softKeybardHeight, visible);
        // homeFragment is assigned in initView before initObserveSoftKeyboard adds the listener,
        // so it is set by the time this runs.
        homeFragment.onSoftKeyBoardChange(softKeybardHeight, visible);
    }

    @Subscribe
    public void getMsgNumUpdate(MsgNumUpdateEvent event) {
        // Uses EventBus's default posting mode, so this runs on the poster's thread; the post must
        // come from the main thread for the adapter update to be legal.
        naviAdapter.notifyUnread(event.getUnReadMsgNum());
    }

    /**
     * The city's task and price configs follow the city the user picks.
     */
    @Subscribe
    public void getCitySelectEvent(CitySelectEvent event) {
        // Only the task and city configs are requested again; the system config is not.
        WebServiceApi.getInstance().getTaskConfigList(this);
        WebServiceApi.getInstance().getCityConfig(this);
    }

    /**
     * RoleGuidActivity's pay button, in the guide flow, leaves its payment intent here.
     */
    @Subscribe(sticky = true)
    public void getPayCrossMainStickEvent(PayCrossMainStickEvent event) {
        // Removed before it is handled, so the intent runs once and is not delivered again if the
        // activity registers anew; a null intent is dropped.
        EventBus.getDefault().removeStickyEvent(event);
        if (event.getTargetIntent() != null) {
            PayMarginActivity.checkPasswordForIntent((Context) this, event.getTargetIntent());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed activity and lets it be collected.
        EventBus.getDefault().unregister(this);
    }
}
