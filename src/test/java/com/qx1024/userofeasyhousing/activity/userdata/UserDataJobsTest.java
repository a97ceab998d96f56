/*
 * Walks the user-data screens reached from UserDataOverviewActivity, against the stub
 * BackendServer. giveRealName answers the overview's password prompt and fills
 * UserNameAndPassActivity; the other tests build on it to change the nickname, password, phone and
 * real name, and to log out. Each change is checked in the server's users row, in the stored
 * preferences and, where shown, in the overview's redrawn fields. Form refusals are covered too: a
 * short id card, a weak password, the same phone twice, and a code that cannot be sent.
 */
package com.qx1024.userofeasyhousing.activity.userdata;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.component.msgsend.MsgSendTiming;
import com.qx1024.userofeasyhousing.activity.login.LoginActivity;
import com.qx1024.userofeasyhousing.activity.mine.MineTestBase;
import com.qx1024.userofeasyhousing.bean.UserBean;
import com.qx1024.userofeasyhousing.util.md5.MD5Tools;
import com.qx1024.userofeasyhousing.widget.mine.MineDataInputView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserDataJobsTest extends MineTestBase {

    /**
     * Eighteen characters. Its ten-character prefix serves as the short id card, and its substring
     * 19900101 must not appear in the overview's masked field.
     */
    private static final String ID_CARD = "420102199001011234";

    /**
     * Sets a MineDataInputView's content directly; the cast fails if the id names a view of
     * another type.
     */
    private static void input(android.app.Activity a, int id, String text) {
        ((MineDataInputView) a.findViewById(id)).setInputContent(text);
    }

    /** Real name and password through the overview's prompt and UserNameAndPassActivity. */
    private static UserDataOverviewActivity giveRealName(String password) {
        // The overview is expected to show its prompt as soon as it is set up; the prompt's title
        // is checked before it is committed.
        UserDataOverviewActivity overview = Robolectric.buildActivity(UserDataOverviewActivity.class).setup().get();
        Dialog prompt = dialog();
        assertEquals(overview.getString(R.string.pass_ensure_titel), ((TextView) prompt.findViewById(R.id.dailog_title)).getText().toString());
        prompt.findViewById(R.id.dialog_commit).performClick();
        UserNameAndPassActivity realName = next(overview, UserNameAndPassActivity.class);
        input(realName, R.id.mine_data_sur, "王");
        input(realName, R.id.mine_data_name, "小明");
        input(realName, R.id.mine_data_idcard, ID_CARD);
        input(realName, R.id.mine_data_password, password);
        input(realName, R.id.mine_data_ensure, password);
        // Password and confirmation are the same value, so the wait below ends only when the
        // submit's round trip finishes the form.
        realName.findViewById(R.id.user_name_pass_sumbit).performClick();
        waitFor("the real name saved", realName::isFinishing);
        return overview;
    }

    @Test
    public void aNewUserGivesRealNameAndPasswordFromTheDataOverview() {
        UserBean user = signIn("13930000101", 10);
        UserDataOverviewActivity overview = giveRealName("abc12345");

        Map<String, Object> stored = row("users", "id", user.getId());
        assertEquals("王", stored.get("surname"));
        assertEquals(ID_CARD, stored.get("idCard"));
        assertEquals(Boolean.TRUE, stored.get("veriName"));
        // The password flag in preferences must read 1 once a password has been set through this
        // form.
        assertEquals(1, prefs().getInt("easy_u_3_isPassword"));
        // the overview redraws from the stored user: surname shown, the id card masked
        TextView surname = overview.findViewById(R.id.user_data_over_firstname).findViewById(R.id.mine_data_content);
        assertEquals("王", surname.getText().toString());
        String card = ((TextView) overview.findViewById(R.id.user_data_over_idcard).findViewById(R.id.mine_data_content)).getText().toString();
        assertFalse(card.contains("19900101"));
    }

    @Test
    public void theRealNameFormRefusesAShortIdCardAndAWeakPassword() {
        signIn("13930000102", 10);
        UserNameAndPassActivity form = Robolectric.buildActivity(UserNameAndPassActivity.class).setup().get();
        input(form, R.id.mine_data_sur, "王");
        input(form, R.id.mine_data_name, "小明");
        // Ten characters, refused with the toast checked below while the password fields are still
        // empty.
        input(form, R.id.mine_data_idcard, "4201021990");
        form.findViewById(R.id.user_name_pass_sumbit).performClick();
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());

        input(form, R.id.mine_data_idcard, ID_CARD);
        input(form, R.id.mine_data_password, "12345678");
        input(form, R.id.mine_data_ensure, "12345678");
        form.findViewById(R.id.user_name_pass_sumbit).performClick();
        // An eight-digit password is refused with an alert titled with the weak-password message,
        // and the submit button stays enabled for another try.
        assertEquals("密码不符合要求", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(form.findViewById(R.id.user_name_pass_sumbit).isEnabled());
    }

    @Test
    public void theNicknameChangesOnTheServerAndInTheOverview() {
        UserBean user = signIn("13930000103", 10);
        UserDataOverviewActivity overview = giveRealName("abc12345");
        overview.findViewById(R.id.user_data_over_nick).performClick();
        UserNickModiyActivity nick = next(overview, UserNickModiyActivity.class);
        // The padded text is expected to be stored trimmed, as the two assertions below check.
        type(nick, R.id.simple_top_input, "  老王 ");
        nick.findViewById(R.id.user_data_simple_modify_sumbit).performClick();
        waitFor("the nickname saved", nick::isFinishing);

        assertEquals("老王", row("users", "id", user.getId()).get("nickname"));
        TextView shown = overview.findViewById(R.id.user_data_over_nick).findViewById(R.id.mine_data_content);
        assertEquals("老王", shown.getText().toString());
    }

    @Test
    public void thePasswordChangesOnlyWithTheRightOldOne() {
        UserBean user = signIn("13930000104", 10);
        UserDataOverviewActivity overview = giveRealName("abc12345");
        overview.findViewById(R.id.user_data_over_password).performClick();
        ModifyPasswordActivity modify = next(overview, ModifyPasswordActivity.class);
        // A wrong old password. The wait ends when the submit is enabled again, and the screen
        // must still be open.
        input(modify, R.id.modify_pass_ori, "abc99999");
        input(modify, R.id.modify_pass_new, "new12345");
        input(modify, R.id.modify_pass_ensure, "new12345");
        modify.findViewById(R.id.password_modify_sumbit).performClick();
        waitFor("the refusal", () -> modify.findViewById(R.id.password_modify_sumbit).isEnabled());
        assertFalse(modify.isFinishing());

        input(modify, R.id.modify_pass_ori, "abc12345");
        modify.findViewById(R.id.password_modify_sumbit).performClick();
        waitFor("the new password saved", modify::isFinishing);
        // The server row holds the double MD5 of the new password, the same form the login call
        // below sends.
        assertEquals(MD5Tools.getPasswordDoubleMd5("new12345"), row("users", "id", user.getId()).get("password"));
        // the app's password login takes the new one
        call(l -> API.userPasswordLogin(l, "13930000104", MD5Tools.getPasswordDoubleMd5("new12345")));
    }

    @Test
    public void thePhoneChangesAfterTheIdCardAndBothCodes() {
        UserBean user = signIn("13930000105", 10);
        UserDataOverviewActivity overview = giveRealName("abc12345");
        overview.findViewById(R.id.user_data_over_phone).performClick();
        ModifyPhoneVerifyActivity verify = next(overview, ModifyPhoneVerifyActivity.class);
        type(verify, R.id.modify_phone_idcard, ID_CARD);
        type(verify, R.id.modify_phone_ori, "13930000105");
        // Each phone screen must start MsgSendTiming with its own request code: 1321 for the old
        // phone, 1322 for the new one.
        sendCode(verify, 1321);
        // lastCode reads the code the stub server issued for that number, so it must come after
        // sendCode.
        type(verify, R.id.modify_phone_vercode, BackendServer.lastCode("13930000105"));
        verify.findViewById(R.id.phone_modify_sumbit).performClick();
        waitFor("the old phone checked", verify::isFinishing);

        ModifyPhoneInsertActivity insert = next(verify, ModifyPhoneInsertActivity.class);
        // Entering the old number again is refused with a toast before the real new number is
        // tried.
        type(insert, R.id.modify_phone_new, "13930000105");
        insert.findViewById(R.id.phone_modify_sumbit).performClick();
        assertEquals("新旧手机号相同，无法更改", ShadowToast.getTextOfLatestToast());
        type(insert, R.id.modify_phone_new, "13930000106");
        sendCode(insert, 1322);
        type(insert, R.id.modify_phone_vercode, BackendServer.lastCode("13930000106"));
        insert.findViewById(R.id.phone_modify_sumbit).performClick();
        waitFor("the new phone saved", insert::isFinishing);

        assertEquals("13930000106", row("users", "id", user.getId()).get("mobile"));
        assertEquals("13930000106", prefs().getString("easy_u_3_mobile"));
        TextView shown = overview.findViewById(R.id.user_data_over_phone).findViewById(R.id.mine_data_content);
        // Only the ending is compared, so any masking of the middle digits does not affect the
        // check.
        assertTrue(shown.getText().toString(), shown.getText().toString().endsWith("0106"));
    }

    @Test
    public void aCodeThatCannotBeSentGivesTheButtonBack() {
        signIn("13930000109", 10);
        ModifyPhoneInsertActivity insert = Robolectric.buildActivity(ModifyPhoneInsertActivity.class,
                new Intent().putExtra("phoneOri", "13930000109")).setup().get();
        // A number starting with 2. After the 300 ms start-up lock the send is tapped; the button
        // hides at once and must come back enabled, visible and with its default text.
        type(insert, R.id.modify_phone_new, "23930000109");
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        TextView send = insert.findViewById(R.id.very_input_send);
        send.performClick();
        assertEquals(View.GONE, send.getVisibility());
        waitFor("the button back", () -> send.isEnabled() && send.getVisibility() == View.VISIBLE && "获取验证码".equals(send.getText().toString()));
    }

    /** Taps "get code" once its start-up lock is over; the countdown service is started. */
    private static void sendCode(android.app.Activity screen, int requestCode) {
        // Runs the main looper 300 ms forward so the button accepts the tap.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        screen.findViewById(R.id.very_input_send).performClick();
        // The service intent is only peeked while waiting, so getNextStartedService can then take
        // it for the checks.
        waitFor("the code sent", () -> shadowOf(screen).peekNextStartedService() != null);
        Intent timing = shadowOf(screen).getNextStartedService();
        assertEquals(MsgSendTiming.class.getName(), timing.getComponent().getClassName());
        assertEquals(requestCode, timing.getIntExtra("requestCode", 0));
    }

    @Test
    public void theRealNameIsChangedAfterThePasswordCheck() {
        UserBean user = signIn("13930000108", 10);
        UserDataOverviewActivity overview = giveRealName("abc12345");
        overview.findViewById(R.id.user_data_over_modify).performClick();
        UserPasswordVeryfyActivity check = next(overview, UserPasswordVeryfyActivity.class);
        type(check, R.id.password_verify_input, "abc12345");
        check.findViewById(R.id.user_password_verify).performClick();
        waitFor("the password checked", check::isFinishing);

        UserNameAndPassActivity modify = next(check, UserNameAndPassActivity.class);
        // Reached after the password check, the form hides the password fields and preloads the
        // stored surname.
        assertEquals(View.GONE, modify.findViewById(R.id.mine_data_password).getVisibility());
        assertEquals("王", ((MineDataInputView) modify.findViewById(R.id.mine_data_sur)).getInputContent());
        input(modify, R.id.mine_data_sur, "张");
        modify.findViewById(R.id.user_data_sex_woman).performClick();
        modify.findViewById(R.id.user_name_pass_sumbit).performClick();
        waitFor("the real name saved", modify::isFinishing);
        Map<String, Object> stored = row("users", "id", user.getId());
        assertEquals("张", stored.get("surname"));
        // The woman option must store the title checked here, while the password stays the one set
        // in giveRealName.
        assertEquals("女士", stored.get("title"));
        assertEquals(MD5Tools.getPasswordDoubleMd5("abc12345"), stored.get("password"));
    }

    @Test
    public void logoutClearsTheUserAndOpensTheLogin() {
        signIn("13930000107", 10);
        UserDataOverviewActivity overview = giveRealName("abc12345");
        overview.findViewById(R.id.user_data_over_logout).performClick();
        // Confirms the logout dialog. Login must then be started with data 9, the stored mobile
        // must be emptied and the login flag cleared.
        positive();

        Intent login = started(overview, LoginActivity.class);
        assertEquals(9, login.getIntExtra("data", 0));
        assertEquals("", prefs().getString("easy_u_3_mobile"));
        assertFalse(prefs().getBoolean("easy_u_3_isLogin"));
    }
}
