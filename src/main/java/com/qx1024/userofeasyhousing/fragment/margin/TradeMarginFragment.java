/*
 * Shows a list of margin items in a header list and, under it, a paged list of detail rows for
 * whichever item is selected. A refresh asks for the item list. When that list arrives, the first
 * item is selected and page 1 of its details is requested, and load-more fetches later pages until
 * the current page reaches the total. Header callbacks switch the selection, or confirm and send a
 * refund request. A successful refund and the EventBus payment events clear isSetedData and
 * restart the refresh. The callbacks share detailList, laundryList, selectPosition, the page
 * counters and userAmountBean.
 */
package com.qx1024.userofeasyhousing.fragment.margin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.pay.PayMarginActivity;
import com.qx1024.userofeasyhousing.adapter.MarginTradeHeaderQuickAdapter;
import com.qx1024.userofeasyhousing.adapter.MarginTradeQuickAdapter;
import com.qx1024.userofeasyhousing.bean.MarginDetailBean;
import com.qx1024.userofeasyhousing.bean.MyMarginItemBean;
import com.qx1024.userofeasyhousing.bean.PayBaseSuccessEvent;
import com.qx1024.userofeasyhousing.bean.UserAmountBean;
import com.qx1024.userofeasyhousing.event.PayMarginResultSuccessEvent;
import com.qx1024.userofeasyhousing.fragment.BaseFragment;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;
import com.qx1024.userofeasyhousing.widget.mine.MineListEmptyView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import qx1024.customeview.MyTextView;

/**
 * 交易保证金
 */

public class TradeMarginFragment extends BaseFragment {


