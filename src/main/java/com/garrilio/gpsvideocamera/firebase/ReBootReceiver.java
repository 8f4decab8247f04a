/*
 * Schedules two exact wake-up alarms when the device finishes booting: one at the morning time and
 * one at the evening time, both read from static fields of FireBaseHelper. Each alarm is set for
 * the next time that hour and minute come round, and it fires a broadcast to MorningReceiver or
 * EveningReceiver carrying that trigger time as an extra. onReceive stores the context in mContext
 * before it calls the two scheduling methods, which need it. Each alarm uses its own fixed request
 * code, so scheduling it again replaces the earlier alarm instead of adding a second one.
 */
package com.garrilio.gpsvideocamera.firebase;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

public class ReBootReceiver extends BroadcastReceiver {
    /**
     * Stays null until onReceive sets it, so MorningAlarm and EveningAlarm only work when called
     * after that assignment.
     */
    Context mContext = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;

        String action = intent.getAction();

        // Checking boot completed action.
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            // Only the boot-completed action reschedules; any other action delivered here does
            // nothing.
            MorningAlarm();
            EveningAlarm();
        }
    }

    /**
     * Builds today's date at the configured morning hour and minute, with seconds and milliseconds
     * zeroed, then pushes it one day ahead if that moment has already passed.
     */
    void MorningAlarm() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, FireBaseHelper.morning_alarm_hour);
        calendar.set(Calendar.MINUTE, FireBaseHelper.morning_alarm_minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // after() is strict, so a time equal to now stays today; for example, at 09:30 a
        // configured 08:00 has passed, so the trigger becomes 08:00 tomorrow.
        if (Calendar.getInstance().after(calendar)) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        long triggerTime = calendar.getTimeInMillis();
        Intent notificationIntent = new Intent(mContext, MorningReceiver.class);
        notificationIntent.putExtra(FireBaseHelper.KEY_MORNING_TRIGGER_TIME, triggerTime);
        // Request code 1234 keeps this PendingIntent apart from the evening one (5678);
        // FLAG_UPDATE_CURRENT puts the new trigger-time extra into an existing matching
        // PendingIntent.
        PendingIntent broadcast = PendingIntent.getBroadcast(mContext,1234, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // From Android M the alarm may fire during Doze; from KitKat setExact keeps the time
        // exact; on older releases plain set is already exact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, broadcast);  // trigger the alarm even if in doze mode.
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, broadcast);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, broadcast);
        }
    }

    /**
     * Works like MorningAlarm, but uses the evening hour and minute, EveningReceiver, the evening
     * extra key and request code 5678.
     */
    void EveningAlarm() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, FireBaseHelper.evening_alarm_hour);
        calendar.set(Calendar.MINUTE, FireBaseHelper.evening_alarm_minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        if (Calendar.getInstance().after(calendar)) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        long triggerTime = calendar.getTimeInMillis();
        Intent notificationIntent = new Intent(mContext, EveningReceiver.class);
        notificationIntent.putExtra(FireBaseHelper.KEY_EVENING_TRIGGER_TIME, triggerTime);
        PendingIntent broadcast = PendingIntent.getBroadcast(mContext, 5678, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // calendar.getTimeInMillis() here equals triggerTime, because the calendar is not
            // changed after that value is read.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), broadcast);  // trigger the alarm even if in doze mode.
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), broadcast);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), broadcast);
        }
    }
}
