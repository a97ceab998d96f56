/*
 * Shows a paged list of user messages of one type, taken from the MsgHeaderItemBean in the "item"
 * extra, whose title names the screen and its empty message. onTrRefresh asks for page 1, and
 * onTrLoadMore asks for the next page until the server's totalPage is reached. Tag 63 replies
 * update the paging counters. They then replace the list (page 1) or append to it (later pages)
 * and switch between the list and the empty view. onFinishData ends the refresh or load state
 * either way. Tapping a row opens UserMsgDetailActivity with that message.
 */
package com.qx1024.userofeasyhousing.activity.msg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.adapter.MsgOverviewRecyAdapter;
import com.qx1024.userofeasyhousing.bean.MsgHeaderItemBean;
import com.qx1024.userofeasyhousing.bean.UserMsgBean;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.widget.mine.MineListEmptyView;

import java.util.ArrayList;
import java.util.List;

public class MsgListActivity extends BaseActivity {

    private RecyclerView msg_list_recy;
    /**
     * The adapter is built on this same list instance. It is changed in place and followed by
     * notifyDataSetChanged, so it must never be reassigned.
     */
    private List<UserMsgBean> msgList = new ArrayList<>();
    private MsgOverviewRecyAdapter recyclerAdapter;
    /**
     * pageNum and totalPage both start at 1, so a load-more before any reply stops at once. Both
     * are replaced from each tag 63 reply.
     */
    private int pageNum = 1;
    private int totalPage = 1;
    private MineListEmptyView msg_list_empty;
    private MsgHeaderItemBean itemBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, 0);
        setContentView(R.layout.activity_msg_list);
        initView();
        initAdapter();
        initData();
        // The refresh callbacks read itemBean, so initData has to run before refreshing is set up.
        setupTrickRefresh();
    }

    private void initView() {
        msg_list_recy = (RecyclerView) findViewById(R.id.msg_list_recy);
        msg_list_empty = (MineListEmptyView) findViewById(R.id.msg_list_empty);
    }

    private void initAdapter() {
        msg_list_recy.setLayoutManager(new LinearLayoutManager(this));
        recyclerAdapter = new MsgOverviewRecyAdapter(msgList);
        recyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(MsgListActivity.this, UserMsgDetailActivity.class);
                // The position indexes msgList directly, which works because the adapter displays
                // that exact list.
                intent.putExtra("userMsg", msgList.get(position));
                startActivity(intent);
            }
        });
        msg_list_recy.setAdapter(recyclerAdapter);
    }

    private void initData() {
        // The extra is required: if it is null, getTitle throws during onCreate.
        itemBean = (MsgHeaderItemBean) getIntent().getSerializableExtra("item");
        String title = itemBean.getTitle();
        initEmptyContent(title);
        initTitleBar(title);
    }

    private void initEmptyContent(String title) {
        // A title "T" produces the empty text "您暂时未有T".
        msg_list_empty.setEmptyContent("您暂时未有" + title);
    }

    @Override
    public void onTrRefresh() {
        super.onTrRefresh();
        WebServiceApi.getInstance().getTypeMsgList(this, itemBean.getType(), 1);
    }

    @Override
    public void onTrLoadMore() {
        super.onTrLoadMore();
        // For example, pageNum 3 with totalPage 3 requests nothing and only closes the loading
        // indicator.
        if (pageNum >= totalPage) {
            refreshLayout.finishPoping();
            return;
        }
        // pageNum is not advanced here. It moves only when the reply reports its currentPage, so a
        // failed request can be retried for the same page.
        WebServiceApi.getInstance().getTypeMsgList(this, itemBean.getType(), pageNum + 1);
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        switch (tag) {
            case 63:
                List<UserMsgBean> temp = apiResponse.data.list;
                pageNum = apiResponse.data.page.currentPage;
                totalPage = apiResponse.data.page.totalPage;
                // Page 1 means a refresh, so old rows are dropped first. For example, a reply with
                // currentPage 2 and 10 items grows a 20-row list to 30.
                if (pageNum == 1) {
                    msgList.clear();
                }
                if (temp != null && temp.size() > 0) {
                    msgList.addAll(temp);
                }
                // msgList is never null, so the visibility choice depends only on whether any rows
                // are loaded.
                if(msgList!=null && msgList.size()>0){
                    msg_list_recy.setVisibility(View.VISIBLE);
                    msg_list_empty.setVisibility(View.GONE);
                }else{
                    msg_list_empty.setVisibility(View.VISIBLE);
                    msg_list_recy.setVisibility(View.GONE);
                }
                recyclerAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFinishData(Integer tag, int resultType) {
        super.onFinishData(tag, resultType);
        switch (tag) {
            case 63:
                // Runs after both refresh and load-more requests, whether they succeed or fail, so
                // the indicator never stays stuck.
                refreshLayout.finishPoping();
                break;
        }
    }
}
