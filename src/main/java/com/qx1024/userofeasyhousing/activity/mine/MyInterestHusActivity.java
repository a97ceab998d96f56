/*
 * Shows the user's followed or favourited houses as a paged list with a batch-cancel mode; the
 * "interestType" extra picks which (10 focus, 20 collect, focus if absent). Refresh and load-more
 * ask WebServiceApi for page 1 or the next page, and OnSuccessData rebuilds or extends handleList
 * before notifying the adapter built on it. The title bar's right text toggles batch mode. In that
 * mode row taps toggle selection, and selectNum counts the selected rows so the all-select bar can
 * show whether every row is selected. Submitting confirms in a dialog, leaves batch mode and sends
 * the selected ids, while handleLock blocks further submits until a list request finishes or the
 * cancel ends with a non-zero result type.
 */
package com.qx1024.userofeasyhousing.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.activity.husdet.HusDetailActivity;
import com.qx1024.userofeasyhousing.adapter.MyInterestHunQuickAdapter;
import com.qx1024.userofeasyhousing.bean.ConcernHouseBean;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.location.LocationManager;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;
import com.qx1024.userofeasyhousing.widget.mine.MineListAllselectView;
import com.qx1024.userofeasyhousing.widget.mine.MineListEmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 我的 关注房源 和 收藏房源
 */

public class MyInterestHusActivity extends BaseActivity {

    private RecyclerView interest_act_recy;
    private MineListEmptyView interest_act_empty;
    private MineListAllselectView interest_act_allselect;
    private MyInterestHunQuickAdapter hunQuickAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * handleLock is set when a cancel request is sent and checked in onSumbit. cancleOpen is true
     * while batch-cancel mode is on, and its value is copied into the beans so rows render in the
     * matching mode.
     */
    private boolean handleLock,cancleOpen=false;
    /**
     * Count of beans in handleList whose isSelect is true. It moves by one per tap, is set to size
     * or 0 by switchAllSelect, and is reset to 0 on page-1 loads and mode switches, so equality
     * with handleList.size() means every row is selected.
     */
    private int selectNum=0;
    private int interestType=INTEREST_TYPE_FOCUS;//当前界面意义为 关注 或者 收藏

    public static final int INTEREST_TYPE_FOCUS=10;
    public static final int INTEREST_TYPE_COLLECT=20;

