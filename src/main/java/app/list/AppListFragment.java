/*
 * Lists installed apps for the user to tick, then disables the ticked ones through a root shell.
 * onResume starts AppLoadTask, which picks one of four loaders from the ShowSystemApps and
 * ShowLauncherApps settings, builds a list sorted by label in the background and attaches it to
 * the ListView. Ticks are stored as package-name keys in the CheckedApplications preferences. Row
 * clicks and the CheckedAppStore methods write them, and they are cleared on view creation, on
 * every list load and after each disable run. The floating button goes through the optional
 * warning dialog and an optional interstitial ad before RootGrantTask runs pm disable for each
 * ticked package and reloads the list.
 */
package app.list;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.checked.CheckedAppStore;
import app.root.RootShell;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppListFragment extends Fragment implements CheckedAppStore {

    /**
     * The list most recently built by a loader, replaced on each load from the background thread.
     * The row click handler indexes it by position, so it must be the very list handed to the
     * adapter.
     */
    List apps;
    /**
     * checkedPrefs holds one key per ticked package with the value true. globalPrefs holds the
     * settings shared with SettingsFragment plus the isSUGranted flag.
     */
    SharedPreferences checkedPrefs, globalPrefs;
    SharedPreferences.Editor checkedEditor, globalEditor;
    Context context;
    AppListAdapter adapter;
    ListView appList;
    /**
     * canShowAd limits the interstitial to one showing per view creation. adShowing is true from
     * the moment the ad appears until it is dismissed, and holds back the reload in onResume
     * meanwhile. showWarning is read only in onCreateView, so a settings change applies after the
     * view is recreated.
     */
    boolean canShowAd, showWarning, adShowing;

    /**
     * Null until an ad loads, and set back to null once it shows or fails to show, so that
     * onResume requests a fresh one.
     */
    private InterstitialAd interstitialAd;

    /**
     * Keeps every enabled package except this app itself, whether or not it has a launcher entry.
     * Sorting happens before filtering, so the result stays in display-name order.
     */
    private List loadEnabledApps() {
        apps = new ArrayList();
        final PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);

        // DisplayNameComparator compares the apps' labels as loaded through the PackageManager.
        // The anonymous comparator only adapts it from PackageInfo to ApplicationInfo.
        final PackageItemInfo.DisplayNameComparator comparator = new PackageItemInfo.DisplayNameComparator(context.getPackageManager());
        Collections.sort(packages, new Comparator<PackageInfo>() {
            public int compareApps(PackageInfo left, PackageInfo right) {
                return comparator.compare(left.applicationInfo, right.applicationInfo);
            }

            @Override
            public int compare(PackageInfo left, PackageInfo right) {
                return compareApps(left, right);
            }
        });

        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if (isEnabled(packageInfo) && !packageInfo.applicationInfo.packageName.equals(context.getPackageName())) {
                String appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                String packageName = packageInfo.applicationInfo.packageName;
                Drawable appIcon = packageInfo.applicationInfo.loadIcon(context.getPackageManager());
                apps.add(new AppItem(appName, packageName, appIcon));
            }
        }
        return apps;
    }

    /**
     * Like loadEnabledApps, but also drops packages without a launcher activity. The launcher
     * check comes last in the condition, so its package query runs only for packages that already
     * passed the cheaper checks.
     */
    private List loadLauncherApps() {
        apps = new ArrayList();
        final PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);

        final PackageItemInfo.DisplayNameComparator comparator = new PackageItemInfo.DisplayNameComparator(context.getPackageManager());
        Collections.sort(packages, new Comparator<PackageInfo>() {
            public int compareApps(PackageInfo left, PackageInfo right) {
                return comparator.compare(left.applicationInfo, right.applicationInfo);
            }

            @Override
            public int compare(PackageInfo left, PackageInfo right) {
                return compareApps(left, right);
            }
        });

        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if (isEnabled(packageInfo) && !packageInfo.applicationInfo.packageName.equals(context.getPackageName()) && hasLauncherActivity(packageInfo.applicationInfo.packageName)) {
                String appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                String packageName = packageInfo.applicationInfo.packageName;
                Drawable appIcon = packageInfo.applicationInfo.loadIcon(context.getPackageManager());
                apps.add(new AppItem(appName, packageName, appIcon));
            }
        }
        return apps;
    }

    /**
     * Keeps enabled packages that are not flagged as system and are not this app, with or without
     * a launcher entry.
     */
    private List loadUserApps() {
        apps = new ArrayList();
        final PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);

        final PackageItemInfo.DisplayNameComparator comparator = new PackageItemInfo.DisplayNameComparator(context.getPackageManager());
        Collections.sort(packages, new Comparator<PackageInfo>() {
            public int compareApps(PackageInfo left, PackageInfo right) {
                return comparator.compare(left.applicationInfo, right.applicationInfo);
            }

            @Override
            public int compare(PackageInfo left, PackageInfo right) {
                return compareApps(left, right);
            }
        });

        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if (!isSystemApp(packageInfo) && isEnabled(packageInfo) && !packageInfo.applicationInfo.packageName.equals(context.getPackageName())) {
                String appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                String packageName = packageInfo.applicationInfo.packageName;
                Drawable appIcon = packageInfo.applicationInfo.loadIcon(context.getPackageManager());
                apps.add(new AppItem(appName, packageName, appIcon));
            }
        }
        return apps;
    }

    /**
     * Narrowest filter of the four: the package is enabled, is not flagged as system, has a
     * launcher activity and is not this app.
     */
    private List loadUserLauncherApps() {
        apps = new ArrayList();
        final PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);

        final PackageItemInfo.DisplayNameComparator comparator = new PackageItemInfo.DisplayNameComparator(context.getPackageManager());
        Collections.sort(packages, new Comparator<PackageInfo>() {
            public int compareApps(PackageInfo left, PackageInfo right) {
                return comparator.compare(left.applicationInfo, right.applicationInfo);
            }

            @Override
            public int compare(PackageInfo left, PackageInfo right) {
                return compareApps(left, right);
            }
        });

        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if (!isSystemApp(packageInfo) && isEnabled(packageInfo) && hasLauncherActivity(packageInfo.applicationInfo.packageName) && !packageInfo.applicationInfo.packageName.equals(context.getPackageName())) {
                String appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                String packageName = packageInfo.applicationInfo.packageName;
                Drawable appIcon = packageInfo.applicationInfo.loadIcon(context.getPackageManager());
                apps.add(new AppItem(appName, packageName, appIcon));
            }
        }
        return apps;
    }

    /**
     * Reads ApplicationInfo.enabled, so packages marked disabled drop out of every list and cannot
     * be ticked here.
     */
    private boolean isEnabled(PackageInfo pInfo) {
        return pInfo.applicationInfo.enabled;
    }

    /**
     * Asks the PackageManager for every activity that answers MAIN with the LAUNCHER category,
     * then scans for one in the target package. The query runs again on each call, so it runs once
     * per package being filtered.
     */
    private boolean hasLauncherActivity(String targetPackage) {
        boolean packageFound = false;

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo rInfo : resolveInfoList) {
            String activityPackage = rInfo.activityInfo.packageName;
            if (targetPackage.equals(activityPackage)) {
                packageFound = true;
                break;
            }
        }
        return packageFound;
    }

    /**
     * True when the FLAG_SYSTEM bit is set; the mask isolates that single bit of the application
     * flags.
     */
    private boolean isSystemApp(PackageInfo pInfo) {
        return (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    @Override
    public void markChecked(String packageName) {
        // Uses the same key format as the row click handler, the package name mapped to true, so
        // isChecked and RootGrantTask treat both sources alike.
        checkedEditor.putBoolean(packageName, true);
        checkedEditor.apply();
    }

    @Override
    public void markUnchecked(String packageName) {
        // Removes the key rather than storing false, which keeps checkedPrefs empty when nothing
        // is ticked; the floating button relies on that.
        checkedEditor.remove(packageName);
        checkedEditor.apply();
    }

    @Override
    public boolean isChecked(String packageName) {
        // Both checks are needed: a key stored as false counts as unchecked. markChecked and the row
        // click only ever store true, and unchecking removes the key.
        return checkedPrefs.contains(packageName) && checkedPrefs.getBoolean(packageName, false);
    }

    FloatingActionButton fab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // The application context outlives the activity and serves for preferences, the
        // PackageManager and toasts. Dialogs take getActivity() instead.
        context = getActivity().getApplicationContext();

        appList = view.findViewById(R.id.app_list);
        fab = view.findViewById(R.id.fab);
        checkedPrefs = context.getSharedPreferences("CheckedApplications", Context.MODE_PRIVATE);
        globalPrefs = context.getSharedPreferences("GlobalPreferences", Context.MODE_PRIVATE);

        checkedEditor = checkedPrefs.edit();
        globalEditor = globalPrefs.edit();
        // Discards ticks left from an earlier session, so the screen always starts with nothing
        // selected.
        checkedEditor.clear().apply();

        // Each new view allows one more interstitial showing.
        canShowAd = true;
        showWarning = globalPrefs.getBoolean("ShowWarning", true);

        appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The toggle follows the row's own check box state and mirrors it into
                // checkedPrefs: ticking stores true and unticking removes the key.
                CheckBox appCheck = view.findViewById(R.id.app_cb);
                if (!appCheck.isChecked()) {
                    appCheck.setChecked(true);
                    checkedEditor.putBoolean(((AppItem) apps.get(position)).getPackageName(), true);
                } else {
                    appCheck.setChecked(false);
                    checkedEditor.remove(((AppItem) apps.get(position)).getPackageName());
                }
                checkedEditor.apply();
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty preference file means no package is ticked, because unticking removes
                // keys instead of writing false.
                if (checkedPrefs.getAll().isEmpty()) {
                    Toast.makeText(context, "Please at lease select an app before proceeding !", Toast.LENGTH_SHORT).show();
                } else {
                    // Order matters: the warning dialog comes first when enabled. Otherwise a
                    // loaded ad is shown at most once per view creation, and the root task starts
                    // from the ad's callback once it closes or fails, not here. With no ad loaded,
                    // or the ad already shown, the root task starts at once.
                    if (showWarning) showConfirmDialog();
                    else if (interstitialAd != null && canShowAd) {
                        interstitialAd.show(getActivity());
                        canShowAd = false;
                    } else new RootGrantTask().execute();
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests an ad only when none is held, so an ad that loaded earlier but has not been
        // shown is kept.
        if (interstitialAd == null)
            loadInterstitialAd();

        // Rebuilds the list on every resume, so changes made in SettingsFragment take effect when
        // returning here. This also clears the current selections, so it waits while the ad is up:
        // the root task that follows the ad reads them, then rebuilds the list itself.
        if (!adShowing)
            new AppLoadTask().execute();
    }

    /**
     * Loads asynchronously. On success the ad is stored, and its callbacks start the disable run
     * when the ad closes or fails to show.
     */
    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                setInterstitialAd(interstitialAd);
            }

            public void setInterstitialAd(InterstitialAd interstitialAd) {
                AppListFragment.this.interstitialAd = interstitialAd;
                AppListFragment.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Clearing the flag lets later resumes reload the list again.
                        adShowing = false;
                        new RootGrantTask().execute();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Dropping the ad makes the next onResume request another. adShowing was
                        // never set in this path, so nothing else needs resetting.
                        AppListFragment.this.interstitialAd = null;
                        new RootGrantTask().execute();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // A shown ad cannot be shown again, so it is dropped. adShowing now blocks
                        // the list reload in onResume until the ad is dismissed.
                        AppListFragment.this.interstitialAd = null;
                        adShowing = true;
                    }
                });
            }
        });
    }

    /**
     * Shows a wait dialog that cannot be cancelled, builds the filtered list off the main thread,
     * then attaches the adapter.
     */
    private class AppLoadTask extends AsyncTask<Void, Void, Void> {

        final ViewGroup parent = null;
        private AlertDialog.Builder dialogBuilder = null;
        private AlertDialog dialog = null;
        private ProgressDialog progressDialog = null;

        @Override
        protected void onPreExecute() {
            // From Android O onward an AlertDialog with a progress layout is used, and earlier
            // versions use ProgressDialog. onPostExecute repeats the same version test to dismiss
            // whichever dialog was created.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialogBuilder = new AlertDialog.Builder(getActivity());
                dialog = dialogBuilder.create();
                final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_progress, parent);
                dialog.setView(dialogView);
                dialog.setCancelable(false);
                dialog.show();

                TextView helpText = dialogView.findViewById(R.id.progress_text);
                helpText.setText(R.string.please_wait);
            } else {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Ticks are cleared before the list is rebuilt, so no stale key outlives the rows it
            // belonged to.
            checkedEditor.clear().apply();

            // These defaults match SettingsFragment. With both settings true, as on first run, the
            // list shows launcher apps including system ones. With ShowSystemApps false and
            // ShowLauncherApps true, loadUserLauncherApps is chosen.
            boolean showSystem = globalPrefs.getBoolean("ShowSystemApps", true);
            boolean showLauncher = globalPrefs.getBoolean("ShowLauncherApps", true);

            if (showSystem) {
                if (showLauncher) {
                    adapter = new AppListAdapter(AppListFragment.this, loadLauncherApps());
                } else {
                    adapter = new AppListAdapter(AppListFragment.this, loadEnabledApps());
                }
            } else {
                if (showLauncher) {
                    adapter = new AppListAdapter(AppListFragment.this, loadUserLauncherApps());
                } else {
                    adapter = new AppListAdapter(AppListFragment.this, loadUserApps());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The dialog is dismissed and the adapter attached only while the fragment is visible.
            if (isVisible()) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    dialog.dismiss();
                else
                    progressDialog.dismiss();

                appList.setAdapter(adapter);
            }
        }
    }

    /**
     * Checks for root, disables each ticked package through the root shell, then reloads the list
     * and reports the result.
     */
    private class RootGrantTask extends AsyncTask<Void, Void, Void> {

        /**
         * Set in the background and read in onPostExecute to choose between the success toast and
         * the denied dialog.
         */
        private boolean granted = false;

        final ViewGroup parent = null;
        private AlertDialog.Builder dialogBuilder = null;
        private AlertDialog dialog = null;
        private ProgressDialog progressDialog = null;

        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialogBuilder = new AlertDialog.Builder(getActivity());
                dialog = dialogBuilder.create();
                final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_progress, parent);
                dialog.setView(dialogView);
                dialog.setCancelable(false);
                dialog.show();

                TextView helpText = dialogView.findViewById(R.id.progress_text);
                helpText.setText(R.string.please_wait);
            } else {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // When root is unavailable, nothing is disabled and isSUGranted keeps its stored
            // value.
            if (RootShell.RootShellInstance.isRootAvailable()) {
                granted = true;
                globalEditor.putBoolean("isSUGranted", true);
                globalEditor.apply();

                // Disable every checked package through the root shell
                List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
                // Walks the installed packages rather than the checkedPrefs keys, so a ticked name
                // that is no longer installed is skipped. isChecked must run here, before
                // onPostExecute clears the ticks.
                for (int i = 0; i < packages.size(); i++) {
                    PackageInfo packageInfo = packages.get(i);
                    if (isChecked(packageInfo.applicationInfo.packageName)) {
                        // Each package gets its own command; a ticked package a.b, for example,
                        // runs pm disable a.b.
                        RootShell.RootShellInstance.execute("pm disable " + packageInfo.applicationInfo.packageName);
                    }
                }
            } else granted = false;

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (isVisible()) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    dialog.dismiss();
                else
                    progressDialog.dismiss();

                // This clear, plus the one at the start of AppLoadTask, leaves no ticks after a
                // run.
                checkedEditor.clear().apply();
                new AppLoadTask().execute();
            }

            // Runs even when the fragment is not visible. The toast uses the application context,
            // but showRootDeniedDialog needs getActivity(), so it is skipped once detached.
            if (granted)
                Toast.makeText(context, "Success!", Toast.LENGTH_LONG).show();
            else if (isAdded()) showRootDeniedDialog();
        }
    }

    /**
     * Needs a live activity for the builder and inflater, which is why RootGrantTask calls it only
     * while the fragment is added.
     */
    public void showRootDeniedDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(LayoutInflater.from(getActivity()).inflate(R.layout.dialog_root_denied, null));

        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Only the OK button proceeds, making the same ad-or-disable choice as the floating button.
     * Cancel leaves the ticks in place.
     */
    public void showConfirmDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(LayoutInflater.from(getActivity()).inflate(R.layout.dialog_confirm, null));

        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (interstitialAd != null && canShowAd) {
                    interstitialAd.show(getActivity());
                    canShowAd = false;
                } else new RootGrantTask().execute();
                dialogInterface.dismiss();
            }
        });
        alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        alertDialogBuilder.show();
    }
}
