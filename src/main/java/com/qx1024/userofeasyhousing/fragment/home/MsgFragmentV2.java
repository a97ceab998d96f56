/*
 * Shows a message screen: a four-column grid of fixed message categories placed as a header above
 * a paged list of user messages fetched through WebServiceApi. Pull-to-refresh and a
 * MsgReadRefreshEvent both request page 1, while load-more asks for the next page until totalPage
 * is reached. OnSuccessData merges each page into msgList, publishes the total count as a
 * MsgNumUpdateEvent and toggles an empty-state footer, and onFinishData ends the refresh
 * animation. Both click listeners open an activity with the tapped bean passed as an extra.
 */
package com.qx1024.userofeasyhousing.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.msg.MsgListActivity;
import com.qx1024.userofeasyhousing.activity.msg.UserMsgDetailActivity;
import com.qx1024.userofeasyhousing.adapter.MsgHeaderRecyQuickAdapterV2;
import com.qx1024.userofeasyhousing.adapter.MsgOverviewRecyAdapter;
import com.qx1024.userofeasyhousing.bean.MsgHeaderItemBean;
import com.qx1024.userofeasyhousing.bean.UserMsgBean;
import com.qx1024.userofeasyhousing.event.MsgNumUpdateEvent;
import com.qx1024.userofeasyhousing.event.MsgReadRefreshEvent;
import com.qx1024.userofeasyhousing.fragment.BaseFragment;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import qx1024.customeview.MyTextView;

/**
 * 消息
 */

public class MsgFragmentV2 extends BaseFragment {

    private View view;
    private RecyclerView msg_frag_header_recy;
    private RecyclerView msg_fra_recy;
    private MsgHeaderRecyQuickAdapterV2 headerRecyQuickAdapter;
    /**
     * Backs the header grid; the click listener reads from this same list, so it must stay in step
     * with the adapter's contents.
     */
    private List<MsgHeaderItemBean> headerItemList = new ArrayList<MsgHeaderItemBean>();

    private List<UserMsgBean> msgList = new ArrayList<>();
    private MsgOverviewRecyAdapter recyclerAdapter;

