/*
 * Shows a price table for a chosen community, filtered by room layout, with a community search
 * above it. Typing or submitting a search requests matching communities (tag 87). They appear in a
 * dropdown RecyclerView at most five rows high. Tapping a community stores its id, requests its
 * table (tag 86) with the current layout, and hides the dropdown. Choosing a layout tab sets
 * layout from layoutTemp and requests again for the stored communityId. communityId and layout are
 * the state that both request paths send.
 */
package com.qx1024.userofeasyhousing.fragment.market;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.adapter.PriceTableCommunityQuickAdapter;
import com.qx1024.userofeasyhousing.bean.CategoBean;
import com.qx1024.userofeasyhousing.bean.PTCommunityBean;
import com.qx1024.userofeasyhousing.bean.PriceTableItemBean;
import com.qx1024.userofeasyhousing.constant.Constant;
import com.qx1024.userofeasyhousing.fragment.BaseFragment;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;
import com.qx1024.userofeasyhousing.widget.counthorinavigarionbar.MarketHorizontalNavigationBar;
import com.qx1024.userofeasyhousing.widget.counthorinavigarionbar.MarketNavigationBar;
import com.qx1024.userofeasyhousing.widget.home.SearchInputView;
import com.qx1024.userofeasyhousing.widget.market.PriceHoziTableView;
import com.qx1024.userofeasyhousing.widget.mine.MineListEmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 楼盘价格表
 */

public class PriceTableFragment extends BaseFragment {

