/*
 * Drives the app through the Robolectric launcher path and checks what a user sees and does. It
 * covers the two tabs and swiping between them, the beat clock's periodic redraw and progress bar,
 * and both directions of the converter. It also covers Clear, Back, and how a change of device
 * zone reaches the converter. Tests that change the default zone rely on the @After hook to put it
 * back.
 */
package eu.elvevan.swatchbeatclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.TimeZone;

/** What the app offers its user, each through MainActivity as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Captured once when the class loads, so that every test can change the JVM-wide default zone
     * and still be restored afterwards.
     */
    private static final TimeZone DEFAULT_ZONE = TimeZone.getDefault();
    private ActivityController<? extends Activity> controller;
    private Activity activity;

    @After
    public void restoreZone() {
        TimeZone.setDefault(DEFAULT_ZONE);
    }

    /** Sets the device's zone, starts the app and opens the converter page. */
    private void openConverter(String zone) throws ClassNotFoundException {
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        controller = StartApp.launch();
        activity = controller.get();
        selectTab(1);
    }

    private void selectTab(int position) {
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        tabs.getTabAt(position).select();
        // Drains the main looper so that the page switch queued by selecting the tab has happened
        // before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TimePicker picker() {
        return activity.findViewById(R.id.normal_date);
    }

    private EditText field() {
        return activity.findViewById(R.id.beats);
    }

    /** Clears, then sets the picker's hour as a user does, and gives back the field's text. */
    private String beatsAtHour(int hour) {
        // Clearing first puts the picker at 0:00, so the following setHour is always a real change
        // of hour.
        activity.findViewById(R.id.clear).performClick();
        picker().setHour(hour);
        return field().getText().toString();
    }

    @Test
    public void startShowsTwoTabsOverClockThenConverter() throws ClassNotFoundException {
        activity = StartApp.launch().get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(activity.getString(R.string.clock), tabs.getTabAt(0).getText());
        assertEquals(activity.getString(R.string.converter), tabs.getTabAt(1).getText());
        assertTrue(((TextView) activity.findViewById(R.id.clock)).getText().toString().startsWith("@"));
        // The picker is absent until the converter tab has been chosen, so that page is not built
        // at start.
        assertNull(activity.findViewById(R.id.normal_date));

        selectTab(1);
        assertTrue(picker().isShown());

        ViewPager2 pager = activity.findViewById(R.id.pager);
        pager.beginFakeDrag();
        // Dragging right by 60% of the width passes the halfway point, so the pager settles on the
        // previous page, the clock; the one-second idle lets the settling finish.
        pager.fakeDragBy(pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, tabs.getSelectedTabPosition());
        assertTrue(activity.findViewById(R.id.clock).isShown());
    }

    @Test
    public void clockShowsCurrentBeatsAndRedrawsEvery854Ms() throws ClassNotFoundException {
        controller = StartApp.launch();
        activity = controller.get();
        TextView clock = activity.findViewById(R.id.clock);
        ProgressBar bar = activity.findViewById(R.id.pBar);
        // Blanking the text first means that any text found after 854 ms, just under one 864 ms
        // beat, must come from a redraw.
        clock.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(854));

        String shown = clock.getText().toString();
        // Expects @ followed by one to three digits and an optional one- or two-digit fraction.
        assertTrue(shown, shown.matches("@\\d{1,3}(\\.\\d{1,2})?"));
        double beats = Double.parseDouble(shown.substring(1));
        assertEquals(InternetTime.getCurrentTimeBeats(), beats, 1.0);
        assertEquals(100, bar.getMax());
        double percentOfBeat = InternetTime.getCurrentTimeBeats() % 1 * 100;
        // The bar shows the fraction of the current beat in percent; the comparison is taken
        // modulo 100 so that a wrap from 99 to 0 between the two reads still passes within 2.
        assertTrue(bar.getProgress() + " for " + percentOfBeat, (percentOfBeat - bar.getProgress() + 100) % 100 < 2);

        // After the activity is destroyed, the same wait must leave the blank text alone, so the
        // redraw stops with it.
        controller.pause().stop().destroy();
        clock.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(854));
        assertEquals("", clock.getText().toString());
    }

    @Test
    public void normalSideWritesBeatsOfPickedTimeOnGmtPlus1Clock() throws ClassNotFoundException {
        openConverter("GMT+1");
        assertFalse(field().isEnabled());
        assertTrue(picker().isEnabled());
        // On GMT+1, 12:00 is 500 beats; on GMT+3 it is 10:00 on the beat clock, giving 416.667; on
        // GMT+5:30 it is 7:30, giving 312.5.
        assertEquals("500", beatsAtHour(12));

        // Finishing before reopening makes each zone start a fresh activity.
        activity.finish();
        openConverter("GMT+3");
        assertEquals("416.667", beatsAtHour(12));

        activity.finish();
        openConverter("GMT+5:30");
        assertEquals("312.5", beatsAtHour(12));
    }

    @Test
    public void beatsSideSetsPickerAndTakesOnlyBeatsUpTo1000() throws ClassNotFoundException {
        openConverter("GMT+5:30");
        activity.findViewById(R.id.beats_chosen).performClick();
        assertTrue(field().isEnabled());
        assertFalse(picker().isEnabled());

        field().getText().append("500");
        // 500 beats is 12:00 on the GMT+1 clock, which is 16:30 at GMT+5:30.
        assertEquals(16, picker().getHour());
        assertEquals(30, picker().getMinute());
        // A further 0 would make 5000, above 1000, and x is not a number, so both are dropped.
        field().getText().append("0");
        field().getText().append("x");
        assertEquals("500", field().getText().toString());

        ShadowLog.clear();
        // An empty field leaves the picker alone and logs a warning under the Converter tag
        // instead.
        field().getText().clear();
        assertEquals("", field().getText().toString());
        assertTrue(ShadowLog.getLogsForTag("Converter").stream()
                .anyMatch(log -> log.type == Log.WARN && log.msg.equals("normalTime is null")));

        field().getText().append("437.5");
        // 437.5 beats is 10:30 on the GMT+1 clock, which is 15:00 at GMT+5:30.
        assertEquals(15, picker().getHour());
        assertEquals(0, picker().getMinute());

        // Replacing all five characters of 437.5 with a single 5 is accepted.
        field().getText().replace(0, 5, "5");
        assertEquals("5", field().getText().toString());
        field().getText().append(".");
        // Deleting the 5 from 5. is kept, leaving just the point.
        field().getText().delete(0, 1);
        assertEquals(".", field().getText().toString());
    }

    @Test
    public void clearResetsPickerAndEmptiesFieldOnEitherSide() throws ClassNotFoundException {
        openConverter("GMT+1");
        // Runs the same steps with the normal side chosen and then with the beats side chosen.
        for (int side : new int[]{R.id.normal_chosen, R.id.beats_chosen}) {
            activity.findViewById(side).performClick();
            picker().setHour(9);
            field().getText().append("250");
            activity.findViewById(R.id.clear).performClick();
            // Clear puts the picker at 0:00 and empties the field whichever side is active.
            assertEquals(0, picker().getHour());
            assertEquals(0, picker().getMinute());
            assertEquals("", field().getText().toString());
        }
    }

    @Test
    public void backGoesFromConverterToClockThenLeaves() throws ClassNotFoundException {
        openConverter("GMT+1");
        pressBack();
        // The first Back only returns to the clock tab; the second finishes the activity.
        assertEquals(0, ((TabLayout) activity.findViewById(R.id.tabLayout)).getSelectedTabPosition());
        assertFalse(activity.isFinishing());
        pressBack();
        assertTrue(activity.isFinishing());
    }

    /** What the system calls when the user presses Back (the app targets SDK 34, no back callbacks). */
    private void pressBack() {
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void zoneChangeIsTakenOnResumeOrWhenAnnounced() throws ClassNotFoundException {
        openConverter("GMT+1");
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+3"));
        // After an announced change to GMT+3, noon converts as on that zone: 10:00 on the beat
        // clock, 416.667.
        ConverterFragment.timeZoneChanged();
        assertEquals("416.667", beatsAtHour(12));

        TimeZone.setDefault(TimeZone.getTimeZone("GMT-4"));
        // Pausing and resuming picks up GMT-4 without an announcement: 12:00 there is 17:00 on the
        // GMT+1 clock, and 17/24 × 1000 gives 708.333.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("708.333", beatsAtHour(12));
    }
}
