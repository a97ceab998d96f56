/*
 * Shows the user's balance-type deposits as a selectable header list, with a paged ledger of the
 * selected deposit's entries below it. A pull refresh asks for the deposit list for the role
 * passed in the arguments. The tag 49 reply replaces the header items, selects the first one and
 * requests ledger page 1, and tag 50 replies fill or extend the ledger. The selection index, the
 * paging counters and the account bean are fields shared by the header callbacks, refresh,
 * load-more and reply handlers. Payment events received over EventBus start a new pull refresh,
 * and the fragment stays registered until onDestroy.
 */
package com.qx1024.userofeasyhousing.fragment.margin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.husdet.PayBackActivity;
import com.qx1024.userofeasyhousing.activity.husdet.PaymentActivity;
import com.qx1024.userofeasyhousing.adapter.MarginBalanceHeaderQuickAdapter;
import com.qx1024.userofeasyhousing.adapter.MarginBalanceQuickAdapter;
import com.qx1024.userofeasyhousing.bean.MarginDetailBean;
import com.qx1024.userofeasyhousing.bean.MyMarginItemBean;
import com.qx1024.userofeasyhousing.bean.PayBaseSuccessEvent;
import com.qx1024.userofeasyhousing.bean.PaybackSuccessEvent;
import com.qx1024.userofeasyhousing.bean.UserAmountBean;
import com.qx1024.userofeasyhousing.fragment.BaseFragment;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.widget.mine.MineListEmptyView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

//余额类型押金的显示
public class BalanceMarginFragment extends BaseFragment {

    private View view;

    private RecyclerView margin_balance_recy;
    private MarginBalanceHeaderQuickAdapter headerQuickAdapter;
    private MarginBalanceQuickAdapter recyclerAdapter;
    private MineListEmptyView margin_husbance_empty;

    private View header;
    /**
     * Set after every tag 49 reply, even an empty one. For roles other than 10 or 20 it lets a
     * refresh reload only the selected item's ledger, and PayBaseSuccessEvent clears it.
     */
    private boolean isSetedData;
    private int role;
    /**
     * Account returned with the deposit list; its id goes into every ledger request.
     */
    private UserAmountBean userAmountBean;
    
