/*
 * Runs a house search screen: it takes a starting keyword from the launching intent, lists
 * matching houses, and pages through results from the web service using the base class's refresh
 * and load-more callbacks. The map extrePar holds the request filters; the keyword box, the
 * dropdown filter menu and each refresh all write to it, and every page request sends it. Replies
 * arrive in OnSuccessData, which rebuilds the list on page 1 and appends on later pages.
 * onFinishData then stops the refresh animation. Tapping an item opens the detail screen with the
 * tapped bean.
 */
package com.qx1024.userofeasyhousing.activity.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.activity.husdet.HusDetailActivity;
import com.qx1024.userofeasyhousing.adapter.HomeLinkQuickAdapter;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.location.LocationManager;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;
import com.qx1024.userofeasyhousing.widget.home.HomeHeaderMenuView;
import com.qx1024.userofeasyhousing.widget.home.HomeMenuPopManager;
import com.qx1024.userofeasyhousing.widget.home.SearchInputView;
import com.qx1024.userofeasyhousing.widget.mine.MineListEmptyView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import qx1024.customeview.MyTextView;

public class HouseSearchActivity extends BaseActivity {
    private HomeHeaderMenuView serch_top_menu;
    private SearchInputView hus_search_input;
    private RecyclerView search_cen_recy;
    private MineListEmptyView search_fra_empty;
    private View search_menu_base;
    private MyTextView search_top_cancle;

    private HomeMenuPopManager searchMenuPopManager;
    private HomeLinkQuickAdapter linkQuickAdapter;
    private List<HouseBean> searchList = new ArrayList<>();

    /**
     * Request filters sent with every page request. The filter menu replaces this map entirely, so
     * the keyword survives only because onTrRefresh puts it back from the input box.
     */
    private HashMap<String, String> extrePar = new HashMap<>();

