/*
 * Static helpers for an audio-effects app. They query the vendor audio HAL through AudioFeatures
 * tag strings to detect features, read and write system settings, shared preferences and system
 * properties, and work out screen shape and the current output route. Most feature probes follow
 * one pattern: build a TagParameters with a tag and state=false, send it with getAudioFeature, and
 * accept the reply only when its return key equals VALUE_OK. Stereo effect state is kept in three
 * places, all written together by saveStereoSettings: the HAL, system setting strings and the
 * stereo_sp preferences file, which applyStoredStereoSettings reads back on start. lastClickTime
 * and deviceType are static state shared by every caller.
 */
package app.audiofx.ipc;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.media.AudioFeatures;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.vivo.audiofx.App;
import com.vivo.audiofx.AudioFxService;
import com.vivo.audiofx.vafxhp.utils.AudioUtil;
import com.vivo.audiofx.vafxhp.utils.ToastUtil;
import com.vivo.audiofx.vafxhp.utils.ViewUtils;

import app.analytics.HearingTables;
import app.audio.whitelist.WhitelistManager;
import app.headset.HeadsetPreset;
import app.hifi.HiFiWhiteListManager;
import app.log2.AudioEffectLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

/**
 * Declared abstract and holds only static members, so callers use it without creating instances.
 */
public abstract class AudioFxUtils {
    /**
     * Reply key for the feature subtype. getFeatureRtType returns its value, and the mic-mode and
     * restoration probes send it as -1.
     */
    static String typeKey = "type";
    /**
     * Last route computed by getOutputRouteType (1 bluetooth, 0 wired/USB, 2 speaker). It starts
     * at 2 and is overwritten on every call that has a non-null context.
     */
    public static int deviceType = 2;
    /**
     * Most of these constants are read reflectively when the class is initialised. A null result fails the
     * unboxing there, and the whole class then fails to load.
     */
    public static final int streamMusic = ((Integer) ReflectUtils.getStaticField("android.media.AudioSystem", "STREAM_MUSIC")).intValue();
    /**
     * Bit masks that OR the three A2DP device bits and the three SCO device bits, so one AND
     * against an active-device word detects any bluetooth output of that kind.
     */
    public static final int deviceOutAllA2dp = android.media.AudioSystem.DEVICE_OUT_BLUETOOTH_A2DP | android.media.AudioSystem.DEVICE_OUT_BLUETOOTH_A2DP_HEADPHONES | android.media.AudioSystem.DEVICE_OUT_BLUETOOTH_A2DP_SPEAKER;
    public static final int deviceOutAllSco = android.media.AudioSystem.DEVICE_OUT_BLUETOOTH_SCO | android.media.AudioSystem.DEVICE_OUT_BLUETOOTH_SCO_HEADSET | android.media.AudioSystem.DEVICE_OUT_BLUETOOTH_SCO_CARKIT;
    public static final int deviceOutSpeaker = ((Integer) ReflectUtils.getStaticField("android.media.AudioSystem", "DEVICE_OUT_SPEAKER")).intValue();
    public static final int deviceOutWiredHeadset = ((Integer) ReflectUtils.getStaticField("android.media.AudioSystem", "DEVICE_OUT_WIRED_HEADSET")).intValue();
    public static final int deviceOutWiredHeadphone = ((Integer) ReflectUtils.getStaticField("android.media.AudioSystem", "DEVICE_OUT_WIRED_HEADPHONE")).intValue();
    public static final int deviceOutAllUsb = ((Integer) ReflectUtils.getStaticField("android.media.AudioSystem", "DEVICE_OUT_ALL_USB")).intValue();

    private static float[] cachedFloats = null;
    static String keyState = "state";
    static String keyReturn = "return";
    public static final Uri labelCacheUri = Uri.parse("content://com.vivo.settings.labelCache/");
    /**
     * Elapsed-realtime timestamp of the last click that isFastClick accepted. It is zero until the
     * first accepted click, so the first call is never fast.
     */
    private static long lastClickTime;

