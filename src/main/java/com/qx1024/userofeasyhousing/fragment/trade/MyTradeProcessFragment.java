/*
 * Shows the progress steps of one deal as a list, with a detail panel below it for a single
 * selected step. onCreateView binds the views and reads houseId, dealNo and page from the
 * arguments. It then loads the cached task configuration and builds the adapter over the shared
 * handleList. When a refresh runs, onTrRefresh requests the selling progress. A response with tag
 * 53 refills handleList from one of two server lists and opens the first step whose status is 30
 * in the panel. Tapping a different row shows that row instead, and onFinishData stops the refresh
 * animation.
 */
package com.qx1024.userofeasyhousing.fragment.trade;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.adapter.TradeProcessQuickAdapter;
import com.qx1024.userofeasyhousing.bean.HusingProgressBean;
import com.qx1024.userofeasyhousing.bean.TaskConfigBean;
import com.qx1024.userofeasyhousing.fragment.BaseFragment;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dateutils.ACache;
import com.qx1024.userofeasyhousing.util.jsonprint.JSONPrinter;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import qx1024.customeview.MyTextView;

/**
 * 自己成交的流程fragment
 */

public class MyTradeProcessFragment extends BaseFragment {

    private View view;

    private RecyclerView process_fra_recy;
    private LinearLayout progress_bot_content;

    private MyTextView process_bot_name,process_bot_starttime,process_bot_days,process_bot_endtime;

    /**
     * page is passed to the adapter and, together with a stored user type, decides which server
     * list fills the screen.
     */
    private int houseId,page;
    private String dealNo;

    /**
     * The adapter is given this same list instance, so it is cleared and refilled in place and
     * never reassigned.
     */
    private List<HusingProgressBean> handleList = new ArrayList<>();
    /**
     * Index of the row shown in the panel, or -1 for none. It starts at 0, so tapping row 0 before
     * any response does nothing.
     */
    private int showPosition;
    private List<TaskConfigBean> taskConfigBeans = new ArrayList<>();

    private TradeProcessQuickAdapter recyclerAdapter;

    private ACache aCache;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_trade_process,container,false);
        initView();
        // These steps must stay in this order: initBundle and initData must run before
        // initAdapter, because page and taskConfigBeans are handed to the adapter constructor.
        initBundle();
        initData();
        initAdapter();
        setupTrickRefresh(false);
        return view;
    }

    private void initView(){
        process_fra_recy = view.findViewById(R.id.process_fra_recy);
        refreshLayout = view.findViewById(R.id.refresh);
        process_bot_name = view.findViewById(R.id.process_bot_name);
        process_bot_starttime = view.findViewById(R.id.process_bot_starttime);
        process_bot_days = view.findViewById(R.id.process_bot_days);
        process_bot_endtime = view.findViewById(R.id.process_bot_endtime);
        progress_bot_content = view.findViewById(R.id.progress_bot_content);

        // The panel stays hidden until showProcess first fills it.
        progress_bot_content.setVisibility(View.GONE);
    }

    private void initBundle(){
        Bundle bundle = getArguments();
        if(bundle != null){
            houseId = bundle.getInt("houseId");
            dealNo = bundle.getString("dealNo");
            page = bundle.getInt("page");
        }
    }

    private void initData(){
        aCache = ACache.get(getContext());
        // This replaces the empty list created at the field with whatever object is cached under
        // this key.
        taskConfigBeans = (List<TaskConfigBean>) aCache.getAsObject("citytaskcofiglist");
    }

    @Override
    public void onTrRefresh() {
        super.onTrRefresh();
        WebServiceApi.getInstance().getSellingProgress(this,houseId,dealNo);
    }

    private void initAdapter(){
        recyclerAdapter = new TradeProcessQuickAdapter(getContext(),handleList,page);
        recyclerAdapter.setTaskConfig(taskConfigBeans);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        process_fra_recy.setLayoutManager(layoutManager);
        process_fra_recy.setAdapter(recyclerAdapter);

        recyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the row that is already shown is ignored, so the panel is not redrawn.
                if(position != showPosition){
                    showProcess(handleList.get(position));
                    showPosition = position;
                }
            }
        });
    }

    @Override
    public void OnSuccessData(APIResponse response, Integer tag) {
        super.OnSuccessData(response, tag);
        switch (tag){
            case 53:
                JSONPrinter.getInstance().print(response);
                List<HusingProgressBean> tempList = new ArrayList<>();
                int type = SharedPreferencesUtils.getInstance().getInt("easy_u_3_type");
                // && binds tighter than ||, so this reads (page 0 and type 20) or (page 1 and type
                // 10). For example, page 1 with type 20 falls to myAnaphasisList.
                if(page == 0 && type == 20 || page == 1 && type == 10){
                    tempList = response.data.otherAnaphasisList;
                }else{
                    tempList = response.data.myAnaphasisList;
                }
                // A null or empty server list leaves handleList empty rather than keeping stale
                // rows.
                handleList.clear();
                if(tempList != null && tempList.size() > 0){
                    handleList.addAll(tempList);
                }
                recyclerAdapter.notifyDataSetChanged();
                //根据锁定状态等于30的，要默认展示下
                int size = handleList.size();
                // For example, statuses [10, 30, 30] give showPosition 1. With no status 30 it
                // stays -1, so a tap on any row will then open that row.
                showPosition = -1;
                for(int i=0;i<size;i++){
                    HusingProgressBean progressBean = handleList.get(i);
                    if(progressBean.getStatus() == 30){
                        showPosition = i;
                        break;
                    }
                }
                // If no step has status 30, the panel keeps whatever it showed before, including
                // staying hidden.
                if(showPosition != -1){
                    showProcess(handleList.get(showPosition));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 输出流程信息
     * @param progressBean
     */
    private void showProcess(HusingProgressBean progressBean){
        if(progress_bot_content.getVisibility() == View.GONE){
            progress_bot_content.setVisibility(View.VISIBLE);
        }
        //名称，延期天数，开始时间，结束时间
        process_bot_name.setText(recyclerAdapter.getTaskName(progressBean.getNumber()));
        process_bot_days.setText(progressBean.getPostponeDay() + "个工作日");
        String start = progressBean.getStartTime();
        // A null or empty time becomes "", so the text view is cleared instead of being given
        // null.
        start = TextUtils.isEmpty(start) ? "" : start;
        process_bot_starttime.setText(start);
        String end = progressBean.getPlanEndTime();
        end = TextUtils.isEmpty(end) ? "" : end;
        process_bot_endtime.setText(end);
    }

    @Override
    public void onFinishData(Integer tag, int resultType) {
        super.onFinishData(tag, resultType);
        // The refresh indicator is closed here because the callback calls onFinishData after every
        // outcome, whether success, error or failure.
        refreshLayout.finishPoping();
    }
}