    /**
     * The list given to the adapter constructor; it is changed in place (cleared on page 1,
     * appended otherwise), and each change is followed by an adapter notify.
     */
    private List<ConcernHouseBean> handleList=new ArrayList<>();
    /**
     * pageNum and totalPage come from the last list response; load-more requests pageNum+1, and
     * pageNum only advances when that response arrives.
     */
    private int pageNum=1;
    private int totalPage=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this,Color.TRANSPARENT);
        setContentView(R.layout.activity_my_interest_hus);
        initView();
        initData();
        initAdapter();
        setupTrickRefresh();
    }

    private void initView(){
        //10 关注的房源、20 收藏的房源
        interestType=getIntent().getIntExtra("interestType",INTEREST_TYPE_FOCUS);
        interest_act_recy=findViewById(R.id.interest_act_recy);
        interest_act_allselect=findViewById(R.id.interest_act_allselect);
        interest_act_empty=findViewById(R.id.interest_act_empty);
        // An interestType other than 10 or 20 leaves the title, bar text and empty view unset, and
        // refresh and load-more then send no request.
        if(interestType==INTEREST_TYPE_FOCUS){
            initTitleBarWithTextRight("关注的房源","批量取消");
            interest_act_allselect.setContent("取消关注");
            interest_act_empty.setContent("您还没有关注的房源");
            interest_act_empty.setIcon(R.drawable.empyt_my_focus);
        }else if(interestType==INTEREST_TYPE_COLLECT){
            initTitleBarWithTextRight("收藏的房源","批量取消");
            interest_act_allselect.setContent("取消收藏");
            interest_act_empty.setContent("您还没有收藏的房源");
            interest_act_empty.setIcon(R.drawable.empyt_my_collect);
        }
    }

    private void initData() {
        interest_act_allselect.setClickFunction(new AllSelectFunctionListener());
    }

    private void initAdapter() {
        hunQuickAdapter=new MyInterestHunQuickAdapter(this,handleList);
        layoutManager=new LinearLayoutManager(this);
        interest_act_recy.setLayoutManager(layoutManager);
        interest_act_recy.setAdapter(hunQuickAdapter);

        // Both callbacks check cancleOpen first: in batch mode a tap on a row or on its buy button
        // only toggles that row's selection and opens nothing.
        hunQuickAdapter.setFunctionListener(new MyInterestHunQuickAdapter.FunctionListener() {
            @Override
            public void competeBuy(int position) {
                if(cancleOpen){
                    handleItemSelect(position);
                }else{
                    // The buy button opens HusDetailActivity with INTENT_ACTION_BUY and, unlike
                    // itemClick, does not wait for the network city name.
                    Intent intent=new Intent(MyInterestHusActivity.this,HusDetailActivity.class);
                    intent.putExtra("houseBean",handleList.get(position).getHouse());
                    intent.putExtra("intentAction",HusDetailActivity.INTENT_ACTION_BUY);
                    if(!HusDetailActivity.isDoubleClick())
                        startActivity(intent);
                }
            }

            @Override
            public void itemClick(int position) {

                if(cancleOpen){
                    handleItemSelect(position);
                }else {
                    // A plain row tap needs a network city name from LocationManager; when it is
                    // empty a toast asks the user to wait and nothing is opened.
                    String city = LocationManager.getLocationManager().getNetCityName();
                    if (TextUtils.isEmpty(city)) {
                        ToastUtil.showToast(MyInterestHusActivity.this, "请等候定位信息完成", Toast.LENGTH_SHORT);
                        return;
                    }
                    Intent intent = new Intent(MyInterestHusActivity.this, HusDetailActivity.class);
                    intent.putExtra("houseBean", handleList.get(position).getHouse());
                    if (!HusDetailActivity.isDoubleClick())
                        startActivity(intent);
                }
            }
        });
    }

    //处理item选中
    private void handleItemSelect(int position){
        ConcernHouseBean itemBean=handleList.get(position);
        // Example: with 3 rows and 2 selected, selecting the third makes selectNum 3, equal to
        // size, so the bar shows all-selected; deselecting any row drops it to 2 and the bar
        // clears.
        itemBean.setSelect(!itemBean.isSelect());
        selectNum=itemBean.isSelect()?(selectNum+1):(selectNum-1);
        if(selectNum==handleList.size()){
            interest_act_allselect.setAllSelect();
        }else{
            interest_act_allselect.setAllCancleSelect();
        }
        // Only the tapped row is notified, carrying the "onlyselect" payload instead of a full
        // data-set change.
        hunQuickAdapter.notifyItemChanged(position,"onlyselect");
    }

    @Override
    public void onTrRefresh() {
        super.onTrRefresh();
        if(interestType==INTEREST_TYPE_FOCUS){
            // Refresh always requests page 1, whose response clears handleList and selectNum.
            WebServiceApi.getInstance().getUserFocusList(this,1);
        }else if(interestType==INTEREST_TYPE_COLLECT){
            WebServiceApi.getInstance().getUserCollectList(this,1);
        }
    }

    @Override
    public void onTrLoadMore() {
        super.onTrLoadMore();
        // Example: once page 2 of 2 has loaded, pageNum equals totalPage, so the load-more spinner
        // is stopped and no request is sent.
        if(pageNum>=totalPage){
            refreshLayout.finishPoping();
            return;
        }
        if(interestType==INTEREST_TYPE_FOCUS){
            WebServiceApi.getInstance().getUserFocusList(this,pageNum+1);
        }else if(interestType==INTEREST_TYPE_COLLECT){
            WebServiceApi.getInstance().getUserCollectList(this,pageNum+1);
        }
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        switch (tag){
            case 31://关注列表
                List<ConcernHouseBean> temp= apiResponse.data.list;
                // Page info is taken from the response before merging, so a page-1 response
                // replaces the list and any later page is appended.
                pageNum=apiResponse.data.page.currentPage;
                totalPage=apiResponse.data.page.totalPage;
                if(pageNum==1){
                    handleList.clear();
                    selectNum=0;
                }
                if(temp!=null&&temp.size()>0){
                    // New beans take the current cancleOpen, so rows loaded while batch mode is on
                    // are also shown as selectable.
                    for(ConcernHouseBean item:temp) item.setCancleOpen(cancleOpen);
                    handleList.addAll(temp);
                }
                // Appending can end an all-selected state: with 10 of 10 selected and 10 more
                // loaded, selectNum 10 no longer equals 20, so the bar is cleared.
                if(cancleOpen){
                    if(selectNum==handleList.size()) interest_act_allselect.setAllSelect();
                    else interest_act_allselect.setAllCancleSelect();
                }
                // The empty view is shown only when no rows remain after the merge.
                if(handleList!=null&&handleList.size()>0){
                    interest_act_empty.setVisibility(View.GONE);
                }else{
                    interest_act_empty.setVisibility(View.VISIBLE);
                }
                hunQuickAdapter.notifyDataSetChanged();
                break;
            case 32://取消关注
                // A successful cancel restarts the refresh so the list is fetched again.
                refreshLayout.startRefresh();
                break;
            case 33://收藏列表
                // Same merge as case 31, applied to the favourites list.
                List<ConcernHouseBean> temp1= apiResponse.data.list;
                pageNum=apiResponse.data.page.currentPage;
                totalPage=apiResponse.data.page.totalPage;
                if(pageNum==1){
                    handleList.clear();
                    selectNum=0;
                }
                if(temp1!=null&&temp1.size()>0){
                    for(ConcernHouseBean item:temp1) item.setCancleOpen(cancleOpen);
                    handleList.addAll(temp1);
                }
                if(cancleOpen){
                    if(selectNum==handleList.size()) interest_act_allselect.setAllSelect();
                    else interest_act_allselect.setAllCancleSelect();
                }
                if(handleList!=null&&handleList.size()>0){
                    interest_act_empty.setVisibility(View.GONE);
                }else{
                    interest_act_empty.setVisibility(View.VISIBLE);
                }
                hunQuickAdapter.notifyDataSetChanged();
                break;
            case 34://取消收藏
                refreshLayout.startRefresh();
                break;
        }
    }

    @Override
    public void onFinishData(Integer tag, int resultType) {
        super.onFinishData(tag, resultType);
        switch (tag) {
            case 31:
                // The finish of a list request releases handleLock whatever its outcome and stops
                // the refresh or load-more animation.
                handleLock=false;
                refreshLayout.finishPoping();
                break;
            case 32:
                // With resultType 0 the lock stays held until a later list request finishes; any
                // other result type releases it here. The progress dialog from onPositive is
                // dismissed either way.
                if(resultType!=0){
                    handleLock=false;
                }
                DialogUtil.cancelDlg();
                break;
            case 33:
                handleLock=false;
                refreshLayout.finishPoping();
                break;
            case 34:
                if(resultType!=0){
                    handleLock=false;
                }
                DialogUtil.cancelDlg();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_right:
                switchCancleHandleMode();
                break;
        }
    }

    /**
     * 切换批量取消模式
     */
    public void switchCancleHandleMode(){
        // Each bean's cancleOpen is set to the negation of the field before the field itself
        // flips, so the beans already carry the new mode when the adapter is notified; selection
        // is cleared both on entering and on leaving the mode.
        int size=handleList.size();
        for(int i=0;i<size;i++){
            ConcernHouseBean itemBean=handleList.get(i);
            itemBean.setPlayAnim(true);//播放动画
            itemBean.setSelect(false);
            itemBean.setCancleOpen(cancleOpen?false:true);
        }
        // Only the currently visible positions are passed to startListRankMix, while every bean is
        // marked to play the animation.
        int start=layoutManager.findFirstVisibleItemPosition();
        int end=layoutManager.findLastVisibleItemPosition();
        hunQuickAdapter.startListRankMix(start,end);
        hunQuickAdapter.notifyDataSetChanged();

        cancleOpen=cancleOpen?false:true;
        // Entering the mode shows the all-select bar in its none-selected state, leaving hides it,
        // and the right title text switches between the two labels.
        if(cancleOpen){
            interest_act_allselect.setAllCancleSelect();//model：全不选
            interest_act_allselect.setVisibility(View.VISIBLE);
        }else {
            interest_act_allselect.setVisibility(View.GONE);
        }
        selectNum=0;//全不选
        tv_right.setText(cancleOpen?"取消撤销":"批量取消");
    }

    /**
     * 全选
     */
    private void switchAllSelect(){
        // If not every row is selected all become selected, otherwise all are cleared. Example: 2
        // of 5 selected gives selectNum 5 with every bean selected, and 5 of 5 gives 0. An empty
        // list counts as all selected, so it stays at 0.
        boolean allSelect=false;//用于给出结果，是全选还是全取消
        if(selectNum!=handleList.size()){
            selectNum=handleList.size();
            allSelect=true;
        }else{
            selectNum=0;
            allSelect=false;
        }
        int size=handleList.size();
        for(int i=0;i<size;i++){
            ConcernHouseBean itemBean=handleList.get(i);
            itemBean.setSelect(allSelect);
        }
        hunQuickAdapter.notifyDataSetChanged();
    }

    /**
     * Backs the all-select bar: its toggle selects or clears every row, and its submit button
     * cancels the selected houses.
     */
    private class AllSelectFunctionListener implements MineListAllselectView.ClickFunction{

        /**
         * Set on submit and cleared 500 ms later by a Handler post, so repeated submit taps inside
         * that window are ignored.
         */
        private boolean sumbitLock;

        @Override
        public boolean onAllSelect() {
            switchAllSelect();
            // Tells the bar whether every row is now selected; for an empty list 0 equals 0, so it
            // reports true.
            return selectNum==handleList.size();
        }

        @Override
        public void onSumbit() {
            // Submits are ignored while a cancel request is pending (handleLock) or within 500 ms
            // of the previous submit.
            if(sumbitLock||handleLock) return;
            sumbitLock=true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sumbitLock=false;
                }
            },500);
            // Gathers the ids of the selected beans; with none selected no dialog is shown and
            // nothing is sent.
            final List<Integer> ids=new ArrayList<>();
            int size=handleList.size();
            for(int i=0;i<size;i++){
                ConcernHouseBean item=handleList.get(i);
                if(item.isSelect()){
                    ids.add(item.getId());
                }
            }
            if(ids.size()>0){
                String place="";
                // place names the action in the dialog title and message, which also states the
                // count, e.g. 3 selected focus rows ask about cancelling 3 items.
                if(interestType==INTEREST_TYPE_FOCUS){
                    place="关注";
                }else if(interestType==INTEREST_TYPE_COLLECT){
                    place="收藏";
                }
                DialogUtil.showPhoneEnsureDia(MyInterestHusActivity.this, "取消" + place,
                        "确认要取消已选择的" + ids.size() + "项" + place + "吗？", new DialogUtil.PhoneEnsureListener() {
                            @Override
                            public void onPositive() {
                                // The lock is taken before the request. switchCancleHandleMode
                                // then leaves batch mode and clears selections, which does not
                                // change the request because ids was captured beforehand.
                                handleLock=true;
                                switchCancleHandleMode();
                                DialogUtil.showDlg("", MyInterestHusActivity.this);
                                if(interestType==INTEREST_TYPE_FOCUS){
                                    WebServiceApi.getInstance().cancleConcernHouse(MyInterestHusActivity.this,ids);
                                }else if(interestType==INTEREST_TYPE_COLLECT){
                                    WebServiceApi.getInstance().cancleCollectHouse(MyInterestHusActivity.this,ids);
                                }
                            }
                            @Override
                            public void onNegative() {
                            }
                        });
            }
        }

    }

}
