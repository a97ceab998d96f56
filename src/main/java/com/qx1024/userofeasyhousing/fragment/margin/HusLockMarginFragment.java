/*
 * Shows viewing or door-lock deposits, chosen by the role argument (10 or 20), as a selectable
 * header list above a paged ledger of the selected deposit. A pull refresh requests the deposit
 * list. The tag 49 reply fills the header, selects the first item and requests ledger page 1, and
 * tag 50 replies fill or extend the ledger. A header pay action asks for confirmation and sends a
 * refund request whose tag 90 reply starts a new pull refresh, as do the two payment events
 * received over EventBus. A bottom button starts the payment flow for the role's deposit.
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

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.pay.PayMarginActivity;
import com.qx1024.userofeasyhousing.adapter.MarginHusLockHeaderQuickAdapter;
import com.qx1024.userofeasyhousing.adapter.MarginHusLockQuickAdapter;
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

//看房押金与门锁押金的显示
public class HusLockMarginFragment extends BaseFragment {

    private View view;

    private RecyclerView margin_huslock_recy;
    private MarginHusLockHeaderQuickAdapter headerQuickAdapter;
    private MarginHusLockQuickAdapter recyclerAdapter;
    private MineListEmptyView margin_huslock_empty;
    private MyTextView hus_look_margin_pay;

    private View header;
    /**
     * Set by every tag 49 reply. It lets a refresh for roles other than 10 or 20 reload only the
     * selected ledger, and payment events and a refund reply clear it.
     */
    private boolean isSetedData;
    private int role;
    private UserAmountBean userAmountBean;
    
    /**
     * Header deposit items, cleared and refilled in place; selectPosition indexes into it.
     */
    private List<MyMarginItemBean> marginItemList = new ArrayList<>();
    /**
     * Ledger rows of the selected deposit, added page by page and cleared by a page-1 reply.
     */
    private List<MarginDetailBean> laundryList = new ArrayList<>();
    /**
     * Paging counters copied from tag 50 replies; load-more requests pageNum + 1 only while
     * pageNum < totalPage.
     */
    private int pageNum = 1;
    private int totalPage = 1;
    private int selectPosition = 0;
    /**
     * Blocks a second confirmation dialog on rapid taps. A 500 ms timer releases it, not the
     * dialog closing.
     */
    private boolean dialogLock = false;
    /**
     * Held from sending a refund request until onFinishData sees tag 90, so confirming twice sends
     * only one request.
     */
    private boolean payBackLock = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_hus_lock_margin, container, false);
        // initView comes first because initBundle writes to the empty view and the pay button, and
        // initAdapter comes before initHeader, which attaches the header to recyclerAdapter.
        initView();
        initBundle();
        initData();
        initAdapter();
        initHeader();
        setupTrickRefresh();

        // onCreateView can run again for the same instance before onDestroy, and EventBus throws
        // if the same subscriber registers twice.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    private void initView() {
        margin_huslock_recy = view.findViewById(R.id.margin_huslock_recy);
        margin_huslock_empty = view.findViewById(R.id.margin_huslock_empty);
        hus_look_margin_pay = view.findViewById(R.id.hus_look_margin_pay);
        refreshLayout = view.findViewById(R.id.refresh);

        // Clicks reach this fragment's onClick override, which calls the base handler before
        // handling the pay button.
        hus_look_margin_pay.setOnClickListener(this);
    }

    private void initBundle(){
        Bundle bundle = getArguments();
        if(bundle != null) {
            role = bundle.getInt("role");
            // Roles 10 and 20 set the empty-state message and icon and the button label for
            // viewing or door-lock deposits; any other role keeps the layout's defaults.
            if(role == 10){
                margin_huslock_empty.setContentIcon("您还未缴纳看房押金", R.drawable.empty_scanhus_margin);
                hus_look_margin_pay.setText("缴纳看房押金");
            }else if(role == 20){
                margin_huslock_empty.setContentIcon("您还未缴纳门锁押金", R.drawable.empty_lock_margin);
                hus_look_margin_pay.setText("缴纳门锁押金");
            }
        }
    }

    private void initData(){

    }

    private void initAdapter(){
        recyclerAdapter = new MarginHusLockQuickAdapter(getContext(), laundryList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        margin_huslock_recy.setLayoutManager(layoutManager);
        margin_huslock_recy.setAdapter(recyclerAdapter);
    }

    private void initHeader(){
        // Inflated against the list's parent for layout params only, then added as a header view
        // of recyclerAdapter.
        header = getLayoutInflater().inflate(R.layout.hus_lock_margin_header, (ViewGroup) margin_huslock_recy.getParent(), false);
        RecyclerView hus_lock_header_recy = header.findViewById(R.id.hus_lock_header_recy);
        hus_lock_header_recy.setLayoutManager(new LinearLayoutManager(getContext()));
        headerQuickAdapter = new MarginHusLockHeaderQuickAdapter(getContext(), marginItemList);
        hus_lock_header_recy.setAdapter(headerQuickAdapter);
        recyclerAdapter.addHeaderView(header);

        headerQuickAdapter.setHeaderFunction(new MarginHusLockHeaderQuickAdapter.HeaderFunction() {
            @Override
            public void itemClick(int position) {
                // Switching items deselects the old one, resets paging and loads page 1 of the new
                // item's ledger; tapping the current item only marks it again. "onlySelect" is a
                // payload asking for a partial rebind of those rows.
                if(selectPosition != position){
                    marginItemList.get(selectPosition).setSelect(false);
                    headerQuickAdapter.notifyItemChanged(selectPosition, "onlySelect");
                    pageNum = 1; totalPage = 1;
                    if(userAmountBean != null) WebServiceApi.getInstance().getMarginDetail(HusLockMarginFragment.this, userAmountBean.getId(), 1, marginItemList.get(position).getId());

                }
                marginItemList.get(position).setSelect(true);
                headerQuickAdapter.notifyItemChanged(position, "onlySelect");
                selectPosition = position;
            }

            @Override
            public void payClcik(final int position) {
                if(!dialogLock) {
                    dialogLock = true;
                    // The refund runs only if the user confirms in the dialog.
                    DialogUtil.initTipsLineDialog(getContext(), "注意", "确认要退还此份看房押金吗？", new DialogUtil.DialogSumbitListener() {
                        @Override
                        public void onPositive() {
                            if(!payBackLock) {
                                payBackLock = true;
                                // The loading dialog shown here is closed in onFinishData when the
                                // tag 90 request ends.
                                DialogUtil.showDlg("", getContext());
                                WebServiceApi.getInstance().payBackMargin(HusLockMarginFragment.this, marginItemList.get(position).getId());
                            }
                        }
                    });

                    // The Handler uses the clicking thread's looper. After 500 ms another dialog
                    // may open, whether or not this one is still showing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialogLock = false;
                        }
                    }, 500);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.hus_look_margin_pay:
                // Role 10 sends intentAction 10 and role 20 sends 30. The intent goes through
                // checkPasswordForIntent instead of being started directly, and other roles do
                // nothing.
                if(role == 10){
                    Intent intent = new Intent(getContext(), PayMarginActivity.class);
                    intent.putExtra("intentAction", 10);
                    PayMarginActivity.checkPasswordForIntent(getContext(), intent);
                }else if(role == 20){
                    Intent intent = new Intent(getContext(), PayMarginActivity.class);
                    intent.putExtra("intentAction", 30);
                    PayMarginActivity.checkPasswordForIntent(getContext(), intent);
                }
                break;
        }

    }

    @Override
    public void onTrRefresh() {
        super.onTrRefresh();
        // Roles 10 and 20 reload the whole deposit list, passing 10 or 40; the selected ledger
        // follows from the tag 49 reply.
        if(role == 10) {
            WebServiceApi.getInstance().getAllMarginItem(this, 10);
        }else if(role == 20){
            WebServiceApi.getInstance().getAllMarginItem(this, 40);
        }else if(isSetedData && marginItemList.size() > 0 && userAmountBean != null){
            //已加载过数据时，同时刷新当前选中项的明细
            WebServiceApi.getInstance().getMarginDetail(this, userAmountBean.getId(),1, marginItemList.get(selectPosition).getId());
        }
    }

    @Override
    public void onTrLoadMore() {
        super.onTrLoadMore();

        // At page 1 of 2 this requests page 2; at 2 of 2 it closes the indicator, since no reply
        // would close it.
        if(pageNum < totalPage) {
            WebServiceApi.getInstance().getMarginDetail(this, userAmountBean.getId(), pageNum + 1, marginItemList.get(selectPosition).getId());
        }else{
            refreshLayout.finishPoping();
        }
    }

    /**
     * Both events clear isSetedData and start a pull refresh, which reloads the deposit list for
     * roles 10 and 20.
     */
    @Subscribe
    public void getTradeCashUpdate(PayMarginResultSuccessEvent event){
        isSetedData = false;
        refreshLayout.startRefresh();
    }

    @Subscribe
    public void getMarginPayUpdate(PayBaseSuccessEvent event){
        isSetedData = false;
        refreshLayout.startRefresh();
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        switch (tag){
            case 49:
                List<MyMarginItemBean> temp = apiResponse.data.cashPriceList;
                userAmountBean = apiResponse.data.userAmount;
                // A non-empty list replaces the header items, and the ledger stays until the
                // page-1 reply clears it. An empty list clears both lists and paging and shows the
                // empty view instead of the header; selectPosition is left alone until the next
                // non-empty reply sets it to 0.
                if(temp != null && temp.size() > 0){
                    margin_huslock_empty.setVisibility(View.GONE);
                    marginItemList.clear();
                    marginItemList.addAll(temp);
                    header.setVisibility(View.VISIBLE);
                    headerQuickAdapter.notifyDataSetChanged();
                }else {
                    marginItemList.clear();
                    headerQuickAdapter.notifyDataSetChanged();
                    laundryList.clear();
                    pageNum = 1; totalPage = 1;
                    recyclerAdapter.notifyDataSetChanged();
                    header.setVisibility(View.GONE);
                    margin_huslock_empty.setVisibility(View.VISIBLE);
                }

                // After a list reload with items and an account, selection moves to the first item
                // and page 1 of its ledger is requested.
                if(marginItemList != null && marginItemList.size() > 0 && userAmountBean != null){
                    selectPosition = 0;
                    marginItemList.get(0).setSelect(true);
                    headerQuickAdapter.notifyItemChanged(0, "onlySelect");
                    WebServiceApi.getInstance().getMarginDetail(this, userAmountBean.getId(),1, marginItemList.get(selectPosition).getId());
                }
                isSetedData = true;
                break;
            case 50:
                List<MarginDetailBean> tem = apiResponse.data.list;
                // Counters follow the page the server returned, and a page-1 reply (refresh or
                // item switch) drops earlier rows before appending.
                pageNum = apiResponse.data.page.currentPage;
                totalPage = apiResponse.data.page.totalPage;
                if(pageNum == 1){laundryList.clear();}
                if(tem != null && tem.size() > 0){ laundryList.addAll(tem);}
                recyclerAdapter.notifyDataSetChanged();

                break;
            case 90:
                // Refund submitted: a toast confirms it, and the flag is cleared before a pull
                // refresh loads the updated deposits.
                ToastUtil.showToast(getContext(), "成功提交退还申请", Toast.LENGTH_SHORT);
                isSetedData = false;
                refreshLayout.startRefresh();
                break;
        }
    }

    @Override
    public void onFinishData(Integer requestCode, int code) {
        super.onFinishData(requestCode, code);
        switch (requestCode){
            case 49:
            case 50:
                // Closes any loading dialog still shown, besides ending the pull (49) or the
                // load-more of a ledger page (50).
                DialogUtil.cancelDlg();
                refreshLayout.finishPoping();
                break;
            // Ends the refund request whatever the result code. It closes the loading dialog and
            // releases payBackLock so another refund can be sent.
            case 90:
                DialogUtil.cancelDlg();
                payBackLock = false;
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
