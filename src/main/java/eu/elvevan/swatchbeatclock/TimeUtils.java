/*
 * Reads the hour of day, minute, second or millisecond of the present time, picked by an integer
 * code. It reads from either a Calendar the caller supplies or a calendar cached per time zone;
 * sanitise wraps a number into a range. The Calendar overloads read the calendar as it stands, so
 * fields taken from one calendar come from the same moment.
 */
package eu.elvevan.swatchbeatclock;

import androidx.annotation.NonNull;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class TimeUtils {
    public static final int HOUR_GET_CODE = 0;
    public static final int MINUTE_GET_CODE = 1;
    public static final int SECOND_GET_CODE = 2;
    public static final int MILLISECOND_GET_CODE = 3;
    /**
     * Shared by every caller; each zone keeps one Calendar, which every lookup moves to the
     * present time.
     */
    private static final Map<TimeZone, Calendar> TZToC = new HashMap<>();

    public static int getCurrentHour(TimeZone timeZone) {
        return get(HOUR_GET_CODE, timeZone);
    }

    public static int getCurrentMinute(TimeZone timeZone) {
        return get(MINUTE_GET_CODE, timeZone);
    }

    public static int getCurrentSecond(TimeZone timeZone) {
        return get(SECOND_GET_CODE, timeZone);
    }

    public static int getCurrentMillisecond(TimeZone timeZone) {
        return get(MILLISECOND_GET_CODE, timeZone);
    }

    public static int getCurrentHour(Calendar calendar) {
        return get(HOUR_GET_CODE, calendar);
    }

    public static int getCurrentMinute(Calendar calendar) {
        return get(MINUTE_GET_CODE, calendar);
    }

    public static int getCurrentSecond(Calendar calendar) {
        return get(SECOND_GET_CODE, calendar);
    }

    public static int getCurrentMillisecond(Calendar calendar) {
        return get(MILLISECOND_GET_CODE, calendar);
    }

    /**
     * Each call refreshes the cached calendar, so reading hour and minute through separate calls
     * can mix two moments, such as hour 10 and minute 0 across 11:00.
     */
    public static int get(int field, TimeZone timeZone) {
        return get(field, getCalendar(timeZone));
    }

    public static int get(int field, Calendar calendar) {
        // Any code outside 1-3, not only HOUR_GET_CODE, reads the hour of day, 0-23.
        return switch (field) {
            case MINUTE_GET_CODE -> calendar.get(Calendar.MINUTE);
            case SECOND_GET_CODE -> calendar.get(Calendar.SECOND);
            case MILLISECOND_GET_CODE -> calendar.get(Calendar.MILLISECOND);
            default -> calendar.get(Calendar.HOUR_OF_DAY);
        };
    }

    /**
     * The first request for a zone creates its calendar and stores it; later requests reuse that
     * stored calendar, set to the present moment.
     */
    public static Calendar getCalendar(@NonNull TimeZone timeZone) {
        if (TZToC.containsKey(timeZone)) {
            Calendar calendar = TZToC.get(timeZone);
            calendar.setTimeInMillis(System.currentTimeMillis());
            return calendar;
        } else {
            Calendar calendar = Calendar.getInstance(timeZone);
            TZToC.put(timeZone, calendar);
            return calendar;
        }
    }

    public static double sanitise(double input, double min, double max) {
        // With min 0 and max 1000, -41.67 gives 958.33 and 1000 gives 0. Java's remainder keeps
        // the dividend's sign, so the input must be at least min - max to land in range.
        return ((input - min + max) % max) + min;
        /* Should add the maximum to deal with negative numbers; the maximum is added to both
          possible signs for consistency (so could be copied in the negative case). */
    }
}
