/*
 * Shows a bottom sheet listing the houses of one map community, loaded page by page from
 * WebServiceApi with this view as the response listener. callUp records the community, reloads
 * page 1 only when the id changed, and collapses the sheet. Tapping the title toggles between
 * collapsed and expanded, and callDown or an item tap hides the sheet. The sheet state decides
 * where the RecyclerView lives: expanded moves it into a TwinklingRefreshLayout for
 * pull-to-refresh and load-more, and collapsed moves it back into a plain container. houseList is
 * shared with the adapter, so responses change it in place and then notify the adapter.
 */
package com.qx1024.userofeasyhousing.widget.bot;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.adapter.HomeLinkQuickAdapter;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.MapMarkerScopeBean;
import com.qx1024.userofeasyhousing.http.APICallback;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;
import com.qx1024.userofeasyhousing.widget.mine.MineListEmptyView;
import com.qx1024.userofeasyhousing.widget.roalloading.RoalLoadingView;

import java.util.ArrayList;
import java.util.List;

import qx1024.customeview.MyTextView;

public class MapHuslBotSheetView extends RelativeLayout implements View.OnClickListener, APICallback.OnResposeListener{
    private RecyclerView map_sheet_recycler;
    private MyTextView map_sheet_title;
    private MyTextView map_sheet_num;
    private MyTextView map_sheet_deal;
    private MineListEmptyView map_sheet_empty;
    private RoalLoadingView map_sheet_roal;

    private LinearLayout map_hus_title_ll;
    private ImageView map_hus_push_img;
    private HomeLinkQuickAdapter homeQuickAdapter;
    private List<HouseBean> houseList=new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    private Context mContext;
    private LinearLayout club_sel_view_cotent;
    //动画是否正在运行
    private boolean animRunning=false;
    public BottomSheetBehavior behavior;
    /**
     * pageNum and totalPage come from the last response's page info; onLoadMore compares them to
     * decide whether another page exists.
     */
    private int pageNum=1;
    private int totalPage=1;
    private MapMarkerScopeBean scopeBean;
    private FunctionListener functionListener;
    private TwinklingRefreshLayout refreshLayout;
    private RelativeLayout map_bot_recy_re;
    private int screenHeight;
    /**
     * Id of the community last passed to callUp. It starts at 0, and callUp skips the reload when
     * the new id matches it.
     */
    private int lastCommunitId;

