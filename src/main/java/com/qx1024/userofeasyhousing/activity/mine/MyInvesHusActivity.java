/*
 * Lists houses the user has viewed on site, with keyword search, paged loading and row taps that
 * open HusDetailActivity. The search button and the search input's onSearch both start the
 * refresh. onTrRefresh reads the input into preferKey and requests page 1, and onTrLoadMore
 * requests the next page with the same key. OnSuccessData (tag 30) replaces handleList on page 1
 * or appends to it, toggles the empty view and notifies the adapter, while onFinishData stops the
 * refresh animation.
 */
package com.qx1024.userofeasyhousing.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.activity.husdet.HusDetailActivity;
import com.qx1024.userofeasyhousing.adapter.MyInvesHusQuickAdapter;
import com.qx1024.userofeasyhousing.bean.UserScanHouseBean;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.location.LocationManager;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;
import com.qx1024.userofeasyhousing.widget.home.SearchInputView;
import com.qx1024.userofeasyhousing.widget.mine.MineListEmptyView;

import java.util.ArrayList;
import java.util.List;

import qx1024.customeview.MyTextView;

/**
 * @describe 我的 实地考察过的房源
 */

public class MyInvesHusActivity extends BaseActivity{

    private SearchInputView hus_search_input;
    private RecyclerView myinves_hus_recy;
    private MineListEmptyView myinves_hus_empty;
    private MyTextView hus_search_search;
    private MyInvesHusQuickAdapter recyclerAdapter;

    /**
     * The list given to the adapter constructor; each response changes it in place before the
     * adapter is notified.
     */
    private List<UserScanHouseBean> handleList=new ArrayList<>();
    private int pageNum=1;
    private int totalPage=1;
    /**
     * Keyword of the last refresh; load-more reuses it, so later pages match the first even if the
     * input text has changed since.
     */
    private String preferKey="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this,Color.TRANSPARENT);
        setContentView(R.layout.activity_mine_inves_hus);
        initView();
        initData();
        initAdapter();
        setupTrickRefresh();
        initObserveSoftKeyboard();
    }

    private void initView(){
        initTitleBar("实地看过的房源");
        myinves_hus_recy=findViewById(R.id.myinves_hus_recy);
        hus_search_input=findViewById(R.id.hus_search_input);
        myinves_hus_empty=findViewById(R.id.myinves_hus_empty);
        hus_search_search=findViewById(R.id.hus_search_search);
        hus_search_search.setOnClickListener(this);
    }

    private void initData(){
        hus_search_input.setSearchFunction(new SearchInputFunctionListener());
    }

    private void initAdapter(){
        recyclerAdapter=new MyInvesHusQuickAdapter(this,handleList);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        myinves_hus_recy.setLayoutManager(layoutManager);
        myinves_hus_recy.setAdapter(recyclerAdapter);

        recyclerAdapter.setFunctionListener(new MyInvesHusQuickAdapter.FunctionListener() {
            @Override
            public void competeBuy(int position) {
                Intent intent=new Intent(MyInvesHusActivity.this, HusDetailActivity.class);
                // The house comes from the bean's getLockOpenLog() record. A buy tap opens the
                // detail screen with INTENT_ACTION_BUY without checking the location.
                intent.putExtra("houseBean",handleList.get(position).getLockOpenLog().getHouse());
                intent.putExtra("intentAction",HusDetailActivity.INTENT_ACTION_BUY);
                if(!HusDetailActivity.isDoubleClick())
                    startActivity(intent);
            }

            @Override
            public void itemClick(int position) {
                // A row tap needs a network city name from LocationManager; when it is empty the
                // user is told to wait and nothing opens.
                String city= LocationManager.getLocationManager().getNetCityName();
                if(TextUtils.isEmpty(city)){
                    ToastUtil.showToast(MyInvesHusActivity.this,"请等候定位信息完成",Toast.LENGTH_SHORT);
                    return;
                }
                Intent intent=new Intent(MyInvesHusActivity.this, HusDetailActivity.class);
                intent.putExtra("houseBean",handleList.get(position).getLockOpenLog().getHouse());
                if(!HusDetailActivity.isDoubleClick())
                    startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.hus_search_search:
                // The search button sends no request itself; it starts the refresh, whose
                // onTrRefresh reads the current input.
                refreshLayout.startRefresh();
                break;
        }
    }

    @Override
    public void onTrRefresh() {
        super.onTrRefresh();
        // Example: input "abc" is captured here, page 1 is fetched with "abc", and a later
        // load-more fetches page 2 with "abc" as well.
        preferKey=hus_search_input.getInputContent();
        WebServiceApi.getInstance().getUserScanHouse(this,1,preferKey);
    }

    @Override
    public void onTrLoadMore() {
        super.onTrLoadMore();
        // When the last response was the final page (pageNum >= totalPage), the load-more spinner
        // is stopped without a request.
        if(pageNum>=totalPage){
            refreshLayout.finishPoping();
            return;
        }
        WebServiceApi.getInstance().getUserScanHouse(this,pageNum+1,preferKey);
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        switch (tag){
            case 30://实地看过的房源列表
                List<UserScanHouseBean> temp= apiResponse.data.list;
                // Page info from the response drives both the page-1 reset below and the next
                // load-more.
                pageNum=apiResponse.data.page.currentPage;
                totalPage=apiResponse.data.page.totalPage;
                if(pageNum==1){
                    handleList.clear();
                }
                if(temp!=null&&temp.size()>0){
                    handleList.addAll(temp);
                }
                // The empty view is shown only when no rows remain after the merge, e.g. a page-1
                // search with no matches.
                myinves_hus_empty.setVisibility((handleList!=null&&handleList.size()>0)?View.GONE:View.VISIBLE);
                recyclerAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinishData(Integer tag, int resultType) {
        super.onFinishData(tag, resultType);
        switch (tag){
            case 30:
                // Stops the refresh or load-more animation whatever the outcome of tag 30.
                refreshLayout.finishPoping();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
        super.onSoftKeyBoardChange(softKeybardHeight, visible);
        // When the keyboard is hidden, the input cursor is hidden as well.
        if(!visible){
            hus_search_input.setCursorVisible(false);
        }
    }

    private class SearchInputFunctionListener implements SearchInputView.SearchFunction{
        @Override
        public Activity onSearch(String key) {
            refreshLayout.startRefresh();
            return MyInvesHusActivity.this;
        }
    }
}
