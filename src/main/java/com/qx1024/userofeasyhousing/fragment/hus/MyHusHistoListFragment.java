/*
 * Shows a paged list of the user's houses fetched from the server and lets the user open a house's
 * details, republish it, or request lock removal. Refresh and load-more call getAllSellHouse, and
 * the list response (tag 41) fills handleList, which backs the adapter. A lock request passes
 * through a confirm dialog and editHouseLock; its success (tag 61) marks the row, and onFinishData
 * clears the busy flag and progress dialog. EventBus events restart the refresh, with registration
 * in onCreateView and unregistration in onDestroy.
 */
package com.qx1024.userofeasyhousing.fragment.hus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.add.AddHouseActivity;
import com.qx1024.userofeasyhousing.activity.husdet.HusDetailActivity;
import com.qx1024.userofeasyhousing.adapter.MyHusHistoListQuickAdapter;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.HouseStatueUpdateEvent;
import com.qx1024.userofeasyhousing.event.HouseUploadFinishEvent;
import com.qx1024.userofeasyhousing.event.LockDemageReportSuccEvent;
import com.qx1024.userofeasyhousing.fragment.BaseFragment;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;
import com.qx1024.userofeasyhousing.widget.mine.MineListEmptyView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyHusHistoListFragment extends BaseFragment {

    private View view;

    private RecyclerView myhus_fra_recy;
    private MyHusHistoListQuickAdapter recyclerAdapter;
    private MineListEmptyView myhus_fra_empty;

    /**
     * The adapter is built over this list, and the code only clears, appends to or edits it in
     * place, never replacing it.
     */
    private List<HouseBean> handleList = new ArrayList<HouseBean>();

    /**
     * pageNum holds the server's current page from the last list response, and totalPage its page
     * count; both start at 1.
     */
    private int pageNum = 1;
    private int totalPage = 1;
    /**
     * These remember the row whose lock request is in flight, and lockEditing blocks a second
     * request until onFinishData handles tag 61.
     */
    private int preferInstallPosition = -1;
    private HouseBean preferInstallHouse;
    private boolean lockEditing;
    private String staffCode;
    private String remark;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_hus_histo_list, container, false);

        initBundle();

        initView();

        initData();

        initAdapter();

        setupTrickRefresh();

        // The guard matters because EventBus throws if the same subscriber registers twice, and
        // onCreateView can run again for one fragment instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return view;
    }

    private void initBundle() {
        Bundle bundle = getArguments();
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
        recyclerAdapter = new MyHusHistoListQuickAdapter(getContext(), handleList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        myhus_fra_recy.setLayoutManager(linearLayoutManager);
        myhus_fra_recy.setAdapter(recyclerAdapter);
        recyclerAdapter.setItemFunctionListener(new ItemFunctionListener());
    }

    @Override
    public void onTrRefresh() {
        super.onTrRefresh();
        // A refresh always asks for page 1 of 20, so the response clears the list before adding
        // rows.
        WebServiceApi.getInstance().getAllSellHouse(this, 1, 20);
    }

    @Override
    public void onTrLoadMore() {
        super.onTrLoadMore();
        // For example, with page 3 of 3 already loaded, 3 >= 3 stops the load-more animation and
        // sends no request; with page 2 of 3 it requests page 3.
        if (pageNum >= totalPage) {
            refreshLayout.finishPoping();
            return;
        }
        WebServiceApi.getInstance().getAllSellHouse(this, pageNum + 1, 20);
    }

    @Override
    public void OnSuccessData(APIResponse t, Integer tag) {
        super.OnSuccessData(t, tag);

        switch (tag) {

            case 41:
                List<HouseBean> temp = t.data.list;
                pageNum = t.data.page.currentPage;
                totalPage = t.data.page.totalPage;
                // Page 1 replaces the rows, and later pages are appended.
                if (pageNum == 1) {
                    handleList.clear();
                }
                if (temp != null && temp.size() > 0) {
                    handleList.addAll(temp);
                }
                // handleList is never null here, so the empty view shows exactly when no rows are
                // held.
                myhus_fra_empty.setVisibility(handleList == null || handleList.size() <= 0 ? View.VISIBLE : View.GONE);
                recyclerAdapter.notifyDataSetChanged();
                break;

            case 61:
                // Looks up the house stored in onPositive; if the list was reloaded in between and
                // it is no longer there, no row is marked.
                preferInstallPosition = handleList.indexOf(preferInstallHouse);
                if (preferInstallPosition >= 0) {
                    // The status is set locally so the row changes without reloading, and the
                    // "onlyUnstall" payload asks for a partial update of that one row.
                    handleList.get(preferInstallPosition).setLockStatus(40);
                    recyclerAdapter.notifyItemChanged(preferInstallPosition, "onlyUnstall");
                }
                ToastUtil.showToast(getContext(), "成功提交拆锁申请", Toast.LENGTH_LONG);
                break;

            default:
                break;
        }
    }

    @Override
    public void onFinishData(Integer tag, int resultType) {
        super.onFinishData(tag, resultType);
        switch (tag) {
            case 41:
                // One call covers both refresh and load-more, since both send tag 41.
                refreshLayout.finishPoping();
                break;

            case 61:
                // Clearing the flag allows another lock request, and the progress dialog shown in
                // onPositive is closed.
                lockEditing = false;
                DialogUtil.cancelDlg();
                break;

            default:
                break;
        }

    }

    @Subscribe
    public void getHusStatueUpdate(HouseStatueUpdateEvent event) {
        // Each of these events reloads the list through the refresh layout, so it shows server
        // state after changes made elsewhere.
        if (event != null)
            refreshLayout.startRefresh();
    }

    @Subscribe
    public void getLockDemageReportEvent(LockDemageReportSuccEvent event) {
        refreshLayout.startRefresh();
    }

    @Subscribe
    public void getHusStatueUpdate(HouseUploadFinishEvent event) {
        if (event != null)
            refreshLayout.startRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private class ItemFunctionListener implements MyHusHistoListQuickAdapter.MyhusItemFunctionListener {

        @Override
        public void itemClick(int position) {
            Intent intent = new Intent(getContext(), HusDetailActivity.class);
            intent.putExtra("houseBean", (Serializable) handleList.get(position));
            // The detail screen is started only when isDoubleClick reports no repeated tap, so
            // quick taps don't open it twice.
            if (!HusDetailActivity.isDoubleClick()) {
                startActivity(intent);
            }
        }

        @Override
        public void itemPublish(int position) {
            Intent intent = new Intent(getContext(), AddHouseActivity.class);
            // The same house object is handed to the add screen, so it can be published again.
            intent.putExtra("houseBean", (Serializable) handleList.get(position));
            startActivity(intent);
        }

        @Override
        public void itemUninstall(int position) {
            DialogUtil.initTipsLineDialog(getContext(), "提示", "确定“申请拆锁”吗？",
                    new DialogUtil.DialogSumbitListener() {
                        @Override
                        public void onPositive() {
                            // The flag stops a second confirmation from sending a duplicate
                            // request while the first is pending.
                            if (!lockEditing){
                                lockEditing = true;
                                DialogUtil.showDlg("", getContext());
                                preferInstallPosition = position;
                                // The house object is stored as well as the position, because a
                                // reload before the reply can move rows; success looks it up again
                                // by indexOf.
                                preferInstallHouse = handleList.get(position);
                                // staffCode and remark come from the fragment arguments and stay
                                // null when no bundle was supplied.
                                WebServiceApi.getInstance().editHouseLock(MyHusHistoListFragment.this,
                                        handleList.get(position).getId(), 30, staffCode, remark);
                            }
                        }
                    });
        }
    }

}