    private View view;
    private RecyclerView margin_trade_recy;
    private MarginTradeQuickAdapter recyclerAdapter;
    private MarginTradeHeaderQuickAdapter headerQuickAdapter;
    /**
     * Header items; selectPosition indexes into this list and is reset to 0 whenever a non-empty
     * item list arrives.
     */
    private List<MyMarginItemBean> detailList = new ArrayList<MyMarginItemBean>();
    /**
     * Detail rows of the selected item, cleared when page 1 arrives and appended to for later
     * pages.
     */
    private List<MarginDetailBean> laundryList = new ArrayList<MarginDetailBean>();
    /**
     * Both page counters are overwritten from each detail response and reset to 1 when the
     * selection changes or the item list comes back empty.
     */
    private int pageNum = 1;
    private int totalPage = 1;
    private int selectPosition = 0;
    /**
     * Set when a refund confirmation dialog opens and cleared by a timer 500 ms later, so quick
     * repeated taps open only one dialog.
     */
    private boolean dialogLock = false;
    /**
     * Held from the confirm press until onFinishData sees the refund request end, so only one
     * refund request is in flight.
     */
    private boolean payBackLock = false;
    private View header;
    private MyTextView trade_margin_sumbit;
    private MineListEmptyView margin_husmargin_empty;
    /**
     * Read from the fragment arguments; it picks the item query sent on refresh and the
     * intentAction sent by the submit button.
     */
    private int role;
    /**
     * Comes with the item list response; its id is part of every detail request, so no details are
     * requested before it is set.
     */
    private UserAmountBean userAmountBean;
    /**
     * Set once an item list has been handled; for roles other than 10 and 20, a refresh reloads
     * details only when this is true.
     */
    private boolean isSetedData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initAdapter and initHeader, which use the views it finds, and
        // initAdapter must run before initHeader, because the header is added to recyclerAdapter.
        view = inflater.inflate(R.layout.fragment_trade_margin, container, false);
        initView();
        initBundle();
        initData();
        initAdapter();
        initHeader();
        setupTrickRefresh();
        // The guard avoids a second registration if the view is created again; unregistering
        // happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    private void initView() {
        margin_trade_recy = view.findViewById(R.id.margin_trade_recy);
        refreshLayout = view.findViewById(R.id.refresh);
        margin_husmargin_empty = view.findViewById(R.id.margin_husmargin_empty);
        trade_margin_sumbit = view.findViewById(R.id.trade_margin_sumbit);
        trade_margin_sumbit.setOnClickListener(this);
    }

    private void initBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments role stays 0, so a refresh takes the detail-reload branch.
            role = bundle.getInt("role");
        }
    }


    private void initData() {

    }

    private void initAdapter() {
        recyclerAdapter = new MarginTradeQuickAdapter(getContext(), laundryList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        margin_trade_recy.setLayoutManager(layoutManager);
        margin_trade_recy.setAdapter(recyclerAdapter);
    }

    private void initHeader() {
        // Inflated with the list's parent for layout params but not attached; addHeaderView at the
        // end of this method puts it into the list.
        header = getLayoutInflater().inflate(R.layout.hus_lock_margin_header, (ViewGroup) margin_trade_recy.getParent(), false);
        RecyclerView hus_lock_header_recy = header.findViewById(R.id.hus_lock_header_recy);
        hus_lock_header_recy.setLayoutManager(new LinearLayoutManager(getContext()));
        headerQuickAdapter = new MarginTradeHeaderQuickAdapter(getContext(), detailList);
        hus_lock_header_recy.setAdapter(headerQuickAdapter);
        headerQuickAdapter.setHeaderFunction(new MarginTradeHeaderQuickAdapter.HeaderFunction() {
            @Override
            public void itemClick(int position) {
                // Only a new selection reloads: for example, with item 0 selected, tapping item 2
                // deselects item 0, resets the page counters and requests page 1 for item 2.
                // Tapping item 0 again only re-marks it as selected.
                if (selectPosition != position) {
                    detailList.get(selectPosition).setSelect(false);
                    headerQuickAdapter.notifyItemChanged(selectPosition, "onlySelect");
                    pageNum = 1;
                    totalPage = 1;
                    if (userAmountBean != null) WebServiceApi.getInstance().getMarginDetail(TradeMarginFragment.this, userAmountBean.getId(), 1, detailList.get(position).getId());
                }
                detailList.get(position).setSelect(true);
                headerQuickAdapter.notifyItemChanged(position, "onlySelect");
                selectPosition = position;
            }

            @Override
            public void payClcik(final int position) {
                // The lock is released by the timer whether or not the dialog is confirmed.
                if (!dialogLock) {
                    dialogLock = true;
                    DialogUtil.initTipsLineDialog(getContext(), "提示", "交易保证金可以在最后交易结算时一并计算结清。您确认现在就申请退还吗？", new DialogUtil.DialogSumbitListener() {
                        @Override
                        public void onPositive() {
                            // A second confirm press before the request finishes is ignored.
                            if (!payBackLock) {
                                payBackLock = true;
                                DialogUtil.showDlg("", getContext());
                                // position is the one tapped, read against detailList when the
                                // confirm is pressed.
                                WebServiceApi.getInstance().payBackMargin(TradeMarginFragment.this, detailList.get(position).getId());
                            }
                        }
                    });
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialogLock = false;
                        }
                    }, 500);
                }
            }
        });
        recyclerAdapter.addHeaderView(header);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.trade_margin_sumbit:
                // Role 10 sends intentAction 10 and any other role sends 30; in both cases the
                // intent goes through PayMarginActivity.checkPasswordForIntent instead of being
                // started here.
                if (role == 10) {
                    Intent intent = new Intent(getContext(), PayMarginActivity.class);
                    intent.putExtra("intentAction",10);
                    PayMarginActivity.checkPasswordForIntent(getContext(), intent);
                } else {
                    Intent intent = new Intent(getContext(), PayMarginActivity.class);
                    intent.putExtra("intentAction",30);
                    PayMarginActivity.checkPasswordForIntent(getContext(), intent);
                }
                break;
        }
    }

    @Subscribe
    public void getTradeCashUpdate(PayMarginResultSuccessEvent event) {
        // Clearing the flag before refreshing means that, for roles other than 10 and 20, the
        // refresh sends no detail request.
        isSetedData = false;
        refreshLayout.startRefresh();
    }

    @Subscribe
    public void getMarginPayUpdate(PayBaseSuccessEvent event) {
        isSetedData = false;
        refreshLayout.startRefresh();
    }

    @Override
    public void onTrRefresh() {
        super.onTrRefresh();
        // Role 10 queries with 30 and role 20 with 60. Other roles re-request page 1 of the
        // selected item, and only after an item list has loaded.
        if (role == 10) {
            WebServiceApi.getInstance().getAllMarginItem(this, 30);
        } else if (role == 20) {
            WebServiceApi.getInstance().getAllMarginItem(this, 60);
        } else if (isSetedData) {
            if (detailList != null && detailList.size() > 0 && null != userAmountBean) {
                WebServiceApi.getInstance().getMarginDetail(this, userAmountBean.getId(), 1, detailList.get(selectPosition).getId());
            }
        }
    }

    @Override
    public void onTrLoadMore() {
        super.onTrLoadMore();
        // For example, with pageNum 2 and totalPage 2 the spinner just stops; with pageNum 1 and
        // totalPage 3, page 2 is requested.
        if (pageNum >= totalPage) {
            refreshLayout.finishPoping();
        } else {
            WebServiceApi.getInstance().getMarginDetail(this, userAmountBean.getId(), pageNum + 1, detailList.get(selectPosition).getId());
        }
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        switch (tag) {
            case 49:
                // A non-empty cashPriceList replaces the header items. An empty or missing list
                // clears both lists, resets paging, hides the header and shows the empty view.
                List<MyMarginItemBean> temp = apiResponse.data.cashPriceList;
                userAmountBean = apiResponse.data.userAmount;
                if (temp != null && temp.size() > 0) {
                    margin_husmargin_empty.setVisibility(View.GONE);
                    detailList.clear();
                    detailList.addAll(temp);
                    header.setVisibility(View.VISIBLE);
                    headerQuickAdapter.notifyDataSetChanged();
                } else {
                    detailList.clear();
                    laundryList.clear();
                    pageNum = 1;
                    totalPage = 1;
                    headerQuickAdapter.notifyDataSetChanged();
                    recyclerAdapter.notifyDataSetChanged();
                    header.setVisibility(View.GONE);
                    margin_husmargin_empty.setVisibility(View.VISIBLE);
                }
                // After a non-empty list with a user amount, the first item is marked selected and
                // page 1 of its details is requested.
                if (detailList != null && detailList.size() > 0 && null != userAmountBean) {
                    selectPosition = 0;
                    detailList.get(selectPosition).setSelect(true);
                    headerQuickAdapter.notifyItemChanged(selectPosition, "onlySelect");
                    WebServiceApi.getInstance().getMarginDetail(this, userAmountBean.getId(), 1, detailList.get(selectPosition).getId());
                }
                isSetedData = true;
                break;
            case 50:
                List<MarginDetailBean> tem = apiResponse.data.list;
                // The response's own page number decides the merge: page 1 replaces the rows and
                // later pages append, so pages 1 and 2 of 10 rows each give 20 rows.
                pageNum = apiResponse.data.page.currentPage;
                totalPage = apiResponse.data.page.totalPage;
                if (pageNum == 1) {
                    laundryList.clear();
                }
                if (tem != null && tem.size() > 0) {
                    laundryList.addAll(tem);
                }
                recyclerAdapter.notifyDataSetChanged();
                break;
            case 90:
                // After a successful refund request the whole item list is reloaded.
                ToastUtil.showToast(getContext(), "成功提交退还申请", Toast.LENGTH_SHORT);
                isSetedData = false;
                refreshLayout.startRefresh();
                break;
        }
    }

    @Override
    public void onFinishData(Integer tag, int resultType) {
        super.onFinishData(tag, resultType);
        switch (tag) {
            case 49:
            case 50:
                // The item list ends a refresh, and a ledger page (tag 50) ends a load-more.
                refreshLayout.finishPoping();
                break;
            case 90:
                // Runs whatever the result type, so the loading dialog from onPositive closes and
                // a failed refund can be retried.
                DialogUtil.cancelDlg();
                payBackLock = false;
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
