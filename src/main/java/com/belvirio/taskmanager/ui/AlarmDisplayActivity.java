/*
 * Opened from the alarm notification, it shows the task's title, description and formatted time
 * taken from the intent extras, with a button to complete the task. The button opens a confirm
 * dialog, and either answer stops AlarmReceiver's static ringtone and vibrator. "Yes" runs
 * completeTask, which records the task in the "completed" table, marks the task completed by its
 * timestamp and returns to MainActivity. "No" closes the screen with a "Cancelled" toast.
 */
package com.belvirio.taskmanager.ui;

import app.db.DatabaseHelper;
import app.support.AnalyticsTracker;
import app.support.DateFormatter;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belvirio.taskmanager.R;
import com.belvirio.taskmanager.alarm.AlarmReceiver;

import io.github.muddz.styleabletoast.StyleableToast;

public class AlarmDisplayActivity extends AppCompatActivity{
    public String description;
    public String title;
    public Button complete;
    public Intent i;
    public long timestamp;
    public long time;
    public AnalyticsTracker statusBarHelper;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_display);
        statusBarHelper = new AnalyticsTracker(this);
        statusBarHelper.applyStatusBarStyle(getWindow());
        TextView txt_description =  findViewById(R.id.setDescription);
        TextView txt_time =  findViewById(R.id.setTime);
        TextView txt_title =  findViewById(R.id.setTitle);
        complete = findViewById(R.id.CompleteTask);
        setTitle("Task Alarm");

        i = getIntent();
        title = i.getStringExtra("com.belvirio.taskmanager.EXTRA_TITLE");
        description = i.getStringExtra("com.belvirio.taskmanager.EXTRA_DES");
        time = i.getLongExtra("com.belvirio.taskmanager.EXTRA_TIME", 0);
        // The timestamp links this screen back to the stored task; completeTask looks the task up
        // by it.
        timestamp = i.getLongExtra("com.belvirio.taskmanager.EXTRA_TIMESTAMP", 0);

        Log.e("Display","time > "+time +" | timestamp > "+timestamp);

        txt_title.setText(title);
        txt_description.setText(description);

        // A formatting failure is only logged, leaving the time view with its layout text.
        try {
            txt_time.setText(DateFormatter.formatDate(time, "dd MMM yyyy hh:mm a"));

        }catch (Exception e){
            e.printStackTrace();
        }

        complete.setOnClickListener(this:: onCompleteClicked);

    }

    public void onCompleteClicked(View view)
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Complete Task?");
        alertDialog.setMessage("Do you wish to complete this task?");
        // Back and outside taps cannot close the dialog, so the alarm is silenced only through one
        // of the two buttons.
        alertDialog.setCancelable(false);

        alertDialog.setPositiveButton("Yes", (dialog, which) -> {
            if (AlarmReceiver.currentRingtone != null) {
                AlarmReceiver.currentRingtone.stop();
            }
            if(AlarmReceiver.vibrator!=null)
                AlarmReceiver.vibrator.cancel();

            dialog.dismiss();
            completeTask();
        });

        alertDialog.setNegativeButton("No", (dialog, which) -> {
            if (AlarmReceiver.currentRingtone != null) {
                AlarmReceiver.currentRingtone.stop();
            }
            if(AlarmReceiver.vibrator!=null)
                AlarmReceiver.vibrator.cancel();

            dialog.dismiss();
            finish();
            StyleableToast.makeText(getApplicationContext(), "Cancelled", R.style.myToast1).show();
        });
        alertDialog.create().show();

    }

    /**
     * Stops the ringtone and vibration itself, so they end even when this runs without the dialog.
     */
    public final void completeTask(){

        if (AlarmReceiver.currentRingtone != null) {
            AlarmReceiver.currentRingtone.stop();
        }
        DatabaseHelper databaseHelper = new DatabaseHelper(this);

        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("task_name", title);
        values.put("task_time", time);

        // Stores the title and alarm time in the "completed" table before the task lookup, so this
        // row is written even if the lookup below fails.
        db.insert("completed", null, values);

        try {
            // A missing task or a failed update is caught and logged; the screen still moves on to
            // MainActivity.
            databaseHelper.markTaskCompleted(databaseHelper.taskDao.findByTimeStamp(timestamp).id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        databaseHelper.close();

        if (AlarmReceiver.vibrator != null) {
            AlarmReceiver.vibrator.cancel();
        }
        Intent main_Activity = new Intent(this, MainActivity.class);
        // MainActivity is started before finish() so the user lands on the task list rather than
        // on whatever was beneath this screen.
        startActivity(main_Activity);
        finish();
        StyleableToast.makeText(this, "Task Completed", R.style.myToast).show();
    }

}
