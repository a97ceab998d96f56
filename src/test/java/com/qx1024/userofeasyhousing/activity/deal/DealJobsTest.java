/*
 * Drives a house's rank page end to end against BackendServer: buyer bids, seller offers, deals
 * from either side, and the role switch a seller meets when acting as a buyer. Each test signs
 * users in through HouseTestBase, publishes a house, opens the detail screen's rank fragment, and
 * walks the screens each click starts: qualification, bidding, margin, motion and verification. It
 * then reads the server's bids, offers, deals and houses tables. Margin orders are made unpaid
 * through the pay screen and settled with BackendServer.payOrder. Only after that does a refresh
 * of the rank page show the paid state to the next click.
 */
package com.qx1024.userofeasyhousing.activity.deal;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.husdet.HouseTestBase;
import com.qx1024.userofeasyhousing.activity.husdet.HusAddPriceActivity;
import com.qx1024.userofeasyhousing.activity.husdet.HusDetailActivity;
import com.qx1024.userofeasyhousing.activity.login.RoleGuidActivity;
import com.qx1024.userofeasyhousing.activity.pay.PayMarginActivity;
import com.qx1024.userofeasyhousing.activity.userdata.UserNameAndPassActivity;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.bean.UserBean;
import com.qx1024.userofeasyhousing.fragment.hus.HusDetMsgFragment;
import com.qx1024.userofeasyhousing.fragment.hus.HusDetRankFragment;
import com.qx1024.userofeasyhousing.util.sharedpreference.SharedPreferencesUtils;

import org.junit.Test;

