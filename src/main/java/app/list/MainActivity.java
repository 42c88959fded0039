/*
 * Shows one screen at a time in android.R.id.content. AppListFragment is shown at start; a menu
 * choice replaces it with AppListFragment2 or SettingsFragment and puts the change on the back
 * stack, so Back undoes it.
 */
package app.list;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The launcher activity. It shows the home list; its action bar menu opens the disabled apps and
 * the settings, and Back returns to the home list.
 */
public class MainActivity extends Activity {

    /**
     * Menu item ids. The tests open the disabled list by clicking DISABLED_APPS.
     */
    static final int DISABLED_APPS = 1, SETTINGS = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation. After recreation the fragment manager restores the screen that
        // was shown, and replacing it again would drop that screen.
        if (savedInstanceState == null)
            getFragmentManager().beginTransaction().replace(android.R.id.content, new AppListFragment()).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, DISABLED_APPS, Menu.NONE, "Disabled apps");
        menu.add(Menu.NONE, SETTINGS, Menu.NONE, "Settings");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any id other than DISABLED_APPS opens the settings.
        Fragment screen = item.getItemId() == DISABLED_APPS ? new AppListFragment2() : new SettingsFragment();
        getFragmentManager().beginTransaction().replace(android.R.id.content, screen).addToBackStack(null).commit();
        return true;
    }
}
