/*
 * Robolectric test of per-tab reminders. Choosing a reminder time in the tab's menu dialog must
 * schedule one alarm for each upcoming match of that tab, store the highest alarm request id in
 * shared preferences, and post a notification when an alarm fires. The test then sends the alarm
 * receiver a second broadcast by hand and taps every notification to check that each one opens the
 * main activity. Finally it chooses no reminder, so all alarms are cancelled and the stored id
 * drops to 0.
 */
package com.garvanor.basketballtv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.garvanor.basketballtv.AppTestBase;
import com.garvanor.basketballtv.R;
import com.garvanor.basketballtv.alarm.AlarmBroadcastReceiver;
import com.garvanor.basketballtv.db.entity.Tab;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ReminderTest extends AppTestBase {

    /**
     * In milliseconds, like the trigger times that ShadowAlarmManager reports.
     */
    private static final long MINUTE = 60 * 1000L;

    @Test
    public void aTabReminderSetsAnAlarmPerUpcomingMatchThatPostsANotification() throws Exception {
        // A single reading of the clock anchors every kickoff and every expected trigger time, so
        // the sums compared below match exactly.
        long now = System.currentTimeMillis();
        // Only matches 1 and 2 should get alarms: match 3 has no Real Madrid, and for match 4 the
        // trigger would be now + 10 − 15 = 5 minutes in the past.
        reply = data(match(1, "Real Madrid", "Valencia Basket", now + 24 * HOUR, 1, "DAZN"),
                match(2, "Valencia Basket", "Real Madrid", now + 48 * HOUR, 1, "DAZN;TV3"),
                match(3, "Valencia Basket", "FC Barcelona Lassa", now + 30 * HOUR, 1, "DAZN"),
                // Its reminder time is already past
                match(4, "Real Madrid", "FC Barcelona Lassa", now + 10 * MINUTE, 1, "DAZN"));
        startServer();
        MainActivity activity = startMain();
        // Page 1 is shown first so that the reminder menu acts on tab 1, which is read back below.
        page(activity, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));

        // 15 minutes before each match of the Real Madrid tab
        chooseReminder(activity, 1);
        // Two alarms, one each for matches 1 and 2.
        waitFor(() -> alarms.getScheduledAlarms().size() == 2);
        Tab tab = db().getTabDao().fetchTabById(1);
        assertTrue(tab.isHasReminder());
        // Dialog item 1 stands for 15 minutes, stored in milliseconds.
        assertEquals(15 * MINUTE, tab.getReminderTime());
        Set<Long> times = new HashSet<>();
        ShadowAlarmManager.ScheduledAlarm second = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            times.add(alarm.getTriggerAtMs());
            // The alarm for match 2 is picked out by its trigger time, so the test does not depend
            // on the order of the scheduled list.
            second = alarm.getTriggerAtMs() == now + 48 * HOUR - 15 * MINUTE ? alarm : second;
        }
        assertEquals(Set.of(now + 24 * HOUR - 15 * MINUTE, now + 48 * HOUR - 15 * MINUTE), times);
        // The counter reads 2 after two alarms; the default of -1 tells a missing key apart from a
        // stored value.
        assertEquals(2, activity.getSharedPreferences("basketontv_prefs", Context.MODE_PRIVATE)
                .getInt("max_alarm_request_id", -1));

        // The alarm goes off: the notification of its match, which opens the main screen. (The
        // second: Robolectric's PendingIntent keeps the intent that the task reuses, not a copy.)
        second.operation.send();
        // Idling the main looper lets the receiver run and post its notification before the
        // notifications are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> notifications = shadowOf((NotificationManager)
                activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        // The title is the two teams of match 2 in the order served, joined by " - ".
        assertEquals("Valencia Basket - Real Madrid", notification.extras.getString(Notification.EXTRA_TITLE));
        // The expected time is formatted with the app's own notification pattern in the default
        // locale, so the test follows the device's format.
        String time = new SimpleDateFormat(activity.getString(R.string.notification_date_pattern),
                Locale.getDefault()).format(now + 48 * HOUR);
        // The served channels "DAZN;TV3" come out as "DAZN y TV3".
        assertEquals("A las " + time + " en DAZN y TV3", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Another match's reminder: each notification opens the main screen, though the other was
        // tapped first
        activity.sendBroadcast(new Intent(activity, AlarmBroadcastReceiver.class).putExtra("match_id", 1)
                .putExtra("match_title", "Real Madrid - Valencia Basket").putExtra("match_text", "DAZN"));
        // The broadcast was built with the extras that the receiver reads, so match 1 needs no
        // alarm to fire.
        shadowOf(Looper.getMainLooper()).idle();
        notifications = shadowOf((NotificationManager)
                activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, notifications.size());
        // Each notification is tapped in turn and must start MainActivity, so the second tap still
        // works after the first.
        for (Notification shown : notifications) {
            shown.contentIntent.send();
            assertEquals(MainActivity.class.getName(), shadowOf(activity.getApplication())
                    .getNextStartedActivity().getComponent().getClassName());
        }

        // No reminder: the alarms are cancelled
        chooseReminder(activity, 0);
        // Choice 0 means no reminder; the test waits until the shadow's alarm list is empty.
        waitFor(() -> alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, activity.getSharedPreferences("basketontv_prefs", Context.MODE_PRIVATE)
                .getInt("max_alarm_request_id", -1));
    }

    /**
     * Opens the reminder menu item and clicks a dialog item by its index; in this test 0 is no
     * reminder and 1 is 15 minutes.
     */
    private static void chooseReminder(MainActivity activity, int choice) {
        shadowOf(activity).clickMenuItem(R.id.action_reminder);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
    }
}
