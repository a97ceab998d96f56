/*
 * Lists the user's ongoing bids as a paged pull-to-refresh list with a cancel mode for selecting
 * and withdrawing bids. switchCancleHandleMode flips the mode, clears the selection and shows or
 * hides the all-select bar; while the mode is on, row taps toggle selection and refresh and
 * load-more are skipped. Submitting gathers the selected ids into preferIds and, after
 * confirmation, opens a verification screen. The withdrawal request goes out only when a
 * DeleteBiddingListVeryDoneEvent arrives over EventBus. A successful withdrawal triggers a
 * refresh, and handleLock blocks new submits until that refresh finishes or the delete ends with a
 * nonzero result type.
 */
package com.qx1024.userofeasyhousing.fragment.bidding;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.deal.DealVeryActivity;
import com.qx1024.userofeasyhousing.activity.husdet.HusDetailActivity;
import com.qx1024.userofeasyhousing.activity.mine.MyBiddingActivity;
import com.qx1024.userofeasyhousing.activity.pay.PayMarginActivity;
import com.qx1024.userofeasyhousing.adapter.BiddingHandleQuickAdapter;
import com.qx1024.userofeasyhousing.bean.MyBiddingHusBean;
import com.qx1024.userofeasyhousing.event.DeleteBiddingListVeryDoneEvent;
import com.qx1024.userofeasyhousing.event.PayMarginResultSuccessEvent;
import com.qx1024.userofeasyhousing.fragment.BaseFragment;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.widget.mine.MineListAllselectView;
import com.qx1024.userofeasyhousing.widget.mine.MineListEmptyView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 普通房源相关页面—待处理
 */
public class BiddingHandleFragment extends BaseFragment {
    /*-----UI组件声明----------*/
    private MineListAllselectView bidding_fra_allselect;
    private RecyclerView bidding_fra_recy;
    private MineListEmptyView bidding_fra_empty;

    /*-----数据声明----------*/
    private BiddingHandleQuickAdapter recyclerAdapter;
    /**
     * The adapter holds this same list object, so it is only cleared and refilled in place.
     */
    private List<MyBiddingHusBean> handleList = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * True while cancel mode is on; it decides whether a tap selects or opens details and whether
     * refresh and load-more run.
     */
    private boolean cancleOpen = false;
    /**
     * Counts the selected rows and is kept in step with the item flags by itemClick and
     * switchAllSelect. It is reset to 0 on every mode switch and compared with handleList.size()
     * to decide the all-select state.
     */
    private int selectNum = 0;
    private int pageNum=1;
    private int totalPage=1;
    /**
     * Set when the withdrawal request is sent. It is cleared when the following list refresh (tag
     * 27) finishes or the delete ends with a nonzero result type, so onSumbit ignores presses in
     * between.
     */
    private boolean handleLock;

    /**
     * Holds the ids chosen at the last submit until the verification event passes them to
     * deleteBuyPrice.
     */
    private List<Integer> preferIds =new ArrayList<>();

    private View view;

