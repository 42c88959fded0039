/*
 * One test resets Device with the sample apps, launches MainActivity, prints its title and listed
 * labels, and fails only if that list is empty.
 */
package app.list;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: under Robolectric, a device with a few installed apps boots the launcher
 * activity, and what its first screen lists is printed. The test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Device.reset();
        Device.installSampleApps();
        MainActivity activity = Device.launch();
        System.out.println(activity.getTitle() + " lists: " + Device.labels(activity));
        assertFalse(Device.labels(activity).isEmpty());
    }
}
