/*
 * Stores the stroke settings that the controller reads from attributes and turns them into a
 * background. A BlurDrawable carries the fill, stroke and corners, and a StrokeInsetDrawable
 * around it clips hidden sides and applies padding. initStrokeDrawable builds and installs both.
 * Later setters mutate those two drawables in place rather than rebuilding them. Nearly every
 * operation is guarded by hasStroke, which holds only while dirty is false and resId equals
 * EditTextResources.defaultResId.
 */
package com.torviria.widget.edittext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.view.View;

import com.torviria.core.utils.VThemeIconUtils;

import utils.BlurDrawable;
import utils.ResourceUtils;
import utils.VDrawableUtils;

public class EditTextStrokeHelper extends BackgroundStateHolder {
    public StrokeInsetDrawable strokeDrawable;
    /**
     * Corner radii follow the theme's corner style only while this is true; see
     * computeCornerRadius and refreshCornerRadius.
     */
    public boolean supportEnabled = VThemeIconUtils.isFollowSystemCornerByDefault();
    public int colorMode = 0;
    public int gradientMin = -1;
    public int gradientMax = -1;
    public int strokeInset;
    /**
     * A bitmask of sides: 1 left, 2 right, 4 bottom, 8 top.
     */
    public int strokeSides = 0;
    public int cornerRadius;
    public int defaultStrokeColor;
    public int fillColorAttr = android.R.color.transparent;
    public int strokeColorAttr = android.R.color.transparent;
    public int gradientColorAttr = android.R.color.transparent;
    public int strokeWidth2;
    /**
     * Integer.MIN_VALUE means no override, so the view's own padding is used in its place.
     */
    public int paddingStartOverride = Integer.MIN_VALUE;
    public int paddingEndOverride = Integer.MIN_VALUE;
    public boolean usePaddingOverride = false;
    /**
     * When null, getStrokeColor falls back to defaultStrokeColor.
     */
    public Integer customStrokeColor;
    /**
     * When non-null, this replaces the attribute-derived list in getStrokeColorStateList.
     */
    public ColorStateList customColorStateList;
    /**
     * When non-null, this replaces the attribute-derived background colors on the next
     * initStrokeDrawable.
     */
    public Integer backgroundColor;

    public EditTextStrokeHelper(final Context context) {
        super(context);
    }

    /**
     * An explicit backgroundColor wins. Otherwise the gradient and stroke attribute colors decide
     * the result.
     */
    public ColorStateList getBackgroundColorStateList() {
        if (backgroundColor != null) {
            return ColorStateListUtils.createColorStateList(backgroundColor);
        }
        int fill = ResourceUtils.getColor(context, gradientColorAttr);
        int stroke = ResourceUtils.getColor(context, strokeColorAttr);
        // If the gradient color resolves to 0, the background uses only the stroke attribute's
        // color.
        if (fill == 0)
            return ColorStateListUtils.createColorStateList(stroke);
        // The stroke color fills the default and last three slots, and the gradient color takes
        // the second (pressed) slot.
        return EditTextColorUtils.createStateListFromColors(stroke, fill, stroke);
    }

    /**
     * A strokeWidth2 of zero or less gives square corners. With support off, strokeWidth2 is used
     * as the radius. Otherwise the radius is the dimension that VThemeIconUtils.selectByCornerStyle picks from the
     * four levels.
     */
    private int computeCornerRadius() {
        if (strokeWidth2 <= 0)
            return 0;
        if (!supportEnabled)
            return strokeWidth2;
        int restrict = VThemeIconUtils.selectByCornerStyle(
            EditTextIconColorIds.cornerRadiusLevel1,
            EditTextIconColorIds.cornerRadiusLevel2,
            EditTextIconColorIds.cornerRadiusLevel3,
            EditTextIconColorIds.cornerRadiusLevel4);
        return ResourceUtils.getDimensionPixelSize(context, restrict);
    }

    public int getStrokeSides() {
        return strokeSides;
    }

    /**
     * When preserve is true, the list is applied to the drawable but not kept, so a later
     * getStrokeColorStateList still returns the earlier value.
     */
    public void setStrokeColors(ColorStateList stateList, boolean preserve) {
        if (!preserve)
            customColorStateList = stateList;
        applyStrokeColors(getStrokeColor(), stateList);
    }

    /**
     * Priority order: the custom list first, then colorMode 2 with a neutral color, then a
     * disabled-style list of the fill color, then a plain list of the fill color.
     */
    public ColorStateList getStrokeColorStateList() {
        if (customColorStateList != null)
            return customColorStateList;
        // hasFillColorAttr is false for neutralColor, for a color of 0 or when no stroke exists,
        // and the last branch covers those cases.
        return hasFillColorAttr()
            ? (colorMode == 2
                ? ColorStateListUtils.createColorStateList(ResourceUtils.getColor(context, EditTextStrokeConstants.neutralColor))
                : EditTextColorUtils.createDisabledStateList(ResourceUtils.getColor(context, fillColorAttr)))
            : ColorStateListUtils.createColorStateList(ResourceUtils.getColor(context, fillColorAttr));
    }

