/*
 * Formats epoch milliseconds as cloud time text. A new SimpleDateFormat is built per call, so
 * concurrent callers never share a formatter.
 */
package com.taltalia.publico.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class QvUtils {

    /**
     * The time as "yyyy-MM-dd HH:mm:ss" in UTC, the form the cloud uses.
     */
    public static String getUtcDateToString(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // The formatter is pinned to UTC, so 0 gives "1970-01-01 00:00:00" whatever the phone's
        // zone.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
