/*
 * Reads device facts through reflection and system properties: the default dialer package, the ROM
 * version as a float, raw system properties and brand checks. Every lookup catches its exceptions,
 * logs them and falls back to an empty string or 0.0f, so callers never see a throw. The three
 * brand checks share cachedBrand. Whichever check runs first fills it, from Build.BRAND or from
 * the ro.product.brand property, and the others then reuse that value.
 */
package com.vivo.audiofx.vafxhp.utils;

import android.content.Context;
import android.os.Build;
import android.os.FtBuild;
import android.text.TextUtils;

import app.audiofx.ipc.AudioFxUtils;
import app.audiofx.ipc.ReflectUtils;
import app.log2.AudioEffectLog;

import java.lang.reflect.Method;

public abstract class AppUtils {
    private static final String TAG = "AppUtils";
    /**
     * Reflected getDefaultDialerApplication method, looked up on the first successful call and
     * reused on every later one.
     */
    private static Method dialerMethod = null;

    /**
     * Shared brand cache that stays empty until a brand check runs; once set, all three checks
     * compare against it, no matter which source filled it.
     */
    private static String cachedBrand = "";

    /**
     * \brief This method is for 获取默认拨号包名
     * @param context 上下文
     * @return 默认拨号包名
     */
    public static String getDefaultDialerPackage(Context context) {
        String defaultDialerPackage = "";
        // The class is resolved on every call but the method only once. The class object is passed
        // as the receiver, which is ignored because the method is static. Any failure, including
        // the class not existing, leaves the empty-string result.
        try {
            final Class DefaultDialerManager = Class.forName("android.telecom.DefaultDialerManager");
            if (dialerMethod == null) {
                dialerMethod =  DefaultDialerManager.getMethod("getDefaultDialerApplication",Context.class);
            }
            defaultDialerPackage = (String) dialerMethod.invoke(DefaultDialerManager,context);
        } catch (Exception e) {
            AudioEffectLog.logDebug(TAG, "getDefaultDialer Exception:" + e);
        }
        return defaultDialerPackage;
    }

    /**
     * \brief This method is for 获取rom版本号
     * @return 版本号
     */
    public static float getRomVersionNumber() {
        float romVersionNumber = 0.0f;
        try {
            String romVersion;
            // The FtBuild path parses the whole string and returns at once, while the other two
            // paths parse only from the fifth character on.
            if (AudioFxUtils.isFtBuild()) {
                romVersion = (String) ReflectUtils.invokeStaticMethod("android.os.FtBuild", "getOsVersion");
                romVersionNumber = Float.parseFloat(romVersion);
                AudioEffectLog.logWarning(TAG, "romVersion:" + romVersionNumber);
                return romVersionNumber;
            } else if (Build.VERSION.SDK_INT > 29) {
                romVersion = String.valueOf(FtBuild.getRomVersion());
            } else {
                romVersion = getSystemProperty("ro.vivo.rom.version", "");
            }
            AudioEffectLog.logWarning(TAG, "romVersion:" + romVersion);
            // A null value or one shorter than five characters leaves 0.0f. Otherwise the first
            // four characters are dropped before parsing, so a non-numeric tail throws, is logged,
            // and also yields 0.0f.
            if (romVersion != null && romVersion.length() >= 5) {
                romVersionNumber = Float.parseFloat(romVersion.substring(4));
            }
        } catch (Exception exception) {
            AudioEffectLog.logWarning(TAG, AudioEffectLog.getStackTraceString(exception));
        }
        return romVersionNumber;
    }

    /**
     * \brief This method is for 获取手机属性
     * @param property 属性名
     * @param defaultValue 默认值
     * @return 对应的属性
     */
    public static String getSystemProperty(String property, String defaultValue) {
        String res = defaultValue;
        // defaultValue is kept only if the reflective lookup or call throws; otherwise whatever
        // the one-argument get returns is passed through unchanged.
        try {
            Class<?> classType = Class.forName("android.os.SystemProperties");
            Method getMethod = classType.getDeclaredMethod("get", String.class);
            res = (String) getMethod.invoke(classType, property);
        } catch (Exception e) {
            AudioEffectLog.logVerbose(TAG, "getSystemProperties e = " + e);
        }
        return res;
    }

    /**
     * \brief 获取手机的品牌号
     */
    public static String getBrand() {
        return getSystemProperty("ro.product.brand", "");
    }

    public static boolean isJoviDevice() {
        // This check fills the shared cache from Build.BRAND, while isVivoXDevice fills it from
        // the property, so the first caller decides which source is kept.
        if (TextUtils.isEmpty(cachedBrand)) {
            cachedBrand = Build.BRAND;
        }
        return cachedBrand.equalsIgnoreCase("JOVI");
    }

    /**
     * \brief This method is for 判断vivo是否是vivo拨号
     * @param context 上下文
     * @return 布尔值
     */
    public static boolean isVivoDialer(Context context) {
        if(context == null) {
            AudioEffectLog.logDebug(TAG, "[isVivoDialer] context is null");
            return false;
        }
        String defaultDialerPackage = getDefaultDialerPackage(context);
        AudioEffectLog.logVerbose(TAG, "[isVivoDialer] defaultDialerPackage:" + defaultDialerPackage);
        // Either package name counts as a match; the empty string returned by a failed lookup
        // gives false.
        if ("com.vivo.dialer".equals(defaultDialerPackage)) {
            return true;
        }
        if ("com.android.dialer".equals(defaultDialerPackage)) {
            return true;
        }
        return false;
    }

    public static boolean isVivoXDevice() {
        if (TextUtils.isEmpty(cachedBrand)) {
            cachedBrand = getBrand();
        }
        return cachedBrand != null && cachedBrand.equalsIgnoreCase("vivoX");
    }

    public static boolean isIQOODevice() {
        if (TextUtils.isEmpty(cachedBrand)) {
            cachedBrand = Build.BRAND;
        }
        return cachedBrand.equalsIgnoreCase("iQOO");
    }
}
