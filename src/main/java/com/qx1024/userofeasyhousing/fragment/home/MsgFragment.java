package com.qx1024.userofeasyhousing.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.msg.MsgListActivity;
import com.qx1024.userofeasyhousing.adapter.MsgFragQuickAdapter;
import com.qx1024.userofeasyhousing.adapter.MsgHeaderRecyQuickAdapter;
import com.qx1024.userofeasyhousing.bean.UserBean;
import com.qx1024.userofeasyhousing.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import qx1024.customeview.MyTextView;

/**
 * 消息
 */

public class MsgFragment extends BaseFragment {

    private View view;
    private LinearLayout msg_frag_header_menu;
    private ImageView msg_frag_header_arr;
    private RecyclerView msg_frag_header_recy;
    private RecyclerView msg_fra_recy;
    private MsgFragQuickAdapter recyclerAdapter;
    private List<UserBean> unReadList = new ArrayList<>();
    private List<UserBean> readedList = new ArrayList<>();
    private boolean isListExpand = true;
    private MsgHeaderRecyQuickAdapter headerRecyQuickAdapter;
    private MyTextView msg_frag_header_tips;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_msg, container, false);

        // initView must run before initAdapter, which uses msg_fra_recy, and initAdapter before
        // initHeader, which adds the header to recyclerAdapter.
        initView();
        initData();
        initAdapter();
        initHeader();
        return view;
    }

    private void initView() {
        view.findViewById(R.id.iv_back).setVisibility(View.GONE);
        MyTextView tv_title = (MyTextView) view.findViewById(R.id.tv_title);
        tv_title.setText("消息");

        msg_fra_recy = (RecyclerView) view.findViewById(R.id.msg_fra_recy);
    }

    private void initData() {

    }

    @Override
    public void onTrRefresh() {
        super.onTrRefresh();
        // Nothing is loaded here, so the pull gesture is ended at once.
        refreshLayout.finishPoping();
    }

    @Override
    public void onTrLoadMore() {
        super.onTrLoadMore();
        refreshLayout.finishPoping();
    }

    private void initAdapter() {
        //铺设数据
        readedList.add(new UserBean());
        readedList.add(new UserBean());
        readedList.add(new UserBean());
        readedList.add(new UserBean());
        readedList.add(new UserBean());
        readedList.add(new UserBean());
        //设置适配器
        msg_fra_recy.setLayoutManager(new LinearLayoutManager(getContext()));
        // Six placeholder rows, one for each title case 0 to 5 in getTitle.
        recyclerAdapter = new MsgFragQuickAdapter(readedList);
        msg_fra_recy.setAdapter(recyclerAdapter);
        recyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), MsgListActivity.class);
                // The title depends only on the clicked position, not on the row's UserBean.
                intent.putExtra("title", getTitle(position));
                startActivity(intent);
            }
        });
    }

    private String getTitle(int position) {
        String title;
        switch (position) {
            case 0:
                title = "即时消息";
                break;
            case 1:
                title = "交易提醒";
                break;
            case 2:
                title = "事务预约";
                break;
            case 3:
                title = "竞价变更";
                break;
            case 4:
                title = "操作指导";
                break;
            case 5:
                title = "成交通告";
                break;
            // Any position past 5 falls back to the first title.
            default:
                title = "即时消息";

        }
        return title;
    }

    private void initHeader() {
        // The header is inflated against the list's parent only for layout params; the adapter
        // attaches it.
        View header = getLayoutInflater().inflate(R.layout.msg_frag_header_layout, (ViewGroup) msg_fra_recy.getParent(), false);
        msg_frag_header_recy = (RecyclerView) header.findViewById(R.id.msg_frag_header_recy);
        msg_frag_header_menu = (LinearLayout) header.findViewById(R.id.msg_frag_header_menu);
        msg_frag_header_arr = (ImageView) header.findViewById(R.id.msg_frag_header_arr);
        msg_frag_header_tips = (MyTextView) header.findViewById(R.id.msg_frag_header_tips);

        //模拟测试数据
        unReadList.add(new UserBean());
        unReadList.add(new UserBean());

        headerRecyQuickAdapter = new MsgHeaderRecyQuickAdapter(unReadList);
        msg_frag_header_recy.setLayoutManager(new LinearLayoutManager(getContext()));
        msg_frag_header_recy.setAdapter(headerRecyQuickAdapter);
        // The header state is set before the header is shown; isListExpand starts true, so a
        // non-empty list shows expanded.
        handNoUnreadMsg();
        recyclerAdapter.addHeaderView(header);
        msg_frag_header_menu.setOnClickListener(this);
    }

    private void handNoUnreadMsg() {
        // With no unread items the tip is shown, but msg_frag_header_recy keeps its current
        // visibility.
        if (unReadList == null || unReadList.size() == 0) {
            msg_frag_header_arr.setImageResource(R.drawable.scan_hus_arr_top);
            msg_frag_header_tips.setVisibility(View.VISIBLE);
            return;
        }
        msg_frag_header_tips.setVisibility(View.GONE);
        // Collapsed hides the unread list and swaps the arrow; expanded shows it with the top
        // arrow.
        if (!isListExpand) {
            msg_frag_header_recy.setVisibility(View.GONE);
            msg_frag_header_arr.setImageResource(R.drawable.home_top_menu_arrg);
            return;
        }
        msg_frag_header_recy.setVisibility(View.VISIBLE);
        msg_frag_header_arr.setImageResource(R.drawable.scan_hus_arr_top);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.msg_frag_header_menu:
                // Toggling only works while unread items exist; with an empty list isListExpand
                // stays unchanged.
                if (unReadList.size() > 0) {
                    isListExpand = !isListExpand;
                    handNoUnreadMsg();
                }
                break;
        }
    }
}
