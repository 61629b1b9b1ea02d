package app.model;

import java.io.Serializable;

/**
 * One notice from the server; badge holds is_new, "0" when the notice is no longer new.
 */
public class Notice implements Serializable {
    public String id;
    public String title;
    public String content;
    public String date;
    /**
     * isRead and badge are text like the other fields, so compare them as strings, not booleans.
     */
    public String isRead;
    public String badge;

    public Notice(String id, String title, String content, String date, String isRead, String badge) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.date = date;
        this.isRead = isRead;
        this.badge = badge;
    }
}
