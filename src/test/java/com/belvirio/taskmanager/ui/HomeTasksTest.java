/*
 * Tests the home list end to end: rows seeded into DatabaseHelper or entered in
 * CreateTaskActivity, what HomeFragment lists, the alarms AlarmHelper schedules, the search, the
 * FAB on scroll, the form's checks and the date column. Each test builds MainActivity and waits
 * until the adapter reaches the expected count, because the Filter finishes off the main thread.
 * deliver hands the form's result intent back to MainActivity as if the form had finished.
 */
package com.belvirio.taskmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import alarm.AlarmHelper;
import app.db.DatabaseHelper;
import app.fragment.HomeFragment;
import app.model.Task;

import com.belvirio.taskmanager.AppTestSupport;
import com.belvirio.taskmanager.R;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class HomeTasksTest extends AppTestSupport {
    /**
     * A fixed future reminder time; GregorianCalendar counts months from 0. The form tests enter
     * the same fields through onDateSet and onTimeSet.
     */
    private static final long TIME = new GregorianCalendar(2100, 0, 5, 14, 30).getTimeInMillis();
    private DatabaseHelper db;
    private MainActivity main;
    private HomeFragment home;

    @Before
    public void setUp() {
        // A second helper on the same application, used to seed rows before the screen starts and
        // to read them back afterwards.
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * listed is the number of open tasks the adapter must show; waiting for it covers the
     * asynchronous filter that loadTasks starts.
     */
    private void startHome(int listed) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_main);
        AppTestSupport.await(() -> home.adapter.getItemCount() == listed);
    }

    /**
     * Reads from the i-th child of the list, which is the i-th row only while the list is not
     * scrolled.
     */
    private String row(int i, int id) {
        RecyclerView list = main.findViewById(R.id.rv_tasks);
        return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
    }

    /**
     * Clicks save, takes the form's result, and feeds it to MainActivity together with the intent
     * that started the form, so HomeFragment's onActivityResult receives REQUEST_TASK. Returns the
     * task the form sent.
     */
    private Task deliver(CreateTaskActivity form, Intent started) {
        form.saveTask.performClick();
        Intent data = shadowOf(form).getResultIntent();
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, data);
        return (Task) data.getSerializableExtra("task_object");
    }

    private void assertOneAlarmAt(long time) {
        List<ScheduledAlarm> alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // Exactly one alarm shows that an edit replaced the old reminder instead of adding a
        // second one.
        assertEquals(1, alarms.size());
        assertEquals(time, alarms.get(0).triggerAtTime);
    }

    @Test
    public void fabCreatesTaskThatIsStoredListedAndReminded() {
        startHome(0);
        home.fab.performClick();
        // The FAB's startActivityForResult is only recorded, so the form is built here from that
        // recorded intent.
        Intent started = shadowOf(main).getNextStartedActivity();
        CreateTaskActivity form = Robolectric.buildActivity(CreateTaskActivity.class, started).setup().get();
        assertEquals("Create Task", form.getSupportActionBar().getTitle());
        form.title.setText("Buy milk");
        form.description.setText("Two litres");
        form.onDateSet(null, 2100, 0, 5);
        form.onTimeSet(null, 14, 30);
        Task task = deliver(form, started);

        AppTestSupport.await(() -> home.adapter.getItemCount() == 1);
        assertEquals("Buy milk", row(0, R.id.text_task_title));
        assertEquals("Two litres", row(0, R.id.text_description));
        List<Task> rows = db.taskDao.getAllTasks();
        assertEquals(1, rows.size());
        // A matching timeStamp shows that the stored row is the very task the form returned.
        assertEquals(task.timeStamp, rows.get(0).timeStamp);
        assertOneAlarmAt(task.dateTime);
    }

    @Test
    public void tappedTaskIsEditedInItsRowWithItsReminder() {
        Task old = new Task("Buy milk", "Two litres", TIME);
        db.insertTask(old);
        // The old reminder is scheduled first, so the single-alarm check at the end proves the
        // edit replaced it.
        new AlarmHelper(RuntimeEnvironment.getApplication()).scheduleAlarm(old);
        startHome(1);
        ((RecyclerView) main.findViewById(R.id.rv_tasks)).getChildAt(0).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        CreateTaskActivity form = Robolectric.buildActivity(CreateTaskActivity.class, started).setup().get();
        // The task_object extra switches the form to edit mode, and the title comes from the task.
        assertEquals("Edit Task", form.getSupportActionBar().getTitle());
        assertEquals("Buy milk", form.title.getText().toString());
        form.title.setText("Buy bread");
        form.onTimeSet(null, 8, 15);
        Task task = deliver(form, started);

        List<Task> rows = db.taskDao.getAllTasks();
        assertEquals(1, rows.size());
        // The same id and the same timeStamp show that the update path ran, because the id was not
        // 0, and that no insert happened.
        assertEquals(rows.get(0).id, task.id);
        assertEquals(old.timeStamp, task.timeStamp);
        assertEquals("Buy bread", rows.get(0).title);
        assertEquals(task.dateTime, rows.get(0).dateTime);
        // Checked through filteredTasks, since the row shows the new title only after the
        // asynchronous filter has run.
        AppTestSupport.await(() -> home.adapter.filteredTasks.get(0).title.equals("Buy bread"));
        assertOneAlarmAt(task.dateTime);
    }

    @Test
    public void searchShowsOpenTasksMatchingTitleOrDescription() {
        db.insertTask(new Task("Buy milk", "shop", TIME));
        db.insertTask(new Task("Call Bob", "about MILK prices", TIME));
        db.insertTask(new Task("Gym", "legs", TIME));
        Task done = new Task("Milk done", "x", TIME);
        done.completed = true;
        db.insertTask(done);
        // Three open tasks are listed at first, because the completed task is skipped by
        // loadTasks.
        startHome(3);
        // Matches regardless of case, in the title of the first task and in the description of the
        // second.
        home.search.setText("mIlK");
        AppTestSupport.await(() -> home.adapter.getItemCount() == 2);
        assertEquals("Buy milk", row(0, R.id.text_task_title));
        assertEquals("Call Bob", row(1, R.id.text_task_title));
        home.search.setText("");
        AppTestSupport.await(() -> home.adapter.getItemCount() == 3);
    }

    /**
     * Sends a down, five moves and an up, 10 ms apart. y moves from fromY to toY in fifths, so 250
     * to 50 gives 250, 210, 170, 130, 90, 50. The up also lands on 50, because min caps k at 5.
     * Idling for a second lets the FAB's animation end.
     */
    private void drag(RecyclerView list, int fromY, int toY) {
        for (int k = 0; k <= 6; k++) {
            int action = k == 0 ? MotionEvent.ACTION_DOWN : k == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(0, k * 10, action, 100, fromY + (toY - fromY) * Math.min(k, 5) / 5, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void fabHidesOnScrollDownAndShowsOnScrollUp() {
        for (int i = 0; i < 20; i++) {
            db.insertTask(new Task("Task " + i, "d", TIME));
        }
        startHome(20);
        RecyclerView list = main.findViewById(R.id.rv_tasks);
        // Dragging upward scrolls the list down, and the FAB hides.
        drag(list, 250, 50);
        assertEquals(View.INVISIBLE, home.fab.getVisibility());
        drag(list, 50, 250);
        assertEquals(View.VISIBLE, home.fab.getVisibility());

        // A horizontal nested scroll is refused, and a vertical offset dispatched without one must
        // leave the FAB visible.
        assertFalse(list.startNestedScroll(View.SCROLL_AXIS_HORIZONTAL, 0));
        list.dispatchNestedScroll(0, 50, 0, 0, null, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, home.fab.getVisibility());
    }

    @Test
    public void formStopsOnEachMissingInputAndMergesDateAndTime() {
        // Built without an extra, so the form is in create mode.
        CreateTaskActivity form = Robolectric.buildActivity(CreateTaskActivity.class).setup().get();
        // Each save stops at the first missing input in this order: title, description, date,
        // time. The first two show field errors, the last two show toasts.
        form.saveTask.performClick();
        assertEquals("Please input a Task", form.title.getError().toString());
        form.title.setText("T");
        form.saveTask.performClick();
        assertEquals("Write a short description", form.description.getError().toString());
        form.description.setText("D");
        form.saveTask.performClick();
        assertEquals("Please select a date", ShadowToast.getTextOfLatestToast());
        form.onDateSet(null, 2100, 0, 5);
        form.saveTask.performClick();
        assertEquals("Please select a time", ShadowToast.getTextOfLatestToast());
        // No result and no finishing prove that none of the incomplete saves went through.
        assertNull(shadowOf(form).getResultIntent());
        assertFalse(form.isFinishing());

        form.onTimeSet(null, 14, 30);
        form.saveTask.performClick();
        Task task = (Task) shadowOf(form).getResultIntent().getSerializableExtra("task_object");
        // Dividing by 1000 ignores differences below a second.
        assertEquals(TIME / 1000, task.dateTime / 1000);
    }

    @Test
    public void dateColumnReadsTodayTomorrowOrTheDate() {
        // day is 24 × 60 × 60 × 1000 ms.
        long now = System.currentTimeMillis(), day = 86400000L;
        // DateUtils.isToday reads Robolectric's clock, which starts near 1970
        SystemClock.setCurrentTimeMillis(now);
        db.insertTask(new Task("a", "a", now));
        db.insertTask(new Task("b", "b", now + day));
        db.insertTask(new Task("c", "c", now + 3 * day));
        startHome(3);
        assertEquals("Today", row(0, R.id.text_task_date));
        assertEquals("Tomorrow", row(1, R.id.text_task_date));
        // Three days ahead is neither today nor tomorrow, so the column shows the date formatted
        // as yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(now + 3 * day)), row(2, R.id.text_task_date));
    }
}
