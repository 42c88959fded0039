/*
 * Robolectric tests of the settings screen, checking that flipped switches change the home list
 * and the disable button's confirmation, and that the switches open showing stored values. setUp
 * resets Device and installs the sample apps before every test, so no test sees another's
 * preferences or root commands.
 */
package app.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Before
    public void setUp() {
        Device.reset();
        Device.installSampleApps();
    }

    /**
     * Activity.findViewById is generic, so the Switch type is inferred from the return without a
     * cast.
     */
    private static Switch switchOf(Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void flippedSwitchesChangeTheHomeListAndTheWarning() throws Exception {
        MainActivity activity = Device.launch();
        assertEquals(Arrays.asList("Alpha", "Beta"), Device.labels(activity));

        Device.open(activity, MainActivity.SETTINGS);
        // Each click toggles the switch from its current state; the asserts below expect Alpha
        // hidden from the list and no warning.
        switchOf(activity, R.id.show_sys_app_switch).performClick();
        switchOf(activity, R.id.show_warning_switch).performClick();
        // Back pops the settings, as Activity.onBackPressed does (Robolectric's shadow of it only finishes).
        activity.getFragmentManager().popBackStackImmediate();
        Device.idle();
        assertEquals(Collections.singletonList("Beta"), Device.labels(activity));

        // With the warning off, the button goes on without the confirm dialog.
        Device.tap(activity, "Beta");
        Device.tapButton(activity);
        // Exactly one root command is expected, the disable of Beta's package, so the tap went
        // straight through with no dialog step.
        assertEquals(Collections.singletonList("pm disable com.beta"), Device.rootCommands());
    }

    @Test
    public void theSwitchesShowTheStoredValues() {
        // Stored before launch so the settings screen opens on them; the launcher switch is left
        // unstored and is expected checked.
        Device.setPreference("ShowSystemApps", false);
        Device.setPreference("ShowWarning", false);
        MainActivity activity = Device.launch();
        Device.open(activity, MainActivity.SETTINGS);
        assertFalse(switchOf(activity, R.id.show_sys_app_switch).isChecked());
        assertTrue(switchOf(activity, R.id.show_launcher_app_switch).isChecked());
        assertFalse(switchOf(activity, R.id.show_warning_switch).isChecked());
    }
}
