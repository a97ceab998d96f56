/*
 * Exercises the login screen in its modes (password login, code login and registration), the
 * referral scanner, the forgotten-password flow, the sign-out reasons and the privacy page, all
 * under Robolectric against the stub backend. login builds LoginActivity with a data extra that
 * picks its entry mode. sendCode taps a code view's button and waits until BackendServer has
 * recorded one more text for the number, which yields the code to type. Tests that need an
 * existing account create it with signIn and then clear the stored user data so the screen starts
 * signed out. Assertions read both the server's rows and the app's preferences.
 */
package com.qx1024.userofeasyhousing.activity.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.qx1024.userofeasyhousing.AppTestBase;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.MainActivity;
import com.qx1024.userofeasyhousing.activity.component.msgsend.MsgSendTiming;
import com.qx1024.userofeasyhousing.activity.tools.CitySelectActivity;
import com.qx1024.userofeasyhousing.activity.tools.ScannerActivity;
import com.qx1024.userofeasyhousing.constant.Constant;
import com.qx1024.userofeasyhousing.constant.Urls;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.md5.MD5Tools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginJobsTest extends AppTestBase {

    private static LoginActivity login(int data) {
        // setup() runs the activity through create, start and resume, so its views exist when this
        // returns.
        return Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("data", data)).setup().get();
    }

    /** Taps a code view's button once its lock check has run; returns the code the server recorded. */
    private static String sendCode(Activity a, int codeView, String mobile) {
        // Counting first lets a new text be detected even when the number already has codes from
        // earlier in the test.
        int sent = smsCount(mobile);
        // 300 ms of idle main-looper time lets the delayed lock check finish before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        a.findViewById(codeView).findViewById(R.id.very_input_send).performClick();
        waitFor("the text message", () -> smsCount(mobile) > sent);
        return BackendServer.lastCode(mobile);
    }

    private static int smsCount(String mobile) {
        int n = 0;
        for (Map<String, Object> c : BackendServer.rows("smsCodes")) {
            // equals is called on the argument, so a row with no mobile counts 0 instead of
            // throwing.
            n += mobile.equals(c.get("mobile")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aPasswordLoginKeepsTheUserAndOpensTheTabs() {
        String mobile = "13900002001";
        signIn(mobile, 10);
        WebServiceApi api = WebServiceApi.getInstance();
        // signIn leaves no password, so one is set through the server's reset flow: send a code,
        // check it, then submit the double MD5 of the password.
        call(l -> api.userSendVerycode(l, mobile));
        call(l -> api.checkVerCode(l, BackendServer.lastCode(mobile), mobile, ""));
        call(l -> api.resetPassword(l, mobile, MD5Tools.getPasswordDoubleMd5("abc12345")));
        prefs().clearAllUserData();

        LoginActivity login = login(LoginActivity.FROMSPL);
        // The agreement must be ticked or the login is stopped with a dialog, as
        // loginRefusalsShowTheirReasons shows.
        login.findViewById(R.id.login_bot_agreenment).performClick();
        type(login, R.id.login_cen_input_phone, mobile);
        type(login, R.id.login_cen_input_word, "abc12345");
        login.findViewById(R.id.login_bot_sumbit).performClick();

        await(login, MainActivity.class);
        assertTrue(login.isFinishing());
        // Success is checked in three places: the login flag, the token matching the server's row,
        // and the city set to CITY.
        assertTrue(prefs().getBoolean("easy_u_3_isLogin"));
        assertEquals(row("users", "mobile", mobile).get("token"), prefs().getString(Constant.TOKEN));
        assertEquals(CITY, prefs().getString("easy_u_3_city"));
    }

    @Test
    public void aCodeLoginSendsATypeTwentyCodeAndOpensTheTabs() {
        String mobile = "13900002002";
        signIn(mobile, 20);
        prefs().clearAllUserData();

        LoginActivity login = login(LoginActivity.FROMSPL);
        // This switches the screen to code login, whose code view is login_cen_verycode.
        login.findViewById(R.id.login_chan_input).performClick();
        login.findViewById(R.id.login_bot_agreenment).performClick();
        type(login, R.id.login_cen_input_phone, mobile);
        String code = sendCode(login, R.id.login_cen_verycode, mobile);
        List<Map<String, Object>> codes = BackendServer.rows("smsCodes");
        // The last smsCodes row is the code just sent; a code sent from the login view is recorded
        // with type 20.
        assertEquals(20, ((Number) codes.get(codes.size() - 1).get("type")).intValue());
        type(login, R.id.login_cen_input_word, code);
        login.findViewById(R.id.login_bot_sumbit).performClick();

        await(login, MainActivity.class);
        // The stored type 20 comes from the account made by signIn(mobile, 20).
        assertEquals(20, prefs().getInt("easy_u_3_type"));
    }

    @Test
    public void theCodeCountdownShowsOnTheButtonAndEndsWhenForcedDone() {
        LoginActivity login = login(LoginActivity.FROMSPL);
        login.findViewById(R.id.login_mode_regist).performClick();
        type(login, R.id.login_cen_input_phone, "13900002003");
        sendCode(login, R.id.regist_cen_verycode, "13900002003");
        // peekNextStartedService leaves the intent queued, so getNextStartedService below can
        // still take it.
        waitFor("the countdown service", () -> shadowOf(login).peekNextStartedService() != null);
        Intent start = shadowOf(login).getNextStartedService();
        assertEquals(MsgSendTiming.REQUEST_REGIST_CODE, start.getIntExtra("requestCode", 0));

        // Robolectric does not run started services by itself, so the service is built from the
        // same intent and sent start id 1 by hand.
        ServiceController<MsgSendTiming> timing = Robolectric.buildService(MsgSendTiming.class, start).create().startCommand(0, 1);
        TextView button = login.findViewById(R.id.regist_cen_verycode).findViewById(R.id.very_input_send);
        waitFor("the countdown", () -> button.getText().toString().endsWith("秒后获取"));
        assertFalse(button.isEnabled());

        // A second command, start id 2, with forceDone set ends the countdown at once.
        timing.withIntent(new Intent(start).putExtra("forceDone", true)).startCommand(0, 2);
        waitFor("the end of the countdown", () -> "获取验证码".contentEquals(button.getText()));
        assertTrue(button.isEnabled());
    }

    @Test
    public void registeringChecksTheCodeAndGoesOnToPickACity() {
        String mobile = "13900002004";
        LoginActivity login = login(LoginActivity.FROMSPL);
        login.findViewById(R.id.login_mode_regist).performClick();
        type(login, R.id.login_cen_input_phone, mobile);
        type(login, R.id.login_cen_input_word, sendCode(login, R.id.regist_cen_verycode, mobile));
        // In register mode the agreement is a separate view, regist_cen_agreenment.
        login.findViewById(R.id.regist_cen_agreenment).performClick();
        login.findViewById(R.id.login_bot_sumbit).performClick();

        CitySelectActivity city = await(login, CitySelectActivity.class);
        assertEquals(CitySelectActivity.ACTION_INITCITY, city.getIntent().getIntExtra("intentAction", 0));
        // A newly registered user has type 0, and the app stores the server's id for that user in
        // its preferences.
        assertEquals(0, ((Number) row("users", "mobile", mobile).get("type")).intValue());
        assertEquals(((Number) row("users", "mobile", mobile).get("id")).intValue(), prefs().getInt(Constant.ID));
    }

    @Test
    public void aScannedReferralCodeSwitchesToRegisteringAndReachesTheServer() {
        // signIn's bean carries the referral code that the scanned link must contain.
        String referrer = signIn("13900002005", 10).getCode();
        prefs().clearAllUserData();
        // The scanner needs both permissions granted to open from the login screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        LoginActivity login = login(LoginActivity.FROMSPL);
        login.findViewById(R.id.login_top_scan).performClick();
        ScannerActivity scanner = next(login, ScannerActivity.class);
        assertEquals(ScannerActivity.ACTION_REGIST, scanner.getIntent().getIntExtra("intentAction", 0));
        // the camera gives no frames here: the decoder's answers, a lock's code, then the referrer's link
        scanner.onScanQRCodeSuccess("QXL00000001");
        // A result that is not a referral link leaves the scanner open with a toast.
        assertEquals("不是有效的推荐二维码", ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());
        // The link is built from BASE_SHARE, the referrer's code and BASE_SHARE_PART. Accepting it
        // closes the scanner and turns the login screen to register mode, so the button reads as
        // registration.
        scanner.onScanQRCodeSuccess(Urls.BASE_SHARE + referrer + Urls.BASE_SHARE_PART + "/qrcode");
        assertTrue(scanner.isFinishing());
        assertEquals("注册", ((TextView) login.findViewById(R.id.login_bot_sumbit)).getText().toString());

        String mobile = "13900002006";
        type(login, R.id.login_cen_input_phone, mobile);
        type(login, R.id.login_cen_input_word, sendCode(login, R.id.regist_cen_verycode, mobile));
        login.findViewById(R.id.regist_cen_agreenment).performClick();
        login.findViewById(R.id.login_bot_sumbit).performClick();
        await(login, CitySelectActivity.class);
        // The scanned code reaches the server as the new user's recommender.
        assertEquals(referrer, row("users", "mobile", mobile).get("recommender"));
    }

    @Test
    public void loginRefusalsShowTheirReasons() {
        String mobile = "13900002007";
        signIn(mobile, 10);
        prefs().clearAllUserData();
        LoginActivity login = login(LoginActivity.FROMSPL);
        type(login, R.id.login_cen_input_phone, mobile);
        type(login, R.id.login_cen_input_word, "abc12345");
        // the agreement not ticked: nothing is sent
        login.findViewById(R.id.login_bot_sumbit).performClick();
        // The dialog names the user agreement; dismissing it keeps its text out of the later
        // dialogTexts checks.
        assertTrue(dialogTexts().contains("《用户服务协议》"));
        ShadowDialog.getLatestDialog().dismiss();

        login.findViewById(R.id.login_bot_agreenment).performClick();
        // 12345678 uses one character kind, so it fails the two-kind rule locally with a toast and
        // nothing is sent.
        type(login, R.id.login_cen_input_word, "12345678");
        login.findViewById(R.id.login_bot_sumbit).performClick();
        assertEquals("请输入6-16位数字英文和特殊字符中至少2种的组合", ShadowToast.getTextOfLatestToast());

        // status 1: a user who never set a password
        type(login, R.id.login_cen_input_word, "abc12345");
        login.findViewById(R.id.login_bot_sumbit).performClick();
        waitFor("the refusal", () -> dialogTexts().contains("手机号或密码错误"));
        assertTrue(dialogTexts().contains("重新输入"));
        // The button is enabled again after the refusal so the user can retry.
        assertTrue(login.findViewById(R.id.login_bot_sumbit).isEnabled());

        // status 10: a code login for a number nobody registered
        login.findViewById(R.id.login_chan_input).performClick();
        // 13900002008 was never signed in, so a code login for it is refused.
        type(login, R.id.login_cen_input_phone, "13900002008");
        type(login, R.id.login_cen_input_word, sendCode(login, R.id.login_cen_verycode, "13900002008"));
        login.findViewById(R.id.login_bot_sumbit).performClick();
        waitFor("the refusal", () -> dialogTexts().contains("尚未注册"));
        assertTrue(dialogTexts().contains("知道了"));
        // null shows no screen was started after the refusal.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void sixQuickTapsOnTheLogoSwitchTheServerEnvironment() {
        LoginActivity login = login(LoginActivity.FROMSPL);
        // The same burst of taps flips URL_IS_TEST each time; the second burst below switches it
        // back, as its toast shows.
        for (int i = 0; i < 7; i++) {
            login.findViewById(R.id.login_app_logo).performClick();
        }
        assertTrue(prefs().getBoolean("URL_IS_TEST"));
        assertEquals("内测环境", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 7; i++) {
            login.findViewById(R.id.login_app_logo).performClick();
        }
        assertFalse(prefs().getBoolean("URL_IS_TEST"));
        assertEquals("生产环境", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aForgottenPasswordIsResetWithACodeAndThenLogsIn() {
        String mobile = "13900002009";
        signIn(mobile, 10);
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.password_cen_input_id, "420102199001011234");
        type(forget, R.id.password_cen_input_phone, mobile);
        // On this screen the code view is password_cen_send, and the code is typed into
        // password_cen_input_word.
        type(forget, R.id.password_cen_input_word, sendCode(forget, R.id.password_cen_send, mobile));
        forget.findViewById(R.id.password_bot_sumbit).performClick();

        ResetPasswordActivity reset = await(forget, ResetPasswordActivity.class);
        // The reset screen receives the number under the mobile extra.
        assertEquals(mobile, reset.getIntent().getStringExtra("mobile"));
        type(reset, R.id.reset_pass_word, "abc12345");
        type(reset, R.id.reset_pass_ensure, "abc12346");
        // Different entries are rejected locally with a toast and the screen stays open; the
        // matching pair below finishes it.
        reset.findViewById(R.id.reset_bot_sumbit).performClick();
        assertEquals("两次密码输入不一致，请确认", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.reset_pass_ensure, "abc12345");
        reset.findViewById(R.id.reset_bot_sumbit).performClick();
        waitFor("the reset", reset::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The server stores the double MD5 of the new password, the same form the first test
        // sends.
        assertEquals(MD5Tools.getPasswordDoubleMd5("abc12345"), row("users", "mobile", mobile).get("password"));
    }

    @Test
    public void theLoginScreenTellsWhyTheAccountWasSignedOutAndClosesTheOthers() {
        // the intents ErrorUtils builds for status 2, 3 and 9 (data 5, 6, 7) and the logout's (9)
        AgreemnetActivity open = Robolectric.buildActivity(AgreemnetActivity.class).setup().get();
        // Opening the login screen in FREEZ mode finishes the other open activity and shows the
        // frozen-account dialog.
        LoginActivity frozen = login(LoginActivity.FREEZ);
        assertTrue(open.isFinishing());
        assertTrue(dialogTexts().contains("您的账号已被冻结，请联系客服解冻。"));
        // The dialog's confirm button starts a dial intent for Constant.SERVICE_MOBILE.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_commit).performClick();
        Intent dial = shadowOf(frozen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + Constant.SERVICE_MOBILE, dial.getDataString());

        // BANNING also closes the earlier login screen, so each sign-out reason leaves only the
        // newest login screen.
        login(LoginActivity.BANNING);
        assertTrue(frozen.isFinishing());
        assertTrue(dialogTexts().contains("您的账号涉嫌严重违规，已被封禁。"));
        ShadowDialog.getLatestDialog().dismiss();
        login(LoginActivity.TOKENOUT);
        assertTrue(dialogTexts().contains("您的身份信息已失效，请重新登录。"));
        ShadowDialog.getLatestDialog().dismiss();
        // LOGOUT shows no dialog and leaves this screen open.
        LoginActivity out = login(LoginActivity.LOGOUT);
        assertEquals("", dialogTexts());
        assertFalse(out.isFinishing());
    }

    @Test
    public void thePrivacyPolicyOpensInTheApp() {
        // as AboutActivity opens it (the user agreement: StartJobsTest)
        AgreemnetActivity privacy = Robolectric.buildActivity(AgreemnetActivity.class, new Intent().putExtra("openType", 20)).setup().get();
        RecyclerView items = privacy.findViewById(R.id.use_protocol_rcl);
        // The sections load asynchronously into the list, so the text is read only once it has
        // children.
        waitFor("the policy's sections", () -> items.getChildCount() > 0);
        // The policy's title appears twice in a row at the start of the screen's text.
        assertTrue(texts(privacy.getWindow().getDecorView()).startsWith("易间房用户隐私政策 | 易间房用户隐私政策"));
    }
}
