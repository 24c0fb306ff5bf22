/*
 * Draws a list of IndexEntry letters in equal rows down its height and turns vertical touches into
 * row positions. Each reported touch updates the active flags, calls the protected onSlide hook
 * for subclasses, then the listener; a move repeats this only when the row changes. Rows split the
 * space inside the padding, and a touch above or below them maps to the first or last row.
 */
package com.torviria.widget.components.indexbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical A-Z bar. Touching it reports the letter under the finger to the slide listener: once
 * on down, again each time the letter changes, and a last call when the finger leaves.
 */
public class VThumbSelector extends View {
    public interface OnSlideListener {
        void onSlideStart(View view, int position);

        void onSlideMove(View view, int position);

        void onSlideEnd(View view);
    }

    private final List<IndexEntry> entries = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;
    private final int normalColor = 0xFF808080;
    private final int activeColor = 0xFF456FFF;
    private OnSlideListener slideListener;
    private boolean autoSwitchMode;
    /**
     * The row under the finger, or -1 between touches, so a move can tell whether the row changed.
     */
    private int touchPosition = -1;

    public VThumbSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAlphabetContent(List<IndexEntry> content) {
        entries.clear();
        // Copies the caller's list, so its later changes do not show, but the entries are the same
        // objects, so their active flags are shared.
        entries.addAll(content);
        requestLayout();
        invalidate();
    }

    public List<IndexEntry> getAlphabetBackup() {
        return new ArrayList<>(entries);
    }

    public void setActivePostion(int position) {
        for (int i = 0; i < entries.size(); i++) {
            // Exactly one entry ends up active when the position is in range; -1 or any
            // out-of-range value clears them all.
            entries.get(i).setActive(i == position);
        }
        invalidate();
    }

    public void setSlideListener(OnSlideListener listener) {
        slideListener = listener;
    }

    /**
     * When on, letters shrink to fit a bar too short for the normal size.
     */
    public void setEnableAutoSwitchMode(boolean enable) {
        autoSwitchMode = enable;
        invalidate();
    }

    private float itemHeight() {
        // At least 1, so an empty list divides the height by one instead of zero.
        int count = Math.max(entries.size(), 1);
        return (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / count;
    }

    protected int positionAt(float y) {
        // Example: 260 px of content and 26 letters give 10 px rows, so y 57 with 5 px top padding
        // is row 5; the clamp sends touches in the padding or past the ends to the end rows.
        int position = (int) ((y - getPaddingTop()) / itemHeight());
        return Math.max(0, Math.min(entries.size() - 1, position));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is twice the letter size plus padding; the height fills the parent's limit, or
        // the minimum height when unspecified.
        int width = (int) (textSize * 2) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        // Auto mode caps the text at 90% of a row: 11 sp at scale 3.0 is 33 px, so 20 px rows
        // shrink it to 18 px.
        paint.setTextSize(autoSwitchMode ? Math.min(textSize, itemHeight * 0.9f) : textSize);
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        for (int i = 0; i < entries.size(); i++) {
            paint.setColor(entries.get(i).isActive() ? activeColor : normalColor);
            // Centres each letter in its row: ascent is negative, so subtracting ascent plus
            // descent and halving puts the baseline below the row's midline.
            float y = getPaddingTop() + itemHeight * i + (itemHeight - paint.ascent() - paint.descent()) / 2f;
            canvas.drawText(entries.get(i).getLetter(), x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (entries.isEmpty()) {
            // With no letters there is no row to report, so the gesture is declined and its later
            // events are not delivered here.
            return false;
        }
        int position = positionAt(event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchPosition = position;
                setActivePostion(position);
                onSlide(position);
                if (slideListener != null) {
                    slideListener.onSlideStart(this, position);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (position != touchPosition) {
                    touchPosition = position;
                    setActivePostion(position);
                    onSlide(position);
                    if (slideListener != null) {
                        slideListener.onSlideMove(this, position);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The reset lets the next down start fresh; the highlight stays on the last letter
                // touched.
                touchPosition = -1;
                onSlideEnd();
                if (slideListener != null) {
                    slideListener.onSlideEnd(this);
                }
                return true;
            default:
                return true;
        }
    }

    protected void onSlide(int position) {
    }

    protected void onSlideEnd() {
    }
}
