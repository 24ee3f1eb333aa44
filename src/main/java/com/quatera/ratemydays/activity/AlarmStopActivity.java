/*
 * Stops the reminder's sound and then sends the user straight on to another screen, so this
 * activity never shows a layout of its own. onCreate first cancels an AlarmManager entry, stops
 * AlarmSoundService and shows a toast, all inside one try block. It then picks the next screen
 * from the stored user ID.
 */
package com.quatera.ratemydays.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.quatera.ratemydays.auth.SplashActivity;
import com.quatera.ratemydays.util.AlarmSoundService;
import com.quatera.ratemydays.util.CommonMethod;

public class AlarmStopActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            Intent alarmIntent = new Intent(AlarmStopActivity.this, DailyReminderActivity.class);
            // AlarmManager.cancel removes any alarm whose PendingIntent matches this one's intent
            // target and request code 0.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent ,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Log.d("myTag", "Alarm is already active");
            alarmManager.cancel(pendingIntent);

            Intent soundServiceIntent = new Intent(this, AlarmSoundService.class);
            stopService(soundServiceIntent);

            Toast.makeText(AlarmStopActivity.this, "Alarm stopped.", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // An empty stored user ID opens SplashActivity; otherwise RateDayActivity opens with extra
        // "index" set to 1. Both branches call finish, so this activity leaves the back stack.
        if (CommonMethod.getUserID(AlarmStopActivity.this).equals("")) {
            startActivity(new Intent(AlarmStopActivity.this,SplashActivity.class));
            finish();
        } else {
            Intent intent = new Intent(AlarmStopActivity.this, RateDayActivity.class);
            intent.putExtra("index", 1);
            startActivity(intent);
            finish();
        }
    }


}
