package com.garrilio.gpsvideocamera.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garrilio.gpsvideocamera.R;

// The evening alarm: posts the evening reminder and sets the next day's alarm.
public class EveningReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The fixed ID replaces an earlier evening reminder that is still on show.
        FireBaseHelper.ShowNotification(context, FireBaseHelper.EVENING_NOTIFICATION_ID,
                R.string.evening_notification_title, R.string.evening_notification_text);
        // Arming again here keeps the reminder coming each evening.
        FireBaseHelper.Alarms(context).EveningAlarm();
    }
}
