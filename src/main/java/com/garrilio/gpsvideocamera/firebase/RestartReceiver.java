/*
 * Starts MorningNotifyService and EveningNotifyService whenever this receiver gets a broadcast,
 * whatever its action. From Android O it starts them as foreground services, and on older releases
 * as ordinary services.
 */
package com.garrilio.gpsvideocamera.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

public class RestartReceiver extends BroadcastReceiver {
    Context mContext = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("Restart Receiver :: ", "Service Restarted...");

        mContext = context;

        Intent morningIntent = new Intent(mContext, MorningNotifyService.class);
        Intent eveningIntent = new Intent(mContext, EveningNotifyService.class);

        // From O, apps in the background cannot start background services freely;
        // startForegroundService allows it, provided the service soon calls startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(context, morningIntent);
            ContextCompat.startForegroundService(context, eveningIntent);
        } else {
            mContext.startService(morningIntent);
            mContext.startService(eveningIntent);
        }
    }
}
