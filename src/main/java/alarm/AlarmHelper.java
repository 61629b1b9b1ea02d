/*
 * Schedules and cancels exact wake-up alarms that broadcast to AlarmReceiver when a task is due.
 * scheduleAlarm packs the task's title, description, timestamp and due time into the broadcast
 * intent and keys its PendingIntent by the task timestamp. cancelAlarm rebuilds a PendingIntent
 * with the same receiver and request code so that alarm can be removed. scheduleAlarmSafely wraps
 * scheduling so a SecurityException shows a toast instead of propagating.
 */
package alarm;

import app.common.text.util.Strings;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import app.model.Task;

import com.belvirio.taskmanager.R;
import com.belvirio.taskmanager.alarm.AlarmReceiver;

import java.util.Calendar;

public class AlarmHelper {

    public final AlarmManager alarmManager;
    public final Context context;

    public AlarmHelper(Context context) {
        this.context = context;
        this.alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void scheduleAlarmSafely(Task task) {
        try {
            scheduleAlarm(task);
        } catch (SecurityException e) {
            // The toast appears only when the context is an Activity, and it is posted to that
            // Activity's UI thread. With any other context the exception is dropped without
            // notice.
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(() ->
                        Toast.makeText(context, R.string.security_exception, Toast.LENGTH_LONG).show()
                );
            }
        }
    }

    public final void scheduleAlarm(Task task) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        final String title = task.title;
        final String body = task.description;
        final long timestamp = task.timeStamp;
        Log.e("AlarmHelper", Strings.builder("Setting alarm > ").append(task.title).append(" | timestamp > ").append(timestamp).toString());
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(task.dateTime);
        intent.putExtra("com.belvirio.taskmanager.EXTRA_TIMESTAMP", timestamp);
        intent.putExtra("com.belvirio.taskmanager.EXTRA_TITLE", title);
        intent.putExtra("com.belvirio.taskmanager.EXTRA_DES", body);
        intent.putExtra("com.belvirio.taskmanager.EXTRA_TIME", calendar.getTimeInMillis());
        // The request code is the timestamp cast to int, which keeps only its low 32 bits.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same code,
        // so rescheduling a task overwrites its earlier alarm.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, (int) timestamp, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // A due time earlier than now cancels any alarm already set under this request code
        // instead of firing one late.
        if (calendar.before(Calendar.getInstance())) {
            // cancel if past
            alarmManager.cancel(alarmIntent);
        } else {
            if (alarmManager != null) {
                long alarmTimeMillis = calendar.getTimeInMillis();
                // From Android M on, the idle-allowed variant lets the alarm fire during Doze.
                // Older versions use plain setExact.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(
                            AlarmManager.RTC_WAKEUP,
                            alarmTimeMillis,
                            alarmIntent
                    );
                } else {
                    alarmManager.setExact(
                            AlarmManager.RTC_WAKEUP,
                            alarmTimeMillis,
                            alarmIntent
                    );
                }
            }
        }
    }

    public void cancelAlarm(long taskId) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        // This matches the scheduled alarm only when taskId equals the timestamp used in
        // scheduleAlarm. Extras are not part of PendingIntent matching, so an intent without them
        // is enough.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) taskId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

}
