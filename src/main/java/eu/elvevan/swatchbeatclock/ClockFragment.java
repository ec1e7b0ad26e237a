/*
 * Displays the current Internet time in beats, with a progress bar for how far the current beat
 * has run. onViewCreated looks up both views and starts a runnable on the fragment's handler. The
 * runnable reads the time from InternetTime, writes the formatted value into the beatsDisplay
 * string, sets the bar, and posts itself again after UPDATEINTERVAL. onDestroyView removes it.
 */
package eu.elvevan.swatchbeatclock;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;

public class ClockFragment extends Fragment {
    TextView clock;
    ProgressBar pBar;
    final int PBARMAX = 100;
    /**
     * In milliseconds; a hundredth of a beat lasts 86.4 s / 100 = 864 ms, so this interval is
     * shorter than one step of the two-decimal display.
     */
    private static final int UPDATEINTERVAL = 854;
    private final Handler handler = new Handler();
    private static final String DECIMALFORMAT_FORMATTER = "#.##";
    /**
     * Keeps at most two decimals and drops trailing zeros, so 123.456 shows as 123.46 and 500.0 as
     * 500.
     */
    private static final DecimalFormat df = new DecimalFormat(DECIMALFORMAT_FORMATTER);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.clock, container, false);
    }

    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        final View rootView = getView();
        if (rootView != null) {
            clock = rootView.findViewById(R.id.clock);
            pBar = rootView.findViewById(R.id.pBar);

            pBar.setMax(PBARMAX);

            // post runs the first update at once, and each run schedules the next, so the loop
            // lasts until its callbacks are removed.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    double currentTimeBeats = InternetTime.getCurrentTimeBeats();
                    clock.setText(rootView.getContext().getString(R.string.beatsDisplay, df.format(currentTimeBeats)));
                    setProgressBar(currentTimeBeats);
                    handler.postDelayed(this, UPDATEINTERVAL);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // The refresh loop posted in onViewCreated stops with the view that it draws on.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    protected void setProgressBar(double currentTimeBeats) {
        // Only the fractional part counts, scaled to the bar's 0-100 range and truncated, so
        // 512.347 beats gives 34.
        pBar.setProgress((int) ((currentTimeBeats - (int) currentTimeBeats) * PBARMAX));
    }
}
