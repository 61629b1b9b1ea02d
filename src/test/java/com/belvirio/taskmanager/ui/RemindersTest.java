/*
 * Robolectric tests that drive the reminder path from end to end. A Task is scheduled through
 * AlarmHelper and the shadow alarm manager fires it by hand. AlarmReceiver then marks the stored
 * task triggered, starts the ringtone and vibration, and posts a notification keyed by the task
 * timestamp. That notification's intent opens AlarmDisplayActivity, whose confirmation dialog
 * either completes the task or stops the alarm. The helpers schedule, ring and answer chain these
 * stages, so each test begins at the stage it checks. Other tests cover the completed tab,
 * cancelling and replacing alarms, the exact alarm parameters and DatabaseHelper's handling of id
 * 0.
 */
package com.belvirio.taskmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.ListView;
import android.widget.TextView;

import alarm.AlarmHelper;
import app.db.DatabaseHelper;
import app.fragment.CompletedFragment;
import app.model.Task;
import app.support.DateFormatter;

import com.belvirio.taskmanager.AppTestSupport;
import com.belvirio.taskmanager.R;
import com.belvirio.taskmanager.alarm.AlarmReceiver;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest extends AppTestSupport {
    /**
     * The database helper and every system service in these tests are obtained from this one
     * application context.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * One hour after the test starts, so scheduling at this time is in the future and an alarm is
     * really set. The same value is the expected trigger time and the time shown on the display
     * screen.
     */
    private final long time = System.currentTimeMillis() + 3600000;
    private DatabaseHelper db;
    private ShadowAlarmManager alarms;
    private NotificationManager nm;

    @Before
    public void setUp() {
        // a playable default alarm tone and an audible ring stream, so Ringtone.play() starts
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        ((AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        db = new DatabaseHelper(ctx);
        // The shadow lists scheduled alarms and lets a test fire one at once instead of waiting
        // for the clock.
        alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
        // Notifications are read back from its shadow by id, which is the task timestamp cast to
        // int.
        nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Builds an unsaved task with id 0 that is neither completed nor triggered, with notes equal
     * to the title plus " notes", and schedules it. The timestamp ts becomes the alarm's request
     * code, so scheduling the same ts again replaces the earlier alarm, as
     * cancelAlarmAndAPastTimeRemoveTheReminder relies on.
     */
    private Task schedule(String title, long dateTime, long ts) {
        Task task = new Task(0, title, title + " notes", dateTime, false, false, ts);
        new AlarmHelper(ctx).scheduleAlarmSafely(task);
        return task;
    }

    /** Stores and schedules a task, fires its alarm; returns the notification's intent. */
    private Intent ring(String title, long ts) {
        // The task is stored before the alarm fires so its triggered flag can be read back through
        // findByTimeStamp afterwards.
        db.insertTask(schedule(title, time, ts));
        // Peeking leaves the alarm in the shadow's list. Firing it sends its PendingIntent on to
        // AlarmReceiver.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Drains the main looper so the broadcast is handled and the notification is posted before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The notification id is the timestamp truncated to int. For example, 5000000000L becomes
        // 5000000000 − 4294967296 = 705032704, so this lookup only succeeds if the receiver used
        // the same cast.
        return shadowOf(shadowOf(nm).getNotification((int) ts).contentIntent).getSavedIntent();
    }

    /**
     * Opens the display screen from the notification intent, taps the complete button, then
     * presses the given dialog button. Draining the looper afterwards lets the database writes and
     * the toast land before the caller asserts, and the returned activity is used to check
     * finishing and started activities.
     */
    private AlarmDisplayActivity answer(Intent intent, int button) {
        AlarmDisplayActivity display = Robolectric.buildActivity(AlarmDisplayActivity.class, intent).setup().get();
        display.findViewById(R.id.CompleteTask).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return display;
    }

    @Test
    public void alarmMarksTriggeredRingsAndNotifiesOpeningTheDisplay() {
        // The timestamp is above Integer.MAX_VALUE, which checks that truncating it to a
        // notification id does not lose the task.
        Intent open = ring("Buy milk", 5000000000L);

        assertTrue(db.taskDao.findByTimeStamp(5000000000L).triggered);
        assertTrue(AlarmReceiver.currentRingtone.isPlaying());
        assertTrue(shadowOf((Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        Notification n = shadowOf(nm).getNotification((int) 5000000000L);
        assertEquals("taskChannelID", n.getChannelId());
        assertEquals("Reminder", n.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Buy milk"));
        assertEquals(AlarmDisplayActivity.class.getName(), open.getComponent().getClassName());
        // The content intent carries the full long timestamp, not the truncated notification id.
        assertEquals(5000000000L, open.getLongExtra("com.belvirio.taskmanager.EXTRA_TIMESTAMP", 0));

        AlarmDisplayActivity display = Robolectric.buildActivity(AlarmDisplayActivity.class, open).setup().get();
        assertEquals("Buy milk", ((TextView) display.findViewById(R.id.setTitle)).getText().toString());
        assertEquals("Buy milk notes", ((TextView) display.findViewById(R.id.setDescription)).getText().toString());
        // The display uses a four-digit year, unlike the two-digit "yy" pattern the completed list
        // uses below.
        assertEquals(DateFormatter.formatDate(time, "dd MMM yyyy hh:mm a"), ((TextView) display.findViewById(R.id.setTime)).getText().toString());
    }

    @Test
    public void receiverNotifiesForATimestampWithNoTask() {
        // Calls the receiver directly with only a timestamp and a title and no stored task. It
        // must still post a notification.
        new AlarmReceiver().onReceive(ctx, new Intent().putExtra("com.belvirio.taskmanager.EXTRA_TIMESTAMP", 42L)
                .putExtra("com.belvirio.taskmanager.EXTRA_TITLE", "Gone"));
        assertEquals("Reminder", shadowOf(nm).getNotification(42).extras.getString(Notification.EXTRA_TITLE));
        // A task stored at the neighbouring timestamp 41 must not match a lookup for 42. Reading
        // back null also shows the receiver created no row for 42.
        db.insertTask(new Task(0, "Other", "", time, false, false, 41L));
        db.taskDao.getAllTasks();
        assertNull(db.taskDao.findByTimeStamp(42L));
    }

    @Test
    public void yesCompletesAndOpensMainNoStopsTheAlarmAndCloses() {
        AlarmDisplayActivity yes = answer(ring("Pay rent", 7001L), AlertDialog.BUTTON_POSITIVE);
        // The completed row keeps the task name and its scheduled time, not the moment it was
        // completed.
        assertEquals("Pay rent", db.getCompletedTasks().get(0).taskName);
        assertEquals(time, db.getCompletedTasks().get(0).taskTime);
        assertTrue(db.taskDao.findByTimeStamp(7001L).completed);
        // Only the positive answer starts MainActivity. Both answers finish the display screen.
        assertEquals(MainActivity.class.getName(), shadowOf(yes).getNextStartedActivity().getComponent().getClassName());
        assertTrue(yes.isFinishing());
        assertEquals("Task Completed", ShadowToast.getTextOfLatestToast());

        // The second reminder rings after the first, so AlarmReceiver.currentRingtone now refers
        // to this one, and the negative button must stop it.
        AlarmDisplayActivity no = answer(ring("Call mum", 7002L), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(AlarmReceiver.currentRingtone.isPlaying());
        assertFalse(shadowOf((Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertTrue(no.isFinishing());
        assertNull(shadowOf(no).getNextStartedActivity());
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());
        // The count is still one from the "Pay rent" answer, so "No" writes no completed row and
        // leaves the task's completed flag false.
        assertEquals(1, db.getCompletedTasks().size());
        assertFalse(db.taskDao.findByTimeStamp(7002L).completed);
    }

    @Test
    public void completedTabListsTimesAndLongPressDeletesEveryRowOfThatName() {
        // Two rows share the name "Gym" so the long press can show that deletion goes by name, not
        // by row.
        String[] names = {"Gym", "Read", "Gym"};
        for (int i = 0; i < 3; i++) {
            ContentValues row = new ContentValues();
            row.put("task_name", names[i]);
            // The rows are one minute apart, so child 1 is expected to show time + 60000.
            row.put("task_time", time + i * 60000);
            // Rows go straight into the completed table, so the tasks table stays empty, as the
            // last assertion checks.
            db.getWritableDatabase().insert("completed", null, row);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.completed);
        shadowOf(Looper.getMainLooper()).idle();
        CompletedFragment completed = (CompletedFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_main);
        ListView list = (ListView) completed.getView();
        // The ListView creates no child rows until it is laid out, and getChildCount would be 0
        // without this call.
        list.layout(0, 0, 480, 800);
        assertEquals(3, list.getChildCount());
        TextView time1 = list.getChildAt(1).findViewById(R.id.completedTasKTime);
        // The completed list formats times with a two-digit year.
        assertEquals(DateFormatter.formatDate(time + 60000, "dd MMM yy hh:mm a"), time1.getText().toString());

        // Long-pressing the first "Gym" row removes both "Gym" rows: three rows minus two leaves
        // only "Read" in both the adapter and the database.
        assertTrue(list.getChildAt(0).performLongClick());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, db.getCompletedTasks().size());
        assertEquals("Read", db.getCompletedTasks().get(0).taskName);
        // Deleting completed entries leaves the tasks table empty.
        assertTrue(completed.databaseHelper.taskDao.getAllTasks().isEmpty());
    }

    @Test
    public void cancelAlarmAndAPastTimeRemoveTheReminder() {
        schedule("Dentist", time, 9001L);
        // Cancelling needs only the timestamp to find and remove the alarm scheduled for that
        // task.
        new AlarmHelper(ctx).cancelAlarm(9001L);
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        schedule("Train", time, 9002L);
        // Rescheduling timestamp 9002 for a minute in the past removes its earlier future alarm
        // instead of keeping it, so no alarm is left.
        schedule("Train", System.currentTimeMillis() - 60000, 9002L);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void futureTimeIsSetExactWithTimestampRequestCodeAndExtras() {
        schedule("Dentist", time, 5000000123L);
        ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm wakes the device at the exact task time, with no inexact window.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(time, alarm.triggerAtTime);
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
        // The request code is the timestamp cast to int: 5000000123 − 4294967296 = 705032827.
        assertEquals((int) 5000000123L, shadowOf(alarm.operation).getRequestCode());
        // The wrapped intent targets AlarmReceiver and carries title, description, time and
        // timestamp. These extras are enough for the receiver to notify without a stored task.
        Intent extras = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), extras.getComponent().getClassName());
        assertEquals("Dentist", extras.getStringExtra("com.belvirio.taskmanager.EXTRA_TITLE"));
        assertEquals("Dentist notes", extras.getStringExtra("com.belvirio.taskmanager.EXTRA_DES"));
        assertEquals(time, extras.getLongExtra("com.belvirio.taskmanager.EXTRA_TIME", 0));
        assertEquals(5000000123L, extras.getLongExtra("com.belvirio.taskmanager.EXTRA_TIMESTAMP", 0));
    }

    @Test
    public void markCompletedAndTriggeredRefuseIdZero() {
        ContentValues zero = new ContentValues();
        // A raw row with _id 0 and only a timestamp tests the id the schedule helper gives unsaved
        // tasks.
        zero.put("_id", 0);
        zero.put("time_stamp", 1L);
        db.getWritableDatabase().insert("tasks", null, zero);
        db.markTaskCompleted(0);
        db.markTaskTriggered(0);
        Task task = db.taskDao.findByTimeStamp(1L);
        // Both mark calls leave the row unchanged, so an id of 0 never updates a row even when one
        // exists with that id.
        assertFalse(task.completed || task.triggered);
    }
}
