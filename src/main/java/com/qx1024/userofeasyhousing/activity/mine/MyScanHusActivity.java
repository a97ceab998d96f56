/*
 * Shows the user's paged list of previously browsed houses, with a keyword search box and a date
 * header pinned above the list. Pull-to-refresh, the search button and the input's search action
 * all ask for page 1 with the current input, while load-more asks for the next page with the
 * keyword saved at refresh time. A success with code 35 replaces or extends handleList, marks the
 * first item of each date, and redraws the adapter. A layout listener then reads those marks to
 * decide whether the pinned header shows the top item's date or hides.
 */
package com.qx1024.userofeasyhousing.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.activity.husdet.HusDetailActivity;
import com.qx1024.userofeasyhousing.adapter.MyScanHusQuickAdapter;
import com.qx1024.userofeasyhousing.bean.BrowseHouseBean;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.location.LocationManager;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;
import com.qx1024.userofeasyhousing.widget.home.SearchInputView;
import com.qx1024.userofeasyhousing.widget.mine.HusItemDataView;
import com.qx1024.userofeasyhousing.widget.mine.MineListEmptyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qx1024.customeview.MyTextView;

/*
 * 我的页面 -- 浏览过的房源
 */
public class MyScanHusActivity extends BaseActivity {
    private RecyclerView myscan_hus_recy;
    private SearchInputView hus_search_input;
    private HusItemDataView scan_act_date;
    private MyTextView hus_search_scan;
    private MyScanHusQuickAdapter recyclerAdapter;
    private LinearLayoutManager layoutManager;
    private RelativeLayout myscan_hus_recy_re;
    private MineListEmptyView myscan_hus_empty;

    /**
     * List handed to the adapter; it is only cleared and appended in place, so adapter positions
     * and layout-manager positions index straight into it.
     */
    private List<BrowseHouseBean> handleList = new ArrayList<>();

    /**
     * Page numbers are 1-based and taken from the server; both start at 1, so load-more sends
     * nothing until a response reports more pages.
     */
    private int pageNum = 1;
    private int totalPage = 1;
    /**
     * Filter captured on refresh, so later load-more pages use the same keyword even if the input
     * box has been edited since.
     */
    private String preferKey = "";

