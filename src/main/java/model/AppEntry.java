/*
 * Pairs an installed app's icon, package and label with its mic-mode state string. Only the state
 * can change after construction, through setState.
 */
package model;

import android.graphics.drawable.Drawable;

/** One row of the mic-mode app list: icon, package, label and the stored state ("0", "10", "11" or "2"). */
public class AppEntry {
    private final Drawable icon;
    private final String packageName;
    private final String label;
    private String state;

    public AppEntry(Drawable icon, String packageName, String label, String state) {
        this.icon = icon;
        this.packageName = packageName;
        this.label = label;
        this.state = state;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public String getState() {
        return state;
    }

    /**
     * The value is not checked against the four documented states; any string is kept.
     */
    public void setState(String state) {
        this.state = state;
    }
}
