/*
 * Handles the broadcast for a task's alarm, which carries the task's title, description, time and
 * timestamp as extras. It marks the matching task as triggered in the database, then starts a
 * vibration and the default alarm ringtone. It posts a notification whose tap opens
 * AlarmDisplayActivity with the same extras. The ringtone and vibrator are kept in static fields
 * so AlarmDisplayActivity can stop them later. NotificationChannelContext wraps the context and,
 * on Android O and later, registers the "taskChannelID" channel before the builder names it.
 */
package com.belvirio.taskmanager.alarm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;

import app.db.DatabaseHelper;

import androidx.core.app.NotificationCompat;

import com.belvirio.taskmanager.R;
import com.belvirio.taskmanager.ui.AlarmDisplayActivity;

public class AlarmReceiver extends BroadcastReceiver {
    public Uri ringtoneUri;
    /**
     * Static and overwritten on every receive, so it holds only the most recently started
     * ringtone; AlarmDisplayActivity stops whatever is here.
     */
    public static Ringtone currentRingtone;
    public static Vibrator vibrator;

    @Override
    public void onReceive(Context context, Intent intent) {

        String title= intent.getStringExtra("com.belvirio.taskmanager.EXTRA_TITLE");
        String description= intent.getStringExtra("com.belvirio.taskmanager.EXTRA_DES");
        // Both long extras default to 0 when absent, so a missing timestamp looks up and notifies
        // under 0.
        long time= intent.getLongExtra("com.belvirio.taskmanager.EXTRA_TIME",0);
        long timestamp=intent.getLongExtra("com.belvirio.taskmanager.EXTRA_TIMESTAMP",0);
        try {
            DatabaseHelper db = new DatabaseHelper(context);
            // The task is found by its timestamp. A failed lookup or a null result (whose .id
            // access throws) is caught here, so the alarm still sounds and the notification still
            // posts.
            db.markTaskTriggered(db.taskDao.findByTimeStamp(timestamp).id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Building the wrapper registers the channel first, so the builder below can name
        // "taskChannelID" on O and later.
        NotificationChannelContext appContext = new NotificationChannelContext(context);

        Log.e("EXTRA_ID","ID > "+timestamp);

        Intent notificationIntent = new Intent(appContext, AlarmDisplayActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("com.belvirio.taskmanager.EXTRA_TITLE",title);
        notificationIntent.putExtra("com.belvirio.taskmanager.EXTRA_DES",description);
        notificationIntent.putExtra("com.belvirio.taskmanager.EXTRA_TIME",time);
        notificationIntent.putExtra("com.belvirio.taskmanager.EXTRA_TIMESTAMP",timestamp);

        // The request code is the timestamp cast to int, which keeps only its low 32 bits;
        // distinct codes stop one task's PendingIntent from replacing another's extras.
        PendingIntent pendingIntent = PendingIntent.
                getActivity(appContext, (int) timestamp, notificationIntent
                        , PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(appContext, "taskChannelID");
        mBuilder.setContentTitle("Reminder");
        mBuilder.setContentText("Your task " + title + " awaits you, let's go");
        mBuilder.setColor(appContext.getResources().getColor(R.color.colorAccent));
        mBuilder.setSmallIcon(R.drawable.ic_alarm);
        mBuilder.setContentIntent(pendingIntent);
        // ongoing
        mBuilder.setOngoing(true);
        // priority high
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        // auto cancel
        mBuilder.setAutoCancel(true);

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        if (vibrator != null) {
            // The vibration lasts 2000 ms, or until AlarmDisplayActivity cancels it.
            vibrator.vibrate(2000);
        }

        ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        currentRingtone = RingtoneManager.getRingtone(context, ringtoneUri);
        if (currentRingtone != null) {
            currentRingtone.play();

        }
        // Below O the wrapper's constructor never sets the manager, so it is fetched here.
        if (appContext.notificationManager == null) {
            appContext.notificationManager = (NotificationManager) appContext.
                    getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // The notification id equals the request code, so a second alarm with the same timestamp
        // replaces this notification instead of adding one.
        appContext.notificationManager.notify((int) timestamp, mBuilder.build());
    }

    /**
     * A context wrapper whose constructor creates the notification channel on O and later, keeping
     * the manager it used in a public field.
     */
    public static class NotificationChannelContext extends ContextWrapper {

        public NotificationManager notificationManager;
        private final static String taskTitle = "Taskie";

        public NotificationChannelContext(Context base) {
            super(base);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("taskChannelID",
                        taskTitle,
                        NotificationManager.IMPORTANCE_LOW);
                if (notificationManager == null) {
                    notificationManager = (NotificationManager) getSystemService
                            (Context.NOTIFICATION_SERVICE);
                }
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
}
