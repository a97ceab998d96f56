/*
 * Drives real screens under Robolectric to check behaviour they take from BaseActivity. Each test
 * builds an activity with Robolectric.buildActivity(...).setup(), works it through its views, its
 * window or direct callbacks, and reads the outcome from Robolectric shadows: started intents,
 * requested permissions, the latest dialog or toast, and the main looper's clock. The tests share
 * state through the SharedPreferencesUtils and AppManager singletons and the backend that
 * WebServiceApi reaches. That makes the order of steps inside a test matter; for example, the
 * second login must finish before the message list is built.
 */
package com.qx1024.userofeasyhousing.activity.base;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qx1024.userofeasyhousing.AppTestBase;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.consulte.CommonQuestionActivity;
import com.qx1024.userofeasyhousing.activity.login.LoginActivity;
import com.qx1024.userofeasyhousing.activity.msg.MsgListActivity;
import com.qx1024.userofeasyhousing.activity.tools.ScannerActivity;
import com.qx1024.userofeasyhousing.bean.MsgHeaderItemBean;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.appmanager.AppManager;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules every screen takes from BaseActivity: the error path back to login, the permission
 * dialogs, the soft-keyboard listener, the screen stack and the delayed close.
 */
public class BaseActivityTest extends AppTestBase {

