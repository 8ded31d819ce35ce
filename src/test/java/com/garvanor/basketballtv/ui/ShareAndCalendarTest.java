/*
 * Robolectric tests for the share and add-to-calendar buttons of a match row. start serves three
 * matches an hour apart with one, two and three channels. click expands a group of the first
 * page's expandable list and presses a button in that group's child row, and each test then reads
 * the intent that was started. Sharing goes through a chooser that wraps an ACTION_SEND intent,
 * while the calendar button starts ACTION_EDIT with begin, end, title and alarm extras. Each
 * button logs an analytics event. When activities are checked and no calendar app can take the
 * intent, a dialog shows instead.
 */
package com.garvanor.basketballtv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ExpandableListView;

import com.garvanor.basketballtv.AppTestBase;
import com.garvanor.basketballtv.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ShareAndCalendarTest extends AppTestBase {

    private final long kickoff = System.currentTimeMillis() + 24 * HOUR;
    /**
     * Set by start, which each test calls first.
     */
    private MainActivity activity;

    private void start() throws Exception {
        // Channels are separated by semicolons; one, two and three channels give the different
        // joins checked below.
        reply = data(match(1, "Real Madrid", "Valencia Basket", kickoff, 1, "DAZN"),
                match(2, "FC Barcelona Lassa", "Real Madrid", kickoff + HOUR, 1, "La 1;Teledeporte"),
                match(3, "Valencia Basket", "FC Barcelona Lassa", kickoff + 2 * HOUR, 1, "Movistar;DAZN;TV3"));
        startServer();
        activity = startMain();
    }

    /** Taps the match at this position of the first page and clicks a button of its child row. */
    private void click(int group, int buttonId) throws Exception {
        ExpandableListView list = page(activity, 0).getView().findViewById(R.id.listView);
        // A group is clicked only while it is collapsed, since clicking an expanded group would
        // collapse it again.
        if (!list.isGroupExpanded(group)) {
            // Turns the group index into a flat list position, which also counts the child rows of
            // expanded groups.
            int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
            list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        }
        // A one-element array lets the lambda hand back the found button, since a lambda can
        // capture only effectively final locals.
        View[] button = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                // Only views whose tag equals the group index are searched; untagged views are
                // skipped, and the cast expects any tag to be an Integer.
                if (child.getTag() != null && (int) child.getTag() == group) {
                    button[0] = child.findViewById(buttonId);
                }
            }
            // The wait lasts until the child row has been laid out after the group expands.
            return button[0] != null;
        });
        button[0].performClick();
    }

    private String sharedText() {
        // The share text is carried by the ACTION_SEND intent in the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    private String date(long time) {
        // Spanish locale, to match the Spanish wording of the shared text ("el", "en", "y").
        return new SimpleDateFormat(activity.getString(R.string.date_pattern), new Locale("es")).format(time);
    }

    @Test
    public void shareSendsTheMatchOfItsRow() throws Exception {
        start();
        click(1, R.id.button_share);
        // Two channels are joined with " y ".
        assertEquals("FC Barcelona Lassa - Real Madrid, el " + date(kickoff + HOUR) + " en La 1 y Teledeporte",
                sharedText());
        // Analytics events are read back from the log under the FirebaseAnalytics tag, and the
        // first entry must be the share event.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains("share_match"));
    }

    @Test
    public void addToCalendarEditsAnEventForTheMatchOfItsRow() throws Exception {
        start();
        click(1, R.id.button_addtocal);
        Intent event = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, event.getAction());
        assertEquals(kickoff + HOUR, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        // The event ends 105 minutes after it begins: 105 * 60 * 1000 = 6,300,000 ms.
        assertEquals(kickoff + HOUR + 105 * 60 * 1000, event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertEquals("FC Barcelona Lassa - Real Madrid (La 1 y Teledeporte)",
                event.getStringExtra(CalendarContract.Events.TITLE));
        // HAS_ALARM is 1, so the calendar event is created with a reminder.
        assertEquals(1, event.getIntExtra(CalendarContract.Events.HAS_ALARM, 0));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains("add_to_calendar"));
    }

    @Test
    public void channelsJoinAndWithoutACalendarADialogShows() throws Exception {
        start();
        click(0, R.id.button_share);
        // With a single channel there is no " y ".
        assertTrue(sharedText().endsWith(" en DAZN"));
        click(2, R.id.button_share);
        // With three channels, a comma separates all but the last two, which are joined by " y ".
        assertEquals("Valencia Basket - FC Barcelona Lassa, el " + date(kickoff + 2 * HOUR) + " en Movistar, DAZN y TV3",
                sharedText());

        // With checkActivities on, starting an intent that no activity resolves fails, as it would
        // with no calendar app; the app must then show the dialog.
        shadowOf(activity.getApplication()).checkActivities(true);
        click(2, R.id.button_addtocal);
        // Nothing is started, so the next started activity is null.
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.nocalendar_title), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.nocalendar_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the dismissal take effect before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
