/*
 * Reads the phone's default zone on every call, so a zone change shows at once. The raw offsets
 * leave out daylight saving, which isCurrentDayLight reports separately.
 */
package com.taltalia.publico.utils;

import java.util.Date;
import java.util.TimeZone;

/**
 * The phone's time zone in the forms devices take.
 */
public class QvTimeZone {

    /**
     * Offset from UTC in whole hours, without daylight saving (older devices).
     */
    public static int getCurrentTimeZone() {
        // Integer division truncates half-hour zones; for example, UTC+5:30 gives 5 here but 330
        // from getCurrentTimeZoneEx.
        return TimeZone.getDefault().getRawOffset() / 3600000;
    }

    /**
     * Offset from UTC in minutes, without daylight saving; sent to devices that also take the
     * daylight-saving flag.
     */
    public static int getCurrentTimeZoneEx() {
        return TimeZone.getDefault().getRawOffset() / 60000;
    }

    public static boolean isCurrentDayLight() {
        return TimeZone.getDefault().inDaylightTime(new Date());
    }
}