import java.util.Map;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DealJobsTest extends HouseTestBase {

    /** The rank page of a house's detail, opened for buying or selling as the house lists do. */
    private static View rankPage(HouseBean house, int action) {
        // The house bean and the BUY or SELL action go in as extras. fragment() picks the rank
        // fragment out of those the detail screen holds. The wait needs the buy count both shown
        // and non-empty, so the ranking answer has been applied before the page is returned.
        HusDetailActivity detail = start(HusDetailActivity.class, intent(HusDetailActivity.class)
                .putExtra("houseBean", house).putExtra("intentAction", action));
        View page = fragment(detail, HusDetRankFragment.class).getView();
        TextView count = page.findViewById(R.id.hus_rank_buy_num);
        waitFor("the rank page", () -> count.isShown() && count.getText().length() > 0);
        return page;
    }

    private static Activity screen(View page) {
        // The page's context is the hosting detail activity, which is what later awaits and next()
        // calls watch for started screens.
        return (Activity) page.getContext();
    }

    /** Pulls the rank page and waits for both its answers: the ranking fills the count, the house shows the header. */
    private static void refresh(View page) {
        TextView count = page.findViewById(R.id.hus_rank_buy_num);
        View header = count;
        // Climbs from the count to the ancestor whose grandparent is a RecyclerView, the header
        // item holding it. The page must have such an ancestor for this loop to end.
        while (!(header.getParent().getParent() instanceof RecyclerView)) {
            header = (View) header.getParent();
        }
        View shown = header;
        // Blanking the count and hiding the header first means the wait below can only pass on
        // fresh answers. Otherwise the values already on screen would satisfy it at once.
        count.setText("");
        shown.setVisibility(View.GONE);
        ((TwinklingRefreshLayout) page.findViewById(R.id.refresh)).startRefresh();
        // Both conditions are needed: the count is refilled by the ranking answer and the header
        // is shown again by the house answer.
        waitFor("the rank page again", () -> count.getText().length() > 0 && shown.getVisibility() == View.VISIBLE);
    }

    private static Map<String, Object> bid(UserBean buyer, int houseId) {
        // Row values come back as Object, so ids are compared through Number. The result is null
        // when the buyer has no bid on the house, which the test uses to see a refused or
        // withdrawn bid.
        return rows("bids").stream().filter(r -> ((Number) r.get("userId")).intValue() == buyer.getId()
                && ((Number) r.get("houseId")).intValue() == houseId).findFirst().orElse(null);
    }

    @Test
    public void aBuyerBidsOnlyWithARealNameAndAPaidTradeMarginAndATypedCodeThenWithdrawsTheBid() {
        // A seller-role user (20) is signed in when the house is published. The buyer (role 10)
        // signs in afterwards and is the one the rank page acts for.
        user(3, 20);
        HouseBean house = publishedHouse("万松园小区");
        UserBean buyer = user(3, 10);
        View rank = rankPage(house, HusDetailActivity.INTENT_ACTION_BUY);
        rank.findViewById(R.id.hus_det_rank_addbuy).performClick();
        Activity quali = await(screen(rank), BuyerQuliActivity.class);
        click(quali, R.id.buy_quli_sumbit);
        Activity bidding = await(quali, BiddingActivity.class);
        type(bidding, R.id.hus_bidding_input_total, "150");
        type(bidding, R.id.hus_bidding_input_cash, "60");
        // The form fills the loan as total minus cash: 150 - 60 = 90.
        assertEquals("90", ((TextView) bidding.findViewById(R.id.hus_bidding_input_loan)).getText().toString());

        // no trade margin: the bid is refused, and paying first asks for the real name
        click(bidding, R.id.buy_bid_sumbit);
        // dialogTexts() is also the failure message, so a wrong dialog shows its own text.
        assertTrue(dialogTexts(), dialogTexts().contains("您还未缴纳交易保证金"));
        positive();
        // The second dialog's continue button opens the real-name screen. realName() then sets the
        // name through the API and preferences rather than through that screen.
        tapInDialog("继续");
        started(bidding, UserNameAndPassActivity.class);
        realName(buyer);
        click(bidding, R.id.buy_bid_sumbit);
        positive();
        // With the real name set, the same submit now leads to the margin screen instead of the
        // real-name request.
        Activity pay = next(bidding, PayMarginActivity.class);
        // Orders one margin unit and gets back the order number, still unpaid.
        String order = orderMargin(pay, 1);
        // After the refresh the order exists but is unpaid, so the next submit must still meet the
        // margin message.
        refresh(rank);
        rank.findViewById(R.id.hus_det_rank_addbuy).performClick();
        bidding = await(screen(rank), BiddingActivity.class);
        click(bidding, R.id.buy_bid_sumbit);
        assertTrue("ordered but unpaid", dialogTexts().contains("您还未缴纳交易保证金"));
        // Settles the order on the server. The refresh after it is what lets the app see the paid
        // margin.
        assertTrue(BackendServer.payOrder(order));

        // paid: the refreshed house lets the bid through the motion and the verification
        refresh(rank);
        rank.findViewById(R.id.hus_det_rank_addbuy).performClick();
        bidding = await(screen(rank), BiddingActivity.class);
        // A new BiddingActivity opens empty, so the prices are typed again.
        type(bidding, R.id.hus_bidding_input_total, "150");
        type(bidding, R.id.hus_bidding_input_cash, "60");
        click(bidding, R.id.buy_bid_sumbit);
        Activity motion = next(bidding, DealMotionActivity.class);
        click(motion, R.id.buy_quli_sumbit);
        Activity very = next(motion, DealVeryActivity.class);
        // Lets layout run, so the code field has a measured width to check.
        idle();
        assertTrue("the code field has no width", very.findViewById(R.id.deal_veal_verycode).getMeasuredWidth() > 0);
        // A wrong password: the submit coming back enabled marks the refused answer, and no bid
        // row may exist yet.
        verify(very, buyer, "wrong999");
        waitFor("the refusal", () -> very.findViewById(R.id.deal_veal_sumbit).isEnabled());
        assertNull(bid(buyer, house.getId()));
        verify(very, buyer, PASSWORD);
        waitFor("the bid", () -> bid(buyer, house.getId()) != null);
        // The stored bid keeps the typed total 150 and has effect 1.
        assertEquals(150.0, ((Number) bid(buyer, house.getId()).get("total")).doubleValue(), 0);
        assertEquals(1, ((Number) bid(buyer, house.getId()).get("effect")).intValue());
        waitFor("the bid on the rank page", () -> rank.findViewById(R.id.hus_det_rank_modibuyll).isShown());
        // The page's count text for one bid.
        assertTrue(texts(rank).contains("共1人次"));

        // Withdrawing goes through a confirm dialog and the same verification screen. Success is
        // seen as the row vanishing and the add button showing again.
        rank.findViewById(R.id.hus_det_rank_delbuy).performClick();
        positive();
        Activity withdraw = next(screen(rank), DealVeryActivity.class);
        verify(withdraw, buyer, PASSWORD);
        waitFor("the bid withdrawn", () -> bid(buyer, house.getId()) == null);
        waitFor("the rank page without it", () -> rank.findViewById(R.id.hus_det_rank_addbuy).isShown());
    }

    @Test
    public void aSellerActingAsBuyerIsAskedToSwitchAndSentToTheRoleGuide() {
        // Two seller-role users: the owner publishes, and the second, still a seller, opens the
        // buy page of a house not its own.
        user(3, 20);
        HouseBean house = publishedHouse("东亭小区");
        user(3, 20);
        View rank = rankPage(house, HusDetailActivity.INTENT_ACTION_BUY);
        rank.findViewById(R.id.hus_det_rank_addbuy).performClick();
        assertTrue(dialogTexts(), dialogTexts().contains("当前操作需要切换到买方身份"));
        positive();
        // The switch is seen in the stored "easy_u_3_type" value, which must become 10 before the
        // guide screen is awaited.
        waitFor("the role switch", () -> SharedPreferencesUtils.getInstance().getInt("easy_u_3_type") == 10);
        Activity guide = await(screen(rank), RoleGuidActivity.class);
        // The guide is opened for role 10, and the "buyeprocessrskip" flag stays false.
        assertEquals(10, guide.getIntent().getIntExtra("intentRole", 0));
        assertFalse(SharedPreferencesUtils.getInstance().getBoolean("buyeprocessrskip"));
    }

    private static Map<String, Object> offer(int houseId) {
        // Returns the first offers row of the house, or null when there is none.
        return rows("offers").stream().filter(r -> ((Number) r.get("houseId")).intValue() == houseId).findFirst().orElse(null);
    }

    /** Prices of the offer form, then its submit. */
    private static void price(Activity bidding, String total, String cash) {
        type(bidding, R.id.hus_bidding_input_total, total);
        type(bidding, R.id.hus_bidding_input_cash, cash);
        // The offer form submits through add_price_sumbit, not the buyer form's buy_bid_sumbit.
        click(bidding, R.id.add_price_sumbit);
    }

    @Test
    public void theOwnerOffersEditsAndWithdrawsPricesOnlyWithAPaidSellerMargin() {
        // The real name is given before publishing, so the first offer is refused only for the
        // missing seller margin.
        UserBean seller = realName(user(3, 20));
        HouseBean house = publishedHouse("光谷花园");
        View rank = rankPage(house, HusDetailActivity.INTENT_ACTION_SELL);
        assertTrue(texts(rank).contains("您还没有报价"));
        rank.findViewById(R.id.hus_rank_sell_pub_ll).performClick();
        Activity bidding = await(screen(rank), BiddingActivity.class);
        assertTitle(bidding, "卖方报价");
        price(bidding, "180", "80");
        assertTrue(dialogTexts().contains("您还未缴纳交易保证金"));
        positive();
        // The order is paid at once here, unlike the buyer test that first tries with it unpaid.
        String order = orderMargin(next(bidding, PayMarginActivity.class), 1);
        assertTrue(BackendServer.payOrder(order));

        refresh(rank);
        rank.findViewById(R.id.hus_rank_sell_pub_ll).performClick();
        bidding = await(screen(rank), BiddingActivity.class);
        price(bidding, "180", "80");
        Activity motion = next(bidding, DealMotionActivity.class);
        assertTitle(motion, "卖方签约诚意书");
        click(motion, R.id.buy_quli_sumbit);
        verify(next(motion, DealVeryActivity.class), seller, PASSWORD);
        waitFor("the offer", () -> offer(house.getId()) != null);
        // The server keeps loan as total minus cash: 180 - 80 = 100.
        assertEquals(100.0, ((Number) offer(house.getId()).get("loan")).doubleValue(), 0);
        assertEquals(1, ((Number) offer(house.getId()).get("effect")).intValue());

        RecyclerView offers = rank.findViewById(R.id.hus_rank_sell_recy);
        waitFor("the offer on the rank page", () -> offers.getChildCount() == 1);
        // The edit button of the only offer row opens the form filled with the current prices.
        offers.getChildAt(0).findViewById(R.id.hus_rank_price_item_edit).performClick();
        bidding = await(screen(rank), BiddingActivity.class);
        assertEquals("180", ((TextView) bidding.findViewById(R.id.hus_bidding_input_total)).getText().toString());
        price(bidding, "170", "80");
        motion = next(bidding, DealMotionActivity.class);
        click(motion, R.id.buy_quli_sumbit);
        verify(next(motion, DealVeryActivity.class), seller, PASSWORD);
        waitFor("the offer changed", () -> ((Number) offer(house.getId()).get("total")).doubleValue() == 170);
        // Changing the offer to 170 also changes the house's price on the server to 170.
        assertEquals(170.0, ((Number) row("houses", "id", house.getId()).get("price")).doubleValue(), 0);

        // Waits for the row to show 170 before deleting, so the click reaches the refreshed row.
        waitFor("the changed offer on the rank page", () -> texts(offers).contains("170"));
        offers.getChildAt(0).findViewById(R.id.hus_rank_price_item_del).performClick();
        positive();
        verify(next(screen(rank), DealVeryActivity.class), seller, PASSWORD);
        waitFor("the offer withdrawn", () -> offer(house.getId()) == null);
    }

    @Test
    public void theSellersPriceFormSendsItsPrice() {
        user(3, 20);
        HouseBean house = publishedHouse("光谷花园");
        // This form takes the house under the "intentHouseBean" extra, not "houseBean".
        Activity form = start(HusAddPriceActivity.class, intent(HusAddPriceActivity.class).putExtra("intentHouseBean", house));
        type(form, R.id.hus_addpri_input_total, "160");
        type(form, R.id.hus_addpri_input_cash, "70");
        click(form, R.id.add_price_sumbit);
        // The form finishing is the sign the server accepted the offer.
        waitFor("the offer", form::isFinishing);
        // 160 - 70 = 90 for the loan.
        assertEquals(90.0, ((Number) offer(house.getId()).get("loan")).doubleValue(), 0);
    }

    @Test
    public void aBuyerDealsOnTheOffersPriceOnceBothSidesPaidAndTheHouseIsThenSold() {
        UserBean seller = realName(user(3, 20));
        HouseBean house = publishedHouse("万松园小区");
        View own = rankPage(house, HusDetailActivity.INTENT_ACTION_SELL);
        own.findViewById(R.id.hus_rank_sell_pub_ll).performClick();
        Activity bidding = await(screen(own), BiddingActivity.class);
        // Cash equals total, so the loan is 200 - 200 = 0.
        price(bidding, "200", "200");
        // Confirms the margin message that the first submit meets.
        positive();
        assertTrue(BackendServer.payOrder(orderMargin(next(bidding, PayMarginActivity.class), 1)));
        refresh(own);
        own.findViewById(R.id.hus_rank_sell_pub_ll).performClick();
        bidding = await(screen(own), BiddingActivity.class);
        price(bidding, "200", "200");
        Activity motion = next(bidding, DealMotionActivity.class);
        click(motion, R.id.buy_quli_sumbit);
        verify(next(motion, DealVeryActivity.class), seller, PASSWORD);
        waitFor("the offer", () -> offer(house.getId()) != null);

        // A real-named buyer signs in for the deal side.
        UserBean buyer = realName(user(3, 10));
        View rank = rankPage(house, HusDetailActivity.INTENT_ACTION_BUY);
        RecyclerView offers = rank.findViewById(R.id.hus_rank_sell_recy);
        waitFor("the offer row", () -> offers.getChildCount() == 1);
        // The deal button of the seller's offer row opens the deal screen at the offer's price.
        offers.getChildAt(0).findViewById(R.id.hus_rank_price_item_deal).performClick();
        Activity deal = next(screen(rank), DealActivity.class);
        // The offer's total of 200 as the deal screen shows it.
        assertTrue(texts(deal.getWindow().getDecorView()).contains("¥200万"));
        click(deal, R.id.buy_deal_sumbit);
        // Waited for rather than asserted, because the refusal comes from the server's answer.
        waitFor("the refusal", () -> dialogTexts().contains("请先缴纳买方交易保证金"));
        positive();
        assertTrue(BackendServer.payOrder(orderMargin(next(deal, PayMarginActivity.class), 1)));

        click(deal, R.id.buy_deal_sumbit);
        // a home in a city that restricts buying needs the buyer's qualification first
        Activity quali = await(deal, BuyerQuliActivity.class);
        click(quali, R.id.buy_quli_sumbit);
        motion = await(quali, DealMotionActivity.class);
        assertTitle(motion, "买方签约诚意书");
        click(motion, R.id.buy_quli_sumbit);
        verify(next(motion, DealVeryActivity.class), buyer, PASSWORD);
        waitFor("the deal", () -> rows("deals").stream().anyMatch(r -> ((Number) r.get("houseId")).intValue() == house.getId()));
        // The house status must read 15 once the deal row exists.
        assertEquals(15, ((Number) row("houses", "id", house.getId()).get("status")).intValue());
        waitFor("the deal screen closed", deal::isFinishing);

        // A fresh buyer, not part of the deal, opens the house by id. The page must show the sold
        // label and the room number masked.
        user(3, 10);
        HusDetailActivity detail = start(HusDetailActivity.class, intent(HusDetailActivity.class).putExtra("houseId", house.getId()));
        View page = fragment(detail, HusDetMsgFragment.class).getView();
        waitFor("the sold house", () -> texts(page).contains("已成交"));
        assertTrue(texts(page.findViewById(R.id.hus_det_item_roomno)).contains("*** ***"));
    }

    @Test
    public void theOwnerDealsWithTheBidItSelectsOnceItsRealNameIsGiven() {
        // Everything up to the rank page is set up by API calls: the seller's margin (type 30),
        // the buyer's bid with the amounts 70 and 80, and the buyer's margin (type 10). useLogin
        // then signs the seller back in.
        UserBean seller = user(3, 20);
        HouseBean house = publishedHouse("青年路社区");
        paidMargin(seller, 30);
        UserBean buyer = user(3, 10);
        call(l -> API.addBuyerPrice(l, house.getId(), 70, 80));
        paidMargin(buyer, 10);
        useLogin(seller, 20);

        View rank = rankPage(house, HusDetailActivity.INTENT_ACTION_SELL);
        RecyclerView bids = rank.findViewById(R.id.hus_det_recy);
        // With two children, the one at index 1 is taken as the bid row and clicked to select it.
        waitFor("the bid row", () -> bids.getChildCount() == 2);
        bids.getChildAt(1).findViewById(R.id.price_rank_maincontent).performClick();
        TextView with = rank.findViewById(R.id.hus_rank_deal_with);
        // The deal button only shows once a bid is selected.
        assertTrue(with.isShown());
        with.performClick();
        Activity deal = next(screen(rank), DealActivity.class);
        click(deal, R.id.buy_deal_sumbit);
        // This seller has no real name yet, so the deal screen asks for it first.
        waitFor("the real-name request", () -> dialogTexts().contains("您需要填写实名信息"));
        tapInDialog("确认");
        started(deal, UserNameAndPassActivity.class);
        realName(seller);
        click(deal, R.id.buy_deal_sumbit);
        Activity motion = await(deal, DealMotionActivity.class);
        click(motion, R.id.buy_quli_sumbit);
        verify(next(motion, DealVeryActivity.class), seller, PASSWORD);
        waitFor("the deal", () -> rows("deals").stream().anyMatch(r -> ((Number) r.get("houseId")).intValue() == house.getId()));
        Map<String, Object> made = rows("deals").stream().filter(r -> ((Number) r.get("houseId")).intValue() == house.getId()).findFirst().get();
        // One string checks the buyer's id, type 20 and total 150.0, which is 70 + 80 from the bid
        // placed above.
        assertEquals(buyer.getId() + " 20 150.0", made.get("buyerId") + " " + made.get("type") + " " + made.get("total"));
    }
}
