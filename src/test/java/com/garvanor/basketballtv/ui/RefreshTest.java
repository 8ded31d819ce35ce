/*
 * Robolectric tests of the pull-to-refresh gesture on the main screen's pages. Each test serves a
 * first reply and starts the app through the base class. It then swaps the reply and pulls a page
 * through pull, which fires the layout's listener directly as a swipe would. A pull that succeeds
 * must replace the listed matches and move the reminder alarms to the new matches. A pull that
 * fails must show the refresh error toast, stop the spinner and leave the stored matches on the
 * first page.
 */
package com.garvanor.basketballtv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garvanor.basketballtv.AppTestBase;
import com.garvanor.basketballtv.R;
import com.garvanor.basketballtv.db.entity.Tab;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class RefreshTest extends AppTestBase {

    /**
     * A day ahead of the test's start, so the match is still upcoming when pages are built and
     * reminder alarms are set.
     */
    private final long kickoff = System.currentTimeMillis() + 24 * HOUR;

    /** Pulls the page shown, as the user does, and returns its swipe layout. */
    private static SwipeRefreshLayout pull(MainActivity activity, int position, int layoutId) throws Exception {
        SwipeRefreshLayout swipe = page(activity, position).getView().findViewById(layoutId);
        // SwipeRefreshLayout keeps its listener in the private field mListener with no getter, so
        // it is read by reflection; if the library renames that field this throws
        // NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on first, as a real swipe does, so the tests can wait for the app
        // to clear it as the sign that the refresh has ended.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        return swipe;
    }

    @Test
    public void aPullDownloadsTheMatchesAgain() throws Exception {
        reply = data(match(1, "Real Madrid", "Valencia Basket", kickoff, 1, "DAZN"));
        startServer();
        // Tab 0 gets a reminder before the activity starts, so alarms exist for the refresh to
        // replace; the last check of this test depends on it.
        Tab all = db().getTabDao().fetchTabById(0);
        all.setHasReminder(true);
        db().getTabDao().updateTab(all);
        MainActivity activity = startMain();
        assertTrue(pageText(activity, 0).contains("Real Madrid Valencia Basket"));

        // The reply changes only after startup, so match 2 can appear only through the refresh.
        reply = data(match(2, "FC Barcelona Lassa", "Valencia Basket", kickoff, 1, "TV3"));
        SwipeRefreshLayout swipe = pull(activity, 0, R.id.swipeToRefresh);
        // The test waits on the spinner instead of sleeping for a fixed time, because it can't
        // know when the download finishes.
        waitFor(() -> !swipe.isRefreshing());
        assertTrue(pageText(activity, 0).contains("FC Barcelona Lassa Valencia Basket"));
        assertFalse(pageText(activity, 0).contains("Real Madrid"));
        // Stored teams and so the seeded tabs stay
        assertEquals(4, db().getTabDao().getCount());
        // Page 2 shows the new match as well, so the refreshed data reaches pages other than the
        // one pulled.
        assertTrue(pageText(activity, 2).contains("FC Barcelona Lassa Valencia Basket"));
        // A null latest toast means the refresh showed no error.
        assertEquals(null, ShadowToast.getLatestToast());
        // The alarms follow the new matches
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // Exactly one alarm, carrying match_id 2: the alarm for match 1 was cancelled rather than
        // left beside the new one.
        waitFor(() -> alarms.getScheduledAlarms().size() == 1
                && shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getExtras().getInt("match_id") == 2);
    }

    @Test
    public void aFailedDownloadKeepsTheStoredMatches() throws Exception {
        reply = data(match(1, "Real Madrid", "Valencia Basket", kickoff, 1, "DAZN"));
        startServer();
        MainActivity activity = startMain();
        assertTrue(pageText(activity, 0).contains("Real Madrid Valencia Basket"));

        // Not the data the app expects
        reply = "{\"competitions\":[]}";
        // The first failure is pulled on page 0, which has a list, so its layout id differs from
        // the one used for the empty page below.
        assertRefreshFails(activity, 0, R.id.swipeToRefresh);
        // No server at all, pulled on a page without matches
        stopServer();
        // Page 2 holds no matches in this test, so its layout is swipeToRefreshNoList.
        assertRefreshFails(activity, 2, R.id.swipeToRefreshNoList);
    }

    /**
     * Toasts are reset first so that a toast from an earlier pull can't end the wait early.
     */
    private static void assertRefreshFails(MainActivity activity, int position, int layoutId) throws Exception {
        ShadowToast.reset();
        SwipeRefreshLayout swipe = pull(activity, position, layoutId);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.refresh_error), ShadowToast.getTextOfLatestToast());
        assertFalse(swipe.isRefreshing());
        // Page 0 is checked whichever page was pulled, because it still shows match 1 from the
        // first download.
        assertTrue(pageText(activity, 0).contains("Real Madrid Valencia Basket"));
    }
}
