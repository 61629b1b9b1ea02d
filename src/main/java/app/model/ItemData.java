/*
 * A serializable holder for four strings. AnalyticsTracker reads these fields from device info as
 * the app version, device id, device name and OS version.
 */
package app.model;

import java.io.Serializable;

public class ItemData implements Serializable {
    public String title;
    public String message;
    public String link;
    public String date;
}
