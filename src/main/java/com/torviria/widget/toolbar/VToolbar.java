/*
 * Wraps a VToolbarInternal that supplies the navigation layout, title view and menu view. It adds
 * a navigation ImageButton into that layout and a bottom divider above everything. Navigation
 * shows either the button or a VToolbarCheckBox created on first use, switched by view mode. Menu
 * items are found by scanning the menu view's children for item data with a matching id.
 * titleCallBack forwards title text, alpha and colour to the title view.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.VActionMenuViewInternal;
import androidx.appcompat.widget.VToolbarInternal;

import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.audiofx.R;

import menu.VMenuItemData;

/**
 * The screen's title bar: a navigation button (or a select-all check box in multiple selection
 * mode), the title, a menu of text or icon items and a divider along the bottom.
 */
public class VToolbar extends FrameLayout {
    /** setNavigationIcon value for the back arrow. */
    public static final int NAVIGATION_ICON_BACK = 3859;
    public static final int NAVIGATION_VIEW_MODE_CHECKBOX = 1;

    /** Told when the centre title of the edit layout changes. */
    public interface TitleCallBack {
        void onTitleTextChanged(CharSequence text);

        void onTitleAlphaChanged(float alpha);

        void onTitleColorChanged(ColorStateList colors);
    }

    private final VToolbarInternal internal;
    private final ImageButton navigationButton;
    private final View titleDivider;
    private VToolbarCheckBox navigationCheckBox;
    /**
     * A single instance per toolbar; every call lands on the current title view.
     */
    private final TitleCallBack titleCallBack = new TitleCallBack() {
        @Override
        public void onTitleTextChanged(CharSequence text) {
            getTitleView().setText(text);
        }

        @Override
        public void onTitleAlphaChanged(float alpha) {
            getTitleView().setAlpha(alpha);
        }

        @Override
        public void onTitleColorChanged(ColorStateList colors) {
            getTitleView().setTextColor(colors);
        }
    };

    public VToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        internal = new VToolbarInternal(context);
        // The internal toolbar is added first, so the divider added later draws above it at the
        // bottom.
        addView(internal, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        navigationButton = new ImageButton(context);
        navigationButton.setBackground(null);
        navigationLayout().addView(navigationButton);
        titleDivider = new View(context);
        titleDivider.setBackgroundColor(context.getColor(R.color.vtoolbar_divider));
        // Hidden until setTitleDividerVisibility(true).
        titleDivider.setVisibility(GONE);
        addView(titleDivider, new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(VToolbarDimens.horLineHeight), Gravity.BOTTOM));
    }

    private FrameLayout navigationLayout() {
        return internal.getNavigationLayout();
    }

    public TextView getTitleView() {
        return internal.getTitleView();
    }

    public void setTitle(CharSequence title) {
        getTitleView().setText(title);
    }

    public void setOnTitleClickListener(View.OnClickListener listener) {
        getTitleView().setOnClickListener(listener);
    }

    public void setTitleDividerVisibility(boolean visible) {
        titleDivider.setVisibility(visible ? VISIBLE : GONE);
    }

    /** NAVIGATION_ICON_BACK or a drawable resource. */
    public void setNavigationIcon(int icon) {
        // Any value other than NAVIGATION_ICON_BACK is used as a drawable resource id.
        navigationButton.setImageResource(icon == NAVIGATION_ICON_BACK ? androidx.appcompat.R.drawable.abc_ic_ab_back_material : icon);
        // Setting an icon also makes the navigation layout visible.
        navigationLayout().setVisibility(VISIBLE);
    }

    public void setNavigationOnClickListener(View.OnClickListener listener) {
        navigationLayout().setOnClickListener(listener);
        // Button clicks are passed on with the navigation layout as the view, so the listener
        // always sees the same source; null clears both listeners.
        navigationButton.setOnClickListener(listener == null ? null : v -> listener.onClick(navigationLayout()));
    }

    public void setNavigationContentDescription(CharSequence description) {
        navigationLayout().setContentDescription(description);
        navigationButton.setContentDescription(description);
    }

    /** 0 shows the navigation icon, 1 the select-all check box. */
    public void setNavigationViewMode(int mode) {
        // The check box is created on the first switch to check box mode and kept afterwards.
        if (mode == NAVIGATION_VIEW_MODE_CHECKBOX && navigationCheckBox == null) {
            navigationCheckBox = new VToolbarCheckBox(getContext(), this);
            // Left non-clickable and non-focusable so touches fall through to the navigation
            // layout's listener.
            navigationCheckBox.setClickable(false);
            navigationCheckBox.setFocusable(false);
            navigationLayout().addView(navigationCheckBox);
        }
        // Every mode other than 1 shows the icon button.
        navigationButton.setVisibility(mode == NAVIGATION_VIEW_MODE_CHECKBOX ? GONE : VISIBLE);
        if (navigationCheckBox != null) {
            navigationCheckBox.setVisibility(mode == NAVIGATION_VIEW_MODE_CHECKBOX ? VISIBLE : GONE);
        }
        // Both modes make the navigation layout visible.
        navigationLayout().setVisibility(VISIBLE);
    }

    public void setNavigationViewVCheckBoxSelectType(int selectType) {
        if (navigationCheckBox != null) {
            // Ignored until the check box exists.
            navigationCheckBox.setSelectType(selectType, null);
        }
    }

    public int getNavigationViewVCheckBoxSelectType() {
        // Returns -1 while no check box has been created.
        return navigationCheckBox == null ? -1 : navigationCheckBox.getVCheckBoxSelectType();
    }

    public void setMenuItemClickListener(VToolbarInternal.OnMenuItemClickListener listener) {
        internal.getMenuView().setOnMenuItemClickListener(listener);
    }

    /** Adds a menu item with this id, placed by order. */
    public VMenuItemData addMenuItem(int id, int order) {
        // The item is added with a null title; setMenuItemTitle supplies the text later.
        return internal.getMenuView().addMenuItem(0, id, null, order);
    }

    public void setMenuItemTitle(int id, CharSequence title) {
        View view = getMenuItemView(id);
        if (view != null) {
            VToolbarUtils.getItemData(view).setTitle(title);
        }
    }

    /** The view of the menu item with this id, or null. */
    public View getMenuItemView(int id) {
        VActionMenuViewInternal menu = internal.getMenuView();
        // A linear scan that returns the first child whose item data has this id.
        for (int i = 0; i < menu.getChildCount(); i++) {
            VMenuItemData data = VToolbarUtils.getItemData(menu.getChildAt(i));
            if (data != null && data.getItemId() == id) {
                return menu.getChildAt(i);
            }
        }
        return null;
    }

    public void clearMenu() {
        internal.getMenuView().removeAllViews();
    }

    public TitleCallBack getTitleCallBack() {
        return titleCallBack;
    }

    public boolean isApplyGlobalTheme() {
        // Always false.
        return false;
    }

    public boolean isFollowNightMode() {
        // Always true.
        return true;
    }

    public boolean isFollowSystemColor() {
        return VThemeIconUtils.isFollowSystemColorByDefault();
    }

    public boolean isNightModeEnabled() {
        return VThemeIconUtils.isNightMode(getContext());
    }
}
