/*
 * Shows three switches bound to the GlobalPreferences keys that AppListFragment reads.
 * ShowSystemApps and ShowLauncherApps choose which loader builds the app list, and ShowWarning
 * decides whether the confirmation dialog appears before disabling. Each switch writes its key as
 * soon as it changes.
 */
package app.list;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

public class SettingsFragment extends Fragment {

    Context context;
    Switch showSystemAppsSwitch, showLauncherAppsSwitch, showWarningSwitch;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    boolean showSystemApps, showLauncherApps, showWarning, termsAgreed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        context = getActivity().getApplicationContext();

        showSystemAppsSwitch = view.findViewById(R.id.show_sys_app_switch);
        showLauncherAppsSwitch = view.findViewById(R.id.show_launcher_app_switch);
        showWarningSwitch = view.findViewById(R.id.show_warning_switch);

        prefs = context.getSharedPreferences("GlobalPreferences", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // These defaults match those in AppListFragment, so both read an unset key the same way.
        showSystemApps = prefs.getBoolean("ShowSystemApps", true);
        showLauncherApps = prefs.getBoolean("ShowLauncherApps", true);
        showWarning = prefs.getBoolean("ShowWarning", true);
        termsAgreed = prefs.getBoolean("TermsAgreed", false);

        // The switches are set before their listeners are attached, so restoring the saved state
        // writes nothing back.
        if (showSystemApps) showSystemAppsSwitch.setChecked(true);
        else showSystemAppsSwitch.setChecked(false);

        if (showLauncherApps) showLauncherAppsSwitch.setChecked(true);
        else showLauncherAppsSwitch.setChecked(false);

        if (showWarning) showWarningSwitch.setChecked(true);
        else showWarningSwitch.setChecked(false);

        // apply writes asynchronously. AppListFragment sees the new value on its next resume, when
        // AppLoadTask reads it.
        showSystemAppsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefsEditor.putBoolean("ShowSystemApps", isChecked);
                prefsEditor.apply();
            }
        });

        showLauncherAppsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefsEditor.putBoolean("ShowLauncherApps", isChecked);
                prefsEditor.apply();
            }
        });

        showWarningSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefsEditor.putBoolean("ShowWarning", isChecked);
                prefsEditor.apply();
            }
        });

        return view;
    }
}
