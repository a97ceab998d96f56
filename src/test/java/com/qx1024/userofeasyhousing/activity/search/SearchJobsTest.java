/*
 * Drives the home tab's search box end to end. A house is stored and a user signed in, and a
 * search with an empty box must start nothing. A keyed search must clear the box and open
 * HouseSearchActivity, and tapping the one matching row must open the detail screen for that same
 * house.
 */
package com.qx1024.userofeasyhousing.activity.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.qx1024.userofeasyhousing.R;
import com.qx1024.userofeasyhousing.activity.MainActivity;
import com.qx1024.userofeasyhousing.activity.husdet.HusDetailActivity;
import com.qx1024.userofeasyhousing.bean.HouseBean;
import com.qx1024.userofeasyhousing.fragment.home.MainTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SearchJobsTest extends MainTestBase {

    @Test
    public void theHomeSearchOpensTheResultsForItsKeyAndAResultOpensItsHouse() {
        // The returned id is kept so that the house handed to the detail screen can be matched to
        // this stored one at the end.
        int id = house("13910000201", "9栋9单元909室", "3室2厅1卫", 99, 199);
        signIn("13910000202", 10);
        MainActivity main = main(0);
        View search = tab(main, 0).getView().findViewById(R.id.home_header_searchv);
        EditText input = search.findViewById(R.id.search_view_input);
        // Fired while the box is still empty; the assertion below holds only if this action
        // started no screen.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull("an empty key searches nothing", shadowOf(main).getNextStartedActivity());

        input.setText("9栋9单元909");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("", input.getText().toString());
        HouseSearchActivity results = next(main, HouseSearchActivity.class);
        RecyclerView list = results.findViewById(R.id.search_cen_recy);
        // The result list fills asynchronously, so the wait needs both exactly one item and a
        // bound row showing the community-and-room text.
        waitFor("the result", () -> list.getAdapter().getItemCount() == 1 && row(list, "万松园小区-9栋9单元909室") != null);

        tapUntilStarted(results, row(list, "万松园小区-9栋9单元909室").findViewById(R.id.home_hus_item_content));
        assertEquals(id, ((HouseBean) started(results, HusDetailActivity.class).getSerializableExtra("houseBean")).getId());
    }
}
