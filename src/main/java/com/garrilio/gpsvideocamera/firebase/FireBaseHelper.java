/*
 * Shared pieces for the daily reminders: the alarm times and stored-time keys, the channel and
 * notification ids, and the two notification builders. MorningReceiver and EveningReceiver call
 * ShowNotification and then re-arm through Alarms. The two services call ServiceNotification for
 * startForeground and Alarms to arm their alarm. CreateChannel runs inside both builders, so on
 * Android 8.0 and later the channel exists before anything is posted to it.
 */
package com.garrilio.gpsvideocamera.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.garrilio.gpsvideocamera.R;

public class FireBaseHelper {

    /**
     * Times on a 24-hour clock: 9:00 for the morning reminder and 19:00 for the evening one.
     */
    public static final int morning_alarm_hour = 9;
    public static final int morning_alarm_minute = 0;
    public static final int evening_alarm_hour = 19;
    public static final int evening_alarm_minute = 0;

    public static final String KEY_MORNING_TRIGGER_TIME = "morning_trigger_time";
    public static final String KEY_EVENING_TRIGGER_TIME = "evening_trigger_time";

    public static final String NOTIFICATION_CHANNEL_ID = "daily_reminders";
    /**
     * Each kind of notification gets its own slot, because notify with an id already shown
     * replaces that notification; both services share the service id.
     */
    public static final int MORNING_NOTIFICATION_ID = 1234;
    public static final int EVENING_NOTIFICATION_ID = 5678;
    public static final int SERVICE_NOTIFICATION_ID = 9012;

    // The alarms are set as ReBootReceiver sets them after a boot.
    static ReBootReceiver Alarms(Context context) {
        // A new instance on each call, with mContext set directly because it is built here rather
        // than handed a broadcast by the system.
        ReBootReceiver alarms = new ReBootReceiver();
        alarms.mContext = context;
        return alarms;
    }

    // The reminders' channel, made before a notification is posted on it.
    private static NotificationManager CreateChannel(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0, where creating one that already exists changes
        // nothing but its name; earlier, NotificationCompat ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    context.getString(R.string.reminder_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        return manager;
    }

    // What a reminder service shows while it runs in the foreground.
    static Notification ServiceNotification(Context context) {
        CreateChannel(context);
        return new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.reminder_channel_name))
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();
    }

    // Posts a reminder that opens the app's Start screen.
    static void ShowNotification(Context context, int notification_id, int title_id, int text_id) {
        NotificationManager manager = CreateChannel(context);
        Intent start_intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Using the notification id as request code keeps the morning and evening PendingIntents
        // apart, so FLAG_UPDATE_CURRENT on one does not rewrite the other.
        PendingIntent content_intent = PendingIntent.getActivity(context, notification_id, start_intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // setAutoCancel clears the reminder once it is tapped.
        Notification notification = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(title_id))
                .setContentText(context.getString(text_id))
                .setContentIntent(content_intent)
                .setAutoCancel(true)
                .build();
        // Posting again with the same id replaces an unread reminder of the same kind instead of
        // stacking a second one.
        manager.notify(notification_id, notification);
    }
}
