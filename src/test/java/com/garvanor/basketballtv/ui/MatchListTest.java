/*
 * Drives MainActivity against the local match server with chosen replies, then reads what each
 * page shows. It checks which matches each tab lists, that a match begun more than two hours ago
 * is left out, and how one match row is filled. It also checks the empty view for a tab with no
 * matches and the competition label when a match's competition is not stored.
 */
package com.garvanor.basketballtv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garvanor.basketballtv.AppTestBase;
import com.garvanor.basketballtv.R;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class MatchListTest extends AppTestBase {

    @Test
    public void eachPageListsTheMatchesOfItsTab() throws Exception {
        long now = System.currentTimeMillis();
        // Kept in a variable because the date texts of the first row are checked against it below.
        long kickoff = now + 26 * HOUR;
        // Matches 3 and 4 start one minute either side of two hours ago. Only match 4 falls past
        // the cut-off, even though both share teams with the followed tabs.
        reply = data(
                match(1, "Real Madrid", "Valencia Basket", kickoff, 1, "Movistar Deportes;DAZN;TV3"),
                match(2, "España", "Georgia", now + 50 * HOUR, 2, "La 1"),
                match(3, "Valencia Basket", "FC Barcelona Lassa", now - 2 * HOUR + 60000, 2, "DAZN"),
                match(4, "Real Madrid", "FC Barcelona Lassa", now - 2 * HOUR - 60000, 1, "DAZN"));
        startServer();
        MainActivity activity = startMain();

        // All matches but the one that began more than two hours ago
        String all = pageText(activity, 0);
        assertTrue(all, all.contains("Real Madrid Valencia Basket") && all.contains("España Georgia")
                && all.contains("Valencia Basket FC Barcelona Lassa"));
        assertFalse(all, all.contains("Real Madrid FC Barcelona Lassa"));
        // A team by its name, the national team (a competition by its id: UserTabsTest)
        assertEquals(1, page(activity, 1).getView().<ExpandableListView>findViewById(R.id.listView).getCount());
        assertTrue(pageText(activity, 2).contains("Valencia Basket FC Barcelona Lassa"));
        // Tab 3 lists the match with España. The greedy regex drops everything up to the last
        // "Euroliga " (the competition label), leaving the teams and the one channel.
        assertEquals("España Georgia La 1", pageText(activity, 3).replaceAll("^.*Euroliga ", ""));

        // The row of the first match: date in Spanish, teams, competition, one chip per channel
        ViewGroup row = (ViewGroup) page(activity, 1).getView().<ExpandableListView>findViewById(R.id.listView).getChildAt(0);
        // The expected texts use a Spanish locale and the default time zone, so the row must
        // format kickoff the same way.
        Locale spanish = new Locale("es");
        assertEquals(new SimpleDateFormat("EEEE", spanish).format(kickoff), text(row, R.id.match_date_weekday));
        assertEquals(new SimpleDateFormat("d MMM", spanish).format(kickoff), text(row, R.id.match_date_day));
        assertEquals(new SimpleDateFormat("HH:mm", spanish).format(kickoff), text(row, R.id.match_date_time));
        assertEquals("Liga Endesa", text(row, R.id.competition));
        assertEquals("Real Madrid", text(row, R.id.match_home_team));
        assertEquals("Valencia Basket", text(row, R.id.match_visiting_team));
        ViewGroup channels = row.findViewById(R.id.channels);
        // The three parts of "Movistar Deportes;DAZN;TV3" become three chips in the same order, so
        // TV3 is the third.
        assertEquals(3, channels.getChildCount());
        assertEquals("TV3", ((TextView) channels.getChildAt(2)).getText().toString());
    }

    @Test
    public void aTabWithoutMatchesShowsTheEmptyViewAndAnUnknownCompetitionAnEmptyLabel() throws Exception {
        // Even with no matches, data() sends two competitions and two teams, so startMain's wait
        // for team 7 still ends.
        reply = data();
        startServer();
        MainActivity activity = startMain();
        // A match whose competition is not stored
        db().getWritableDatabase().execSQL("INSERT INTO basketball_matches (_id, home_team, visiting_team, "
                + "datetime, competition_id, channels) VALUES (?, ?, ?, ?, NULL, ?)",
                new Object[] {9, "España", "Italia", System.currentTimeMillis() + HOUR, "La 1"});

        // Tab 1 (Real Madrid) has no match in this data, so its empty view is shown instead of the
        // list.
        View empty = page(activity, 1).getView().findViewById(R.id.swipeToRefreshNoList);
        assertEquals(View.VISIBLE, empty.getVisibility());
        ViewGroup row = (ViewGroup) page(activity, 3).getView().<ExpandableListView>findViewById(R.id.listView).getChildAt(0);
        assertEquals("España", text(row, R.id.match_home_team));
        // With no competition stored for the match, the label is left empty.
        assertEquals("", text(row, R.id.competition));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
