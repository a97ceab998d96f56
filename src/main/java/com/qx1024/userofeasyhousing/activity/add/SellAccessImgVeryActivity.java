/*
 * Shows a server-issued image captcha, checks the typed code against the code returned with it,
 * and on a match starts the house upload inherited from BaseHusAddActivity. initData requests the
 * first captcha. OnSuccessData decodes the image, sizes the view and stores the lowercased code in
 * verycode, which onClick compares to the lowercased input. The base class's progress, result and
 * lock callbacks drive the HusUploadProcessView overlay. After a successful upload the result
 * dialog either finishes this screen or opens the margin payment screen, depending on the stored
 * seller deposit. After a failure it re-enables submit and fetches a new captcha.
 */
package com.qx1024.userofeasyhousing.activity.add;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.pay.PayMarginActivity;
import com.qx1024.userofeasyhousing.bean.AddHusTotalPreferBean;
import com.qx1024.userofeasyhousing.bean.UserAmountBean;
import com.qx1024.userofeasyhousing.event.HouseUploadCancleEvent;
import com.qx1024.userofeasyhousing.http.APIResponse;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.image.ImageUtils;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;
import com.qx1024.userofeasyhousing.widget.add.HusUploadProcessView;
import com.qx1024.userofeasyhousing.widget.roalloading.RoalLoadingView;

import org.greenrobot.eventbus.EventBus;

import qx1024.customeview.MyEditText;
import qx1024.customeview.MyTextView;

public class SellAccessImgVeryActivity extends BaseHusAddActivity {

