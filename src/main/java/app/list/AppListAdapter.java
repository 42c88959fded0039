/*
 * Backs a ListView of apps. getView reuses or inflates an app_item row, fills its icon and name
 * from the AppItem at that position, and binds its check box to the CheckedAppStore by package
 * name. Ticks never live in the row or the item. The store is the one place they are read from and
 * written to, so row recycling cannot move a tick to another app.
 */
package app.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.checked.CheckedAppStore;

import java.util.List;

/**
 * Shows each AppItem as a row with its icon, label and check box. The tick is read from and
 * written to the CheckedAppStore, so a recycled row shows its own app's state.
 */
public class AppListAdapter extends BaseAdapter {

    private final CheckedAppStore store;
    /**
     * Holds AppItem entries. Its order is the row order, and getView casts each entry to AppItem.
     */
    private final List apps;

    public AppListAdapter(CheckedAppStore store, List apps) {
        this.store = store;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position; for example, row 2 has id 2.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView is a row recycled from another position and still holds that app's icon,
        // name and tick, so every part is set again below.
        View row = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.app_item, parent, false);
        final AppItem app = (AppItem) apps.get(position);
        ((ImageView) row.findViewById(R.id.app_icon)).setImageDrawable(app.getIcon());
        ((TextView) row.findViewById(R.id.app_name)).setText(app.getName());

        CheckBox check = row.findViewById(R.id.app_cb);
        // The old listener goes first, so showing the stored state writes nothing back.
        check.setOnCheckedChangeListener(null);
        check.setChecked(store.isChecked(app.getPackageName()));
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The final app captured here makes the listener write under this row's current
                // package, not the one the recycled row showed before.
                if (isChecked) store.markChecked(app.getPackageName());
                else store.markUnchecked(app.getPackageName());
            }
        });
        return row;
    }
}
