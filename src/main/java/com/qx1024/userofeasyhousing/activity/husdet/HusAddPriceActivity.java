/*
 * Lets a seller enter an asking total price and a cash requirement for a house handed over in the
 * launching Intent, then submits them with WebServiceApi.addSellPrice. onCreate binds the views
 * and their listeners first. It then reads the Intent extras and fills the read-only house rows,
 * and that order matters because the last step reads the field that the extras set. While the user
 * types, TextChangeListener shows total minus cash in the loan label. Submitting disables the
 * button. The base-class callbacks tagged 24 then either re-enable it or announce the change and
 * close the screen.
 */
package com.qx1024.userofeasyhousing.activity.husdet;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.RankPriceBean;
import com.qx1024.userofeasyhousing.event.HousePriceUpdateEvent;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;
import com.qx1024.userofeasyhousing.widget.husdescribe.HusDescribeItemView;

import org.greenrobot.eventbus.EventBus;

import qx1024.customeview.MyEditText;
import qx1024.customeview.MyTextView;

public class HusAddPriceActivity extends BaseActivity {
    /**
     * House being priced, read from the "intentHouseBean" extra; may be null if the extra is
     * absent.
     */
    private HouseBean intentHouseBean;
    private int intentAction;

    private MyTextView add_price_sumbit;//发布按钮

    private HusDescribeItemView hus_addpri_item_add;//房源名称
    private HusDescribeItemView hus_addpri_item_hustype;//户型
    private HusDescribeItemView hus_addpri_item_squar;//面积
    private HusDescribeItemView hus_addpri_item_code;//房源编码
    private MyEditText hus_addpri_input_total;//总价
    private MyEditText hus_addpri_input_cash;//现金要求
    private MyTextView hus_addpri_input_loan;//总价减现金要求

