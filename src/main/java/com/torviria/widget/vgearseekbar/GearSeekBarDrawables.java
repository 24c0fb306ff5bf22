/*
 * Static helpers that build and adjust drawables for a seek bar. createTrackDrawable and
 * createTrackLayer assemble a three-layer LayerDrawable whose layers carry the standard
 * background, secondaryProgress and progress ids, each layer being a shape from
 * createGradientDrawable. The remaining helpers stand alone: dp-to-pixel rounding, rendering a
 * drawable into a bitmap (which tintDrawable relies on), alpha scaling, a reflective
 * system-property read, and reflective recoloring of named paths inside a VectorDrawable.
 */
package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.VectorDrawable;
import android.view.Gravity;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import utils.LogUtils;
import utils.ReflectUtils;
import utils.ResourceUtils;

public abstract class GearSeekBarDrawables {
    public static LayerDrawable createTrackDrawable(Context context, int bgColor, int progressColor, int secondaryProgressColor) {
        // Uses the trackHeight dimension as the layer height and no corner rounding (isEndRadius
        // false).
        return createTrackLayer(context, bgColor, progressColor, secondaryProgressColor, context.getResources().getDimensionPixelSize(SeekbarDimens.trackHeight), false);
    }

    public static LayerDrawable createTrackLayer(Context context, int bgColor, int progressColor, int secondaryProgressColor, int height, boolean isEndRadius) {
        // A zero or negative height falls back to the trackHeight dimension, so callers may pass 0
        // to mean "default".
        if (height <= 0) {
            height = context.getResources().getDimensionPixelSize(SeekbarDimens.trackHeight);
        }
        int radius = ResourceUtils.dp2Px(10);
        // Corners are rounded to 10 dp only when isEndRadius is true; otherwise every layer is
        // square-cornered.
        int cornerRadius = !isEndRadius ? 0 : radius;

        // 背景
        GradientDrawable backgroundShape = createGradientDrawable(-1, -1, bgColor, true, 0f);
        backgroundShape.setCornerRadius(cornerRadius);

        // 副进度
        GradientDrawable secondaryShape = createGradientDrawable(-1, -1, secondaryProgressColor, true, 0f);
        secondaryShape.setCornerRadius(cornerRadius);
        ScaleDrawable secondaryScale = new ScaleDrawable(secondaryShape, Gravity.LEFT, 1f, -1f);
        // The clip reveals the shape horizontally from the left according to the drawable level,
        // which a progress bar sets from its secondary progress.
        ClipDrawable secondaryClip = new ClipDrawable(secondaryScale, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        // 主进度
        GradientDrawable progressShape = createGradientDrawable(-1, -1, progressColor, true, 0f);
        // Radii go in the order top-left, top-right, bottom-right, bottom-left (x and y each), so
        // only the left end of the filled part is rounded.
        progressShape.setCornerRadii(new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius});
        progressShape.setColor(progressColor);
        ScaleDrawable progressScale = new ScaleDrawable(progressShape, Gravity.LEFT, 1f, -1f);
        ClipDrawable progressClip = new ClipDrawable(progressScale, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        // Layer order fixes paint order: background at the bottom, secondary progress above it,
        // main progress on top.
        LayerDrawable track = new LayerDrawable(new Drawable[]{backgroundShape, secondaryClip, progressClip});
        // The android ids let a ProgressBar find the layers to drive with findDrawableByLayerId.
        track.setId(0, android.R.id.background);
        track.setId(1, android.R.id.secondaryProgress);
        track.setId(2, android.R.id.progress);

        // Only the background layer is centered with a fixed height; the two progress layers fill
        // the full bounds.
        track.setLayerGravity(0, Gravity.CENTER_VERTICAL);
        track.setLayerHeight(0, height);
        return track;
    }

    public static GradientDrawable createGradientDrawable(int width, int height, int color, boolean isEndRadius, float radius) {
        GradientDrawable d = new GradientDrawable();
        // Both dimensions must differ from -1 for an intrinsic size to be set; a single -1 leaves
        // the shape unsized.
        if (width != -1 && height != -1) d.setSize(width, height);
        if (isEndRadius) {
            d.setShape(GradientDrawable.RECTANGLE);
            d.setCornerRadius(radius);
        } else {
            d.setShape(GradientDrawable.OVAL);
        }
        d.setColor(color);
        return d;
    }

    public static StateListDrawable createStateDrawable(Context context, Drawable normal, Drawable disabled) {
        StateListDrawable ld = new StateListDrawable();
        // The disabled state must be added first, because StateListDrawable takes the first
        // matching entry and the empty state set below matches every state.
        ld.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        ld.addState(new int[]{}, normal);
        return ld;
    }

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Bitmap drawableToBitmap(Drawable d) {
        if (d == null) return null;
        int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
        // Drawables without a positive intrinsic size (plain colors, unsized shapes) produce null
        // instead of a bitmap.
        if (w <= 0 || h <= 0) return null;
        // RGB_565 is used only for fully opaque drawables; anything with transparency needs
        // ARGB_8888 to keep its alpha.
        Bitmap b = Bitmap.createBitmap(w, h, d.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);
        try {
            ReflectUtils.setCanvasMode(c, 0);
        } catch (NoSuchMethodError | Exception ignored) {
            c = new Canvas(b);
        }
        d.setBounds(0, 0, w, h);
        d.draw(c);
        return b;
    }

    /**
     * Scales only the alpha byte and keeps the RGB bits, e.g. 0x80FF0000 with factor 0.5 gives
     * alpha 128 * 0.5 = 64, so 0x40FF0000.
     */
    public static int applyAlpha(int color, float alphaFactor) {
        int alpha = (int) (Color.alpha(color) * alphaFactor);
        return (alpha << 24) | (color & 0x00FFFFFF);
    }

    public static Drawable tintDrawable(Context context, Drawable drawable, int color) {
        // The drawable is first rendered into a bitmap, and the tint is applied to the resulting
        // RoundedBitmapDrawable.
        RoundedBitmapDrawable wrappedDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), drawableToBitmap(drawable));
        wrappedDrawable.setTint(color);
        return wrappedDrawable;
    }

    /**
     * Reads android.os.SystemProperties.get through reflection; any failure, such as the class or
     * method being unavailable, returns defValue.
     */
    public static String getSystemProperty(String key, String defValue) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method m = c.getMethod("get", String.class, String.class);
            return (String) m.invoke(null, key, defValue);
        } catch (Exception ignored) {
            return defValue;
        }
    }

    /**
     * 通过反射设置 VectorDrawable 中指定路径的填充色和描边色
     *
     * @param source        VectorDrawable
     * @param replaceColors 路径名与填充色
     * @param strokeColors  路径名与描边色
     * @return 传入的 drawable
     */
    public static Drawable applyVectorColors(Drawable source, HashMap<String, Integer> replaceColors, HashMap<String, Integer> strokeColors) {
        if (source instanceof VectorDrawable) {
            VectorDrawable curVectorDrawableDr = (VectorDrawable) source;
            try {
                // getTargetByName is a non-public VectorDrawable method, so it is looked up as a
                // declared method and made accessible.
                Method getTargetByNameMethod = VectorDrawable.class.getDeclaredMethod("getTargetByName", String.class);
                getTargetByNameMethod.setAccessible(true);
                //设置fill内容的颜色
                for (Map.Entry<String, Integer> entry : replaceColors.entrySet()) {
                    Object object = getTargetByNameMethod.invoke(curVectorDrawableDr, (String) entry.getKey());
                    Method setFillColorMethod = object.getClass().getDeclaredMethod("setFillColor", int.class);
                    setFillColorMethod.setAccessible(true);
                    setFillColorMethod.invoke(object, (Integer) entry.getValue());
                }
                //设置stroke 的颜色
                for (Map.Entry<String, Integer> entry : strokeColors.entrySet()) {
                    Object object = getTargetByNameMethod.invoke(curVectorDrawableDr, (String) entry.getKey());
                    Method setStrokeColorMethod = object.getClass().getDeclaredMethod("setStrokeColor", int.class);
                    setStrokeColorMethod.setAccessible(true);
                    setStrokeColorMethod.invoke(object, (Integer) entry.getValue());
                }
            } catch (Exception e) {
                LogUtils.d("VSeekbarUtil", "getSvgAfterFillColor:" + e.getMessage());
            }
        } else {
            LogUtils.d("VSeekbarUtil", "not VectorDrawable");
        }
        // The same instance is returned, recolored in place, whether or not any change succeeded.
        return source;
    }
}
