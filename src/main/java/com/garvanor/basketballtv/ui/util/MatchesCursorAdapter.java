/*
 * Binds the matches cursor from the loader to an expandable list. Each group row is one match,
 * drawn from the current cursor row with date, teams, competition and one view per TV channel.
 * Every group has exactly one child: a row with share and add-to-calendar buttons. The child view
 * is tagged with its group position, and the click handler reads that tag to move the group cursor
 * back to the match. Each click then builds an intent, either a calendar insert or a plain-text
 * share, and logs an analytics event.
 */
package com.garvanor.basketballtv.ui.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorTreeAdapter;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garvanor.basketballtv.R;
import com.garvanor.basketballtv.db.DatabaseHelper;
import com.garvanor.basketballtv.db.dao.BasketballCompetitionDao;
import com.garvanor.basketballtv.db.dao.BasketballMatchDao;
import com.garvanor.basketballtv.db.entity.BasketballCompetition;
import com.garvanor.basketballtv.db.entity.BasketballMatch;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This is a custom CursorTreeAdapter for the matches list. Every group row is a basketball match
 * and its single child row holds the share and add-to-calendar buttons for that match.
 */

public class MatchesCursorAdapter extends CursorTreeAdapter implements View.OnClickListener {

    private static final String TAG = MatchesCursorAdapter.class.getSimpleName();

    /**
     * SimpleDateFormat patterns for the three date fields. They are formatted in the locale named
     * by the locale string resource, not the device locale.
     */
    private static final String DATE_WEEKDAY_PATTERN = "EEEE";
    private static final String DATE_DAY_PATTERN = "d MMM";
    private static final String DATE_TIME_PATTERN = "HH:mm";

    private Context context;

    private BasketballMatchDao matchDao;
    private BasketballCompetitionDao competitionDao;

    // Inflater instance
    private LayoutInflater inflater;

    /**
     * Starts with no cursor (SectionFragment passes null) until setGroupCursor supplies one;
     * autoRequery is false, so new data only arrives through a new cursor.
     */
    public MatchesCursorAdapter(Context context, Cursor cursor) {
        super(cursor, context, false);
        this.context = context;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        matchDao = dbHelper.getMatchDao();
        competitionDao = dbHelper.getCompetitionDao();
    }

