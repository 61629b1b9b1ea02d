/*
 * Owns the app's SQLite file: it creates the tasks, completed and about tables on first open, then
 * runs single-statement writes and a completed-table read against them. The taskDao initializer
 * runs inside the constructor, right after the superclass constructor, and calls
 * getWritableDatabase. So making a helper opens the file at once, running onCreate on a fresh
 * install, and TaskDao reads share that connection.
 */
package app.db;

import app.model.CompletedTask;
import app.model.Task;
import app.support.AppConfig;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    public final TaskDao taskDao = new TaskDao(getWritableDatabase());

    public DatabaseHelper(Context context) {
        super(context, "taskie_db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is AUTOINCREMENT, so ids start at 1 and are never reused; 0, which the mark methods
        // reject, therefore never names a row.
        db.execSQL("CREATE TABLE tasks (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "title TEXT, " +
                "description TEXT, " +
                "datetime INTEGER, " +
                "is_completed INTEGER, " +
                "is_triggered INTEGER DEFAULT 0, " +
                "time_stamp INTEGER);");
        db.execSQL("CREATE TABLE completed(" +
                "ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "task_name TEXT," +
                "task_time INTEGER )");
        // about table
        db.execSQL("create table about(" +
                "name TEXT, " +
                "logo TEXT, " +
                "version TEXT, " +
                "author TEXT, " +
                "contact TEXT, " +
                "email TEXT, " +
                "website TEXT, " +
                "description TEXT, " +
                "developed TEXT, " +
                "privacy TEXT, " +
                "ad_pub TEXT, " +
                "ad_banner TEXT, " +
                "ad_inter TEXT, " +
                "ad_native TEXT, " +
                "is_banner TEXT, " +
                "is_inter TEXT, " +
                "is_native TEXT, " +
                "is_open TEXT, " +
                "click TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
/**
 * Removes every completed row whose task_name equals the argument, so entries sharing a name all
 * go; the name is bound as a parameter, not spliced into the SQL.
 */
public void deleteCompletedTask(String taskName){
    SQLiteDatabase DB =getWritableDatabase();
 DB.execSQL("DELETE FROM completed WHERE task_name=?", new Object[]{taskName});
 // Left open: getWritableDatabase returns the cached connection that TaskDao also holds.
}
    /**
     * No _id is put, so SQLite assigns one while the Task object keeps id 0; the row is found
     * again by its time_stamp through TaskDao.findByTimeStamp.
     */
    public void insertTask(Task task) {
        ContentValues values = new ContentValues();
        values.put("title", task.title);
        values.put("description", task.description);
        values.put("datetime", task.dateTime);
        values.put("is_completed", task.completed ? 1 : 0);

        values.put("time_stamp", task.timeStamp);
        // triggered is not saved here; the column defaults to 0
        getWritableDatabase().insert("tasks", null, values);

    }
    /**
     * Replaces the about table with one row built from AppConfig. Because the delete runs first,
     * an exception while building the row, such as a still-null AppConfig.aboutInfo, leaves the
     * table empty and is only printed.
     */
    public void saveAboutInfo() {

        try {
            SQLiteDatabase database = getWritableDatabase();
            database.delete("about", null, null);
            ContentValues values = new ContentValues();
            values.put("name", AppConfig.aboutInfo.name);
            values.put("logo", AppConfig.aboutInfo.logo);
            values.put("version", AppConfig.aboutInfo.version);
            values.put("author", AppConfig.aboutInfo.author);
            values.put("contact", AppConfig.aboutInfo.contact);
            values.put("email", AppConfig.aboutInfo.email);
            values.put("website", AppConfig.aboutInfo.website);
            values.put("description", AppConfig.aboutInfo.description);
            values.put("developed", AppConfig.aboutInfo.developedBy);
            values.put("privacy", AppConfig.aboutInfo.privacyPolicy);

            values.put("ad_pub", AppConfig.publisherId);
            values.put("ad_banner", AppConfig.bannerAdId);
            values.put("ad_inter", AppConfig.placementId);
            // The four is_ flags are written as false whatever AppConfig holds, and ad_native is
            // left null.
            values.put("is_banner", false);
            values.put("is_inter", false);
            values.put("is_native", false);
            values.put("is_open", false);
            values.put("click", AppConfig.interstitialAdClicks);

            database.insert("about", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Rewrites only title, description and datetime of the row whose _id equals task.id; the flags
     * and time_stamp keep their stored values, and an id with no row changes nothing.
     */
    public void updateTask(Task task) {
        ContentValues values = new ContentValues();
        values.put("title", task.title);
        values.put("description", task.description);
        values.put("datetime", task.dateTime);
        getWritableDatabase().update("tasks", values, "_id = ?", new String[]{String.valueOf(task.id)});
    }

    /**
     * Reads every completed row, in the order SQLite returns them, into CompletedTask objects; an
     * empty table gives an empty list.
     */
    public ArrayList<CompletedTask> getCompletedTasks() {
        ArrayList<CompletedTask> tasks = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query("completed", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            tasks.add(new CompletedTask(cursor.getString(cursor.getColumnIndex("task_name")),
                    cursor.getLong(cursor.getColumnIndex("task_time"))));
        }
        cursor.close();
        return tasks;
    }

    /**
     * Id 0 is refused because it is what a Task holds before being read back from the table; any
     * other id with no matching row updates nothing.
     */
    public void markTaskCompleted(int id) {
        if (id != 0) {
            ContentValues values = new ContentValues();
            values.put("is_completed", 1);
            getWritableDatabase().update("tasks", values, "_id = ?", new String[]{String.valueOf(id)});
        } else {
            Log.e("DB", "Update failed: Invalid ID");
        }
    }

    /**
     * Same id guard as markTaskCompleted; sets the is_triggered flag that insertTask leaves at its
     * default.
     */
    public void markTaskTriggered(int id) {
        if (id != 0) {
            ContentValues values = new ContentValues();
            values.put("is_triggered", 1);
            getWritableDatabase().update("tasks", values, "_id = ?", new String[]{String.valueOf(id)});
        } else {
            Log.e("DB", "Update failed: Invalid ID");
        }

    }
}
