/*
 * Robolectric tests for the daily morning and evening reminders. Each test fakes the local time by
 * swapping the default time zone. It then starts the notify services or fires the receivers, and
 * reads back the alarms, notifications and broadcasts recorded by Robolectric's shadows. Reminders
 * are due at 9:00 and 19:00 local time: today if that hour is still ahead, tomorrow otherwise.
 */
package com.garrilio.gpsvideocamera.firebase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.garrilio.gpsvideocamera.StartActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DailyRemindersTest {

    /**
     * Fields are rebuilt for each test. alarms is the shadow of the app's AlarmManager, which
     * records every alarm that is set.
     */
    Application app = RuntimeEnvironment.getApplication();
    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    static final long HOUR = 60 * 60 * 1000, DAY = 24 * HOUR;
    /**
     * Read when the test object is made, before localTimeNow swaps the zone, so restoreZone can
     * put it back.
     */
    TimeZone zone = TimeZone.getDefault();
    long today;

    // Sets the default time zone so that it is hh:mm there now, and keeps when that day began.
    void localTimeNow(int hour, int minute) {
        long now = System.currentTimeMillis();
        // Wraps the gap between the wanted time of day and now's UTC time of day into −12 h to +12
        // h; adding DAY first turns a negative remainder positive. Example: now 20:00 UTC, wanted
        // 8:30: −11.5 h, +36 h is 24.5 h, mod DAY 0.5 h, −12 h gives −11.5 h.
        long offset = ((hour * HOUR + minute * 60000 - now % DAY) % DAY + DAY + DAY / 2) % DAY - DAY / 2;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "Test"));
        // Local midnight as a UTC instant: shift into local time, drop the elapsed part of the
        // day, shift back. With −11.5 h at 20:00 UTC that is 11:30 UTC. The zone has no daylight
        // saving, so steps of DAY are exact.
        today = now + offset - (now + offset) % DAY - offset;
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    // The alarm set for the receiver, and its trigger time.
    ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Matches on the class the alarm's PendingIntent targets; the first match wins.
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                return alarm;
            }
        }
        throw new AssertionError("no alarm for " + receiver.getSimpleName());
    }

    @Test
    public void servicesArmTodayBeforeTheHourAndTomorrowAfterIt() {
        localTimeNow(8, 30);
        MorningNotifyService morning = Robolectric.buildService(MorningNotifyService.class).create().startCommand(0, 1).get();
        Robolectric.buildService(EveningNotifyService.class).create().startCommand(0, 1);
        // Started as a foreground service, it goes to the foreground with a notification on the reminders' channel.
        assertEquals(FireBaseHelper.NOTIFICATION_CHANNEL_ID, shadowOf(morning).getLastForegroundNotification().getChannelId());
        // 8:30 is before both hours, so both alarms fall today.
        assertEquals(today + 9 * HOUR, alarmFor(MorningReceiver.class).triggerAtTime);
        assertEquals(today + 19 * HOUR, alarmFor(EveningReceiver.class).triggerAtTime);

        localTimeNow(9, 30);
        Robolectric.buildService(MorningNotifyService.class).create().startCommand(0, 2);
        // At 9:30 the morning hour has passed. A count of two shows the new morning alarm replaced
        // the old one rather than adding a third.
        assertEquals(today + DAY + 9 * HOUR, alarmFor(MorningReceiver.class).triggerAtTime);
        assertEquals(2, alarms.getScheduledAlarms().size());
    }

    @Test
    public void alarmPostsTheReminderAndArmsTheNextDay() {
        localTimeNow(19, 0);
        new EveningReceiver().onReceive(app, new Intent(app, EveningReceiver.class));

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Good evening!", shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals(FireBaseHelper.NOTIFICATION_CHANNEL_ID, posted.get(0).getChannelId());
        assertEquals(StartActivity.class.getName(), shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        // Fired at 19:00, the receiver re-arms for tomorrow, not again today.
        assertEquals(today + DAY + 19 * HOUR, alarmFor(EveningReceiver.class).triggerAtTime);
    }

    @Test
    public void bootReArmsBothAndRestartStartsBothServices() {
        localTimeNow(12, 0);
        new ReBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // At noon the morning hour has passed and the evening one has not.
        assertEquals(today + DAY + 9 * HOUR, alarmFor(MorningReceiver.class).triggerAtTime);
        assertEquals(today + 19 * HOUR, alarmFor(EveningReceiver.class).triggerAtTime);
        // Both wake a sleeping device.
        assertEquals(AlarmManager.RTC_WAKEUP, alarmFor(MorningReceiver.class).type);
        assertEquals(AlarmManager.RTC_WAKEUP, alarmFor(EveningReceiver.class).type);

        Robolectric.buildService(MorningNotifyService.class).create().get().onTaskRemoved(null);
        // Removing the task sends a broadcast; the last one recorded must target RestartReceiver.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(RestartReceiver.class.getName(), sent.get(sent.size() - 1).getComponent().getClassName());
        // The test delivers that intent itself. getNextStartedService pops started services in
        // order, so morning must come first.
        new RestartReceiver().onReceive(app, sent.get(sent.size() - 1));
        assertEquals(MorningNotifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(EveningNotifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
