/*
 * Keeps start and end tab paddings for two tab modes: mode 0, held as fixedPadding, and every
 * other mode, held as scrollablePadding. init must run before any lookup. It reads the style's
 * tabMode, which defaults to 1, and stores the XML paddings for that mode. It gives the other mode
 * a symmetric padding from a dimension resource. Lookups pick a set by the layout's current mode
 * or by an explicit mode, and fall back to the caller's default when the set is null or the stored
 * value is zero or negative.
 */
package com.torviria.widget.tabs.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import tabres.DimenIds;
import tabres.TabAttrs;

public class TabPaddingManager {
    /**
     * Four slots indexed 0 to 3, of which this class only fills 0 and 2, so 1 and 3 stay 0 and
     * resolve to the caller's default. Out-of-range reads return 0 and out-of-range writes are
     * ignored.
     */
    private static class TabPaddings {
        int[] paddings = new int[4];

        int getPadding(int index) {
            if (index < 0 || index > 3) {
                return 0;
            }
            return this.paddings[index];
        }

        // Index 0 is the start side, index 2 the end side.
        void setHorizontalPadding(int padding) {
            int[] values = this.paddings;
            values[0] = padding;
            values[2] = padding;
        }

        void setPadding(int index, int value) {
            if (index < 0 || index > 3) {
                return;
            }
            this.paddings[index] = value;
        }
    }

    private final VTabLayoutInternal tabLayout;
    private TabPaddings fixedPadding;
    private TabPaddings scrollablePadding;

    public TabPaddingManager(VTabLayoutInternal tabLayout) {
        this.tabLayout = tabLayout;
    }

    private TabPaddings currentPadding() {
        // Either set is null until init has run, which the getters below handle by returning their
        // default.
        return tabLayout.getTabMode() == 0 ? fixedPadding : scrollablePadding;
    }

    private TabPaddings paddingForMode(int mode) {
        return mode == 0 ? fixedPadding : scrollablePadding;
    }

    private TabPaddings readPadding(TypedArray typedArray) {
        TabPaddings tabPaddings = new TabPaddings();
        // tabPadding is the fallback for both sides. For example, tabPadding 12px with only
        // tabPaddingEnd 8px gives start 12 and end 8.
        int dimensionPixelSize = typedArray.getDimensionPixelSize(TabAttrs.tabPadding, 0);
        tabPaddings.setPadding(0, typedArray.getDimensionPixelSize(TabAttrs.tabPaddingStart, dimensionPixelSize));
        tabPaddings.setPadding(2, typedArray.getDimensionPixelSize(TabAttrs.tabPaddingEnd, dimensionPixelSize));
        return tabPaddings;
    }

    private int valueOrDefault(int value, int defaultValue) {
        // A stored 0 counts as unset, so these getters can never report an explicit zero padding;
        // they return defaultValue instead.
        return value <= 0 ? defaultValue : value;
    }

    void resetPadding(int index) {
        TabPaddings currentPadding = currentPadding();
        if (currentPadding == null) {
            return;
        }
        // Writing 0 makes later getPadding calls for this index return their caller's default.
        currentPadding.setPadding(index, 0);
    }

    int getPadding(int index, int defaultValue) {
        TabPaddings currentPadding = currentPadding();
        if (currentPadding == null) {
            return defaultValue;
        }
        return valueOrDefault(currentPadding.getPadding(index), defaultValue);
    }

    int getPaddingForMode(int index, int mode, int defaultValue) {
        TabPaddings paddingForMode = paddingForMode(mode);
        if (paddingForMode == null) {
            return defaultValue;
        }
        return valueOrDefault(paddingForMode.getPadding(index), defaultValue);
    }

    void init(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, TabAttrs.tabLayout, defStyleAttr, defStyleRes);
        int tabMode = obtainStyledAttributes.getInt(TabAttrs.tabMode, 1);
        TabPaddings readPadding = readPadding(obtainStyledAttributes);
        // Only the mode named in XML receives the XML paddings. The other mode ignores them and
        // uses its own dimension resource on both horizontal sides.
        if (tabMode == 0) {
            fixedPadding = readPadding;
            TabPaddings tabPaddings = new TabPaddings();
            scrollablePadding = tabPaddings;
            tabPaddings.setHorizontalPadding(context.getResources().getDimensionPixelSize(DimenIds.scrollableTabPadding));
        } else {
            scrollablePadding = readPadding;
            TabPaddings tabPaddings2 = new TabPaddings();
            fixedPadding = tabPaddings2;
            tabPaddings2.setHorizontalPadding(context.getResources().getDimensionPixelSize(DimenIds.fixedTabPadding));
        }
        // The TypedArray is recycled only after both padding sets are built from it.
        obtainStyledAttributes.recycle();
    }
}
