/*
 * Started by the alarm broadcast. It plays the default alarm ringtone and posts a high-importance
 * notification showing AlarmReceiver.alarmText; tapping the notification opens AlarmStopActivity.
 * The ringtone is held in a field until the service is destroyed, when it is stopped.
 */
package com.quatera.ratemydays.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.quatera.ratemydays.R;
import com.quatera.ratemydays.activity.AlarmStopActivity;

/** Plays the alarm sound and shows the reminder until AlarmStopActivity stops it. */
public class AlarmSoundService extends Service {
    private static final String CHANNEL_ID = "daily_reminder";
    private static final int NOTIFICATION_ID = 1;
    private Ringtone ringtone;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start while ringing keeps the ringtone already playing instead of layering
        // another. The notification is posted again each time under the same id, which replaces
        // the old one.
        if (ringtone == null) {
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            ringtone = RingtoneManager.getRingtone(this, sound);
            if (ringtone != null) {
                ringtone.play();
            }
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O on. Creating one again with the same id
        // is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        PendingIntent stop = PendingIntent.getActivity(this, 0, new Intent(this, AlarmStopActivity.class), 0);
        notificationManager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(AlarmReceiver.alarmText)
                .setContentIntent(stop)
                .setAutoCancel(true)
                .build());
        // Not sticky: if the process is killed, the system does not restart the service to ring
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (ringtone != null) {
            ringtone.stop();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
