package com.garvanor.basketballtv.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.garvanor.basketballtv.R;
import com.garvanor.basketballtv.ui.MainActivity;

/**
 * This receiver process the alarm, creating a notification that is sent to the system tray.
 *
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = AlarmBroadcastReceiver.class.getSimpleName();
    private static final String NOTIFICATION_ID = "match_id";
    private static final String NOTIFICATION_TITLE = "match_title";
    private static final String NOTIFICATION_TEXT = "match_text";
    private static final String NOTIFICATION_CHANNEL_ID = "botv_channel_01";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "alarm catched by receiver");

        // The alarm intent must carry match_title, match_text and match_id extras. They are read
        // below without a null check.
        Bundle extras = intent.getExtras();

        // The cast requires this resource to be a bitmap drawable.
        BitmapDrawable icon = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_notification_large);
        Intent mainIntent = new Intent(context, MainActivity.class);
        // One pending intent per match: a shared one-shot one would stop the other notifications
        // from opening the app once one of them was tapped.
        PendingIntent mainPendingIntent = PendingIntent.getActivity(context, extras.getInt(NOTIFICATION_ID), mainIntent, PendingIntent.FLAG_ONE_SHOT);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // For Android Oreo and later versions, the notification channel must be created
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists keeps the user's settings for it, so this can
            // run on every alarm.
            notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID, context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Before Oreo the channel ID is ignored.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context.getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                .setDefaults(Notification.DEFAULT_ALL)  // Use the default sound, vibration and lights
                .setContentTitle(extras.getString(NOTIFICATION_TITLE))
                .setContentText(extras.getString(NOTIFICATION_TEXT))
                .setSmallIcon(R.drawable.ic_notification_small)
                .setLargeIcon(icon.getBitmap())
                .setAutoCancel(true)
                .setContentIntent(mainPendingIntent);

        // The match id is the notification id, so a later alarm for the same match replaces the
        // earlier notification. A missing id reads as 0.
        notificationManager.notify(extras.getInt(NOTIFICATION_ID), mBuilder.build());

        Log.d(TAG, "notification sent");
    }
}
