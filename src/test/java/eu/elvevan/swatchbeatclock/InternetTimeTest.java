/*
 * Checks the beat arithmetic, where a day is 1000 beats of 86.4 seconds each, counted on the GMT+1
 * clock. Values outside a day, negative or past 1000 beats or 24 hours, must wrap back into it.
 * Calendar reads are checked field by field, and zone-based reads are expected to return the
 * present even after a caller has altered an earlier calendar.
 */
package eu.elvevan.swatchbeatclock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.text.ParseException;
import java.util.Calendar;
import java.util.TimeZone;

/** The public calls of InternetTime and TimeUtils, and the wraps the converter rests on. */
public class InternetTimeTest {
    private static final double EPSILON = 1e-9;

    /** Beats now, counted from the epoch on the GMT+1 clock. */
    private static double beatsNow() {
        // Shifts epoch milliseconds by one hour, keeps the remainder within a day, and divides by
        // 86,400 ms per beat; for example, 12:00 GMT is 46,800,000 ms on the GMT+1 clock, which is
        // about 541.667 beats.
        return (System.currentTimeMillis() + 3_600_000) % 86_400_000 / 86_400.0;
    }

    @Test
    public void convertsBetweenTimeOfDayAndBeats() throws ParseException {
        // 12:00 is 43,200 s, and 43,200 / 86.4 gives 500; 10:30 is 37,800 s, which gives 437.5.
        assertEquals(500, InternetTime.timeToBeat(12, 0, 0, 0), EPSILON);
        assertEquals(437.5, InternetTime.timeToBeat(10, 30, 0, 0), EPSILON);
        assertEquals(500, InternetTime.hoursToBeat(12), EPSILON);
        assertEquals(10.5, InternetTime.beatToDoubleHours(437.5), EPSILON);
        assertArrayEquals(new int[]{10, 30, 0, 0, 0, 0}, InternetTime.beatToTime(437.5));
        assertArrayEquals(new int[]{10, 30, 0, 0, 0, 0}, InternetTime.beatToTime("437.5"));
        // An empty beat string yields null rather than an array.
        assertNull(InternetTime.beatToTime(""));
    }

    @Test
    public void wrapsBeatsAndHoursIntoTheirDay() {
        // Hour -1 wraps to 23:00, which is 82,800 s, and 82,800 / 86.4 gives 958.333….
        assertEquals(958.3333333, InternetTime.timeToBeat(-1, 0, 0, 0), 1e-6);
        // Beats wrap into the range from 0 up to but not including 1000, so 1000 becomes 0, -10
        // becomes 990 and 1500 becomes 500.
        assertEquals(0, InternetTime.sanitiseBeats(1000), EPSILON);
        assertEquals(990, InternetTime.sanitiseBeats(-10), EPSILON);
        assertEquals(500, InternetTime.sanitiseBeats(1500), EPSILON);
        assertArrayEquals(new int[]{10, 30, 0, 0, 0, 0}, InternetTime.beatToTime(1437.5));
        // Hours wrap modulo 24, so -1 becomes 23 and 25 becomes 1.
        assertEquals(23, ConverterFragment.sanitiseHour(-1));
        assertEquals(1, ConverterFragment.sanitiseHour(25));
    }

    @Test
    public void readsThePresentOnTheGmtPlus1Clock() {
        // The 0.01-beat tolerance is about 0.86 s, enough for the gap between the two clock reads.
        assertEquals(beatsNow(), InternetTime.getCurrentTimeBeats(), 0.01);
        assertEquals(beatsNow(), InternetTime.hoursToBeat(InternetTime.getCurrentTimeHours()), 0.01);
        assertEquals(beatsNow(), new InternetTime().getInitial(), 0.01);
    }

    @Test
    public void readsEachFieldOfACalendar() {
        Calendar calendar = Calendar.getInstance(InternetTime.TIMEZONE);
        calendar.set(2026, Calendar.DECEMBER, 16, 13, 45, 30);
        calendar.set(Calendar.MILLISECOND, 250);
        assertEquals(13, TimeUtils.getCurrentHour(calendar));
        assertEquals(45, TimeUtils.getCurrentMinute(calendar));
        assertEquals(30, TimeUtils.getCurrentSecond(calendar));
        assertEquals(250, TimeUtils.getCurrentMillisecond(calendar));
        // An unrecognised selector, 99, is expected to read the hour.
        assertEquals(13, TimeUtils.get(99, calendar));
    }

    @Test
    public void zoneReadingsFollowThePresentAfterTheFirst() {
        TimeZone zone = TimeZone.getTimeZone("GMT+5");
        // Moving the returned calendar back five hours must not leak into the next readings, which
        // are compared against a fresh calendar.
        TimeUtils.getCalendar(zone).add(Calendar.HOUR_OF_DAY, -5);
        Calendar now = Calendar.getInstance(zone);
        assertEquals(now.get(Calendar.HOUR_OF_DAY), TimeUtils.getCurrentHour(zone));
        assertEquals(now.get(Calendar.MINUTE), TimeUtils.getCurrentMinute(zone));
    }
}
