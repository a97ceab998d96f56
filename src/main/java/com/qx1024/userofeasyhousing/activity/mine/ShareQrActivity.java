/*
 * Reads the stored referral code once, builds the share link from it and draws that link as a QR
 * bitmap into the image view. The link is kept in qrLink so that every share choice sends the same
 * URL the QR code shows. The share button opens the share dialog, and each of its three callbacks
 * hands a platform name to callShare, which posts the link as a web page.
 */
package com.qx1024.userofeasyhousing.activity.mine;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.base.BaseActivity;
import com.qx1024.userofeasyhousing.constant.Urls;
import com.qx1024.userofeasyhousing.util.dialog.DialogUtil;
import com.qx1024.userofeasyhousing.util.display.DisplayUtil;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;

import qx1024.customeview.MyTextView;

/**
 * The user's referral link (the "qrcode" link CommissionCountActivity builds from easy_u_3_code)
 * drawn as a QR code for a friend to scan, and shared as a web page through the share dialog.
 */
public class ShareQrActivity extends BaseActivity {
    private ImageView share_qr_img;
    private MyTextView share_qr_share;
    private String qrLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this, 0);
        setContentView(R.layout.activity_share_qr);
        // initView must run first, because initData writes the bitmap into share_qr_img, which
        // initView looks up.
        initView();
        initData();
    }

    private void initView() {
        initTitleBar("推荐给好友");
        share_qr_img = (ImageView) findViewById(R.id.share_qr_img);
        share_qr_share = (MyTextView) findViewById(R.id.share_qr_share);
        // The activity is its own click listener, so taps on the share button arrive in onClick
        // below.
        share_qr_share.setOnClickListener(this);
    }

    private void initData() {
        String code = SharedPreferencesUtils.getInstance().getString("easy_u_3_code");
        // For a code "ab12" the link is BASE_SHARE + "ab12/cutCommission/qrcode", and the path
        // piece before "/cutCommission" is the code that ScannerActivity takes back out.
        qrLink = Urls.BASE_SHARE + code + "/cutCommission/qrcode";
        // The bitmap is encoded on the main thread at a size of 220 dp converted to pixels, so at
        // density 3 it is 660 px square.
        Bitmap qrBitmap = QRCodeEncoder.syncEncodeQRCode(qrLink, DisplayUtil.dip2px(this, 220));
        share_qr_img.setImageBitmap(qrBitmap);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.share_qr_share:
                DialogUtil.shareDialog(this, new DialogUtil.ShareListener() {
                    @Override
                    public void onWeiChatClick() {
                        callShare(Wechat.NAME);
                    }

                    @Override
                    public void onFriendsClick() {
                        callShare(WechatMoments.NAME);
                    }

                    @Override
                    public void onWeiboClick() {
                        callShare(SinaWeibo.NAME);
                    }
                });
                break;
        }
    }

    private void callShare(String platName) {
        Platform.ShareParams sp = new Platform.ShareParams();
        // The web page type makes the platform show a link card. Url and siteUrl both point to the
        // same referral link.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle("易间房，一个家");
        sp.setText("扫码或打开链接注册，一起自助看房、线上议价。");
        sp.setUrl(qrLink);
        sp.setSiteUrl(qrLink);
        ShareSDK.getPlatform(platName).share(sp);
    }
}
