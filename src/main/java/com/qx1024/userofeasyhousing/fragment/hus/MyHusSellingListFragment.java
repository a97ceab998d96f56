/*
 * Shows the user's houses for sale as a paged list with pull-to-refresh, and turns row button taps
 * into screen launches or lock requests. onCreateView wires up the views, the adapter and an
 * EventBus registration. Refresh asks for page 1 and load-more asks for the next page until the
 * server-reported total is reached; both responses land in OnSuccessData. Lock requests go through
 * editHouseLock, and the lockEditing flag blocks a second request until onFinishData clears it,
 * while preferInstallPosition tells the success handler which row to mark. Installing a lock on a
 * row whose lock status is 5 first goes through a deposit payment, and the payment result event
 * then sends the lock request itself.
 */
package com.qx1024.userofeasyhousing.fragment.hus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.add.AddHouseActivity;
import com.qx1024.userofeasyhousing.activity.husdet.HusDetailActivity;
import com.qx1024.userofeasyhousing.activity.mine.MyTradingProcessActivity;
import com.qx1024.userofeasyhousing.activity.mine.OpenHouseHoursActivity;
import com.qx1024.userofeasyhousing.activity.mine.UndoMyHusActivity;
import com.qx1024.userofeasyhousing.activity.pay.PayChildActivity;
import com.qx1024.userofeasyhousing.activity.pay.PayMarginActivity;
import com.qx1024.userofeasyhousing.adapter.MyHusSellingListQuickAdapter;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.HouseStatueUpdateEvent;
import com.qx1024.userofeasyhousing.bean.OHHOptionsBean;
import com.qx1024.userofeasyhousing.bean.OpenHouseHoursBean;
import com.qx1024.userofeasyhousing.event.HousePriceUpdateEvent;
import com.qx1024.userofeasyhousing.event.HouseUploadFinishEvent;
import com.qx1024.userofeasyhousing.event.PayMarginResultSuccessEvent;
import com.qx1024.userofeasyhousing.fragment.BaseFragment;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;
import com.qx1024.userofeasyhousing.widget.mine.MineListEmptyView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyHusSellingListFragment extends BaseFragment {

    /**
     * Stored in payIntentAction so the payment result handler knows what the last payment started
     * here was for; only PAY_ACTION_INSTALLLOCK leads to a follow-up lock request.
     */
    private static final int PAY_ACTION_INSTALLLOCK = 10;
    private static final int PAY_ACTION_SELLMARGIN = 20;

    /**
     * Set true when an editHouseLock request goes out and reset to false only in onFinishData for
     * tag 61, so dialog confirmations made in between do nothing.
     */
    private boolean lockEditing;//判断装锁请求是否正在进行中
    /**
     * A Handler clears this flag 400 ms after it is set, so taps on the install button within that
     * window are dropped.
     */
    private boolean installLock;//防止装锁按钮重复点击

    private View view;
    private RecyclerView myhus_fra_recy;
    private MineListEmptyView myhus_fra_empty;
    private MyHusSellingListQuickAdapter recyclerAdapter;
    /**
     * Shared with the adapter by reference, so changes here show only after a notify call; row
     * positions passed back by the adapter index into this list.
     */
    private List<HouseBean> handleList = new ArrayList<>();
    /**
     * Read once from the fragment arguments and sent with every lock request; staffCode and remark
     * both stay null if no arguments were given.
     */
    private String staffCode;//员工编码
    private String remark;//备注

    /**
     * Updated from the page info in each list response, not when a request is sent, so a failed
     * load-more leaves it unchanged.
     */
    private int pageNum = 1;//当前页
    private int totalPage = 1;//总页数
    /**
     * Must be set before each editHouseLock call, because the tag 61 success handler reads it to
     * pick the row; -1 means no row has been chosen yet.
     */
    private int preferInstallPosition = -1;//操作的数据索引
    /**
     * Set when the deposit payment is started, so the payment result can later be matched against
     * the house at this row.
     */
    private int preferPaylockPosition = -1;//操作的数据索引
    private int payIntentAction;//支付的动作

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept because initView looks up its children from it, and the init
        // steps must run in this order since initAdapter needs the RecyclerView found in initView.
        view = inflater.inflate(R.layout.fragment_my_hus_selling_list, container, false);
        initBundle();
        initView();
        initData();
        initAdapter();
        setupTrickRefresh();//设置刷新

        // The guard avoids a second registration if the view is created again while the fragment
        // is still registered; unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);//注册eventbus
        }
        return view;
    }

    private void initBundle() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            staffCode = bundle.getString("staffCode");
            remark = bundle.getString("remark");
        }
    }

    private void initView() {
        myhus_fra_recy = (RecyclerView) view.findViewById(R.id.myhus_fra_recy);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refresh);
        myhus_fra_empty = (MineListEmptyView) view.findViewById(R.id.myhus_fra_empty);
    }

    private void initData() {

    }

    private void initAdapter() {
        // The adapter receives the same list instance that OnSuccessData clears and refills.
        recyclerAdapter = new MyHusSellingListQuickAdapter(getContext(), handleList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        myhus_fra_recy.setLayoutManager(layoutManager);
        myhus_fra_recy.setAdapter(recyclerAdapter);
        // Row button taps come back through ItemFunctionListener, carrying the adapter position of
        // the row.
        recyclerAdapter.setItemFunctionListener(new ItemFunctionListener());
    }

    @Override
    public void onTrRefresh() {
        super.onTrRefresh();
        // Always asks for page 1 with 10 rows per page. The list is cleared when the page-1
        // response arrives, not here, so old rows stay visible until then.
        WebServiceApi.getInstance().getAllSellHouse(MyHusSellingListFragment.this, 1, 10);

    }

    @Override
    public void onTrLoadMore() {
        super.onTrLoadMore();
        // Example: once page 3 of 3 is loaded, pageNum 3 >= totalPage 3, so the spinner is stopped
        // without a request; otherwise page pageNum + 1 is requested.
        if (pageNum >= totalPage) {
            refreshLayout.finishPoping();
            return;
        }
        WebServiceApi.getInstance().getAllSellHouse(MyHusSellingListFragment.this, pageNum + 1, 10);

    }

    @Override
    public void OnSuccessData(APIResponse response, Integer tag) {
        super.OnSuccessData(response, tag);
        switch (tag) {
            case 41:
                // A response reporting page 1 replaces the list and any later page is appended, so
                // refresh and load-more differ only by the page number the server sends back.
                List<HouseBean> temp = response.data.list;
                pageNum = response.data.page.currentPage;
                totalPage = response.data.page.totalPage;
                if (pageNum == 1) {
                    handleList.clear();
                }
                if (temp != null && temp.size() > 0) {
                    handleList.addAll(temp);
                }
                // The empty view shows whenever the combined list has no rows, including when page
                // 1 comes back with a null or empty list.
                myhus_fra_empty.setVisibility(handleList != null && handleList.size() > 0 ? View.GONE : View.VISIBLE);
                recyclerAdapter.notifyDataSetChanged();
                break;
            case 61://申请装锁/拆锁
                // Redraws only the row at preferInstallPosition and passes a payload that the
                // adapter can use for a partial bind.
                handleList.get(preferInstallPosition).setLockStatus(20);//状态变为申请中
                recyclerAdapter.notifyItemChanged(preferInstallPosition, "onlyInstall");
                ToastUtil.showToast(getContext(), "成功提交申请", Toast.LENGTH_LONG);
                break;
        }
    }

    @Override
    public void onFinishData(Integer tag, int code) {
        super.onFinishData(tag, code);
        // Runs after each tag 41 or 61 response whether or not the request succeeded, so the
        // spinner stops and the lock flag and progress dialog are cleared.
        switch (tag) {
            case 41:
                refreshLayout.finishPoping();
                break;
            case 61:
                lockEditing = false;
                DialogUtil.cancelDlg();
                break;
        }
    }

    @Subscribe
    public void getHusPriceUpdate(HousePriceUpdateEvent event) {
        if (event != null) {
            refreshLayout.startRefresh();
        }
    }

    @Subscribe
    public void getHusStatueUpdate(HouseStatueUpdateEvent event) {
        if (event != null) {
            refreshLayout.startRefresh();
        }
    }

    @Subscribe
    public void getHusStatueUpdate(HouseUploadFinishEvent event) {
        if (event != null) {
            refreshLayout.startRefresh();
        }
    }

    /**
     * 接收支付结果
     */
    @Subscribe
    public void getPayMarginSuccess(PayMarginResultSuccessEvent event) {
        if (event != null) {
            // Only events whose page equals this fragment's name are handled; installLock and
            // payMent put that name into the payment intent as "page".
            String thisPage = getName();
            if (!TextUtils.isEmpty(thisPage) && TextUtils.equals(thisPage, event.getPage())) {//说明正是该页面

                PayChildActivity.PayChildTask payChildTaskForEv = event.getPayChildTask();
                if (payChildTaskForEv != null && payChildTaskForEv.getParams() != null) {
                    Map<String, String> map = payChildTaskForEv.getParams();

                    // houseIdList is a JSON array of integers, e.g. "[12,15]"; if the house at
                    // preferPaylockPosition has id 15, the lock install request is sent for it.
                    String houses = map.get("houseIdList");
                    if (!TextUtils.isEmpty(houses)) {
                        List<Integer> houseIds = new Gson().fromJson(houses, new TypeToken<List<Integer>>() {
                        }.getType());
                        // Acts only when the last payment started here was a lock deposit; payMent
                        // sets payIntentAction to the sell margin value, which skips this block.
                        if (preferPaylockPosition >= 0 && payIntentAction == PAY_ACTION_INSTALLLOCK) {
                            final int thisId = handleList.get(preferPaylockPosition).getId();
                            boolean isContain = false;
                            for (int tempId : houseIds) {
                                if (tempId == thisId) {
                                    isContain = true;
                                    break;
                                }
                            }
                            if (isContain) {//说明是该房子支付了押金
                                // The flag and the progress dialog are set before the delay, so no
                                // other lock request can start during the one second before this
                                // one is sent.
                                lockEditing = true;
                                DialogUtil.showDlg("", getContext());
                                preferInstallPosition = preferPaylockPosition;
                                // Posted one second later on a Handler made on this thread; thisId
                                // is captured now, so the request targets the paid house even if
                                // the list reloads meanwhile.
                                new android.os.Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        WebServiceApi.getInstance().editHouseLock(MyHusSellingListFragment.this, thisId, 10, staffCode, remark);
                                    }
                                }, 1000);
                            }
                        }

                    }

                    String num = map.get("cashNum");
                    if (!TextUtils.isEmpty(num)) {
                        int cashNum = Integer.valueOf(num);
                        if (cashNum > 0) {
                            //刷新缴纳了保证金的房源
                            for (HouseBean item : handleList) {
                                //缴纳成功后直接修改为保价状态
                                item.setIsGuaranteePrice(1);
                            }
                            recyclerAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * 房源item功能接口
     */
    private class ItemFunctionListener implements MyHusSellingListQuickAdapter.MyhusItemFunctionListener {
        @Override
        public void itemClick(int position) {
            // Rows whose status is below 10 open AddHouseActivity instead of the detail screen,
            // with the same houseBean extra; isDoubleClick keeps a fast repeat tap from opening a
            // second screen.
            HouseBean houseBean = handleList.get(position);
            Intent intent = new Intent(getContext(), HusDetailActivity.class);
            if (houseBean.getStatus() < 10) {//未上架
                intent.setClass(getContext(), AddHouseActivity.class);
            }
            intent.putExtra("houseBean", houseBean);
            if (!HusDetailActivity.isDoubleClick()) {
                startActivity(intent);
            }
        }

        @Override
        public void itemAddPrice(int position) {
            // Status below 10 opens the detail screen with intentAction 40, status exactly 10
            // opens it with intentAction 30, and any higher status does nothing.
            HouseBean houseBean = handleList.get(position);
            Intent intent = new Intent(getContext(), HusDetailActivity.class);
            intent.putExtra("houseBean", houseBean);
            if (houseBean.getStatus() < 10) {//未上架
                intent.putExtra("intentAction", 40);
                if (!HusDetailActivity.isDoubleClick()) {
                    startActivity(intent);
                }
                return;
            } else if (houseBean.getStatus() != 10) {//其他状态不处理
                return;
            }
            intent.putExtra("intentAction", 30);
            if (!HusDetailActivity.isDoubleClick()) {
                startActivity(intent);
            }
        }

        @Override
        public void undoHus(int position) {
            Intent intent = new Intent(getContext(), UndoMyHusActivity.class);
            intent.putExtra("house", (Serializable) handleList.get(position));
            // The showLock extra is added only for lock status 30; for any other status it is
            // absent.
            if (handleList.get(position).getLockStatus() == 30) {
                intent.putExtra("showLock", true);
            }
            startActivity(intent);
        }

        @Override
        public void installLock(final int position) {
            String title = "申请装锁";
            String tips = "";
            DialogUtil.DialogSumbitListener listener;
            // Lock status 5 needs a deposit first: confirming opens the payment screen instead of
            // sending the request, which getPayMarginSuccess sends later. Any other status sends
            // the request directly once the dialog is confirmed.
            if (handleList.get(position).getLockStatus() == 5) {
                // This branch refuses to show the dialog at all while a lock request is in flight;
                // the other branch checks lockEditing only on confirmation.
                if (lockEditing) {
                    return;
                }
                if (installLock) {
                    return;
                }
                installLock = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        installLock = false;
                    }
                }, 400);

                tips = "申请装锁前，需要缴纳门锁押金";
                listener = new DialogUtil.DialogSumbitListener() {
                    @Override
                    public void onPositive() {
                        if (!lockEditing) {
                            Intent intent = new Intent(getContext(), PayMarginActivity.class);
                            intent.putExtra("intentAction", 40);
                            intent.putExtra("houseId", handleList.get(position).getId());
                            intent.putExtra("page", getName());
                            // Both fields must be set before the payment screen opens, because the
                            // payment result event relies on them to find the house.
                            payIntentAction = PAY_ACTION_INSTALLLOCK;
                            preferPaylockPosition = position;
                            PayMarginActivity.checkPasswordForIntent(getContext(), intent);
                        }
                    }
                };
            } else {
                if (installLock) {
                    return;
                }
                installLock = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        installLock = false;
                    }
                }, 400);
                tips = "确认申请装锁吗？";
                listener = new DialogUtil.DialogSumbitListener() {
                    @Override
                    public void onPositive() {
                        if (!lockEditing) {
                            lockEditing = true;
                            DialogUtil.showDlg("", getContext());
                            preferInstallPosition = position;
                            WebServiceApi.getInstance().editHouseLock(MyHusSellingListFragment.this, handleList.get(position).getId(), 10, staffCode, remark);
                        }
                    }
                };
            }
            // The dialog's positive button runs whichever listener was chosen above.
            DialogUtil.initTipsLineDialog(getContext(), title, tips, listener);
        }

        @Override
        public void openHouse(int position) {
            Map<String, OpenHouseHoursBean> hours = new HashMap<>();
            OpenHouseHoursBean openHouseHoursBean = new OpenHouseHoursBean();
            List<OHHOptionsBean> options = new ArrayList<>();
            OHHOptionsBean option = new OHHOptionsBean();
            option.setDisabled(true);
            option.setStartTime("2022-05-21 10:30:00");
            options.add(option);
            openHouseHoursBean.setOptions(options);
            hours.put("2022-W20", openHouseHoursBean);
            // The house code of the tapped row is the only extra that OpenHouseHoursActivity
            // receives.
            String code = handleList.get(position).getCode();
            Intent intent = new Intent(getContext(), OpenHouseHoursActivity.class);
            intent.putExtra("house_code", code);
            startActivity(intent);
        }

        @Override
        public void payMent(int position) {
            Intent intent = new Intent(getContext(), PayMarginActivity.class);
            intent.putExtra("intentAction", 30);
            intent.putExtra("houseId", handleList.get(position).getId());
            intent.putExtra("page", getName());
            // Switching payIntentAction to the sell margin value keeps a later payment result from
            // sending a lock request; preferPaylockPosition is left unchanged.
            payIntentAction = PAY_ACTION_SELLMARGIN;
            startActivity(intent);
        }

        @Override
        public void overProcess(int position) {
            Intent intent = new Intent(getContext(), MyTradingProcessActivity.class);
            intent.putExtra("houseId", handleList.get(position).getId());
            // The row must carry a non-null map holding the deal number, since getMap() is read
            // without a check.
            intent.putExtra("dealNo", handleList.get(position).getMap().getDealNo());
            startActivity(intent);
        }

        @Override
        public void itemUninstall(final int position) {
            // Uses the same flow as the direct install path but with lock action 30. On success,
            // OnSuccessData still marks the row with status 20.
            DialogUtil.initTipsLineDialog(getContext(), "提示", "确定“申请拆锁”吗？", new DialogUtil.DialogSumbitListener() {
                @Override
                public void onPositive() {
                    if (!lockEditing) {
                        lockEditing = true;
                        DialogUtil.showDlg("", getContext());
                        preferInstallPosition = position;
                        WebServiceApi.getInstance().editHouseLock(MyHusSellingListFragment.this, handleList.get(position).getId(), 30, staffCode, remark);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView.
        EventBus.getDefault().unregister(this);//注销eventbus
    }
}