    /**
     * Paging state copied from the last successful response; pageNum starts at 1, so a load-more
     * before any reply compares 1 against 1 and stops.
     */
    private int pageNum = 1;
    private int totalPage = 1;
    private int totalNum = 0;
    private View footer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_msg_v2, container, false);
        // Order matters: initView finds msg_fra_recy, initAdapter creates recyclerAdapter, and
        // initHeader then attaches views to that adapter, so swapping the last two would reach a
        // null adapter.
        initView();
        initData();
        initAdapter();
        initHeader();
        setupTrickRefresh();
        // The check keeps a recreated view from registering the same fragment twice, which
        // EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    private void initView() {
        view.findViewById(R.id.iv_back).setVisibility(View.GONE);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refresh);
        MyTextView tv_title = (MyTextView) view.findViewById(R.id.tv_title);
        tv_title.setText("消息");

        msg_fra_recy = (RecyclerView) view.findViewById(R.id.msg_fra_recy);
    }

    private void initData() {

    }

    @Override
    public void onTrRefresh() {
        super.onTrRefresh();
        // Refresh always restarts at page 1; the reply then clears msgList before adding rows.
        WebServiceApi.getInstance().getUserMsgOverview(this, 1);
    }

    @Override
    public void onTrLoadMore() {
        super.onTrLoadMore();
        // No further pages exist, so the pull is ended at once without a request. For example,
        // pageNum 3 with totalPage 3 stops here, while pageNum 2 with totalPage 3 requests page 3.
        if (pageNum >= totalPage) {
            refreshLayout.finishPoping();
            return;
        }
        WebServiceApi.getInstance().getUserMsgOverview(this, (pageNum + 1));
    }

    private void initAdapter() {

        //设置适配器
        msg_fra_recy.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerAdapter = new MsgOverviewRecyAdapter(msgList);
        msg_fra_recy.setAdapter(recyclerAdapter);
        recyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), UserMsgDetailActivity.class);
                // The tapped UserMsgBean is passed whole, so it has to be a type that putExtra
                // accepts.
                intent.putExtra("userMsg", msgList.get(position));
                startActivity(intent);
            }
        });
    }

    private void initHeader() {
        View header = getLayoutInflater().inflate(R.layout.msg_frag_headerv2_layout, (ViewGroup) msg_fra_recy.getParent(), false);
        msg_frag_header_recy = (RecyclerView) header.findViewById(R.id.msg_frag_header_recy);

        //模拟测试数据
        headerItemList.clear();
        headerItemList.add(new MsgHeaderItemBean(R.drawable.msg_frag_item_time, "即时消息", 100));
        headerItemList.add(new MsgHeaderItemBean(R.drawable.msg_frag_item_consu, "交易提醒", 90));
        headerItemList.add(new MsgHeaderItemBean(R.drawable.msg_frag_item_bussise, "事务预约", 80));
        headerItemList.add(new MsgHeaderItemBean(R.drawable.msg_frag_item_price, "竞价变更", 50));
        headerItemList.add(new MsgHeaderItemBean(R.drawable.msg_frag_item_handle, "操作指导", 40));
        headerItemList.add(new MsgHeaderItemBean(R.drawable.msg_frag_item_deal, "成交通告", 20));
        headerItemList.add(new MsgHeaderItemBean(R.drawable.msg_frag_item_system, "系统消息", 10));
        headerRecyQuickAdapter = new MsgHeaderRecyQuickAdapterV2(headerItemList);
        headerRecyQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), MsgListActivity.class);
                intent.putExtra("item", headerItemList.get(position));
                startActivity(intent);
            }
        });
        headerRecyQuickAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                return 1;
            }
        });
        // With a span size of 1 per item and four spans, the seven categories fill one row of four
        // and one row of three.
        msg_frag_header_recy.setLayoutManager(new GridLayoutManager(getContext(), 4));
        msg_frag_header_recy.setAdapter(headerRecyQuickAdapter);

        // The grid lives inside the list's header, so it scrolls together with the messages.
        recyclerAdapter.addHeaderView(header);

        footer = getLayoutInflater().inflate(R.layout.user_msg_footer, (ViewGroup) msg_fra_recy.getParent(), false);
        // Stays hidden until a response leaves msgList empty.
        footer.setVisibility(View.GONE);
        recyclerAdapter.addHeaderView(footer);
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        switch (tag) {
            // Only responses tagged 62 are handled here; other tags reach the base class alone.
            case 62:
                List<UserMsgBean> temp = apiResponse.data.list;
                pageNum = apiResponse.data.page.currentPage;
                totalPage = apiResponse.data.page.totalPage;
                totalNum = apiResponse.data.page.totalNum;
                //发送eventbus
                EventBus.getDefault().post(new MsgNumUpdateEvent(totalNum));

                // Page 1 replaces the list and later pages append; a null or empty page adds
                // nothing but still updates the paging state.
                if (pageNum == 1) {
                    msgList.clear();
                }
                if (temp != null && temp.size() > 0) {
                    msgList.addAll(temp);
                }
                // The footer shows only when no messages remain after merging, for example a first
                // page with no rows.
                if (msgList != null && msgList.size()>0){
                    footer.setVisibility(View.GONE);
                }else {
                    footer.setVisibility(View.VISIBLE);
                }
                recyclerAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFinishData(Integer tag, int resultType) {
        super.onFinishData(tag, resultType);
        switch (tag) {
            case 62:
                // Stops the refresh or load-more animation once a tag 62 request finishes.
                refreshLayout.finishPoping();
                break;
        }
    }

    @Subscribe
    public void getMsgReadRefresh(MsgReadRefreshEvent event) {
        if (event != null) {
            // Reloads from page 1 so counts and rows reflect messages that were read elsewhere.
            WebServiceApi.getInstance().getUserMsgOverview(this, 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView so events stop reaching a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

}
