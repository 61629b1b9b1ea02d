/*
 * Collects the title, description, date and time for a new task, or edits a Task passed in as
 * "task_object", and hands the result back to the caller through setResult. The date and time
 * pickers write into two separate Calendars, dateValueCal and timeValueCal. onSaveClicked merges
 * the date fields of one with the hour and minute of the other into a fresh Calendar with seconds
 * set to zero. After validation, it returns the title, description and epoch-millisecond extras
 * together with a Task: the edited one updated in place, or a new one.
 */
package com.belvirio.taskmanager.ui;

import app.model.Task;
import app.support.DateFormatter;
import app.support.AppUtils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.belvirio.taskmanager.R;

import io.github.muddz.styleabletoast.StyleableToast;

import java.util.Calendar;

public class CreateTaskActivity extends AppCompatActivity implements
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    public EditText title, description, date, time;
    public Button saveTask;
    public Task task;

    /**
     * Both start at the current instant, so the pickers open on today and the current time until
     * the user or an edited task changes them.
     */
    public Calendar dateValueCal;
    public Calendar timeValueCal;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_primary_in, R.anim.activity_secondary_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_task);

        title = findViewById(R.id.edt_reminder_title);
        description = findViewById(R.id.edt_short_desc);
        saveTask = findViewById(R.id.btn_save_task);
        date = findViewById(R.id.edt_date);
        time = findViewById(R.id.edt_time);

        dateValueCal = Calendar.getInstance();
        timeValueCal = Calendar.getInstance();

        Intent intent = getIntent();
        // Edit mode seeds both calendars from the task's dateTime and fills the date and time
        // fields, so the non-empty checks in onSaveClicked pass without reopening the pickers.
        if(intent.hasExtra("task_object")){
            task = (Task) intent.getSerializableExtra("task_object");
            title.setText(task.title);
            description.setText(task.description);
            dateValueCal.setTimeInMillis(task.dateTime);
            timeValueCal.setTimeInMillis(task.dateTime);
            date.setText(DateFormatter.formatDate(task.dateTime, "yyyy-MM-dd"));
            time.setText(DateFormatter.formatDate(task.dateTime, "hh:mm a"));
            saveTask.setText(R.string.Task);
            AppUtils.setupActionBar(this, getSupportActionBar(), "Edit Task", true);
        } else {
            AppUtils.setupActionBar(this, getSupportActionBar(), "Create Task", true);
        }

        date.setOnClickListener(v -> {
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    CreateTaskActivity.this,
                    CreateTaskActivity.this,
                    dateValueCal.get(Calendar.YEAR),
                    dateValueCal.get(Calendar.MONTH),
                    dateValueCal.get(Calendar.DAY_OF_MONTH)
            );
            // The minimum is one second before now, so today stays selectable and earlier days do
            // not; the time picker sets no lower bound, so an earlier hour today is still
            // accepted.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            datePickerDialog.show();
        });

        time.setOnClickListener(v -> {
            TimePickerDialog timePickerDialog = new TimePickerDialog(
                    CreateTaskActivity.this,
                    CreateTaskActivity.this,
                    timeValueCal.get(Calendar.HOUR_OF_DAY),
                    timeValueCal.get(Calendar.MINUTE),
                    DateFormat.is24HourFormat(CreateTaskActivity.this)
            );
            timePickerDialog.show();
        });

        saveTask.setOnClickListener(this::onSaveClicked);
    }

    public void onSaveClicked(View view) {

        String titleResult = title.getText().toString();
        String desResult = description.getText().toString();

        // Year, month and day come from dateValueCal and hour and minute from timeValueCal. For
        // example, day 5 from the first and 14:30 from the second give the 5th at 14:30:00.
        // MILLISECOND keeps the value of the current instant, so the result can sit up to 999 ms
        // past the whole minute.
        Calendar timerCal = Calendar.getInstance();
        timerCal.set(Calendar.YEAR, dateValueCal.get(Calendar.YEAR));
        timerCal.set(Calendar.MONTH, dateValueCal.get(Calendar.MONTH));
        timerCal.set(Calendar.DAY_OF_MONTH, dateValueCal.get(Calendar.DAY_OF_MONTH));
        timerCal.set(Calendar.HOUR_OF_DAY, timeValueCal.get(Calendar.HOUR_OF_DAY));
        timerCal.set(Calendar.MINUTE, timeValueCal.get(Calendar.MINUTE));
        timerCal.set(Calendar.SECOND, 0);


        if (TextUtils.isEmpty(titleResult)) {
            title.setError("Please input a Task");
        } else if (TextUtils.isEmpty(desResult)) {
            description.setError("Write a short description");
        } else if (date.getText().length() <= 1) {
            StyleableToast.makeText(CreateTaskActivity.this,
                    "Please select a date",
                    R.style.myToast1).show();
        } else if (time.getText().length() <= 1) {
            StyleableToast.makeText(CreateTaskActivity.this,
                    "Please select a time",
                    R.style.myToast1).show();
        } else {
            Intent intent = new Intent();
            intent.putExtra("com.belvirio.taskmanager.EXTRA_TITLE", titleResult);
            intent.putExtra("com.belvirio.taskmanager.EXTRA_DES", desResult);
            intent.putExtra("com.belvirio.taskmanager.EXTRA_TIME", timerCal.getTimeInMillis());
            // Editing mutates the received Task, so its other fields travel back unchanged beside
            // the new title, description and time.
            if(task != null){
                task.title = titleResult;
                task.description = desResult;
                task.dateTime = timerCal.getTimeInMillis();
                intent.putExtra("task_object", task);
            } else {
                intent.putExtra("task_object", new Task(titleResult, desResult, timerCal.getTimeInMillis()));
            }
            // The caller gets the result through the standard activity-result path; nothing is
            // saved here.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // month is zero-based, like Calendar.MONTH, so it is stored without adjustment.
        dateValueCal.set(Calendar.YEAR, year);
        dateValueCal.set(Calendar.MONTH, month);
        dateValueCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        // The long date format is display text only; the saved time is taken from dateValueCal,
        // not parsed from this text.
        String dateForTextView = java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG).format(dateValueCal.getTime());
        date.setText(dateForTextView);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        timeValueCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        timeValueCal.set(Calendar.MINUTE, minute);
        // Seconds are zeroed here as well, though onSaveClicked copies only hour and minute from
        // this calendar.
        timeValueCal.set(Calendar.SECOND, 0);

        String timeForTextView = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(timeValueCal.getTime());
        time.setText(timeForTextView);
    }
}