    /**
     * This value also becomes the inset drawable's stroke width in applyStrokeColors,
     * initStrokeDrawable and setStrokeSides.
     */
    public int getStrokeColor() {
        return customStrokeColor != null ? customStrokeColor : defaultStrokeColor;
    }

    /**
     * Returns null unless a stroke drawable is installed and it wraps a BlurDrawable.
     */
    private BlurDrawable getGradientDrawable() {
        DrawableWrapper wrapper = getStrokeDrawable();
        if (wrapper == null)
            return null;
        Drawable inner = wrapper.getDrawable();
        if (!(inner instanceof BlurDrawable))
            return null;
        return (BlurDrawable) inner;
    }

    /**
     * Returns {start, end} padding. It is {0, 0} unless a drawable exists, hasStroke holds and
     * usePaddingOverride is on.
     */
    private int[] getPaddingInsets(View view) {
        int[] result = new int[] { 0, 0 };
        if (strokeDrawable == null)
            return result;

        if (!hasStroke())
            return result;

        if (!usePaddingOverride)
            return result;

        // Example: paddingStartOverride left at MIN_VALUE with the view's paddingStart at 24 gives
        // 24; an override of 8 gives 8.
        result[0] = paddingStartOverride == Integer.MIN_VALUE ? view.getPaddingStart() : paddingStartOverride;
        result[1] = paddingEndOverride == Integer.MIN_VALUE ? view.getPaddingEnd() : paddingEndOverride;
        return result;
    }

    private StrokeInsetDrawable getStrokeDrawable() {
        if (!hasStroke())
            return null;
        return strokeDrawable;
    }

    /**
     * These four checks test the strokeSides bits: left 1, top 8, right 2, bottom 4.
     */
    public boolean isLeftSideSet() {
        return (strokeSides & 1) != 0;
    }

    public boolean isTopSideSet() {
        return (strokeSides & 8) != 0;
    }

    public boolean isRightSideSet() {
        return (strokeSides & 2) != 0;
    }

    public boolean isBottomSideSet() {
        return (strokeSides & 4) != 0;
    }

    /**
     * Returns 0 when there is no stroke or no drawable.
     */
    public float getCornerRadius() {
        if (!hasStroke())
            return 0;
        StrokeInsetDrawable drawable = getStrokeDrawable();
        if (drawable == null)
            return 0;
        // setCornerRadius writes the same value to all eight entries, so the first one stands for
        // every corner.
        return drawable.getCornerRadii()[0];
    }

    /**
     * Turns support on so that applyCornerRadius does not return early, then turns it off.
     * supportEnabled ends up false whatever it was before.
     */
    public void setCornerRadiusOverride(View view, int radius) {
        supportEnabled = true;
        applyCornerRadius(view, radius);
        supportEnabled = false;
    }

    public void setCustomStrokeColor(int color) {
        customStrokeColor = color;
        applyStrokeColors(getStrokeColor(), getStrokeColorStateList());
    }

    /**
     * Has no effect until initStrokeDrawable has installed a drawable that wraps a BlurDrawable.
     */
    public void applyStrokeColors(int strokeColor, ColorStateList colorState) {
        BlurDrawable gradient = getGradientDrawable();
        StrokeInsetDrawable stroke = getStrokeDrawable();
        if (gradient == null || stroke == null)
            return;
        // mutate() comes first so that the change stays on this drawable instead of constant state
        // shared with others.
        gradient.mutate();
        gradient.setStroke(strokeColor, colorState);
        // The same value given to setStroke also sets the inset drawable's stroke width, which
        // shifts its bounds on hidden sides.
        stroke.setStrokeWidth(strokeColor);
    }

    /**
     * Content padding is strokeInset at the top and bottom, with start and end values from
     * getPaddingInsets placed into left and right.
     */
    public void applyStrokeInsets(View view) {
        if (strokeDrawable == null)
            return;
        if (!hasStroke())
            return;
        int[] padding = getPaddingInsets(view);
        Rect contentPadding = new Rect(padding[0], strokeInset, padding[1], strokeInset);
        strokeDrawable.setContentPadding(contentPadding);
    }

    /**
     * Returns false when the stroke attribute resolves to color 0.
     */
    public boolean hasStrokeColorAttr() {
        int color = ResourceUtils.getColor(context, strokeColorAttr);
        if (color == 0)
            return false;
        return hasStroke();
    }

    /**
     * Returns false for the neutral color, for a color that resolves to 0, or when there is no
     * stroke.
     */
    public boolean hasFillColorAttr() {
        int fillColor = fillColorAttr;
        if (fillColor == EditTextStrokeConstants.neutralColor)
            return false;
        int color = ResourceUtils.getColor(context, fillColor);
        if (color == 0)
            return false;
        return hasStroke();
    }

