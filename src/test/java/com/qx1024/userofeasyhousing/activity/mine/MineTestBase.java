package com.qx1024.userofeasyhousing.activity.mine;

import com.qx1024.userofeasyhousing.AppTestBase;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.UserBean;

import stubserver.BackendServer;

import static org.junit.Assert.assertTrue;

/** The mine area's helpers: deals and houses seen inside, made through the app's calls. */
public abstract class MineTestBase extends AppTestBase {

    /**
     * A deal on a new seller's published house: the seller's asking price taken by a new buyer, each
     * with a paid trade-margin unit. The buyer stays signed in. Returns the seller and the deal row.
     */
    protected static Object[] dealOf(String sellerMobile, String buyerMobile, String community) {
        UserBean seller = signIn(sellerMobile, 20);
        HouseBean house = publishedHouse(community);
        call(l -> API.addSellPrice(l, house.getId(), 200, 80));
        deal(house.getId(), buyerMobile);
        return new Object[]{seller, row("deals", "houseId", house.getId())};
    }

    /**
     * A new seller's house with a lock installed by staff, seen inside by a new buyer (look deposit
     * paid) for the given minutes. The buyer stays signed in.
     */
    protected static HouseBean seenInside(String sellerMobile, String buyerMobile, String community, int minutes) {
        signIn(sellerMobile, 20);
        HouseBean house = publishedHouse(community);
        String lockCode = (String) installLock(house).get("lockCode");
        signIn(buyerMobile, 10);
        pay(l -> API.wechatGetBuyMarginOrder(l, 200, 0, 0));
        call(l -> API.notifyUserUnlock(l, house.getId()));    // the lock opened for the buyer
        assertTrue(BackendServer.ageLook(house.getId(), minutes));
        call(l -> API.finishScanHus(l, house.getId(), lockCode));
        return house;
    }
}
