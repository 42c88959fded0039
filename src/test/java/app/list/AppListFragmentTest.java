/*
 * Drives the home list that MainActivity opens first, on a Robolectric device that is reset and
 * filled with the sample apps before each test. The main path is: ticks kept in the check store,
 * the floating button, a confirmation dialog whose positive button shows the ad, then a root task
 * that runs pm disable for each ticked package and clears the ticks. Other tests cover the system
 * and launcher filters, the toast for an empty selection, cancel, an ad that fails to show, and
 * refused root, where the denied dialog shows and isSUGranted stays false.
 */
package app.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;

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
public class AppListFragmentTest {

    @Before
    public void setUp() {
        Device.reset();
        Device.installSampleApps();
    }

    @Test
    public void disablesTheTickedAppsThroughRootAfterTheWarningAndTheAd() throws Exception {
        ActivityController<MainActivity> controller = Device.start();
        MainActivity activity = controller.get();
        // With the default filters only enabled apps that have a launcher entry are shown, system
        // apps included. Gamma and Delta have no entry, and Omega and Sigma are disabled.
        assertEquals(Arrays.asList("Alpha", "Beta"), Device.labels(activity));

        Device.tap(activity, "Beta");
        Device.tap(activity, "Alpha");
        // Tapping Alpha a second time unticks it, so only Beta stays in the store.
        Device.tap(activity, "Alpha");
        // Row 1 is Beta. After the rows are filled, its box shows the tick read from the store.
        assertTrue(((CheckBox) Device.list(activity).getChildAt(1).findViewById(R.id.app_cb)).isChecked());
        Device.tapButton(activity);
        // Confirming the warning shows the ad, and the root task waits until the ad closes.
        Device.throughAd(controller, () -> Device.dialogButton(DialogInterface.BUTTON_POSITIVE).performClick());

        // Only com.beta, because the second tap on Alpha removed it.
        assertEquals(Collections.singletonList("pm disable com.beta"), Device.rootCommands());
        assertEquals("Success!", ShadowToast.getTextOfLatestToast());
        assertTrue(Device.context().getSharedPreferences("GlobalPreferences", Context.MODE_PRIVATE).getBoolean("isSUGranted", false));
        assertTrue(Device.context().getSharedPreferences("CheckedApplications", Context.MODE_PRIVATE).getAll().isEmpty());
        assertFalse(((AppListFragment) activity.getFragmentManager().findFragmentById(android.R.id.content)).canShowAd);

        // The resume behind the ad loaded a new one; in the same view it is not shown, and the root task runs.
        Device.tap(activity, "Alpha");
        Device.tapButton(activity);
        Device.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The log keeps the earlier command, so the list now has two entries.
        assertEquals(Arrays.asList("pm disable com.beta", "pm disable com.alpha"), Device.rootCommands());
    }

    @Test
    public void theListFollowsTheSystemAndLauncherFilters() {
        // With the launcher filter off, all four enabled apps are shown, and the disabled Omega
        // and Sigma are still left out.
        Device.setPreference("ShowLauncherApps", false);
        assertEquals(Arrays.asList("Alpha", "Beta", "Delta", "Gamma"), Device.labels(Device.launch()));
        Device.setPreference("ShowSystemApps", false);
        // Hiding system apps also removes Alpha and Delta.
        assertEquals(Arrays.asList("Beta", "Gamma"), Device.labels(Device.launch()));
        Device.setPreference("ShowLauncherApps", true);
        // With both filters on, only the user app with a launcher entry is left.
        assertEquals(Collections.singletonList("Beta"), Device.labels(Device.launch()));
    }

    @Test
    public void nothingIsDisabledWithoutATickOrAfterCancel() throws Exception {
        MainActivity activity = Device.launch();
        // With nothing ticked the button only shows a toast, and no dialog opens.
        Device.tapButton(activity);
        assertEquals("Please at lease select an app before proceeding !", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Device.tap(activity, "Beta");
        Device.tapButton(activity);
        // The negative button closes the warning without showing the ad or starting the root task.
        Device.clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Device.rootCommands().isEmpty());
    }

    @Test
    public void whenTheAdFailsToShowTheTickedAppsAreStillDisabled() throws Exception {
        // A static error that makes showing the ad fail; the command list below shows that the
        // root task still runs.
        InterstitialAd.showError = new AdError();
        MainActivity activity = Device.launch();
        Device.tap(activity, "Beta");
        Device.tapButton(activity);
        Device.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Collections.singletonList("pm disable com.beta"), Device.rootCommands());
    }

    @Test
    public void withoutRootTheDeniedDialogShowsAndNothingIsDisabled() throws Exception {
        // su refuses while this file exists; reset deletes it before the next test.
        Device.SU_DENY.createNewFile();
        ActivityController<MainActivity> controller = Device.start();
        MainActivity activity = controller.get();
        Device.tap(activity, "Beta");
        Device.tapButton(activity);
        Device.clickDialog(DialogInterface.BUTTON_POSITIVE);

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Device.dialogText().startsWith("Root access was not granted"));
        assertTrue(Device.rootCommands().isEmpty());
        // A refusal leaves isSUGranted false, while the success tests see it true.
        assertFalse(Device.context().getSharedPreferences("GlobalPreferences", Context.MODE_PRIVATE).getBoolean("isSUGranted", false));

        // A task that ends after its activity is gone shows no dialog.
        Device.tap(activity, "Beta");
        Device.tapButton(activity);
        // Confirming starts the task, which runs only after the activity is destroyed; the empty
        // log shows nothing was disabled.
        Device.destroyBeforeTheTaskEnds(controller, () -> Device.clickDialog(DialogInterface.BUTTON_POSITIVE));
        assertTrue(Device.rootCommands().isEmpty());
    }
}
