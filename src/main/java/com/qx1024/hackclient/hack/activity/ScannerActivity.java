/*
 * Scans a QR code with the camera. When the text parses as a URI with both a host and a port, it
 * opens the debug channel there and closes; otherwise it shows a message and keeps scanning. The
 * camera runs between onStart and onStop, and a camera error ends the screen.
 */
package com.qx1024.hackclient.hack.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.qx1024.hackclient.hack.HackServiceManager;
import com.qx1024.hackclient.hack.utils.ToastUtil;
import com.qx1024.userofeasyhousing.R;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

/**
 * 扫描电脑端调试插件的二维码（host:port 或 http://host:port），打开调试通道.
 */
public class ScannerActivity extends Activity implements QRCodeView.Delegate {

    private ZXingView hack_scanner_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hack_scanner_activity);
        hack_scanner_view = (ZXingView) findViewById(R.id.hack_scanner_view);
        hack_scanner_view.setDelegate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        hack_scanner_view.startCamera();
        hack_scanner_view.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        hack_scanner_view.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        hack_scanner_view.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Uri uri = Uri.parse(result.contains("://") ? result.trim() : "http://" + result.trim());
        // getPort returns -1 when the text has no port, so a bare host is refused as well as text
        // with no host.
        if (uri.getHost() == null || uri.getPort() <= 0) {
            ToastUtil.showToast(this, "不是调试插件的二维码", Toast.LENGTH_SHORT);
            // Turns spotting back on so the user can try another code without leaving the screen.
            hack_scanner_view.startSpot();
            return;
        }
        HackServiceManager.getHackServiceManager().openChannel(uri.getHost(), uri.getPort());
        ToastUtil.showToast(this, "调试通道已连接 " + uri.getHost() + ":" + uri.getPort(), Toast.LENGTH_SHORT);
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtil.showToast(this, "无法打开相机", Toast.LENGTH_SHORT);
        finish();
    }
}
