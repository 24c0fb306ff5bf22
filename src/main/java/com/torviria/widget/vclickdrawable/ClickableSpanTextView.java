/*
 * A TextView base that animates the color of a pressed ClickableSpan. On touch down the span's
 * color fades from full alpha to 0.3, and on up or cancel it fades back. onTouchEvent maps the
 * touch to a text offset, records the ClickableSpans there and drives the press and release
 * animators. The two animators hand over their current alpha when one interrupts the other.
 * dispatchTouchEvent sends a single cancel once a touch leaves the view. The span color comes from
 * getSystemColor and is refreshed on every visibility change.
 */
package com.torviria.widget.vclickdrawable;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.torviria.core.utils.VThemeIconUtils;

import utils.LogUtils;

public abstract class ClickableSpanTextView extends TextView {

    /**
     * A new ForegroundColorSpan is created and set over the span range on every animation frame,
     * and the latest one is held here.
     */
    private ForegroundColorSpan colorSpan;

    /**
     * START_ALPHA is the pressed alpha the press animation fades to, and END_ALPHA the resting
     * alpha the release animation returns to.
     */
    private static final float START_ALPHA = 0.3f;
    private static final float END_ALPHA = 1.0f;

    protected Context context;
    private int spanColor;
    private int defaultColor;
    private boolean followSystemColor;

    /**
     * Read only when each animator is first created, so changing them later has no effect. A null
     * interpolator makes the animation linear.
     */
    Interpolator hideInterpolator;
    Interpolator showInterpolator;

    private ValueAnimator hideAnimator, showAnimator;

    /**
     * 获取带有透明度的颜色值
     *
     * @param color 基础色
     * @param alpha 透明值，取值范围是[0f,1f]
     */
    private int withAlpha(int color, float alpha) {
        // Scales the color's own alpha instead of replacing it. For example 0xFF3366CC with 0.3
        // gives 255 × 0.3 = 76.5, cut to 76 (0x4C), so the result is 0x4C3366CC.
        int alphaInt = (int) (Color.alpha(color) * alpha) << 24;
        return (0x00ffffff & color) | alphaInt;
    }