  private View view;
  private MarketNavigationBar price_top_navigation;
  private PriceHoziTableView price_top_table;
  private RecyclerView price_table_commrecy;
  private List<CategoBean> categoBeanList = new ArrayList<>();
  private SearchInputView table_top_searchv;
  private List<PTCommunityBean> communityBeans = new ArrayList<>();
  private PriceTableCommunityQuickAdapter communityQuickAdapter;
  /**
   * Stays 0 until a community is tapped, so layout-tab requests before that send 0.
   */
  private int communityId = 0;
  private String layout = "";
  /**
   * Filled in initData with seven entries that line up by index with the seven PRICETABLETITLE
   * tabs.
   */
  private String[] layoutTemp = new String[0];
  private MineListEmptyView husnews_fra_empty;
  private LinearLayout price_table_content;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.fragment_price_table, container, false);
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
  }

  private void initView() {
    price_top_navigation = (MarketNavigationBar) view.findViewById(R.id.price_top_navigation);
    price_top_table = (PriceHoziTableView) view.findViewById(R.id.price_top_table);
    price_table_commrecy = (RecyclerView) view.findViewById(R.id.price_table_commrecy);
    table_top_searchv = (SearchInputView) view.findViewById(R.id.table_top_searchv);
    husnews_fra_empty = (MineListEmptyView) view.findViewById(R.id.husnews_fra_empty);
    price_table_content = (LinearLayout) view.findViewById(R.id.price_table_content);
    price_top_navigation.setChannelSplit(false);
    price_top_navigation.setTitleColor(ContextCompat.getColor(getContext(), R.color.easy_orange));
  }

  /**
   * Items are appended without clearing. This is only reached from onFragmentFirstVisible, so they
   * are added once.
   */
  private void initData() {
    categoBeanList.add(new CategoBean(Constant.PRICETABLETITLE[0]));
    categoBeanList.add(new CategoBean(Constant.PRICETABLETITLE[1]));
    categoBeanList.add(new CategoBean(Constant.PRICETABLETITLE[2]));
    categoBeanList.add(new CategoBean(Constant.PRICETABLETITLE[3]));
    categoBeanList.add(new CategoBean(Constant.PRICETABLETITLE[4]));
    categoBeanList.add(new CategoBean(Constant.PRICETABLETITLE[5]));
    categoBeanList.add(new CategoBean(Constant.PRICETABLETITLE[6]));
    layoutTemp = new String[]{"", "1室", "2室", "3室", "4室", "5室", "5室以上"};
    table_top_searchv.setSearchFunction(new SearchInputFunctionListener());
    // The text-change handler searches on every edit, and its results arrive through the same
    // tag-87 path as a submitted search.
    table_top_searchv.setTextChangeFunction(new TextChangeFunction());

    communityQuickAdapter = new PriceTableCommunityQuickAdapter(communityBeans);
    price_table_commrecy.setLayoutManager(new LinearLayoutManager(getContext()));
    price_table_commrecy.setAdapter(communityQuickAdapter);

    communityQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        DialogUtil.showDlg("", getContext());
        // The id is stored before the request that sends it. The dropdown is then emptied and
        // hidden, and the table area is only shown when the tag-86 result arrives.
        communityId = communityBeans.get(position).getId();
        WebServiceApi.getInstance().getPriceTable(PriceTableFragment.this, communityId, layout);
        communityBeans.clear();
        communityQuickAdapter.notifyDataSetChanged();
        price_table_commrecy.setVisibility(View.GONE);
      }
    });
  }

  private void initNavigation() {
    price_top_navigation.setItems(categoBeanList);
    price_top_navigation.addOnHorizontalNavigationSelectListener(new NativationClickListener());
    price_top_navigation.setCurrentChannelItem(0);
  }

  @Override
  public void OnSuccessData(APIResponse apiResponse, Integer tag) {
    super.OnSuccessData(apiResponse, tag);
    switch (tag) {
      case 86: {
        List<PriceTableItemBean> temp = apiResponse.data.list;
        // With an empty result the empty view is shown in place of the table, below the layout tabs.
        if (temp != null && temp.size() > 0) {
          price_top_table.refreshData(temp, 30);
          price_top_table.startAnimation(1000);
          price_top_table.setVisibility(View.VISIBLE);
          husnews_fra_empty.setVisibility(View.GONE);
        } else {
          price_top_table.setVisibility(View.GONE);
          husnews_fra_empty.setVisibility(View.VISIBLE);
        }
        // The content container is shown on every tag-86 result, so it stays hidden until the
        // first table response.
        price_table_content.setVisibility(View.VISIBLE);
        break;
      }
      case 87: {
        List<PTCommunityBean> ptTemp = apiResponse.data.list;
        communityBeans.clear();
        if (ptTemp != null && ptTemp.size() > 0) {
          communityBeans.addAll(ptTemp);
          // The height is min(count, 5) × 34 dp. For example, 8 results give 170 dp and 3 results
          // give 102 dp. An empty result keeps the previous height and hides the list.
          int maxS = ptTemp.size();
          if (maxS > 5) {
            maxS = 5;
          }
          // The cast requires price_table_commrecy to sit directly in a RelativeLayout.
          RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) price_table_commrecy.getLayoutParams();
          params.height = DisplayUtil.dip2px(getContext(), maxS * 34);
          price_table_commrecy.setLayoutParams(params);
        }
        if (communityBeans != null && communityBeans.size() > 0) {
          price_table_commrecy.setVisibility(View.VISIBLE);
        } else {
          price_table_commrecy.setVisibility(View.GONE);
        }
        communityQuickAdapter.notifyDataSetChanged();
        break;
      }
    }
  }

  @Override
  public void onFinishData(Integer tag, int resultType) {
    super.onFinishData(tag, resultType);
    // Closes the loading dialog after every tag. That includes tag-87 replies from live typing,
    // where no dialog was opened.
    DialogUtil.cancelDlg();
  }

  /**
   * 顶部导航点击
   */
  private class NativationClickListener implements MarketHorizontalNavigationBar.OnHorizontalNavigationSelectListener {

    @Override
    public void select(int index) {
      // An index of 7 or more falls back to an empty layout instead of reading past the end of
      // layoutTemp.
      if (index < 7) {
        layout = layoutTemp[index];
      } else {
        layout = "";
      }
      DialogUtil.showDlg("", getContext());
      WebServiceApi.getInstance().getPriceTable(PriceTableFragment.this, communityId, layout);
    }
  }

  /**
   * 搜索小区
   */
  private class SearchInputFunctionListener implements SearchInputView.SearchFunction {
    @Override
    public Activity onSearch(String key) {
      // Unlike live typing, a submitted search shows the loading dialog. The key goes to the
      // adapter before the request, so it is already set when the results are bound.
      DialogUtil.showDlg("", getContext());
      communityQuickAdapter.setKey(key);
      WebServiceApi.getInstance().getSearchCommuniyt(PriceTableFragment.this, key);
      return getActivity();
    }
  }

  /**
   * 实时搜索小区
   */
  private class TextChangeFunction implements SearchInputView.TextChangeFunction {

    @Override
    public void change(String str) {
      // No dialog is shown here, so each keystroke sends a request without a loading popup;
      // onFinishData still calls cancelDlg for the reply.
      communityQuickAdapter.setKey(str);
      WebServiceApi.getInstance().getSearchCommuniyt(PriceTableFragment.this, str);
    }
  }
}