    /**
     * Maps each date string to the index of its first item; rebuilt from scratch by countDataMuit
     * after every response.
     */
    private Map<String,Integer> husDataMap = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, 0);
        setContentView(R.layout.activity_min_scan_hus);
        // Views must be found before initData and initAdapter use them, and initRecyMoveListener
        // reads layoutManager, which initAdapter creates.
        initView();
        initData();
        initAdapter();
        setupTrickRefresh();
        initObserveSoftKeyboard();//软键盘管理

        initRecyMoveListener();

    }

    private void initView(){
        initTitleBar("浏览过的房源");
        myscan_hus_recy = (RecyclerView) findViewById(R.id.myscan_hus_recy);
        hus_search_input = (SearchInputView) findViewById(R.id.hus_search_input);
        scan_act_date = (HusItemDataView) findViewById(R.id.scan_act_date);
        hus_search_scan = (MyTextView) findViewById(R.id.hus_search_scan);
        myscan_hus_recy_re = (RelativeLayout) findViewById(R.id.myscan_hus_recy_re);
        myscan_hus_empty = (MineListEmptyView) findViewById(R.id.myscan_hus_empty);

        hus_search_scan.setOnClickListener(this);

    }

    private void initData(){

        hus_search_input.setSearchFunction(new SearchInputFunctionListener());
    }

    private void initAdapter(){
        recyclerAdapter = new MyScanHusQuickAdapter(this, handleList);
        layoutManager = new LinearLayoutManager(this);
        myscan_hus_recy.setLayoutManager(layoutManager);
        myscan_hus_recy.setAdapter(recyclerAdapter);

        recyclerAdapter.setFunctionListener(new MyScanHusQuickAdapter.FunctionListener(){

            @Override
            public void competeBuy(int position) {
                Intent intent = new Intent(MyScanHusActivity.this, HusDetailActivity.class);
                // Same target as itemClick but adds the buy action extra and skips the location
                // check; isDoubleClick keeps a quick repeat tap from opening two screens.
                intent.putExtra("houseBean", handleList.get(position).getHouse());
                intent.putExtra("intentAction", HusDetailActivity.INTENT_ACTION_BUY);
                if (!HusDetailActivity.isDoubleClick()) {
                    startActivity(intent);
                }
            }

            @Override
            public void itemClick(int position) {
                // Opening details waits for a network city name; while it is empty only a toast is
                // shown.
                String city = LocationManager.getLocationManager().getNetCityName();
                if (TextUtils.isEmpty(city)){
                    ToastUtil.showToast(MyScanHusActivity.this,"请等候定位信息完成",Toast.LENGTH_SHORT);
                    return;
                }

                Intent intent = new Intent(MyScanHusActivity.this, HusDetailActivity.class);
                intent.putExtra("houseBean", handleList.get(position).getHouse());
                if (!HusDetailActivity.isDoubleClick()) {
                    startActivity(intent);
                }
            }
        });

        myscan_hus_recy.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.hus_search_scan:
                // Starting the refresh layout leads into onTrRefresh, which performs the actual
                // request.
                refreshLayout.startRefresh();
                break;
        }
    }

    /**
     * recy的监听器
     */
    private void initRecyMoveListener(){
        myscan_hus_recy.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs after every layout pass, scrolls included; the position is negative when
                // nothing is visible, such as an empty list, so the block is skipped.
                int firstVisiPosition = layoutManager.findFirstVisibleItemPosition();//获取列表头部可视position
                if (firstVisiPosition>=0) {
                    BrowseHouseBean headBean = handleList.get(firstVisiPosition);
                    // For the first item of a date, its own date label is measured against the
                    // list wrapper's top. Example: label top 520, wrapper top 500 gives offsetY
                    // 20, so the header hides and both labels are not shown; at 501 or above the
                    // header shows the date.
                    if (headBean.isFirstVisiable()) {//如果第一项首个开始时间可显示
                        HusItemDataView firstScanDataView = (HusItemDataView) layoutManager.findViewByPosition(firstVisiPosition).findViewById(R.id.scan_item_date);
                        int dataViewLoc[]=new int[2];//控件frame坐标
                        firstScanDataView.getLocationOnScreen(dataViewLoc);
                        int firstTopY = dataViewLoc[1];

                        int recyFrameLoc[]=new int[2];//recy的frame坐标
                        myscan_hus_recy_re.getLocationOnScreen(recyFrameLoc);
                        int recyFrameY = recyFrameLoc[1];

                        int offsetY = firstTopY-recyFrameY;
                        if (offsetY>1){
                            scan_act_date.setVisibility(View.GONE);
                        }else {
                            scan_act_date.setDataVisiable(handleList.get(firstVisiPosition).getScanData());
                        }

                    }else{
                        // Later items of a date group always keep the header showing the top
                        // item's date.
                        scan_act_date.setDataVisiable(handleList.get(firstVisiPosition).getScanData());
                    }

                    int loc[] = new int[2];
                    myscan_hus_recy.getLocationOnScreen(loc);
                    int recyFrameY = loc[1];

                }
            }
        });

    }


    /**
     * 下拉刷新
     */
    @Override
    public void onTrRefresh() {
        super.onTrRefresh();
        // Refresh always restarts at page 1 with whatever the input currently holds.
        preferKey = hus_search_input.getInputContent();
        WebServiceApi.getInstance().getUserOverviewList(this,1,preferKey);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onTrLoadMore() {
        super.onTrLoadMore();
        // Example: pageNum 3 and totalPage 3 ends the loading spinner without a request.
        if (pageNum>=totalPage){//已经是最后一页
            refreshLayout.finishPoping();
            return;
        }
        // pageNum changes only in OnSuccessData, so a failed request leaves it as is and the next
        // load-more asks for the same page again.
        WebServiceApi.getInstance().getUserOverviewList(this,pageNum+1,preferKey);
    }

    @Override
    public void OnSuccessData(APIResponse response, Integer companyInterFaceCode) {
        super.OnSuccessData(response, companyInterFaceCode);
        switch (companyInterFaceCode){
            case 35:
                // Page info comes with the list; page 1 replaces the contents, and any other page
                // is appended.
                List<BrowseHouseBean> temp = response.data.list;
                pageNum = response.data.page.currentPage;
                totalPage = response.data.page.totalPage;
                if (pageNum==1){//第一页情况
                    handleList.clear();
                }
                if (temp!=null&&temp.size()>0){
                    handleList.addAll(temp);
                }
                // The empty view follows the whole accumulated list, not just this page.
                myscan_hus_empty.setVisibility(handleList!=null&&handleList.size()>0?View.GONE:View.VISIBLE);
                //计算是否首日期显示
                countDataMuit(handleList);

                recyclerAdapter.notifyDataSetChanged();

                break;
        }

    }

    @Override
    public void onFinishData(Integer comanyInterFaceCode, int netTaskType) {
        super.onFinishData(comanyInterFaceCode, netTaskType);
        switch (comanyInterFaceCode){
            case 35:
                // Ends the refresh or load-more animation on every finish of request 35, whether
                // it succeeded or failed.
                refreshLayout.finishPoping();

                break;
        }
    }


    @Override
    public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
        super.onSoftKeyBoardChange(softKeybardHeight, visible);
        // Hides the input cursor once the keyboard closes.
        if (!visible){
            hus_search_input.setCursorVisible(false);
        }
    }

    /**
     * Search action from the input view; it triggers the same refresh path as the search button
     * and hands back this activity.
     */
    private class SearchInputFunctionListener implements SearchInputView.SearchFunction {

        @Override
        public Activity onSearch(String result) {
            refreshLayout.startRefresh();
            return MyScanHusActivity.this;
        }
    }

    /**
     * Flags only the first index of each date string in list order. Example: dates A, A, B, A give
     * true, false, true, false; the last A is false even though it is not next to the first,
     * because the map already holds A.
     */
    private void countDataMuit(List<BrowseHouseBean> list){
        husDataMap.clear();

        int size = list.size();
        for (int i = 0; i < size; i++){
            String huaDate = list.get(i).getScanData();
            if (!husDataMap.containsKey(huaDate)){
                husDataMap.put(huaDate,i);
                list.get(i).setFirstVisiable(true);
            }else {
                list.get(i).setFirstVisiable(false);
            }
        }

    }

}
