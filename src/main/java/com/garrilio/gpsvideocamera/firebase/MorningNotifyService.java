package com.garrilio.gpsvideocamera.firebase;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

// Keeps the morning reminder armed: sets its alarm when started (in the foreground from Android 8.0,
// as RestartReceiver starts it there), and asks RestartReceiver to start it again when the app's
// task is removed.
public class MorningNotifyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // From Android 8.0 a foreground start must be answered promptly, so this comes before
        // setting the alarm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(FireBaseHelper.SERVICE_NOTIFICATION_ID, FireBaseHelper.ServiceNotification(this));
        }
        FireBaseHelper.Alarms(this).MorningAlarm();
        // A killed service comes back with a null intent, and the intent is unused here.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        sendBroadcast(new Intent(this, RestartReceiver.class));
        super.onTaskRemoved(rootIntent);
    }
}
