/*
 * Groups static helpers into four bands: colour arithmetic and ColorStateList builders, drawable
 * tinting and shape setup, view setters that tolerate null, and walking a Context chain to its
 * Activity. Most public names are aliases that delegate to one implementing method, such as
 * withAlpha, applyTint, setLayoutSize or setPaddingIfChanged, so a change in behaviour belongs
 * there. View setters return silently on a null view. The margin helpers also return on layout
 * params without margins. No state is kept; each call works only on its arguments.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.TextViewCompat;

/** Colour, tint and null-safe view helpers of the widget library. */
public final class VDrawableUtils {
    // ---- colours
    /** The colour with its alpha set to alpha (0..1). */
    public static int withAlpha(int color, float alpha) {
        // Scales the 0..1 fraction to 0..255 with rounding before ResourceUtils applies it. For
        // example, 0.5 gives 127.5, which rounds to 128. Values outside 0..1 are not clamped here.
        return ResourceUtils.applyAlpha(color, Math.round(alpha * 255));
    }

    public static int applyAlpha(int color, float alpha) {
        return withAlpha(color, alpha);
    }

    public static int adjustAlpha(int color, float alpha) {
        return withAlpha(color, alpha);
    }

    public static int blendColor(int color, float alpha) {
        return withAlpha(color, alpha);
    }

    public static ColorStateList createColorStateList(int color) {
        return ColorStateList.valueOf(color);
    }

    public static ColorStateList colorStateListOf(int color) {
        return createColorStateList(color);
    }

