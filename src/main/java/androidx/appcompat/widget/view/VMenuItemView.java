/*
 * Draws one toolbar menu item as a Button fed by a VMenuItemData. The title appears as text only
 * when there is no icon, and the icon is set as a start compound drawable scaled to an icon size
 * limit. onMeasure enforces a minimum width and sets padding that either centers the icon or
 * applies the style padding and background insets. Text color, icon tint and background follow
 * curMenuViewMode, the menu style and the ISystemColorRom14 system color callbacks. An Animatable
 * icon runs only while the view is attached and its last reported visibility is VISIBLE, until
 * stopAnimation is called.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.VToolbarInternal;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarAttrIds;
import com.torviria.widget.toolbar.VToolbarAttrs;
import com.torviria.widget.toolbar.VToolbarDimens;
import com.torviria.widget.toolbar.VToolbarMenuUtils;
import com.torviria.widget.toolbar.VToolbarSizeUtils;
import com.torviria.widget.toolbar.VToolbarStyles;
import com.torviria.widget.toolbar.VToolbarUtils;

import drawable.VPaddingDrawable;

import menu.VMenuItemData;

import utils.VAnalyticsUtils;
import utils.CollectionUtils;
import utils.TextUtils2;
import utils.ThemeUtils;
import utils.LogUtils;
import utils.ResourceUtils;
import utils.VDrawableUtils;

public class VMenuItemView extends Button implements VThemeIconUtils.ISystemColorRom14 {
    private VToolbarInternal toolbarInternal;
    /**
     * Filled on the first successful lookup in getVToolBar from the parent of toolbarInternal; it
     * stays null until that parent is a VToolbar.
     */
    private VToolbar toolbar;
    private VMenuItemData itemData;
    private final Context context;
    private final boolean darkMode;
    private final float romVersion;
    /**
     * Integer.MAX_VALUE means there is no custom icon size. setMenuCustomIconSize replaces it with
     * a value no larger than minSize.
     */
    private int maxIconSize = Integer.MAX_VALUE;
    /**
     * When true, setTextColorByFollowSystemColor ignores the item's own title color.
     */
    private boolean followSystemColor;
    private int minWidth;
    private int minHeight;
    /**
     * The smaller of the two minimum dimensions; it caps any custom icon size.
     */
    private int minSize;
    private int defaultWidth;
    /**
     * defaultWidth and expandedWidth are the icon size limits for normal and large icons, and
     * getIconSize chooses between them.
     */
    private int expandedWidth;
    /**
     * Holds the padding that onMeasure applies (left, top, right, bottom), not a drawable's
     * bounds.
     */
    private final Rect iconBounds = new Rect();
    private Drawable iconDrawable;
    private int iconColor;
    private ColorStateList textColorList;
    private int textStyle;
    private int iconStyle;
    /**
     * Backgrounds for mode 3 (normal) and mode 2 (selected). Each is built once on first use and
     * then reused.
     */
    private VPaddingDrawable normalTintDrawable;
    private VPaddingDrawable selectedTintDrawable;
    /**
     * Holds only the night-mode bits of the configuration, so onConfigurationChanged can tell a
     * day/night switch from other changes.
     */
    private int uiMode;
    /**
     * Stays 0 until setCurMenuViewUIMode is called. Modes 1, 2 and 3 pick different text colors,
     * and only modes 2 and 3 get a background.
     */
    private int curMenuViewMode = 0;
    private final Rect paddingRect = new Rect();
    /**
     * Left and top are negative, and right and bottom are positive, as set in initAttributes.
     */
    private final Rect insetRect = new Rect();
    private boolean attachedToWindow = false;
    /**
     * Starts as GONE, so the icon animation stays off until a visibility callback reports VISIBLE
     * while the view is attached.
     */
    private int windowVisibility = View.GONE;
    /**
     * This is not the View pressed state. It records whether the icon animation was last asked to
     * run, so setPressedState acts only on a change.
     */
    private boolean pressed = false;
    /**
     * Cleared by stopAnimation and never set back to true, so later visibility changes no longer
     * start the icon.
     */
    private boolean animating = true;

    public VMenuItemView(Context context, VToolbarInternal toolbarInternal, VMenuItemData data) {
        this(context, null, VToolbarAttrs.menuItemViewStyle, 0, toolbarInternal, data);
    }

    public VMenuItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, VToolbarInternal obj, VMenuItemData data) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.itemData = data;
        this.context = context;
        this.toolbarInternal = obj;
        // The internal toolbar is dereferenced here, so it must not be null.
        this.romVersion = obj.getRomVersion();
        this.darkMode = ThemeUtils.isDarkMode(this.context);
        // 48 is Configuration.UI_MODE_NIGHT_MASK, so only the day/night bits are kept.
        this.uiMode = getResources().getConfiguration().uiMode & 48;
        // Attributes load first, so minimum sizes, insets and style resource fields are filled
        // before initState requests colors.
        initAttributes(attrs, defStyleAttr, defStyleRes);
        initState();
        VAnalyticsUtils.setVersionTag(this, "5.0.2.3");
    }

    private void initState() {
        // The framework will not save or restore this button's state, such as its text.
        setSaveEnabled(false);
        // The cap passed to limitFontLevel is 5 when hasFontLevel reports level 6, and 6
        // otherwise.
        boolean hasLevel = TextUtils2.hasFontLevel(this.context, 6);
        TextUtils2.limitFontLevel(this.context, this, hasLevel ? 5 : 6);
        VToolbarUtils.updateMenuItemColor(this.context, getVToolBar(), this);
    }

    private void initAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray obtainStyledAttributes = this.context.obtainStyledAttributes(attrs, VToolbarAttrIds.MenuItemView, defStyleAttr, defStyleRes);
        // flag is false here because the color update happens later, in initState.
        loadStyleAttributes(obtainStyledAttributes, false);
        int[] minSizes = VToolbarSizeUtils.getMenuItemMinSize(this.romVersion, this.context);
        int width = minSizes[0];
        this.minWidth = width;
        int height = minSizes[1];
        this.minHeight = height;
        setMinWidth(width);
        setMinHeight(this.minHeight);
        // Example: a minimum of 48 by 40 gives a minSize of 40, which becomes the ceiling for
        // setMenuCustomIconSize.
        this.minSize = Math.min(this.minWidth, this.minHeight);
        this.defaultWidth = ResourceUtils.getDimensionPixelSize(getContext(), VToolbarDimens.menuIconSize);
        this.expandedWidth = ResourceUtils.getDimensionPixelSize(getContext(), VToolbarDimens.menuIconSizeLarge);
        int insetHorizontal = ResourceUtils.getDimensionPixelSize(this.context, VToolbarDimens.menuBackgroundInsetHorizontal);
        int insetTop = ResourceUtils.getDimensionPixelSize(this.context, VToolbarDimens.menuBackgroundInsetTop);
        int insetBottom = ResourceUtils.getDimensionPixelSize(this.context, VToolbarDimens.menuBackgroundInsetBottom);
        Rect rect = this.insetRect;
        // Example: insets of 4 horizontal, 2 top and 3 bottom give (-4, -2, 4, 3). onMeasure
        // subtracts left and top and adds right and bottom, so the padding grows on every side.
        rect.set(-insetHorizontal, -insetTop, insetHorizontal, insetBottom);
        this.paddingRect.set(VToolbarSizeUtils.getMenuItemPadding(this.romVersion, this.context));
        // The array is recycled here because loadStyleAttributes only recycles arrays it obtained
        // itself.
        obtainStyledAttributes.recycle();
        VDrawableUtils.setTextSize(this, VToolbarSizeUtils.getMenuItemTextSize(this.toolbarInternal.getRomVersion()));
        VToolbarSizeUtils.applyMenuItemFont(this, this.romVersion);
        setIncludeFontPadding(false);
        setVerticalScrollBarEnabled(false);
    }

    /**
     * Returns true either when no VToolbar is found or when the found toolbar follows night mode.
     * After a day/night switch, onConfigurationChanged recolors only in that case.
     */
    private boolean isToolbarMissing() {
        if (getVToolBar() == null) {
            return true;
        }
        return getVToolBar().isFollowNightMode();
    }

    private boolean hasCustomIconSize() {
        return this.maxIconSize != Integer.MAX_VALUE;
    }

    /**
     * A failed lookup is not cached, so each call retries until toolbarInternal sits inside a
     * VToolbar.
     */
    private VToolbar getVToolBar() {
        VToolbar view = this.toolbar;
        if (view != null) {
            return view;
        }
        View internal = this.toolbarInternal;
        if (internal != null && (internal.getParent() instanceof VToolbar)) {
            this.toolbar = (VToolbar) this.toolbarInternal.getParent();
        }

        return this.toolbar;
    }

    private boolean hasIconTint() {
        VMenuItemData data = this.itemData;
        if (data == null) {
            return false;
        }
        // The item counts as tinted when VToolbarMenuUtils gives a nonzero tint for its icon
        // resource.
        return VToolbarMenuUtils.getIconTint(data.getIconResId(), this.context, this.romVersion) != 0;
    }

    public void updateTitle() {
        CharSequence text = this.itemData.getTitle();
        // The title is shown as text only when the item has no icon
        boolean showText = !TextUtils.isEmpty(text) & (this.itemData.getIcon() == null);
        setText(showText ? text : null);
        // An explicit description wins. Otherwise the title becomes the description whenever it is
        // not shown as text.
        CharSequence contentDescription = this.itemData.getDescription();
        if (TextUtils.isEmpty(contentDescription)) {
            setContentDescription(showText ? null : this.itemData.getTitle());
            return;
        }
        setContentDescription(contentDescription);
    }

    private void setMenuIconSystemColor(ColorStateList colorStateList) {
        // Tints with SRC_IN only when the item is tinted and has neither its own tint list nor its
        // own tint mode, so explicit item tints are kept.
        if (hasIconTint()) {
            if (this.itemData.getIconTintList() == null) {
                if (this.itemData.getIconTintMode() == null) {
                    applyIconTint(colorStateList, PorterDuff.Mode.SRC_IN);
                }
            }
        }
    }

    protected void updateAnimationState() {
        // 0 is View.VISIBLE, so the icon runs only while the view is attached and visible.
        setPressedState(this.attachedToWindow && this.windowVisibility == 0);
    }

    public int getIconSize(boolean z, int width, int height) {
        // A custom size overrides both defaults. Otherwise z picks the expanded size for large
        // icons, or the default size.
        if (hasCustomIconSize()) {
            return this.maxIconSize;
        }
        return z ? this.expandedWidth : this.defaultWidth;
    }

    /**
     * Does nothing when the state is unchanged. It never restarts a running animation or stops an
     * idle one.
     */
    protected synchronized void setPressedState(boolean z) {
        if (this.pressed != z) {
            this.pressed = z;
            if (this.animating) {
                Drawable drawable = this.iconDrawable;
                if (drawable instanceof Animatable) {
                    Animatable animatable = (Animatable) drawable;
                    if (z) {
                        if (!animatable.isRunning()) {
                            animatable.start();
                        }
                    } else if (animatable.isRunning()) {
                        animatable.stop();
                    }
                }
            }
        }
    }

    public int getCurMenuViewMode() {
        return this.curMenuViewMode;
    }

    public Drawable getIcon() {
        return this.iconDrawable;
    }

    public VMenuItemData getItemData() {
        return this.itemData;
    }

    public void loadStyleAttributes(TypedArray attrs, boolean flag) {
        // With a null array, the default menu item style is read and recycled here. An array
        // passed in by a caller is left for that caller to recycle.
        boolean z = attrs == null;
        if (z) {
            attrs = this.context.obtainStyledAttributes(null, VToolbarAttrIds.MenuItemView, VToolbarAttrs.menuItemViewStyle, 0);
        }
        int v = VToolbarUtils.getIconColorResId(this.context, this.romVersion, attrs.getResourceId(VToolbarAttrIds.MenuItemView_iconColor, VToolbarStyles.defaultIconColor));
        this.iconColor = v;
        this.iconColor = ThemeUtils.getGlobalResId(this.context, v, this.darkMode, "window_Title_Color_light", "color", "vivo");
        this.textStyle = VToolbarSizeUtils.resolveTextStyle(attrs.getResourceId(VToolbarAttrIds.MenuItemView_textStyle, VToolbarStyles.defaultTextStyle));
        this.iconStyle = attrs.getResourceId(VToolbarAttrIds.MenuItemView_iconStyle, VToolbarStyles.defaultIconStyle);
        if (z) {
            attrs.recycle();
        }
        // Passing true recolors the view at once with the newly loaded styles.
        if (flag) {
            VToolbarUtils.updateMenuItemColor(this.context, getVToolBar(), this);
        }
    }

    public void updateColorState() {
        int color;
        ColorStateList colorStateList = null;
        // The item's title color takes priority over every mode-based color.
        if (this.itemData != null) {
            colorStateList = this.itemData.getTitleColor();
            ColorStateList titleColor = this.itemData.getTitleColor();
            if (titleColor != null) {
                colorStateList = titleColor;
            }
        }
        if (colorStateList == null) {
            // Mode 2 uses the selected text color and mode 3 the styled color from iconStyle. Mode
            // 1 and any other mode use the default color from textStyle.
            int i = this.curMenuViewMode;
            if (i == 1) {
                color = VToolbarUtils.getDefaultTextColor(this.context, this.romVersion, this.darkMode, this.toolbarInternal.menuStyle, this.textStyle);
            } else {
                color = i == 2 ? VToolbarUtils.getSelectedTextColor(this.context, this.romVersion, this.darkMode, this.toolbarInternal.menuStyle) : i == 3 ? VToolbarUtils.getStyledTextColor(this.context, this.romVersion, this.darkMode, this.toolbarInternal.menuStyle, this.iconStyle) : VToolbarUtils.getDefaultTextColor(this.context, this.romVersion, this.darkMode, this.toolbarInternal.menuStyle, this.textStyle);
            }
            colorStateList = VDrawableUtils.colorStateListOf(color);
        }
        VDrawableUtils.setTextColor(this, colorStateList);
        // The backgrounds are tinted with textColorList, the menu background color, not with the
        // text color chosen above.
        VPaddingDrawable.applyTint(this.normalTintDrawable, this.textColorList);
        VPaddingDrawable.applyTint(this.selectedTintDrawable, this.textColorList);
    }

    public void applyIcon(Drawable iconDrawable, boolean z) {
        int width = VToolbarUtils.getDrawableWidth(iconDrawable);
        int height = VToolbarUtils.getDrawableHeight(iconDrawable);
        int oldWidth = VToolbarUtils.getDrawableWidth(this.iconDrawable);
        int oldHeight = VToolbarUtils.getDrawableHeight(this.iconDrawable);
        // Nothing happens unless the drawable object, its width or its height differs from the
        // current icon.
        if (iconDrawable != this.iconDrawable || width != oldWidth || height != oldHeight) {
            if (iconDrawable == null) {
                setCompoundDrawablesRelative(iconDrawable, null, null, null);
                this.iconDrawable = iconDrawable;
                return;
            }
            // Scale the icon down to the icon size, keeping its aspect ratio
            int iconSize = getIconSize(z, width, height);
            // Example: a 48 by 24 icon with a size of 24 becomes 24 by 12. With a custom size both
            // steps always run, so a 10 by 10 icon with a size of 20 is scaled up to 20 by 20.
            if (width > iconSize || hasCustomIconSize()) {
                height = (int) (((float) height) * (((float) iconSize) / ((float) width)));
                width = iconSize;
            }
            if (height > iconSize || hasCustomIconSize()) {
                width = (int) (((float) width) * (((float) iconSize) / ((float) height)));
                height = iconSize;
            }
            iconDrawable.setBounds(0, 0, width, height);
            // Padding is cleared here, and onMeasure sets it again for the new icon.
            setPaddingRelative(0, 0, 0, 0);
            setCompoundDrawablesRelative(iconDrawable, null, null, null);
            this.iconDrawable = iconDrawable;
        }
    }

    public void applyIconTint(ColorStateList iconTintList, PorterDuff.Mode iconTintMode) {
        // Takes the icon from the item data rather than from the current iconDrawable. It then
        // reapplies the icon through setIcon, so it is scaled again.
        Drawable icon = this.itemData.getIcon();
        if (icon != null) {
            VDrawableUtils.setTintList(icon, iconTintList, iconTintMode);
            setIcon(icon);
        }
    }

    public void refreshIcon() {
        // Does nothing when there is no item data.
        if (itemData != null) {
            if (!hasIconTint()) {
                // Without a tint, the drawable is reloaded from the item's resource id when that
                // id is valid.
                if (ResourceUtils.isValidResId(this.itemData.getIconResId())) {
                    setIcon(ResourceUtils.getDrawable(this.context, this.itemData.getIconResId(), true));
                }
            } else {
                ColorStateList iconTintList = this.itemData.getIconTintList();
                PorterDuff.Mode iconTintMode = this.itemData.getIconTintMode();
                // If either the tint list or the tint mode is missing, the theme icon color is
                // used. SRC_IN is applied in every tinted case, whatever mode the item holds.
                if (iconTintList == null || iconTintMode == null) {
                    iconTintList = VDrawableUtils.getColorStateList(this.context, this.iconColor);
                }
                applyIconTint(iconTintList, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    public void stopAnimation() {
        // This is permanent: animating stays false, so setPressedState will not start the icon
        // again.
        this.animating = false;
        Drawable drawable = this.iconDrawable;
        if (!(drawable instanceof Animatable)) {
            return;
        }
        Animatable animatable = (Animatable) drawable;
        if (animatable.isRunning()) {
            animatable.stop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attachedToWindow = true;
        updateAnimationState();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The title is refreshed on every configuration change, so the text and description follow
        // the item data.
        updateTitle();
        int i = configuration.uiMode & 48;
        // After a day/night switch, the color update runs only when isToolbarMissing is true. Any
        // other configuration change always recolors.
        if (this.uiMode != i) {
            this.uiMode = i;
            if (isToolbarMissing()) {
                VToolbarUtils.updateMenuItemColor(this.context, getVToolBar(), this);
            }
        } else {
            VToolbarUtils.updateMenuItemColor(this.context, getVToolBar(), this);
        }
        LogUtils.info("VMenuItemView", "onConfigurationChanged: " + getText());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attachedToWindow = false;
        updateAnimationState();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int i;
        // itemData is read without a null check, so it must be set before the view is measured.
        boolean z = !TextUtils.isEmpty(this.itemData.getTitle());
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mode = View.MeasureSpec.getMode(widthMeasureSpec);
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        // Integer.MIN_VALUE is MeasureSpec.AT_MOST and 1073741824 is MeasureSpec.EXACTLY. Under
        // AT_MOST, the minimum width is capped at the offered size.
        if (mode == Integer.MIN_VALUE) {
            i = Math.min(size, this.minWidth);
        } else {
            i = this.minWidth;
        }
        // Example: AT_MOST 100 with a minWidth of 120 gives a target of 100, so a first measure of
        // 80 is redone with EXACTLY 100. An EXACTLY spec is never widened.
        if (mode != 1073741824 && this.minWidth > 0 && measuredWidth < i) {
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(i, 1073741824), heightMeasureSpec);
        }
        if (!z && this.itemData.getIcon() != null) {
            // Icon only: pad so that the icon is centered
            int measuredWidth2 = getMeasuredWidth();
            int measuredWidth3 = getMeasuredHeight();
            int width = this.itemData.getIcon().getBounds().width();
            int height = this.itemData.getIcon().getBounds().height();
            // Example: a 48 by 48 button with a 24 by 20 icon gets a padding of 12 left and right
            // and 14 top and bottom.
            int i2 = (measuredWidth2 - width) / 2;
            int i3 = (measuredWidth3 - height) / 2;
            this.iconBounds.set(i2, i3, i2, i3);
        } else if (z) {
            Drawable background = getBackground();
            if (background instanceof VPaddingDrawable) {
                VPaddingDrawable vPaddingDrawable = (VPaddingDrawable) background;
                vPaddingDrawable.updateInsets(this.insetRect);
                vPaddingDrawable.updatePadding(this.paddingRect);
                // Example: a left padding of 8 and a left inset of -4 give a left padding of 12.
                this.iconBounds.set(this.paddingRect.left - this.insetRect.left, this.paddingRect.top - this.insetRect.top, this.paddingRect.right + this.insetRect.right, this.paddingRect.bottom + this.insetRect.bottom);
            } else {
                this.iconBounds.set(this.paddingRect.left, this.paddingRect.top, this.paddingRect.right, this.paddingRect.bottom);
            }
        }
        // Measures again only if the padding actually changed, since padding alters the measured
        // size.
        if (VDrawableUtils.setPaddingIfChanged(this, this.iconBounds.left, this.iconBounds.top, this.iconBounds.right, this.iconBounds.bottom)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onVisibilityAggregated(boolean z) {
        super.onVisibilityAggregated(z);
        updateAnimationState();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // onVisibilityChanged, onWindowVisibilityChanged and setVisibility all write
        // windowVisibility, so whichever one reported last decides whether the icon runs. Here
        // changedView may be an ancestor.
        this.windowVisibility = visibility;
        updateAnimationState();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        this.windowVisibility = visibility;
        updateAnimationState();
    }

    public void setCurMenuViewUIMode(int i) {
        // Does nothing when the mode is unchanged.
        if (this.curMenuViewMode != i) {
            this.curMenuViewMode = i;
            if (this.textColorList == null) {
                // Built once from the menu background color and shared by both background
                // drawables.
                this.textColorList = VDrawableUtils.colorStateListOf(VToolbarUtils.getMenuBackgroundColor(this.context, this.darkMode));
            }
            int i2 = this.curMenuViewMode;
            // Mode 2 shows the selected background and mode 3 the normal one. Any other mode
            // removes the background.
            if (i2 == 2) {
                if (this.selectedTintDrawable == null) {
                    this.selectedTintDrawable = VToolbarUtils.createMenuBackground(this.context, this.romVersion, this.darkMode, this.toolbarInternal.menuStyle, i2, this.textColorList, this.insetRect);
                }
                VDrawableUtils.setBackground(this, this.selectedTintDrawable);
            } else if (i2 == 3) {
                if (this.normalTintDrawable == null) {
                    this.normalTintDrawable = VToolbarUtils.createMenuBackground(this.context, this.romVersion, this.darkMode, this.toolbarInternal.menuStyle, i2, this.textColorList, this.insetRect);
                }
                VDrawableUtils.setBackground(this, this.normalTintDrawable);
            } else {
                VDrawableUtils.setBackground(this, null);
            }
            VToolbarUtils.updateMenuItemColor(this.context, getVToolBar(), this);
        }
    }

    public void setCustomMenuTextColorFolllowSystemColor(boolean z) {
        this.followSystemColor = z;
        // Recolors at once so the new color precedence takes effect.
        VToolbarUtils.updateMenuItemColor(this.context, getVToolBar(), this);
    }

    public void setIcon(Drawable icon) {
        applyIcon(icon, this.itemData.isLargeIcon());
    }

    public void setMenuCustomIconSize(int i) {
        // Example: a minSize of 40 and a request of 60 give 40. Clearing iconDrawable first makes
        // applyIcon see a change, so it rescales the same drawable.
        this.maxIconSize = Math.min(i, this.minSize);
        Drawable icon = this.iconDrawable;
        this.iconDrawable = null;
        setIcon(icon);
    }

    @Override
    public void setMyDynamicColor() {
        int primaryColor = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.PRIMARY, VThemeIconUtils.TONE_600);
        int neutralColor = VThemeIconUtils.getSystemColor(this.context, VThemeIconUtils.NEUTRAL, VThemeIconUtils.TONE_10);
        // A zero system color is skipped. The primary color goes to the text and the neutral color
        // to the icon tint.
        if (primaryColor != 0) {
            setTextColorByFollowSystemColor(VDrawableUtils.colorStateListOf(primaryColor));
        }
        if (neutralColor != 0) {
            setMenuIconSystemColor(VDrawableUtils.colorStateListOf(neutralColor));
        }
        String s = "neutral_N10  = " + Integer.toHexString(neutralColor) + ";primary_N40  = " + Integer.toHexString(primaryColor) + ";";
        LogUtils.debug("VMenuItemView", "setMyDynamicColor: sb = " + s);
    }

    @Override
    public void setMyDynamicColorNightMode() {
        refreshIcon();
        updateColorState();
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] iArr) {
        refreshIcon();
        // Reads index 2 of the day palette, with -1 as the fallback given to getOrDefault. Only a
        // result of 0 skips the text color.
        int c = CollectionUtils.getOrDefault(iArr, 2, -1);
        if (c != 0) {
            setTextColorByFollowSystemColor(VDrawableUtils.colorStateListOf(c));
        }
    }

    @Override
    public void setSystemColorNightModeRom14(int[] iArr) {
        refreshIcon();
        // Night mode reads index 1 of the palette instead.
        int c = CollectionUtils.getOrDefault(iArr, 1, -1);
        if (c != 0) {
            setTextColorByFollowSystemColor(VDrawableUtils.colorStateListOf(c));
        }
    }

    @Override
    public void setSystemColorRom13AndLess(float f) {
        int systemColor = VThemeIconUtils.getSystemPrimaryColor();
        // Both -1 and 0 skip the update, and the icon is refreshed only when a color will be
        // applied.
        if (systemColor != -1 && systemColor != 0) {
            refreshIcon();
            setTextColorByFollowSystemColor(VDrawableUtils.colorStateListOf(systemColor));
        }
    }

    public void setTextColorByFollowSystemColor(ColorStateList colorStateList) {
        ColorStateList colorStateList2 = null;
        if (this.itemData != null) {
            colorStateList2 = this.itemData.getTitleColor();
        }
        // When following system colors, the item's title color is ignored.
        if (this.followSystemColor) {
            colorStateList2 = null;
        }
        if (colorStateList2 == null) {
            // Mode 1 uses the given color only if the menu style follows system color, and mode 2
            // always uses it. Mode 3 uses the styled color. Mode 0 and any other mode leave the
            // color null.
            int i = this.curMenuViewMode;
            if (i == 1) {
                if (!VToolbarUtils.isFollowSystemColor(this.romVersion, this.toolbarInternal.menuStyle)) {
                    colorStateList2 = VDrawableUtils.colorStateListOf(VToolbarUtils.getDefaultTextColor(this.context, this.romVersion, this.darkMode, this.toolbarInternal.menuStyle, this.textStyle));
                } else {
                    colorStateList2 = colorStateList;
                }
            } else if (i != 2) {
                if (i == 3) {
                    colorStateList2 = VDrawableUtils.colorStateListOf(VToolbarUtils.getStyledTextColor(this.context, this.romVersion, this.darkMode, this.toolbarInternal.menuStyle, this.iconStyle));
                }
            } else {
                colorStateList2 = colorStateList;
            }
        }
        VDrawableUtils.setTextColor(this, colorStateList2);
        // Unlike updateColorState, this tints the backgrounds with the given system color.
        VPaddingDrawable.applyTint(this.normalTintDrawable, colorStateList);
        VPaddingDrawable.applyTint(this.selectedTintDrawable, colorStateList);
    }

    @Override
    public void setViewDefaultColor() {
        refreshIcon();
        updateColorState();
    }

    @Override
    @RemotableViewMethod
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The view's own visibility also feeds the animation check.
        this.windowVisibility = visibility;
        updateAnimationState();
    }
}