    /**
     * True only on a foldable whose full window bounds are close to square (long side over short
     * side below 1.8). For example, 2200x1900 gives about 1.16 and returns true, while 2400x1080
     * gives about 2.22 and returns false.
     */
    public static boolean isFoldableWindowNarrow(Activity activity) {
        float screenHeightPx;
        float screenWidthPx;
        if (!isFoldablePhone()) {
            return false;
        }
        // Prefers the maximum window bounds from API 30 and up. When those are unavailable, it
        // falls back to the real metrics of the default display, which include system bars.
        Rect rect = getMaximumWindowBounds(activity);
        if (rect != null) {
            screenHeightPx = (float) rect.height();
            screenWidthPx = (float) rect.width();
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) App.instance.getSystemService("window")).getDefaultDisplay().getRealMetrics(displayMetrics);
            screenHeightPx = (float) displayMetrics.heightPixels;
            screenWidthPx = (float) displayMetrics.widthPixels;
        }
        // getAspectRatio divides the larger side by the smaller, so passing height first or width
        // first gives the same result and orientation does not matter.
        if (getAspectRatio(screenHeightPx, screenWidthPx) < 1.8f) {
            return true;
        }
        return false;
    }

    /**
     * Reaches getMaximumWindowMetrics().getBounds() by reflection. Returns null below API 30, for
     * a null activity, or when either reflective call yields null.
     */
    private static Rect getMaximumWindowBounds(Activity activity) {
        Rect rect = null;
        if (Build.VERSION.SDK_INT >= 30 && activity != null) {
            Object windowMetrics = ReflectUtils.invokeMethodByName(activity.getWindowManager(), "getMaximumWindowMetrics");
            if (windowMetrics != null) {
                Object obj = ReflectUtils.invokeMethodByName(windowMetrics, "getBounds");
                if (obj != null) {
                    rect = (Rect) obj;
                }
            }
        }
        return rect;
    }

    /**
     * Debounces taps with a 500 ms window. The timestamp moves only when a click is accepted, so a
     * run of rapid taps stays fast until 500 ms pass after the last accepted one. For example,
     * accepted at 1000, tap at 1400 is fast, tap at 1600 is accepted.
     */
    public static boolean isFastClick() {
        boolean fastClick = false;
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - lastClickTime < 500) {
            fastClick = true;
        } else {
            lastClickTime = currentTime;
        }
        AudioEffectLog.logVerbose("AudioFxUtils", "isFastClick " + fastClick);
        return fastClick;
    }

    /**
     * Sends "tag with state=false" as the query and reads state from the reply. Returns false when
     * the reply's return key is not VALUE_OK or the state key is missing.
     */
    public static boolean isStateFeatureEnabled(String tag, AudioFeatures audioFeatures) {
        AudioFeatures.TagParameters tagparams = new AudioFeatures.TagParameters(tag);
        tagparams.put(keyState, false);
        String params = audioFeatures.getAudioFeature(tagparams.toString(), null);
        AudioFeatures.TagParameters result = new AudioFeatures.TagParameters(params);
        if (AudioFeatures.VALUE_OK.equals(result.get(keyReturn))) {
            return result.getBoolean(keyState, false);
        }
        return false;
    }

    /**
     * Detects the platform build class only by whether it can be loaded.
     */
    public static boolean isFtBuild() {
        return ReflectUtils.forName("android.os.FtBuild") != null;
    }

    public static boolean isFoldablePhone() {
        // Comparing from the literal side means a null device type gives false rather than an
        // exception.
        boolean isFoldablePhone = "foldable".equals(getDeviceType());
        AudioEffectLog.logVerbose("AudioFxUtils", "isFoldPhoone = " + isFoldablePhone);
        return isFoldablePhone;
    }

    public static boolean isInnerScreen(Context context) {
        DisplayMetrics displayMetrics = getRealDisplayMetrics(context);
        // Uses raw height over width without ordering the sides, unlike getAspectRatio. Portrait
        // 2400x1080 gives 2.22 and returns false, while landscape on the same screen gives 0.45
        // and returns true.
        boolean isInner = !(displayMetrics.heightPixels * 1.0f / displayMetrics.widthPixels > 1.7f);
        AudioEffectLog.logVerbose("AudioFxUtils", "isInnerScreen = " + isInner);
        return isInner;
    }

    public static boolean isNightModeOn(Context context) {
        try {
            boolean isOn;
            if (isPlatformSupported()) {
                isOn = ViewUtils.isNightMode(context);
            } else if (Settings.System.getInt(context.getContentResolver(), "vivo_nightmode_used") == 1) {
                isOn = true;
            } else {
                isOn = false;
            }
            return isOn;
        } catch (Settings.SettingNotFoundException e) {
            AudioEffectLog.logDebug("AudioFxUtils", AudioEffectLog.getStackTraceString(e));
            return false;
        }
    }

    /**
     * Parses with BigDecimal, then tests the canonical toString against the plain-decimal pattern.
     * "007" becomes "7" and passes, "+5" becomes "5" and passes, "-1.50" passes. "1e3" becomes
     * "1E+3" and fails. Null or unparsable text throws and returns false.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
        try {
            if (pattern.matcher(new BigDecimal(str).toString()).matches()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isDirectionalPlaybackEnabled() {
        boolean def = SystemPropertiesUtil.getBooleanProperty("persist.vivo.directional_playback", false);
        AudioEffectLog.logVerbose("AudioFxUtils", "  persist.vivo.directional_playback " + def);
        return def;
    }

    /**
     * The probe tag is spelled as the HAL expects, and its state bit decides support.
     */
    public static boolean isSupportNewVafx(Context context) {
        boolean isSupport = isStateFeatureEnabled("audiopreference_exit", new AudioFeatures(context, null, null));
        AudioEffectLog.logWarning("AudioFxUtils", "isSupportNewVAFX " + isSupport);
        return isSupport;
    }

    /**
     * Reads the live HAL parameter first. "hifi_config_state=2" means on and "=0" means off. An
     * empty reply or any other value, such as "=1", falls back to the read-only property, where
     * "1" or "2" count as enabled. A missing property gives false.
     */
    public static boolean isHifiConfigEnabled(Context context) {
        String default_value;
        String hifiConfigState = ((AudioManager) context.getSystemService("audio")).getParameters("hifi_config_state");
        AudioEffectLog.logDebug("AudioFxUtils", "  hifiConfigState ==> " + hifiConfigState);
        if (hifiConfigState.equals("")) {
            default_value = SystemPropertiesUtil.getProperty("ro.config.hifi_config_state", null);
            AudioEffectLog.logDebug("AudioFxUtils", "  hifiConfigState  == null" + default_value);
            if ("1".equals(default_value) || "2".equals(default_value)) {
                return true;
            }
            return false;
        } else if (hifiConfigState.equals("hifi_config_state=2")) {
            return true;
        } else {
            if (hifiConfigState.equals("hifi_config_state=0")) {
                return false;
            }
            default_value = SystemPropertiesUtil.getProperty("ro.config.hifi_config_state", null);
            AudioEffectLog.logDebug("AudioFxUtils", "  ro.config.hifi_config_state ==>" + default_value);
            if ("1".equals(default_value) || "2".equals(default_value)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Stereo is supported for subtypes 0 to 4 and 6. Subtype 5 and the "-1" returned when the
     * probe fails or reports state false both give false.
     */
    public static boolean isSupportStereo(Context context) {
        String features = getFeatureRtType("stereoeffect_exist", new AudioFeatures(context, null, null));
        AudioEffectLog.logWarning("AudioFxUtils", "supportStereo = " + features);
        if ("0".equals(features) || "1".equals(features) || "2".equals(features) || "3".equals(features) || "4".equals(features) || "6".equals(features)) {
            return true;
        }
        return false;
    }

    /**
     * A narrower check that accepts only subtypes 2 and 3 out of those counted by isSupportStereo.
     */
    public static boolean isSupportStereoExtra(Context context) {
        String features = getFeatureRtType("stereoeffect_exist", new AudioFeatures(context, null, null));
        if ("2".equals(features) || "3".equals(features)) {
            return true;
        }
        return false;
    }

    /**
     * Calls the vendor permission manager reflectively on a fresh instance. A reflective failure
     * whose cause is a SecurityException is rethrown as a SecurityException so callers see the
     * denial. Every other failure, including a class that cannot be found, gives false.
     */
    public static boolean isSensorPrivacyEnabled(int sensor, String pkgName) {
        try {
            Class<?> managerClass = Class.forName("com.vivo.services.security.client.VivoPermissionManager");
            return ((Boolean) managerClass.getMethod("isStealthModeSensorPrivacyEnabled", new Class[]{Integer.TYPE, String.class}).invoke(managerClass.newInstance(), new Object[]{Integer.valueOf(sensor), pkgName})).booleanValue();
        } catch (ReflectiveOperationException e) {
            if (!(e.getCause() instanceof SecurityException)) {
                return false;
            }
            throw new SecurityException(e.getCause());
        }
    }

    /**
     * A package counts as system when flag bit 1 or flag bit 128 is set, or when its uid is 1000.
     * An unknown package name is logged and gives false.
     */
    public static boolean isSystemApp(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 0);
            int flags = appInfo.flags;
            if ((flags & 1) == 0 && (flags & 128) == 0 && appInfo.uid != 1000) {
                return false;
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            AudioEffectLog.logDebug("AudioFxUtils", "isSystemApp e" + e);
            return false;
        }
    }

    /**
     * A stored setting of 1 means enabled and any other stored value means disabled.
     */
    public static boolean isVppEnabled(Context context) {
        int vpp_settings_state = Settings.Secure.getInt(context.getContentResolver(), "vivo_voice_vpp_state_settings", -1);
        AudioEffectLog.logVerbose("AudioFxUtils", "vppSettingsState = " + vpp_settings_state);
        if (vpp_settings_state == -1) {
            // No user setting yet: fall back to the earpiece default reported by the audio HAL.
            AudioFeatures audioFeatures = new AudioFeatures(context, null, null);
            AudioFeatures.TagParameters params = new AudioFeatures.TagParameters("vivo_voice_vpp_earpiece");
            params.put(AudioFeatures.KEY_STATE, false);
            AudioFeatures.TagParameters result = new AudioFeatures.TagParameters(audioFeatures.getAudioFeature(params.toString(), null));
            // Only a VALUE_OK reply with toggle_default_state other than 1 disables. A failed
            // reply, or a reply without that key (read as 1), leaves the default as enabled.
            if (AudioFeatures.VALUE_OK.equals(result.get(AudioFeatures.KEY_RETURN))) {
                int defaultState = result.getInt("toggle_default_state", 1);
                AudioEffectLog.logWarning("AudioFxUtils", "getVppDefaultState = " + defaultState);
                if (defaultState != 1) {
                    return false;
                }
            }
            return true;
        }
        return vpp_settings_state == 1;
    }

    /**
     * Uses the same earpiece probe as isVppEnabled but reads the state bit instead of the default
     * toggle.
     */
    public static boolean isSupportVppMode(Context context) {
        AudioFeatures audioFeatures = new AudioFeatures(context, null, null);
        AudioFeatures.TagParameters params = new AudioFeatures.TagParameters("vivo_voice_vpp_earpiece");
        boolean isSupport = false;
        params.put(AudioFeatures.KEY_STATE, false);
        AudioFeatures.TagParameters result = new AudioFeatures.TagParameters(audioFeatures.getAudioFeature(params.toString(), null));
        if (AudioFeatures.VALUE_OK.equals(result.get(AudioFeatures.KEY_RETURN))) {
            isSupport = result.getBoolean(AudioFeatures.KEY_STATE, false);
        }
        AudioEffectLog.logWarning("AudioFxUtils", "isSupportVPPMode = " + isSupport);
        return isSupport;
    }

    /**
     * Probes with state=false and type=-1. Support is the reply's state bit, and any non-OK reply
     * means unsupported.
     */
    public static boolean isSupportMicMode(Context context) {
        boolean isSupportMicMode = false;
        AudioFeatures audioFeatures = new AudioFeatures(context, null, null);
        AudioFeatures.TagParameters params = new AudioFeatures.TagParameters("backgroundsound_exit");
        params.put("state", false);
        params.put("type", -1);
        String option = audioFeatures.getAudioFeature(params.toString(), null);
        AudioFeatures.TagParameters hashes = new AudioFeatures.TagParameters(option);
        if (AudioFeatures.VALUE_OK.equals(hashes.get("return"))) {
            isSupportMicMode = hashes.getBoolean("state", false);
        }
        AudioEffectLog.logVerbose("AudioFxUtils", "isSupportMicMode: " + isSupportMicMode);
        return isSupportMicMode;
    }

    /**
     * Same probe shape as isSupportMicMode, but with the restoration tag.
     */
    public static boolean isAudioRestorationSupported(Context context) {
        AudioFeatures audioFeatures = new AudioFeatures(context, null, null);
        AudioFeatures.TagParameters params = new AudioFeatures.TagParameters("audiorestoration_exist");
        params.put("state", false);
        params.put(typeKey, -1);
        String option = audioFeatures.getAudioFeature(params.toString(), null);
        AudioFeatures.TagParameters hashes = new AudioFeatures.TagParameters(option);
        if (AudioFeatures.VALUE_OK.equals(hashes.get(keyReturn))) {
            return hashes.getBoolean("state", false);
        }
        return false;
    }

    /**
     * Invokes the vendor NV read reflectively. Any exception, including a null result that fails
     * to unbox, is logged and turned into -1, so -1 cannot be told apart from a native -1.
     */
    public static int readNvData(int nvID, byte[] paramsbyte, int size) {
        try {
            return ((Integer) ReflectUtils.invokeStaticMethod("com.vivo.media.ServiceProxy$AudioParameters", "ReadNvData", Integer.valueOf(nvID), paramsbyte, Integer.valueOf(size))).intValue();
        } catch (Exception e) {
            AudioEffectLog.logDebugWithThrowable("AudioFxUtils", e.getMessage(), e);
            return -1;
        }
    }

    /**
     * Reflective NV write with the same -1-on-any-exception convention as readNvData.
     */
    public static int writeNvData(int nvID, byte[] paramsbyte, int size) {
        try {
            return ((Integer) ReflectUtils.invokeStaticMethod("com.vivo.media.ServiceProxy$AudioParameters", "WriteNvData", Integer.valueOf(nvID), paramsbyte, Integer.valueOf(size))).intValue();
        } catch (Exception e) {
            AudioEffectLog.logDebugWithThrowable("AudioFxUtils", e.getMessage(), e);
            return -1;
        }
    }

    /**
     * Reflective NV size lookup. It returns -1 on any exception, so callers must check for it
     * before sizing a buffer.
     */
    public static int readNvSize(int nvID) {
        try {
            return ((Integer) ReflectUtils.invokeStaticMethod("com.vivo.media.ServiceProxy$AudioParameters", "ReadNvSize", Integer.valueOf(nvID))).intValue();
        } catch (Exception e) {
            AudioEffectLog.logDebugWithThrowable("AudioFxUtils", e.getMessage(), e);
            return -1;
        }
    }

    /**
     * Stores per-ear hearing data as two strings in the earAdaptor preferences. The default path
     * copies one preset row to both ears. The custom path reads the left and right elements from a
     * file under files/ear_adaptor.
     */
    public static void saveEarAdaptorData(Context context, boolean isDefault, String adaptorPath) {
        String leftData;
        String rightData;
        leftData = "";
        rightData = "";
        FileInputStream inputStream = null;
        if (isDefault) {
            int pos = 0;
            // The ex3 name is tested before ex2. Any other default name uses row 0, so row 2, row
            // 1 or row 0 of presetLevels is chosen.
            if (adaptorPath.contains("DQ_11111111_ex3.xml")) {
                pos = 2;
            } else if (adaptorPath.contains("DQ_11111111_ex2.xml")) {
                pos = 1;
            }
            leftData = Arrays.toString(HearingTables.presetLevels[pos]);
            rightData = Arrays.toString(HearingTables.presetLevels[pos]);
        } else {
            try {
                XmlPullParser parser = Xml.newPullParser();
                inputStream = new FileInputStream(new File(context.getFilesDir() + "/ear_adaptor/" + adaptorPath));
                parser.setInput(inputStream, "utf-8");
                // Walks the XML until event type 1. On event type 2, a left or right element takes
                // its text, and a later element of the same name overwrites an earlier one.
                for (int eventType = parser.getEventType(); eventType != 1; eventType = parser.next()) {
                    String nodeName = parser.getName();
                    switch (eventType) {
                        case 2:
                            if ("left".equals(nodeName)) {
                                leftData = parser.nextText();
                                break;
                            } else if ("right".equals(nodeName)) {
                                rightData = parser.nextText();
                                break;
                            } else {
                                break;
                            }
                    }
                }
            } catch (Exception e) {
                AudioEffectLog.logDebugWithThrowable("AudioFxUtils", e.getMessage(), e);
            } finally {
                // Closes the file even after a parse failure. closeStream accepts null when
                // opening the file failed.
                closeStream(inputStream);
            }
        }
        // Runs on both paths, so both keys are rewritten each call, possibly with empty strings.
        SharedPreferences.Editor edit = context.getSharedPreferences("earAdaptor", 0).edit();
        edit.putString("left_ear_data", leftData);
        edit.putString("right_ear_data", rightData);
        edit.apply();
    }

    /**
     * Writes the same six values to the HAL, to three system settings strings as "switch;index",
     * and to stereo_sp. Keep all three in step when adding a field, because
     * applyStoredStereoSettings reads only stereo_sp back.
     */
    private static void saveStereoSettings(Context context, int headsetSwitch, int headsetWhich, int a2dpSwitch, int a2dpWhich, int speakerSwitch, int speakerWhich) {
        AudioFeatures.TagParameters hashes = new AudioFeatures.TagParameters("StereoEffect");
        hashes.put("vafx_hpeq_set_switch", headsetSwitch);
        hashes.put("vafx_hpeq_set_idx", headsetWhich);
        hashes.put("vafx_bteq_set_switch", a2dpSwitch);
        hashes.put("vafx_bteq_set_idx", a2dpWhich);
        hashes.put("vafx_stereospkr_set_switch", speakerSwitch);
        hashes.put("vafx_stereospkr_set_idx", speakerWhich);
        AudioEffectLog.logWarning("AudioFxUtils", "initEffect param:" + hashes.toString());
        new AudioFeatures(context, null, null).setAudioFeature(hashes.toString(), null);
        AudioUtil.putSystemString(context, "stereo_headSet", headsetSwitch + ";" + headsetWhich);
        AudioUtil.putSystemString(context, "stereo_a2dp", a2dpSwitch + ";" + a2dpWhich);
        AudioUtil.putSystemString(context, "stereo_outside", speakerSwitch + ";" + speakerWhich);
        SharedPreferences.Editor mEditor = context.getSharedPreferences("stereo_sp", 0).edit();
        mEditor.putInt("stereo_headset_swich", headsetSwitch);
        mEditor.putInt("stereo_headset_which", headsetWhich);
        mEditor.putInt("stereo_2asd_swich", a2dpSwitch);
        mEditor.putInt("stereo_2asd_which", a2dpWhich);
        mEditor.putInt("stereo_outside_swich", speakerSwitch);
        mEditor.putInt("stereo_outside_which", speakerWhich);
        mEditor.apply();
    }

    public static void setBackgroundSound(Context context, boolean enabled) {
        ((AudioManager) context.getSystemService("audio")).setParameters(enabled ? "backgroundsound=on" : "backgroundsound=off");
    }

    /**
     * Does nothing for a null context or an empty message. The application context is used so the
     * toast is not tied to the caller's lifetime.
     */
    public static void notifyEffectChanged(Context context, String effect) {
        if (context != null && !TextUtils.isEmpty(effect)) {
            ToastUtil.showToast(context.getApplicationContext(), effect, -1);
        }
    }

    /**
     * Runs only when stereo is supported. The enabled flag is only logged, and stored settings are
     * pushed regardless. getOutputRouteType is called just for the log, but it also overwrites
     * deviceType as a side effect.
     */
    public static void initStereoEffect(Context context, String spName) {
        if (isSupportStereo(context)) {
            AudioEffectLog.logWarning("AudioFxUtils", "服务首次启动立体声");
            boolean mEnabled = context.getSharedPreferences(spName, 0).getBoolean("enabled", false);
            AudioEffectLog.logWarning("AudioFxUtils", "phoneType:" + getOutputRouteType(context) + "||mEnabled:" + mEnabled);
            applyStoredStereoSettings(context);
        }
    }

    /**
     * Defaults when nothing is stored: the speaker switch is 1 and every other switch and index is
     * 0. The values are passed in the headset, a2dp, speaker order that saveStereoSettings
     * expects, not the order they are read.
     */
    private static void applyStoredStereoSettings(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("stereo_sp", 0);
        int phoneset_switch = sharedPreferences.getInt("stereo_headset_swich", 0);
        int phoneset_which = sharedPreferences.getInt("stereo_headset_which", 0);
        int outside_switch = sharedPreferences.getInt("stereo_outside_swich", 1);
        int outside_which = sharedPreferences.getInt("stereo_outside_which", 0);
        int a2sd_swtich = sharedPreferences.getInt("stereo_2asd_swich", 0);
        int a2sd_which = sharedPreferences.getInt("stereo_2asd_which", 0);
        AudioEffectLog.logWarning("AudioFxUtils", "phoneset_switch:" + phoneset_switch + "==" + "phoneset_which:" + phoneset_which + "==" + "a2sd_swtich:" + a2sd_swtich + "==" + "a2sd_which:" + a2sd_which + "==" + "outside_switch:" + outside_switch + "==" + "outside_which:" + outside_which);
        saveStereoSettings(context, phoneset_switch, phoneset_which, a2sd_swtich, a2sd_which, outside_switch, outside_which);
    }

    /**
     * Starts the service before binding. The bind flags are 0, so the bind itself does not create
     * the service. The explicit start creates it and keeps it alive after unbinding. The result
     * must be kept and passed as isConnected to unbindAudioFxService.
     */
    public static boolean bindAudioFxService(Context context, ServiceConnection con) {
        AudioEffectLog.logInfo("AudioFxUtils", "bindAudioFxService " + context);
        Intent intent = new Intent(context, AudioFxService.class);
        context.startService(intent);
        boolean ret = context.bindService(intent, con, 0);
        AudioEffectLog.logVerbose("AudioFxUtils", "isConnected:" + ret + " con:" + con);
        return ret;
    }

    /**
     * Unbinds only when the earlier bind succeeded. Unbinding a connection that was never bound
     * makes the framework throw.
     */
    public static void unbindAudioFxService(Context context, ServiceConnection con, boolean isConnected) {
        AudioEffectLog.logInfo("AudioFxUtils", "unbindAudioFxService " + context + " isConnected:" + isConnected + " con:" + con);
        if (isConnected) {
            context.unbindService(con);
        }
    }

    // Maps a stored headset type to a headset id; -1 when the type has no mapping.
    public static int mapHeadsetType(int type) {
        // Worked values: 2 gives 9, 3 gives 10, 4 gives 12, 5 gives 11, 6 to 19 give 18 to 31, and
        // anything below 2 or above 19 gives -1.
        if (type >= 2 && type <= 3) {
            type += 7;
        } else if (type == 4) {
            type += 8;
        } else if (type == 5) {
            type += 6;
        } else if (type < 6 || type > 19) {
            type = -1;
        } else {
            type += 12;
        }
        return type;
    }

    public static void updateMicModeAppState(Context ctx, String pkg, String state) {
        StringBuilder icModeApps = new StringBuilder();
        String apps = Settings.Secure.getString(ctx.getContentResolver(), "mic_mode_apps_state_settings");
        String[] currentIcModes = apps != null ? apps.split(";") : new String[0];
        // The setting holds "pkg=state;" pairs. For example, "a=1;b=0;" with pkg b and state 1
        // becomes "a=1;b=1;". A package not already listed is not added. An entry without "="
        // is dropped unless it names pkg, and so is the single empty entry from an empty,
        // non-null setting.
        for (String mode : currentIcModes) {
            // The -1 limit keeps empty parts. "a=" splits to ["a", ""] and is kept as "a=;".
            // "a=b=c" keeps only "a=b".
            String[] modes = mode.split("=", -1);
            if (pkg.equals(modes[0])) {
                icModeApps.append(modes[0]).append("=").append(state).append(";");
            } else if (modes.length > 1) {
                icModeApps.append(modes[0]).append("=").append(modes[1]).append(";");
            }
        }
        AudioEffectLog.logVerbose("AudioFxUtils", "mic_mode_apps_state_settings = " + icModeApps.toString());
        // The rebuilt string is written even when it is empty, which clears the setting.
        Settings.Secure.putString(ctx.getContentResolver(), "mic_mode_apps_state_settings", icModeApps.toString());
    }

    public static boolean checkSeparateWhitelistUpdate(Context context) {
        return new WhitelistManager(context).checkUpdate();
    }

    /**
     * Makes the caller's list match the setting. A value of 1 (default 0) means the package must
     * be present. Returns true only when the list actually changed. For example, setting 1 with
     * the package absent adds it and returns true, and a second call returns false.
     */
    public static boolean updateHifiWhitelist(ContentResolver resolver, List whitelist, String settingsSystem, String packageName) {
        AudioEffectLog.logInfo("AudioFxUtils", "updateHifiSettings settings=" + settingsSystem + " packageName=" + packageName);
        if (Settings.System.getInt(resolver, settingsSystem, 0) == 1) {
            if (!whitelist.contains(packageName)) {
                whitelist.add(packageName);
                return true;
            }
        } else if (whitelist.contains(packageName)) {
            whitelist.remove(packageName);
            return true;
        }
        return false;
    }

    public static boolean checkHifiWhitelistUpdate(Context context) {
        return new HiFiWhiteListManager(context).checkForUpdate();
    }

    /**
     * Syncs the list the same way as updateHifiWhitelist, but the result reports whether the
     * setting changed since the last call. The previous value is stored under prevhifi in a
     * preferences file named after the package. For example, prev 0 and current 1 returns true and
     * stores 1, and the next call returns false.
     */
    public static boolean updateHifiWhitelistWithPrev(Context context, ContentResolver resolver, List whitelist, String settingsSystem, String packageName) {
        SharedPreferences prefs = context.getSharedPreferences(packageName, 0);
        int prev = prefs.getInt("prevhifi", 0);
        int current = Settings.System.getInt(resolver, settingsSystem, 0);
        AudioEffectLog.logInfo("AudioFxUtils", "updateHifiSettings settings=" + settingsSystem + " packageName=" + packageName + " prev=" + prev);
        if (current == 1) {
            if (!whitelist.contains(packageName)) {
                whitelist.add(packageName);
            }
        } else if (whitelist.contains(packageName)) {
            whitelist.remove(packageName);
        }
        if (current == prev) {
            return false;
        }
        SharedPreferences.Editor mEditor = prefs.edit();
        mEditor.putInt("prevhifi", current);
        mEditor.apply();
        return true;
    }

    /**
     * Removes the cached whitelist file if present. The delete result is not checked.
     */
    public static void deleteHifiWhitelist(Context context) {
        File file = new File(context.getFilesDir() + "/com.vivo.audiofx.hifi_whitelist.xml");
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Null-tolerant close that logs and swallows any Throwable, so it can run in finally blocks
     * without masking the original error.
     */
    public static void closeCursor(Cursor c) {
        if (c != null) {
            try {
                c.close();
            } catch (Throwable t) {
                AudioEffectLog.logErrorWithThrowable("AudioFxUtils", "fail to close", t);
            }
        }
    }

    /**
     * Same null-tolerant, error-swallowing close as closeCursor, for any Closeable.
     */
    public static void closeStream(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Throwable t) {
                AudioEffectLog.logErrorWithThrowable("AudioFxUtils", "close fail", t);
            }
        }
    }

    // Models are recognised by the number following "PD" in the product model.
    public static boolean isSupportAudioHeadset() {
        boolean isSupport = false;
        try {
            // The greedy leading .* makes the match use the last "PD" followed by digits. "PD2429"
            // gives 2429 and is supported. "PD2465" is excluded. "PD2501" is not supported. A
            // model with no match, or digits too long for int, gives false.
            Matcher matcher = Pattern.compile(".*PD(\\d+).*").matcher(getProductModel());
            if (matcher.matches()) {
                int phoneModelNum = Integer.parseInt(matcher.group(1));
                AudioEffectLog.logVerbose("AudioFxUtils", "phoneModelNum = " + phoneModelNum);
                if (phoneModelNum < 2470 && phoneModelNum != 2469 && phoneModelNum != 2465 && phoneModelNum != 2456
                        && phoneModelNum != 2453 && phoneModelNum != 2451) {
                    isSupport = true;
                }
            }
        } catch (Exception e) {
            AudioEffectLog.logDebugWithThrowable("AudioFxUtils", "isSupportAudioHeadSet get fail", e);
        }
        return isSupport;
    }

    public static boolean isPlatformSupported() {
        return true;
    }

    /**
     * Joins with ":" between elements, so [1, 2, 3] gives "1:2:3" and an empty array gives "".
     */
    public static String joinIntArray(int[] array) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            sb.append(array[i]);
            if (i != array.length - 1) {
                sb.append(":");
            }
        }
        return sb.toString();
    }

    /**
     * Index of the user's display-size setting. It defaults to 1 when the setting is absent.
     */
    public static int getDisplaySize(Context context) {
        int displaySize = Settings.Secure.getInt(context.getContentResolver(), "vivo_settings_density_index", 1);
        AudioEffectLog.logVerbose("AudioFxUtils", "displaySize = " + displaySize);
        return displaySize;
    }

    /**
     * Sends the tag with state=false and an empty type. Returns the reply's type only when the
     * reply is VALUE_OK and its state is true. Otherwise returns the string "-1", which the stereo
     * checks treat as unsupported.
     */
    public static String getFeatureRtType(String tag, AudioFeatures audioFeatures) {
        AudioFeatures.TagParameters tagparams = new AudioFeatures.TagParameters(tag);
        tagparams.put(keyState, false);
        tagparams.put(typeKey, null);
        AudioFeatures.TagParameters result = new AudioFeatures.TagParameters(audioFeatures.getAudioFeature(tagparams.toString(), null));
        AudioEffectLog.logDebug("AudioFxUtils", audioFeatures.getAudioFeature(tagparams.toString(), null));
        if (AudioFeatures.VALUE_OK.equals(result.get(keyReturn)) && result.getBoolean(keyState, false)) {
            String rtType = result.get(typeKey);
            AudioEffectLog.logVerbose("AudioFxUtils", "  rtType  ==> " + rtType);
            return rtType;
        }
        return "-1";
    }

    /**
     * Tries the first model property, then the second. Returns "unknown" if neither is set.
     */
    public static String getProductModel() {
        String model = SystemPropertiesUtil.getProperty("ro.product.model.bbk", "unknown");
        if ("unknown".equals(model)) {
            model = SystemPropertiesUtil.getProperty("ro.vivo.product.model", "unknown");
        }
        AudioEffectLog.logVerbose("AudioFxUtils", "productModel = " + model);
        return model;
    }

    /**
     * Below API 30 the answer is always "phone". From API 30 it asks the platform device-info
     * class reflectively and falls back to "phone" if the call throws.
     */
    public static String getDeviceType() {
        String DeviceType = "phone";
        if (Build.VERSION.SDK_INT >= 30) {
            try {
                DeviceType = (String) ReflectUtils.invokeStaticMethod("android.util.FtDeviceInfo", "getDeviceType");
            } catch (Exception e) {
                DeviceType = "phone";
            }
        }
        AudioEffectLog.logVerbose("AudioFxUtils", "mDeviceType = " + DeviceType);
        return DeviceType;
    }

    // Returns 1 for bluetooth, 0 for wired/USB and 2 for the speaker.
    public static int getOutputRouteType(Context context) {
        int outputType = 2;
        if (context == null) {
            AudioEffectLog.logWarning("AudioFxUtils", "context is null");
            return 2;
        }
        AudioManager manager = (AudioManager) context.getSystemService("audio");
        boolean isBtConnected = isBluetoothConnected();
        boolean isWiredHeadset = manager.isWiredHeadsetOn();
        // Calls the hidden getDevicesForStream reflectively for the music stream and treats the
        // result as a device bit word.
        int activeDevice = ((Integer) ReflectUtils.invokeMethodByName(manager, "getDevicesForStream", Integer.valueOf(streamMusic))).intValue();
        if (((deviceOutAllA2dp | deviceOutAllSco) & activeDevice) != 0 || isBtConnected) {
            AudioEffectLog.logWarning("AudioFxUtils", "蓝牙输出");
            outputType = 1;
        } else if ((((deviceOutWiredHeadset | deviceOutWiredHeadphone) | deviceOutAllUsb) & activeDevice) == 0 && !isWiredHeadset) {
            if ((activeDevice & deviceOutSpeaker) != 0) {
                AudioEffectLog.logWarning("AudioFxUtils", "外放输出");
            }
            outputType = 2;
        } else {
            AudioEffectLog.logWarning("AudioFxUtils", "线控输出");
            outputType = 0;
        }
        deviceType = outputType;
        return outputType;
    }

    public static PackageInfo getPackageInfo(PackageManager pm, String pkgName) throws PackageManager.NameNotFoundException {
        return pm.getPackageInfo(pkgName, 0);
    }

    /**
     * Builds a package-to-label map for the current locale from the label cache provider. A later
     * row for the same package overwrites the earlier one. A missing provider gives an empty map,
     * and a failure mid-read returns the rows read so far.
     */
    public static Map getLabelCache(Context context) {
        Map labelMap = new HashMap();
        Cursor cursor = null;
        try {
            ContentResolver cr = context.getContentResolver();
            ContentProviderClient provider = cr.acquireUnstableContentProviderClient(labelCacheUri);
            if (provider != null) {
                Bundle args = new Bundle();
                // Passes the selection through the query-args bundle, so the provider receives it
                // as SQL selection text.
                args.putString("android:query-arg-sql-selection", "locale=" + Locale.getDefault().toString());
                cursor = provider.query(labelCacheUri, null, args, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int pkgIndex = cursor.getColumnIndex("pkg_name");
                    int labelIndex = cursor.getColumnIndex("label");
                    do {
                        labelMap.put(cursor.getString(pkgIndex), cursor.getString(labelIndex));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Throwable t) {
            AudioEffectLog.logDebugWithThrowable("AudioFxUtils", "getLabelCache wrong", t);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable ignored) {
                }
            }
        }
        return labelMap;
    }

    /**
     * Returns the longer value over the shorter, so the result is never below 1 for positive
     * inputs. For example, (1080, 2400) and (2400, 1080) both give about 2.22.
     */
    public static float getAspectRatio(float w, float h) {
        if (w > h) {
            return w / h;
        }
        return h / w;
    }

    private static DisplayMetrics getRealDisplayMetrics(Context ctx) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) ctx.getSystemService("window")).getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    /**
     * False when there is no adapter or it is switched off. Otherwise it compares the connection
     * state for profile 2 against 2.
     */
    public static boolean isBluetoothConnected() {
        boolean bluetoothIsConnect = false;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled() && 2 == adapter.getProfileConnectionState(2)) {
            bluetoothIsConnect = true;
        }
        AudioEffectLog.logVerbose("AudioFxUtils", "bluetoothIsConnect = " + bluetoothIsConnect);
        return bluetoothIsConnect;
    }

    /**
     * Expects text such as "VAFXHP;preset_last=3;...", split on '=' and ';' into a header token
     * followed by key/value pairs. That example returns 3. Each value is parsed before its key is
     * checked, so a non-numeric value earlier in the string stops the search and returns 0.
     */
    public static int getLastPreset(Context ctx) {
        String lastSettings = ctx.getSharedPreferences("com.android.bbkmusic", 0).getString("VAFXHP.fx.last", null);
        if (lastSettings != null) {
            StringTokenizer st = new StringTokenizer(lastSettings, "=;");
            if (st.hasMoreTokens() && "VAFXHP".equals(st.nextToken())) {
                try {
                    while (st.hasMoreTokens()) {
                        String key = st.nextToken();
                        int value = Integer.parseInt(st.nextToken());
                        if ("preset_last".equals(key)) {
                            AudioEffectLog.logInfo("AudioFxUtils", "getLastPreset: " + value);
                            return value;
                        }
                    }
                } catch (NumberFormatException e) {
                }
            }
        }
        return 0;
    }

    /**
     * Same parsing as getLastPreset, but with the params string and key "preset", and -1 as the
     * not-found result. For example, "VAFXHP;a=b;preset=2" fails on "b" and returns -1.
     */
    public static int getMusicPreset(Context ctx) {
        String lastparams = ctx.getSharedPreferences("com.android.bbkmusic", 0).getString("VAFXHP.params.last", null);
        AudioEffectLog.logInfo("AudioFxUtils", "getMusicPreset lastparams: " + lastparams);
        if (lastparams != null) {
            StringTokenizer st = new StringTokenizer(lastparams, "=;");
            if (st.hasMoreTokens() && "VAFXHP".equals(st.nextToken())) {
                try {
                    while (st.hasMoreTokens()) {
                        String key = st.nextToken();
                        int value = Integer.parseInt(st.nextToken());
                        if ("preset".equals(key)) {
                            AudioEffectLog.logInfo("AudioFxUtils", "getMusicPreset: " + value);
                            return value;
                        }
                    }
                } catch (NumberFormatException e) {
                }
            }
        }
        return -1;
    }

    /**
     * Copies the current configuration so the caller's resources are not changed. It then sets the
     * density to the initial density of display 0, or to the stable device density if that lookup
     * throws. Resources from the returned context resolve at that density instead of the current
     * one.
     */
    public static Context createDefaultDensityContext(Context ctx) {
        int densityDpi = -1;
        Configuration configuration = new Configuration(ctx.getResources().getConfiguration());
        AudioEffectLog.logVerbose("AudioFxUtils", "currentDensity = " + configuration.densityDpi + "  deviceDefault = " + DisplayMetrics.DENSITY_DEVICE_STABLE);
        try {
            densityDpi = WindowManagerGlobal.getWindowManagerService().getInitialDisplayDensity(0);
        } catch (Exception e) {
            AudioEffectLog.logDebugWithThrowable("AudioFxUtils", "sdsdsd", new Throwable());
            densityDpi = -1;
        }
        AudioEffectLog.logVerbose("AudioFxUtils", "densityDpi = " + densityDpi);
        if (densityDpi == -1) {
            configuration.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
        } else {
            configuration.densityDpi = densityDpi;
        }
        return ctx.createConfigurationContext(configuration);
    }

    // Migrates the legacy headset type to a headset id when no id has been stored yet.
    public static void restoreHeadsetPreset(SharedPreferences sp) {
        // The legacy key is read with its spelling as stored. Once an id is saved, later calls
        // leave it unchanged.
        int selectedId = sp.getInt("selecetVivoHeadsetType", -1);
        int headsetId = sp.getInt("selectedVivoHeadsetId", -1);
        if (headsetId == -1) {
            int deviceId = mapHeadsetType(selectedId);
            if (deviceId != -1) {
                // The mapped id minus 2 indexes the profile list. For example, stored type 4 maps
                // to 12, and the id of profile index 10 is saved.
                sp.edit().putInt("selectedVivoHeadsetId", ((HeadsetPreset) EqPresets.getProfiles().get(deviceId - 2)).getId()).apply();
            }
        }
    }

    /**
     * Builds a StereoEffect parameter string carrying one key and value, such as a single switch
     * or index.
     */
    public static String buildStereoParams(String key, int value) {
        AudioFeatures.TagParameters hashes = new AudioFeatures.TagParameters("StereoEffect");
        hashes.put(key, value);
        return hashes.toString();
    }
}