    public static ColorStateList createColorStateList(int normal, int pressed, int disabled, int selected, int focused) {
        // ColorStateList takes the first state set that matches, so the order is the priority. A
        // disabled view gets the disabled colour even while pressed, pressed beats selected,
        // selected beats focused, and the empty set last catches every other state as normal.
        return new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {android.R.attr.state_pressed},
                {android.R.attr.state_selected}, {android.R.attr.state_focused}, {}},
                new int[]{disabled, pressed, selected, focused, normal});
    }

    public static ColorStateList createStateTintList(int normal, int disabled, int selected, int pressed, int focused) {
        return createColorStateList(normal, pressed, disabled, selected, focused);
    }

    public static ColorStateList createTintList(int disabled, int pressed, int normal) {
        // Selected and focused fall back to the normal colour, so only the disabled and pressed
        // states differ.
        return createColorStateList(normal, pressed, disabled, normal, normal);
    }

    public static ColorStateList getColorStateList(Context context, int id) {
        return ContextCompat.getColorStateList(context, id);
    }

    // ---- drawables
    public static Drawable applyTint(Drawable drawable, ColorStateList tint, PorterDuff.Mode mode) {
        if (drawable != null) {
            // mutate gives the drawable its own state, so the tint does not reach other drawables
            // that share the same constant state. Callers must use the returned drawable; null
            // comes back as null.
            drawable = drawable.mutate();
            drawable.setTintList(tint);
            drawable.setTintMode(mode);
        }
        return drawable;
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList tint, PorterDuff.Mode mode) {
        return applyTint(drawable, tint, mode);
    }

    public static Drawable setDrawableTint(Drawable drawable, ColorStateList tint, PorterDuff.Mode mode) {
        return applyTint(drawable, tint, mode);
    }

    public static Drawable setTintList(Drawable drawable, ColorStateList tint, PorterDuff.Mode mode) {
        return applyTint(drawable, tint, mode);
    }

    public static Drawable unwrap(Drawable drawable) {
        // A platform DrawableWrapper is unwrapped one level directly. Anything else goes to
        // DrawableCompat.unwrap, which returns drawables that aren't compat wrappers unchanged.
        return drawable instanceof DrawableWrapper ? ((DrawableWrapper) drawable).getDrawable() : DrawableCompat.unwrap(drawable);
    }

    /** Radii of the top-left, top-right, bottom-right and bottom-left corners. */
    public static void setCornerRadii(GradientDrawable drawable, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // GradientDrawable expects eight values, an x and a y radius for each corner in this
        // clockwise order. Each radius is written twice so the corner stays circular.
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
    }

    public static void setGradientColors(GradientDrawable drawable, int startColor, int strokeWidth, int endColor) {
        // setColors makes a gradient from the first colour to the second. The stroke then takes
        // startColor at the given width.
        drawable.setColors(new int[]{startColor, endColor});
        drawable.setStroke(strokeWidth, startColor);
    }

    public static void setCornerRadius(View view, int radius) {
        ElevationUtils.setCornerRadius(view, radius);
    }

    // ---- views (null-safe)
    public static void setVisibility(View view, int visibility) {
        // Skips setVisibility when the view already has that value.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void setVisibilityCompat(View view, int visibility) {
        setVisibility(view, visibility);
    }

    public static boolean isVisible(View view) {
        // INVISIBLE, GONE and null all count as not visible. The visibility of the parent is not
        // consulted.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static boolean isTextVisible(TextView view) {
        return isVisible(view);
    }

    public static void setAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    public static void setAlphaCompat(View view, float alpha) {
        setAlpha(view, alpha);
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public static void setTextColor(TextView view, int color) {
        if (view != null) {
            view.setTextColor(color);
        }
    }

    public static void setTextColor(TextView view, ColorStateList colors) {
        // A null list is ignored rather than passed on, so the current colours stay.
        if (view != null && colors != null) {
            view.setTextColor(colors);
        }
    }

    public static void setTextColorList(TextView view, ColorStateList colors) {
        setTextColor(view, colors);
    }

    public static void setTextSize(TextView view, int unit, float size) {
        if (view != null) {
            view.setTextSize(unit, size);
        }
    }

    public static void setTextSize(TextView view, float sizeSp) {
        // The unit defaults to scaled pixels, so a size of 14 follows the user's font scale.
        setTextSize(view, TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    /** A text appearance style. */
    public static void applyTextConfig(TextView view, int styleRes) {
        // Skips the style when ResourceUtils rejects the id, leaving the current appearance as it
        // is.
        if (view != null && ResourceUtils.isValidResId(styleRes)) {
            TextViewCompat.setTextAppearance(view, styleRes);
        }
    }

    public static void setTextCursorDrawable(TextView view, int drawableRes) {
        if (view != null) {
            view.setTextCursorDrawable(drawableRes);
        }
    }

    public static void setMinWidth(TextView view, int minWidth) {
        if (view != null) {
            view.setMinWidth(minWidth);
        }
    }

    public static void setImageDrawable(ImageView view, Drawable drawable) {
        if (view != null) {
            view.setImageDrawable(drawable);
        }
    }

    public static void setImageTintList(ImageView view, ColorStateList tint) {
        if (view != null) {
            view.setImageTintList(tint);
        }
    }

    public static void setImageTint(ImageView view, ColorStateList tint) {
        setImageTintList(view, tint);
    }

    /** Tints an image's content, any other view's background. */
    public static void setTint(View view, ColorStateList tint) {
        if (view instanceof ImageView) {
            // An ImageView's tint goes on its image, not its background, so a tinted icon keeps an
            // untinted background.
            setImageTintList((ImageView) view, tint);
        } else if (view != null) {
            view.setBackgroundTintList(tint);
        }
    }

    public static void setLayoutSize(View view, int width, int height) {
        // A view with no layout params, such as one not yet added to a parent, is left alone.
        // requestLayout is needed because writing the fields alone does not start a new measure
        // pass.
        if (view != null && view.getLayoutParams() != null) {
            view.getLayoutParams().width = width;
            view.getLayoutParams().height = height;
            view.requestLayout();
        }
    }

    public static void setImageSize(View view, int width, int height) {
        setLayoutSize(view, width, height);
    }

    public static void setSize(View view, int width, int height) {
        setLayoutSize(view, width, height);
    }

    public static void setViewWidth(View view, int width) {
        if (view != null && view.getLayoutParams() != null) {
            view.getLayoutParams().width = width;
            view.requestLayout();
        }
    }

    public static void setWidthCompat(View view, int width) {
        setViewWidth(view, width);
    }

    private static ViewGroup.MarginLayoutParams margins(View view) {
        // Returns null both for a null view and for params without margins, so each margin helper
        // needs only one null check.
        return view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                ? (ViewGroup.MarginLayoutParams) view.getLayoutParams() : null;
    }

    public static void setMarginStartEnd(View view, int start, int end) {
        ViewGroup.MarginLayoutParams lp = margins(view);
        if (lp != null) {
            // Start and end margins resolve against the layout direction, so they swap sides in
            // RTL.
            lp.setMarginStart(start);
            lp.setMarginEnd(end);
            view.requestLayout();
        }
    }

    public static void setMarginStart(View view, int start) {
        ViewGroup.MarginLayoutParams lp = margins(view);
        if (lp != null) {
            // Reads the current end margin so that only the start changes. The shared setter then
            // writes both and requests layout.
            setMarginStartEnd(view, start, lp.getMarginEnd());
        }
    }

    public static void setMarginEnd(View view, int end) {
        ViewGroup.MarginLayoutParams lp = margins(view);
        if (lp != null) {
            // Keeps the current start margin, the mirror of setMarginStart.
            setMarginStartEnd(view, lp.getMarginStart(), end);
        }
    }

    public static void setMarginTop(View view, int top) {
        ViewGroup.MarginLayoutParams lp = margins(view);
        if (lp != null) {
            lp.topMargin = top;
            view.requestLayout();
        }
    }

    /** Moves the view by offset towards its end edge. */
    public static void setEndOffset(View view, int offset) {
        if (view != null) {
            // Negating in RTL keeps the shift toward the end edge. For example, an offset of 20
            // moves +20 px in LTR and -20 px in RTL. Translation does not affect layout, so
            // neighbouring views don't move.
            view.setTranslationX(view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? -offset : offset);
        }
    }

    /** Sets the padding; true when it changed. */
    public static boolean setPaddingIfChanged(View view, int start, int top, int end, int bottom) {
        // Compares relative start and end padding with the requested values. An unchanged request
        // returns false and skips setPaddingRelative, so callers can tell whether anything was
        // applied.
        if (view == null || (view.getPaddingStart() == start && view.getPaddingTop() == top
                && view.getPaddingEnd() == end && view.getPaddingBottom() == bottom)) {
            return false;
        }
        view.setPaddingRelative(start, top, end, bottom);
        return true;
    }

    public static boolean setPaddingCompat(View view, int start, int top, int end, int bottom) {
        return setPaddingIfChanged(view, start, top, end, bottom);
    }

    public static void setPaddingHorizontal(View view, int start, int end) {
        if (view != null) {
            // Keeps top and bottom as they are. The changed check in setPaddingIfChanged still
            // decides whether anything is set.
            setPaddingIfChanged(view, start, view.getPaddingTop(), end, view.getPaddingBottom());
        }
    }

    public static void setHorizontalPadding(View view, int padding) {
        setPaddingHorizontal(view, padding, padding);
    }

    public static void setPaddingTop(View view, int top) {
        if (view != null) {
            setPaddingIfChanged(view, view.getPaddingStart(), top, view.getPaddingEnd(), view.getPaddingBottom());
        }
    }

    public static void setPaddingBottom(View view, int bottom) {
        if (view != null) {
            setPaddingIfChanged(view, view.getPaddingStart(), view.getPaddingTop(), view.getPaddingEnd(), bottom);
        }
    }

    public static void setImportantForAccessibility(View view, int mode) {
        if (view != null) {
            view.setImportantForAccessibility(mode);
        }
    }

    public static void setScreenReaderFocusable(View view, boolean focusable) {
        if (view != null) {
            // Goes through ViewCompat, so the call also works on API levels that lack the platform
            // method.
            ViewCompat.setScreenReaderFocusable(view, focusable);
        }
    }

    public static CharSequence getContentDescription(View view) {
        return view == null ? null : view.getContentDescription();
    }

    public static void setContentDescription(View view, CharSequence description) {
        if (view != null) {
            view.setContentDescription(description);
        }
    }

    public static void setFocusableCompat(View view) {
        if (view != null) {
            view.setFocusable(true);
        }
    }

    public static void setOnClickListenerCompat(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void setClipEnabled(ViewParent parent, boolean clip) {
        // Turning clipping off on the parent lets a child draw beyond its own bounds and into the
        // padding. Parents that are not a ViewGroup, including null, are ignored.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).setClipChildren(clip);
            ((ViewGroup) parent).setClipToPadding(clip);
        }
    }

    public static Object getTag(View view, int key) {
        return view == null ? null : view.getTag(key);
    }

    public static void setTag(View view, int key, Object tag) {
        if (view != null) {
            view.setTag(key, tag);
        }
    }

    public static View findViewById(View view, int id) {
        return view == null ? null : view.findViewById(id);
    }

    /** Inflates layoutRes into the ViewStub stubId of root. */
    public static View inflateViewStub(View root, int stubId, int layoutRes) {
        View stub = findViewById(root, stubId);
        // Anything that isn't a ViewStub is returned as found, without inflating. This includes
        // null when the id is absent, for example after the stub was already inflated and removed.
        if (!(stub instanceof ViewStub)) {
            return stub;
        }
        ((ViewStub) stub).setLayoutResource(layoutRes);
        // setLayoutResource must come before inflate. inflate replaces the stub in its parent and
        // returns the new view.
        return ((ViewStub) stub).inflate();
    }

    public static void addOnPreDrawListener(View view, ViewTreeObserver.OnPreDrawListener listener) {
        if (view != null) {
            // Nothing here removes the listener later. Its onPreDraw result decides whether the
            // frame is drawn.
            view.getViewTreeObserver().addOnPreDrawListener(listener);
        }
    }

    // ---- activities
    public static Activity getActivity(Context context) {
        // Unwraps contexts one base at a time until an Activity appears. Reaching a base that
        // isn't a ContextWrapper ends the loop with null, as does a null context.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static Activity getActivityFromContext(Context context) {
        return getActivity(context);
    }

    public static boolean isActivityValid(Activity activity) {
        // A null, finishing or destroyed activity counts as invalid.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    // ---- the maker's view styling and hover hooks: absent here, so nothing happens
    public static void applyDefaults(View view) {
    }

    public static void applyViewStyle(View view) {
    }

    public static void applyStyle(ImageView view) {
    }

    public static void setViewFlag(View view, boolean flag) {
    }

    public static void setViewMode(View view, int mode) {
        // Unlike the other hooks in this band, this one delegates to ReflectUtils instead of doing
        // nothing.
        ReflectUtils.setViewMode(view, mode);
    }

    public static Object createHoverManager(View view, int shadowColorRes) {
        // Always returns null, so callers must handle a missing hover manager.
        return null;
    }
}
