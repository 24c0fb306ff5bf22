/*
 * Routes widget colour and corner choices through one place: a widget passes a callback, and
 * applySystemColor runs exactly one of its hooks according to the follow flag, palette
 * availability and night mode. The palette and corner getters return fixed answers, so every
 * colour path ends at setViewDefaultColor and every corner choice at level 1. The rest are small
 * pure helpers for night mode, palette checks, opacity and corner radii in pixels.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;

/**
 * Theme colour helper of the widget library. The phone maker's system palette (the ROM 13/14 colour
 * schemes and the system corner level) is not present on this host: {@link #getSystemColor} answers
 * -1 and {@link #applySystemColor} hands every widget its default colours.
 */
public class VThemeIconUtils {
    /** Palette names. */
    public static final String PRIMARY = "primary";
    public static final String NEUTRAL = "neutral";
    /** Tones; 200 and 50 are the night tones. */
    public static final int TONE_10 = 10, TONE_50 = 50, TONE_100 = 100, TONE_200 = 200, TONE_300 = 300, TONE_400 = 400, TONE_500 = 500,
            TONE_600 = 600, TONE_700 = 700, TONE_800 = 800, TONE_900 = 900;

    /** Callbacks of {@link #applySystemColor}: exactly one runs. */
    public interface ISystemColorRom14 {
        void setMyDynamicColor();

        /**
         * In night mode this falls back to the day hook unless the widget overrides it.
         */
        default void setMyDynamicColorNightMode() {
            setMyDynamicColor();
        }

        void setViewDefaultColor();

        default void setSystemColorByDayModeRom14(int[] colors) {
        }

        default void setSystemColorNightModeRom14(int[] colors) {
        }

        default void setSystemColorRom13AndLess(float romVersion) {
        }
    }

    /** Colour of a palette at a tone, -1 when there is no palette (none on this host). */
    public static int getSystemColor(Context context, String palette, int tone) {
        return -1;
    }

    /** Hands the widget the colours to use: the system ones when it follows them and they exist, else its defaults. */
    public static void applySystemColor(Context context, boolean follow, ISystemColorRom14 callback) {
        // isSystemColorAvailable returns false, so this branch always runs, whatever follow says.
        if (!follow || !isSystemColorAvailable()) {
            callback.setViewDefaultColor();
        } else if (isNightMode(context)) {
            callback.setMyDynamicColorNightMode();
        } else {
            callback.setMyDynamicColor();
        }
    }

    /** The button variant; followNight 1 lets the night colours apply. */
    public static void applyButtonSystemColor(Context context, boolean follow, ISystemColorRom14 callback, int followNight) {
        // Night mode turns following off unless followNight is 1; for example, a night context
        // with followNight 0 gets the defaults even when follow is true.
        applySystemColor(context, follow && (followNight == 1 || !isNightMode(context)), callback);
    }

    /** Whether widgets follow the system colour by default. */
    public static boolean isFollowSystemColorByDefault() {
        return false;
    }

    /** Whether widgets follow the system corner level by default. */
    public static boolean isFollowSystemCornerByDefault() {
        return false;
    }

    /** Whether the system palette exists. */
    public static boolean isSystemColorAvailable() {
        return false;
    }

    /** Night mode of the context's configuration. */
    public static boolean isNightMode(Context context) {
        // Masking keeps only the night bits of uiMode, so the device type bits packed into the
        // same int do not affect the test.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** A palette is usable when it holds the 13 scheme entries. */
    public static boolean isPaletteUsable(int[] colors) {
        return colors != null && colors.length >= 13;
    }

    public static boolean useNightAccentColor(int[] colors) {
        // isPaletteUsable runs first, so index 3 is never read from a null or short array;
        // otherwise the answer is whether that entry is non-zero.
        return isPaletteUsable(colors) && colors[3] != 0;
    }

    /** The ROM 13 primary (main) system colour, -1 when none. */
    public static int getSystemPrimaryColor() {
        return -1;
    }

    /** The theme's accent colour. */
    public static int getThemeMainColor(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        // The fixed colour here is the fallback when the theme leaves colorAccent unset.
        int color = a.getColor(0, Color.parseColor("#579CF8"));
        // The TypedArray must not be used after recycle, so the colour is read into a local first.
        a.recycle();
        return color;
    }

    /** The system corner level (0..3); 1 is the standard one. */
    public static int getSystemCornerLevel() {
        return 1;
    }

    /** Colour as drawn: opaque. */
    public static int toOpaque(int color) {
        // Forces the alpha byte to 0xff and keeps the RGB bytes; 0x80112233 becomes 0xff112233.
        return color | 0xff000000;
    }

    /** Corner radius in px of a button size (100 small .. 103 extra large) at the system corner level. */
    public static int getButtonCornerRadius(Context context, int size, boolean follow) {
        int[] dp = {6, 12, 17, 24};
        // size minus 100 picks the dp value, clamped to 0..3; size 102 gives 17 dp, which rounds
        // to 51 px at density 3.0, and size 99 clamps to 6 dp.
        return Math.round(dp[Math.max(0, Math.min(3, size - 100))] * context.getResources().getDisplayMetrics().density);
    }

    /** Picks one of four resources by the system corner level. */
    public static int selectByCornerStyle(int level0, int level1, int level2, int level3) {
        // The level indexes the four arguments; with getSystemCornerLevel fixed at 1, this returns
        // level1.
        return new int[]{level0, level1, level2, level3}[getSystemCornerLevel()];
    }

    /** Per-widget colour override set by the system theme for a key; def when none. */
    public static int getSystemWidgetColor(Context context, String key, int def) {
        return def;
    }
}
