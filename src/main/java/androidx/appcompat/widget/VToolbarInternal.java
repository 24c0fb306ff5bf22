/*
 * Builds a horizontal, vertically centred row whose children are added once, in a fixed order, in
 * the constructor: a hidden navigation frame, a title that takes the leftover width, and the
 * action menu. Callers reach each child through its getter and fill it themselves. The ROM version
 * is read once here and exposed through getRomVersion.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.widget.toolbar.VToolbarDimens;

import utils.DisplayUtils;

/**
 * The row inside a VToolbar: the navigation slot, the title and the action menu. It must stay a
 * direct child of its VToolbar (VMenuItemView looks the toolbar up through its parent).
 */
public class VToolbarInternal extends LinearLayout {
    /** Told when a menu item is clicked. */
    public interface OnMenuItemClickListener extends VActionMenuViewInternal.OnMenuItemClickListener {
    }

    /** Menu style of the items; 0 is the plain style. */
    public int menuStyle = 0;
    private final float romVersion;
    private final FrameLayout navigationLayout;
    private final TextView titleView;
    private final VActionMenuViewInternal menuView;

    public VToolbarInternal(Context context) {
        super(context);
        romVersion = DisplayUtils.getRomVersion(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(getResources().getDimensionPixelSize(VToolbarDimens.height));
        navigationLayout = new FrameLayout(context);
        navigationLayout.setVisibility(View.GONE);
        // Starts GONE, so an empty navigation slot takes no space until a caller fills it and
        // shows it.
        addView(navigationLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        // The dimension is already in pixels, so the size is set in px to avoid scaling it a
        // second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(VToolbarDimens.titleTextSize));
        titleView.setSingleLine(true);
        // Reads the theme's primary text colour; the TypedArray is recycled right after that one
        // read.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        titleView.setTextColor(a.getColorStateList(0));
        a.recycle();
        // 16dp converted to pixels, e.g. 48 at density 3.0, used as the title's start and end
        // padding.
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        titleView.setPaddingRelative(pad, 0, pad, 0);
        // Width 0 with weight 1 makes the title fill whatever space the navigation slot and the
        // menu leave.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // Added last, so the menu sits at the end of the row, after the title.
        menuView = new VActionMenuViewInternal(context, this);
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public float getRomVersion() {
        return romVersion;
    }

    public FrameLayout getNavigationLayout() {
        return navigationLayout;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public VActionMenuViewInternal getMenuView() {
        return menuView;
    }
}
