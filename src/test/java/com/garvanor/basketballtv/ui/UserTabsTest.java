/*
 * Robolectric test of adding and removing user tabs through the menu. addTab picks a name in the
 * add-tab dialog by its text, and titles reads the page titles from the pager adapter. The test
 * checks that a new tab is selected and filled with its matches, that removing drops the tab
 * shown, and that ids are not reused. It also checks that the tabs survive in a fresh activity
 * built over the same database.
 */
package com.garvanor.basketballtv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.viewpager.widget.ViewPager;

import com.garvanor.basketballtv.AppTestBase;
import com.garvanor.basketballtv.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserTabsTest extends AppTestBase {

    private static void addTab(MainActivity activity, String name) {
        shadowOf(activity).clickMenuItem(R.id.action_add_tab);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The item is found by its text so that the test doesn't depend on the order of the
        // dialog's items.
        dialog.clickOnItem(Arrays.asList(dialog.getItems()).indexOf(name));
    }

    private static List<String> titles(MainActivity activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        return titles;
    }

    @Test
    public void theUserAddsAndRemovesTabs() throws Exception {
        long kickoff = System.currentTimeMillis() + 24 * HOUR;
        reply = data(match(1, "Real Madrid", "Valencia Basket", kickoff, 2, "DAZN"),
                match(2, "Valencia Basket", "FC Barcelona Lassa", kickoff + HOUR, 1, "DAZN"));
        startServer();
        MainActivity activity = startMain();

        addTab(activity, "Euroliga");
        // The four seeded tabs take pages 0 to 3, so the first added tab lands on page 4 and
        // becomes the current page.
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(pageText(activity, 4).endsWith("Euroliga Real Madrid Valencia Basket DAZN"));
        addTab(activity, "Valencia Basket");
        String valencia = pageText(activity, 5);
        // The team tab lists both matches of Valencia Basket, whether the team plays home or away.
        assertTrue(valencia.contains("Real Madrid Valencia Basket") && valencia.contains("Valencia Basket FC Barcelona Lassa"));

        // The Euroliga tab goes; a tab added then gets an id that no tab has
        page(activity, 4);
        shadowOf(activity).clickMenuItem(R.id.action_remove_tab);
        assertEquals(Arrays.asList("Todos", "Real Madrid", "FC Barcelona Lassa", "España", "Valencia Basket"), titles(activity));
        addTab(activity, "Liga Endesa");
        // After ids 4 and 5 have been given out, the freed 4 is not reused: Liga Endesa gets 6, at
        // list index 5.
        assertEquals(6, db().getTabDao().fetchAllTabs().get(5).getId());

        // A new activity reads the tabs back from the database, which shows that both the removal
        // and the order were stored.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Arrays.asList("Todos", "Real Madrid", "FC Barcelona Lassa", "España", "Valencia Basket", "Liga Endesa"),
                titles(restarted));
    }
}
