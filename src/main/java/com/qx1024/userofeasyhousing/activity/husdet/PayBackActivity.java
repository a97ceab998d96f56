/*
 * Collects the amount a user wants to settle out of a margin item passed in the "margin" extra.
 * The available balance is shown, and "all" copies that balance into the input. Submit checks the
 * entry and opens PayBackSumbitActivity with the item and the amount. The entry must not be empty
 * and must parse as a number of at least 1. It must also be no more than the balance. This screen
 * stays open and is registered with EventBus. It closes when a PaybackSuccessEvent is posted. The
 * input loses focus whenever the soft keyboard hides.
 */
package com.qx1024.userofeasyhousing.activity.husdet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.bean.MyMarginItemBean;
import com.qx1024.userofeasyhousing.bean.PaybackSuccessEvent;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import qx1024.customeview.MyEditText;
import qx1024.customeview.MyTextView;

public class PayBackActivity extends BaseActivity {

    private MyTextView pay_back_total;

    private MyTextView pay_back_allin;
    private MyEditText pay_back_input;
    private MyTextView pay_back_sumbit;

    private MyMarginItemBean item;
    /**
     * Upper limit for the amount, taken from the margin item's price.
     */
    private double validPri =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this,0);
        setContentView(R.layout.activity_pay_back);
        initView();
        initDate();
        initObserveSoftKeyboard();
        EventBus.getDefault().register(this);
    }

    private void initView() {
        initTitleBar("结算");
        pay_back_total = (MyTextView) findViewById(R.id.pay_back_total);
        pay_back_allin = (MyTextView) findViewById(R.id.pay_back_allin);
        pay_back_sumbit = (MyTextView) findViewById(R.id.pay_back_sumbit);
        pay_back_input = (MyEditText) findViewById(R.id.pay_back_input);

        pay_back_sumbit.setOnClickListener(this);
        pay_back_allin.setOnClickListener(this);
    }

    private void initDate() {
        item = (MyMarginItemBean) getIntent().getSerializableExtra("margin");
        // Needs the "margin" extra; item is read without a null check.
        validPri = item.getPrice();
        pay_back_total.setText("当前可结算盈余： " + TextTagUtils.clearDoubleDot(String.valueOf(validPri)) + " 元");
        // The input is given TextTagUtils' double watcher, with the available amount and 2 passed
        // as its arguments.
        TextTagUtils.addTextDoubleWatcher(pay_back_input,validPri,2);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.pay_back_allin://全部结算
                // Written through clearDoubleDot, the same formatting used for the balance label,
                // so the filled-in amount matches what is shown.
                pay_back_input.setText(TextTagUtils.clearDoubleDot(String.valueOf(validPri)));
                break;
            case R.id.pay_back_sumbit:
                String tagPri = pay_back_input.getText().toString().trim();
                if (TextUtils.isEmpty(tagPri)){
                    ToastUtil.showToast(this,"请输入金额",Toast.LENGTH_SHORT);
                    return;
                }

                // Text that won't parse lands in the catch and shows the "correct amount" toast.
                // For example, "abc" is rejected there, "0" gets the enter-amount toast, and "0.5"
                // gets the one-yuan minimum toast.
                try {
                    double pri = Double.valueOf(tagPri);
                    if (pri <= 0){
                        ToastUtil.showToast(this,"请输入金额",Toast.LENGTH_SHORT);
                        return;
                    }else if (pri < 1){
                        ToastUtil.showToast(this,"金额最低一元起",Toast.LENGTH_SHORT);
                        return;
                    }

                    // An amount equal to the balance is allowed; only a larger one brings up the
                    // tips dialog.
                    if (pri > validPri){
                        DialogUtil.initOnlyTipsDialog(this,"注意","提现金额不可超过最大盈余");
                        return;
                    }

                    // This screen is not finished here; it closes when getPaybackEvent receives a
                    // success event.
                    Intent intent = new Intent(this,PayBackSumbitActivity.class);
                    intent.putExtra("margin",item);
                    intent.putExtra("price",pri);
                    startActivity(intent);

                }catch (Exception e){
                    ToastUtil.showToast(this,"请输入正确的金额",Toast.LENGTH_SHORT);
                }
                break;
        }
    }


    @Subscribe
    public void getPaybackEvent(PaybackSuccessEvent paybackSuccessEvent){
        // Any non-null event closes the screen; its contents are not read.
        if (paybackSuccessEvent != null){
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
        super.onSoftKeyBoardChange(softKeybardHeight, visible);
        // Clearing focus when the keyboard hides leaves the input without a focused cursor.
        if (!visible){
            pay_back_input.clearFocus();
        }
    }
}
