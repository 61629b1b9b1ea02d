/*
 * Formats an epoch-millisecond time with a SimpleDateFormat pattern, in the default locale and
 * time zone.
 */
package app.support;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateFormatter {
    public static String formatDate(long date, String format) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        // A new formatter is made on each call, so no formatter instance is shared between calls.
        // For example, 0 with "yyyy" gives "1970" east of UTC and "1969" west of it.
        return new SimpleDateFormat(format).format(calendar.getTime());
    }
}
