/*
 * An EditText whose cursor, highlight, selection handles, text and hint colors, and stroked
 * background follow the system's dynamic colors through the ISystemColorRom14 callbacks.
 * EditTextStrokeController holds the background attributes and a set of bound flags. The public
 * setters for text color, highlight, background and cursor drawable raise those flags, and the
 * color callbacks check them before touching the matching colors. The constructor loads the
 * background attributes, builds the stroke drawable, then applies system colors.
 * onConfigurationChanged reapplies the controller's colors before the system ones, and
 * setViewDefaultColor restores stored or default tints.
 */
package com.torviria.widget.edittext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

import com.torviria.core.utils.VThemeIconUtils;

import utils.DisplayUtils;
import utils.DrawableUtils;
import utils.ReflectUtils;
import utils.ThemeUtils;
import utils.VAnalyticsUtils;
import utils.VDrawableUtils;

public class VEditText extends EditText implements VThemeIconUtils.ISystemColorRom14 {
    /**
     * Field initializers run only after the EditText constructor returns, so overridden setters
     * called during that constructor see this field as null; that is why they null-check it.
     */
    private final EditTextStrokeController backgroundHelper = new EditTextStrokeController(this);
    private Context context;
    private int uiMode;

    /**
     * Default color of the last cursor tint applied. It starts at 0 and becomes -1 when a null
     * tint is applied.
     */
    private int cursorColor;    // 光标/text cursor
    /**
     * Resolved per instance, after the superclass constructor, from the library-wide default.
     */
    private boolean followSystemColor = VThemeIconUtils.isFollowSystemColorByDefault();
    /**
     * Null until isRomSupported first runs; after that it caches the ThemeUtils result for the
     * life of the view.
     */
    private Boolean cachedRomFlag = null;
    /**
     * These three tints are stored by setColorStateLists and passed to fillDefaultColorLists in
     * setViewDefaultColor, so caller tints survive a return to default colors.
     */
    private ColorStateList cursorTint;
    private ColorStateList highlightTint;
    private ColorStateList handleTint;
    public static String styleColorKey = "torviria.vedittext.style_color";
    public static String styleColorCursorKey = "torviria.vedittext.style_color.cursor";
    public static String styleColorHighlightKey = "torviria.vedittext.style_color.highlight";
    public static String styleColorHandleKey = "torviria.vedittext.style_color.handle";


    public VEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * resetBackground marks the hint color as bound before the hint is set, so the dynamic-color
     * callbacks do not replace this hint color.
     */
    public void setCustomHintTextColor(int textColor) {
        resetBackground();
        setHintTextColorInternal(ColorStateList.valueOf(textColor));
    }

    @Override
    public void setTextColor(int textColor) {
        // Marking the text color as bound tells the night-mode callback to leave the caller's text
        // color alone. The callbacks use the internal setter, so they do not raise the flag
        // themselves.
        setTextColorInternal(textColor);
        if (this.backgroundHelper != null) {
            this.backgroundHelper.markTextColorBound();
        }

    }

    void setTextColorInternal(int textColor) {
        super.setTextColor(textColor);
    }

