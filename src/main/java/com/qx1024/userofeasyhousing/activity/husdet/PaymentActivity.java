/*
 * Lists the margin detail records behind an amount that must be paid up, shows that amount, and
 * hands payment off to PaySelectActivity. onCreate has to run initData before initAdapter and
 * initHeader, since both read the margin item, and initAdapter also reads the amount bean taken
 * from the Intent. initAdapter sends one detail request, and OnSuccessData puts the reply into
 * sourceList. The footer button packs the payment parameters into the Intent as JSON. The activity
 * stays registered on EventBus until onDestroy so that a PayBaseSuccessEvent can close it.
 */
package com.qx1024.userofeasyhousing.activity.husdet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.activity.pay.PaySelectActivity;
import com.qx1024.userofeasyhousing.adapter.PaymentItemQuickAdapter;
import com.qx1024.userofeasyhousing.bean.MarginDetailBean;
import com.qx1024.userofeasyhousing.bean.MyMarginItemBean;
import com.qx1024.userofeasyhousing.bean.PayBaseSuccessEvent;
import com.qx1024.userofeasyhousing.bean.UserAmountBean;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import qx1024.customeview.MyTextView;

public class PaymentActivity extends BaseActivity {


    private RecyclerView payment_cen_recy;
    private List<MarginDetailBean> sourceList = new ArrayList<>();
    private PaymentItemQuickAdapter itemQuickAdapter;
    private MyTextView payment_fot_sumbit,payment_total_dis;

    /**
     * Both are overwritten from the page data of each detail response.
     */
    private int pageNum = 1;
    private int totalPage = 1;
    private MyMarginItemBean item;
    private UserAmountBean userAmountBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this,2);
        setContentView(R.layout.activity_payment);
        initView();
        initData();
        initAdapter();
        initHeader();
        EventBus.getDefault().register(this);
    }

    private void initView() {
        initTitleBar("补缴结算");
        payment_cen_recy = (RecyclerView) findViewById(R.id.payment_cen_recy);

    }

    private void initData() {
        item = (MyMarginItemBean) getIntent().getSerializableExtra("margin");
        userAmountBean = (UserAmountBean) getIntent().getSerializableExtra("amount");

    }

    private void initAdapter() {
        payment_cen_recy.setLayoutManager(new LinearLayoutManager(this));
        itemQuickAdapter = new PaymentItemQuickAdapter(this,sourceList);
        payment_cen_recy.setAdapter(itemQuickAdapter);

        // Requests page 1 with a page size of 9999 so the records arrive in one response, keyed by
        // the amount bean's id and the margin item's id.
        WebServiceApi.getInstance().getMarginDetail(this,userAmountBean.getId(),1,9999,item.getId());
    }

    private void initHeader() {
        // Passing the parent with attachToRoot false gives the header proper layout params without
        // attaching it. The adapter then adds it as a header.
        View header = getLayoutInflater().inflate(R.layout.payment_adapter_header,(ViewGroup) payment_cen_recy.getParent(),false);
        itemQuickAdapter.addHeaderView(header);

        View footer = getLayoutInflater().inflate(R.layout.payment_adapter_footer,(ViewGroup) payment_cen_recy.getParent(),false);
        payment_fot_sumbit = footer.findViewById(R.id.payment_fot_sumbit);
        payment_total_dis = footer.findViewById(R.id.payment_total_dis);
        payment_fot_sumbit.setOnClickListener(this);
        itemQuickAdapter.addFooterView(footer);

        // Math.abs turns a negative price into a positive figure after the "-¥" prefix. For
        // example, -120.0 is passed on as "120.0" before clearDoubleDot.
        payment_total_dis.setText("-¥" + TextTagUtils.clearDoubleDot(Math.abs(item.getPrice())+""));
        payment_fot_sumbit.setText("去支付¥" + TextTagUtils.clearDoubleDot(Math.abs(item.getPrice())+""));
    }



    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        switch (tag){
            case 50:
                List<MarginDetailBean> tem = (List<MarginDetailBean>) apiResponse.data.list;
                pageNum = apiResponse.data.page.currentPage;
                totalPage = apiResponse.data.page.totalPage;
                // A first-page response replaces the list and later pages append to it. A null or
                // empty list still triggers a refresh.
                if(pageNum == 1)
                    sourceList.clear();
                if(tem != null && tem.size() > 0){
                    sourceList.addAll(tem);
                }
                itemQuickAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.payment_fot_sumbit:
                //进行支付
                TextTagUtils.lockViewEnable(payment_fot_sumbit);
                Intent intent = new Intent(this, PaySelectActivity.class);
                intent.putExtra("requestPage",getName());

                int userId = SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
                int userType = SharedPreferencesUtils.getInstance().getInt("easy_u_3_type");

                Map<String,String> par = new HashMap<>();
                // The price goes through getPayMoney as an absolute value. "type" is "50" when the
                // stored user type is 10 and "60" otherwise.
                par.put("price", TextTagUtils.getPayMoney(Math.abs(item.getPrice())) + "");
                par.put("userId", userId + "");
                par.put("type", userType == 10 ? "50" : "60");
                par.put("userType", userType + "");
                par.put("cashId", item.getId() + "");

                intent.putExtra("params",new Gson().toJson(par));
                startActivity(intent);
                break;
        }
    }

    @Subscribe
    public void getPaySuccessEvent(PayBaseSuccessEvent event){
        // Any non-null PayBaseSuccessEvent closes this screen, whichever screen posted it.
        if(event != null){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate. Without it EventBus would keep a reference to
        // the destroyed activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);

    }
}
