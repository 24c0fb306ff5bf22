/*
 * Connects a VEditText to its stroke background and its text and hint colors. loadAttributes reads
 * the styled attributes once. It stores resource ids in four BackgroundStateHolders and in the
 * EditTextStrokeHelper, and it sets the text color, hint color, cursor and font weight right away.
 * applyColors later reapplies the text and hint colors, builds the stroke drawable and refreshes
 * its corners. Most other methods delegate to the helper. The mark* methods set a holder's dirty
 * flag. For the helper, a true dirty flag makes hasStroke false, and every stroke operation then
 * returns early. animateStrokeColor tweens the stroke between two ARGB colors.
 */
package com.torviria.widget.edittext;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import utils.FontWeightUtils;
import utils.InterpolatorUtils;
import utils.ResourceUtils;
import utils.VDrawableUtils;

class EditTextStrokeController {

    private final Context context;
    private final VEditText editText;
    private final EditTextStrokeHelper strokeHelper;
    /**
     * Each holder keeps a resource id in resId plus a dirty flag that the matching mark* method
     * sets.
     */
    private final BackgroundStateHolder textColorHolder;
    private final BackgroundStateHolder hintColorHolder;
    private final BackgroundStateHolder fillColorHolder;
    private final BackgroundStateHolder ringColorHolder;
    /**
     * Created lazily and reused by every animateStrokeColor call.
     */
    private ValueAnimator strokeAnimator;

    private static final Interpolator strokeInterpolator = InterpolatorUtils.createPathInterpolator(0.25f, 0.1f, 0.25f, 1f);

    EditTextStrokeController(VEditText viewDelegate) {
        editText = viewDelegate;
        this.context = viewDelegate.getContext();

        strokeHelper = new EditTextStrokeHelper(editText.getContext());

        textColorHolder = new BackgroundStateHolder(editText.getContext());
        hintColorHolder = new BackgroundStateHolder(editText.getContext());
        fillColorHolder = new BackgroundStateHolder(editText.getContext());
        ringColorHolder = new BackgroundStateHolder(editText.getContext());
    }

