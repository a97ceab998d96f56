package com.qx1024.userofeasyhousing.activity.husdet;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.qx1024.userofeasyhousing.AppTestBase;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.UserBean;
import com.qx1024.userofeasyhousing.util.md5.MD5Tools;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;

/**
 * What the house area's tests share: sellers and buyers in the 1392 range, houses they add through
 * the app's own calls, the real-name step, the trade margin, and the screens' fields and toasts.
 */
public abstract class HouseTestBase extends AppTestBase {

    protected static final String PASSWORD = "abc12345";
    private static int seq;

    /** A new user with a mobile of this class's range (1392 + two digits + a counter). */
    protected static UserBean user(int range, int role) {
        return signIn(String.format("1392%02d%05d", range, ++seq), role);
    }

    /** Fills in the real name and password as UserNameAndPassActivity does. */
    protected static UserBean realName(UserBean user) {
        call(l -> API.createUserMsg(l, 10, "张", "三", "420102199001010011", MD5Tools.getPasswordDoubleMd5(PASSWORD)));
        prefs().putInt("easy_u_3_isPassword", 1);
        user.setSurname("张");
        return user;
    }

    /** One trade-margin unit of the signed-in user (type 10 buyer, 30 seller), ordered as the margin screen does and settled. */
    protected static void paidMargin(UserBean user, int type) {
        HashMap<String, String> p = new HashMap<>();
        p.put("userId", user.getId() + "");
        p.put("cashNum", "1");
        p.put("cashPrice", "2000.0");
        p.put("type", type + "");
        p.put("userType", (type == 10 ? 10 : 20) + "");
        pay(l -> API.wechatGetOrder(l, p));
    }

    protected static List<Map<String, Object>> rows(String table) {
        return BackendServer.rows(table);
    }

    /** Password, the signed-in mobile and its text-message code (typed key by key) on the verification screen, then submit. */
    protected static void verify(Activity very, UserBean user, String password) {
        type(very, R.id.deal_veal_password, password);
        type(very, R.id.deal_veal_phone, user.getMobile());
        String before = BackendServer.lastCode(user.getMobile());
        click(very, R.id.very_input_send);
        waitFor("the code", () -> !BackendServer.lastCode(user.getMobile()).equals(before));
        EditText code = very.findViewById(R.id.deal_veal_verycode);
        code.setText("");
        code.requestFocus();
        for (char digit : BackendServer.lastCode(user.getMobile()).toCharArray()) {
            very.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + digit - '0'));
            very.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0 + digit - '0'));
        }
        click(very, R.id.deal_veal_sumbit);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Intent intent(Class<?> type) {
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type);
    }

    /** The fragment of a type a pager screen holds. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * On the margin screen: adds trade-margin units, agrees, and asks for a WeChat order on the pay
     * screen; returns the order the server made (unpaid: no WeChat app reports back here).
     */
    protected static String orderMargin(Activity pay, int units) {
        waitFor("the margin screen", () -> pay.findViewById(R.id.buymar_cen_content).isShown());
        for (int k = 0; k < units; k++) {
            click(pay, R.id.buymar_cen_plus);
        }
        int orders = rows("orders").size();
        // until the city config has come the screen answers "请等候数据加载完成"
        tapUntilStarted(pay, pay.findViewById(R.id.buypay_bot_sumbit));
        Activity select = next(pay, com.qx1024.userofeasyhousing.activity.pay.PaySelectActivity.class);
        click(select, R.id.pay_select_sumbit);
        waitFor("the order", () -> rows("orders").size() > orders);
        Map<String, Object> order = rows("orders").get(rows("orders").size() - 1);
        assertEquals("unpaid", order.get("status"));
        return (String) order.get("orderNo");
    }

    protected static void assertTitle(Activity a, String title) {
        assertEquals(title, ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
    }
}