    private ImageView sell_acc_imgvery;
    private RoalLoadingView sell_acces_ensure_roal;
    private MyEditText sell_acc_imgcode;
    private MyTextView sell_access_img_sumbit;
    /**
     * Lowercased captcha answer from the last response. It is empty while a new image is loading,
     * and onClick treats that as not ready.
     */
    private String verycode;
    /**
     * Listing data passed in by the previous screen under "totalPreferBean" and handed to the
     * upload.
     */
    private AddHusTotalPreferBean totalPreferBean;
    private HusUploadProcessView hus_upload_process;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this,0);
        setContentView(R.layout.activity_sell_access_img_very);

        initView();
        initData();


    }

    private void initView() {
        initTitleBar("图片验证");
        sell_access_img_sumbit = ( MyTextView ) findViewById(R.id.sell_access_img_sumbit);
        sell_acc_imgvery = ( ImageView ) findViewById(R.id.sell_acc_imgvery);
        sell_acces_ensure_roal = ( RoalLoadingView ) findViewById(R.id.sell_acces_ensure_roal);
        sell_acc_imgcode = ( MyEditText ) findViewById(R.id.sell_acc_imgcode);
        hus_upload_process = ( HusUploadProcessView ) findViewById(R.id.hus_upload_process);

        sell_acc_imgvery.setOnClickListener(this);
        sell_access_img_sumbit.setOnClickListener(this);
        sell_acces_ensure_roal.setFunListener(new ResuFunListener());

    }

    private void initData() {
        totalPreferBean = ( AddHusTotalPreferBean ) getIntent().getSerializableExtra("totalPreferBean");
        // First captcha request; its outcome arrives in OnSuccessData and onFinishData.
        WebServiceApi.getInstance().getImgeVeryCode(this);
        // Cancelling the overlay posts HouseUploadCancleEvent and then closes this screen; the
        // rights-confirmation screen also subscribes to that event and finishes itself.
        hus_upload_process.setCancleCallback(new HusUploadProcessView.CancleCallback() {
            @Override
            public void callCancle() {
                //取消点击
                EventBus.getDefault().post(new HouseUploadCancleEvent());
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.sell_access_img_sumbit:
                String input = sell_acc_imgcode.getText().toString();
                // Both sides are lowercased, so the comparison ignores case; for example, input
                // "AbC3" matches a server code "abc3".
                input = input.toLowerCase();
                if(TextUtils.isEmpty(input)){
                    ToastUtil.showToast(this ,"请填写验证码" , Toast.LENGTH_SHORT);
                }else {
                    // verycode is empty until a captcha response arrives, and again after
                    // reLoadImgCode clears it.
                    if(TextUtils.isEmpty(verycode)){
                        ToastUtil.showToast(this ,"请等候网络加载完成" , Toast.LENGTH_SHORT);
                    }else{
                        if(TextUtils.equals(input,verycode)){
                            // Submit is disabled so a second tap cannot start another upload;
                            // callResult enables it again only on failure.
                            sell_access_img_sumbit.setEnabled(false);
                            // postParm and taskList are inherited upload state; clearing them
                            // means a retry after a failure starts from empty collections.
                            postParm.clear();
                            taskList.clear();
                            //上传数据
                            hus_upload_process.callUp();
                            startUploadTpic(totalPreferBean);
                        }else {
                            ToastUtil.showToast(this ,"验证码不正确，请重新输入" , Toast.LENGTH_SHORT);
                        }
                    }
                }
                break;
            case R.id.sell_acc_imgvery:
                reLoadImgCode();
                break;
        }
    }

    /**
     * 重新加载图片验证码
     */

    private void reLoadImgCode(){
        // Hides the old image and empties verycode so submit reports loading instead of checking
        // against a stale code. The loading view stays visible until the new image arrives.
        sell_acc_imgvery.setVisibility(View.GONE);
        verycode = "";
        sell_acces_ensure_roal.setVisibility(View.VISIBLE);
        WebServiceApi.getInstance().getImgeVeryCode(this);
    }

    /**
     * 监听上传比例
     * @param pro
     * @param total
     */
    @Override
    protected void callProcess(int pro, int total) {
        super.callProcess(pro, total);
        if(hus_upload_process != null){
            hus_upload_process.resetProcess(pro , total);
        }
    }

    /**
     * 监听上传结果
     * @param success 上传的结果
     */
    @Override
    protected void callResult(final boolean success) {
        super.callResult(success);
        if(hus_upload_process != null){
            hus_upload_process.callDown();
        }
        String resultTips;
        if(success){
            resultTips = "上传成功";
        }else {
            resultTips = "上传失败";
        }
        // The dialog is skipped if the activity is already finishing, for example after the user
        // cancelled; then no navigation or captcha reload follows.
        if(!isFinishing()){
            DialogUtil.initHusAddResultDialog(this, "通知", resultTips, new DialogInterface.OnDismissListener(){

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(success) {
                        UserAmountBean amountBean = SharedPreferencesUtils.getInstance().getAmount();
                        // A stored sell deposit above zero means no payment prompt, and the screen
                        // finishes after a delay. With no stored amount, or a deposit of 0 or
                        // less, the user is sent to PayMarginActivity with the seller-all action
                        // and skip enabled, and this screen finishes.
                        if(amountBean != null && amountBean.getSellCashDeposit() > 0){
                            delayFinish();
                        }else {
                            Intent intent = new Intent(SellAccessImgVeryActivity.this, PayMarginActivity.class);
                            intent.putExtra("intentAction", PayMarginActivity.MARGIN_SELLER_ALL);
                            intent.putExtra("tips", "建议缴纳保证金，方便后续操作");
                            intent.putExtra("skip", true);
                            PayMarginActivity.checkPasswordForIntent(SellAccessImgVeryActivity.this, intent);
                            finish();
                        }
                    } else {
                        // A failed upload uses up the captcha, so submit is re-enabled and a fresh
                        // image is fetched.
                        sell_access_img_sumbit.setEnabled(true);
                        reLoadImgCode();
                    }
                }
            });

        }
    }

    /**
     * 监听上传异常锁定
     */
    @Override
    protected void callLock() {
        super.callLock();
        if(hus_upload_process != null){
            hus_upload_process.callLock();
        }
    }


    @Override
    public void OnSuccessData(APIResponse response, Integer tag) {
        super.OnSuccessData(response, tag);
        switch ((tag)){
            // Tag 15 is the response carrying the captcha image and code.
            case 15:
                String iimmg = response.data.image;
                verycode = response.data.code;
                verycode = verycode.toLowerCase();
                // Strips the JPEG data-URL prefix so only the Base64 payload is decoded.
                String replaceT = iimmg.replace("data:image/jpeg;base64," , "");
                Bitmap bitmap = ImageUtils.stringtoBitmap(replaceT);
                int bW = bitmap.getWidth();
                int bH = bitmap.getHeight();
                RelativeLayout.LayoutParams par = ( RelativeLayout.LayoutParams ) sell_acc_imgvery.getLayoutParams();
                // The image is drawn at 75% of the screen width, and its height keeps the bitmap's
                // aspect ratio in integer math. For example, on a screen 1080 wide with a 120x40
                // bitmap: width 810, height 810*40/120 = 270.
                par.width = ( int ) (screenWidth * 0.75f);
                par.height = par.width * bH / bW;
                sell_acc_imgvery.setVisibility(View.VISIBLE);
                sell_acc_imgvery.setImageBitmap(bitmap);
                sell_acces_ensure_roal.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onFinishData(Integer tag, int result) {
        super.onFinishData(tag, result);
        // Only the captcha request is handled here. A nonzero result shows a failure tip on the
        // loading view, whose resume callback requests the captcha again.
        if(tag != 15) return;
        if(result != 0){
            sell_acces_ensure_roal.setFailTips("图片拉取失败");
        }
    }

    /**
     * Retry hook of the loading view: it requests a new captcha, and a successful response hides
     * the loading view again in OnSuccessData.
     */
    private class ResuFunListener implements RoalLoadingView.ResuFunListener{

        @Override
        public void roalResume() {
            WebServiceApi.getInstance().getImgeVeryCode(SellAccessImgVeryActivity.this);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the upload overlay is visible, Back is passed to the overlay and consumed instead
        // of closing the screen.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN &&
                hus_upload_process.getVisibility() == View.VISIBLE){
            hus_upload_process.switchBackFuntion();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