    private RankPriceBean priceBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this,0);
        setContentView(R.layout.activity_hus_add_price);
        initView();
        initData();
        initIntentHouseBean(intentHouseBean);
    }
    private void initView() {
        initTitleBar("卖方报价");

        add_price_sumbit = (MyTextView) findViewById(R.id.add_price_sumbit);//发布按钮
        hus_addpri_item_add = (HusDescribeItemView) findViewById(R.id.hus_addpri_item_add);
        hus_addpri_item_hustype = (HusDescribeItemView) findViewById(R.id.hus_addpri_item_hustype);
        hus_addpri_item_squar = (HusDescribeItemView) findViewById(R.id.hus_addpri_item_squar);
        hus_addpri_item_code = (HusDescribeItemView) findViewById(R.id.hus_addpri_item_code);
        hus_addpri_input_total = (MyEditText) findViewById(R.id.hus_addpri_input_total);
        hus_addpri_input_cash = (MyEditText) findViewById(R.id.hus_addpri_input_cash);
        hus_addpri_input_loan = (MyTextView) findViewById(R.id.hus_addpri_input_loan);

        // One watcher class serves both inputs because the loan label depends on both values.
        hus_addpri_input_cash.addTextChangedListener(new TextChangeListener());
        hus_addpri_input_total.addTextChangedListener(new TextChangeListener());
        add_price_sumbit.setOnClickListener(this);
    }

    private void initData() {
        // Runs after initView but before initIntentHouseBean in onCreate, which then reads this
        // field.
        intentHouseBean = (HouseBean) getIntent().getSerializableExtra("intentHouseBean");
        priceBean = (RankPriceBean) getIntent().getSerializableExtra("priceBean");

    }

    private void initIntentHouseBean(HouseBean intentHouseBean) {
        if (intentHouseBean != null){
            hus_addpri_item_add.setText(intentHouseBean.getHouseTitle());
            hus_addpri_item_hustype.setText(intentHouseBean.getLayout());
            // The area is turned into a string, passed through TextTagUtils.clearDoubleDot, and
            // then given the ㎡ suffix.
            hus_addpri_item_squar.setText(TextTagUtils.clearDoubleDot("" + intentHouseBean.getArea())+ "㎡");
            hus_addpri_item_code.setText(intentHouseBean.getCode());
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A click that TextTagUtils.isDoubleClick reports as a repeat is dropped before any
        // validation or request.
        if (TextTagUtils.isDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.add_price_sumbit://发布按钮
                String inputTotal = hus_addpri_input_total.getText().toString();
                String inputHope = hus_addpri_input_cash.getText().toString();
                // Each failed check shows a toast and breaks, so only the first problem is
                // reported, with the total checked before the cash field.
                if (TextUtils.isEmpty(inputTotal)){
                    ToastUtil.showToast(this,"请输入房屋总价",Toast.LENGTH_SHORT);
                    break;
                }else if (!TextTagUtils.isDoubleOnly(inputTotal)){
                    ToastUtil.showToast(this,"请输入正确的房屋总价",Toast.LENGTH_SHORT);
                    break;
                }

                if (TextUtils.isEmpty(inputHope)){
                    ToastUtil.showToast(this,"请输入现金要求",Toast.LENGTH_SHORT);
                    break;
                }else if (!TextTagUtils.isDoubleOnly(inputHope)){
                    ToastUtil.showToast(this,"请输入正确的现金要求",Toast.LENGTH_SHORT);
                    break;
                }

                // Equal values pass and give a loan of 0. For example, total 100 with cash 120 is
                // rejected here, while total 100 with cash 100 is sent.
                if (Double.valueOf(inputHope) > Double.valueOf(inputTotal)){
                    ToastUtil.showToast(this,"现金要求不应大于总价，请重新输入",Toast.LENGTH_SHORT);
                    break;
                }

                // The loan is recomputed from the values being submitted, so the label matches the
                // request. For example, total 150 and cash 60 show 90.
                double loan = Double.valueOf(inputTotal) - Double.valueOf(inputHope);
                hus_addpri_input_loan.setText(TextTagUtils.clearDoubleDot("" + loan));
                // Disabled until the response arrives, so a second request can't be sent.
                // onFinishData re-enables it, and OnSuccessData finishes the screen.
                add_price_sumbit.setEnabled(false);
                DialogUtil.showDlg("",this);
                // Needs intentHouseBean to have been supplied, since its id identifies the house.
                WebServiceApi.getInstance().addSellPrice(this, intentHouseBean.getId(), Double.valueOf(inputTotal), Double.valueOf(inputHope));
                break;
        }
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        // The base class delivers responses for other tags too; only tag 24 belongs to this
        // screen's request.
        if (tag != 24){
            return;
        }

        DialogUtil.cancelDlg();
        ToastUtil.showToast(this,"添加成功",Toast.LENGTH_SHORT);
        // Posted before finish so subscribers can refresh the price data.
        EventBus.getDefault().post(new HousePriceUpdateEvent());
        finish();

    }

    @Override
    public void onFinishData(Integer tag, int result) {
        super.onFinishData(tag, result);

        if (tag != 24){
            return;
        }

        // Only a non-zero result re-enables submit; a zero result leaves it disabled.
        if (result != 0){
            add_price_sumbit.setEnabled(true);
        }
    }

    /**
     * Reads both fields on every change, whichever field fired, and writes "- -" while either one
     * is empty or not numeric.
     */
    private class TextChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String inputTotal = hus_addpri_input_total.getText().toString();
            String inputHope = hus_addpri_input_cash.getText().toString();
            if (TextUtils.isEmpty(inputTotal)){
                hus_addpri_input_loan.setText("- -");
            }else if (!TextTagUtils.isDoubleOnly(inputTotal)){
                hus_addpri_input_loan.setText("- -");
            }else {
                if (TextUtils.isEmpty(inputHope)){
                    hus_addpri_input_loan.setText("- -");
                }else if (!TextTagUtils.isDoubleOnly(inputHope)){
                    hus_addpri_input_loan.setText("- -");
                }else {
                    double loan = Double.valueOf(inputTotal) - Double.valueOf(inputHope);
                    // Unlike submit, which rejects cash above total, the live preview clamps to 0.
                    // For example, total 80 with cash 100 gives -20, which is shown as 0.
                    if (loan < 0){
                        loan = 0;
                    }
                    hus_addpri_input_loan.setText(TextTagUtils.clearDoubleDot("" + loan));
                }
            }

        }
    }
}