    public void startPressAnimation(Spannable spannable, int start, int end) {

        // The animator is created once and reused. Its update listener is replaced on each call so
        // frames go to the current spannable and range.
        if (showAnimator == null) {
            showAnimator = new ValueAnimator();
            showAnimator.setDuration(200);
            showAnimator.setInterpolator(showInterpolator);
            showAnimator.removeAllUpdateListeners();
            showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    colorSpan = new ForegroundColorSpan(withAlpha(spanColor, (float) animation.getAnimatedValue("alpha")));
                    spannable.setSpan(colorSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        } else {
            showAnimator.removeAllUpdateListeners();
            showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    colorSpan = new ForegroundColorSpan(withAlpha(spanColor, (float) animation.getAnimatedValue("alpha")));
                    spannable.setSpan(colorSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        }

        // Normally starts from full alpha. If the release animation is still running, it continues
        // from that alpha instead, so the color does not jump; a release cut off at 0.6 makes this
        // run from 0.6 to 0.3 over 200 ms.
        float start_alpha = END_ALPHA;
        if (hideAnimator != null && hideAnimator.isRunning()) {
            start_alpha = (float) hideAnimator.getAnimatedValue("alpha");
            hideAnimator.cancel();
        }
        PropertyValuesHolder colorAlpha = PropertyValuesHolder.ofFloat("alpha", start_alpha, START_ALPHA);
        PropertyValuesHolder[] pvhs = {colorAlpha};
        showAnimator.setValues(pvhs);
        showAnimator.start();
    }

    public void startReleaseAnimation(Spannable spannable, int start, int end) {
        if (hideAnimator == null) {
            hideAnimator = new ValueAnimator();
            hideAnimator.setDuration(250);
            hideAnimator.setInterpolator(hideInterpolator);
            hideAnimator.removeAllUpdateListeners();
            hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    colorSpan = new ForegroundColorSpan(withAlpha(spanColor, (float) animation.getAnimatedValue("alpha")));
                    spannable.setSpan(colorSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        } else {
            hideAnimator.removeAllUpdateListeners();
            hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    colorSpan = new ForegroundColorSpan(withAlpha(spanColor, (float) animation.getAnimatedValue("alpha")));
                    spannable.setSpan(colorSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        }
        // Mirror of the press logic. It starts at the pressed alpha, or at the press animator's
        // current value if that is still running, then cancels it and fades to full over 250 ms.
        float start_alpha = START_ALPHA;
        if (showAnimator != null && showAnimator.isRunning()) {
            start_alpha = (float) showAnimator.getAnimatedValue("alpha");
            showAnimator.cancel();
        }
        PropertyValuesHolder colorAlpha = PropertyValuesHolder.ofFloat("alpha", start_alpha, END_ALPHA);
        PropertyValuesHolder[] pvhs = {colorAlpha};
        hideAnimator.setValues(pvhs);
        hideAnimator.start();
    }


    protected ClickableSpanTextView() {
        super((Context) null);
    }

    // save touched spans for actionUp consume
    private ClickableSpan[] touchedSpans;
    private boolean touchCancelled;

    /**
     * The bounds are strict, so a touch exactly on an edge, such as x == 0, counts as outside.
     */
    private boolean isTouchInside(MotionEvent event) {
        int width = getWidth();
        int height = getHeight();
        return event.getX() > 0 && event.getX() < width
                && event.getY() > 0 && event.getY() < height;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each event back inside clears the flag, so a later exit sends a new cancel.
        if (isTouchInside(event)) {
            touchCancelled = false;
        } else {
            if (!touchCancelled) {
                // The first event outside is sent on as an ACTION_CANCEL copy, which makes
                // onTouchEvent start the release animation. Later outside events are dropped with
                // false until the touch returns.
                MotionEvent eventCancel = MotionEvent.obtain(event);
                eventCancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(eventCancel);
                touchCancelled = true;
            }
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean pressed;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // handle touch on span
        boolean ret = super.onTouchEvent(event);
        // The action is compared unmasked, so only the plain DOWN, UP and CANCEL values reach the
        // span handling below.
        int actionType = event.getAction();
        if (getText() instanceof Spannable) {
            Spannable text = (Spannable) getText();
            if (actionType == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Turns view coordinates into layout coordinates by removing the padding and
                // adding the scroll offset.
                x -= getTotalPaddingLeft();
                y -= getTotalPaddingTop();

                x += getScrollX();
                y += getScrollY();

                Layout layout = getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                //可点击区域不是包括文字和其右侧额外的空白处时，用户在空白处点击不消费
                CharSequence charSequence = getText();
                // An offset at or past the text end may mean blank space to the right of the last
                // line. Probing one text-size further left tells them apart: if that gives the
                // same offset, the touch is blank space and the press is ignored.
                if (off >= charSequence.length()) {
                    int possibleOff = layout.getOffsetForHorizontal(line, x - getTextSize());
                    if (off == possibleOff)
                        return ret;
                }
                // Spans covering the touched offset are saved on DOWN, and the later UP or CANCEL
                // reuses them rather than hit-testing again.
                touchedSpans = text.getSpans(off, off, ClickableSpan.class);
                LogUtils.debug("vclickdrawable_ex_4.2.0.3", "OffsetForHorizontal off=" + off);
            }
            if (actionType == MotionEvent.ACTION_DOWN ||
                    actionType == MotionEvent.ACTION_UP ||
                    actionType == MotionEvent.ACTION_CANCEL) {
                // With no span under the down point, the event is reported as not consumed,
                // whatever TextView returned.
                if (!(touchedSpans != null && touchedSpans.length > 0)) {
                    return false;
                }

                // Only the first span found is animated.
                ClickableSpan span = touchedSpans[0];
                int start = text.getSpanStart(span);
                int end = text.getSpanEnd(span);

                // A span that is no longer attached to the text reports -1 for its bounds, so it
                // is skipped.
                if (start < 0 || end < 0 || end < start) {
                    return ret;
                }

                if (actionType == MotionEvent.ACTION_DOWN) {
                    colorSpan = new ForegroundColorSpan(withAlpha(spanColor, START_ALPHA));
                    startPressAnimation(text, start, end);
                    pressed = true;
                } else if (actionType == MotionEvent.ACTION_UP || actionType == MotionEvent.ACTION_CANCEL) {
                    colorSpan = new ForegroundColorSpan(spanColor);
                    startReleaseAnimation(text, start, end);
                    pressed = false;
                }
            } else {
                return ret;
            }
        } else {
            return ret;
        }
        // do not consume if event have not be consumed by spans
        if (touchedSpans == null || touchedSpans.length == 0) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The color is re-resolved each time visibility changes and applied again to all clickable
        // spans.
        setSpanColor(getSystemColor());
    }

    public void setDefaultColor(int defalutColor) {
        defaultColor = defalutColor;
    }

    public void setFollowSystemColor(boolean followSystemColor) {
        this.followSystemColor = followSystemColor;
    }

    public void setSpanColor(@ColorInt int color) {
        spanColor = color;
        colorSpan = new ForegroundColorSpan(spanColor);
        // Only a SpannableString is recolored. Other Spannable text, such as a
        // SpannableStringBuilder, keeps its current span colors.
        if (!(getText() instanceof SpannableString)) {
            return;
        }
        SpannableString s = (SpannableString) getText();
        ClickableSpan[] spans = s.getSpans(0, s.length(), ClickableSpan.class);
        for (ClickableSpan span : spans) {
            s.setSpan(new ForegroundColorSpan(spanColor), s.getSpanStart(span), s.getSpanEnd(span), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

    protected int getSystemColor() {
        // System colors are requested only when the helper reports them available and
        // followSystemColor is true. The helper then calls one of the callbacks below, which
        // writes spanColor, and that value is returned, so calling this also changes spanColor.
        VThemeIconUtils.applySystemColor(getContext(), VThemeIconUtils.isSystemColorAvailable() && followSystemColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setMyDynamicColor() {
                spanColor = VThemeIconUtils.getSystemColor(context, VThemeIconUtils.PRIMARY, VThemeIconUtils.TONE_600);
            }

            @Override
            public void setSystemColorRom13AndLess(float pressedAlpha) {
                spanColor = VThemeIconUtils.getSystemPrimaryColor();
            }

            @Override
            public void setSystemColorNightModeRom14(int[] systemColor) {
                // In night mode, index 3 or 2 of the system palette is used, depending on
                // useNightAccentColor; day mode always uses index 2.
                spanColor = VThemeIconUtils.useNightAccentColor(systemColor) ? systemColor[3] : systemColor[2];
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] systemColor) {
                spanColor = systemColor[2];
            }

            @Override
            public void setViewDefaultColor() {
                spanColor = defaultColor;
            }
        });
        return spanColor;
    }

    /**
     * Subclasses must provide this.
     */
    protected abstract int getsystemcolor();
}
