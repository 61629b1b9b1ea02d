/*
 * Turns rows of the tasks table into Task objects over a connection supplied by its creator;
 * DatabaseHelper passes its writable one. Results are also left in the public fields task and
 * tasks, which each call overwrites, so readers of those fields see whatever the latest query
 * produced.
 */
package app.db;

import app.model.Task;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.net.ApiClient;

import java.util.ArrayList;
import java.util.List;

public class TaskDao {

    public final SQLiteDatabase database;
    /**
     * The last task read; findByTimeStamp clears it first, so it returns null when nothing matches.
     */
    public Task task;
    public List<Task> tasks;

    public TaskDao(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Returns the first row whose time_stamp equals the argument, or null when none does; if
     * several rows share a timestamp, only the first one SQLite returns is used.
     */
    public Task findByTimeStamp(long timeStamp) {
    task = null;
    Cursor cursor = database.query("tasks",
            null,
            "time_stamp = ?",
            new String[]{Long.toString(timeStamp)},
            null, null, null);

    if (cursor.moveToFirst()) {
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        String title = cursor.getString(cursor.getColumnIndex("title"));
        String description = cursor.getString(cursor.getColumnIndex("description"));
        long time = cursor.getLong(cursor.getColumnIndex("datetime"));
        // A stored 1 maps to true and any other value to false; is_triggered rows written by
        // insertTask hold the default and read as false.
        boolean completed = cursor.getInt(cursor.getColumnIndex("is_completed")) == 1;
        boolean triggered = cursor.getInt(cursor.getColumnIndex("is_triggered")) == 1;
        long timestamp = cursor.getLong(cursor.getColumnIndex("time_stamp"));

        task = new Task(id, title, description, time, completed, triggered, timestamp);
    }
    cursor.close();
    return task;
    }


    /**
     * Builds a fresh list on every call, so a list returned earlier is no longer the one in the
     * tasks field. An empty table makes moveToFirst false, which returns an empty list and leaves
     * task as it was.
     */
    public List<Task> getAllTasks() {
        tasks = new ArrayList<>();
        Cursor cursor = database.query("tasks",
                null, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String description = cursor.getString(cursor.getColumnIndex("description"));
                long time = cursor.getLong(cursor.getColumnIndex("datetime"));
                boolean completed = cursor.getInt(cursor.getColumnIndex("is_completed")) == 1;
                boolean triggered = cursor.getInt(cursor.getColumnIndex("is_triggered")) == 1;
                long timestamp = cursor.getLong(cursor.getColumnIndex("time_stamp"));
                task = new Task(id, title, description, time, completed, triggered, timestamp);
                // Each row is passed to ApiClient.log under the tag Query before it is added.
                ApiClient.log("Query", task);
                tasks.add(task);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return tasks;
    }
}
