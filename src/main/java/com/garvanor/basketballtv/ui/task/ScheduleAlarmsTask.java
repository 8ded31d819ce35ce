/*
 * Keeps the system alarm schedule in step with the reminder settings stored in the database. It
 * runs off the main thread: it first cancels every alarm it set on the previous run, then walks
 * all tabs, selects each reminder tab's matches and sets one wake-up alarm per upcoming match.
 * Each alarm fires a broadcast to AlarmBroadcastReceiver carrying the notification title and text.
 * The number of alarms set is saved in private shared preferences, so the next run knows which
 * request codes to cancel.
 */
package com.garvanor.basketballtv.ui.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.garvanor.basketballtv.R;
import com.garvanor.basketballtv.alarm.AlarmBroadcastReceiver;
import com.garvanor.basketballtv.db.DatabaseHelper;
import com.garvanor.basketballtv.db.dao.BasketballMatchDao;
import com.garvanor.basketballtv.db.dao.BasketballTeamDao;
import com.garvanor.basketballtv.db.dao.TabDao;
import com.garvanor.basketballtv.db.entity.BasketballMatch;
import com.garvanor.basketballtv.db.entity.BasketballTeam;
import com.garvanor.basketballtv.db.entity.Tab;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScheduleAlarmsTask extends AsyncTask<Void, Void, Void> {

    private static final String SPAIN_NATIONAL_TEAM = "España";

    /**
     * The stored count is the number of PendingIntent request codes used by the last run; codes 0
     * to count-1 are live.
     */
    private static final String PREFERENCES_FILE = "basketontv_prefs";
    private static final String PREF_MAX_ALARM_REQUEST_ID = "max_alarm_request_id";
    /**
     * Extra keys under which each alarm's bundle carries the match id, notification title and
     * notification text.
     */
    private static final String NOTIFICATION_ID = "match_id";
    private static final String NOTIFICATION_TITLE = "match_title";
    private static final String NOTIFICATION_TEXT = "match_text";

    private static final boolean DEBUG_ALARMS = false;

    private final String TAG = ScheduleAlarmsTask.class.getSimpleName();

    private Context context;

    private BasketballMatchDao matchDao;
    private BasketballTeamDao teamDao;
    private TabDao tabDao;

    /**
     * Set on the background thread and only read in onPostExecute, which runs after doInBackground
     * returns.
     */
    private long processingTime;

    public ScheduleAlarmsTask(Context context) {
        processingTime = 0;
        this.context = context;
        matchDao = DatabaseHelper.getInstance(context).getMatchDao();
        teamDao = DatabaseHelper.getInstance(context).getTeamDao();
        tabDao = DatabaseHelper.getInstance(context).getTabDao();
    }

    @Override
    protected void onPreExecute() {
        processingTime = 0;
    }

    /**
     * Cancelling must come first: setAlarms restarts request codes at 0 and overwrites the stored
     * count, so cancelling afterwards would remove the new alarms.
     */
    @Override
    protected Void doInBackground(Void... params) {
        // TimeCounter
        long start = System.currentTimeMillis();

        // Cancel previous scheduled alarms
        cancelAlarms();
        // Set new ones
        setAlarms();

        processingTime = System.currentTimeMillis() - start;
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        Log.d(TAG, "processing time: " + processingTime + " ms");
    }

    /**
     * Rebuilds a PendingIntent for each request code from 0 up to the stored count and cancels it.
     * An AlarmManager match needs the same request code and an equivalent intent, and extras are
     * not part of that comparison, so the bare intent here matches the alarms set with extras.
     */
    private void cancelAlarms() {
        Log.d(TAG, "cancelling alarms...");
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        int maxAlarmRequestId = prefs.getInt(PREF_MAX_ALARM_REQUEST_ID, 0);
        Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (int requestID=0; requestID<maxAlarmRequestId; requestID++) {
            alarmManager.cancel(PendingIntent.getBroadcast(context, requestID, intent, 0));
        }
        Log.w(TAG, "alarms cancelled: " + maxAlarmRequestId);
        SharedPreferences.Editor editor = prefs.edit();
        // Resetting to 0 means a second cancel with no set in between loops zero times.
        editor.putInt(PREF_MAX_ALARM_REQUEST_ID, 0);
        editor.commit();
    }

    // TODO DUPLICAT
    private void setAlarms() {
        // For each reminder tab, picks matches with the same rules SectionFragment's loader uses
        // (all, Spain, a team, a competition) and sets an alarm at the match time minus the tab's
        // reminder time. Request codes run 0, 1, 2 and so on across all tabs, so a match shown by
        // two reminder tabs gets two alarms.
        Log.d(TAG, "setting alarms...");

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
        // One bundle and one intent serve every alarm; each iteration overwrites the same three
        // keys before putExtras, so no values carry over from the previous match.
        Bundle bundle = new Bundle();

        // n is both the next request code and, at the end, the count of alarms set.
        int n=0;
        // Go through tabs and create an alarm for every reminder in the proper time
        List<Tab> tabs = tabDao.fetchAllTabs();
        for (Tab tab: tabs) {
            if (tab.isHasReminder()) {
                Cursor cursor = null;
                if (tab.isAll()) {
                    cursor = matchDao.getCursorForAllMatches();
                } else if (tab.isSpain()) {
                    cursor = matchDao.getCursorForMatchesByTeam(SPAIN_NATIONAL_TEAM);
                } else if (tab.getTeamId() != null) {
                    BasketballTeam team = teamDao.fetchTeamById(tab.getTeamId());
                    cursor = matchDao.getCursorForMatchesByTeam(team.getName());
                } else if (tab.getCompetitionId() != null) {
                    cursor = matchDao.getCursorForMatchesByCompetitionId(tab.getCompetitionId());
                } else {
                    Log.e(TAG, "Tab integrity error");
                }
                // Create proper PendingIntent. We want one for every match that has a reminder
                // depending of the tab
                while (cursor.moveToNext()) {
                    Date date = new Date(cursor.getLong(cursor.getColumnIndex("datetime")));
                    // The alarm time is the match time minus the reminder time, both in the
                    // cursor's milliseconds. With the match at 20:00 and a 30-minute reminder, the
                    // alarm is 19:30; at 19:40 now is past it, so the match is skipped and n is
                    // not advanced.
                    if (System.currentTimeMillis() > date.getTime() - tab.getReminderTime()) {
                        // Ignore alarms in the past
                        Log.d(TAG, "reminder set to a past time, skip this alarm");
                        continue;
                    }
                    // Uses the device's default locale and the notification date pattern, unlike
                    // the list, which uses the app's locale resource.
                    SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.notification_date_pattern),
                            Locale.getDefault());
                    String dateText = sdf.format(date);
                    BasketballMatch match = matchDao.getBasketballMatchFromCursor(cursor);
                    String formattedChannels = getFormattedChannels(match.getChannels());
                    bundle.putInt(NOTIFICATION_ID, match.getId());
                    bundle.putString(NOTIFICATION_TITLE,
                            String.format(context.getString(R.string.notification_title),
                                    match.getHomeTeam(), match.getVisitingTeam()));
                    bundle.putString(NOTIFICATION_TEXT,
                            String.format(context.getString(R.string.notification_text),
                                    dateText, formattedChannels));
                    intent.putExtras(bundle);
                    // Because the intents differ only in extras, the distinct request code n is
                    // what keeps each alarm separate; FLAG_UPDATE_CURRENT replaces the extras if a
                    // PendingIntent with that code still exists.
                    PendingIntent broadcastIntent = PendingIntent.getBroadcast(context, n, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    // RTC_WAKEUP takes a wall-clock time and wakes the device when it fires.
                    alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime() - tab.getReminderTime(), broadcastIntent);
                    n++;
                }
                cursor.close();
            }
        }

        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Saved with a synchronous commit, so the next cancelAlarms reads this count.
        editor.putInt(PREF_MAX_ALARM_REQUEST_ID, n);
        editor.commit();

        Log.w(TAG, "num alarms set: " + n);
    }

    // TODO DUPLICAT
    private String getFormattedChannels(String semicolonSeparatedChannels) {
        // Joins the semicolon list for display: "A;B;C" gives "A, B <join> C", "A;B" gives "A
        // <join> B", and "A" stays "A". Items before the second-last get a comma; the second-last
        // gets the join word from resources.
        String channels[] = semicolonSeparatedChannels.split(";");
        StringBuilder sb = new StringBuilder();
        for (int i=0; i<channels.length; i++) {
            sb.append(channels[i]);
            // Comma between channels, join word before the last one
            if (i<channels.length-2) {
                sb.append(", ");
            } else if (i == channels.length-2) {
                sb.append(" ");
                sb.append(context.getString(R.string.last_word_join));
                sb.append(" ");
            }
        }
        return sb.toString();
    }

}
