/*
 * Base class for screens that start a payment. A subclass calls createPay to get a PayChildTask,
 * fills it with put methods that store every value as a string, and calls start. start passes the
 * map back to startPaySelectIntent, which turns the map into JSON and opens PaySelectActivity with
 * the requestPage label. A flag drops any further launch for 1500 ms after each one.
 */
package com.qx1024.userofeasyhousing.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import org.devio.takephoto.uitl.ILog;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description :用作调出支付的独立的Activity基类
 */

public abstract class PayChildActivity extends BaseActivity {
    private PayBuss payBussName;
    /**
     * Set for 1500 ms after each launch of the selection screen so that quick repeated starts open
     * it only once.
     */
    private boolean payChanalLock = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceStat) {
        super.onCreate(savedInstanceStat);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected PayChildTask createPay(String requestPage) {
        // The anonymous callback keeps a reference to this activity, so start on the task opens
        // the selection screen from here.
        PayChildTask payChilcTask = new PayChildTask(new PayStartSelect() {
            @Override
            public void start(Map<String, String> params, String requestPage) {
                startPaySelectIntent(params, requestPage);
            }
        }, requestPage);
        return payChilcTask;
    }

    private void startPaySelectIntent(Map<String, String> params, String requestPage) {
        ILog.e5("3 跳转到选择支付页面 --  payChanalLock : "+payChanalLock);
        if(!payChanalLock){
            payChanalLock = true;
            Intent intent = new Intent(this, PaySelectActivity.class);
            // The map goes across as JSON text, and PaySelectActivity parses it back into a
            // HashMap<String, String>.
            intent.putExtra("params", new Gson().toJson(params));
            intent.putExtra("requestPage", requestPage);
            startActivity(intent);
            // The Handler is created on the calling thread's looper and clears the flag after 1500
            // ms. Taps made before then are ignored.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    payChanalLock = false;
                }
            },1500);
        }
    }

    /**
     * Builder for payment parameters. Each put method returns the same task so calls can be
     * chained, and reusing a key overwrites its earlier value.
     */
    public static class PayChildTask implements Serializable {
        private Map<String, String> params = new HashMap();
        private String requestPage;
        private PayStartSelect payStartSelect;

        public PayChildTask putInt(String name, int value) {
            // Numbers are stored as their string form, for example putInt("n", 5) stores "5" and
            // putDouble("n", 2.5) stores "2.5".
            params.put(name, value + "");
            return this;
        }

        public PayChildTask putDouble(String name, double value) {
            params.put(name, value + "");
            return this;
        }

        public PayChildTask putString(String name, String value) {
            params.put(name, value);
            return this;
        }

        /**
         * Behaves the same as putString.
         */
        public PayChildTask putValue(String name, String value) {
            params.put(name, value);
            return this;
        }

        public PayChildTask putListInteger(String name, List<Integer> values) {
            // The list is stored as JSON array text, for example [1, 2] becomes "[1,2]".
            params.put(name, new Gson().toJson(values));
            return this;
        }

        public void start() {
            // Sends the map as it is at call time, and any later put still changes the same map.
            payStartSelect.start(params, requestPage);
        }

        public Map<String, String> getParams() {
            return params;
        }

        public PayChildTask(PayStartSelect payStartSelect, String requestPage) {
            this.payStartSelect = payStartSelect;
            this.requestPage = requestPage;
        }
    }

    private interface PayStartSelect {
        void start(Map<String, String> params, String requestPage);
    }

    /**
     * 支付业务类型
     */
    public enum PayBuss {
        PAYFOR_JOIN_ASSISATOR, PAYFOR_CHAT_CONSULTING
    }
}
