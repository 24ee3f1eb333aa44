/*
 * Lets the user pick a daily reminder time and schedules a repeating wake-up broadcast to
 * AlarmReceiver. onCreate wires a TimePicker and an AM/PM NumberPicker, whose choice is kept in
 * ampmpickerValue. Tapping tvReminder merges the two into a 24-hour hour, moves a time that has
 * already passed to tomorrow, and registers the alarm with a one-day interval. The static inst is
 * set in onStart and cleared in onDestroy, so instance() returns null outside that span.
 */
package com.quatera.ratemydays.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.quatera.ratemydays.R;
import com.quatera.ratemydays.util.AlarmReceiver;
import com.quatera.ratemydays.util.CommonMethod;

import java.util.Calendar;

public class DailyReminderActivity extends AppCompatActivity {

    private TimePicker alarmTimePicker;
    private TextView tvReminder;
    /**
     * Static handle so that other code can reach setAlarmText; it is null before onStart and after
     * onDestroy.
     */
    private static DailyReminderActivity inst;


    private TextView alarmTextView;
    private ImageView ivBackIcon;

    private PendingIntent pendingIntent;
    AlarmManager alarmManager;

    public static DailyReminderActivity instance() {
        return inst;
    }

    @Override
    public void onStart() {
        super.onStart();
        inst = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        inst = null;
    }

    Calendar calendar = null;
    /**
     * Defaults to "AM" to match the picker's starting index 0.
     */
    private String ampmpickerValue = "AM";

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_reminder);

        alarmTimePicker = (TimePicker) findViewById(R.id.alarmTimePicker);

        getIDS();
        showAmPmPicker();
    }

    private void showAmPmPicker() {
        NumberPicker picker = (NumberPicker) findViewById(R.id.np);

        final String values[] = {"AM", "PM"};

        // The minimum value stays at its default of 0, so indexes 0 and 1 show AM and PM. With
        // wrapping off, the wheel stops at either end.
        picker.setDisplayedValues(values);
        picker.setMaxValue(values.length - 1);
        picker.setWrapSelectorWheel(false);
        picker.setOnValueChangedListener(
                new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        // newVal is an index into values, so it selects the label directly.
                        ampmpickerValue = values[newVal];
                    }
                });
    }

    private void getIDS() {
        tvReminder = (TextView) findViewById(R.id.tvReminder);
        alarmTextView = (TextView) findViewById(R.id.alarmText);

        tvReminder.setOnClickListener(new View.OnClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                Log.d("MainActivity", "Alarm On");
                // The greeting goes into a static field of AlarmReceiver rather than into the
                // intent extras.
                AlarmReceiver.alarmText = "Hey " + CommonMethod.getName(DailyReminderActivity.this) + "! Let’s define your day.";
                Intent myIntent = new Intent(DailyReminderActivity.this, AlarmReceiver.class);
                // The broadcast targets AlarmReceiver with request code 0 and no flags.
                pendingIntent = PendingIntent.getBroadcast(DailyReminderActivity.this.getBaseContext(), 0, myIntent, 0);

                calendar = Calendar.getInstance();

                // Combine the picked hour with the AM/PM selector into a 24-hour value
                int hour;
                // TimePicker.getHour returns 0–23. With PM, 3 becomes 15, 12 stays 12 and 15 stays
                // 15. With AM, 12 becomes 0, 15 becomes 3 and 9 stays 9.
                if (ampmpickerValue.equals("PM")) {
                    if (alarmTimePicker.getHour() == 12) {
                        hour = 12;
                    } else if (alarmTimePicker.getHour() < 12) {
                        hour = alarmTimePicker.getHour() + 12;
                    } else {
                        hour = alarmTimePicker.getHour();
                    }
                } else {
                    if (alarmTimePicker.getHour() == 12) {
                        hour = 0;
                    } else if (alarmTimePicker.getHour() > 12) {
                        hour = alarmTimePicker.getHour() - 12;
                    } else {
                        hour = alarmTimePicker.getHour();
                    }
                }

                System.out.println("alarm set for " + hour + ampmpickerValue + alarmTimePicker.getHour() + alarmTimePicker.getMinute());

                // Only the hour and minute are replaced; seconds and milliseconds keep the current
                // time's values.
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, alarmTimePicker.getMinute());
                // a time already past today rings first tomorrow
                if (calendar.before(Calendar.getInstance())) {
                    // At 20:00, choosing 07:30 gives today at 07:30, which is before now, so one
                    // day is added.
                    calendar.add(Calendar.DATE, 1);
                }

                alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                // RTC_WAKEUP wakes the device. Inexact repeating lets the system shift delivery,
                // then repeats roughly once a day.
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

                Toast.makeText(DailyReminderActivity.this, "Alarm is set.", Toast.LENGTH_SHORT).show();

                Intent main = new Intent(DailyReminderActivity.this, MainActivity.class);
                startActivity(main);
                finish();
            }
        });

        ivBackIcon = (ImageView) findViewById(R.id.ivBackIcon);
        ivBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DailyReminderActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * alarmTextView is assigned in getIDS, so this works only after onCreate has run; outside
     * callers reach it through instance().
     */
    public void setAlarmText(String string) {
        alarmTextView.setText(string);
    }
}
