package com.quatera.ratemydays.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quatera.ratemydays.activity.DailyReminderActivity;

/** Fired by the daily alarm that DailyReminderActivity sets: rings the reminder. */
public class AlarmReceiver extends BroadcastReceiver {
    /** What the reminder says; DailyReminderActivity sets it. */
    public static String alarmText = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        DailyReminderActivity reminder = DailyReminderActivity.instance();
        if (reminder != null) {
            reminder.setAlarmText(alarmText);
        }
        context.startService(new Intent(context, AlarmSoundService.class));
    }
}
