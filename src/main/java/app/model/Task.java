/*
 * Holds one task row. TaskDao rebuilds stored rows with the seven-argument constructor, while the
 * other two constructors stamp timeStamp with the current time in milliseconds and leave id at 0
 * until the row is read back.
 */
package app.model;

import java.io.Serializable;
import java.util.Date;

public class Task implements Serializable {


    public int id;
    public String title;
    public String description;
    public long dateTime;
    public boolean completed;
    public boolean triggered; // whether the task has already been triggered
    public long timeStamp;

    public Task() {
        this.timeStamp = new java.util.Date().getTime();
    }

    public Task(int id, String title, String description, long dateTime, boolean completed, boolean triggered, long timeStamp) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.dateTime = dateTime;
        this.completed = completed;
        this.triggered = triggered;
        this.timeStamp = timeStamp;
    }

    /**
     * completed and triggered are set to false explicitly, the same values a Task() gets by
     * default.
     */
    public Task(String title, String description, long dateTime) {
        this.title = title;
        this.description = description;
        this.dateTime = dateTime;
        this.completed = false;
        this.triggered = false; // default false
        this.timeStamp = new java.util.Date().getTime();
    }
}
