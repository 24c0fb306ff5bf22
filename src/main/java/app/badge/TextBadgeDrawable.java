/*
 * Draws a tooltip-style badge: a Material shape with an optional arrow marker on its bottom edge
 * and one line of centred text. create builds the drawable and then reads styled attributes, which
 * set colours, padding, minimum size, text and whether the marker exists. Attaching to an anchor
 * view records the anchor's screen X and the visible window frame, and every layout change
 * refreshes them. draw and the edge rebuild in onBoundsChange read those values to push the badge
 * back inside the frame, while the arrow shifts the opposite way. setRevealProgress drives a
 * scale-and-fade animation through fields that draw reads on the next frame.
 */
package app.badge;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.internal.TextDrawableHelper;
import com.google.android.material.internal.ThemeEnforcement;

import com.google.android.material.animation.AnimationUtils;

import com.google.android.material.color.MaterialColors;

import com.vivo.audiofx.R;

import com.google.android.material.resources.MaterialResources;
import resources.TextStyle;

import com.google.android.material.shape.MarkerEdgeTreatment;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.OffsetEdgeTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;

public class TextBadgeDrawable extends MaterialShapeDrawable implements TextDrawableHelper.TextDrawableDelegate {
    private static final int defaultStyleAttr = R.attr.tooltipStyle;
    private static final int defaultStyleRes = R.style.Widget_MaterialComponents_Tooltip;
    private int anchorScreenX;
    private final Context context;
    private final Rect displayFrame;
    private final Paint.FontMetrics fontMetrics;
    private int horizontalPadding;
    private final View.OnLayoutChangeListener layoutChangeListener;
    private int minHeight;
    private int minWidth;
    /**
     * Vertical scale pivot as a fraction of the height; it is 0.5 until setRevealProgress moves it
     * to 1.2.
     */
    private float pivotY;
    /**
     * Text alpha factor from 0 to 1; drawText multiplies it by 255 and truncates, so 0.5 gives
     * alpha 127.
     */
    private float revealFraction;
    private float scaleX;
    private float scaleY;
    private boolean shapeEnabled;
    /**
     * Margin in pixels, read from layout_margin, that computeTextOffsetX keeps between the badge
     * and the edges of the visible frame.
     */
    private int textOffset;
    private final TextDrawableHelper textDrawableHelper;
    private final float pivotX;
    private CharSequence text;
    /**
     * Marker size in pixels; it is forced to 0 when the marker is disabled, so draw then adds no
     * vertical shift for it.
     */
    private int arrowSize;

