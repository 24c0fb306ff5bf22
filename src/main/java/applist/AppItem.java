/*
 * Holds one app row's data. The package, label and sort key are fixed. The icon, its loaded flag
 * and the selection can change as the list fills in icons and the user ticks rows.
 */
package applist;

import android.graphics.drawable.Drawable;

/** One row of the audio-redirect app list; the icon is filled in lazily. */
public class AppItem {
    private final String sortKey;
    private Drawable icon;
    private final String packageName;
    private final String label;
    private boolean selected;
    /**
     * Starts false even when the constructor was given an icon, so such a row still counts as
     * unloaded until setIconLoaded(true) is called.
     */
    private boolean iconLoaded;

    public AppItem(String sortKey, Drawable icon, String packageName, String label, boolean selected) {
        this.sortKey = sortKey;
        this.icon = icon;
        this.packageName = packageName;
        this.label = label;
        this.selected = selected;
    }

    public String getSortKey() {
        return sortKey;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isIconLoaded() {
        return iconLoaded;
    }

    public void setIconLoaded(boolean iconLoaded) {
        this.iconLoaded = iconLoaded;
    }
}
