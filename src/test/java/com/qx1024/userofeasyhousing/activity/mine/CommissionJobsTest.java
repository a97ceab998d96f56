/*
 * Drives the referral screens end to end against the stub backend. friendOf registers friends with
 * a user's referral code through the three calls the registration screen makes. withWeChat
 * prepares the application so a share target exists, and sharedToWeChat taps that target and reads
 * back the shared text. Each test signs in and builds its state through API calls, then opens an
 * activity with Robolectric and waits for the server-fed views. It then shares and checks that the
 * shared text ends with the user's share link.
 */
package com.qx1024.userofeasyhousing.activity.mine;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.application.InitializeProvider;
import com.qx1024.userofeasyhousing.bean.UserBean;
import com.qx1024.userofeasyhousing.constant.Urls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommissionJobsTest extends MineTestBase {

    /** A friend registering with the user's referral code, as the registration screen sends it. */
    private static void friendOf(String code, String mobile) {
        // Sending comes first because the next line reads the code back from
        // BackendServer.lastCode for this same mobile.
        call(l -> API.userSendVerycode(l, mobile, 10));
        call(l -> API.checkVerCode(l, BackendServer.lastCode(mobile), mobile, 10));
        call(l -> API.userRegist(l, code, mobile, 20, 10));
    }

    /** The sharing service started after the tips were agreed to, and WeChat on the device. */
    private static Application withWeChat() {
        Application app = RuntimeEnvironment.getApplication();
        new InitializeProvider().init(app);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // A package with WeChat's package name is registered on Robolectric's shadow package
        // manager; sharedToWeChat then expects the send intent to be aimed at exactly that
        // package.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        return app;
    }

    /** Taps WeChat in the share dialog and returns what was handed to the WeChat app. */
    private static String sharedToWeChat(Application app) {
        ShadowDialog.getLatestDialog().findViewById(R.id.wei_chat_ll).performClick();
        // Idling the main looper runs the work the click posted, so the send intent is recorded
        // before getNextStartedActivity reads, and consumes, it.
        ShadowLooper.idleMainLooper();
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm", send.getPackage());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void theReferralCountGivesTheCurrentDiscountAndTheLinkIsSharedToWeChat() {
        UserBean user = signIn("13930000701", 10);
        friendOf(user.getCode(), "13930000702");
        friendOf(user.getCode(), "13930000703");
        // Makes the referrer the logged-in user for the screens that follow the friends'
        // registration calls.
        useLogin(user, 10);
        Application app = withWeChat();

        CommissionCountActivity count = Robolectric.buildActivity(CommissionCountActivity.class).setup().get();
        TextView num = count.findViewById(R.id.comm_count_num);
        // With two friends registered the count reads 2, and 2 lies in the first tier (0-10), so
        // the discount shown is that tier's 9.5折.
        waitFor("the referral count", () -> "我已推广2人:".equals(num.getText().toString()));
        assertEquals("9.5折", ((TextView) count.findViewById(R.id.comm_count_per)).getText().toString());
        RecyclerView tiers = count.findViewById(R.id.comm_count_recy);
        waitFor("the tiers", () -> tiers.getChildCount() == 3);
        // The three tiers as listed are 0-10, 10-20 and 20人以上, each followed by its own discount.
        assertEquals("0-10 | 9.5折 | 10-20 | 9.0折 | 20人以上 | 8.5折 | ", texts(tiers));

        count.findViewById(R.id.comm_count_share).performClick();
        String text = sharedToWeChat(app);
        // The link from this screen ends in /cutCommission/weixin, unlike the QR screen's /qrcode
        // link; the text is also the failure message, so a mismatch shows what was shared.
        assertTrue(text, text.endsWith(Urls.BASE_SHARE + user.getCode() + "/cutCommission/weixin"));
    }

    @Test
    public void theReferralQrCodeHoldsTheUsersLinkAndIsShared() {
        UserBean user = signIn("13930000704", 10);
        Application app = withWeChat();
        ShareQrActivity qr = Robolectric.buildActivity(ShareQrActivity.class).setup().get();
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.share_qr_img)).getDrawable()).getBitmap();
        String link = Urls.BASE_SHARE + user.getCode() + "/cutCommission/qrcode";
        // The bitmap is decoded back with QRCodeDecoder, so the test checks the encoded content
        // and not just that an image is present.
        assertEquals(link, QRCodeDecoder.syncDecodeQRCode(code));

        qr.findViewById(R.id.share_qr_share).performClick();
        // The share from this screen carries the qrcode link, not the weixin one.
        assertTrue(sharedToWeChat(app).endsWith(link));
    }
}