    public VEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        // Uses the default style id when no defStyleRes is given.
        this(context, attrs, defStyleAttr, EditTextDefaultStyle.defaultStyleResId);
    }

    void setTextColorInternal(ColorStateList textColor) {
        super.setTextColor(textColor);
    }

    public VEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        // Only the night bits of uiMode are kept.
        this.uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        ReflectUtils.setViewMode(this,0);
        // The background attributes must be loaded and the stroke drawable built before
        // initHelpers refreshes the stroke and applies system colors.
        this.initBackground(attrs, defStyleAttr, defStyleRes);
        this.initHelpers();
        VAnalyticsUtils.reportVersion(this, "5.0.1.1");
    }

    public void setCustomHintTextColor(ColorStateList textColor) {
        resetBackground();
        setHintTextColorInternal(textColor);
    }

    @Override
    public void setTextColor(ColorStateList textColor) {
        setTextColorInternal(textColor);
        if (this.backgroundHelper != null) {
            this.backgroundHelper.markTextColorBound();
        }

    }

    private void setHighlightInternal(int color) {
        super.setHighlightColor(color);
    }

    private void updateSystemColor() {
        VThemeIconUtils.applySystemColor(this.context, this.followSystemColor, this);
    }

    private void initBackground(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.backgroundHelper.loadAttributes(this.context, attrs, defStyleAttr, defStyleRes);
        this.backgroundHelper.initStrokeDrawable();
    }

    private void initHelpers() {
        this.backgroundHelper.refreshStroke();
        this.updateSystemColor();
    }

    private void applyColors(int cursor, int highlight, int handle, boolean isViewDefault) {
        this.applyColorStateLists(ColorStateList.valueOf(cursor), ColorStateList.valueOf(highlight), ColorStateList.valueOf(handle), isViewDefault);
    }

    private void applyColorStateLists(ColorStateList cursor, ColorStateList highlight, ColorStateList handle, boolean isViewDefault) {
        setEditTextCursorDrawableTint(cursor);
        // The highlight is skipped when its default color is close to the current text color. In
        // default mode it is also skipped unless setHighlightColor has been called, which leaves
        // the theme's highlight in place.
        if (!ColorStateListUtils.isColorClose(highlight.getDefaultColor(), getCurrentTextColor()) && (!isViewDefault || this.backgroundHelper.isFillColorBound())) {
            this.setHighlightInternal(highlight.getDefaultColor());
        }
        this.setSelectHandleTint(handle);
    }

    private void setEditTextCursorDrawableTint(ColorStateList c) {
        // Below Android 10 nothing is tinted. The drawable is retinted only when the new default
        // color differs from cursorColor, so a first tint whose default color is 0 is skipped
        // because cursorColor starts at 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (c == null || c.getDefaultColor() != this.cursorColor)) {
            this.setTextCursorDrawable(VDrawableUtils.tintDrawable(this.getTextCursorDrawable(), c, PorterDuff.Mode.SRC_IN));
            this.cursorColor = c == null ? -1 : c.getDefaultColor();
        }

    }

    private void setSelectHandleTint(ColorStateList color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Each of the three handle drawables is tinted only if the theme provides it, using
            // SRC_IN so the tint takes over the drawable's color but keeps its shape.
            Drawable selectHandleLeft = this.getTextSelectHandleLeft();
            Drawable selectHandleRight = this.getTextSelectHandleRight();
            Drawable selectHandle = this.getTextSelectHandle();
            if (selectHandleLeft != null) {
                this.setTextSelectHandleLeft(VDrawableUtils.tintDrawable(selectHandleLeft, color, PorterDuff.Mode.SRC_IN));
            }

            if (selectHandleRight != null) {
                this.setTextSelectHandleRight(VDrawableUtils.tintDrawable(selectHandleRight, color, PorterDuff.Mode.SRC_IN));
            }

            if (selectHandle != null) {
                this.setTextSelectHandle(VDrawableUtils.tintDrawable(selectHandle, color, PorterDuff.Mode.SRC_IN));
            }
        }

    }

    /**
     * Only marks the hint color as bound in the controller; the background itself is not changed
     * here.
     */
    public void resetBackground() {
        this.backgroundHelper.markHintColorBound();
    }

    public boolean isRomSupported() {
        // The ROM flag is looked up once and then reused.
        if (this.cachedRomFlag == null) {
            this.cachedRomFlag = ThemeUtils.getRomFlag(this.getContext());
        }

        return DrawableUtils.isTrue(this.cachedRomFlag);
    }

    public EditTextStrokeHelper getBackgroundAttrInfo() {
        return this.backgroundHelper == null ? null : this.backgroundHelper.getStrokeHelper();
    }

    public float getRomVersion() {
        return DisplayUtils.getRomVersion(this.getContext());
    }

    public int getVbackgroundStrokeBoundHideFlag() {
        return this.backgroundHelper.getStrokeSides();
    }

    public int getVbackgroundStrokeColor() {
        // Returns 0 when there is no stroke color list. Otherwise it returns the color for the
        // state set in FOCUSED, or the list's default color if that state has no entry.
        ColorStateList state = this.backgroundHelper.getStrokeColorStateList();
        if (state == null) {
            return 0;
        } else {
            int[] FOCUSED = new int[]{16842908};
            return state.getColorForState(FOCUSED, state.getDefaultColor());
        }
    }

    public int getVbackgroundStrokeWidth() {
        return this.backgroundHelper.getStrokeColor();
    }

    public float getViewRadius() {
        return this.backgroundHelper.getCornerRadius();
    }

    public void setColorStateLists(ColorStateList cursor, ColorStateList highlight, ColorStateList handle) {
        this.cursorTint = cursor;
        this.highlightTint = highlight;
        this.handleTint = handle;
        // isViewDefault is false here, so the highlight is applied even if setHighlightColor was
        // never called, as long as it is not close to the text color.
        this.applyColorStateLists(cursor, highlight, handle, false);
    }

    public void setBackgroundStroke(int fromColor, int toColor, boolean animation) {
        this.setBackgroundStrokeFull(fromColor, toColor, animation, null);
    }

    public void setBackgroundStrokeFull(int fromColor, int toColor, boolean animation, ColorAnimatorListener listener) {
        // Passes false as the fourth argument and forwards the listener, which is null when called
        // through setBackgroundStroke.
        this.backgroundHelper.animateStrokeColor(fromColor, toColor, animation, false, listener);
    }

    public void setStrokeWidthKeepColor(int toColor, boolean animation) {
        // Starts the transition from the current focused stroke color, so the caller only needs to
        // give the target color.
        this.setBackgroundStroke(this.getVbackgroundStrokeColor(), toColor, animation);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.uiMode = this.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // The controller's colors are reapplied first, so the system-color callbacks that follow
        // can override them under the new ui mode.
        this.backgroundHelper.applyColors();
        this.updateSystemColor();
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        if (this.backgroundHelper != null) {
            // Records in the controller that a background was set from outside. The null check is
            // needed because the superclass constructor can call this before the field is
            // assigned.
            this.backgroundHelper.markStrokeBound();
        }
    }

    public void setBackgroundFitContentPadding(boolean fitContentPadding) {
        this.backgroundHelper.setStrokePaddingEnabled(fitContentPadding);
    }

    public void setEditTextCursorTint(ColorStateList tintList) {
        // One list tints the cursor, highlight and handles, and it is stored for later
        // default-color restores.
        this.setColorStateLists(tintList, tintList, tintList);
    }

    public void setFollowSystemColor(boolean follow) {
        // Only an actual change reapplies system colors.
        if (this.followSystemColor != follow) {
            this.followSystemColor = follow;
            this.updateSystemColor();
        }

    }

    public void setFollowSystemFillet(boolean enabled) {
        this.backgroundHelper.setStrokeSupportEnabled(enabled);
    }

    @Override
    public void setHighlightColor(int highlightColor) {
        super.setHighlightColor(highlightColor);
        if (this.backgroundHelper != null) {
            this.backgroundHelper.markFillColorBound();
        }

    }

    void setHintTextColorInternal(ColorStateList hintTextColor) {
        super.setHintTextColor(hintTextColor);
    }

    @Override
    public void setMyDynamicColor() {
        Context ctx = this.context;
        int my_color_textColor = VThemeIconUtils.getSystemColor(ctx, VThemeIconUtils.NEUTRAL, VThemeIconUtils.TONE_900);
        int my_color_hint_textColor = VThemeIconUtils.getSystemColor(ctx, VThemeIconUtils.NEUTRAL, VThemeIconUtils.TONE_500);
        int my_color_accent = VThemeIconUtils.getSystemColor(ctx, VThemeIconUtils.NEUTRAL, VThemeIconUtils.TONE_100);
        int my_color_primary = VThemeIconUtils.getSystemColor(ctx, VThemeIconUtils.PRIMARY, VThemeIconUtils.TONE_600);
        // In the day palette the highlight is the primary tone at 0.35 alpha, while the cursor and
        // handles use it fully opaque.
        int my_color_primary_transparent = VDrawableUtils.applyAlpha(my_color_primary, 0.35F);
        this.applyColors(my_color_primary, my_color_primary_transparent, my_color_primary, false);
        if (this.backgroundHelper.isTextColorBound()) {
            this.setTextColorInternal(ColorStateListUtils.createColorStateList(my_color_textColor));
        }

        // The hint color is replaced only when the caller has not bound one through
        // setCustomHintTextColor.
        if (!this.backgroundHelper.isHintColorBound()) {
            this.setHintTextColorInternal(ColorStateListUtils.createColorStateList(my_color_hint_textColor));
        }

        ColorStateList strokeColor;
        // The neutral accent goes to the controller only for those background parts whose
        // attributes the controller reports as present.
        if (this.backgroundHelper.hasFillColorAttr()) {
            strokeColor = EditTextColorUtils.createDisabledStateList(my_color_accent);
            this.backgroundHelper.applyStrokeColorList(strokeColor);
        }

        if (this.backgroundHelper.hasStrokeColorAttr()) {
            this.backgroundHelper.applyBackgroundColor(my_color_accent);
        }
    }

    @Override
    public void setMyDynamicColorNightMode() {
        Context ctx = this.context;
        int my_color_textColor = VThemeIconUtils.getSystemColor(ctx, VThemeIconUtils.NEUTRAL, VThemeIconUtils.TONE_50);
        int my_color_hint_textColor = VThemeIconUtils.getSystemColor(ctx, VThemeIconUtils.NEUTRAL, VThemeIconUtils.TONE_400);
        // The night accent is the light neutral tone at 0.2 alpha, and the primary tone 200 is
        // used fully opaque for the cursor, highlight and handles.
        int my_color_accent = VDrawableUtils.applyAlpha(VThemeIconUtils.getSystemColor(ctx, VThemeIconUtils.NEUTRAL, VThemeIconUtils.TONE_50), 0.2F);
        int my_color_primary = VThemeIconUtils.getSystemColor(ctx, VThemeIconUtils.PRIMARY, VThemeIconUtils.TONE_200);
        this.applyColors(my_color_primary, my_color_primary, my_color_primary, false);
        // The text color is replaced only when the caller has not called setTextColor.
        if (!this.backgroundHelper.isTextColorBound()) {
            this.setTextColorInternal(ColorStateListUtils.createColorStateList(my_color_textColor));
        }

        if (!this.backgroundHelper.isHintColorBound()) {
            this.setHintTextColorInternal(ColorStateListUtils.createColorStateList(my_color_hint_textColor));
        }

        ColorStateList strokeColor;
        if (this.backgroundHelper.hasFillColorAttr()) {
            strokeColor = EditTextColorUtils.createDisabledStateList(my_color_accent);
            this.backgroundHelper.applyStrokeColorList(strokeColor);
        }

        if (this.backgroundHelper.hasStrokeColorAttr()) {
            this.backgroundHelper.applyBackgroundColor(my_color_accent);
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // Stroke insets are recomputed after every padding change so the stroked background keeps
        // matching the content padding.
        this.backgroundHelper.applyStrokeInsets();
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        super.setPaddingRelative(start, top, end, bottom);
        this.backgroundHelper.applyStrokeInsets();
    }


    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {
        // Index 2 of the palette array is used as the day primary, so the array needs at least
        // three entries or this throws ArrayIndexOutOfBoundsException.
        int my_color_primary = colors[2];
        int my_color_primary_transparent = VDrawableUtils.applyAlpha(my_color_primary, 0.35F);
        this.applyColors(my_color_primary, my_color_primary_transparent, my_color_primary, false);
    }

    @Override
    public void setSystemColorNightModeRom14(int[] colors) {
        // Night mode reads index 1, so at least two entries are needed.
        int my_color_primary = colors[1];
        int my_color_primary_transparent = VDrawableUtils.applyAlpha(my_color_primary, 0.35F);
        this.applyColors(my_color_primary, my_color_primary_transparent, my_color_primary, false);
    }

    @Override
    public void setSystemColorRom13AndLess(float romVersion) {
        int my_color_primary = VThemeIconUtils.getSystemPrimaryColor();
        // -1 means no system primary color is available, in which case the current colors are left
        // unchanged.
        if (my_color_primary != -1) {
            int my_color_primary_transparent = VDrawableUtils.applyAlpha(my_color_primary, 0.35F);
            this.applyColors(my_color_primary, my_color_primary_transparent, my_color_primary, false);
        }
    }

    @Override
    public void setTextCursorDrawable(Drawable textCursorDrawable) {
        super.setTextCursorDrawable(textCursorDrawable);
        if (this.backgroundHelper != null) {
            // Records that a cursor drawable was set from outside. The null check is needed
            // because the superclass constructor may call this before the field is assigned.
            this.backgroundHelper.markRingColorBound();
        }

    }

    public void setVbackgroundSolidColor(int color) {
        this.backgroundHelper.setBackgroundColor(color);
    }

    public void setVbackgroundStrokeBoundHide(int flags) {
        this.backgroundHelper.setStrokeSides(flags);
    }

    public void setVbackgroundStrokeColor(int color) {
        this.setStrokeWidthKeepColor(color, false);
    }

    public void setVbackgroundStrokeWidth(int widthPx) {
        this.backgroundHelper.setCustomStrokeColor(widthPx);
    }


    @Override
    public void setViewDefaultColor() {
        Context ctx = this.context;
        boolean isRomSupported = this.isRomSupported();
        // The stored caller tints go into slots 0 to 2, for cursor, highlight and handle, and
        // fillDefaultColorLists completes them according to isRomSupported.
        ColorStateList[] arrayOfColorStateList = ColorStateListUtils.fillDefaultColorLists(ctx, isRomSupported, new ColorStateList[]{this.cursorTint, this.highlightTint, this.handleTint});

        // isViewDefault true keeps the theme highlight unless setHighlightColor was called. The
        // controller then restores its text and hint colors and rebuilds the stroke drawable.
        this.applyColorStateLists(arrayOfColorStateList[0], arrayOfColorStateList[1], arrayOfColorStateList[2], true);
        this.backgroundHelper.applyTextColor();
        this.backgroundHelper.applyHintColor();
        this.backgroundHelper.initStrokeDrawable();
    }

    public void setViewRadius(int radiusPx) {
        this.backgroundHelper.setStrokeCornerRadius(radiusPx);
    }
}
