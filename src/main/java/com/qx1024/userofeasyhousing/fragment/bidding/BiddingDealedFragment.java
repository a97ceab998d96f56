/*
 * Shows the user's dealt houses as a paged pull-to-refresh list and opens the house detail or
 * trading-process screen from a row. onCreateView binds the views, builds the adapter over
 * handleList and sets up the refresh layout. Pulling down asks WebServiceApi for page 1, and
 * loading more asks for the next page. Responses arrive in OnSuccessData under tag 29, which
 * replaces or extends handleList, and onFinishData with the same tag stops the refresh animation.
 */
package com.qx1024.userofeasyhousing.fragment.bidding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.husdet.HusDetailActivity;
import com.qx1024.userofeasyhousing.activity.mine.MyTradingProcessActivity;
import com.qx1024.userofeasyhousing.adapter.BiddingDealedQuickAdapter;
import com.qx1024.userofeasyhousing.bean.UserDealedHouseBean;
import com.qx1024.userofeasyhousing.fragment.BaseFragment;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.location.LocationManager;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;
import com.qx1024.userofeasyhousing.widget.mine.MineListEmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通房源相关页面—已处理
 */
public class BiddingDealedFragment extends BaseFragment {

    /*-------UI组件声明-----------*/
    private RecyclerView bidding_fra_recy;
    private MineListEmptyView bidding_fra_empty;

    /*-------数据声明---------*/
    private BiddingDealedQuickAdapter recyclerAdapter;
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place rather than
     * replaced, and the adapter keeps seeing the current rows.
     */
    private List<UserDealedHouseBean> handleList=new ArrayList<>();
    /**
     * Both page values come from the last server response, and onTrLoadMore compares them:
     * currentPage 2 of totalPage 2 means no further request.
     */
    private int pageNum=1;
    private int totalPage=1;

    private View view;
    public BiddingDealedFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_bidding_dealed, container, false);
        // The order matters: initAdapter needs the RecyclerView found by initView, and
        // setupTrickRefresh runs only after refreshLayout has been assigned.
        initView();
        initData();
        initAdapter();
        setupTrickRefresh();
        return view;
    }

    /**
     * 初始化UI组件
     */
    private void initView(){
        bidding_fra_recy = (RecyclerView) view.findViewById(R.id.bidding_fra_recy);
        // refreshLayout is not declared here; it is a BaseFragment field that this fragment's
        // refresh callbacks use to stop the animation.
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refresh);
        bidding_fra_empty = (MineListEmptyView) view.findViewById(R.id.bidding_fra_empty);
    }

    /**
     * 初始化数据
     */
    private void initData(){

    }

    /**
     * 初始化适配器
     */
    private void initAdapter(){
        recyclerAdapter = new BiddingDealedQuickAdapter(getContext(),handleList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        bidding_fra_recy.setLayoutManager(layoutManager);
        bidding_fra_recy.setAdapter(recyclerAdapter);
        recyclerAdapter.setItemFunctionListener(new BiddingDealedQuickAdapter.DealItemFunctionListener() {
            @Override
            public void itemClick(int position) {
                //判断是否获取定位信息,未获取则拦截点击
                String city = LocationManager.getLocationManager().getNetCityName();

                // Taps are refused with a toast until LocationManager has a network city name, and
                // a null name counts the same as an empty one.
                if(TextUtils.isEmpty(city)){
                    ToastUtil.showToast(getContext(),"请等候定位信息完成",Toast.LENGTH_SHORT);
                    return;
                }

                Intent intent = new Intent(getContext(),HusDetailActivity.class);
                intent.putExtra("houseBean",handleList.get(position).getHouse());
                if(!HusDetailActivity.isDoubleClick()) {
                    startActivity(intent);
                }
            }

            @Override
            public void overProcess(int position) {
                //转到查看流程页
                Intent intent = new Intent(getContext(), MyTradingProcessActivity.class);
                // The house id and deal number are read from handleList at the adapter position of
                // the tapped row.
                intent.putExtra("houseId",handleList.get(position).getHouse().getId());
                intent.putExtra("dealNo",handleList.get(position).getDealNo());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onTrRefresh() {
        super.onTrRefresh();
        // A refresh always requests page 1, and the response's currentPage of 1 then makes
        // OnSuccessData clear the old rows.
        WebServiceApi.getInstance().myDealedHouse(this,1);
    }

    @Override
    public void onTrLoadMore() {
        super.onTrLoadMore();
        // No request is sent once the last known page is loaded, so the animation is ended here
        // because no response will arrive to end it.
        if(pageNum>=totalPage){
            refreshLayout.finishPoping();
            return;
        }
        WebServiceApi.getInstance().myDealedHouse(this,pageNum+1);
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        switch (tag){
            case 29:
                List<UserDealedHouseBean> temp = apiResponse.data.list;
                pageNum = apiResponse.data.page.currentPage;
                totalPage = apiResponse.data.page.totalPage;
                // Page 1 replaces the list and later pages append to it, so after viewing 3 pages
                // a refresh shows only page 1's rows.
                if(pageNum==1){//初始第一页
                    handleList.clear();
                }
                if(temp!=null && temp.size()>0) {
                    handleList.addAll(temp);
                }
                // The empty view shows only when no rows remain after the merge, so an empty later
                // page does not hide rows already loaded.
                bidding_fra_empty.setVisibility(handleList!=null && handleList.size()>0 ? View.GONE : View.VISIBLE);
                recyclerAdapter.notifyDataSetChanged();
                break;
        }
    }
    @Override
    public void onFinishData(Integer tag, int resultType) {
        super.onFinishData(tag, resultType);
        switch (tag){
            case 29:
                // Ends the refresh or load-more animation started for this request.
                refreshLayout.finishPoping();
                break;
        }
    }
}
