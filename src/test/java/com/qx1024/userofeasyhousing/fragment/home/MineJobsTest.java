/*
 * Robolectric tests of the Mine tab of the main screen, using the inherited sign-in, payment and
 * backend-row helpers. Each test signs in its own mobile number with type 10, builds MainActivity,
 * and reaches the tab through mineTab. The tests then check the tab's texts, the intent each entry
 * starts, and how a switch to seller shows up in the tab, the data overview screen and the stored
 * users row.
 */
package com.qx1024.userofeasyhousing.fragment.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.MainActivity;
import com.qx1024.userofeasyhousing.activity.login.RoleActivity;
import com.qx1024.userofeasyhousing.activity.mine.AboutActivity;
import com.qx1024.userofeasyhousing.activity.mine.CommissionCountActivity;
import com.qx1024.userofeasyhousing.activity.mine.JudgeAnFeedbackActivity;
import com.qx1024.userofeasyhousing.activity.mine.MarginOverViewActivity;
import com.qx1024.userofeasyhousing.activity.mine.MineTestBase;
import com.qx1024.userofeasyhousing.activity.mine.MyBiddingActivity;
import com.qx1024.userofeasyhousing.activity.mine.MyHouseListActivity;
import com.qx1024.userofeasyhousing.activity.mine.MyInterestHusActivity;
import com.qx1024.userofeasyhousing.activity.mine.MyInvesHusActivity;
import com.qx1024.userofeasyhousing.activity.mine.MyOpenHouseBookingsActivity;
import com.qx1024.userofeasyhousing.activity.mine.MyScanHusActivity;
import com.qx1024.userofeasyhousing.activity.mine.MyTopShowActivityV2;
import com.qx1024.userofeasyhousing.activity.mine.ShareQrActivity;
import com.qx1024.userofeasyhousing.activity.userdata.UserDataOverviewActivity;
import com.qx1024.userofeasyhousing.bean.UserBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MineJobsTest extends MineTestBase {

    /** The Mine tab of the main screen, shown. */
    private static MineFragment mineTab(MainActivity main) {
        // Moving the pager without animation (false) shows page 4 at once; the cast below holds
        // only while the fragment manager lists the fragments in page order, with the Mine tab
        // fifth.
        ViewPager pager = main.findViewById(R.id.main_vp);
        pager.setCurrentItem(4, false);
        return (MineFragment) main.getSupportFragmentManager().getFragments().get(4);
    }

    @Test
    public void theMineTabShowsTheNicknameAndTheBuyersMarginTotal() {
        signIn("13930000001", 10);
        // Paid before the main screen is built, so the order already exists when the tab first
        // loads.
        pay(l -> API.wechatGetBuyMarginOrder(l, 200, 1, 5000));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MineFragment mine = mineTab(main);
        TextView price = mine.getView().findViewById(R.id.mine_data_buymargin_price);
        // The total arrives asynchronously, so it is polled for; the nickname is read only after
        // that wait.
        waitFor("the margin total", () -> "5200元".equals(price.getText().toString()));
        assertEquals("用户0001", ((TextView) mine.getView().findViewById(R.id.mine_top_nick)).getText().toString());
    }

    @Test
    public void eachEntryOfTheMineTabOpensItsScreen() {
        signIn("13930000002", 10);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mine = mineTab(main).getView();
        // Pairs of clicked view id and expected screen; the focus and collect entries share
        // MyInterestHusActivity and both margin entries share MarginOverViewActivity, so two of
        // them also get an extra checked below.
        Object[][] entries = {
                {R.id.mine_item_bidding, MyBiddingActivity.class}, {R.id.mine_item_bookings, MyOpenHouseBookingsActivity.class},
                {R.id.mine_item_myinves, MyInvesHusActivity.class}, {R.id.mine_item_myfocus, MyInterestHusActivity.class},
                {R.id.mine_item_mycollect, MyInterestHusActivity.class}, {R.id.mine_item_myscan, MyScanHusActivity.class},
                {R.id.mine_item_feedback, JudgeAnFeedbackActivity.class}, {R.id.mine_item_myhouses, MyHouseListActivity.class},
                {R.id.mine_item_hustotop, MyTopShowActivityV2.class}, {R.id.mine_item_commission, CommissionCountActivity.class},
                {R.id.mine_item_aboutus, AboutActivity.class}, {R.id.mine_top_qrshare, ShareQrActivity.class},
                {R.id.mine_data_buyclick, MarginOverViewActivity.class}, {R.id.mine_top_seller_margin, MarginOverViewActivity.class}};
        for (Object[] entry : entries) {
            mine.findViewById((Integer) entry[0]).performClick();
            // Each call takes the next queued intent, so every click is matched to its own start;
            // a click that starts nothing gives null and fails on getComponent.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
            if (entry[0].equals(R.id.mine_item_mycollect) || entry[0].equals(R.id.mine_top_seller_margin)) {
                // The extra key follows the screen: interestType for the collect entry, intentRole
                // for the seller margin entry; both must be 20, and the default 0 makes a missing
                // extra fail.
                assertEquals(20, started.getIntExtra(entry[1] == MyInterestHusActivity.class ? "interestType" : "intentRole", 0));
            }
        }
        // This entry opens a dialog rather than a screen, so its title is read from the latest
        // dialog.
        mine.findViewById(R.id.mine_item_remove_account).performClick();
        assertEquals("注销账号", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.only_tips_title)).getText().toString());
    }

    @Test
    public void switchingToSellerRedrawsTheMineTabAndTheDataOverview() {
        // The returned user's id is kept to look up the stored row at the end.
        UserBean user = signIn("13930000003", 10);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MineFragment mine = mineTab(main);
        View tab = mine.getView();
        tapUntilStarted(main, tab.findViewById(R.id.mine_top_data));
        UserDataOverviewActivity overview = next(main, UserDataOverviewActivity.class);
        overview.findViewById(R.id.user_data_over_usertype).performClick();
        RoleActivity role = next(overview, RoleActivity.class);
        // The checks that follow use tab, the view captured before the switch, so they pass only
        // if the existing Mine view is redrawn in place.
        role.findViewById(R.id.role_cen_seller).performClick();
        waitFor("the seller's tab", () -> tab.findViewById(R.id.mine_seller_self).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab.findViewById(R.id.mine_buyer_self).getVisibility());
        assertEquals("我要卖房", ((TextView) overview.findViewById(R.id.user_data_over_usertype).findViewById(R.id.mine_data_content)).getText().toString());
        // The stored type moves from the 10 used at sign-in to 20; reading through Number lets any
        // numeric column type compare.
        assertEquals(20, ((Number) row("users", "id", user.getId()).get("type")).intValue());
    }
}
