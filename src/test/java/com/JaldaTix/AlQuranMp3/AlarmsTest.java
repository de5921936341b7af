/*
 * Checks the alarms the app schedules and the reminder service that one of them starts.
 * assertAlarm keeps only the scheduled alarms whose pending intent targets the given service class
 * and requires exactly one. It then compares that alarm's type, its repeat interval, and the year,
 * month, day and hour of its trigger. One test starts the app and expects a daily news alarm at
 * hour 21 today and a reminder every three days at hour 16, three days ahead. The other test runs
 * the reminder service once.
 */
package com.JaldaTix.AlQuranMp3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.JaldaTix.ReminderNotification.ReminderService;
import com.JaldaTix.broadcast.RSSPullService;

import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
    private static void assertAlarm(Context context, Class<?> service, long interval, Calendar day, int hour) {
        List<ScheduledAlarm> alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()
                .stream().filter(a -> service.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName()))
                .collect(Collectors.toList());
        // No alarm, or a second alarm, for the same service fails this check.
        assertEquals(1, alarms.size());
        assertEquals(AlarmManager.RTC_WAKEUP, alarms.get(0).type);
        assertEquals(interval, alarms.get(0).interval);
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(alarms.get(0).triggerAtTime);
        // Only the fields down to the hour are compared, so the minutes and seconds of the trigger
        // time may vary.
        assertArrayEquals(new int[] {day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), hour}, new int[] {trigger.get(Calendar.YEAR),
                trigger.get(Calendar.MONTH), trigger.get(Calendar.DAY_OF_MONTH), trigger.get(Calendar.HOUR_OF_DAY)});
    }

    @Test
    public void playerSetsDailyNewsAlarmAndReminderThreeDaysAhead() throws Exception {
        SurahPlayerActivity player = Host.firstStart();
        Calendar today = Calendar.getInstance(), reminder = Calendar.getInstance();
        reminder.add(Calendar.DAY_OF_MONTH, 3);
        assertAlarm(player, RSSPullService.class, AlarmManager.INTERVAL_DAY, today, 21);
        assertAlarm(player, ReminderService.class, 3 * AlarmManager.INTERVAL_DAY, reminder, 16);
    }

    @Test
    public void reminderServicePostsNotificationOpeningSplashAndStops() {
        ServiceController<ReminderService> controller = Robolectric.buildService(ReminderService.class).create().startCommand(0, 1);
        Notification notification = shadowOf((NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("It's time to listen to the Holy Quran", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(SplashActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The shadow records that the service stopped itself after handling the start command.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
