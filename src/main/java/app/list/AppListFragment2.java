/*
 * Lists the installed apps that are currently disabled, sorted by display label and leaving out
 * this app itself, and lets the user tick some of them. A ticked package is stored as a true flag
 * under its package name in the "CheckedApplications" preferences, and that file is the only
 * record of the selection. The floating button either shows a loaded interstitial ad once, whose
 * callbacks then start EnableRootTask, or starts EnableRootTask directly. EnableRootTask runs "pm
 * enable" through the root shell for each ticked installed package, then clears the selection and
 * starts LoadAppsTask. LoadAppsTask clears the selection and builds the adapter off the UI thread,
 * and onResume starts it unless an ad is on screen.
 */
package app.list;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.checked.CheckedAppStore;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import app.root.RootShell;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class AppListFragment2 extends Fragment implements CheckedAppStore
{
    /**
     * Application context set in onCreateView; used for the package manager, both preference files
     * and toasts, so it must be set before any task runs.
     */
    Context context;
    /**
     * Replaced by each load and handed to the adapter as the same list object, so item-click
     * positions index the rows the user sees.
     */
    List apps;
    ListView listView;
    /**
     * Keys are package names mapped to true; a missing key means unticked, so an empty file means
     * nothing is selected.
     */
    SharedPreferences checkedPrefs;
    /**
     * Holds the ShowSystemApps setting read by LoadAppsTask and the isSUGranted flag written by
     * EnableRootTask.
     */
    SharedPreferences globalPrefs;
    FloatingActionButton fab;
    AppListAdapter adapter;
    /**
     * One editor shared by the item clicks, markChecked, markUnchecked and the clear calls in both
     * tasks.
     */
    SharedPreferences.Editor checkedEditor;
    SharedPreferences.Editor globalEditor;
    private InterstitialAd interstitialAd;
    /**
     * Set true on each onCreateView and false after the first show, so at most one ad appears per
     * created view.
     */
    boolean canShowAd;
    /**
     * True from the moment the ad shows until it is dismissed; onResume skips the list reload
     * while it is set.
     */
    boolean adShowing;

    /**
     * Rebuilds the apps field and returns that same list, including system packages. Sorting
     * happens before filtering, so the kept items stay in label order.
     */
    private List loadAllApps(){
        apps = new ArrayList();
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        //Sort packages by name
        final PackageItemInfo.DisplayNameComparator comparator = new PackageItemInfo.DisplayNameComparator(context.getPackageManager());
        // DisplayNameComparator compares the applicationInfo of each package by its loaded label.
        Collections.sort(packageInfos, new Comparator<PackageInfo>(){
            private int compareApps(PackageInfo first, PackageInfo second){
                return comparator.compare(first.applicationInfo, second.applicationInfo);
            }

            @Override
            public int compare(PackageInfo o1, PackageInfo o2) {
                return this.compareApps(o1, o2);
            }
        });
        //Load packages
        for(int i = 0; i < packageInfos.size(); ++i) {
            PackageInfo packageInfo = packageInfos.get(i);
            // Keeps a package only when it is disabled and is not this app, so enabled packages
            // and this app never show up.
            if(!this.isEnabled(packageInfo) && !packageInfo.applicationInfo.packageName.equals(context.getPackageName())){
                //Fetch the required package data
                String appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                String appPackage = packageInfo.applicationInfo.packageName;
                // Label and icon are loaded through the package manager for every kept package,
                // which is why this runs inside LoadAppsTask's background step.
                Drawable appIcon = packageInfo.applicationInfo.loadIcon(context.getPackageManager());
                apps.add(new AppItem(appName, appPackage, appIcon));
            }
        }
        return apps;
    }

    /**
     * Same as loadAllApps but also drops system packages; it likewise replaces and returns the
     * apps field.
     */
    private List loadUserApps(){
        apps = new ArrayList();
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        //Sort packages by name
        final PackageItemInfo.DisplayNameComparator comparator = new PackageItemInfo.DisplayNameComparator(context.getPackageManager());
        Collections.sort(packageInfos, new Comparator<PackageInfo>(){
            private int compareApps(PackageInfo first, PackageInfo second){
                return comparator.compare(first.applicationInfo, second.applicationInfo);
            }

            @Override
            public int compare(PackageInfo o1, PackageInfo o2) {
                return this.compareApps(o1, o2);
            }
        });
        //Load packages
        for(int i = 0; i < packageInfos.size(); ++i) {
            PackageInfo packageInfo = packageInfos.get(i);
            // A package is kept only if all three tests pass: not a system app, disabled, and not
            // this app.
            if(!this.isSystemApp(packageInfo) && !this.isEnabled(packageInfo) && !packageInfo.applicationInfo.packageName.equals(context.getPackageName())){
                //Fetch the required package data
                String appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                String appPackage = packageInfo.applicationInfo.packageName;
                Drawable appIcon = packageInfo.applicationInfo.loadIcon(context.getPackageManager());
                apps.add(new AppItem(appName, appPackage, appIcon));
            }
        }
        return apps;
    }

    /**
     * Reads applicationInfo.enabled; false means the package is disabled, which is what the lists
     * look for.
     */
    private boolean isEnabled(PackageInfo packageInfo){
        return packageInfo.applicationInfo.enabled;
    }

    /**
     * Bitwise test of FLAG_SYSTEM; any non-zero result marks the package as a system app.
     */
    private boolean isSystemApp(PackageInfo packageInfo){
        return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Makes the same write as ticking a row. apply updates the in-memory preferences at once and
     * writes to disk later.
     */
    @Override
    public void markChecked(String appPackage) {
        checkedEditor.putBoolean(appPackage, true);
        checkedEditor.apply();
    }

    /**
     * Removes the key instead of storing false, so the empty check in the button listener only
     * counts ticked apps.
     */
    @Override
    public void markUnchecked(String appPackage) {
        checkedEditor.remove(appPackage);
        checkedEditor.apply();
    }

    /**
     * A key stored as false still counts as unchecked because both tests must hold; EnableRootTask
     * uses this to pick packages.
     */
    @Override
    public boolean isChecked(String appPackage) {
        return (checkedPrefs.contains(appPackage) && checkedPrefs.getBoolean(appPackage, false));
    }

    /**
     * The load is asynchronous and the field is set only in onAdLoaded, so until then
     * interstitialAd stays null and the button enables straight away.
     */
    public void loadInterstitialAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, "ca-app-pub-0000000000000000/0000000000", adRequest,
                new InterstitialAdLoadCallback(){
            @Override
            public void onAdLoaded(InterstitialAd ad){
                AppListFragment2.this.interstitialAd = ad;
                AppListFragment2.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent(){
                        // Enabling runs after the ad closes; the selection is still there because
                        // onResume skipped the reload while the ad was up.
                        adShowing = false;
                        new EnableRootTask().execute();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError aderror){
                        // Drops the failed ad so onResume loads a new one, and enables the ticked
                        // apps anyway.
                        AppListFragment2.this.interstitialAd = null;
                        new EnableRootTask().execute();
                    }

                    @Override
                    public void onAdShowedFullScreenContent(){
                        // The shown ad is cleared so the next onResume requests a fresh one;
                        // adShowing holds off the reload until dismissal.
                        AppListFragment2.this.interstitialAd = null;
                        adShowing = true;
                    }
                });
            }
        });
    }

    /**
     * Shown by EnableRootTask when no root shell is available; it cannot be cancelled, so only the
     * OK button closes it.
     */
    public void showEnableFailedDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setView(LayoutInflater.from(this.getActivity()).inflate(R.layout.dialog_root_denied, null));
        builder.setCancelable(false);
        //The positive button only dismisses the dialog
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which){
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Looks up the views, opens both preference files and wires the row and button listeners; the
     * list itself is filled later by LoadAppsTask from onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle instance){
        //This function loads the parent fragment that contains both the listview and the floating button
        View view = inflater.inflate(R.layout.fragment_home, parent, false);
        //Load the views and the necessary variables
        this.context = this.getActivity().getApplicationContext();
        this.listView = view.findViewById(R.id.app_list);
        this.fab = view.findViewById(R.id.fab);
        this.checkedPrefs = this.context.getSharedPreferences("CheckedApplications", Context.MODE_PRIVATE);
        this.globalPrefs = this.context.getSharedPreferences("GlobalPreferences", Context.MODE_PRIVATE);
        this.checkedEditor = checkedPrefs.edit();
        this.globalEditor= globalPrefs.edit();
        // The selection is wiped whenever the view is created, so packages left ticked earlier are
        // not enabled by a later tap.
        this.checkedEditor.clear().apply();
        this.canShowAd = true;
        //Set onClick event for listview items
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int position, long id)
            {
                // The row's own checkbox state decides the toggle; a tick stores true for the
                // package at that position, and an untick removes its key.
                CheckBox appCheck = view.findViewById(R.id.app_cb);
                if(!appCheck.isChecked()) {
                    appCheck.setChecked(true);
                    checkedEditor.putBoolean(((AppItem)apps.get(position)).getPackageName(), true);
                }else{
                    appCheck.setChecked(false);
                    checkedEditor.remove(((AppItem)apps.get(position)).getPackageName());
                }
                // One apply after either branch writes the change.
                checkedEditor.apply();
            }
        });
        //Set onClickEvent for the floating button
        this.fab.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //Check if user at lease one app to enable, else warn and abort enabling
                if(checkedPrefs.getAll().isEmpty()){
                    // Nothing is stored in the checked preferences, so no task starts.
                    Toast.makeText(context, "Please at lease select an app before proceeding !", Toast.LENGTH_SHORT).show();
                }else{
                    //Show the loaded ad once, otherwise enable the checked apps right away
                    if(interstitialAd != null && canShowAd){
                        // Enabling is deferred to the ad's dismissal or failure callback; this
                        // listener starts no task here.
                        interstitialAd.show(AppListFragment2.this.getActivity());
                        // Later taps go straight to EnableRootTask, even if onResume has loaded a
                        // newer ad.
                        canShowAd = false;
                    }else{
                        //Enable the checked apps through the root shell
                        new EnableRootTask().execute();
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onResume(){
        // Runs on each return to the fragment, including after the ad closes.
        super.onResume();
        //We first try loading ads on resume
        if(this.interstitialAd == null)
            this.loadInterstitialAd();
        // The list is rebuilt on every resume, so apps enabled elsewhere drop out of it. While the
        // ad is up it waits: EnableRootTask reads the selection after the ad, then reloads.
        if(!this.adShowing)
            new LoadAppsTask().execute();
    }

    /**
     * This class loads the installed packages and shows them in the listview. Only disabled apps are listed,
     * and system apps are included depending on the ShowSystemApps preference.
     * **/
    private class LoadAppsTask extends AsyncTask<Void, Void, Void>{
        /**
         * On Android O and above the builder and dialog are used, below that the progress dialog;
         * only one is set per run, and showApps dismisses the matching one.
         */
        private AlertDialog.Builder builder = null;
        private AlertDialog dialog = null;
        private ProgressDialog progressDialog = null;
        /**
         * Typed null parent passed to inflate, so the dialog layout is not attached to any parent.
         */
        final ViewGroup emptyParent = null;

        /**
         * Runs on the background thread; the selection is cleared first because the rebuilt list
         * starts with no rows ticked.
         */
        protected Void loadApps(Void... voids){
            checkedEditor.clear().apply();
            //If the system apps are shown you need to load all apps, otherwise only user apps
            if(globalPrefs.getBoolean("ShowSystemApps", true)){
                // The preference defaults to true, so system apps are listed until ShowSystemApps
                // is stored as false.
                adapter = new AppListAdapter(AppListFragment2.this, loadAllApps());
            }else {
                adapter = new AppListAdapter(AppListFragment2.this, loadUserApps());
            }
            return null;
        }

        /**
         * Runs on the UI thread; the dialog is dismissed and the adapter installed only while the
         * fragment is visible.
         */
        protected void showApps(Void voids){
            if(AppListFragment2.this.isVisible()) {
                // Picks the same API branch as onPreExecute, so it dismisses the dialog that was
                // actually shown.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this.dialog.dismiss();
                }else {
                    this.progressDialog.dismiss();
                }
                listView.setAdapter(adapter);
            }
        }

        @Override
        protected void onPreExecute(){
            // Android O is API level 26; earlier levels take the ProgressDialog branch.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.builder = new AlertDialog.Builder(AppListFragment2.this.getActivity());
                this.dialog = this.builder.create();
                View dialogView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.dialog_progress, this.emptyParent);
                this.dialog.setView(dialogView);
                // Not cancelable, so the list cannot be touched until the load finishes.
                this.dialog.setCancelable(false);
                this.dialog.show();
                //Set the dialog message
                TextView tv = dialogView.findViewById(R.id.progress_text);
                tv.setText(R.string.please_wait);
            }else{
                //Older versions use a progress dialog
                this.progressDialog = new ProgressDialog(AppListFragment2.this.getActivity());
                this.progressDialog.setMessage(AppListFragment2.this.getString(R.string.please_wait));
                this.progressDialog.setIndeterminate(true);
                this.progressDialog.setCancelable(false);
                this.progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Delegates the loading work to loadApps.
            return this.loadApps(voids);
        }

        @Override
        protected void onPostExecute(Void voids) {
            this.showApps(voids);
        }
    }

    /**
     * This class enables all checked apps through a root shell. Note that the checked packages are read from
     * the SharedPreferences file. **/
    private class EnableRootTask extends AsyncTask<Void, Void, Void>{
        /**
         * Same dialog setup as LoadAppsTask: the builder and dialog on Android O and above, the
         * progress dialog below.
         */
        private AlertDialog.Builder builder = null;
        private AlertDialog dialog = null;
        private ProgressDialog progressDialog = null;
        /**
         * Carries the root check result from the background step to onRootEnabled on the UI
         * thread.
         */
        private boolean rootGranted = false;
        final ViewGroup emptyParent = null;

        /**
         * Walks every installed package and enables the ones isChecked reports; ticked names that
         * are not installed are skipped. Example: with a.b ticked and installed, it runs "pm
         * enable a.b" once.
         */
        protected  Void enableRootPackages(Void... voids){
            if(RootShell.RootShellInstance.isRootAvailable()){
                this.rootGranted = true;
                //Note that the root usage has been granted
                globalEditor.putBoolean("isSUGranted", true);
                globalEditor.apply();
                //Enable the apps that the user checked
                List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
                for(int i = 0; i < packages.size(); ++i){
                    PackageInfo packageInfo = packages.get(i);
                    if(isChecked(packageInfo.applicationInfo.packageName)){
                        // One root shell command per ticked package, issued one after another in
                        // package-list order.
                        RootShell.RootShellInstance.execute("pm enable "+packageInfo.applicationInfo.packageName);
                    }
                }
            }else{
                // No command runs, and onRootEnabled shows the failure dialog instead of the
                // success toast.
                this.rootGranted = false;
            }
            return null;
        }

        /**
         * Runs on the UI thread; while visible it dismisses the dialog, clears the selection and
         * reloads, so the newly enabled apps drop out of the list.
         */
        protected void onRootEnabled(Void voids){
            if(AppListFragment2.this.isVisible()) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this.dialog.dismiss();
                }else{
                    this.progressDialog.dismiss();
                }
                // LoadAppsTask also clears the selection, but clearing here empties it before the
                // reload starts.
                checkedEditor.clear().apply();
                new LoadAppsTask().execute();
            }
            // The result is reported even when the fragment is not visible, but the dialog needs
            // the activity, so it is skipped once detached.
            if(this.rootGranted)
                Toast.makeText(context, "Success!", Toast.LENGTH_LONG).show();
            else if(AppListFragment2.this.isAdded())
                AppListFragment2.this.showEnableFailedDialog();
        }

        @Override
        protected void onPreExecute(){
            // The dialog is not cancelable and blocks input while the root commands run.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.builder = new AlertDialog.Builder(AppListFragment2.this.getActivity());
                this.dialog = this.builder.create();
                View dialogView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.dialog_progress, this.emptyParent);
                this.dialog.setView(dialogView);
                this.dialog.setCancelable(false);
                this.dialog.show();
                //Set the dialog message
                TextView tv = dialogView.findViewById(R.id.progress_text);
                tv.setText(R.string.please_wait);
            }else{
                //Older versions use a progress dialog
                this.progressDialog = new ProgressDialog(AppListFragment2.this.getActivity());
                this.progressDialog.setMessage(AppListFragment2.this.getString(R.string.please_wait));
                this.progressDialog.setIndeterminate(true);
                this.progressDialog.setCancelable(false);
                this.progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Delegates the root work to enableRootPackages.
            return this.enableRootPackages(voids);
        }

        @Override
        protected void onPostExecute(Void voids) {
            this.onRootEnabled(voids);
        }
    }
}
