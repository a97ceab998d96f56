/*
 * Shows a paged list of dealt house records, filtered by a search key and by parameters from a
 * dropdown menu. onCreateView only inflates the layout, and all setup waits for
 * onFragmentFirstVisible. A refresh requests page 1 with extrePar plus the current key, and
 * load-more requests the next page until the last one. Responses tagged 29 replace or extend the
 * rows. Searching, choosing menu options and a city selection event all restart the refresh, and
 * tapping a row opens HusDetailActivity for that row's house.
 */
package com.qx1024.userofeasyhousing.fragment.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.husdet.HusDetailActivity;
import com.qx1024.userofeasyhousing.adapter.HusDeailRecordQuickAdapter;
import com.qx1024.userofeasyhousing.bean.UserDealedHouseBean;
import com.qx1024.userofeasyhousing.event.CitySelectEvent;
import com.qx1024.userofeasyhousing.fragment.BaseFragment;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.widget.home.SearchInputView;
import com.qx1024.userofeasyhousing.widget.market.MarketHeaderMenuView;
import com.qx1024.userofeasyhousing.widget.market.MarketMenuPopManager;
import com.qx1024.userofeasyhousing.widget.mine.MineListEmptyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 已成交记录页面
 */

public class DealRecodeFragment extends BaseFragment {

    private View view;

    private MineListEmptyView deal_fra_empty;
    private SearchInputView deal_top_search;
    private MarketHeaderMenuView deal_top_menu;
    private View search_menu_base;
    private MarketMenuPopManager searchMenuPopManager;
    private RecyclerView recode_news_recy;
    private HusDeailRecordQuickAdapter recordQuickAdapter;
    /**
     * Rows shown in the list, cleared when page 1 arrives.
     */
    private List<UserDealedHouseBean> recodeBeanList = new ArrayList<>();
    /**
     * Filter parameters sent with every request; the menu manager replaces the whole map, and
     * "key" is written into it before each request.
     */
    private HashMap<String, String> extrePar = new HashMap<>();
    /**
     * Last submitted search text, starting as an empty string.
     */
    private String keyPar = "";
    /**
     * Both counters come from the latest response and decide whether load-more sends a request.
     */
    private int pageNum = 1;
    private int totalPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up only in onFragmentFirstVisible, so the view fields stay null until
        // the fragment is first shown.
        view = inflater.inflate(R.layout.fragment_deal_recode, container, false);
        return view;
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // initView has to come first, because the listener setup, the adapter and the refresh
        // setup all use the views it finds; unregistering happens in onDestroy.
        initBuddle();
        initView();
        initData();
        initAdapter();
        setupTrickRefresh();
        EventBus.getDefault().register(this);
    }

    private void initBuddle() {

    }

    private void initView() {
        refreshLayout = view.findViewById(R.id.refresh);
        deal_top_search = view.findViewById(R.id.deal_top_search);
        deal_top_menu = view.findViewById(R.id.deal_top_menu);
        search_menu_base = view.findViewById(R.id.search_menu_base);
        recode_news_recy = view.findViewById(R.id.recode_news_recy);
        deal_fra_empty = view.findViewById(R.id.deal_fra_empty);
    }

    private void initData() {
        deal_top_menu.setMenuSelectListener(new MenuSelectListener());
        deal_top_search.setSearchFunction(new SearchInputFunctionListener());
    }


    private void initAdapter() {
        recode_news_recy.setLayoutManager(new LinearLayoutManager(getContext()));
        recordQuickAdapter = new HusDeailRecordQuickAdapter(recodeBeanList);
        recode_news_recy.setAdapter(recordQuickAdapter);
        recordQuickAdapter.setFunctionListener(new HusDeailRecordQuickAdapter.FunctionListener() {
            @Override
            public void itemClick(int position) {
                Intent intent = new Intent(getContext(), HusDetailActivity.class);
                // The tapped record's house is passed on, and the activity starts only when
                // HusDetailActivity.isDoubleClick() returns false.
                intent.putExtra("houseBean", recodeBeanList.get(position).getHouse());
                if (!HusDetailActivity.isDoubleClick()) {
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    public void onTrRefresh() {
        super.onTrRefresh();
        // Writing the key into the menu's map combines both filters, and it overwrites any "key"
        // entry the map already had.
        extrePar.put("key", keyPar);
        WebServiceApi.getInstance().dealedHouseRecord(this, 1, extrePar);
    }

    @Override
    public void onTrLoadMore() {
        super.onTrLoadMore();
        // When the current page is already the last one, the spinner stops without a request.
        if (pageNum >= totalPage) {
            refreshLayout.finishPoping();
        } else {
            extrePar.put("key", keyPar);
            WebServiceApi.getInstance().dealedHouseRecord(this, pageNum + 1, extrePar);
        }
    }

    private class MenuSelectListener implements MarketHeaderMenuView.MenuSelectListener {

        @Override
        public void itemSelect(int position) {
            callMenu(position);
        }
    }

    private class SearchInputFunctionListener implements SearchInputView.SearchFunction {

        @Override
        public Activity onSearch(String key) {
            // The key is stored before the refresh starts, so the refresh sends it; the host
            // activity is returned to the search view.
            keyPar = key;
            refreshLayout.startRefresh();
            return getActivity();
        }
    }

    private void callMenu(int position) {
        // The manager is built on the first menu tap, bound to the base view and the menu, and
        // reused for later taps.
        if (searchMenuPopManager == null) {
            searchMenuPopManager = new MarketMenuPopManager(getContext());
            searchMenuPopManager.setBaseView(search_menu_base);
            searchMenuPopManager.bindMune(deal_top_menu);
            searchMenuPopManager.setFunctionListener(new MarketMenuPopManager.MenuFunctionListener() {
                @Override
                public void closeSoftPan(View v) {
                    // Hides the soft keyboard using the window token of the view the menu passes
                    // in.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                @Override
                public void createPostParma(HashMap<String, String> par) {
                    // The menu's map replaces extrePar, and keyPar is put back in on the next
                    // request, so the search text is kept.
                    extrePar = par;
                    refreshLayout.startRefresh();
                }
            });
        }
        searchMenuPopManager.callMenuPop(position);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        }
    }

    @Subscribe
    public void getCitySelectEvent(CitySelectEvent citySelectEvent) {
        // Region data is reset only if the menu has been opened, but the list is refreshed in
        // either case.
        if (citySelectEvent != null) {
            // the menu manager only exists once the menu has been opened
            if (searchMenuPopManager != null) {
                searchMenuPopManager.initDataRegionData();
            }
            refreshLayout.startRefresh();
        }
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        switch (tag) {
            case 29:
                List<UserDealedHouseBean> temp = apiResponse.data.list;
                // Page 1 replaces the rows and later pages append; the empty view shows when no
                // rows remain, for example when page 1 comes back empty.
                pageNum = apiResponse.data.page.currentPage;
                totalPage = apiResponse.data.page.totalPage;
                if (pageNum == 1) {
                    recodeBeanList.clear();
                }
                if (temp != null && temp.size() > 0) {
                    recodeBeanList.addAll(temp);
                }
                deal_fra_empty.setVisibility(recodeBeanList != null&&recodeBeanList.size()>0? View.GONE :View.VISIBLE);
                recordQuickAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFinishData(Integer tag, int resultType) {
        super.onFinishData(tag, resultType);
        // Stops the refresh or load-more spinner after every request ends, success or failure.
        refreshLayout.finishPoping();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
