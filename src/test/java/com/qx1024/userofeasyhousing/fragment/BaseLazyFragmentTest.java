/*
 * Checks that a tab fragment builds its inner pager lazily. The main screen creates all its tab
 * fragments up front, but the market tab attaches its page adapter only when it is first shown.
 * Switching away and back must reuse that same adapter instance.
 */
package com.qx1024.userofeasyhousing.fragment;

import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.qx1024.userofeasyhousing.AppTestBase;
import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.MainActivity;
import com.qx1024.userofeasyhousing.adapter.FragmentAdapter;
import com.qx1024.userofeasyhousing.fragment.market.MarketFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class BaseLazyFragmentTest extends AppTestBase {

    @Test
    public void aTabBuildsItsPagesTheFirstTimeItIsShownAndOnlyThen() {
        signIn("13960000041", 10);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager tabs = main.findViewById(R.id.main_vp);
        // Takes the market fragment instance from the main pager's adapter at position 3, the same
        // index that is selected below.
        MarketFragment market = (MarketFragment) ((FragmentAdapter) tabs.getAdapter()).getItem(3);
        // All five tabs are created at once; the market's pages wait until it is shown.
        ViewPager pages = market.getView().findViewById(R.id.market_act_vp);
        assertNull(pages.getAdapter());

        tabs.setCurrentItem(3, false);
        // Lets work that the tab change posted to the main looper run before the adapter is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        PagerAdapter built = pages.getAdapter();
        assertNotNull(built);

        tabs.setCurrentItem(0, false);
        // Leaving the market tab and returning must not build its pages a second time. assertSame
        // below checks object identity, not just equality.
        tabs.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(built, pages.getAdapter());
    }
}
