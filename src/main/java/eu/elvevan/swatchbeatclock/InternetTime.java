/*
 * Converts between clock time in the fixed GMT+1 zone and Internet time, where 24 hours make 1000
 * beats. Times become fractional hours and then beats by a factor of 1000/24. Beats go back by
 * 24/1000 and are split into an array of whole units. The public conversions wrap beat values into
 * 0-1000 through sanitiseBeats.
 */
package eu.elvevan.swatchbeatclock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Objects;
import java.util.TimeZone;

public class InternetTime {
    static final String TIMEZONEID = "GMT+1";
    public static final TimeZone TIMEZONE = TimeZone.getTimeZone(TIMEZONEID);
    /**
     * Slots for hours, minutes, seconds, milliseconds and two further factors of 1000.
     */
    static final int MAXTIMEARRELEMS = 6;
    private static final float MINUTES_IN_AN_HOUR = 60f;
    private static final float SECONDS_IN_A_MINUTE = 60f;
    private final static float MILLIS_IN_A_SECOND = 1000;

    private static final DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();

    private final double initial;                       // Internet time in beats at construction.


    public InternetTime() {
        this.initial = hoursToBeat(getCurrentTimeHours());
    }

    private static double timeToDoubleHours(int hour, int minute, int second, int millisecond) {
        // Minutes may exceed 59, so hour 0 and minute 660 give 11.0, the same as 11:00.
        return hour + (minute + (second + millisecond / MILLIS_IN_A_SECOND) / SECONDS_IN_A_MINUTE) / MINUTES_IN_AN_HOUR;
    }

    public static double getCurrentTimeHours() {
        final Calendar calendar = Calendar.getInstance(TIMEZONE);
        return timeToDoubleHours(TimeUtils.getCurrentHour(calendar), TimeUtils.getCurrentMinute(calendar), TimeUtils.getCurrentSecond(calendar), TimeUtils.getCurrentMillisecond(calendar));
    }

    /**
     * Each pass takes the whole part, then scales the remainder to the next unit: by 60 after
     * hours and minutes, by 1000 after that. It stops once the remainder is exactly zero, leaving
     * later slots 0, so 12.5 gives [12, 30, 0, 0, 0, 0].
     */
    private static int[] doubleHoursToTime(double input) {
        int i = 0;
        final int[] result = new int[MAXTIMEARRELEMS];
        do {
            result[i] = (int) input;
            input -= result[i];
            input *= i < 2 ? MINUTES_IN_AN_HOUR : MILLIS_IN_A_SECOND;
            i++;
        } while (input != 0 && i < MAXTIMEARRELEMS);
        return result;
    }

    public static double timeToBeat(int hour, int minute, int second, int millisecond) {
        return sanitiseBeats(hoursToBeat(timeToDoubleHours(hour, minute, second, millisecond)));
    }

    @Nullable
    public static int[] beatToTime(@NonNull String input) throws ParseException {
        // An empty string gives null; other text is parsed with the default locale and may throw
        // ParseException.
        return input.isEmpty() ? null : beatToTime(Objects.requireNonNull(df.parse(input)).doubleValue());
    }

    public static int[] beatToTime(double input) {
        return doubleHoursToTime(beatToDoubleHours(sanitiseBeats(input)));
    }

    public static double getCurrentTimeBeats() {
        return hoursToBeat(getCurrentTimeHours());
    }

    public double getInitial() {
        return initial;
    }

    public static double beatToDoubleHours(double input) {
        return (input * 24.0) / 1000.0;
    }

    public static double hoursToBeat(double input) {
        return (input * 1000.0) / 24.0;
    }

    public static double sanitiseBeats(double input) {
        return TimeUtils.sanitise(input, 0.0, 1000.0);
    }
}
