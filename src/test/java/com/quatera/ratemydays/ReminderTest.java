package com.quatera.ratemydays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TimePicker;

import com.quatera.ratemydays.activity.AlarmStopActivity;
import com.quatera.ratemydays.activity.DailyReminderActivity;
import com.quatera.ratemydays.activity.MainActivity;
import com.quatera.ratemydays.activity.RateDayActivity;
import com.quatera.ratemydays.auth.SplashActivity;
import com.quatera.ratemydays.util.AlarmReceiver;
import com.quatera.ratemydays.util.AlarmSoundService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Calendar;

public class ReminderTest extends AppTest {

    @Test
    public void settingSevenThirtyPmSchedulesADailyAlarm() {
        signIn("1", "Asha Rao", "asha@example.com");
        MainActivity main = open(MainActivity.class, null);
        shadowOf(main).clickMenuItem(R.id.action_reminder);
        DailyReminderActivity reminder = openNext(main, DailyReminderActivity.class);
        TimePicker time = reminder.findViewById(R.id.alarmTimePicker);
        time.setHour(7);
        time.setMinute(30);
        // as a swipe to PM does: the value changes and the listener hears it
        ReflectionHelpers.callInstanceMethod(reminder.findViewById(R.id.np), "setValueInternal",
                ClassParameter.from(int.class, 1), ClassParameter.from(boolean.class, true));
        click(reminder, R.id.tvReminder);

        ScheduledAlarm alarm = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals("Hey Asha Rao! Let’s define your day.", AlarmReceiver.alarmText);
    }

    @Test
    public void aTimeAlreadyPastTodayFirstRingsTomorrow() {
        DailyReminderActivity reminder = open(DailyReminderActivity.class, null);
        TimePicker time = reminder.findViewById(R.id.alarmTimePicker);
        time.setHour(0);
        time.setMinute(0);
        long now = System.currentTimeMillis();
        click(reminder, R.id.tvReminder);

        long at = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().getTriggerAtMs();
        assertTrue(at >= now && at <= now + AlarmManager.INTERVAL_DAY);
    }

    @Test
    public void alarmPlaysAndNotifies() {
        AlarmReceiver.alarmText = "Hey Asha Rao! Let’s define your day.";
        app().sendBroadcast(new Intent(app(), AlarmReceiver.class));
        settle();
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(AlarmSoundService.class.getName(), started.getComponent().getClassName());

        Robolectric.buildService(AlarmSoundService.class, started).create().startCommand(0, 1);
        Notification notification = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals(AlarmReceiver.alarmText, notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(AlarmStopActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void stopScreenStopsTheSoundAndOpensTodaysRating() {
        signIn("1", "Asha Rao", "asha@example.com");
        AlarmStopActivity stop = open(AlarmStopActivity.class, null);
        assertEquals(AlarmSoundService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertEquals(1, openNext(stop, RateDayActivity.class).getIntent().getIntExtra("index", 0));

        signIn("", "", "");
        openNext(open(AlarmStopActivity.class, null), SplashActivity.class);
    }
}
