/*
 * Accepts an edit only when the text it would produce parses, with the default locale, as a number
 * between the two bounds, both ends included and in either order. Otherwise the inserted text is
 * dropped.
 */
package eu.elvevan.swatchbeatclock;

import android.text.InputFilter;
import android.text.Spanned;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Objects;

public class InputFilterMinMax implements InputFilter {

    private final double min;
    private final double max;

    public InputFilterMinMax(double min, double max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        double input;
        try {
            // The text as it would be after the edit is parsed with the default locale.
            // Returning null keeps the edit.
            input = Objects.requireNonNull(df.parse(dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length()))).doubleValue();
            if (isInRange(min, max, input))
                return null;
        } catch (NumberFormatException | ParseException _e) {
            // Do nothing
        }
        // An empty replacement drops the insertion. A deletion already has empty source text, so
        // it goes through even when the result, such as an empty field, does not parse.
        return "";
    }

    private boolean isInRange(double a, double b, double c) {
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }

    private static final DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
}