    public BiddingHandleFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_bidding, container, false);
        initView();
        initData();
        initAdapter();
        setupTrickRefresh();

        // Registration is checked first because onCreateView can run again for the same fragment
        // instance while it is still registered, and EventBus rejects a second registration;
        // unregistering happens only in onDestroy.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    /**
     * 初始化UI组件
     */
    private void initView(){
        bidding_fra_recy = (RecyclerView) view.findViewById(R.id.bidding_fra_recy);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refresh);
        bidding_fra_allselect = (MineListAllselectView) view.findViewById(R.id.bidding_fra_allselect);
        bidding_fra_empty = (MineListEmptyView) view.findViewById(R.id.bidding_fra_empty);

        bidding_fra_empty.setContentIcon("您还没有竞买中的房源",R.drawable.empty_scanhus_margin);
    }

    /**
     * 初始化数据
     */
    private void initData(){
        bidding_fra_allselect.setClickFunction(new AllSelectFunctionListener());
    }

    /**
     * 初始化适配器
     */
    private void initAdapter(){
        recyclerAdapter = new BiddingHandleQuickAdapter(getContext(),handleList);
        layoutManager = new LinearLayoutManager(getContext());
        bidding_fra_recy.setLayoutManager(layoutManager);
        bidding_fra_recy.setAdapter(recyclerAdapter);
        recyclerAdapter.setFunctionListener(new BiddingHandleQuickAdapter.FunctionListener() {
            @Override
            public void itemClick(int position) {
                // In cancel mode a tap toggles the row's selection instead of opening details.
                // With 2 rows, selecting both makes selectNum 2, which equals the size, so the bar
                // shows the all-selected state.
                if(cancleOpen){
                    MyBiddingHusBean itemBean = handleList.get(position);
                    itemBean.setSelect(!itemBean.isSelect());
                    if(itemBean.isSelect()){
                        selectNum++;
                    }else{
                        selectNum--;
                    }

                    if(selectNum==handleList.size()){
                        bidding_fra_allselect.setAllSelect();
                    }else{
                        bidding_fra_allselect.setAllCancleSelect();
                    }

                    // The "onlyselect" payload lets the adapter rebind just this row's selection
                    // state instead of doing a full rebind.
                    recyclerAdapter.notifyItemChanged(position,"onlyselect");
                    return;
                }
                Intent intent = new Intent(getContext(),HusDetailActivity.class);
                intent.putExtra("houseBean",handleList.get(position).getHouse());
                if(!HusDetailActivity.isDoubleClick()) {
                    startActivity(intent);
                }
            }

            @Override
            public void itemPayMargin(int position) {
                Intent intent = new Intent(getContext(), PayMarginActivity.class);
                intent.putExtra("intentAction",10);
                PayMarginActivity.checkPasswordForIntent(getContext(),intent);
            }
        });
    }
    @Override
    public void onTrRefresh() {
        super.onTrRefresh();
        //撤销模式不下拉刷新
        if(!cancleOpen) {
            WebServiceApi.getInstance().getMyBiddingHouse(this, 1);
        }else{
            refreshLayout.finishPoping();
        }
    }

    @Override
    public void onTrLoadMore() {
        super.onTrLoadMore();
        //撤销模式不加载更多
        if(!cancleOpen) {
            // Stops without a request once the last known page is loaded, because no response
            // would come to end the animation.
            if(pageNum>=totalPage){
                refreshLayout.finishPoping();
                return;
            }
            WebServiceApi.getInstance().getMyBiddingHouse(this, pageNum+1);
        }else{
            refreshLayout.finishPoping();
        }
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        switch (tag){
            case 27:
                List<MyBiddingHusBean> temp = apiResponse.data.list;
                pageNum = apiResponse.data.page.currentPage;
                totalPage = apiResponse.data.page.totalPage;
                // Page 1 replaces the list and later pages append to it.
                if(pageNum==1){//初始第一页
                    handleList.clear();
                }
                if(temp!=null && temp.size()>0) {
                    handleList.addAll(temp);
                }
                bidding_fra_empty.setVisibility(handleList!=null && handleList.size()>0 ? View.GONE : View.VISIBLE);
                recyclerAdapter.notifyDataSetChanged();
                break;
            case 28:
                // A successful withdrawal starts a pull-down refresh, whose page-1 response (tag
                // 27) rebuilds the list and whose finish clears handleLock.
                refreshLayout.startRefresh();
                break;
        }
    }

    @Override
    public void onFinishData(Integer tag, int resultType) {
        super.onFinishData(tag, resultType);
        switch (tag){
            case 27:
                // This is where the refresh that follows a withdrawal ends, releasing the submit
                // lock.
                handleLock = false;
                refreshLayout.finishPoping();
                break;
            case 28:
                // On a nonzero result type the lock is released here; on zero it is left for the
                // tag 27 finish to clear.
                if(resultType!=0){
                    handleLock = false;
                }
                DialogUtil.cancelDlg();
                break;
        }
    }

    /*----------自定义监听---------*/
    //全选功能
    private class AllSelectFunctionListener implements MineListAllselectView.ClickFunction{
        /**
         * Debounce flag: a submit press blocks further presses for 500 ms, after which a Handler
         * post clears it.
         */
        private boolean sumbitLock;

        @Override
        public boolean onAllSelect() {
            switchAllSelect();
            // Returns whether every row is selected after the toggle, so the all-select view can
            // show the matching state.
            return selectNum==handleList.size();
        }

        @Override
        public void onSumbit() {
            if(sumbitLock || handleLock){
                return;
            }
            sumbitLock = true;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sumbitLock=false;
                }
            },500);

            // A new list is built on each submit, so preferIds holds only this submit's choice;
            // with nothing selected it stays empty and no dialog appears.
            preferIds = new ArrayList<>();
            int size = handleList.size();
            MyBiddingHusBean item ;
            for(int i=0;i<size;i++){
                item = handleList.get(i);
                if(item.isSelect()){
                    // The id comes from getHouseBuy(), not from the getHouse() value that the
                    // click handlers pass on.
                    preferIds.add(item.getHouseBuy().getId());
                }
            }
            if(preferIds.size()>0){
                DialogUtil.showPhoneEnsureDia(getContext(), "撤销竞买", "若要撤销已选择的" + preferIds.size() + "项竞买，需要前往认证", "前往认证", new DialogUtil.PhoneEnsureListener() {
                    @Override
                    public void onPositive() {
                        //请求相关认证页面
                        Intent intent = new Intent(getContext(), DealVeryActivity.class);
                        // The withdrawal is not sent here; it waits for
                        // DeleteBiddingListVeryDoneEvent, which getDeleteBidVeryDoneEvent handles.
                        intent.putExtra("intentAction",16);
                        startActivity(intent);
                    }

                    @Override
                    public void onNegative() {

                    }
                });
            }
        }
    }

    /**
     * 转换撤销模式，切换模式时判断 进入选择模式，和取消选择模式
     */
    public boolean switchCancleHandleMode(){
        // Each row is marked to animate, deselected and given the mode it is about to enter, which
        // is the inverse of cancleOpen because the field flips only after the loop.
        int size = handleList.size();
        MyBiddingHusBean itemBean;
        for(int i=0;i<size;i++){
            itemBean = handleList.get(i);
            itemBean.setPlayAnim(true);
            itemBean.setSelect(false);
            itemBean.setCancleOpen(cancleOpen ? false : true);
        }

        // Only the visible range is passed to startListRankMix, and then the whole list is
        // rebound.
        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        recyclerAdapter.startListRankMix(start,end);
        recyclerAdapter.notifyDataSetChanged();
        cancleOpen = cancleOpen? false : true;

        if(cancleOpen) {
            bidding_fra_allselect.setAllCancleSelect();
            bidding_fra_allselect.setVisibility(View.VISIBLE);
        }else{
            bidding_fra_allselect.setVisibility(View.GONE);
        }
        // The selection count is emptied on every switch to match the item flags cleared above.
        selectNum=0;

        return cancleOpen;
    }

    /**
     * 切换全选与取消全选
     */
    private void switchAllSelect(){
        boolean select;
        // Toggles between all and none: 3 rows with 1 selected become 3 selected, and pressing
        // again clears them to 0.
        if(selectNum!=handleList.size()){
            selectNum=handleList.size();
            select = true;
        }else{
            selectNum=0;
            select = false;
        }
        MyBiddingHusBean itemBean;
        int size = handleList.size();
        for(int i=0;i<size;i++){
            itemBean = handleList.get(i);
            itemBean.setSelect(select);
        }
        recyclerAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void getDeleteBidVeryDoneEvent(DeleteBiddingListVeryDoneEvent event){
        // The lock is set first so no second submit can start while the request is in flight. The
        // host activity is cast to MyBiddingActivity to call its switchCancleHandleMode before the
        // request is sent.
        handleLock = true;
        ((MyBiddingActivity) getActivity()).switchCancleHandleMode();
        DialogUtil.showDlg("", getContext());
        // Sends the ids kept from the last submit; the result is handled under tag 28.
        WebServiceApi.getInstance().deleteBuyPrice(BiddingHandleFragment.this, preferIds);
    }
    @Subscribe
    public void getPayMarginResultSuccessEvent(PayMarginResultSuccessEvent event){

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