    public MapHuslBotSheetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.map_hus_botsheet_view, this, true);
        mContext=context;
        map_sheet_recycler=(RecyclerView)findViewById(R.id.map_sheet_recycler);
        map_sheet_title=(MyTextView)findViewById(R.id.map_sheet_title);
        map_sheet_num=(MyTextView)findViewById(R.id.map_sheet_num);
        map_sheet_deal=(MyTextView)findViewById(R.id.map_sheet_deal);
        map_sheet_empty=(MineListEmptyView)findViewById(R.id.map_sheet_empty);
        map_bot_recy_re=(RelativeLayout)findViewById(R.id.map_bot_recy_re);
        map_sheet_roal=(RoalLoadingView)findViewById(R.id.map_sheet_roal);
        map_hus_title_ll=(LinearLayout)findViewById(R.id.map_hus_title_ll);
        map_hus_push_img=(ImageView)findViewById(R.id.map_hus_push_img);

        map_hus_title_ll.setOnClickListener(this);
        screenHeight=DisplayUtil.getHeight(mContext);
        setupTrickRefresh();
        // init must run before initBotsheet because it looks up club_sel_view_cotent, which
        // BottomSheetBehavior.from needs.
        init();
        initAnim();
        //获取自定义属性
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.train_hozi_title);
        // No attribute is read; the array is only recycled.
        if(array!=null){
            array.recycle();
        }
        initBotsheet();
    }

    /**
     * Sets up the refresh header and listener, then disables refresh with the list in the plain
     * container, which matches the collapsed sheet.
     */
    public void setupTrickRefresh(){
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        ProgressLayout headerView = new ProgressLayout(mContext);
        headerView.setColorSchemeResources(R.color.easy_orange);
        refreshLayout.setHorizontalScrollBarEnabled(true);
        refreshLayout.setHorizontalFadingEdgeEnabled(true);
        refreshLayout.setDrawingCacheBackgroundColor(Color.BLUE);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setOnRefreshAdapter(new Refresh());
        setLoadingEnable(false);
    }


    /**
     * Moves the RecyclerView between parents. Disabled puts it in map_bot_recy_re and hides the
     * refresh layout; enabled puts it inside the refresh layout and installs the header and
     * listener again. A view can have only one parent, so it is detached first, and finishPoping
     * ends any refresh animation before the layout is hidden.
     */
    private void setLoadingEnable(boolean isEnable) {
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(isEnable);
            refreshLayout.setEnableLoadmore(isEnable);
            if(isEnable==false){
                removeRecyclerParentAttch();
                refreshLayout.finishPoping();
                refreshLayout.setVisibility(GONE);
                map_bot_recy_re.addView(map_sheet_recycler);
            }else{
                removeRecyclerParentAttch();
                refreshLayout.addView(map_sheet_recycler);
                refreshLayout.setVisibility(VISIBLE);
                resetRefreshStatue();
            }
        }
    }

    /**
     * The cast needs whichever parent holds the list to be a RelativeLayout. A list with no parent
     * is left alone.
     */
    private void removeRecyclerParentAttch(){
        if(map_sheet_recycler.getParent()!=null){
            ((RelativeLayout)map_sheet_recycler.getParent()).removeView(map_sheet_recycler);
        }
    }

    /**
     * Installs a new header and a new Refresh listener each time the list enters the refresh
     * layout.
     */
    private void resetRefreshStatue(){
        ProgressLayout headerView = new ProgressLayout(mContext);
        headerView.setColorSchemeResources(R.color.easy_orange);
        refreshLayout.setHorizontalScrollBarEnabled(true);
        refreshLayout.setHorizontalFadingEdgeEnabled(true);
        refreshLayout.setDrawingCacheBackgroundColor(Color.BLUE);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setOnRefreshAdapter(new Refresh());
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        // Each response carries one page of houses, the paging info and two counts for the header:
        // houses on sale and houses already sold.
        List<HouseBean> temp=apiResponse.data.list;
        pageNum=apiResponse.data.page.currentPage;
        totalPage=apiResponse.data.page.totalPage;
        map_sheet_num.setText("在售房源"+apiResponse.data.pushNum+"套");
        map_sheet_deal.setText("已成交房源"+apiResponse.data.notPushNum+"套");
        List<HouseBean> reHouseList=new ArrayList<>();
        if(apiResponse.data.reHouseList!=null){
            reHouseList=apiResponse.data.reHouseList.getList();
        }
        // Page 1 replaces the list: it is cleared and reHouseList goes first, so later pages only
        // append. For example, page 1 with 2 re-houses and 10 houses gives 12 rows, and then page
        // 2 with 10 houses gives 22.
        if(pageNum==1){
            houseList.clear();
            if(reHouseList!=null&&reHouseList.size()>0){
                houseList.addAll(reHouseList);
            }
        }
        if(temp!=null&&temp.size()>0){
            houseList.addAll(temp);
        }
        // The empty view and the list are never shown together; a page 1 with no rows shows the
        // empty view.
        if(houseList.size()>0){
            map_sheet_empty.setVisibility(GONE);
            map_sheet_recycler.setVisibility(VISIBLE);
        }else{
            map_sheet_recycler.setVisibility(GONE);
            map_sheet_empty.setVisibility(VISIBLE);
        }
        homeQuickAdapter.notifyDataSetChanged();
    }

    @Override
    public void OnErrorData(String msg, int statue, Integer tag) {

    }

    @Override
    public void OnFailureData(String error, Integer tag) {

    }

    /**
     * Stops the refresh or load-more animation and hides the spinner shown for a first load.
     */
    @Override
    public void onFinishData(Integer tag, int resultType) {
        if(refreshLayout!=null){
            refreshLayout.finishPoping();
        }
        map_sheet_roal.setVisibility(GONE);
        // A nonzero resultType shows the empty view when no rows are loaded.
        if(resultType!=0&&houseList.isEmpty()){
            map_sheet_empty.setVisibility(VISIBLE);
        }
    }

    private void init(){
        // The adapter holds this same houseList instance, so changes to it followed by
        // notifyDataSetChanged update the rows.
        homeQuickAdapter=new HomeLinkQuickAdapter(houseList);
        homeQuickAdapter.setAbleTopShow(true);
        linearLayoutManager=new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        map_sheet_recycler.setLayoutManager(linearLayoutManager);
        map_sheet_recycler.setAdapter(homeQuickAdapter);
        club_sel_view_cotent=(LinearLayout) findViewById(R.id.club_sel_view_cotent);
        homeQuickAdapter.setFunctionListener(new HomeLinkQuickAdapter.FunctionListener() {
            @Override
            public void competeBuy(int postion) {
                // Positions index into houseList; the sheet hides after the house is passed on,
                // even when no listener is set.
                if(functionListener!=null){
                    functionListener.competeBuy(houseList.get(postion));
                }
                MapHuslBotSheetView.this.callDown();
            }

            @Override
            public void itemClick(int position) {
                if(functionListener!=null){
                    functionListener.itemClick(houseList.get(position));
                }
                MapHuslBotSheetView.this.callDown();
            }
        });
    }

    private void initAnim(){
    }

    /**
     * Reloads only for a new community id, so reopening the same community keeps its loaded rows
     * and paging. The collapse is posted, which defers it until after this call and the visibility
     * change have been handled.
     */
    public void callUp(MapMarkerScopeBean scopeBean){
        this.scopeBean=scopeBean;
        if(scopeBean.getId()!=lastCommunitId){
            houseList.clear();
            homeQuickAdapter.notifyDataSetChanged();
            map_sheet_roal.setVisibility(VISIBLE);
            map_sheet_empty.setVisibility(GONE);
            WebServiceApi.getInstance().getHouseInCommunity(MapHuslBotSheetView.this,1,scopeBean.getId());
            map_sheet_title.setText(scopeBean.getTitle());
        }
        setVisibility(VISIBLE);
        post(new Runnable() {
            @Override
            public void run() {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
        // Stored last, so the comparison above uses the previous community's id.
        lastCommunitId=scopeBean.getId();
    }

    /**
     * Ignored while a sheet change started by this class is still in progress. The behavior is
     * attached again first because the expanded state removes it from the layout params. Hiding
     * then reaches STATE_HIDDEN, which calls dismiss and sets this view GONE.
     */
    public void callDown(){
        if (!animRunning) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) club_sel_view_cotent.getLayoutParams();
            if (layoutParams.getBehavior() == null) {
                layoutParams.setBehavior(behavior);
                club_sel_view_cotent.setLayoutParams(layoutParams);
            }
            animRunning = true;
            behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    /**
     * EXPANDED switches the arrow icon, takes the behavior out of the layout params and moves the
     * list into the refresh layout. COLLAPSED restores the icon, attaches the behavior again and
     * moves the list back. HIDDEN notifies the listener and hides this view.
     */
    private void initBotsheet(){
        behavior = BottomSheetBehavior.from(club_sel_view_cotent);
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if(newState==BottomSheetBehavior.STATE_HIDDEN){
                    if(functionListener!=null) functionListener.dismiss();
                    setVisibility(GONE);
                }else if(newState==BottomSheetBehavior.STATE_EXPANDED){
                    map_hus_push_img.setImageResource(R.drawable.map_sheet_down_icon);
                    club_sel_view_cotent.setEnabled(false);
                    CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) club_sel_view_cotent.getLayoutParams();
                    // With no behavior in its layout params the CoordinatorLayout stops passing
                    // touches to the sheet behavior, leaving drags to the list and refresh layout.
                    layoutParams.setBehavior(null);
                    setLoadingEnable(true);
                }else if(newState==BottomSheetBehavior.STATE_COLLAPSED){
                    map_hus_push_img.setImageResource(R.drawable.map_botsheet_pull_icon);
                    CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) club_sel_view_cotent.getLayoutParams();
                    if (layoutParams.getBehavior() == null) {
                        layoutParams.setBehavior(behavior);
                        club_sel_view_cotent.setLayoutParams(layoutParams);
                    }
                    setLoadingEnable(false);
                }
                // Any settled state, meaning neither dragging nor settling, ends the guard set by
                // callDown and onClick.
                if(newState!=BottomSheetBehavior.STATE_DRAGGING&&newState!=BottomSheetBehavior.STATE_SETTLING){
                    animRunning=false;
                }
            }
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int usW=r-l;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.map_hus_title_ll:
                // Taps toggle between expanded and collapsed, and other states such as hidden or
                // mid-drag do nothing. The behavior is attached again first, since the expanded
                // state removed it. animRunning stops a second tap from acting before the first
                // change settles.
                if(behavior.getState()==BottomSheetBehavior.STATE_EXPANDED){
                    CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) club_sel_view_cotent.getLayoutParams();
                    if (layoutParams.getBehavior() == null) {
                        layoutParams.setBehavior(behavior);
                        club_sel_view_cotent.setLayoutParams(layoutParams);
                    }
                    if(animRunning==false){
                        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        animRunning=true;
                    }
                }else if(behavior.getState()==BottomSheetBehavior.STATE_COLLAPSED){
                    CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) club_sel_view_cotent.getLayoutParams();
                    if (layoutParams.getBehavior() == null) {
                        layoutParams.setBehavior(behavior);
                        club_sel_view_cotent.setLayoutParams(layoutParams);
                    }
                    if(animRunning==false){
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        animRunning=true;
                    }
                }
                break;
        }
    }

    public void setFunctionListener(FunctionListener functionListener) {
        this.functionListener = functionListener;
    }

    /**
     * dismiss fires when the sheet reaches hidden, and competeBuy and itemClick receive the house
     * on the tapped row.
     */
    public interface FunctionListener{
        void dismiss();
        void competeBuy(HouseBean house);
        void itemClick(HouseBean house);
    }

    /**
     * Pull-to-refresh and load-more handlers, active only while the list sits in the refresh
     * layout.
     */
    private class Refresh extends RefreshListenerAdapter {
        @Override
        public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            // Reloads page 1 of the current community, which clears and rebuilds the list in
            // OnSuccessData.
            WebServiceApi.getInstance().getHouseInCommunity(MapHuslBotSheetView.this,1,scopeBean.getId());
        }

        @Override
        public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            // Stops when the last page loaded is already totalPage. For example, page 2 of 3
            // requests page 3, and once page 3 arrives the next load-more only ends the animation.
            if(pageNum>=totalPage){
                refreshLayout.finishPoping();
                return;
            }
            WebServiceApi.getInstance().getHouseInCommunity(MapHuslBotSheetView.this,pageNum+1,scopeBean.getId());
        }
    }
}