    /**
     * When isPrivateInternal is true, the per-frame colors reach the drawable but are not kept as
     * the helper's custom state list (see setStrokeColors).
     */
    public void animateStrokeColor(final int from, final int to, boolean ripple,
        final boolean isPrivateInternal, final ColorAnimatorListener listener) {
        // Duration, evaluator and interpolator are set only when the animator is first created
        if (strokeAnimator == null) {
            strokeAnimator = ObjectAnimator.ofInt(this, "strokeColor", from, to);
            strokeAnimator.setDuration((ripple) ? 250 : 0);
            strokeAnimator.setEvaluator(new ArgbEvaluator());
            strokeAnimator.setInterpolator(strokeInterpolator);
        }
        // The old listeners are cleared so that only this call's from, to and isPrivateInternal
        // values drive the callbacks.
        strokeAnimator.removeAllListeners();
        strokeAnimator.removeAllUpdateListeners();
        strokeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The values are read by property name; ArgbEvaluator blends per channel, so
                // midway from opaque red to opaque blue gives roughly (127, 0, 127).
                int color = (Integer) animation.getAnimatedValue("strokeColor");
                strokeHelper.setStrokeColors(ColorStateList.valueOf(color), isPrivateInternal);
            }
        });
        // Start and cancel both show from, and end shows to, so an animation that is interrupted
        // does not leave a half-blended stroke behind.
        strokeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                strokeHelper.setStrokeColors(ColorStateList.valueOf(from), isPrivateInternal);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                strokeHelper.setStrokeColors(ColorStateList.valueOf(to), isPrivateInternal);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                strokeHelper.setStrokeColors(ColorStateList.valueOf(from), isPrivateInternal);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // The listeners have already been swapped, so cancelling a running tween calls this call's
        // cancel and end callbacks, and the from and to colors are applied before start sets from
        // again.
        if (strokeAnimator.isRunning()) {
            strokeAnimator.cancel();
        }
        // The values are reset on every call because the animator is reused; start() then runs
        // from the new from value.
        strokeAnimator.setIntValues(from, to);
        strokeAnimator.start();
    }

    /**
     * Keeps the current stroke value and replaces only the color state list.
     */
    void applyStrokeColorList(ColorStateList colorStateList) {
        strokeHelper.applyStrokeColors(strokeHelper.getStrokeColor(), colorStateList);
    }

    public void setCustomStrokeColor(int color) {
        strokeHelper.setCustomStrokeColor(color);
    }

    public void setStrokeCornerRadius(int radius) {
        strokeHelper.setCornerRadiusOverride(editText, radius);
    }

    public void applyStrokeInsets() {
        strokeHelper.applyStrokeInsets(editText);
    }

    /**
     * These three checks pass the holder's hasStroke result through, after loadAttributes has set
     * resId.
     */
    boolean isFillColorBound() {
        return fillColorHolder.hasStroke();
    }

    boolean isTextColorBound() {
        return textColorHolder.hasStroke();
    }

    boolean isHintColorBound() {
        return hintColorHolder.hasStroke();
    }

    public void refreshStroke() {
        strokeHelper.refreshCornerRadius(editText);
    }

    public EditTextStrokeHelper getStrokeHelper() {
        return strokeHelper;
    }

    public int getStrokeSides() {
        return strokeHelper.getStrokeSides();
    }

    public ColorStateList getStrokeColorStateList() {
        return strokeHelper.getStrokeColorStateList();
    }

    public int getStrokeColor() {
        return strokeHelper.getStrokeColor();
    }

    public float getCornerRadius() {
        return strokeHelper.getCornerRadius();
    }

    public boolean hasStrokeColorAttr() {
        return strokeHelper.hasStrokeColorAttr();
    }

    public boolean hasFillColorAttr() {
        return strokeHelper.hasFillColorAttr();
    }

    public void initStrokeDrawable() {
        strokeHelper.initStrokeDrawable(editText);
    }

    /**
     * Must run before applyColors, because it fills every resId and helper field that applyColors
     * reads. Missing reference attributes default to -1 or 0.
     */
    void loadAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        float romVersion = getRomVersion();
        boolean isFlagSet = isEditTextFlagSet();

        // The TypedArray is read in full and recycled at the end; no reads may follow a.recycle().
        TypedArray a = context.obtainStyledAttributes(attrs, EditTextStyleable.attrs, defStyleAttr,
            defStyleRes);

        // The text color id goes through the background-color mapping and the hint id through the
        // outline mapping, so an id in either pair is swapped for its flag- or
        // LocationUtils-selected member.
        textColorHolder.resId = EditTextColorUtils.resolveBackgroundColorFor(context, romVersion, isFlagSet,
            a.getResourceId(EditTextStyleable.textColor, -1));
        hintColorHolder.resId = EditTextColorUtils.resolveOutlineColorFor(this.context, romVersion, isFlagSet,
            a.getResourceId(EditTextStyleable.hintColor, -1));
        // Fill and ring ids are stored as given, with no remapping.
        fillColorHolder.resId = a.getResourceId(EditTextStyleable.fillColor, -1);
        ringColorHolder.resId = a.getResourceId(EditTextStyleable.ringColor, -1);

        VDrawableUtils.setTextColor(this.editText, ColorStateListUtils.resolveColorStateList(this.context,
            textColorHolder.resId));
        this.editText.setHintTextColor(ColorStateListUtils.resolveColorStateList(this.context,
            hintColorHolder.resId));

        // The cursor defaults to EditTextIconColorIds.defaultCursor and is applied only when its
        // id is valid, so an invalid id leaves the platform cursor in place.
        final int cursorRaw = EditTextColorUtils.resolveRawValue(romVersion, a.getResourceId(EditTextStyleable.cursor,
            EditTextIconColorIds.defaultCursor));
        if (ResourceUtils.isValidResId(cursorRaw)) {
            VDrawableUtils.setTextCursorDrawable(editText, cursorRaw);
        }

        // A missing fontWeight gives 0, which is still passed to FontWeightUtils.
        int height = a.getInteger(EditTextStyleable.fontWeight, 0);
        FontWeightUtils.setFontWeight(this.editText, height);

        strokeHelper.resId = a.getResourceId(EditTextStyleable.strokeBackground, -1);
        // hasStroke is checked right after resId is set. Without a matching stroke
        // background, the helper keeps its field defaults.
        if (strokeHelper.hasStroke()) {
            strokeHelper.colorMode = a.getResourceId(EditTextStyleable.colorMode, 0);
            strokeHelper.usePaddingOverride = a.getBoolean(EditTextStyleable.usePaddingOverride, false);
            strokeHelper.strokeSides = a.getInt(EditTextStyleable.strokeSides, 0);
            strokeHelper.strokeInset = a.getDimensionPixelSize(EditTextStyleable.strokeInset, 0);
            // If cornerRadius is a resource reference, that resource's pixel size is used;
            // otherwise the inline dimension is, which defaults to 0.
            strokeHelper.cornerRadius = EditTextColorUtils.resolveColorOrFallback(context, romVersion, a.getResourceId(EditTextStyleable.cornerRadius, 0), a.getDimensionPixelSize(EditTextStyleable.cornerRadius, 0));
            strokeHelper.strokeWidth2 = a.getDimensionPixelSize(EditTextStyleable.strokeWidth2, 0);
            strokeHelper.gradientMax = a.getDimensionPixelSize(EditTextStyleable.gradientMax, -1);
            // Filled the same way as cornerRadius, so defaultStrokeColor holds a pixel dimension;
            // it becomes the helper's getStrokeColor value unless a custom stroke color is set.
            strokeHelper.defaultStrokeColor = EditTextColorUtils.resolveColorWithDefault(context, romVersion, a.getResourceId(EditTextStyleable.defaultStrokeColor, 0), a.getDimensionPixelSize(EditTextStyleable.defaultStrokeColor, 0));
            // All three color attributes default to transparent and then go through the flag-based
            // pair remapping, with the fill attribute using the text-color pair.
            strokeHelper.fillColorAttr = EditTextColorUtils.resolveTextColorFor(context, romVersion, isFlagSet,
                a.getResourceId(EditTextStyleable.fillColorAttr, android.R.color.transparent));
            strokeHelper.strokeColorAttr = EditTextColorUtils.resolveStrokeColorFor(context, romVersion, isFlagSet,
                a.getResourceId(EditTextStyleable.strokeColorAttr, android.R.color.transparent));
            strokeHelper.gradientColorAttr = EditTextColorUtils.resolveFillColorFor(context, romVersion, isFlagSet,
                a.getResourceId(EditTextStyleable.gradientColorAttr, android.R.color.transparent));
        }

        a.recycle();

        // Runs after the TypedArray is recycled and receives the helper and all four holders.
        BackgroundStateHolder.clearDirty(strokeHelper, textColorHolder,
            hintColorHolder, fillColorHolder,
            ringColorHolder);
    }

    /**
     * Applies only when the holder reports hasStroke; the resource color is rebuilt as a state
     * list with a 30% alpha in the pressed slot.
     */
    void applyTextColor() {
        if (textColorHolder.hasStroke()) {
            this.editText.setTextColorInternal(ColorStateListUtils.createColorStateList(ResourceUtils.getColor(
                this.editText.getContext(),
                this.textColorHolder.resId)));
        }
    }

    void applyHintColor() {
        if (hintColorHolder.hasStroke()) {
            this.editText.setHintTextColorInternal(ColorStateListUtils.createColorStateList(ResourceUtils.getColor(
                this.editText.getContext(),
                this.hintColorHolder.resId)));
        }
    }

    /**
     * Order matters: initStrokeDrawable must create the drawable before refreshStroke, because the
     * corner refresh returns early when no drawable exists.
     */
    void applyColors() {
        applyTextColor();
        applyHintColor();
        initStrokeDrawable();
        refreshStroke();
    }

    private float getRomVersion() {
        return this.editText.getRomVersion();
    }

    private boolean isEditTextFlagSet() {
        return this.editText.isRomSupported();
    }

    /**
     * Sets the helper's dirty flag, which makes its hasStroke false, so later stroke calls on the
     * helper return without effect.
     */
    void markStrokeBound() {
        strokeHelper.dirty = true;
    }

    public void setStrokePaddingEnabled(boolean enabled) {
        strokeHelper.setPaddingOverrideEnabled(editText, enabled);
    }

    public void setStrokeSupportEnabled(boolean enabled) {
        strokeHelper.setSupportEnabled(editText, enabled);
    }

    /**
     * Setting dirty makes hasStroke false for the helper; for these holders the override is not in
     * this class, so the effect rests on BackgroundStateHolder.
     */
    void markFillColorBound() {
        fillColorHolder.dirty = true;
    }

    void markTextColorBound() {
        textColorHolder.dirty = true;
    }

    void markHintColorBound() {
        hintColorHolder.dirty = true;
    }

    void markRingColorBound() {
        ringColorHolder.dirty = true;
    }

    public void setBackgroundColor(int color) {
        strokeHelper.setBackgroundColor(color);
    }

    void applyBackgroundColor(int color) {
        strokeHelper.applyBackgroundColor(color);
    }

    public void setStrokeSides(int sides) {
        strokeHelper.setStrokeSides(sides);
    }

}
