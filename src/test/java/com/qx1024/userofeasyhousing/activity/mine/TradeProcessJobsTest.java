/*
 * Checks the trade-progress screen for a deal made on the stub backend. It starts
 * MyTradingProcessActivity with the deal's house id and deal number, then reads the role switch
 * and each tab's step list. The buyer test first runs MainActivity so the city's tasks are cached,
 * and expects steps by name with durations. The seller test signs in as role 20 and clears the
 * cache, and expects steps by number.
 */
package com.qx1024.userofeasyhousing.activity.mine;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.MainActivity;
import com.qx1024.userofeasyhousing.bean.UserBean;
import com.qx1024.userofeasyhousing.util.dateutils.CleanCachUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TradeProcessJobsTest extends MineTestBase {

    private static MyTradingProcessActivity open(Map<String, Object> deal) {
        // houseId is read through Number so any numeric type in the deal row works; setup() takes
        // the screen through create, start and resume.
        Intent intent = new Intent().putExtra("houseId", ((Number) deal.get("houseId")).intValue())
                .putExtra("dealNo", (String) deal.get("dealNo"));
        return Robolectric.buildActivity(MyTradingProcessActivity.class, intent).setup().get();
    }

    /** The steps one tab of the trade process lists, once loaded. */
    private static String steps(MyTradingProcessActivity process, int page) {
        ViewPager pager = process.findViewById(R.id.process_cen_vp);
        // Fragments are taken in the manager's order: page 0 is the signed-in user's own progress,
        // page 1 the other party's.
        View tab = process.getSupportFragmentManager().getFragments().get(page).getView();
        RecyclerView list = tab.findViewById(R.id.process_fra_recy);
        // The list fills from an asynchronous load, so reading it before it has children would
        // give no steps.
        waitFor("the steps of tab " + page, () -> list.getChildCount() > 0 && pager != null);
        return texts(list);
    }

    @Test
    public void theBuyerSeesOwnStepsByNameOnceTheCitysTasksAreLoaded() {
        // Element 1 of what dealOf returns is the deal row; the tab labels below show the
        // signed-in user here is the buyer.
        Map<String, Object> deal = (Map<String, Object>) dealOf("13930000501", "13930000502", "进度一号院")[1];
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();   // its start-up request keeps the city's tasks
        // The process screen can only name steps once MainActivity's start-up answer is stored
        // under this cache key.
        waitFor("the city's tasks", () -> com.qx1024.userofeasyhousing.util.dateutils.ACache.get(main).getAsObject("citytaskcofiglist") != null);

        MyTradingProcessActivity process = open(deal);
        assertEquals("我的交易进度 | 卖方交易进度 | ", texts(process.findViewById(R.id.process_act_switch)));
        String mine = steps(process, 0);
        assertTrue(mine, mine.startsWith("签订买卖合同 | 办理资金监管 | 申请贷款"));
        View panel = process.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("签订买卖合同", ((TextView) panel.findViewById(R.id.process_bot_name)).getText().toString());
        // The bottom panel of page 0 shows the first step with its duration from the city's tasks.
        assertEquals("3个工作日", ((TextView) panel.findViewById(R.id.process_bot_days)).getText().toString());
        String seller = steps(process, 1);
        assertTrue(seller, seller.startsWith("签订买卖合同 | ") && !seller.contains("申请贷款"));
    }

    @Test
    public void theSellerSeesOwnStepsFirstAndNumbersWithoutTheCitysTasks() {
        Object[] made = dealOf("13930000503", "13930000504", "进度二号院");
        useLogin((UserBean) made[0], 20);
        // Clearing all cache drops any city tasks stored earlier, so only step numbers are left to
        // show.
        CleanCachUtil.clearAllCache(RuntimeEnvironment.getApplication());

        MyTradingProcessActivity process = open((Map<String, Object>) made[1]);
        assertEquals("我的交易进度 | 买方交易进度 | ", texts(process.findViewById(R.id.process_act_switch)));
        String mine = steps(process, 0);
        // By number, the seller's own steps start at 10 and lack 30, which the buyer's list on
        // page 1 holds.
        assertTrue(mine, mine.startsWith("10 | ") && !mine.contains("30 | "));
        assertTrue(steps(process, 1).contains("30 | "));
    }
}
