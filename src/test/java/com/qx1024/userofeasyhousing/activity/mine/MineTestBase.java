package com.qx1024.userofeasyhousing.activity.mine;

import com.qx1024.userofeasyhousing.AppTestBase;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.UserBean;
import com.qx1024.userofeasyhousing.http.WebServiceApi;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.BackendServer;

import static org.junit.Assert.assertTrue;

/** The mine area's helpers: houses, deals and the money a test settles as the payment provider would. */
public abstract class MineTestBase extends AppTestBase {

    protected static final WebServiceApi API = WebServiceApi.getInstance();

    /** Settles the signed-in user's last unpaid order (only tests settle money). */
    protected static void settleLastOrder(int userId) {
        List<Map<String, Object>> orders = BackendServer.rows("orders");
        for (int k = orders.size() - 1; k >= 0; k--) {
            Map<String, Object> o = orders.get(k);
            if (((Number) o.get("userId")).intValue() == userId && "unpaid".equals(o.get("status"))) {
                assertTrue(BackendServer.payOrder((String) o.get("orderNo")));
                return;
            }
        }
        throw new AssertionError("no unpaid order of user " + userId);
    }

    /** A buyer's look deposit and trade-margin units (unitsPrice for them all), ordered through the app's call and settled. */
    protected static void payBuyerMargin(int userId, double look, int units, double unitsPrice) {
        call(l -> API.wechatGetBuyMarginOrder(l, look, units, unitsPrice));
        settleLastOrder(userId);
    }

    /** A house of the signed-in seller, added through the app's call and published by staff review. */
    protected static HouseBean publishedHouse(String community) {
        Map<String, String> p = new HashMap<>();
        p.put("city", CITY);
        p.put("community", community);
        p.put("roomNum", "1栋101");
        p.put("area", "89");
        p.put("floor", "3");
        p.put("totalFloor", "18");
        HouseBean house = call(l -> API.addNewHouse(l, p)).data.house;
        assertTrue(BackendServer.publishHouse(house.getId()));
        return house;
    }

    /**
     * A deal on a new seller's published house: the seller's asking price taken by a new buyer, each
     * with a paid trade-margin unit. The buyer stays signed in. Returns the seller and the deal row.
     */
    protected static Object[] dealOf(String sellerMobile, String buyerMobile, String community) {
        UserBean seller = signIn(sellerMobile, 20);
        HouseBean house = publishedHouse(community);
        call(l -> API.wechatGetSellMarginOrder(l, 0, null, 1, 2000));
        settleLastOrder(seller.getId());
        call(l -> API.addSellPrice(l, house.getId(), 200, 80));
        int offer = ((Number) row("offers", "houseId", house.getId()).get("id")).intValue();
        UserBean buyer = signIn(buyerMobile, 10);
        payBuyerMargin(buyer.getId(), 0, 1, 2000);
        call(l -> API.userDealHouse(l, house.getId(), offer));
        return new Object[]{seller, row("deals", "houseId", house.getId())};
    }

    /** Signs a user of an earlier sign-in back in (the server keeps its login), with a role. */
    protected static void useLogin(UserBean user, int role) {
        SharedPreferencesUtils.getInstance().putUser(user);
        SharedPreferencesUtils.getInstance().putInt("easy_u_3_type", role);
    }

    /** The first row of a server table whose field holds the value. */
    protected static Map<String, Object> row(String table, String field, Object value) {
        for (Map<String, Object> r : BackendServer.rows(table)) {
            if (String.valueOf(value).equals(String.valueOf(r.get(field)))) {
                return r;
            }
        }
        throw new AssertionError("no " + table + " row with " + field + " " + value);
    }

    /**
     * A new seller's house with a lock installed by staff, seen inside by a new buyer (look deposit
     * paid) for the given minutes. The buyer stays signed in.
     */
    protected static HouseBean seenInside(String sellerMobile, String buyerMobile, String community, int minutes) {
        UserBean seller = signIn(sellerMobile, 20);
        HouseBean house = publishedHouse(community);
        call(l -> API.wechatGetSellMarginOrder(l, 500, java.util.Collections.singletonList(house.getId()), 0, 0));
        settleLastOrder(seller.getId());
        call(l -> API.editHouseLock(l, house.getId(), 10, "", ""));
        String lockCode = (String) BackendServer.installLock(house.getId()).get("lockCode");
        UserBean buyer = signIn(buyerMobile, 10);
        payBuyerMargin(buyer.getId(), 200, 0, 0);
        call(l -> API.notifyUserUnlock(l, house.getId()));    // the lock opened for the buyer
        assertTrue(BackendServer.ageLook(house.getId(), minutes));
        call(l -> API.finishScanHus(l, house.getId(), lockCode));
        return house;
    }
}