    /**
     * Private so callers go through create, which runs initAttributes once the paint and helper
     * exist. Centre alignment matters because drawText passes the bounds' centre X as the text
     * origin.
     */
    private TextBadgeDrawable(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.fontMetrics = new Paint.FontMetrics();
        this.textDrawableHelper = new TextDrawableHelper(this);
        this.layoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                TextBadgeDrawable.this.updateAnchorLocation(view);
            }
        };
        this.displayFrame = new Rect();
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.pivotX = 0.5f;
        this.pivotY = 0.5f;
        this.revealFraction = 1.0f;
        this.context = context;
        this.textDrawableHelper.getTextPaint().density = context.getResources().getDisplayMetrics().density;
        this.textDrawableHelper.getTextPaint().setTextAlign(Paint.Align.CENTER);
    }

    // Horizontal shift that keeps the badge inside the visible window frame.
    private float computeTextOffsetX() {
        // The right edge is checked first. With frame right 1080, bounds right 200, anchor X 900
        // and offset 16 the sum is -36, so the badge shifts 36 px left. The left edge is tested
        // only when the right side fits and gives a positive shift; a badge that fits on both
        // sides is not moved.
        if (this.displayFrame.right - getBounds().right - this.anchorScreenX - this.textOffset < 0) {
            return this.displayFrame.right - getBounds().right - this.anchorScreenX - this.textOffset;
        }
        if (this.displayFrame.left - getBounds().left - this.anchorScreenX + this.textOffset > 0) {
            return this.displayFrame.left - getBounds().left - this.anchorScreenX + this.textOffset;
        }
        return 0.0f;
    }

    private float getTextBaseline() {
        // Fills the reused fontMetrics from the current paint. Ascent is negative, so ascent -28
        // and descent 8 return -10.
        this.textDrawableHelper.getTextPaint().getFontMetrics(this.fontMetrics);
        return (this.fontMetrics.descent + this.fontMetrics.ascent) / 2.0f;
    }

    private float getTextCenterY(Rect bounds) {
        // Subtracting that midpoint centres the glyphs on the bounds: a centre Y of 50 puts the
        // baseline at 60.
        return bounds.centerY() - getTextBaseline();
    }

    public static TextBadgeDrawable create(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TextBadgeDrawable drawable = new TextBadgeDrawable(context, attrs, defStyleAttr, defStyleRes);
        // Attributes are applied after the constructor returns, so setText and the shape update
        // run on a fully built object.
        drawable.initAttributes(attrs, defStyleAttr, defStyleRes);
        return drawable;
    }

    // The arrow follows the content shift but never leaves the badge's width.
    private EdgeTreatment buildShapeModel() {
        // Negated so the arrow moves opposite to the translation draw applies to the whole canvas,
        // which cancels that shift for the arrow.
        float offsetX = -computeTextOffsetX();
        // The limit leaves room for the arrow's diagonal span of arrowSize times root 2: width 200
        // and arrowSize 10 give about 92.9 on each side.
        float menuMaxX = (float) (getBounds().width() - (this.arrowSize * Math.sqrt(2.0d))) / 2.0f;
        float clampedOffsetX = Math.min(Math.max(offsetX, -menuMaxX), menuMaxX);
        return new OffsetEdgeTreatment(new MarkerEdgeTreatment(this.arrowSize), clampedOffsetX);
    }

    private void drawText(Canvas canvas) {
        // A badge with no text still draws its shape; only this text step is skipped.
        if (this.text == null) {
            return;
        }
        Rect textBounds = getBounds();
        int centerY = (int) getTextCenterY(textBounds);
        // Colour, state and alpha are refreshed only when a text appearance is set, so without one
        // the fade does not reach the paint.
        if (this.textDrawableHelper.getTextAppearance() != null) {
            this.textDrawableHelper.getTextPaint().drawableState = getState();
            this.textDrawableHelper.updateTextPaintDrawState(this.context);
            this.textDrawableHelper.getTextPaint().setAlpha((int) (this.revealFraction * 255.0f));
        }
        canvas.drawText(this.text, 0, this.text.length(), textBounds.centerX(), centerY, this.textDrawableHelper.getTextPaint());
    }

    private float getTextWidth() {
        // Null text measures 0, so the intrinsic width falls back to the padding or the minimum
        // width.
        return this.text == null ? 0.0f : this.textDrawableHelper.getTextWidth(this.text.toString());
    }

    private void initAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Obtained against the TextBadge styleable with the given defaults and recycled at the end
        // of this method, so every read below must happen before that.
        TypedArray typedArray = ThemeEnforcement.obtainStyledAttributes(this.context, attrs, R.styleable.TextBadge, defStyleAttr, defStyleRes);
        this.arrowSize = this.context.getResources().getDimensionPixelSize(R.dimen.mtrl_tooltip_arrowSize);
        // The marker is on unless showMarker is set to false.
        this.shapeEnabled = typedArray.getBoolean(R.styleable.TextBadge_showMarker, true);
        if (this.shapeEnabled) {
            // The bottom edge is built from whatever bounds and anchor data exist at creation, and
            // onBoundsChange rebuilds it when bounds change.
            setShapeAppearanceModel(getShapeAppearanceModel().toBuilder().setBottomEdge(buildShapeModel()).build());
        } else {
            this.arrowSize = 0;
        }
        setText(typedArray.getText(R.styleable.TextBadge_android_text));
        TextStyle textAppearance = TextStyle.getTextAppearance(this.context, typedArray, R.styleable.TextBadge_android_textAppearance);
        if (textAppearance != null) {
            int textColorResId = R.styleable.TextBadge_android_textColor;
            // An explicit textColor overrides the appearance's colour, but only when an appearance
            // was resolved.
            if (typedArray.hasValue(textColorResId)) {
                textAppearance.setTextColor(MaterialResources.getColorStateList(this.context, typedArray, textColorResId));
            }
        }
        setTextAppearance(textAppearance);
        int backgroundColorAccent = MaterialColors.getColor(this.context, R.attr.colorOnBackground, TextBadgeDrawable.class.getCanonicalName());
        // The default fill layers colorOnBackground at alpha 153 over colorBackground at alpha
        // 229; backgroundTint replaces it when present.
        int backgroundColor = MaterialColors.layer(ColorUtils.setAlphaComponent(MaterialColors.getColor(this.context, android.R.attr.colorBackground, TextBadgeDrawable.class.getCanonicalName()), 229), ColorUtils.setAlphaComponent(backgroundColorAccent, 153));
        setFillColor(ColorStateList.valueOf(typedArray.getColor(R.styleable.TextBadge_backgroundTint, backgroundColor)));
        setStrokeColor(ColorStateList.valueOf(MaterialColors.getColor(this.context, R.attr.colorSurface, TextBadgeDrawable.class.getCanonicalName())));
        // One padding value serves both left and right and is doubled in getIntrinsicWidth; it
        // does not affect the height.
        this.horizontalPadding = typedArray.getDimensionPixelSize(R.styleable.TextBadge_android_padding, 0);
        this.minWidth = typedArray.getDimensionPixelSize(R.styleable.TextBadge_android_minWidth, 0);
        this.minHeight = typedArray.getDimensionPixelSize(R.styleable.TextBadge_android_minHeight, 0);
        this.textOffset = typedArray.getDimensionPixelSize(R.styleable.TextBadge_android_layout_margin, 0);
        typedArray.recycle();
    }

    /**
     * Stores the anchor's screen X and the window's visible frame, which computeTextOffsetX reads
     * on each draw and edge rebuild. It does not invalidate, so a new position shows on the next
     * redraw.
     */
    private void updateAnchorLocation(View anchorView) {
        int[] anchorLocation = new int[2];
        anchorView.getLocationOnScreen(anchorLocation);
        this.anchorScreenX = anchorLocation[0];
        anchorView.getWindowVisibleDisplayFrame(this.displayFrame);
    }

    @Override
    public void onTextSizeChange() {
        // Called by the text helper when the measured text changes, so the badge redraws.
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // Saved and restored around the scale and translate so these transforms do not affect
        // later drawing on the same canvas.
        canvas.save();
        float offsetX = computeTextOffsetX();
        // Lifts the shape by the arrow's extra diagonal height: arrowSize 10 moves it up about
        // 4.14 px, and a disabled marker moves it by 0.
        float offsetY = (float) (-((Math.sqrt(2.0d) * this.arrowSize) - this.arrowSize));
        // Scaling is applied before translation, so the pivot lies in the unshifted bounds, at the
        // horizontal centre and at pivotY of the height.
        canvas.scale(this.scaleX, this.scaleY, getBounds().left + (getBounds().width() * 0.5f), getBounds().top + (getBounds().height() * this.pivotY));
        canvas.translate(offsetX, offsetY);
        // The shape is drawn first and the text second, so the text paints over the fill.
        super.draw(canvas);
        drawText(canvas);
        canvas.restore();
    }

    @Override
    public int getIntrinsicHeight() {
        // Height is the text size or minHeight, whichever is larger; no vertical padding is added.
        return (int) Math.max(this.textDrawableHelper.getTextPaint().getTextSize(), this.minHeight);
    }

    @Override
    public int getIntrinsicWidth() {
        // Padding 8 and text width 40 give 56, so a minWidth of 64 wins; the float is truncated
        // toward zero.
        int width = (int) Math.max((this.horizontalPadding * 2) + getTextWidth(), this.minWidth);
        return width;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The arrow clamp depends on the width, so the bottom edge is rebuilt on every bounds
        // change while the marker is on.
        if (this.shapeEnabled) {
            setShapeAppearanceModel(getShapeAppearanceModel().toBuilder().setBottomEdge(buildShapeModel()).build());
        }
    }

    @Override
    public boolean onStateChange(int[] state) {
        boolean eventHandled = super.onStateChange(state);
        return eventHandled;
    }

    public void detachFromView(View view) {
        if (view == null) {
            return;
        }
        // Pass the same view that was given to attachToView, since one listener instance serves
        // every anchor.
        view.removeOnLayoutChangeListener(this.layoutChangeListener);
    }

    public void attachToView(View anchorView) {
        if (anchorView == null) {
            return;
        }
        // Reads the position now so the first draw is placed correctly before any layout change
        // fires.
        updateAnchorLocation(anchorView);
        anchorView.addOnLayoutChangeListener(this.layoutChangeListener);
    }

    // Scales the badge from below its bounds and fades the text in over the same progress.
    public void setRevealProgress(float progress) {
        // 1.2 puts the pivot 20% of the height below the bottom edge, and the value stays set
        // after the animation ends.
        this.pivotY = 1.2f;
        this.scaleX = progress;
        this.scaleY = progress;
        // Text stays invisible until progress reaches 0.19, then rises linearly to 1 at progress
        // 1; progress 0.595 gives 0.5.
        this.revealFraction = AnimationUtils.lerp(0.0f, 1.0f, 0.19f, 1.0f, progress);
        invalidateSelf();
    }

    public void setText(CharSequence text) {
        // TextUtils.equals treats two nulls as equal, so setting the same text again causes no
        // re-measure or redraw.
        if (!TextUtils.equals(this.text, text)) {
            this.text = text;
            // Marks the cached width stale so getTextWidth measures the new text.
            this.textDrawableHelper.setTextWidthDirty(true);
            invalidateSelf();
        }
    }

    public void setTextAppearance(TextStyle textAppearance) {
        this.textDrawableHelper.setTextAppearance(textAppearance, this.context);
    }
}
