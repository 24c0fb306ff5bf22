/*
 * Stores transition settings for a popup window: three fixed durations of 600, 350 and 350, the
 * host window, the context and a row position that setPosition can change later. The background,
 * background color, margin and padding start as null or zero.
 */
package dropdown.list;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class DropdownTransition {
    private long longDuration;
    private long shortDuration;
    private long mediumDuration;
    private Context context;

    private Drawable background;
    private ColorDrawable backgroundColor;
    private int marginStart;
    private int padding ;
    private int position;
    private VListPopupWindow anchor;

    public DropdownTransition(VListPopupWindow anchor, Context context, int position) {
        longDuration = 600L;
        shortDuration = 350L;
        mediumDuration = 350L;

        background = null;
        marginStart = 0;
        padding = 0;
        backgroundColor = null;
        this.anchor = anchor;
        this.context = context;
        this.position = position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
