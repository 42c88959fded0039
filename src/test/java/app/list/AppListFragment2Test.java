/*
 * Drives the disabled apps screen, opened through MainActivity's menu, on a Robolectric device
 * with the sample apps installed. One test ticks an app and presses the floating button, then
 * checks that the app is enabled with pm enable through root after the ad, that the grant is
 * recorded and that the ticks are cleared. Another shows that hiding system apps leaves only the
 * user app. The last shows that without root a failure dialog appears and no command runs, even
 * when the activity is gone before the task ends.
 */
package app.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppListFragment2Test {

    @Before
    public void setUp() {
        // Resets before installing, so each test starts with tasks that run at once, no ad error
        // and an empty root log.
        Device.reset();
        Device.installSampleApps();
    }

    private static ActivityController<MainActivity> openDisabledApps() {
        ActivityController<MainActivity> controller = Device.start();
        Device.open(controller.get(), MainActivity.DISABLED_APPS);
        return controller;
    }

    @Test
    public void enablesTheTickedDisabledAppsThroughRootAfterTheAd() throws Exception {
        ActivityController<MainActivity> controller = openDisabledApps();
        MainActivity activity = controller.get();
        // Only the disabled apps are listed, in label order, although Sigma was installed before
        // Omega.
        assertEquals(Arrays.asList("Omega", "Sigma"), Device.labels(activity));

        Device.tap(activity, "Sigma");
        // Pressing the button shows the ad first; the root task runs only after the ad closes,
        // which throughAd lets happen.
        Device.throughAd(controller, () -> activity.findViewById(R.id.fab).performClick());

        assertEquals(Collections.singletonList("pm enable com.sigma"), Device.rootCommands());
        assertEquals("Success!", ShadowToast.getTextOfLatestToast());
        assertTrue(Device.context().getSharedPreferences("GlobalPreferences", Context.MODE_PRIVATE).getBoolean("isSUGranted", false));
        assertTrue(Device.context().getSharedPreferences("CheckedApplications", Context.MODE_PRIVATE).getAll().isEmpty());
        // The test reads canShowAd directly, so the field must stay visible to this package.
        assertFalse(((AppListFragment2) activity.getFragmentManager().findFragmentById(android.R.id.content)).canShowAd);
    }

    @Test
    public void withoutSystemAppsOnlyUserAppsAreListed() {
        Device.setPreference("ShowSystemApps", false);
        // Sigma is a system app, so only Omega is left.
        assertEquals(Collections.singletonList("Omega"), Device.labels(openDisabledApps().get()));
    }

    @Test
    public void withoutRootTheFailureDialogShowsAndNothingIsEnabled() throws Exception {
        // While this file exists su refuses, so the root check fails before any command is sent.
        Device.SU_DENY.createNewFile();
        ActivityController<MainActivity> controller = openDisabledApps();
        MainActivity activity = controller.get();
        Device.tap(activity, "Omega");
        // On this screen the button goes straight to the root check, with no confirmation dialog
        // as on the home list.
        Device.tapButton(activity);

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Device.dialogText().startsWith("Root access was not granted"));
        assertTrue(Device.rootCommands().isEmpty());

        // A task that ends after its activity is gone shows no dialog.
        Device.tap(activity, "Omega");
        // The task runs only after destroy; rootCommands staying empty shows that it sent nothing
        // then either.
        Device.destroyBeforeTheTaskEnds(controller, () -> activity.findViewById(R.id.fab).performClick());
        assertTrue(Device.rootCommands().isEmpty());
    }
}
