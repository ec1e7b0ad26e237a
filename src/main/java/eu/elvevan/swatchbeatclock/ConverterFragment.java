/*
 * Converts between a clock time in the device's zone, set on a TimePicker, and Internet time in
 * beats, typed into a text field. The radio group chooses the input side: that side is enabled,
 * and the other is disabled and filled by the listeners. Both directions add or subtract a
 * difference in minutes between the system zone and GMT+1. That difference is held in static
 * fields shared by all instances and recomputed on onResume and timeZoneChanged. Each listener
 * first checks which side is chosen, so writing the converted value into the other widget does not
 * convert it back.
 */
package eu.elvevan.swatchbeatclock;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.TimeZone;

public class ConverterFragment extends Fragment {
    private static final String LOGTITLE = "Converter";
    /**
     * Uses the default locale, like the parsers in InternetTime and InputFilterMinMax, so the
     * decimal separator written here is the one they read.
     */
    private static final DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
    /**
     * Sentinel value that lies outside every real difference in minutes (-23:59 to 23:59), so
     * getDifference can tell the value has not been computed yet.
     */
    private static final int UNINITIALISED_DIFFERENCE_BETWEEN_SYSTEMTZ_AND_INTERNETTIMETZ = -25 * 60;
    TimePicker timePicker;
    EditText inputBeats;
    RadioGroup convertSideChooser;
    Button clear;
    static TimeZone systemTZ = null;
    static int differenceBetweenSystemTZAndInternetTimeTZ = UNINITIALISED_DIFFERENCE_BETWEEN_SYSTEMTZ_AND_INTERNETTIMETZ;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.converter, container, false);
    }

    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        final View rootView = getView();
        if (rootView != null) {
            timePicker = rootView.findViewById(R.id.normal_date);
            inputBeats = rootView.findViewById(R.id.beats);
            convertSideChooser = rootView.findViewById(R.id.convert_side_picker);
            clear = rootView.findViewById(R.id.clear);

            // While beats are chosen, the empty text reaches afterTextChanged, where beatToTime
            // returns null and only a warning is logged.
            clear.setOnClickListener(_view -> {
                timePicker.setHour(0);
                timePicker.setMinute(0);
                inputBeats.setText("");
            });

            // Reads the checked id from the group itself. Only the beats side gets the filter,
            // which rejects edits that would leave the text outside 0 to 1000.
            convertSideChooser.setOnCheckedChangeListener((_group, _checkedId) -> {
                if (convertSideChooser.getCheckedRadioButtonId() == R.id.normal_chosen) {
                    inputBeats.setEnabled(false);
                    timePicker.setEnabled(true);
                    inputBeats.setFilters(new InputFilter[]{});
                } else {
                    inputBeats.setEnabled(true);
                    timePicker.setEnabled(false);
                    inputBeats.setFilters(new InputFilter[]{new InputFilterMinMax(0.0, 1000.0)});
                }
            });

            timePicker.setOnTimeChangedListener((_timePicker, _newHours, _newMinutes) -> {
                if (convertSideChooser.getCheckedRadioButtonId() == R.id.normal_chosen) {
                    // The picker time is in the system zone, so the difference in minutes is
                    // subtracted to get a GMT+1 time. If the result is negative, timeToBeat wraps
                    // it; for example, -1:00 gives about 958.33 beats.
                    int newInternetTimeMinutes = convertToGMTPlus1(_timePicker.getHour() * 60 + _timePicker.getMinute());
                    // For example, 12:00 with a difference of 60 gives 660 minutes, which is 11:00
                    // in GMT+1, or 458.333 beats, since this format keeps three decimals by
                    // default.
                    inputBeats.setText(df.format(InternetTime.timeToBeat(0, newInternetTimeMinutes, 0, 0)));
                }
            });

            inputBeats.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence _s, int _start, int _count, int _after) {
                }

                @Override
                public void onTextChanged(CharSequence _s, int _start, int _before, int _count) {

                }

                @Override
                public void afterTextChanged(Editable _s) {
                    if (convertSideChooser.getCheckedRadioButtonId() == R.id.beats_chosen) {
                        String _inputBeats = inputBeats.getText().toString();
                        int[] normalTime;
                        try {
                            // An empty field yields null rather than an exception, and
                            // DecimalFormat.parse also accepts text that only starts with a
                            // number, reading just that prefix.
                            normalTime = InternetTime.beatToTime(_inputBeats);
                        } catch (ParseException e) {
                            Log.e(LOGTITLE, "Got ParseException on " + _inputBeats);
                            // Text that cannot be parsed, such as a lone separator, leaves the
                            // picker as it is.
                            return;
                        }
                        if (normalTime != null) {
                            // The GMT+1 time is shifted back to the system zone and its hour is
                            // wrapped into 0-23; for example, 23:00 plus a difference of 2:30
                            // gives 25:30, which becomes 1:30.
                            int systemTZMinutes = convertToSystemTZ(normalTime[0] * 60 + normalTime[1]);
                            // floorDiv and floorMod keep the minute in 0-59 for negative totals,
                            // so -30 minutes gives hour -1, wrapped to 23, and minute 30.
                            timePicker.setHour(sanitiseHour(Math.floorDiv(systemTZMinutes, 60)));
                            timePicker.setMinute(Math.floorMod(systemTZMinutes, 60));
                        } else {
                            Log.w(LOGTITLE, "normalTime is null");
                        }
                    }
                }
            });
        }
    }

    /**
     * Wraps an hour into 0-23 through TimeUtils.sanitise, so 24 gives 0 and -1 gives 23.
     */
    public static int sanitiseHour(int currentHour) {
        return (int) TimeUtils.sanitise(currentHour, 0.0, 24.0);
    }

    /**
     * Takes minutes after midnight in the system zone; the result may fall outside 0-1439.
     */
    private int convertToGMTPlus1(int ordinaryMinutes) {
        return ordinaryMinutes - getDifference(false);
    }

    private int convertToSystemTZ(int internetTimeMinutes) {
        return internetTimeMinutes + getDifference(false);
    }

    private static TimeZone getSystemTZ(boolean refresh) {
        if (systemTZ == null || refresh) {
            systemTZ = TimeZone.getDefault();
        }
        return systemTZ;
    }

    /**
     * The sentinel marks a difference never computed. In that case, or on refresh, saveDifference
     * also re-reads the default zone.
     */
    private int getDifference(boolean refresh) {
        if (differenceBetweenSystemTZAndInternetTimeTZ == UNINITIALISED_DIFFERENCE_BETWEEN_SYSTEMTZ_AND_INTERNETTIMETZ || refresh) {
            saveDifference(true);
        }
        return differenceBetweenSystemTZAndInternetTimeTZ;
    }

    private static void saveDifference(boolean refresh) {
        // The value is the system zone's offset minus the GMT+1 offset at the current moment, in
        // minutes; for example, GMT+5:30 gives 270.
        long now = System.currentTimeMillis();
        // getOffset includes daylight saving at that moment, so the value can change over the
        // year; a zone at GMT-5 gives -360.
        differenceBetweenSystemTZAndInternetTimeTZ = (getSystemTZ(refresh).getOffset(now) - InternetTime.TIMEZONE.getOffset(now)) / 60000;
    }

    /**
     * Recomputes the difference from the current default zone, and because the field is static
     * every instance sees the new value.
     */
    public static void timeZoneChanged() {
        saveDifference(true);
    }

    @Override
    public void onResume() {
        // Recomputing on each resume picks up a zone or daylight-saving change made while the
        // fragment was paused.
        saveDifference(true);
        super.onResume();
    }
}
