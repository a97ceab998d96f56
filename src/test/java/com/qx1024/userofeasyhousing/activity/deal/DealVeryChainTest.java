/*
 * Prepares one mobile through the API with a password and a pending type-30 code, then drives
 * DealVeryActivity opened with intentAction 16. A wrong password must disable the submit, give it
 * back, toast the password error, leave the code unverified and keep the screen open. The right
 * password must run the chain through, finishing the screen with the code marked verified.
 */
package com.qx1024.userofeasyhousing.activity.deal;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.qx1024.userofeasyhousing.AppTestBase;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.md5.MD5Tools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The verification screen checks the password and then the text-message code in a WebServiceLink
 * chain: a refused step stops the chain and gives the button back; both passing goes on.
 */
public class DealVeryChainTest extends AppTestBase {

    @Test
    public void aWrongPasswordStopsTheChainBeforeTheCodeAndTheRightOneGoesOn() {
        String mobile = "13960000021";
        signIn(mobile, 10);
        WebServiceApi api = WebServiceApi.getInstance();
        // A type-10 code is sent and checked before the password is reset to the double MD5 of
        // abc123.
        call(l -> api.userSendVerycode(l, mobile, 10));
        call(l -> api.checkVerCode(l, BackendServer.lastCode(mobile), mobile, 10));
        call(l -> api.resetPassword(l, mobile, MD5Tools.getPasswordDoubleMd5("abc123")));
        // The type-30 code is the one the screen checks and codeVerified reads.
        call(l -> api.userSendVerycode(l, mobile, 30));

        // As the bidding list opens it to cancel bids (intentAction 16).
        DealVeryActivity very = Robolectric.buildActivity(DealVeryActivity.class,
                new Intent().putExtra("intentAction", 16)).setup().get();
        EditText password = very.findViewById(R.id.deal_veal_password);
        ((EditText) very.findViewById(R.id.deal_veal_phone)).setText(mobile);
        ((EditText) very.findViewById(R.id.deal_veal_verycode)).setText(BackendServer.lastCode(mobile));
        View submit = very.findViewById(R.id.deal_veal_sumbit);

        password.setText("abc999");
        submit.performClick();
        // Disabled right after the click, before the chain answers.
        assertFalse(submit.isEnabled());
        waitFor("the refused chain", submit::isEnabled);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(codeVerified(mobile));
        assertFalse(very.isFinishing());

        password.setText("abc123");
        submit.performClick();
        waitFor("the whole chain", very::isFinishing);
        assertTrue(codeVerified(mobile));
    }

    private static boolean codeVerified(String mobile) {
        // Later matching rows overwrite earlier ones, so the last type-30 row for the mobile is
        // the one read. The method requires such a row to exist.
        Map<String, Object> code = null;
        for (Map<String, Object> row : BackendServer.rows("smsCodes")) {
            if (mobile.equals(row.get("mobile")) && ((Number) row.get("type")).intValue() == 30) {
                code = row;
            }
        }
        return Boolean.TRUE.equals(code.get("verified"));
    }
}
