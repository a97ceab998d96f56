/*
 * Hosts the market tabs: a ViewPager of child fragments paired with a top navigation bar. Swipes
 * move the bar's highlight and bar taps move the pager. The page set depends on the city-config
 * flag isLookHouseRecord. With "Y" a deal-record page comes first, then the price table and three
 * news pages with codes 10, 20 and 30. The fragment registers with EventBus on first visibility
 * and rebuilds pages and bar when a config-update event changes the flag; it unregisters in
 * onDestroy.
 */
package com.qx1024.userofeasyhousing.fragment.market;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.adapter.FragmentAdapter;
import com.qx1024.userofeasyhousing.bean.CategoBean;
import com.qx1024.userofeasyhousing.bean.CityConfigUpdatedEvent;
import com.qx1024.userofeasyhousing.constant.Constant;
import com.qx1024.userofeasyhousing.fragment.BaseFragment;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;
import com.qx1024.userofeasyhousing.widget.counthorinavigarionbar.MarketHorizontalNavigationBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 市场
 */
public class MarketFragment extends BaseFragment {
  private View view;
  private MarketHorizontalNavigationBar market_top_navigation;
  private ViewPager market_act_vp;
  private ArrayList<Fragment> fragments = new ArrayList<>();
  private FragmentPagerAdapter fragmentPagerAdapter;
  private List<CategoBean> categoBeanList = new ArrayList<>();
  /**
   * The flag as last read by getData; the config-update handler compares against it to skip
   * rebuilds when nothing changed.
   */
  private String isLookHouseRecord;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.fragment_market, container, false);
    return view;
  }

  /**
   * 首次可见时初始化操作
   */
  @Override
  protected void onFragmentFirstVisible() {
    super.onFragmentFirstVisible();
    initView();
    initData();
    initNavigation();
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  private void initView() {
    market_act_vp = (ViewPager) view.findViewById(R.id.market_act_vp);
  }

  /**
   * Titles are added in the same order initData adds fragments, so tab i matches page i. With "Y"
   * there are five titles (indices 0–4), otherwise four (1–4). The list is cleared first so a
   * rebuild does not duplicate entries.
   */
  private List<CategoBean> getData() {
    isLookHouseRecord = SharedPreferencesUtils.getInstance().getCityCofig().getIsLookHouseRecord();
    categoBeanList.clear();
    if (TextUtils.equals(isLookHouseRecord, "Y")) {
      categoBeanList.add(new CategoBean(Constant.MARKETTYPETITLE[0]));
    }
    categoBeanList.add(new CategoBean(Constant.MARKETTYPETITLE[1]));
    categoBeanList.add(new CategoBean(Constant.MARKETTYPETITLE[2]));
    categoBeanList.add(new CategoBean(Constant.MARKETTYPETITLE[3]));
    categoBeanList.add(new CategoBean(Constant.MARKETTYPETITLE[4]));
    return categoBeanList;
  }

  private void initData() {
    // getData must run first, because it sets isLookHouseRecord, which is read below.
    getData();
    // On a rebuild the old pages are removed, or the new adapter would take them back by position.
    if (!fragments.isEmpty()) {
      FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
      for (Fragment fragment : fragments) {
        transaction.remove(fragment);
      }
      transaction.commitNowAllowingStateLoss();
    }
    fragments.clear();
    if (TextUtils.equals(isLookHouseRecord, "Y")) {
      DealRecodeFragment dealRecodeFragment = new DealRecodeFragment();
      fragments.add(dealRecodeFragment);
    }
    PriceTableFragment priceTableFragment = new PriceTableFragment();
    fragments.add(priceTableFragment);

    // 新闻类型依次为 10、20、30
    for (int i = 0; i < 3; i++) {
      HusNewsFragment fragment = new HusNewsFragment();
      Bundle bundle = new Bundle();
      bundle.putInt("page", (i + 1) * 10);
      fragment.setArguments(bundle);
      fragments.add(fragment);
    }
    fragmentPagerAdapter = new FragmentAdapter(getChildFragmentManager(), fragments);
    market_act_vp.setAdapter(fragmentPagerAdapter);
    // A limit of 7 is more than the five pages at most, so every page stays alive once created.
    market_act_vp.setOffscreenPageLimit(7);
    market_act_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // market_top_navigation is assigned later, in initNavigation. This callback only fires on
        // a page change after setup, by which time it is set.
        market_top_navigation.setCurrentChannelItem(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
  }

  private void initNavigation() {
    market_top_navigation = (MarketHorizontalNavigationBar) view.findViewById(R.id.market_top_navigation);
    market_top_navigation.setChannelSplit(true);
    market_top_navigation.setItems(categoBeanList);
    market_top_navigation.addOnHorizontalNavigationSelectListener(new NativationClickListener());
    // This resets only the bar's highlight to the first tab; the pager's current item is not
    // changed here.
    market_top_navigation.setCurrentChannelItem(0);
  }

  /**
   * 顶部导航点击事件
   */
  private class NativationClickListener implements MarketHorizontalNavigationBar.OnHorizontalNavigationSelectListener {
    @Override
    public void select(int index) {
      market_act_vp.setCurrentItem(index);
    }
  }

  //修改配置
  @Subscribe
  public void getCityCofigUpdate(CityConfigUpdatedEvent updatedEvent){
    // initData must run before initNavigation, because the bar's items come from the
    // categoBeanList that getData refills.
    String isLookRecord=SharedPreferencesUtils.getInstance().getCityCofig().getIsLookHouseRecord();
    if (!TextUtils.equals(isLookRecord,isLookHouseRecord)){
      initData();
      initNavigation();
    }

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The guard is needed because registration happens only on first visibility; a fragment
    // destroyed before that was never registered.
    if(EventBus.getDefault().isRegistered(this)){
      EventBus.getDefault().unregister(this);
    }
  }
}