    /**
     * Both are overwritten from each reply's page info; onTrLoadMore compares them to decide
     * whether another page exists.
     */
    private int pageNum = 1, totalPage = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, 0);
        setContentView(R.layout.activity_house_search);

        initView();
        initData();
        initRecycler();

        setupTrickRefresh();

        initObserveSoftKeyboard();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        search_cen_recy = findViewById(R.id.search_cen_recy);
        serch_top_menu = findViewById(R.id.serch_top_menu);
        hus_search_input = findViewById(R.id.hus_search_input);

        search_fra_empty = findViewById(R.id.search_fra_empty);
        search_top_cancle = findViewById(R.id.search_top_cancle);
        search_menu_base = findViewById(R.id.search_menu_base);
        hus_search_input.setSearchFunction(new SearchInputFunctionListener());

        search_top_cancle.setOnClickListener(this);
    }

    private void initData() {
        String word = getIntent().getStringExtra("key");
        // If the intent has no "key" extra, a null value is stored here; the first refresh removes
        // it when the input box is empty.
        extrePar.put("key", word);

        hus_search_input.setInputContent(word);
        serch_top_menu.setMenuSelectListener(new MenuSelectListener());
    }

    private void initRecycler() {
        search_cen_recy.setLayoutManager(new LinearLayoutManager(this));
        linkQuickAdapter = new HomeLinkQuickAdapter(searchList);
        linkQuickAdapter.setAbleTopShow(true); //显示置顶标志
        search_cen_recy.setAdapter(linkQuickAdapter);
        linkQuickAdapter.setFunctionListener(new HomeLinkQuickAdapter.FunctionListener() {
            @Override
            public void competeBuy(int position) {
                Intent detailActIntent = new Intent(HouseSearchActivity.this, HusDetailActivity.class);
                // The position indexes searchList directly, which is valid because the adapter was
                // built on this same list.
                detailActIntent.putExtra("houseBean", (Serializable) searchList.get(position));
                detailActIntent.putExtra("intentAction", HusDetailActivity.INTENT_ACTION_BUY);
                // The detail screen is launched only when isDoubleClick reports false, so a
                // repeated tap does not open it twice.
                if (!HusDetailActivity.isDoubleClick()) {
                    HouseSearchActivity.this.startActivity(detailActIntent);
                }
            }

            @Override
            public void itemClick(int position) {
                // Opening an item needs a located city name; until one exists, the tap only shows
                // a toast. The buy action above has no such check.
                String selectCityName = LocationManager.getLocationManager().getNetCityName();
                if (TextUtils.isEmpty(selectCityName)) {
                    ToastUtil.showToast(HouseSearchActivity.this, "请等候定位信息完成", Toast.LENGTH_SHORT);
                    return;
                }

                Intent detailActIntent = new Intent(HouseSearchActivity.this, HusDetailActivity.class);
                detailActIntent.putExtra("houseBean", (Serializable) searchList.get(position));

                if (!HusDetailActivity.isDoubleClick()) {
                    HouseSearchActivity.this.startActivity(detailActIntent);
                }
            }
        });
    }


    @Override
    public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
        super.onSoftKeyBoardChange(softKeybardHeight, visible);
        if (!visible)
            hus_search_input.setCursorVisible(false);
    }

    private void callMenu(int index) {
        // The popup manager is built on the first menu selection and then reused, so its base
        // view, menu binding and listener are set up only once.
        if (searchMenuPopManager == null) {
            searchMenuPopManager = new HomeMenuPopManager(this);
            searchMenuPopManager.setBaseView(search_menu_base);
            searchMenuPopManager.bindMune(serch_top_menu);
            searchMenuPopManager.setFunctionListener(new HomeMenuPopManager.MenuFunctionListener() {
                @Override
                public void closeSoftPan(View v) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                @Override
                public void createPostParma(HashMap<String, String> par) {
                    // Replaces the whole filter map with the menu's parameters, then starts a
                    // refresh, which adds the current keyword back into the new map.
                    extrePar = par;
                    refreshLayout.startRefresh();
                }
            });
        }

        searchMenuPopManager.callMenuPop(index);
    }

    @Override
    public void onTrRefresh() {
        super.onTrRefresh();
        // The keyword is read from the input box on every refresh, so typed text wins over the
        // intent's word. Empty text drops the key, so the search no longer filters by keyword.
        String key = hus_search_input.getInputContent();
        if (TextUtils.isEmpty(key)) {
            extrePar.remove("key");
        } else {
            extrePar.put("key", key);
        }

        // A refresh always asks for page 1, which makes OnSuccessData rebuild the list.
        WebServiceApi.getInstance().getHomeAllHouseList(this, 1, extrePar);
    }

    @Override
    public void onTrLoadMore() {
        super.onTrLoadMore();
        // For example, with page 3 of 3 already shown, the load stops at once without a request.
        if (pageNum >= totalPage) {
            refreshLayout.finishPoping();
            return;
        }

        // pageNum is not advanced here; it changes only when the reply's currentPage arrives.
        WebServiceApi.getInstance().getHomeAllHouseList(this, pageNum + 1, extrePar);

    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.search_top_cancle:
                this.finish();
                break;
        }
    }


    @Override
    public void OnSuccessData(APIResponse result, Integer tag) {
        super.OnSuccessData(result, tag);
        // Only tag 18 replies are handled; other tags fall through.
        switch (tag) {
            case 18:
                List<HouseBean> temp = result.data.list;
                pageNum = result.data.page.currentPage;
                totalPage = result.data.page.totalPage;
                List<HouseBean> reHouseList = new ArrayList<>();
                // getList() may still return null, which the size check below handles.
                if (result.data.reHouseList != null) {
                    reHouseList = result.data.reHouseList.getList();
                }

                // Page 1 starts over, with the reHouseList entries at the top. For example, 2 of
                // those plus 10 results give 12 rows, and page 2 with 10 more gives 22.
                if (pageNum == 1) {
                    searchList.clear();
                    if (reHouseList != null && reHouseList.size() > 0) {
                        searchList.addAll(reHouseList);
                    }
                }

                if (temp != null && temp.size() > 0) {
                    searchList.addAll(temp);
                }

                // The empty view shows only when the list is left with no rows after the merge.
                search_fra_empty.setVisibility(searchList.size() > 0 ? View.GONE : View.VISIBLE);
                linkQuickAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFinishData(Integer tag, int type) {
        super.onFinishData(tag, type);
        switch (tag) {
            case 18:
                // Ends the pull animation started by either startRefresh or load-more.
                refreshLayout.finishPoping();

                break;
        }
    }

    private class MenuSelectListener implements HomeHeaderMenuView.MenuSelectListener {
        @Override
        public void itemSelect(int index) {
            //点击菜单
            callMenu(index);
        }
    }

    private class SearchInputFunctionListener implements SearchInputView.SearchFunction {
        @Override
        public Activity onSearch(String key) {
            //搜索
            extrePar.put("key", key);
            // startRefresh leads to onTrRefresh, which reads the key from the input box again.
            refreshLayout.startRefresh();
            return HouseSearchActivity.this;
        }
    }
}
