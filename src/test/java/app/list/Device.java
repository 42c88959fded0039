/*
 * A test helper that models the device. It installs packages and launcher entries in Robolectric's
 * package manager, sets GlobalPreferences flags, starts MainActivity, and drives the UI by tapping
 * rows, the floating button and dialog buttons, idling the main looper after each step. Root goes
 * through the su found on PATH, which logs the lines it receives to SU_LOG and refuses while
 * SU_DENY exists; rootCommands reads that log back. reset makes tasks run at once, while throughAd
 * and destroyBeforeTheTaskEnds set the timing of the ad and of late tasks.
 */
package app.list;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The device the tests run on: installed apps, the su stand-in's log and deny switch (stubs/su,
 * which surefire puts on PATH), and the launcher activity.
 */
final class Device {

    /**
     * Both paths come from environment variables. If either is unset, new File(null) throws when
     * the class loads, and every test that uses this class fails.
     */
    static final File SU_LOG = new File(System.getenv("SU_LOG")), SU_DENY = new File(System.getenv("SU_DENY"));

    /** A fresh device: tasks run at once on execute, ads show, su grants root and has run nothing. */
    static void reset() {
        // Tasks run on the calling thread at execute, so a root task's work is done before the
        // click that started it returns. Its result is posted to the main looper, which idle then
        // runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A static field that tests set to make the ad fail to show; it is cleared here so one
        // test's error does not carry into the next.
        InterstitialAd.showError = null;
        // Deleting the log empties rootCommands, and deleting the deny file lets su grant root
        // again.
        SU_LOG.delete();
        SU_DENY.delete();
    }

    static void install(String label, String packageName, boolean system, boolean enabled, boolean launcher) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.enabled = enabled;
        // Only FLAG_SYSTEM or no flags at all; no other flag is set.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(context().getPackageManager()).installPackage(info);
        if (launcher) {
            ResolveInfo resolveInfo = new ResolveInfo();
            resolveInfo.activityInfo = new ActivityInfo();
            resolveInfo.activityInfo.packageName = packageName;
            // The resolve entry needs an activity name, made from the package name, for example
            // com.beta.Main.
            resolveInfo.activityInfo.name = packageName + ".Main";
            shadowOf(context().getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), resolveInfo);
        }
    }

    /** Launcher apps Alpha (system) and Beta, Gamma and Delta (system) without one, disabled Omega and Sigma (system). */
    static void installSampleApps() {
        // Installed out of label order, so the tests' alphabetical expectations show that the list
        // sorts by label.
        install("Gamma", "com.gamma", false, true, false);
        install("Beta", "com.beta", false, true, true);
        install("Sigma", "com.sigma", true, false, false);
        install("Delta", "com.delta", true, true, false);
        install("Alpha", "com.alpha", true, true, true);
        install("Omega", "com.omega", false, false, false);
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static void setPreference(String key, boolean value) {
        // Uses commit rather than apply, so the value is stored before the next launch reads it.
        context().getSharedPreferences("GlobalPreferences", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    static ActivityController<MainActivity> start() {
        // setup takes the activity through create, start and resume; idle then runs what those
        // steps posted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    static MainActivity launch() {
        return start().get();
    }

    /** Does what shows the ad; the app pauses behind it and resumes before the ad reports itself closed. */
    static void throughAd(ActivityController<?> controller, Runnable showsAd) {
        showsAd.run();
        shadowOf(Looper.getMainLooper()).idle();
        // The resume comes before idle lets the ad close, the order AppListFragmentTest relies on
        // when a new ad has loaded by the time of its second disable.
        controller.pause().resume();
        idle();
    }

    /** Does what starts a root task, and lets the task run only once the activity is destroyed. */
    static void destroyBeforeTheTaskEnds(ActivityController<?> controller, Runnable startsTask) {
        List<Runnable> queued = new ArrayList<>();
        // Tasks are queued instead of run, so a task body runs only after the activity is
        // destroyed.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        startsTask.run();
        controller.pause().stop().destroy();
        // The queued tasks and their results land on a destroyed activity. The next test's reset
        // brings back immediate running.
        queued.forEach(Runnable::run);
        idle();
    }

    static void open(Activity activity, int menuItem) {
        shadowOf(activity).clickMenuItem(menuItem);
        idle();
    }

    /** Runs what the main thread has queued, and what those queue, later tasks such as an ad closing included. */
    static void idle() {
        // Tasks run here can post more, some with later times, so the loop repeats until no task
        // is left scheduled, which getNextScheduledTaskTime reports as zero.
        do shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        while (!shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
    }

    static ListView list(Activity activity) {
        return activity.findViewById(R.id.app_list);
    }

    /** The labels the list shows, in order. */
    static List<String> labels(Activity activity) {
        List<String> labels = new ArrayList<>();
        ListView list = list(activity);
        // Reads the adapter, not the row views, so rows that are off screen are counted too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) labels.add(((AppItem) list.getAdapter().getItem(i)).getName());
        return labels;
    }

    /** Taps the row of the app with this label. */
    static void tap(Activity activity, String label) {
        // Lays out the rows so that performItemClick finds a view at that position.
        shadowOf(list(activity)).populateItems();
        // A label that is not listed gives index -1.
        shadowOf(list(activity)).performItemClick(labels(activity).indexOf(label));
        idle();
    }

    static void tapButton(Activity activity) {
        activity.findViewById(R.id.fab).performClick();
        idle();
    }

    static Button dialogButton(int which) {
        // Only the latest dialog is reachable; the buttons of earlier dialogs are not.
        return ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which);
    }

    static void clickDialog(int which) {
        dialogButton(which).performClick();
        idle();
    }

    /** The text of the view the latest dialog shows. */
    static String dialogText() {
        // Expects the dialog's view to be a TextView, as in the root failure dialogs that the
        // tests read; another view type fails the cast.
        return ((TextView) shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getView()).getText().toString();
    }

    /** The commands the su stand-in was given, `id` checks and exits left out. */
    static List<String> rootCommands() throws IOException {
        List<String> commands = new ArrayList<>();
        // No log means su never ran. The id lines come from isRootAvailable and exit from execute,
        // so only real commands are kept: a log of id, pm disable com.beta and exit gives one
        // entry.
        if (SU_LOG.exists())
            for (String line : Files.readAllLines(SU_LOG.toPath())) if (!line.equals("id") && !line.equals("exit")) commands.add(line);
        return commands;
    }
}
