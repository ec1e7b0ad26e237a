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
    private static final DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
    /**
     * Sentinel value that lies outside every real hour difference (-23 to 23), so getDifference
     * can tell the value has not been computed yet.
     */
    private static final int UNINITIALISED_DIFFERENCE_BETWEEN_SYSTEMTZ_AND_INTERNETTIMETZ = -25;
    TimePicker timePicker;
    EditText inputBeats;
    RadioGroup convertSideChooser;
    Button clear;
    /**
     * These are static, so every instance of this fragment shares the cached zone and difference.
     */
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

            clear.setOnClickListener(_view -> {
                timePicker.setHour(0);
                timePicker.setMinute(0);
                inputBeats.setText("");
            });

            convertSideChooser.setOnCheckedChangeListener((_group, _checkedId) -> {
                if (convertSideChooser.getCheckedRadioButtonId() == R.id.normal_chosen) {
                    inputBeats.setEnabled(false);
                    timePicker.setEnabled(true);
                    // On the normal side the field only shows converted output, so the range
                    // filter is removed.
                    inputBeats.setFilters(new InputFilter[]{});
                } else {
                    inputBeats.setEnabled(true);
                    timePicker.setEnabled(false);
                    // On the beats side, typed text is limited to values from 0 to 1000.
                    inputBeats.setFilters(new InputFilter[]{new InputFilterMinMax(0.0, 1000.0)});
                }
            });

            timePicker.setOnTimeChangedListener((_timePicker, _newHours, _newMinutes) -> {
                if (convertSideChooser.getCheckedRadioButtonId() == R.id.normal_chosen) {
                    // The picker hour is in the system zone, so the difference is subtracted to
                    // get a GMT+1 hour. If the result is negative, timeToBeat wraps it; for
                    // example, -1:00 gives about 958.33 beats.
                    int newInternetTimeHours = convertToGMTPlus1(_timePicker.getHour());
                    inputBeats.setText(df.format(InternetTime.timeToBeat(newInternetTimeHours, _timePicker.getMinute(), 0, 0)));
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
                    // Each listener only acts for its own chosen side, so setting the picker here
                    // does not write back into this field.
                    if (convertSideChooser.getCheckedRadioButtonId() == R.id.beats_chosen) {
                        String _inputBeats = inputBeats.getText().toString();
                        int[] normalTime;
                        try {
                            // Empty text, for example after Clear, gives null and only a warning
                            // is logged.
                            normalTime = InternetTime.beatToTime(_inputBeats);
                        } catch (ParseException e) {
                            Log.e(LOGTITLE, "Got ParseException on " + _inputBeats);
                            // Text that cannot be parsed is rethrown unchecked.
                            throw new RuntimeException(e);
                        }
                        if (normalTime != null) {
                            // The GMT+1 hour is shifted back to the system zone and wrapped into
                            // 0-23; for example, 23 plus a difference of 2 gives 25, which becomes
                            // 1.
                            timePicker.setHour(sanitiseHour(convertToSystemTZ(normalTime[0])));
                            if (normalTime.length > 1) {
                                timePicker.setMinute(normalTime[1]);
                            }
                        } else {
                            Log.w(LOGTITLE, "normalTime is null");
                        }
                    }
                }
            });
        }
    }

    /**
     * Wraps hours modulo 24, so -1 becomes 23 and 24 becomes 0.
     */
    public static int sanitiseHour(int currentHour) {
        return (int) TimeUtils.sanitise(currentHour, 0.0, 24.0);
    }

    private int convertToGMTPlus1(int ordinaryHour) {
        return ordinaryHour - getDifference(false);
    }

    private int convertToSystemTZ(int internetTimeHour) {
        return internetTimeHour + getDifference(false);
    }

    private static TimeZone getSystemTZ(boolean refresh) {
        if (systemTZ == null || refresh) {
            systemTZ = TimeZone.getDefault();
        }
        return systemTZ;
    }

    /**
     * The difference is computed lazily on first use. Any recomputation also rereads the default
     * time zone.
     */
    private int getDifference(boolean refresh) {
        if (differenceBetweenSystemTZAndInternetTimeTZ == UNINITIALISED_DIFFERENCE_BETWEEN_SYSTEMTZ_AND_INTERNETTIMETZ || refresh) {
            saveDifference(true);
        }
        return differenceBetweenSystemTZAndInternetTimeTZ;
    }

    private static void saveDifference(boolean refresh) {
        // The value is the system hour minus the GMT+1 hour at the current moment; for example, 14
        // minus 12 gives 2.
        differenceBetweenSystemTZAndInternetTimeTZ = TimeUtils.getCurrentHour(getSystemTZ(refresh)) - TimeUtils.getCurrentHour(InternetTime.TIMEZONE);
    }

    /**
     * Lets callers recompute the difference after the device time zone changes.
     */
    public static void timeZoneChanged() {
        saveDifference(true);
    }

    @Override
    public void onResume() {
        // The zone may have changed while the fragment was paused, so the difference is recomputed
        // before the view is used again.
        saveDifference(true);
        super.onResume();
    }
}
