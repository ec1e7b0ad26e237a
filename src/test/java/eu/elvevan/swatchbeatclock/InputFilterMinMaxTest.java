/*
 * Checks InputFilterMinMax by feeding it edits as an EditText would; a null result lets the edit
 * through unchanged and an empty string drops it.
 */
package eu.elvevan.swatchbeatclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The beats field's range rule: bounds kept in either order, anything else refused. */
@RunWith(RobolectricTestRunner.class)
public class InputFilterMinMaxTest {
    /**
     * Simulates typing at the end of old: the typed text is the source, and the destination span
     * is the empty range just after old's last character.
     */
    private static CharSequence type(InputFilterMinMax filter, String old, String typed) {
        return filter.filter(typed, 0, typed.length(), new SpannedString(old), old.length(), old.length());
    }

    @Test
    public void keepsNumbersWithinEitherOrderOfBoundsAndRefusesTheRest() {
        // Every assertion runs against both bound orders, so swapping min and max must not change
        // any outcome.
        for (InputFilterMinMax filter : new InputFilterMinMax[]{new InputFilterMinMax(0, 1000), new InputFilterMinMax(1000, 0)}) {
            assertNull(type(filter, "", "0"));
            assertNull(type(filter, "100", "0"));
            // Typing .5 after 1000 would make 1000.5, just over the top bound.
            assertEquals("", type(filter, "1000", ".5"));
            assertEquals("", type(filter, "", "-"));
            assertEquals("", type(filter, "", "-1"));
            // Replacing the whole of 500 with 5 leaves 5, which is in range.
            assertNull(filter.filter("5", 0, 1, new SpannedString("500"), 0, 3));
            // Inserting 0 at offset 3 of 100.5 would make 1000.5, so the edit is refused even
            // though it is not at the end.
            assertEquals("", filter.filter("0", 0, 1, new SpannedString("100.5"), 3, 3));
        }
    }
}