    /**
     * The override drops the base class check: a stroke exists only while dirty is false and resId
     * matches EditTextResources.defaultResId.
     */
    @Override
    public boolean hasStroke() {
        return !dirty && resId == EditTextResources.defaultResId;
    }

    /**
     * Builds a new BlurDrawable and StrokeInsetDrawable on every call and replaces the view's
     * background. Nothing happens without a stroke.
     */
    public synchronized void initStrokeDrawable(View view) {
        if (!hasStroke())
            return;
        // The same radius goes to both the gradient and the clip path, so the fill and the clip
        // share their corners.
        int radiusPx = computeCornerRadius();
        BlurDrawable gradient = new BlurDrawable();
        gradient.setCornerRadius(radiusPx);
        gradient.setSize(gradientMin, gradientMax);
        gradient.setStroke(getStrokeColor(), getStrokeColorStateList());
        gradient.setColor(getBackgroundColorStateList());

        // Until the drawable becomes the view's background it has no View callback, so the
        // updateBounds calls from the setters below do nothing yet.
        strokeDrawable = new StrokeInsetDrawable(gradient);
        // Widen the clip over hidden sides both horizontally and vertically
        strokeDrawable.setInsetFlags(3);
        strokeDrawable.setStrokeSides(
            isTopSideSet(),
            isBottomSideSet(),
            isRightSideSet(),
            isLeftSideSet());
        strokeDrawable.setCornerRadius(radiusPx);
        strokeDrawable.setStrokeWidth(getStrokeColor());

        // setBackground makes the view the drawable's callback, so bounds can be computed from
        // here on.
        view.setBackground(strokeDrawable);

        BackgroundStateHolder.clearDirty(this);

        // Sets the content padding and, now that the view is attached, updates the bounds; this
        // call needs hasStroke to hold.
        applyStrokeInsets(view);

        BackgroundStateHolder.clearDirty(this);
    }

    public void setPaddingOverrideEnabled(View view, boolean enabled) {
        usePaddingOverride = enabled;
        applyStrokeInsets(view);
    }

    /**
     * Changes only on a real switch. Turning support off leaves the current radius, because
     * refreshCornerRadius then returns at once.
     */
    public void setSupportEnabled(View view, boolean enabled) {
        if (this.supportEnabled != enabled) {
            this.supportEnabled = enabled;
            refreshCornerRadius(view);
        }
    }

    /**
     * Updates three places: the gradient's corners, the inset drawable's clip corners and the view
     * via VDrawableUtils.setCornerRadius.
     */
    public void applyCornerRadius(View view, int radius) {
        if (view == null || !supportEnabled)
            return;
        if (!hasStroke())
            return;

        StrokeInsetDrawable drawable = getStrokeDrawable();
        if (drawable == null)
            return;

        Drawable child = drawable.getDrawable();
        if (!(child instanceof BlurDrawable))
            return;

        BlurDrawable gradient = (BlurDrawable) child;
        // mutate() is called before the change on both drawables so that shared constant state is
        // left untouched.
        gradient.mutate();
        gradient.setCornerRadius(radius);

        drawable.mutate();
        drawable.setCornerRadius(radius);

        VDrawableUtils.setCornerRadius(view, radius);
    }

    /**
     * Recomputes the theme-based radius for an installed drawable.
     */
    public void refreshCornerRadius(View view) {
        if (view == null || !supportEnabled)
            return;
        if (!hasStroke())
            return;

        DrawableWrapper wrapper = getStrokeDrawable();
        if (wrapper == null)
            return;

        Drawable inner = wrapper.getDrawable();
        if (!(inner instanceof BlurDrawable))
            return;

        // A non-positive strokeWidth2 returns here and leaves the existing radius, instead of
        // applying 0 as computeCornerRadius would.
        if (strokeWidth2 <= 0)
            return;

        applyCornerRadius(view, computeCornerRadius());
    }

    /**
     * Stores the color so that a later initStrokeDrawable uses it, and applies it to any current
     * drawable.
     */
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        applyBackgroundColor(color);
    }

    /**
     * Changes only the current drawable; without storing through setBackgroundColor, a rebuild
     * reverts to the attribute colors.
     */
    public void applyBackgroundColor(int color) {
        BlurDrawable gradient = getGradientDrawable();
        if (gradient == null) {
            return;
        }
        gradient.mutate();
        gradient.setColor(ColorStateListUtils.createColorStateList(color));
    }

    /**
     * Sides given before a drawable exists are not stored; they return here before strokeSides
     * changes.
     */
    public void setStrokeSides(int sides) {
        StrokeInsetDrawable stroke = getStrokeDrawable();
        if (stroke == null)
            return;
        this.strokeSides = sides;

        stroke.setStrokeSides(isTopSideSet(),
            isBottomSideSet(),
            isRightSideSet(),
            isLeftSideSet());

        stroke.setStrokeWidth(getStrokeColor());
    }
}
