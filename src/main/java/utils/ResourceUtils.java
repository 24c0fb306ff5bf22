/*
 * Resource lookups and pixel conversions, most of them aliases over one call on the context's
 * Resources or ContextCompat. Drawables are loaded only for ids that pass isValidResId. The dp and
 * px conversions use the system display density, while px2sp uses the context's scaled density.
 */
package utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public final class ResourceUtils {
    public static int getColor(Context context, int id) {
        // ContextCompat resolves the colour through the context, so on newer APIs a themed colour
        // state list picks up the context's theme.
        return ContextCompat.getColor(context, id);
    }

    public static int getColorValue(Context context, int id) {
        return getColor(context, id);
    }

    public static int getDimensionPixelSize(Context context, int id) {
        // getDimensionPixelSize rounds to whole pixels and keeps a non-zero size at least 1 px;
        // getDimension below keeps the fraction.
        return context.getResources().getDimensionPixelSize(id);
    }

    public static int getDimenPixels(Context context, int id) {
        return getDimensionPixelSize(context, id);
    }

    public static int getDimenPx(Context context, int id) {
        return getDimensionPixelSize(context, id);
    }

    public static int getPixelSize(Context context, int id) {
        return getDimensionPixelSize(context, id);
    }

    public static float getDimension(Context context, int id) {
        return context.getResources().getDimension(id);
    }

    /** Null for an id that is not a resource (0, -1). */
    public static Drawable getDrawable(Context context, int id) {
        return isValidResId(id) ? ContextCompat.getDrawable(context, id) : null;
    }

    /** With mutate, a drawable whose state is not shared with other users of the resource. */
    public static Drawable getDrawable(Context context, int id, boolean mutate) {
        Drawable drawable = getDrawable(context, id);
        // Without mutate, a tint or alpha change on the result can also show on other drawables
        // loaded from the same id.
        return mutate && drawable != null ? drawable.mutate() : drawable;
    }

    public static int getInteger(Context context, int id) {
        return context.getResources().getInteger(id);
    }

    public static boolean getBoolean(Context context, int id) {
        return context.getResources().getBoolean(id);
    }

    public static String getString(Context context, int id) {
        return context.getString(id);
    }

    public static int getIdentifier(Context context, String name, String type, String pkg) {
        return context.getResources().getIdentifier(name, type, pkg);
    }

    public static boolean isValidResId(int id) {
        return id != 0 && id != -1;
    }

    /** True for an id of this package's color type. */
    public static boolean isColorResource(int id) {
        // The top 16 bits of an id hold its package and type bytes. Comparing them with those of a
        // known colour id from the same build tests for the colour type. For example, 0x7f050001
        // and 0x7f05abcd share 0x7f05 and match.
        return isValidResId(id) && id >>> 16 == androidx.core.R.color.notification_action_color_filter >>> 16;
    }

    public static int dp(int dp) {
        return DpUtils.dpToPx(dp);
    }

    public static int dp2Px(int dp) {
        return DpUtils.dpToPx(dp);
    }

    public static int dpToPx(int dp) {
        return DpUtils.dpToPx(dp);
    }

    public static int px2dp(int px) {
        // Divides by the density and rounds half up, e.g. 45 px at density 3.0 gives (int)(15.0 +
        // 0.5) = 15.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2Dp(int px) {
        return px2dp(px);
    }

    public static int px2sp(Context context, int px) {
        // scaledDensity includes the user's font scale, so the same px gives fewer sp with larger
        // fonts.
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /** Replaces the alpha of a colour with alpha (0-255). */
    public static int applyAlpha(int color, int alpha) {
        // Keeps the low 24 bits (RGB) and puts alpha in the top byte; alpha is shifted unmasked,
        // so it is expected in 0..255. For example, applyAlpha(0xFF336699, 0x80) gives 0x80336699.
        return (color & 0xffffff) | (alpha << 24);
    }

    public static int withAlpha(int color, int alpha) {
        return applyAlpha(color, alpha);
    }
}
