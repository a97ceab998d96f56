package com.qx1024.userofeasyhousing.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qx1024.userofeasyhousing.activity.base.PayBaseActivity;
import com.qx1024.userofeasyhousing.event.PayResultEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat hands the result of a PayReq to this activity (the SDK looks it up as
 * &lt;package&gt;.wxapi.WXPayEntryActivity). The result goes on to the paying screen as a
 * PayResultEvent of type WEI_PAY; only errCode 0 counts as paid.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same app id PayBaseActivity registers before sending the request.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new PayResultEvent(PayBaseActivity.WEI_PAY, resp.errCode == BaseResp.ErrCode.ERR_OK));
        }
        finish();
    }
}
