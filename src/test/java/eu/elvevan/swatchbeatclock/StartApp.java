/*
 * Starts whichever activity the manifest names as launcher, by asking the package manager for the
 * package's launch intent, loading that class by name and building it with Robolectric. The main
 * looper is then drained and the controller returned, so callers can later pause, resume or
 * destroy the same activity. The start test follows this path and prints each tab and the clock
 * text.
 */
package eu.elvevan.swatchbeatclock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app in its host, Robolectric, as the launcher does, and prints what the first screen
 * shows. Run it with the README's start command; the tests start the app through launch().
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /** The launcher's part: the manifest's MAIN/LAUNCHER activity, created, started and resumed. */
    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // The intent's component supplies the class name, so no activity class is named here.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcherActivity =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() also delivers the launch intent to the activity, as the launcher would.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcherActivity, intent).setup();
        // Runs work that was posted during startup, so the first screen is complete before callers
        // inspect it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void start() throws ClassNotFoundException {
        Activity activity = launch().get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // Marks the tab that is selected at start.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab " + i + ": " + tabs.getTabAt(i).getText() + (tabs.getSelectedTabPosition() == i ? " (selected)" : ""));
        }
        System.out.println("Clock: " + ((TextView) activity.findViewById(R.id.clock)).getText());
    }
}
