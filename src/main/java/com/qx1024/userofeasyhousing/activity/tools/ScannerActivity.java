package com.qx1024.userofeasyhousing.activity.tools;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.activity.scanhouse.ScanHouseActivity;
import com.qx1024.userofeasyhousing.constant.Urls;
import com.qx1024.userofeasyhousing.event.RegistScanEvent;
import com.qx1024.userofeasyhousing.util.toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

/**
 * 扫一扫: reads a QR code from the camera. With intentAction 20 (注册) the code is the app's own
 * referral link, whose code goes back to LoginActivity as a RegistScanEvent; otherwise it is a
 * lock's code, and the house viewing (ScanHouseActivity) starts with it.
 */
public class ScannerActivity extends BaseActivity implements QRCodeView.Delegate {
    public static final int ACTION_SCAN_HOUSE = 10;
    public static final int ACTION_REGIST = 20;

    private ZXingView scanner_zxing;
    private int intentAction;
    /**
     * 扫码入口, handed on to ScanHouseActivity (1 when the caller gives none).
     */
    private int scanEntran;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, 0);
        setContentView(R.layout.activity_scanner);
        intentAction = getIntent().getIntExtra("intentAction", ACTION_SCAN_HOUSE);
        scanEntran = getIntent().getIntExtra("scanEntran", 1);
        initTitleBar(intentAction == ACTION_REGIST ? "扫码注册" : "扫码看房");
        scanner_zxing = (ZXingView) findViewById(R.id.scanner_zxing);
        scanner_zxing.setDelegate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        scanner_zxing.startCamera();
        scanner_zxing.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        scanner_zxing.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        scanner_zxing.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        if (TextUtils.isEmpty(result)) {
            scanner_zxing.startSpot();
            return;
        }
        if (intentAction == ACTION_REGIST) {
            String code = getRecommendCode(result);
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showToast(this, "不是有效的推荐二维码", Toast.LENGTH_SHORT);
                scanner_zxing.startSpot();
                return;
            }
            EventBus.getDefault().post(new RegistScanEvent(code));
        } else {
            Intent intent = new Intent(this, ScanHouseActivity.class);
            intent.putExtra("code", result);
            intent.putExtra("type", ScanHouseActivity.ACTION_TYPE_QR);
            intent.putExtra("scanEntran", scanEntran);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtil.showToast(this, "打开相机出错，请检查相机权限", Toast.LENGTH_SHORT);
    }

    /**
     * The referral link is Urls.BASE_SHARE + code + "/cutCommission/..." (推荐二维码): the code is
     * the path part before "/cutCommission". Anything else gives "".
     */
    private String getRecommendCode(String link) {
        int end = link.indexOf(Urls.BASE_SHARE_PART);
        if (end <= 0) {
            return "";
        }
        return link.substring(link.lastIndexOf('/', end - 1) + 1, end);
    }
}
