package com.garrilio.gpsvideocamera.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garrilio.gpsvideocamera.R;

// The morning alarm: posts the morning reminder and sets the next day's alarm.
public class MorningReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The fixed ID replaces an earlier morning reminder that is still on show.
        FireBaseHelper.ShowNotification(context, FireBaseHelper.MORNING_NOTIFICATION_ID,
                R.string.morning_notification_title, R.string.morning_notification_text);
        // Arming again here keeps the reminder coming each morning.
        FireBaseHelper.Alarms(context).MorningAlarm();
    }
}
