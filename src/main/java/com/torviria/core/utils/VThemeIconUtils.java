package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;

/**
 * Theme colour helper of the widget library. The phone maker's system palette (the ROM 13/14 colour
 * schemes and the system corner level) is not present on this host: {@link #g} answers -1 and
 * {@link #v} hands every widget its default colours.
 */
public class VThemeIconUtils {
    /** Palette names: x primary, A neutral. */
    public static final String x = "primary";
    public static final String A = "neutral";
    /** Tones; K and L are the night tones. */
    public static final int D = 900, E = 700, F = 800, G = 600, H = 400, J = 500, K = 200, L = 50, M = 100, N = 10, O = 300;

    public static final String primaryColorName = x, neutralColorName = A;
    public static final int primaryColorDefault = G, neutralColorDefault = N;
    public static final String TEXT_COLOR_GROUP = x, INDICATOR_COLOR_GROUP = x;
    public static final int DAY_INDICATOR_LEVEL = G, DAY_SELECTED_TEXT_LEVEL = G, DAY_NORMAL_TEXT_LEVEL = D;
    public static final int NIGHT_INDICATOR_LEVEL = K, NIGHT_SELECTED_TEXT_LEVEL = K, NIGHT_NORMAL_TEXT_LEVEL = L;
    public static final String SYSTEM_COLOR_SCHEME = x;
    public static final int COLOR_ICON = G, COLOR_ICON_NIGHT = K, COLOR_BACKGROUND = N, COLOR_BACKGROUND_END = M;
    public static final String THUMB_PALETTE = x, TRACK_PALETTE = A;
    public static final int THUMB_TONE_DAY = G, THUMB_TONE_NIGHT = K, TRACK_TONE_DAY = M, TRACK_TONE_NIGHT = F;
    public static final int TEXT_TONE_DAY = D, TEXT_TONE_NIGHT = L;
    public static final String DYNAMIC_COLOR_KEY = x;
    public static final int DYNAMIC_COLOR_MODE = G;

    /** Callbacks of {@link #v}: exactly one runs. */
    public interface ISystemColorRom14 {
        void setMyDynamicColor();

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
    public static int g(Context context, String palette, int tone) {
        return -1;
    }

    public static int getSystemColor(Context context, String palette, int tone) {
        return g(context, palette, tone);
    }

    public static int getThemeColor(Context context, String palette, int tone) {
        return g(context, palette, tone);
    }

    public static int getDynamicColor(Context context, String palette, int tone) {
        return g(context, palette, tone);
    }

    /** Hands the widget the colours to use: the system ones when it follows them and they exist, else its defaults. */
    public static void v(Context context, boolean follow, ISystemColorRom14 callback) {
        if (!follow || !t()) {
            callback.setViewDefaultColor();
        } else if (r(context)) {
            callback.setMyDynamicColorNightMode();
        } else {
            callback.setMyDynamicColor();
        }
    }

    public static void applySystemColor(Context context, boolean follow, ISystemColorRom14 callback) {
        v(context, follow, callback);
    }

    public static void setSystemColor(Context context, boolean follow, ISystemColorRom14 callback) {
        v(context, follow, callback);
    }

    /** The button variant; followNight 1 lets the night colours apply. */
    public static void w(Context context, boolean follow, ISystemColorRom14 callback, int followNight) {
        v(context, follow && (followNight == 1 || !r(context)), callback);
    }

    /** Whether widgets follow the system colour by default. */
    public static boolean e() {
        return false;
    }

    public static boolean isFollowSystemColor() {
        return e();
    }

    public static boolean isFollowSystemColorByDefault() {
        return e();
    }

    /** Whether widgets follow the system corner level by default. */
    public static boolean f() {
        return false;
    }

    /** Whether the system palette exists. */
    public static boolean t() {
        return false;
    }

    public static boolean isSystemColorAvailable() {
        return t();
    }

    /** Night mode of the context's configuration. */
    public static boolean r(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean s(Context context) {
        return r(context);
    }

    public static boolean isNightMode(Context context) {
        return r(context);
    }

    /** A palette is usable when it holds the 13 scheme entries. */
    public static boolean q(int[] colors) {
        return colors != null && colors.length >= 13;
    }

    public static boolean useNightAccentColor(int[] colors) {
        return q(colors) && colors[3] != 0;
    }

    /** The ROM 13 primary system colour, -1 when none. */
    public static int l() {
        return -1;
    }

    public static int getRom13SystemColor() {
        return l();
    }

    public static int getSystemPrimaryColor() {
        return l();
    }

    /** The theme's accent colour. */
    public static int o(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        int color = a.getColor(0, Color.parseColor("#579CF8"));
        a.recycle();
        return color;
    }

    public static int getThemeMainColor(Context context) {
        return o(context);
    }

    /** The system main colour, -1 when none. */
    public static int h() {
        return l();
    }

    /** The system corner level (0..3); 1 is the standard one. */
    public static int j() {
        return 1;
    }

    /** Colour as drawn: opaque. */
    public static int a(int color) {
        return color | 0xff000000;
    }

    /** Corner radius in px of a button size (100 small .. 103 extra large) at the system corner level. */
    public static int b(Context context, int size, boolean follow) {
        int[] dp = {6, 12, 17, 24};
        return Math.round(dp[Math.max(0, Math.min(3, size - 100))] * context.getResources().getDisplayMetrics().density);
    }

    /** Picks one of four resources by the system corner level. */
    public static int k(int level0, int level1, int level2, int level3) {
        return new int[]{level0, level1, level2, level3}[j()];
    }

    public static int selectByCornerStyle(int level0, int level1, int level2, int level3) {
        return k(level0, level1, level2, level3);
    }

    /** Per-widget colour override set by the system theme for a key; def when none. */
    public static int m(Context context, String key, int def) {
        return def;
    }
}
