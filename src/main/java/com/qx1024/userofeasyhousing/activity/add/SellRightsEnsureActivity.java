/*
 * Asks the seller to tick two confirmations before moving on to the captcha screen. Each row
 * toggles a boolean and swaps its check icon. Submit checks the two in order and toasts the first
 * one missing; otherwise it logs the confirmation to the server and opens
 * SellAccessImgVeryActivity with the same listing bean. The screen stays on the back stack and
 * closes itself when any of three upload events arrives on EventBus. It registers in onCreate and
 * unregisters in onDestroy.
 */
package com.qx1024.userofeasyhousing.activity.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.bean.AddHusTotalPreferBean;
import com.qx1024.userofeasyhousing.event.HouseUploadCancleEvent;
import com.qx1024.userofeasyhousing.event.HouseUploadFinishEvent;
import com.qx1024.userofeasyhousing.event.UploadActFinishEvent;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.display.TextTagUtils;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import qx1024.customeview.MyTextView;

public class SellRightsEnsureActivity extends BaseActivity {

    private MyTextView sell_rights_ensure_sumbit;
    private RelativeLayout sell_right_ensure1;
    private RelativeLayout sell_right_ensure2;
    private ImageView sell_right_ensure1_img;
    private ImageView sell_right_ensure2_img;
    /**
     * Tick state of the first row; it starts false and only clicks on that row change it.
     */
    private boolean oneSure;
    private boolean twoSure;
    /**
     * Listing data from the previous screen, forwarded unchanged to SellAccessImgVeryActivity.
     */
    private AddHusTotalPreferBean totalPreferBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this,0);
        setContentView(R.layout.activity_sell_rights_ensure);

        initView();
        initData();

        // Pairs with the unregister in onDestroy; from here on, the subscriber methods below can
        // finish this screen.
        EventBus.getDefault().register(this);

    }

    private void initView() {
        initTitleBar("售房资格确认");
        sell_right_ensure1 = ( RelativeLayout ) findViewById(R.id.sell_right_ensure1);
        sell_right_ensure2 = ( RelativeLayout ) findViewById(R.id.sell_right_ensure2);

        sell_right_ensure1_img = ( ImageView ) findViewById(R.id.sell_right_ensure1_img);
        sell_right_ensure2_img = ( ImageView ) findViewById(R.id.sell_right_ensure2_img);
        sell_rights_ensure_sumbit = ( MyTextView ) findViewById(R.id.sell_rights_ensure_sumbit);

        sell_rights_ensure_sumbit.setOnClickListener(this);
        sell_right_ensure1.setOnClickListener(this);
        sell_right_ensure2.setOnClickListener(this);
    }

    private void initData() {
        totalPreferBean = ( AddHusTotalPreferBean ) getIntent().getSerializableExtra("totalPreferBean");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks that TextTagUtils.isDoubleClick reports are dropped before any toggle or submit.
        if(TextTagUtils.isDoubleClick()) return;
        switch (v.getId()){
            case R.id.sell_right_ensure1:
                if(!oneSure){
                    sell_right_ensure1_img.setImageResource(R.drawable.login_text_choose);
                }else {
                    sell_right_ensure1_img.setImageResource(R.drawable.swl_cicle_nor);
                }
                oneSure = !oneSure;
                break;
            case R.id.sell_right_ensure2:
                if(!twoSure){
                    sell_right_ensure2_img.setImageResource(R.drawable.login_text_choose);
                }else {
                    sell_right_ensure2_img.setImageResource(R.drawable.swl_cicle_nor);
                }
                twoSure = !twoSure;
                break;
            case R.id.sell_rights_ensure_sumbit:
                String tips = "";
                // The checks run in order, so with neither row ticked only the first tip shows.
                if(!oneSure){
                    tips = "请确认房产未查封";
                }else if(!twoSure) {
                    tips = "请确认委托状态";
                }else {
                    Intent intent = new Intent(SellRightsEnsureActivity.this, SellAccessImgVeryActivity.class);
                    intent.putExtra("totalPreferBean" , totalPreferBean);
                    // The log is sent before navigating, and the return skips the toast below.
                    // This screen is not finished here; the upload events close it later.
                    uploadUserOperate();
                    startActivity(intent);
                    return;
                }
                ToastUtil.showToast(this , tips , Toast.LENGTH_SHORT);
                break;
        }
    }

    /**
     * 上传用户操作信息
     */
    private void uploadUserOperate() {
        // A device info string from TextTagUtils is sent as the type, and the message is a
        // one-entry JSON map, for example {"msg":"房产未查封、拥有出售资格"}.
        String type = TextTagUtils.getDriverMsg(getContentResolver());
        Gson gson = new Gson();
        Map<String ,String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("msg" , "房产未查封、拥有出售资格");
        String toJson = gson.toJson(stringStringHashMap);
        WebServiceApi.getInstance().recodeUserLog(this, 50 , type , toJson);
    }
    /**
     * Any of the three events closes this screen. One example is HouseUploadCancleEvent, posted
     * when the upload overlay is cancelled on the captcha screen.
     */
    @Subscribe
    public void getActFinishEvent(UploadActFinishEvent event){
        if(event != null){
            finish();
        }
    }

    @Subscribe
    public void getActFinishEvent(HouseUploadFinishEvent event){
        if(event != null){
            finish();
        }
    }

    @Subscribe
    public void getActCancleEvent(HouseUploadCancleEvent event){
        if(event != null){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
