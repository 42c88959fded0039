/*
 * An immutable value that the list adapter shows, one per row. The package name, not the label,
 * keys the tick in the check store and names the package in the root commands.
 */
package app.list;

import android.graphics.drawable.Drawable;

/**
 * One installed app as a list row shows it: its label, package name and icon.
 */
public class AppItem {

    private final String name;
    /**
     * Used as the store key, so two items with the same package share one tick.
     */
    private final String packageName;
    private final Drawable icon;

    public AppItem(String name, String packageName, Drawable icon) {
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getIcon() {
        return icon;
    }
}