    /**
     * Only inflates the layout; all field values are filled in bindGroupView, which also runs for
     * recycled views.
     */
    @Override
    protected View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup viewGroup) {
        // inflate the layout
        View rootView = inflater.inflate(R.layout.list_element, viewGroup, false);
        return rootView;
    }

    /**
     * Called with the cursor already on this group's row. The match entity is read from that row,
     * and the competition name comes from a separate lookup by id.
     */
    @Override
    protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {

        // Find the TextViews for the datetime, teams, competition and channel
        TextView matchDateWeekday = view.findViewById(R.id.match_date_weekday);
        TextView matchDateDay = view.findViewById(R.id.match_date_day);
        TextView matchDateTime = view.findViewById(R.id.match_date_time);
        TextView competitionName = view.findViewById(R.id.competition);
        TextView homeTeamName = view.findViewById(R.id.match_home_team);
        TextView visitingTeamName = view.findViewById(R.id.match_visiting_team);
        ViewGroup channels = view.findViewById(R.id.channels);

        BasketballMatch match = matchDao.getBasketballMatchFromCursor(cursor);
        Date datetime = match.getDate();
        // Three formatters are built on every bind; SimpleDateFormat is not thread-safe, so
        // keeping them local avoids shared state.
        SimpleDateFormat dateWeekdayFormat = new SimpleDateFormat(DATE_WEEKDAY_PATTERN,
                new Locale(context.getString(R.string.locale)));
        SimpleDateFormat dateDayFormat = new SimpleDateFormat(DATE_DAY_PATTERN,
                new Locale(context.getString(R.string.locale)));
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_TIME_PATTERN,
                new Locale(context.getString(R.string.locale)));
        String dateWeekday = dateWeekdayFormat.format(datetime);
        String dateDay = dateDayFormat.format(datetime);
        String time = dateFormat.format(datetime);

        matchDateWeekday.setText(dateWeekday);
        matchDateDay.setText(dateDay);
        matchDateTime.setText(time);
        // The team names come straight from the cursor columns, while the dates and channels go
        // through the match entity.
        homeTeamName.setText(cursor.getString(cursor.getColumnIndex("home_team")));
        visitingTeamName.setText(cursor.getString(cursor.getColumnIndex("visiting_team")));

        BasketballCompetition competition = competitionDao.fetchCompetitionById(match.getCompetitionId());
        // A match whose competition id matches no record shows an empty competition label instead
        // of failing.
        String competitionText = competition != null ? competition.getName() : "";
        competitionName.setText(competitionText);

        // Finally, generate as many TV channel views as needed
        String channelCodes[] = match.getChannels().split(";");

        // Clear all the views first, very important
        channels.removeAllViews();

        for (String channelName: channelCodes) {
            // Inflated with no parent, so the item's root layout params are dropped and addView
            // gives it default ones.
            View channelView = inflater.inflate(R.layout.channel_item, null, false);
            TextView channelTextView = channelView.findViewById(R.id.channel);
            channelTextView.setText(channelName);
            channels.addView(channelView);
        }
    }

    /**
     * No child cursor exists: the child row is built from the group's data, and getChildrenCount
     * and getChildView are overridden so this null is never used for binding.
     */
    @Override
    protected Cursor getChildrenCursor(Cursor groupCursor) {
        return null;
    }

    @Override
    protected View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup viewGroup) {
        // inflate the layout
        View rootView = inflater.inflate(R.layout.list_child_element, viewGroup, false);
        return rootView;
    }

    @Override
    protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
    }

    @Override
    public int getChildrenCount(int i) {
        return 1;
    }

    /**
     * Bypasses CursorTreeAdapter's child binding. It reuses convertView only if it contains the
     * share button, and otherwise inflates a new one. It then wires both buttons to this adapter
     * and tags the row with its group position.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled view without the share button is not an action row, so a fresh one is
        // inflated.
        if (convertView != null && convertView.findViewById(R.id.button_share) == null) {
            Log.w(TAG, "convertView exists but can't be reused");
            view = null;
        }
        if (view == null) {
            view = newChildView(context, null, isLastChild, parent);
        }
        View shareMatchButton = view.findViewById(R.id.button_share);
        shareMatchButton.setOnClickListener(this);
        View addToCalendarButton = view.findViewById(R.id.button_addtocal);
        addToCalendarButton.setOnClickListener(this);

        // Set the tag with the group position, that will be used later from the OnClick listener
        view.setTag(groupPosition);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, since one listener serves both buttons of every child row.
        int id = v.getId();
        if (id == R.id.button_addtocal) {
            addToCalendar(v);
        } else if (id == R.id.button_share) {
            shareMatch(v);
        }
    }

    /**
     * Opens the calendar's event editor for the tapped match. The title combines the teams with
     * the formatted channel list, and the alarm flag is set.
     */
    private void addToCalendar(View v) {
        View parentView = (View) v.getParent();
        // Retrieve the tag that contains the group position and get the corresponding match
        int groupPosition = (int) parentView.getTag();
        Log.d(TAG, "tag of child = " + groupPosition);
        Intent calIntent = new Intent(Intent.ACTION_EDIT);
        calIntent.setType("vnd.android.cursor.item/event");

        // getGroup moves the shared group cursor to that position, so the entity read next is the
        // tapped match.
        Cursor groupCursor = (Cursor) getGroup(groupPosition);
        BasketballMatch match = matchDao.getBasketballMatchFromCursor(groupCursor);
        Date datetime = match.getDate();
        calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, datetime.getTime());
        // The event lasts 105 minutes: 105 * 60 * 1000 = 6,300,000 ms after the start.
        calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, datetime.getTime() + 105 * 60 * 1000);
        String homeTeamName = match.getHomeTeam();
        String visitingTeamName = match.getVisitingTeam();
        String channelCodes[] = match.getChannels().split(";");
        // Format the channel names
        StringBuilder channelNames = new StringBuilder();
        // Same joining as the alarm text: "A;B;C" gives "A, B <join> C", with the join word taken
        // from resources.
        for (int i = 0; i < channelCodes.length; i++) {
            channelNames.append(channelCodes[i]);
            // Comma between channels, join word before the last one
            if (i < channelCodes.length - 2) {
                channelNames.append(", ");
            } else if (i == channelCodes.length - 2) {
                channelNames.append(" ");
                channelNames.append(context.getString(R.string.last_word_join));
                channelNames.append(" ");
            }
        }
        calIntent.putExtra(CalendarContract.Events.TITLE,
                String.format(context.getString(R.string.cal_event_title), homeTeamName, visitingTeamName,
                        channelNames.toString()));
        calIntent.putExtra(CalendarContract.Events.HAS_ALARM, 1);
        try {
            context.startActivity(calIntent);
        } catch (ActivityNotFoundException e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(R.string.nocalendar_title)
                    .setMessage(R.string.nocalendar_message);
            builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.show();
            alert.show();
        }
        // The event is logged after the try block, so it is recorded whether or not a calendar app
        // was found.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent("add_to_calendar", null);
    }

    /**
     * Shares a text summary of the tapped match. The summary has the teams, the date in the app
     * locale's date pattern and the joined channel list, and goes through the system chooser.
     */
    private void shareMatch(View v) {
        View parentView = (View) v.getParent();
        // Retrieve the tag that contains the group position and get the corresponding match
        int groupPosition = (int) parentView.getTag();
        Log.d(TAG, "tag of child = " + groupPosition);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        Cursor groupCursor = (Cursor) getGroup(groupPosition);
        BasketballMatch match = matchDao.getBasketballMatchFromCursor(groupCursor);
        Date datetime = match.getDate();
        SimpleDateFormat dateFormat = new SimpleDateFormat(context.getString(R.string.date_pattern),
                new Locale(context.getString(R.string.locale)));
        String dateAndTime = dateFormat.format(datetime);
        String homeTeamName = match.getHomeTeam();
        String visitingTeamName = match.getVisitingTeam();
        String channels = match.getChannels();
        String channelCodes[] = channels.split(";");
        // Format the channel names
        StringBuilder channelNames = new StringBuilder();
        for (int i = 0; i < channelCodes.length; i++) {
            channelNames.append(channelCodes[i]);
            // Comma between channels, join word before the last one
            if (i < channelCodes.length - 2) {
                channelNames.append(", ");
            } else if (i == channelCodes.length - 2) {
                channelNames.append(" ");
                channelNames.append(context.getString(R.string.last_word_join));
                channelNames.append(" ");
            }
        }
        Log.d(TAG, "channels of match = " + channels);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                String.format(context.getString(R.string.share_match_text), homeTeamName, visitingTeamName,
                        dateAndTime, channelNames.toString()));
        // The chooser lets the user pick the target app each time.
        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share_match_title)));
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent("share_match", null);
    }

}
