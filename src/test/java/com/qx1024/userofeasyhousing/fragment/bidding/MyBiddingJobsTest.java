/*
 * Walks a buyer through My Bidding against the stub backend. A seller publishes three houses and
 * prices one of them. The buyer bids on the other two and then closes a deal on the priced house.
 * On the screen, the buyer withdraws one bid through password verification, and the server's bid
 * table and the list both shrink to one. The dealt tab shows the closed house and opens its
 * trading process screen.
 */
package com.qx1024.userofeasyhousing.fragment.bidding;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.deal.DealVeryActivity;
import com.qx1024.userofeasyhousing.activity.husdet.HouseTestBase;
import com.qx1024.userofeasyhousing.activity.mine.MyBiddingActivity;
import com.qx1024.userofeasyhousing.activity.mine.MyTradingProcessActivity;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.UserBean;

import org.junit.Test;

import java.util.Map;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MyBiddingJobsTest extends HouseTestBase {

    /**
     * Counts the buyer's rows in the stub server's bid table by matching userId against the
     * buyer's id.
     */
    private static long bids(UserBean buyer) {
        return rows("bids").stream().filter(b -> ((Number) b.get("userId")).intValue() == buyer.getId()).count();
    }

    @Test
    public void aBuyerWithdrawsOneOfItsBidsAfterVerificationAndFollowsItsDealtHouse() {
        UserBean seller = user(9, 20);
        HouseBean first = publishedHouse("光谷花园"), second = publishedHouse("东亭小区"), dealt = publishedHouse("青年路社区");
        // Only the dealt house gets a seller's price (150). The buyer's deal below is made against
        // the offer row this call creates.
        call(l -> API.addSellPrice(l, dealt.getId(), 150, 50));
        paidMargin(seller, 30);
        UserBean buyer = realName(user(9, 10));
        // These two bids are what the handling tab should list: two rows, one per house.
        call(l -> API.addBuyerPrice(l, first.getId(), 60, 90));
        call(l -> API.addBuyerPrice(l, second.getId(), 80, 40));
        paidMargin(buyer, 10);
        // Finds the offer row for the dealt house in the server's table. Its id is what
        // userDealHouse needs to close the deal.
        Map<String, Object> offer = rows("offers").stream().filter(o -> o.get("houseId").equals(dealt.getId())).findFirst().get();
        call(l -> API.userDealHouse(l, dealt.getId(), ((Number) offer.get("id")).intValue()));

        MyBiddingActivity screen = start(MyBiddingActivity.class, intent(MyBiddingActivity.class));
        RecyclerView handling = fragment(screen, BiddingHandleFragment.class).getView().findViewById(R.id.bidding_fra_recy);
        waitFor("my bids", () -> handling.getChildCount() == 2);
        assertTrue(texts(handling), texts(handling).contains("光谷花园") && texts(handling).contains("东亭小区"));

        // The right-hand title button enters withdraw mode. Its label switches to the cancel text
        // checked next.
        click(screen, R.id.tv_right);
        assertEquals("取消撤销", ((TextView) screen.findViewById(R.id.tv_right)).getText().toString());
        // Selects the first listed bid, so the confirmation below counts exactly one item.
        handling.getChildAt(0).findViewById(R.id.home_hus_item_content).performClick();
        fragment(screen, BiddingHandleFragment.class).getView().findViewById(R.id.all_sele_sumbit).performClick();
        idle();
        assertTrue(dialogTexts().contains("若要撤销已选择的1项竞买"));
        positive();
        // Withdrawal goes through the verification screen. The bid row is only removed once the
        // password is entered there.
        verify(next(screen, DealVeryActivity.class), buyer, PASSWORD);
        // The buyer had two bids. After withdrawing one, the server holds 1 and the list shows 1.
        waitFor("one bid withdrawn", () -> bids(buyer) == 1);
        waitFor("the list without it", () -> handling.getChildCount() == 1);

        RecyclerView dealtList = fragment(screen, BiddingDealedFragment.class).getView().findViewById(R.id.bidding_fra_recy);
        waitFor("my dealt house", () -> dealtList.getChildCount() == 1);
        // The dealt row shows the seller's price of 150.
        assertTrue(texts(dealtList), texts(dealtList).contains("150"));
        dealtList.getChildAt(0).findViewById(R.id.biding_dealed_process_ll).performClick();
        Activity process = next(screen, MyTradingProcessActivity.class);
        assertEquals(dealt.getId(), process.getIntent().getIntExtra("houseId", 0));
        // The trading process screen receives the house id and a deal number. Here the deal number
        // starts with "CJ".
        assertTrue(process.getIntent().getStringExtra("dealNo").startsWith("CJ"));
    }
}
