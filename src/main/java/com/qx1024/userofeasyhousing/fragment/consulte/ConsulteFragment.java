/*
 * Shows the consultation tab: a list of consultation titles plus tool buttons for common
 * questions, automatic Q&A and three web-based fee calculators. The screen is built lazily on
 * first visibility, not in onCreateView, and it requests the list from the server there. The reply
 * comes back through OnSuccessData and onFinishData under tag 79. Success hides the failure view
 * and appends the items to questionBeanList, which is the same list the adapter shows. A non-zero
 * result type shows the failure view, and tapping it repeats the same request.
 */
package com.qx1024.userofeasyhousing.fragment.consulte;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.consulte.AutoQAActivity;
import com.qx1024.userofeasyhousing.activity.consulte.CommonQuestionActivity;
import com.qx1024.userofeasyhousing.activity.consulte.ConsultRichDetailActivity;
import com.qx1024.userofeasyhousing.activity.tools.X5WebViewActivity;
import com.qx1024.userofeasyhousing.adapter.ConsulteQuickAdapter;
import com.qx1024.userofeasyhousing.bean.ConsulteBigTitleBean;
import com.qx1024.userofeasyhousing.constant.Urls;
import com.qx1024.userofeasyhousing.fragment.BaseFragment;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.widget.consulte.ConsulteToolFunctionView;
import com.qx1024.userofeasyhousing.widget.roalloading.RoalLoadingView;

import java.util.ArrayList;
import java.util.List;

import qx1024.customeview.MyTextView;

public class ConsulteFragment extends BaseFragment {
    private View view;

    private RecyclerView consulte_fra_recy;
    private ConsulteToolFunctionView home_header_toolfunction;
    private RoalLoadingView consulte_cen_fail;
    private ConsulteQuickAdapter consulteQuickAdapter;

    /**
     * The adapter is built on this very list instance, so items must be added to it in place, not
     * by assigning a new list, for notifyDataSetChanged to show them.
     */
    private List<ConsulteBigTitleBean> questionBeanList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_consulte, container, false);
        // The back arrow is hidden because this screen sits in a tab rather than being pushed on
        // top of another screen.
        view.findViewById(R.id.iv_back).setVisibility(View.GONE);
        return view;
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        initView();
        initData();
        initAdapter();
        WebServiceApi.getInstance().getConclu(this);
    }

    private void initView() {
        // Assigns the refreshLayout field, which is not declared in this class.
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refresh);

        consulte_fra_recy = (RecyclerView) view.findViewById(R.id.consulte_fra_recy);
        home_header_toolfunction = (ConsulteToolFunctionView) view.findViewById(R.id.home_header_toolfunction);
        consulte_cen_fail = (RoalLoadingView) view.findViewById(R.id.consulte_cen_fail);

        MyTextView titleTextView = (MyTextView) view.findViewById(R.id.tv_title);
        titleTextView.setText("咨询");
    }

    private void initData() {
        home_header_toolfunction.setToolFunctionListener(new ToolFunctionListener());
        consulte_cen_fail.setFunListener(new ResuFunListener());
    }

    private void initAdapter() {
        consulteQuickAdapter = new ConsulteQuickAdapter(questionBeanList);
        consulte_fra_recy.setLayoutManager(new LinearLayoutManager(getContext()));
        consulte_fra_recy.setAdapter(consulteQuickAdapter);
        consulteQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), ConsultRichDetailActivity.class);
                // position is used directly as an index into questionBeanList, which matches the
                // rows because the adapter was built on that list.
                intent.putExtra("consultationId", questionBeanList.get(position).getId());
                intent.putExtra("title", questionBeanList.get(position).getTitle());
                intent.putExtra("consultType", ConsultRichDetailActivity.CONSULT_TYPE_DOCM);
                startActivity(intent);
            }
        });
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        switch (tag) {
            case 79:
                // Hides any failure view left from an earlier failed attempt.
                consulte_cen_fail.setVisibility(View.GONE);
                List<ConsulteBigTitleBean> temp = apiResponse.data.list;
                // A null or empty reply leaves the current items as they are. Otherwise new items
                // are appended after any existing ones.
                if (temp != null && temp.size() > 0) {
                    questionBeanList.addAll(temp);
                }
                consulteQuickAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFinishData(Integer tag, int resultType) {
        super.onFinishData(tag, resultType);
        switch (tag) {
            case 79:
                // A result type of 0 counts as success; any other value shows the retry view with
                // its failure text.
                if (resultType != 0) {
                    consulte_cen_fail.setVisibility(View.VISIBLE);
                    consulte_cen_fail.setFailTips("咨询拉取失败，点击重试");
                }
                break;
        }
    }

    private class ToolFunctionListener implements ConsulteToolFunctionView.ToolFunctionListener {
        @Override
        public void onFunctionClick(String function) {
            Intent intent = new Intent();
            // Each known function string sets the target activity. The three calculator cases open
            // the web view with the path joined to BASE_H5URL, for example BASE_H5URL +
            // "calculator", and pass a title.
            switch (function) {
                case "question":
                    intent.setClass(getContext(), CommonQuestionActivity.class);
                    break;
                case "qa":
                    intent.setClass(getContext(), AutoQAActivity.class);
                    break;
                case "loanCount":
                    intent.setClass(getContext(), X5WebViewActivity.class);
                    intent.putExtra("url", Urls.BASE_H5URL + "calculator");
                    intent.putExtra("title", "贷款计算器");
                    break;
                case "buyFeCount":
                    intent.setClass(getContext(), X5WebViewActivity.class);
                    intent.putExtra("url", Urls.BASE_H5URL + "buyhouse");
                    intent.putExtra("title", "买房税费计算");
                    break;
                case "sellFeCount":
                    intent.setClass(getContext(), X5WebViewActivity.class);
                    intent.putExtra("url", Urls.BASE_H5URL + "sellhouse");
                    intent.putExtra("title", "卖房税费计算");
                    break;
            }
            startActivity(intent);
        }
    }

    private class ResuFunListener implements RoalLoadingView.ResuFunListener {
        @Override
        public void roalResume() {
            // Repeats the first request with the fragment as callback, so the reply is handled by
            // the same tag 79 cases.
            WebServiceApi.getInstance().getConclu(ConsulteFragment.this);
        }
    }
}
