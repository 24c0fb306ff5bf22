/*
 * Tints the radio button when it is built. The checked state shows the system primary colour when
 * following system colour and one is available, otherwise the theme's main colour. The unchecked
 * state takes the text colour at that moment. refreshColors rebuilds this tint on demand.
 */
package com.torviria.widget.selection;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.torviria.core.utils.VThemeIconUtils;

/** A radio button tinted with the theme's main colour when checked. */
public class VRadioButton extends RadioButton {
    public VRadioButton(Context context) {
        this(context, null);
    }

    public VRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshColors(context, VThemeIconUtils.isFollowSystemColorByDefault(), false, false);
    }

    /** style: a style resource for the button, 0 for none. */
    public VRadioButton(Context context, int style) {
        // Passes defStyleAttr 0, so only the given style resource supplies defaults.
        super(context, null, 0, style);
        refreshColors(context, VThemeIconUtils.isFollowSystemColorByDefault(), false, false);
    }

    /** Re-reads the colours of the current mode (after a night mode change, for one). */
    public void refreshColors(Context context, boolean followSystemColor, boolean refreshFrame, boolean refreshText) {
        // A getSystemPrimaryColor() of -1 means none is available, so the theme main colour is
        // read from the context instead.
        int checkedColor = followSystemColor && VThemeIconUtils.getSystemPrimaryColor() != -1 ? VThemeIconUtils.getSystemPrimaryColor() : VThemeIconUtils.getThemeMainColor(context);
        // getCurrentTextColor is read at call time, so a later text colour change shows in the
        // unchecked tint only after refreshColors runs again.
        setButtonTintList(new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{checkedColor, getCurrentTextColor()}));
    }
}