    /**
     * Header deposit items, cleared and refilled in place before the header adapter is notified.
     */
    private List<MyMarginItemBean> detailList = new ArrayList<>();
    /**
     * Ledger rows of the selected deposit, added page by page; a page-1 reply clears it first.
     */
    private List<MarginDetailBean> laundryList = new ArrayList<>();
    private int selectPosition = 0;
    /**
     * Last ledger page loaded and the page count, both taken from tag 50 replies. Load-more asks
     * for pageNum + 1 while pageNum < totalPage: at page 2 of 3 it requests page 3, and at page 3
     * of 3 it stops.
     */
    private int pageNum = 1;
    private int totalPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_balance_margin, container, false);
        // initView must run first so the views exist, and initAdapter must come before initHeader,
        // which attaches the header to recyclerAdapter.
        initView();
        initBundle();
        initData();
        initAdapter();
        initHeader();
        setupTrickRefresh();

        // onCreateView can run again for the same fragment instance before onDestroy, and EventBus
        // throws on a second registration of the same subscriber, hence the check.
        if(!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        return view;
    }

    private void initView() {
        margin_balance_recy = view.findViewById(R.id.margin_balance_recy);
        // refreshLayout is an inherited field that the refresh, load-more, finish and event
        // handlers below all drive.
        refreshLayout = view.findViewById(R.id.refresh);
        margin_husbance_empty = view.findViewById(R.id.margin_husbance_empty);
    }

    private void initBundle(){
        Bundle bundle = getArguments();
        if(bundle != null) {
            // A missing key leaves role at 0; only roles 10 and 20 make onTrRefresh request the
            // deposit list.
            role = bundle.getInt("role");
        }
    }

    private void initData(){

    }

    private void initAdapter(){
        recyclerAdapter = new MarginBalanceQuickAdapter(getContext(), laundryList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        margin_balance_recy.setLayoutManager(layoutManager);
        margin_balance_recy.setAdapter(recyclerAdapter);
    }

    private void initHeader(){
        // Inflated with the list's parent for layout params but not attached; it becomes a header
        // view of recyclerAdapter below.
        header = getLayoutInflater().inflate(R.layout.hus_lock_margin_header, (ViewGroup) margin_balance_recy.getParent(), false);
        RecyclerView hus_lock_header_recy = header.findViewById(R.id.hus_lock_header_recy);
        hus_lock_header_recy.setLayoutManager(new LinearLayoutManager(getContext()));
        headerQuickAdapter = new MarginBalanceHeaderQuickAdapter(getContext(), detailList);
        hus_lock_header_recy.setAdapter(headerQuickAdapter);
        recyclerAdapter.addHeaderView(header);

        headerQuickAdapter.setHeaderFunction(new MarginBalanceHeaderQuickAdapter.HeaderFunction() {
            @Override
            public void itemClick(int position) {
                // Switching items deselects the old one, resets paging and loads page 1 of the new
                // item's ledger; tapping the selected item only marks it again. The "onlySelect"
                // payload asks RecyclerView for a partial rebind of just those rows.
                if(selectPosition != position){
                    detailList.get(selectPosition).setSelect(false);
                    headerQuickAdapter.notifyItemChanged(selectPosition, "onlySelect");
                    pageNum = 1; totalPage = 1;
                    if(userAmountBean != null) WebServiceApi.getInstance().getMarginDetail(BalanceMarginFragment.this, userAmountBean.getId(), 1, detailList.get(position).getId());

                }
                detailList.get(position).setSelect(true);
                headerQuickAdapter.notifyItemChanged(position, "onlySelect");
                selectPosition = position;
            }

            @Override
            public void payClcik(int position) {
                MyMarginItemBean item = detailList.get(position);
                double money = item.getPrice();
                Intent intent = new Intent();
                intent.putExtra("margin", item);
                // A positive price opens PayBackActivity with only the item; zero or a negative
                // price opens PaymentActivity, which also gets the account bean.
                if(money > 0) {
                    intent.setClass(getContext(), PayBackActivity.class);
                }else{
                    intent.putExtra("amount", userAmountBean);
                    intent.setClass(getContext(), PaymentActivity.class);
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void onTrRefresh() {
        super.onTrRefresh();
        // Roles 10 and 20 reload the whole deposit list, passing 20 or 50 to getAllMarginItem. The
        // selected ledger is reloaded afterwards from the tag 49 reply.
        if(role == 10) {
            WebServiceApi.getInstance().getAllMarginItem(this, 20);
        }else if(role == 20){
            WebServiceApi.getInstance().getAllMarginItem(this, 50);
        }else if(isSetedData && detailList.size() > 0 && userAmountBean != null){
            //已加载过数据时，同时刷新当前选中项的明细
            WebServiceApi.getInstance().getMarginDetail(this, userAmountBean.getId(),1,detailList.get(selectPosition).getId());
        }
    }

    @Override
    public void onTrLoadMore() {
        super.onTrLoadMore();
        if(pageNum < totalPage) {
            WebServiceApi.getInstance().getMarginDetail(this, userAmountBean.getId(), pageNum+1, detailList.get(selectPosition).getId());
        }else{
            // Nothing is left to load and no reply will come to close the load-more indicator, so
            // it is closed here.
            refreshLayout.finishPoping();
        }
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        List<MarginDetailBean> tem;
        switch (tag){
            case 49:
                List<MyMarginItemBean> temp = apiResponse.data.cashPriceList;
                userAmountBean = apiResponse.data.userAmount;
                // A non-empty list replaces the header items and leaves the ledger as it is until
                // the page-1 reply clears it. An empty list resets both lists, the selection and
                // paging, and shows the empty view in place of the header.
                if(temp != null && temp.size() > 0){
                    margin_husbance_empty.setVisibility(View.GONE);
                    detailList.clear();
                    detailList.addAll(temp);
                    header.setVisibility(View.VISIBLE);
                    headerQuickAdapter.notifyDataSetChanged();
                }else {
                    detailList.clear();
                    headerQuickAdapter.notifyDataSetChanged();
                    laundryList.clear();
                    recyclerAdapter.notifyDataSetChanged();
                    selectPosition = 0; pageNum = 1; totalPage = 1;
                    header.setVisibility(View.GONE);
                    margin_husbance_empty.setVisibility(View.VISIBLE);
                }
                // After a list reload with items and an account, selection moves to the first item
                // and page 1 of its ledger is requested.
                if(detailList != null && detailList.size() > 0 && userAmountBean != null){
                    selectPosition = 0;
                    detailList.get(0).setSelect(true);
                    headerQuickAdapter.notifyItemChanged(0, "onlySelect");
                    WebServiceApi.getInstance().getMarginDetail(this, userAmountBean.getId(),1,detailList.get(selectPosition).getId());
                }
                isSetedData = true;
                break;
            case 50:
                tem = apiResponse.data.list;
                // The paging counters come from the reply, so the page the server returned drives
                // the next load-more request.
                pageNum = apiResponse.data.page.currentPage;
                totalPage = apiResponse.data.page.totalPage;
                // Page 1 comes from a refresh or an item switch, so earlier rows are dropped
                // before new ones are appended.
                if(pageNum == 1){laundryList.clear();}
                if(tem != null && tem.size() > 0){ laundryList.addAll(tem);}
                recyclerAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Subscribe
    public void getPaySuccessEvent(PayBaseSuccessEvent event){
        if(event != null){
            // Clearing the flag means that, for roles other than 10 or 20, the pull does not
            // reload the ledger until list data arrives again.
            isSetedData = false;
            refreshLayout.startRefresh();
        }
    }

    @Subscribe
    public void getPaySuccessEvent(PaybackSuccessEvent event){
        if(event != null){
            refreshLayout.startRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFinishData(Integer requestCode, int code) {
        super.onFinishData(requestCode, code);
        switch (requestCode){
            // The list request ends a pull, and a ledger page (tag 50) ends a load-more.
            case 49:
            case 50:
                refreshLayout.finishPoping();
                break;
        }
    }
}
