/*
 * Wraps a send-code button and a waiting indicator into one widget driven by a host callback and a
 * countdown. setVeryCodeFunction registers the callback and, 300 ms later, enables the initially
 * disabled button unless checkLock reports a lock. A valid click hides the button behind
 * very_code_re and calls sendCode. The host then feeds setTimeClock a falling count until a count
 * of zero or less calls resetFunction.
 */
package com.qx1024.userofeasyhousing.widget.code;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;

import qx1024.customeview.MyTextView;

/**
 * 自定义手机号验证码的UI组件，封装了验证码获取的UI逻辑以及网络请求的UI逻辑，提供几个请求接口
 **/
public class VerycodeFunctionView extends RelativeLayout implements View.OnClickListener{




    //验证码获取view
    private MyTextView very_input_send;
    //计时提示view
    private RelativeLayout very_code_re;


    //重新获取提示
    private TextView very_tips_bind;

    private Context mContext;


    public interface VeryCodeFunction {
        /**
         * 点击获取验证码，需要返回一个手机号码，结果为空时视为请求失败，会提醒用户
         * */
        String onCodeCall();

        /**
         * 需要请求网络，根据返回的手机号码
         * */
        void sendCode(String key);


        /**
         * 检查是否有锁控制，有锁时按钮保持不可点击
         * */
        boolean checkLock();
    }

    /**
     * Set true just before sendCode runs and never cleared in this class, so setTimeClock shows
     * the bound tips view only until this instance has sent a code.
     */
    private boolean sendPress;

    public VerycodeFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.very_code_function_view_layout, this, true);
        mContext=context;
        very_input_send= (MyTextView) findViewById(R.id.very_input_send);
        very_code_re= (RelativeLayout) findViewById(R.id.very_code_re);
        very_input_send.setEnabled(false);
        TypedArray attribute = context.obtainStyledAttributes(
                attrs, R.styleable.MineFunctionItemView);
        if (attribute != null) {
            // The first styled attribute is read and discarded, so XML attributes have no effect
            // on this view.
            attribute.getString(0);
            attribute.recycle();
        }
        very_input_send.setOnClickListener(this);
    }



    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int w = r - l;
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.very_input_send:
                if(veryCodeFunction!=null){
                    String mobile=veryCodeFunction.onCodeCall();
                    // A null or empty number fails here, as does any string of 10 characters or
                    // fewer. An 11-character number passes, while a 10-character one shows the
                    // toast and nothing is sent.
                    if(TextUtils.isEmpty(mobile)||mobile.length()<=10){
                        ToastUtil.showToast(mContext,"请检查手机号是否输入正确",Toast.LENGTH_SHORT);
                        return;
                    }
                    //将界面改为可等待模式
                    very_input_send.setText("");
                    very_input_send.setEnabled(false);
                    very_input_send.setVisibility(GONE);
                    very_code_re.setVisibility(VISIBLE);

                    sendPress=true;
                    veryCodeFunction.sendCode(mobile);
                    break;
                }
        }
    }

    /**
     * 绑定提示文字
     * */
    public void bindTipsView(TextView view){this.very_tips_bind=view;}

     /**
     * 通知界面计时，计时结束后重置状态
     * */
    public void setTimeClock(int count){
        // The count is divided by ten and one is added, so 95 shows 10 and 5 shows 1. Integer
        // division makes every count from 1 to 9 read as one second.
        int currentCount=(count/10)+1;
        if(count>0){
            // Only the first tick after a click finds the button hidden. It brings the button back
            // in place of very_code_re but leaves it disabled.
            if(very_input_send.getVisibility()==GONE){
                very_input_send.setVisibility(VISIBLE);
                very_code_re.setVisibility(GONE);
            }
            very_input_send.setText((currentCount)+"秒后获取");
            if(very_tips_bind!=null&&!sendPress){
                very_tips_bind.setVisibility(VISIBLE);
            }
        }else{
            resetFunction();
        }
    }

    /**
     * 重置状态
     * */
    public void resetFunction(){
        //恢复按钮可点击状态
        very_input_send.setEnabled(true);
        very_input_send.setVisibility(VISIBLE);
        very_input_send.setText("获取验证码");
        if(very_tips_bind!=null){
            very_tips_bind.setVisibility(GONE);
        }
        very_code_re.setVisibility(GONE);
    }



    private VeryCodeFunction veryCodeFunction;

    public void setVeryCodeFunction(final VeryCodeFunction veryCodeFunction) {
        this.veryCodeFunction = veryCodeFunction;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Queries the callback passed in, not the field, on the UI thread after the delay.
                // A lock leaves the button disabled until resetFunction runs.
                boolean locak=veryCodeFunction.checkLock();
                if(!locak){
                    very_input_send.setEnabled(true);
                }
            }
        }, 300L);
    }
}
