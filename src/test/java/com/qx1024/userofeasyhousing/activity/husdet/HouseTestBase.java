package com.qx1024.userofeasyhousing.activity.husdet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.qx1024.userofeasyhousing.AppTestBase;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.UserBean;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.md5.MD5Tools;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the house area's tests share: sellers and buyers in the 1392 range, houses they add through
 * the app's own calls (published as staff would), the real-name step, and reading dialogs and toasts.
 */
public abstract class HouseTestBase extends AppTestBase {

    protected static final String PASSWORD = "abc12345";
    private static int seq;

    /** A new user with a mobile of this class's range (1392 + two digits + a counter). */
    protected static UserBean user(int range, int role) {
        return signIn(String.format("1392%02d%05d", range, ++seq), role);
    }

    /** Back to an earlier user's login (the server keeps its token and role). */
    protected static void use(UserBean user, int role) {
        SharedPreferencesUtils prefs = SharedPreferencesUtils.getInstance();
        prefs.putUser(user);
        prefs.putInt("easy_u_3_type", role);
        prefs.putInt("easy_u_3_isPassword", user.getSurname() == null || user.getSurname().isEmpty() ? 0 : 1);
    }

    /** Fills in the real name and password as UserNameAndPassActivity does. */
    protected static UserBean realName(UserBean user) {
        call(l -> WebServiceApi.getInstance().createUserMsg(l, 10, "张", "三", "420102199001010011", MD5Tools.getPasswordDoubleMd5(PASSWORD)));
        SharedPreferencesUtils.getInstance().putInt("easy_u_3_isPassword", 1);
        user.setSurname("张");
        return user;
    }

    /** A house the signed-in seller adds through the app's own call, published by staff. */
    protected static HouseBean newHouse(String community) {
        HouseBean house = addHouse(community);
        BackendServer.publishHouse(house.getId());
        return house;
    }

    /** A house the signed-in seller adds through the app's own call, still under review. */
    protected static HouseBean addHouse(String community) {
        Map<String, String> p = new HashMap<>();
        p.put("userId", SharedPreferencesUtils.getInstance().getInt("easy_u_3_id") + "");
        p.put("city", CITY);
        // the district, street and community as the form's wheels send them (regionId the district, districtId the street)
        Map<String, Object> c = rows("regions").stream().filter(r -> community.equals(r.get("name"))).findFirst().get();
        Map<String, Object> street = row("regions", ((Number) c.get("pId")).intValue());
        Map<String, Object> district = row("regions", ((Number) street.get("pId")).intValue());
        p.put("region", district.get("name") + "-" + street.get("name"));
        p.put("regionId", district.get("id") + "");
        p.put("districtId", street.get("id") + "");
        p.put("community", community);
        p.put("communityId", c.get("id") + "");
        p.put("roomNum", "1栋1单元101室");
        p.put("layout", "2室1厅1卫");
        p.put("area", "66");
        p.put("floor", "3");
        p.put("totalFloor", "6");
        p.put("purpose", "住宅");
        p.put("latitude", "30.595103");
        p.put("longitude", "114.268207");
        p.put("userImgs", "[]");
        p.put("cover", "");
        HouseBean house = call(l -> WebServiceApi.getInstance().addNewHouse(l, p)).data.house;
        assertNotNull(house);
        return house;
    }

    /** One trade-margin unit of the signed-in user (type 10 buyer, 30 seller), ordered as the margin screen does and settled. */
    protected static void paidMargin(UserBean user, int type) {
        HashMap<String, String> p = new HashMap<>();
        p.put("userId", user.getId() + "");
        p.put("cashNum", "1");
        p.put("cashPrice", "2000.0");
        p.put("type", type + "");
        p.put("userType", (type == 10 ? 10 : 20) + "");
        call(l -> WebServiceApi.getInstance().wechatGetOrder(l, p));
        assertTrue(BackendServer.payOrder((String) rows("orders").get(rows("orders").size() - 1).get("orderNo")));
    }

    /** A copy of a row of a server table. */
    protected static Map<String, Object> row(String table, int id) {
        for (Map<String, Object> r : BackendServer.rows(table)) {
            if (((Number) r.get("id")).intValue() == id) {
                return r;
            }
        }
        return null;
    }

    protected static List<Map<String, Object>> rows(String table) {
        return BackendServer.rows(table);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog shown last, with its texts. */
    protected static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", d);
        return d;
    }

    protected static String dialogTexts() {
        return texts(dialog().getWindow().getDecorView());
    }

    /** Password, the signed-in mobile and its text-message code on the verification screen, then submit. */
    protected static void verify(Activity very, UserBean user, String password) {
        type(very, R.id.deal_veal_password, password);
        type(very, R.id.deal_veal_phone, user.getMobile());
        String before = BackendServer.lastCode(user.getMobile());
        click(very, R.id.very_input_send);
        waitFor("the code", () -> !BackendServer.lastCode(user.getMobile()).equals(before));
        type(very, R.id.deal_veal_verycode, BackendServer.lastCode(user.getMobile()));
        click(very, R.id.deal_veal_sumbit);
    }

    /** Taps the positive button of the last alert dialog. */
    protected static void positive() {
        ((android.app.AlertDialog) dialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps the view of the last dialog that shows this text. */
    protected static void tapInDialog(String text) {
        View v = find(dialog().getWindow().getDecorView(), text);
        assertNotNull("no '" + text + "' in " + dialogTexts(), v);
        v.performClick();
        idle();
    }

    protected static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.getVisibility() == View.VISIBLE) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View v = find(((android.view.ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The screen an activity starts once the server has answered. */
    protected static <T extends Activity> T await(Activity from, Class<T> expected) {
        waitFor(expected.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, expected);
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

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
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
        waitFor("the pay screen", () -> {
            click(pay, R.id.buypay_bot_sumbit);
            return shadowOf(pay).peekNextStartedActivity() != null;
        });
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