    @Test
    public void aStaleTokenOrAClosedAccountSendsTheScreenBackToLoginWithItsReason() {
        String mobile = "13960000001";
        // Signing in with role 10 stores this device's token in prefs. The same number is reused
        // below so that the next login belongs to the same account.
        signIn(mobile, 10);
        // A second login elsewhere gives the user a new token; this device keeps the old one.
        WebServiceApi api = WebServiceApi.getInstance();
        // The code that userSendVerycode asks for is read back with BackendServer.lastCode, so
        // verCodeLogin has to come after it.
        call(l -> api.userSendVerycode(l, mobile, 20));
        call(l -> api.verCodeLogin(l, BackendServer.lastCode(mobile), mobile));

        // Building the list with a header item makes it send a request under the token this device
        // still holds.
        MsgListActivity list = Robolectric.buildActivity(MsgListActivity.class, new Intent()
                .putExtra("item", new MsgHeaderItemBean(0, "系统消息", 10))).setup().get();
        // The refusal comes back asynchronously, so the test waits for the first started activity
        // instead of asserting at once.
        waitFor("the refusal of the old token", () -> shadowOf(list).peekNextStartedActivity() != null);
        Intent login = started(list, LoginActivity.class);
        // The stale-token path sends reason 7 in the "data" extra and clears the stored user id to
        // 0.
        assertEquals(7, login.getIntExtra("data", 0));
        assertEquals(0, SharedPreferencesUtils.getInstance().getInt("easy_u_3_id"));

        // The list is expected to be finishing only after LoginActivity has been created from that
        // same intent.
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        assertTrue(list.isFinishing());

        // Frozen and banned accounts: 2 and 3 reopen login with 5 and 6.
        list.OnErrorData("您的账号已被冻结", 2, 63);
        // getNextStartedActivity consumes the intent it returns, so each check sees only the one
        // started by its own OnErrorData call.
        assertEquals(5, shadowOf(list).getNextStartedActivity().getIntExtra("data", 0));
        list.OnErrorData("您的账号已被封禁", 3, 63);
        assertEquals(6, shadowOf(list).getNextStartedActivity().getIntExtra("data", 0));
        // The login calls handle their own refusals; any other refusal shows its message.
        list.OnErrorData("您的账号已被冻结", 2, 1);
        // This differs from the frozen case above only in its call id, so the redirect depends on
        // which call failed as well as on the code.
        assertNull(shadowOf(list).getNextStartedActivity());
        list.OnErrorData("暂无消息", 1, 63);
        assertNull(shadowOf(list).getNextStartedActivity());
        // Code 1 starts nothing and shows its message as the latest toast.
        assertEquals("暂无消息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permissionsAreExplainedThenAskedForAndOnlyAllGrantedOpensTheScanner() {
        // No permission has been granted yet, so both camera and storage are missing.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View scan = login.findViewById(R.id.login_top_scan);

        // Both missing: one dialog explains both; cancel asks for nothing.
        scan.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String reasons = ((TextView) dialog.findViewById(R.id.perdia_content_permission)).getText().toString();
        // The reason text holds one line per missing permission, joined by a newline, with the
        // camera line before the storage line.
        assertEquals(login.getString(R.string.perdia_content_camer) + "\n" + login.getString(R.string.perdia_content_sd), reasons);
        dialog.findViewById(R.id.perdia_cancle).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(login).getLastRequestedPermission());

        // "好的" asks the system for both; a denial leaves the user on login.
        scan.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.perdia_sure).performClick();
        // Both permissions go into one request; its request code is kept so the results below can
        // be answered with it.
        assertEquals(2, shadowOf(login).getLastRequestedPermission().requestedPermissions.length);
        int request = shadowOf(login).getLastRequestedPermission().requestCode;
        // The system prompt is recorded as a started activity. Draining it here keeps the later
        // null check from seeing it.
        shadowOf(login).getNextStartedActivity(); // the system's prompt
        login.onRequestPermissionsResult(request, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // A mixed result, camera granted and storage denied, counts as a refusal, so the scanner
        // does not open.
        assertNull(shadowOf(login).getNextStartedActivity());

        // One granted: only the missing one is explained and asked for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Storage is now granted, so the dialog's text is the camera line alone.
        scan.performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.perdia_content_camer),
                ((TextView) dialog.findViewById(R.id.perdia_content_permission)).getText().toString());
        dialog.findViewById(R.id.perdia_sure).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(login).getNextStartedActivity();
        // The first request's code is reused for the camera-only answer. Camera granted here plus
        // storage granted earlier covers everything needed, so the scanner starts.
        login.onRequestPermissionsResult(request, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        started(login, ScannerActivity.class);

        // All granted: no dialog, the scanner opens at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The latest dialog is captured before the click, so assertSame shows that the click
        // opened no new dialog.
        dialog = ShadowDialog.getLatestDialog();
        scan.performClick();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        started(login, ScannerActivity.class);
    }

    @Test
    public void theKeyboardListenerTellsTheScreenWhenTheKeyboardCloses() {
        CommonQuestionActivity questions = Robolectric.buildActivity(CommonQuestionActivity.class).setup().get();
        EditText input = questions.findViewById(R.id.search_view_input);
        // The cursor is made visible first, so that it disappearing is the sign that the
        // keyboard-closed callback ran.
        input.setCursorVisible(true);
        View decor = questions.getWindow().getDecorView();
        int width = decor.getWidth();
        int height = decor.getHeight();

        // The window grows past its visible frame by a keyboard's height (open), then shrinks back.
        decor.layout(0, 0, width, height + height / 2);
        // Layout listeners run only when dispatchOnGlobalLayout is called, so each size change is
        // followed by a dispatch. For example, an 800 px decor is laid out 1200 px high here.
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(input.isCursorVisible());
        decor.layout(0, 0, width, height);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        // Going back to the original height is taken as the keyboard closing, and the screen hides
        // the cursor.
        assertFalse(input.isCursorVisible());
    }

    @Test
    public void theLastScreenOpenedIsTheCurrentOneAndDelayFinishClosesItAfterTheToast() {
        CommonQuestionActivity first = Robolectric.buildActivity(CommonQuestionActivity.class).setup().get();
        org.robolectric.android.controller.ActivityController<CommonQuestionActivity> second =
                Robolectric.buildActivity(CommonQuestionActivity.class).setup();
        // AppManager keeps the opened screens in order, so the screen built last is the current
        // one.
        assertSame(second.get(), AppManager.getAppManager().currentActivity());

        second.get().delayFinish();
        // The close comes between 1000 and 1600 ms: the screen is not finishing after 1 s but is
        // after 1.6 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(second.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(second.get().isFinishing());
        // Destroying the second screen takes it off AppManager's stack, so the first screen is
        // current again.
        second.destroy();
        assertSame(first, AppManager.getAppManager().currentActivity());
    }
}
