/*
 * Runs the screen where a user buys "top display" days for one house and pays for them. The
 * per-day price comes first from the cached city config; a fresh config is then requested, and its
 * response replaces the price and recomputes the total. The day count is changed with the minus
 * and plus buttons or by typing, and typed text is checked again when the soft keyboard closes.
 * Submitting builds a pay task for the house carried in the launching intent. The activity is
 * registered with EventBus from onCreate to onDestroy, and a matching pay-success event posts
 * HusTopChargeSuccessEvent and closes the screen.
 */
package com.qx1024.userofeasyhousing.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.login.AgreemnetActivity;
import com.qx1024.userofeasyhousing.activity.pay.PayChildActivity;
import com.qx1024.userofeasyhousing.bean.CityConfigBean;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.PayBaseSuccessEvent;
import com.qx1024.userofeasyhousing.event.HusTopChargeSuccessEvent;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dateutils.Arith;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import qx1024.customeview.MyEditText;
import qx1024.customeview.MyTextView;

/**
 * 房源优显-充值
 */

public class MytopChargeActivity extends PayChildActivity {

    private MyTextView my_top_per;
    private MyEditText mytop_cen_num;
    private ImageView mytop_cen_indes;
    private ImageView buymar_cen_plus;
    private MyTextView buymar_cen_sumbit;
    private MyTextView buymar_cen_total;
    private MyTextView top_bot_confim;
    private MyTextView top_text_conclu;
    /**
     * House passed in under the "house" extra; only its id is sent with the order.
     */
    private HouseBean simpleHouse;
    /**
     * String resource whose "/ptoppricep/" placeholder is filled in before it is shown as the
     * explanation text.
     */
    private int tipsRes;
    /**
     * Price per day. The minus and plus buttons, the keyboard-close check, the submit action and
     * the config response all multiply the day count by this value.
     */
    private double per=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this,0);
        setContentView(R.layout.activity_mytop_charge);
        initView();
        initData();
        initObserveSoftKeyboard();
        // Registration is needed so getPayBaseSuccessEvent receives pay results, and onDestroy
        // removes it again.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        initTitleBar("房源优显-充值");
        my_top_per= (MyTextView) findViewById(R.id.my_top_per);
        mytop_cen_num= (MyEditText) findViewById(R.id.mytop_cen_num);
        mytop_cen_indes= (ImageView) findViewById(R.id.mytop_cen_indes);
        buymar_cen_plus= (ImageView) findViewById(R.id.buymar_cen_plus);
        buymar_cen_sumbit= (MyTextView) findViewById(R.id.buymar_cen_sumbit);
        buymar_cen_total= (MyTextView) findViewById(R.id.buymar_cen_total);
        top_bot_confim= (MyTextView) findViewById(R.id.top_bot_confim);
        top_text_conclu= (MyTextView) findViewById(R.id.top_text_conclu);
        mytop_cen_indes.setOnClickListener(this);
        buymar_cen_plus.setOnClickListener(this);
        buymar_cen_sumbit.setOnClickListener(this);
        top_bot_confim.setOnClickListener(this);
    }

    private void initData() {
        simpleHouse= (HouseBean) getIntent().getSerializableExtra("house");
        //1.取配置
        CityConfigBean cityConfigBean= SharedPreferencesUtils.getInstance().getCityCofig();
        // The cached value is shown at once, so the page has a price before the network reply
        // arrives.
        per=cityConfigBean.getTopPrice();
        //2.最新配置
        WebServiceApi.getInstance().getCityConfig(this);
        my_top_per.setText(TextTagUtils.clearDoubleDot(per+"")+"元/天");
        // Starts the pay button in its grey "choose days" state, because no days are chosen yet.
        calculateTotalPrice(0);
        tipsRes= R.string.topshow_tips;
        top_text_conclu.setText(replaceFixText(tipsRes));
    }

    private String replaceFixText(int strRes) {
        String ss=getString(strRes);
        return transStr(ss);
    }

    private String transStr(String ss) {
        // The price is always read again from the cached config, not taken from per. A price of
        // zero or less shows 5 in its place.
        ss=ss.replace("/ptoppricep/", getFormNum(SharedPreferencesUtils.getInstance().getCityCofig().getTopPrice(),5));
        return ss;
    }

    /**
     * Returns formet when target is not positive. For example, getFormNum(0, 5) formats 5.0, while
     * getFormNum(3, 5) formats 3.0.
     */
    private String getFormNum(double target,double formet) {
        return TextTagUtils.clearDoubleDot((target<=0?formet:target)+"");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.mytop_cen_indes:
                int dayNum1=0;
                String num1=mytop_cen_num.getText().toString();
                // Empty or non-digit text makes the count 0 rather than keeping the bad input.
                if(!TextUtils.isEmpty(num1) && TextUtils.isDigitsOnly(num1)){
                    int dayNum=Integer.valueOf(num1);
                    // Stops the count at 0. For example, "0" stays 0 and "3" becomes 2.
                    if(dayNum>0){
                        dayNum-=1;
                    }
                    dayNum1=dayNum;
                }
                mytop_cen_num.setText(dayNum1+"");
                // With 2 days at a per of 1.5, the total label and the pay button both show the
                // product of 2 and 1.5.
                buymar_cen_total.setText(TextTagUtils.clearDoubleDot(Arith.mul(dayNum1,per)+""));
                calculateTotalPrice(Arith.mul(dayNum1,per));
                break;
            case R.id.buymar_cen_plus:
                int dayNum2=0;
                String num2=mytop_cen_num.getText().toString();
                if(!TextUtils.isEmpty(num2) && TextUtils.isDigitsOnly(num2)){
                    int dayNum=Integer.valueOf(num2);
                    // Unreadable text makes the plus button start again at 0 instead of adding 1
                    // to it.
                    dayNum2=dayNum+1;
                }
                mytop_cen_num.setText(dayNum2+"");
                buymar_cen_total.setText(TextTagUtils.clearDoubleDot(Arith.mul(dayNum2,per)+""));
                calculateTotalPrice(Arith.mul(dayNum2,per));
                break;
            case R.id.top_bot_confim:
                // Locks the agreement link before opening the agreement page.
                TextTagUtils.lockViewEnable(top_bot_confim);
                Intent intent=new Intent(this,AgreemnetActivity.class);
                intent.putExtra("openType",AgreemnetActivity.OPEN_USER_AGREEMENT);
                startActivity(intent);
                break;
            case R.id.buymar_cen_sumbit:
                String num=mytop_cen_num.getText().toString();
                // Each branch checks the day count again here because the grey button can still be
                // clicked. Only a positive whole number leads to an order.
                if(!TextUtils.isEmpty(num)){
                    if(TextUtils.isDigitsOnly(num)){
                        int dayNum=Integer.valueOf(num);
                        if(dayNum>0){
                            // Unlike the minus and plus buttons, the amount sent goes through
                            // getPayMoney before it is used.
                            double price= TextTagUtils.getPayMoney(Arith.mul(dayNum,per));
                            // The order API takes a list of house ids, so this single house is
                            // wrapped in a one-element list.
                            List<Integer> temp=new ArrayList<>();
                            temp.add(simpleHouse.getId());
                            wechatShowTopOrder(price,dayNum,temp);
                        }else{
                            ToastUtil.showToast(this,"请输入优显天数",Toast.LENGTH_SHORT);
                        }
                    }else{
                        ToastUtil.showToast(this,"请输入正确的优显天数",Toast.LENGTH_SHORT);
                    }
                }else{
                    ToastUtil.showToast(this,"请输入优显天数",Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    /**
     * Only a total above zero gives the white active style and a "pay ¥total" label. Zero or less
     * gives the grey style and a prompt to choose days.
     */
    private void calculateTotalPrice(double total){
        if(total>0){
            buymar_cen_sumbit.setTextColor(Color.WHITE);
            buymar_cen_sumbit.setBackgroundResource(R.drawable.login_sumbit_bg);
            buymar_cen_sumbit.setText("同意，去支付¥"+ TextTagUtils.clearDoubleDot(""+total));
        }else{
            buymar_cen_sumbit.setTextColor(ContextCompat.getColor(this,R.color.base_tegray));
            buymar_cen_sumbit.setBackgroundResource(R.drawable.pay_margin_dis_bg);
            buymar_cen_sumbit.setText("请选择广告天数");
        }
    }

    /**
     * 微信优显
     */
    public void wechatShowTopOrder(double total, int dayNum, List<Integer> houseIds) {
        // getName() tags the task, and the success event is later matched against the same name.
        PayChildTask payChildTask= createPay(getName());
        int userId= SharedPreferencesUtils.getInstance().getInt("easy_u_3_id");
        int userType= SharedPreferencesUtils.getInstance().getInt("easy_u_3_type");
        payChildTask.putInt("userId", userId);
        // The price field is left out when the total is not positive, while the other fields are
        // always sent.
        if(total>0){
            payChildTask.putValue("price", total+"");
        }
        payChildTask.putValue("type", "70");
        payChildTask.putValue("topDayNum", dayNum+"");
        payChildTask.putValue("userType", userType+"");
        // House ids are sent as a JSON array string, such as [12] for a single house.
        payChildTask.putValue("houseIdList", new Gson().toJson(houseIds)+"");
        payChildTask.start();
    }

    @Override
    public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
        super.onSoftKeyBoardChange(softKeybardHeight, visible);
        //键盘收起事件
        if(!visible){
            //取文本值
            String input=mytop_cen_num.getText().toString();
            if(TextUtils.isEmpty(input)){
                // Empty text is reset to "0", and the method returns without changing the total
                // label or the button.
                mytop_cen_num.setText("0");
                return;
            }
            if(TextUtils.isDigitsOnly(input)){
                int days=Integer.valueOf(input);
                buymar_cen_total.setText(TextTagUtils.clearDoubleDot(Arith.mul(days,per)+""));
                calculateTotalPrice(Arith.mul(days,per));
                return;
            }
            // Text that is not all digits is also reset to "0".
            mytop_cen_num.setText("0");
        }
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        switch (tag){
            case 74:
                // Stores the fresh config in the shared cache so transStr and later visits use it.
                CityConfigBean cityConfig=apiResponse.data.cityConfig;
                SharedPreferencesUtils.getInstance().putCityCofig(cityConfig);
                per=cityConfig.getTopPrice();
                my_top_per.setText(TextTagUtils.clearDoubleDot(per+"")+"元/天");
                // Recomputes the totals for the current count with the new per-day price.
                conclutePrice();
                break;
        }
    }

    private void conclutePrice() {
        String num=mytop_cen_num.getText().toString();
        if(!TextUtils.isEmpty(num)){
            if(TextUtils.isDigitsOnly(num)){
                int dayNum=Integer.valueOf(num);
                // A count of zero, an empty field or non-digit text all show a total of 0 and the
                // grey button.
                if(dayNum>0){
                    double price=TextTagUtils.getPayMoney(Arith.mul(dayNum,per));
                   buymar_cen_total.setText(TextTagUtils.clearDoubleDot(price+""));
                    calculateTotalPrice(price);
                }else{
                    buymar_cen_total.setText(TextTagUtils.clearDoubleDot("0"));
                    calculateTotalPrice(0);
                }
            }else{
                buymar_cen_total.setText(TextTagUtils.clearDoubleDot("0"));
                calculateTotalPrice(0);
            }
        }else{
            buymar_cen_total.setText(TextTagUtils.clearDoubleDot("0"));
            calculateTotalPrice(0);
        }
    }

    /*****************************************事件回调****************************************************************/
    @Subscribe
    public void getPayBaseSuccessEvent(PayBaseSuccessEvent event){
        // Several screens may receive the same pay event. Only an event whose request page matches
        // this activity's name closes it.
        if(event!=null && TextUtils.equals(event.getRequestPage(),getName())){
            //充值成功，发送通知并关闭页面
            EventBus.getDefault().post(new HusTopChargeSuccessEvent());
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
