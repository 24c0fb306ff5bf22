/*
 * Reads device facts from system properties, from the maker's build class via reflection, and from
 * the current resources configuration. The ROM version is parsed once and cached in a static
 * field. supportsNewStyle compares against that cached value, while isStandardDensity compares
 * whatever version it is given. Several names return the same OS-name property.
 */
package utils;

import android.content.Context;
import android.os.SystemProperties;
import android.util.DisplayMetrics;

/** Device and ROM facts (also known as RomUtils and ScreenUtils). */
public final class DisplayUtils {
    /**
     * Null until the first getRomVersion call. A failed parse caches 0, so it is not retried.
     */
    private static Float romVersion;

    /** The ROM version ("rom_14.0" gives 14.0) from the maker's build class or property, else 0. */
    public static float getRomVersion() {
        if (romVersion == null) {
            String rom;
            try {
                // String.valueOf turns a null result into "null". That text is four characters
                // long, so it gives 0 below.
                rom = String.valueOf(Class.forName("android.os.FtBuild").getMethod("getRomVersion").invoke(null));
            } catch (Throwable e) {
                // Any reflection failure, such as a missing class or method, falls back to the
                // property, whose default is the empty string.
                rom = SystemProperties.get("ro.vivo.rom.version", "");
            }
            float version = 0f;
            try {
                // Drops the first four characters and parses the rest, e.g. "rom_3.1" gives 3.1f.
                // Text shorter than five characters gives 0, and unparsable text is logged and
                // also gives 0.
                version = rom.length() >= 5 ? Float.parseFloat(rom.substring(4)) : 0f;
            } catch (NumberFormatException e) {
                LogUtils.warn("DisplayUtils", "rom version " + rom);
            }
            romVersion = version;
        }
        return romVersion;
    }

    public static float getRomVersion(Context context) {
        // The context is ignored, and the one cached value is shared by all callers.
        return getRomVersion();
    }

    public static String getOsName() {
        return SystemProperties.get("ro.vivo.os.name", "");
    }

    public static String getRomName() {
        return getOsName();
    }

    public static String getResolution() {
        return getOsName();
    }

    public static float getFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale;
    }

    /** Screen diagonal in inches. */
    public static float getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Inches per axis are pixels divided by dots per inch, and the diagonal is their
        // hypotenuse. For example, 1080/400 = 2.7 and 2400/400 = 6.0 give about 6.58.
        return (float) Math.hypot(dm.widthPixels / dm.xdpi, dm.heightPixels / dm.ydpi);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isOverseas(Context context) {
        // The context is unused; the answer comes from a system property.
        return LocationUtils.isOverseas();
    }

    public static boolean supportsNewStyle(Context context) {
        // True from 14.0 up. When the version could not be read it is cached as 0, so this is
        // false.
        return getRomVersion(context) >= 14.0f;
    }

    /** Whether a ROM version keeps the standard (pre-15) spacing. */
    public static boolean isStandardDensity(float romVersion) {
        return romVersion < 15.0f;
    }

    public static boolean isLargeScreen(Context context) {
        // Reads this context's configuration, which can differ from the system configuration that
        // LocationUtils.isPad reads.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
