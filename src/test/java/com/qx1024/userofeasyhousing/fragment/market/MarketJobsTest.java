/*
 * Robolectric tests of the market tab, the fourth tab of the main screen, covering deal records,
 * the price curve and news. Tests create dealt houses with house and deal, open the main screen on
 * tab 3, then pick a title with market, which taps it and checks the pager followed. Lists are
 * read with rows and row from MainTestBase, which scroll each position into view so off-screen
 * rows are bound too; joined texts carry " | " between items.
 */
package com.qx1024.userofeasyhousing.fragment.market;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.MainActivity;
import com.qx1024.userofeasyhousing.activity.consulte.ConsultRichDetailActivity;
import com.qx1024.userofeasyhousing.fragment.home.MainTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MarketJobsTest extends MainTestBase {

    /** The market tab with one of its titles tapped. */
    private static View market(MainActivity main, int title) {
        View market = tab(main, 3).getView();
        // The titles sit in the first child of the navigation view; waiting for all five keeps the
        // tap from landing before they are built.
        ViewGroup titles = (ViewGroup) ((ViewGroup) market.findViewById(R.id.market_top_navigation)).getChildAt(0);
        waitFor("the titles", () -> titles.getChildCount() == 5);
        titles.getChildAt(title).performClick();
        // Idling the main looper runs the pager switch the tap posted, so the current item can be
        // checked at once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(title, ((ViewPager) market.findViewById(R.id.market_act_vp)).getCurrentItem());
        return market;
    }

    @Test
    public void theDealRecordsOfAKeyShowTheLayoutsAndSortAndFilterByUnitPriceAndTime() {
        // 180万 over 60㎡; the second house is 120万 over 80㎡ and is dealt after this one.
        int dear = house("13910000404", "8栋1单元101室", "3室2厅1卫", 60, 180);
        deal(dear, "13910000405");
        int cheap = house("13910000406", "8栋1单元102室", "2室1厅1卫", 80, 120);
        deal(cheap, "13910000401");
        MainActivity main = main(3);
        View market = market(main, 0);
        assertEquals("成交记录 | 价格曲线 | 房产新闻 | 政策法规 | 专家点评 | ", texts(market.findViewById(R.id.market_top_navigation)));
        RecyclerView list = market.findViewById(R.id.recode_news_recy);
        EditText key = market.findViewById(R.id.deal_top_search).findViewById(R.id.search_view_input);
        waitFor("the first page, which would answer after the search otherwise", () -> list.getAdapter().getItemCount() > 0);
        key.setText("8栋1单元10");
        // The key is a prefix of both door numbers, 8栋1单元101室 and 102室, and the search action
        // fires the query as the keyboard's search key would.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Newest first; a dealt house shows its layout in place of its door number.
        waitFor("the records", () -> list.getAdapter().getItemCount() == 2);
        List<String> rows = rows(list);
        // 120.0万 is the cheaper house's total, shown with one decimal place.
        assertTrue(rows.toString(), rows.get(0).startsWith("万松园小区-2室1厅1卫 | 2室1厅1卫 | 80㎡ | 120.0万 | "));
        assertTrue(rows.toString(), rows.get(1).startsWith("万松园小区-3室2厅1卫 | "));

        // 180万 for 60㎡ is 3万 a ㎡, 120万 for 80㎡ 1.5万.
        View menu = market.findViewById(R.id.deal_top_menu);
        menu.findViewById(R.id.home_menu_sort).performClick();
        // The window is taken once, after the sort menu opens; the price menu's options are later
        // found in the same window's content.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        row(pop.getContentView().findViewById(R.id.market_resort_recy1), "单价").performClick();
        // Sort key and order are picked in two separate lists and only applied on submit.
        row(pop.getContentView().findViewById(R.id.market_resort_recy2), "由高到低").performClick();
        pop.getContentView().findViewById(R.id.home_menu_sumbit).performClick();
        waitFor("the dearer first", () -> rows(list).size() == 2 && rows(list).get(0).startsWith("万松园小区-3室2厅1卫"));

        menu.findViewById(R.id.home_menu_price).performClick();
        RecyclerView unitPrices = pop.getContentView().findViewById(R.id.market_screen_unitpri).findViewById(R.id.menu_item_recy);
        // The dearer house's 3万 a ㎡ sits at the upper end of 2-3万 and is kept, while the other's
        // 1.5万 falls out.
        row(unitPrices, "2-3万").performClick();
        row(pop.getContentView().findViewById(R.id.market_screen_tiem).findViewById(R.id.menu_item_recy), "近一周").performClick();
        pop.getContentView().findViewById(R.id.home_menu_sumbit).performClick();
        waitFor("only this week's record between 2 and 3万 a ㎡", () -> rows(list).size() == 1 && rows(list).get(0).startsWith("万松园小区-3室2厅1卫"));
    }

    @Test
    public void thePriceCurveOfACommunitysLayoutIsLabelledInWan() {
        // 600万 for 200㎡: 3万 a ㎡; no other deal has more than 5 rooms here.
        int id = house("13910000407", "8栋1单元103室", "6室2厅2卫", 200, 600);
        deal(id, "13910000402");
        MainActivity main = main(3);
        View market = market(main, 1);
        EditText search = market.findViewById(R.id.table_top_searchv).findViewById(R.id.search_view_input);
        // Typing alone, with no search action, brings up the community list.
        search.setText("万松");
        RecyclerView communities = market.findViewById(R.id.price_table_commrecy);
        waitFor("the community", () -> communities.getVisibility() == View.VISIBLE && row(communities, "万松园小区") != null);
        row(communities, "万松园小区").performClick();
        // Waits until no call is in flight and the loading dialog is closed, so the layout titles
        // reflect the community's data.
        waitFor("the community's curve", () -> inFlight() == 0 && !ShadowDialog.getLatestDialog().isShowing());
        ViewGroup layouts = (ViewGroup) ((ViewGroup) market.findViewById(R.id.price_top_navigation)).getChildAt(0);
        // Child 6 of the layout titles is 五居以上, where this house's 6 rooms fall.
        assertEquals("五居以上 | ", texts(layouts.getChildAt(6)));
        layouts.getChildAt(6).performClick();
        TextView top = market.findViewById(R.id.bezier_text_1);
        // The top label is the only deal's unit price, 600万 / 200㎡ = 3.0万, and the bottom label is
        // 0.0万.
        waitFor("the curve", () -> "3.0万".equals(top.getText().toString()));
        assertEquals("0.0万", ((TextView) market.findViewById(R.id.bezier_text_4)).getText().toString());

        // A layout without deals shows the empty view under the tabs, not the last curve.
        assertEquals("五居 | ", texts(layouts.getChildAt(5)));
        layouts.getChildAt(5).performClick();
        waitFor("the empty view", () -> market.findViewById(R.id.husnews_fra_empty).isShown());
        assertFalse(market.findViewById(R.id.price_top_table).isShown());
        // The layout titles stay visible so another layout can still be chosen.
        assertTrue(layouts.isShown());
    }

    @Test
    public void aNewsArticleOpensWithItsReadCountAndTheListCountsTheRead() {
        signIn("13910000403", 10);
        MainActivity main = main(3);
        View market = market(main, 2);
        RecyclerView list = market.findViewById(R.id.market_news_recy);
        waitFor("the news", () -> row(list, "光谷片区新房供应增加") != null);
        TextView count = row(list, "光谷片区新房供应增加").findViewById(R.id.news_readnum);
        // The count is the number before 次阅读, for example 12 from 12次阅读.
        int before = Integer.parseInt(count.getText().toString().replace("次阅读", ""));

        row(list, "光谷片区新房供应增加").performClick();
        ConsultRichDetailActivity article = next(main, ConsultRichDetailActivity.class);
        String page = "房产新闻 | 光谷片区新房供应增加 | ";
        // Opening the article adds one read, so the page shows before + 1 next to the article's
        // text.
        waitFor("the article", () -> texts(article.getWindow().getDecorView()).contains((before + 1) + "次阅读 | 光谷片区多个项目入市"));
        assertTrue(texts(article.getWindow().getDecorView()).startsWith(page));
        // The list row, still on the main screen, updates to the same count without the list being
        // reopened.
        waitFor("the list's count", () -> ((TextView) row(list, "光谷片区新房供应增加").findViewById(R.id.news_readnum)).getText().toString().equals((before + 1) + "次阅读"));
    }
}
