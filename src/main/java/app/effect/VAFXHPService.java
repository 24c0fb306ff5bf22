/*
 * Wraps a bound remote audio-effect service for one package and audio session, and exposes enable
 * state, presets, a headphone-adapter type and ten-band EQ controls. getInstance creates a single
 * instance whose constructor starts the bind. onServiceConnected then stores the proxy, registers
 * a headset listener that fans out to the callbacks in listeners, and broadcasts an open-session
 * intent. Until the connection exists, readers fall back to SharedPreferences (the "stereo_sp"
 * file or a file named after packageName), while the writers only log and return. Effect state
 * travels as strings such as "VAFXHP;key=value;key=value", which the string readers split on '='
 * and ';' and scan for the key they need.
 */
package app.effect;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.audiofx.AudioEffect;
import android.os.IBinder;
import android.os.RemoteException;

import app.audiofx.ipc.AudioFxUtils;
import app.audiofx.ipc.IAudioFxService;
import app.audiofx.ipc.IHeadsetChangeListener;
import app.log2.AudioEffectLog;
import com.vivo.audiofx.vafxhp.utils.AudioUtil;
import callback.BalanceCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public final class VAFXHPService implements ServiceConnection {
    /**
     * Process-wide singleton. It keeps the context, package name and session from the call that
     * created it, and later getInstance arguments are ignored until unbind sets this back to null.
     */
    private static VAFXHPService instance;
    /**
     * Remote proxy, set in onServiceConnected and nulled in onServiceDisconnected only when
     * rebinding fails. Methods test it for null to choose between the service path and the
     * preferences fallback.
     */
    private IAudioFxService service = null;
    private Context context;
    private final Object lock = new Object();
    /**
     * Identifies this client in every service call and also names the SharedPreferences file that
     * the settings readers open.
     */
    private String packageName = null;
    /**
     * Audio session passed to setEffectParam, bindEffect and the open-session broadcast.
     */
    private int sessionId = -1;
    /**
     * Result of the latest bind attempt, handed back to unbindAudioFxService together with this
     * connection.
     */
    boolean bound = false;

    /**
     * Maps a mode name to its BalanceCallback, with at most one callback per name. The headset
     * stub walks it on every headset change.
     */
    private HashMap listeners = new HashMap<>();
    /**
     * Held while the headset stub iterates listeners and calls each callback.
     */
    final Object listenerLock = new Object();

    /**
     * Returns the existing instance if there is one, so the arguments matter only on the first
     * call or on the first call after unbind.
     */
    public static VAFXHPService getInstance(Context context, String packageName, int sessionId) {
        if (instance == null) {
            instance = new VAFXHPService(context, packageName, sessionId);
        }
        return instance;
    }

    private VAFXHPService(Context context, String packageName, int sessionId) {
        AudioEffectLog.logInfo("VAFXHPService", "getInstance " + "pkgName: " + packageName + " sesseionId: " + sessionId);
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to a shorter-lived context.
        this.context = context.getApplicationContext();
        this.packageName = packageName;
        this.sessionId = sessionId;
        // Binding only starts here. service stays null until onServiceConnected arrives, so calls
        // made right after getInstance take the fallback paths or do nothing.
        bound = AudioFxUtils.bindAudioFxService(this.context, this);
    }

    /**
     * Drops the singleton even when unbinding throws, so the next getInstance always builds a
     * fresh instance and binds again; bound is cleared only if unbinding succeeded.
     */
    public void unbind() {
        try {
            AudioFxUtils.unbindAudioFxService(context, this, bound);
            bound = false;
        } catch (Exception e) {
            AudioEffectLog.logWarning("VAFXHPService", "\u5f02\u5e38:" + e);
            AudioEffectLog.logDebugWithThrowable("VAFXHPService", e.getMessage(), e);
        }
        instance = null;
    }

    /**
     * When connected, returns the service's isDsdEnabled answer, or false if that call fails.
     * Without a connection it derives the answer from the locally stored stereo switches.
     */
    public boolean isEnabled() {
        boolean enabled = false;
        if (service == null) {
            AudioEffectLog.logWarning("VAFXHPService", "\u670d\u52a1\u672a\u8fde\u63a5");
            enabled = isLocalStereoEnabled();
        } else {
            try {
                enabled = service.isDsdEnabled();
            } catch (RemoteException e) {
                AudioEffectLog.logDebugWithThrowable("VAFXHPService", e.getMessage(), e);
            }
        }
        return enabled;
    }

    /**
     * Forwards to the service's apply call; without a connection it only logs a warning.
     */
    public void enableFx() {
        if (service == null) {
            AudioEffectLog.logWarning("VAFXHPService", "\u670d\u52a1\u672a\u8fde\u63a5");
        } else {
            try {
                service.apply();
            } catch (RemoteException e) {
                AudioEffectLog.logDebugWithThrowable("VAFXHPService", e.getMessage(), e);
            }
        }
    }

    /**
     * Forwards to the service's disable call; without a connection it only logs a warning.
     */
    public void disableFx() {
        if (service == null) {
            AudioEffectLog.logWarning("VAFXHPService", "\u670d\u52a1\u672a\u8fde\u63a5");
        } else {
            try {
                service.disable();
            } catch (RemoteException e) {
                AudioEffectLog.logDebugWithThrowable("VAFXHPService", e.getMessage(), e);
            }
        }
    }

    /**
     * Keeps the first callback registered under a name and ignores later ones for the same name,
     * so to swap callbacks call unregisterListener first.
     */
    public void registerListener(String modeName, BalanceCallback callback) {

        if (!listeners.containsKey(modeName)) {
            listeners.put(modeName, callback);
        }

    }

    /**
     * After removal, headset changes no longer reach the callback stored under this name.
     */
    public void unregisterListener(String modeName) {

        if (listeners.containsKey(modeName)) {
            listeners.remove(modeName);
        }
    }

    /**
     * Passes the index unchanged to the service's setMode; without a connection nothing is sent.
     */
    public void setFxPreset(int i) {
        if (service == null) {
            AudioEffectLog.logWarning("VAFXHPService", "\u670d\u52a1\u672a\u8fde\u63a5");
        } else {
            try {
                service.setMode(i);
            } catch (RemoteException e) {
                AudioEffectLog.logDebugWithThrowable("VAFXHPService", e.getMessage(), e);
            }
        }
    }

    /**
     * Saves the index locally, switches the effect on or off for this package to match, and then
     * pushes the preset. An index of -1 means off. Index 20 selects the custom EQ, whose band
     * values come from the "VAFXHP.eq.last" preference.
     */
    public void setMusicPreset(int i) {
        if (service == null) {
            AudioEffectLog.logError("VAFXHPService", "service not connected");
        } else {
            // Runs before any remote call, so the local copy is updated even if the service calls
            // below fail.
            AudioUtil.savePresetStringId(context, i);
            // -1 is the only index that switches the effect off; every other value, 20 included,
            // asks for it on.
            boolean bySwich = (i != -1);
            try {
                AudioEffectLog.logVerbose("VAFXHPService", "setHPFXMusicPreset idx: " + i + ", en: " + bySwich);
                // The effect is toggled only when its current support state differs from the
                // wanted one and no adapter type is set, because a nonzero adapter type keeps it
                // active. Example: i=-1, isEffectSupported true and adapter type 0 lead to
                // setEffectParam(..., false).
                if ((service.isEffectSupported(packageName) != bySwich)
                        && !hasAdapterType()) {
                    service.setEffectParam(packageName, sessionId, bySwich);
                    // When switching on and the service reports "NONE" for this package, the
                    // effect is also bound to the session under the "VAFXHP" name.
                    if ("NONE".equals(service.getEffectInfo(packageName)) && bySwich) {
                        service.bindEffect(packageName, sessionId, "VAFXHP");
                    }
                }
                // For presets other than 20, the preset is sent only while on or while an adapter
                // type keeps the effect active. Example: i=-1 with adapter type 3 still sends
                // "VAFXHP;preset=-1".
                if (20 != i) {
                    if (bySwich || hasAdapterType())
                        service.setEffectProperty(packageName, "VAFXHP;preset=" + i);
                } else {
                    // Preset 20 sends the whole stored custom EQ string, which carries preset=20
                    // and ten band values. When nothing is stored, the default sets every band to
                    // 50.
                    String eqValues = context.getSharedPreferences(packageName,
                            Context.MODE_PRIVATE).getString("VAFXHP.eq.last",
                            "VAFXHP;preset=20;eq_band_1=50;eq_band_2=50;eq_band_3=50;eq_band_4=50;eq_band_5=50;eq_band_6=50;eq_band_7=50;eq_band_8=50;eq_band_9=50;eq_band_10=50");
                    service.setEffectProperty(packageName, eqValues);
                }
            } catch (RemoteException e) {
                // A failed remote call is logged, and the steps after it are skipped.
                AudioEffectLog.logDebug("VAFXHPService", "" + e);
            }
        }
    }

    /**
     * Uses the service's getVersion when connected, giving 0 if that call fails, and
     * getLocalProfile otherwise.
     */
    public int getProfile() {
        int version = 0;
        if (service == null) {
            AudioEffectLog.logWarning("VAFXHPService", "\u670d\u52a1\u672a\u8fde\u63a5");
            version = getLocalProfile();
        } else {
            try {
                version = service.getVersion();
            } catch (RemoteException e) {
                AudioEffectLog.logDebugWithThrowable("VAFXHPService", e.getMessage(), e);
            }
        }
        return version;
    }

    /**
     * Reads a per-route switch from the "stereo_sp" preferences, with 1 (on) as the default. Any
     * route other than 0 or 1 reads "stereo_outside_swich".
     */
    public boolean isLocalStereoEnabled() {
        SharedPreferences pressPreferenceisLocalStereoEnabledStr = context.getSharedPreferences("stereo_sp", Context.MODE_PRIVATE);
        int swich = 1;
        int state = AudioFxUtils.getOutputRouteType(context);
        // route type 0 is a wired headset, 1 is A2DP
        if (state == 0 || state == 1) {
            if (state == 0) {
                swich = pressPreferenceisLocalStereoEnabledStr.getInt("stereo_headset_swich", 1);
                // If extra-stereo support is reported, the headset switch is forced to 0 whatever
                // is stored. Example: route 0, stored 1, support true gives 0 and a false result.
                if (AudioFxUtils.isSupportStereoExtra(context)) {
                    swich = 0;
                }
            }
            if (state == 1) {
                swich = pressPreferenceisLocalStereoEnabledStr.getInt("stereo_2asd_swich", 1);
                // The same override applies to the A2DP switch; the outside switch is never
                // forced.
                if (AudioFxUtils.isSupportStereoExtra(context)) {
                    swich = 0;
                }
            }
        } else {
            swich = pressPreferenceisLocalStereoEnabledStr.getInt("stereo_outside_swich", 1);
        }
        AudioEffectLog.logWarning("VAFXHPService", "getLocalEnble switch=" + swich);
        // Only a value of exactly 1 counts as enabled, so any other stored number gives false.
        return (swich == 1);
    }

    /**
     * Picks the stored profile for the current route from "stereo_sp", with 0 as the default for
     * every key.
     */
    public int getLocalProfile() {
        int profile = 0;
        SharedPreferences pStereoProfileforOrientation = context.getSharedPreferences("stereo_sp", Context.MODE_PRIVATE);
        int outputRouteType = AudioFxUtils.getOutputRouteType(context);

        // Extra-stereo support, or any route other than 0 and 1, selects the outside key, so on
        // such devices a connected headset still reads "stereo_outside_which".
        if ((AudioFxUtils.isSupportStereoExtra(context)) ||
                (!(outputRouteType == 0 || outputRouteType == 1))) {
            AudioEffectLog.logWarning("VAFXHPService", "outside mode");
            profile = pStereoProfileforOrientation.getInt(
                    "stereo_outside_which", 0);
        } else {
            if (outputRouteType == 0) {
                AudioEffectLog.logWarning("VAFXHPService", "Headset is connect");
                profile = pStereoProfileforOrientation.getInt(
                        "stereo_headset_which",
                        0);
            }

            if (outputRouteType == 1) {
                AudioEffectLog.logWarning("VAFXHPService", "a2dp is connect");
                profile = pStereoProfileforOrientation.getInt(
                        "stereo_2asd_which",
                        0);
            }
        }
        AudioEffectLog.logWarning("VAFXHPService", "getLocalProfile:" + profile);
        return profile;
    }


    /**
     * Returns 0 when no adapter type is set. When connected, the service string is tried first and
     * the stored parameters are used if it lacks the key.
     */
    public int getAdapterType() {
        int returnType = 0;
        if (service != null) {
            returnType = readAdapterTypeFromService();
        } else {
            returnType = readAdapterTypeFromSettings();
        }
        return returnType;
    }

    /**
     * Returns -1 when no preset is known. The service is queried first when connected, and the
     * stored parameters are the fallback.
     */
    public int getPreset() {
        int returnType = -1;
        if (service != null) {
            returnType = readPresetFromService();
        } else {
            returnType = readPresetFromSettings();
        }
        return returnType;
    }

    /**
     * Mirrors setMusicPreset for the adapter type, where 0 means off. Each setter checks the
     * other's setting before switching the effect off, so a preset keeps the effect alive here and
     * an adapter type keeps it alive there.
     */
    public void setAdapterType(int adapterType) {
        if (service == null) {
            AudioEffectLog.logError("VAFXHPService", "service not connected");
        } else {
            boolean bySwich = (adapterType != 0);
            AudioEffectLog.logVerbose("VAFXHPService", "setHPAdapterType: " + adapterType + " " + bySwich);
            try {
                // Example: adapterType=0 with isEffectSupported true and no preset leads to
                // setEffectParam(..., false). If a preset exists, the effect is left on.
                if ((service.isEffectSupported(packageName) != bySwich)
                        && !hasPreset()) {
                    service.setEffectParam(packageName,
                            sessionId, bySwich);
                    if ("NONE"
                            .equals(service.getEffectInfo(packageName)) && bySwich) {
                        service.bindEffect(packageName, sessionId,
                                "VAFXHP");
                    }
                }
                // With a preset present, even type 0 is sent, so "VAFXHP;hpadapter_type=0" clears
                // the adapter while the preset keeps playing.
                if (bySwich || hasPreset()) {
                    service.setEffectProperty(packageName,
                            "VAFXHP;hpadapter_type=" + adapterType);
                }

            } catch (RemoteException e) {
                AudioEffectLog.logDebug("VAFXHPService", "" + e);
            }
        }
    }

    /**
     * For index 20, getEqBands yields null, because the settings reader only handles indexes above
     * 20. The custom bands from "VAFXHP.eq.last" then replace it. Indexes below 20 return null.
     */
    public int[] getEqBandsForPreset(int presetIndex) {
        int[] band = getEqBands(presetIndex);
        if (20
                == presetIndex) {
            band = getCustomEqBands(presetIndex);
        }
        return band;
    }

    /**
     * Only indexes above 20 carry band data here; lower ones get null through
     * getEqBandsFromSettings. When connected, the live property string is parsed, and any band key
     * it lacks stays 0.
     */
    public int[] getEqBands(int pieceNum) {
        if (pieceNum > 20) {
            if (service != null) {
                int[] bands = new int[10];
                String bandValues = null;
                try {
                    bandValues = service.getEffectProperty(packageName);
                } catch (RemoteException e) {
                    AudioEffectLog.logDebug("VAFXHPService", "" + e);
                }
                AudioEffectLog.logInfo("VAFXHPService", "bandsFromService: " + bandValues);
                if (bandValues != null) {
                    // Example: "VAFXHP;preset=21;eq_band_1=40;eq_band_2=55" splits into VAFXHP,
                    // preset, 21, eq_band_1, 40, eq_band_2, 55. After the leading tag, the tokens
                    // are read in key/value pairs, giving {40,55,0,0,0,0,0,0,0,0}.
                    StringTokenizer st = new StringTokenizer(bandValues, "=;");
                    int value = 0;
                    // If the string does not start with "VAFXHP", the zero-filled array is still
                    // returned instead of falling back to settings.
                    if (st.hasMoreTokens()
                            && "VAFXHP".equals(st.nextToken())) {
                        String key;
                        try {
                            while (st.hasMoreTokens()) {
                                key = st.nextToken();
                                // A value that is not an integer ends the loop through the catch
                                // below, and the bands filled so far are kept.
                                value = Integer.parseInt(st.nextToken());
                                if ("eq_band_1".equals(key)) {
                                    bands[0] = value;
                                } else if ("eq_band_2".equals(key)) {
                                    bands[1] = value;
                                } else if ("eq_band_3".equals(key)) {
                                    bands[2] = value;
                                } else if ("eq_band_4".equals(key)) {
                                    bands[3] = value;
                                } else if ("eq_band_5".equals(key)) {
                                    bands[4] = value;
                                } else if ("eq_band_6".equals(key)) {
                                    bands[5] = value;
                                } else if ("eq_band_7".equals(key)) {
                                    bands[6] = value;
                                } else if ("eq_band_8".equals(key)) {
                                    bands[7] = value;
                                } else if ("eq_band_9".equals(key)) {
                                    bands[8] = value;
                                } else if ("eq_band_10".equals(key)) {
                                    bands[9] = value;
                                }
                            }
                        } catch (NumberFormatException e) {
                        }
                    }
                    // Returned whenever the service gave a non-null string, however much of it was
                    // parsed.
                    return bands;
                }
            }
        }

        // read params from settings
        return getEqBandsFromSettings(pieceNum);
    }


    /**
     * band is 1-based from 1 to 10, and any other number sends nothing. dB is sent exactly as
     * given, for example band=3 with dB=60 sends "VAFXHP;eq_band_3=60".
     */
    public void setEqBand(int band, int dB) {
        if (service == null) {
            AudioEffectLog.logError("VAFXHPService", "service not connected");
        } else {
            try {
                switch (band) {
                    case 1:
                        service.setEffectProperty(packageName,
                                "VAFXHP;eq_band_1=" + dB);
                        break;
                    case 2:
                        service.setEffectProperty(packageName,
                                "VAFXHP;eq_band_2=" + dB);
                        break;

                    case 3:
                        service.setEffectProperty(packageName,
                                "VAFXHP;eq_band_3=" + dB);
                        break;
                    case 4:
                        service.setEffectProperty(packageName,
                                "VAFXHP;eq_band_4=" + dB);
                        break;
                    case 5:
                        service.setEffectProperty(packageName,
                                "VAFXHP;eq_band_5=" + dB);
                        break;
                    case 6:
                        service.setEffectProperty(packageName,
                                "VAFXHP;eq_band_6=" + dB);
                        break;
                    case 7:
                        service.setEffectProperty(packageName,
                                "VAFXHP;eq_band_7=" + dB);
                        break;
                    case 8:
                        service.setEffectProperty(packageName,
                                "VAFXHP;eq_band_8=" + dB);
                        break;
                    case 9:
                        service.setEffectProperty(packageName,
                                "VAFXHP;eq_band_9=" + dB);
                        break;
                    case 10:
                        service.setEffectProperty(packageName,
                                "VAFXHP;eq_band_10=" + dB);
                        break;
                }
            } catch (RemoteException e) {
                AudioEffectLog.logDebug("VAFXHPService", "" + e);
            }
        }
    }


    /**
     * Only a non-null array of exactly ten values is sent, as one property call per band with
     * index 0 going out as eq_band_1. Arrays of any other length are ignored without a log.
     */
    public void setEqBands(int[] bands) {
        if (service == null) {
            AudioEffectLog.logError("VAFXHPService", "service not connected");
        } else {
            if (null != bands) {
                if (bands.length == 10) {
                    for (int i = 0, length = bands.length; i < length; i++) {
                        AudioEffectLog.logVerbose("VAFXHPService", "setHPFXEQCustomBand i: " + i + " value: " + bands[i]);
                        setBandValue(bands, i);
                    }
                }
            }
        }
    }

    /**
     * Sends one value of a ten-band custom EQ array; idx is zero-based.
     */
    private void setBandValue(int[] bands, int idx) {
        // Each case catches its own RemoteException, so one failed band is logged and the loop in
        // setEqBands still sends the rest.
        switch (idx) {
            case 0:
                try {
                    service.setEffectProperty(packageName,
                            "VAFXHP;eq_band_1="
                                    + bands[0]);
                } catch (RemoteException e) {
                    AudioEffectLog.logDebug("VAFXHPService", "" + e);
                }
                break;
            case 1:
                try {
                    service.setEffectProperty(packageName,
                            "VAFXHP;eq_band_2="
                                    + bands[1]);
                } catch (RemoteException e) {
                    AudioEffectLog.logDebug("VAFXHPService", "" + e);
                }
                break;
            case 2:
                try {
                    service.setEffectProperty(packageName,
                            "VAFXHP;eq_band_3="
                                    + bands[2]);
                } catch (RemoteException e) {
                    AudioEffectLog.logDebug("VAFXHPService", "" + e);
                }
                break;
            case 3:
                try {
                    service.setEffectProperty(packageName,
                            "VAFXHP;eq_band_4="
                                    + bands[3]);
                } catch (RemoteException e) {
                    AudioEffectLog.logDebug("VAFXHPService", "" + e);
                }
                break;
            case 4:
                try {
                    service.setEffectProperty(packageName,
                            "VAFXHP;eq_band_5="
                                    + bands[4]);
                } catch (RemoteException e) {
                    AudioEffectLog.logDebug("VAFXHPService", "" + e);
                }
                break;
            case 5:
                try {
                    service.setEffectProperty(packageName,
                            "VAFXHP;eq_band_6="
                                    + bands[5]);
                } catch (RemoteException e) {
                    AudioEffectLog.logDebug("VAFXHPService", "" + e);
                }
                break;
            case 6:
                try {
                    service.setEffectProperty(packageName,
                            "VAFXHP;eq_band_7="
                                    + bands[6]);
                } catch (RemoteException e) {
                    AudioEffectLog.logDebug("VAFXHPService", "" + e);
                }
                break;
            case 7:
                try {
                    service.setEffectProperty(packageName,
                            "VAFXHP;eq_band_8="
                                    + bands[7]);
                } catch (RemoteException e) {
                    AudioEffectLog.logDebug("VAFXHPService", "" + e);
                }
                break;
            case 8:
                try {
                    service.setEffectProperty(packageName,
                            "VAFXHP;eq_band_9="
                                    + bands[8]);
                } catch (RemoteException e) {
                    AudioEffectLog.logDebug("VAFXHPService", "" + e);
                }
                break;
            case 9:
                try {
                    service.setEffectProperty(packageName,
                            "VAFXHP;eq_band_10="
                                    + bands[9]);
                } catch (RemoteException e) {
                    AudioEffectLog.logDebug("VAFXHPService", "" + e);
                }
                break;
        }
    }

    /**
     * True for preset 20, the custom EQ, and for band-based presets above 20. -1 and the effect
     * presets below 20 give false.
     */
    public boolean isEqEnabled() {
        boolean isEqSwitchOpen = getPreset() >= 20;
        AudioEffectLog.logInfo("VAFXHPService", "isVivoMusicEffectEQEnabled: " + isEqSwitchOpen);

        return isEqSwitchOpen;
    }

    /**
     * True for any preset below 20 except -1. Example: 5 gives true, while 20 and -1 give false.
     */
    public boolean isFxEnabled() {
        boolean isFxSwitchOpen = false;
        int preset = getPreset();
        if ((preset != -1)
                && (preset < 20)) {
            isFxSwitchOpen = true;
        }
        AudioEffectLog.logInfo("VAFXHPService", "isVivoMusicEffectFXEnabled: " + isFxSwitchOpen);

        return isFxSwitchOpen;
    }

    /**
     * Reads only the stored "VAFXHP.fx.last" string, whatever the connection state. It returns the
     * first "preset_fx" value, or 0 when the string is absent, has a different leading tag, lacks
     * the key or has a non-integer value before it.
     */
    public int getFxPresetFromSettings() {
        int returnType = 0;
        String fxValues = context.getSharedPreferences(packageName,
                Context.MODE_PRIVATE).getString(
                "VAFXHP.fx.last", null);
        AudioEffectLog.logInfo("VAFXHPService", "getVivoMusicEffectFXPreset: " + fxValues);

        if (fxValues != null) {
            StringTokenizer st = new StringTokenizer(fxValues,
                    "=;");
            int value = 0;
            if (st.hasMoreTokens()
                    && "VAFXHP".equals(st.nextToken())) {
                String key;
                try {
                    while (st.hasMoreTokens()) {
                        key = st.nextToken();
                        value = Integer.parseInt(st.nextToken());
                        if ("preset_fx".equals(key)) {
                            AudioEffectLog.logInfo("VAFXHPService", "getVivoMusicEffectFXPreset: " + value);
                            returnType = value;
                            break;
                        }
                    }
                } catch (NumberFormatException e) {
                }
            }
        }
        return returnType;
    }

    /**
     * Calls the service when connected, so setMusicPreset can query it more than once per call.
     */
    public boolean hasAdapterType() {
        return getAdapterType() != 0;
    }

    /**
     * Returns the first hpadapter_type value in the live property string. A failed call, a missing
     * key or a bad value before the key all end in the settings reader.
     */
    private int readAdapterTypeFromService() {
        String typeFromService = null;
        try {
            typeFromService = service.getEffectProperty(packageName);
        } catch (RemoteException e) {
            AudioEffectLog.logDebug("VAFXHPService", "" + e);
        }
        AudioEffectLog.logInfo("VAFXHPService", "typeFromService: " + typeFromService);
        if (typeFromService != null) {
            StringTokenizer st = new StringTokenizer(typeFromService,
                    "=;");
            int value = 0;
            if (st.hasMoreTokens()
                    && "VAFXHP".equals(st.nextToken())) {
                String key;
                try {
                    while (st.hasMoreTokens()) {
                        key = st.nextToken();
                        value = Integer.parseInt(st.nextToken());
                        if ("hpadapter_type".equals(key)) {
                            AudioEffectLog.logInfo("VAFXHPService", "typeFromService: " + value);
                            return value;
                        }
                    }
                } catch (NumberFormatException e) {
                }
            }
        }
        // read params from settings
        return readAdapterTypeFromSettings();
    }

    /**
     * Reads hpadapter_type from "VAFXHP.params.last", the same stored string the preset reader
     * uses, and gives 0 when it is absent or unreadable.
     */
    private int readAdapterTypeFromSettings() {
        int returnType = 0;
        String typeFromSettings = context.getSharedPreferences(packageName,
                Context.MODE_PRIVATE).getString(
                "VAFXHP.params.last", null);
        AudioEffectLog.logInfo("VAFXHPService", "typeFromSettings: " + typeFromSettings);

        if (typeFromSettings != null) {
            StringTokenizer st = new StringTokenizer(typeFromSettings,
                    "=;");
            int value = 0;
            if (st.hasMoreTokens()
                    && "VAFXHP".equals(st.nextToken())) {
                String key;
                try {
                    while (st.hasMoreTokens()) {
                        key = st.nextToken();
                        value = Integer.parseInt(st.nextToken());
                        if ("hpadapter_type".equals(key)) {
                            AudioEffectLog.logInfo("VAFXHPService", "typeFromSettings: " + value);
                            returnType = value;
                            break;
                        }
                    }
                } catch (NumberFormatException e) {
                }
            }
        }
        return returnType;
    }

    /**
     * Like hasAdapterType, this goes through the service when connected.
     */
    public boolean hasPreset() {
        return getPreset() != -1;
    }

    // reading from service and settings
    private int readPresetFromService() {
        // Unlike the other parsers, a non-integer value is skipped pair by pair and scanning
        // continues; value holds the last number parsed, starting from -1.
        String preset = null;
        try {
            preset = service.getEffectProperty(packageName);
        } catch (RemoteException e) {
            AudioEffectLog.logDebug("VAFXHPService", "" + e);
        }
        AudioEffectLog.logInfo("VAFXHPService", "presetFromService: " + preset + " mPackageName: " + packageName);
        if (null != preset) {
            StringTokenizer st = new StringTokenizer(preset,
                    "=;");
            int value = -1;
            if (st.hasMoreTokens()
                    && "VAFXHP".equals(st.nextToken())) {
                String key;
                while (st.hasMoreTokens()) {
                    key = st.nextToken();
                    try {
                        value = Integer.parseInt(st.nextToken());
                    } catch (NumberFormatException e) {
                    }

                    if ("preset".equals(key)) {
                        AudioEffectLog.logInfo("VAFXHPService", "presetFromService: " + value);
                        return value;
                    }
                }
            }
        }
        // read params from settings
        return readPresetFromSettings();
    }

    /**
     * Gives -1 when the stored string is absent, has a different leading tag, lacks "preset" or
     * hits a non-integer value before reaching it.
     */
    private int readPresetFromSettings() {
        int result = -1;
        String presetFromSettings = context.getSharedPreferences(packageName,
                Context.MODE_PRIVATE).getString(
                "VAFXHP.params.last", null);
        AudioEffectLog.logInfo("VAFXHPService", "presetFromSettings: " + presetFromSettings);

        if (presetFromSettings != null) {
            StringTokenizer st = new StringTokenizer(presetFromSettings,
                    "=;");
            int value = 0;
            if (st.hasMoreTokens()
                    && "VAFXHP".equals(st.nextToken())) {
                String key;
                try {
                    while (st.hasMoreTokens()) {
                        key = st.nextToken();
                        value = Integer.parseInt(st.nextToken());
                        if ("preset".equals(key)) {
                            AudioEffectLog.logInfo("VAFXHPService", "presetFromSettings: " + value);
                            result = value;
                            break;
                        }
                    }
                } catch (NumberFormatException e) {
                }
            }
        }
        return result;
    }

    /**
     * Registers one new stub on each connection. Its callback runs on a binder thread and passes
     * both connection flags to every callback in listeners.
     */
    private void registerHeadsetListener() throws RemoteException {
        service.registerHeadsetListener(new IHeadsetChangeListener.Stub() {

            @Override
            public void onHeadsetStateChanged(boolean isConnected, boolean isA2DPConnected) {
                synchronized (listenerLock) {

                    // Callbacks run one after another on the calling thread while listenerLock is
                    // held, so a slow callback delays the ones after it.
                    for (Iterator i = listeners.entrySet().iterator(); i.hasNext(); ) {
                        Map.Entry entry = (Map.Entry) i.next();
                        BalanceCallback callback = (BalanceCallback) entry.getValue();
                        AudioEffectLog.logWarning("VAFXHPService", "HeadsetChangeListener:" + entry.getKey()
                                + "||headsetConnected=" + isConnected + "||A2DPConnected=" + isA2DPConnected);
                        callback.onHeadsetStateChanged(isConnected, isA2DPConnected);
                    }
                }//end of synchronized
            }

        });
    }

    /**
     * Empties listeners before asking the service to reset, so the map is already clear if reset
     * throws.
     */
    private void clearListeners() throws RemoteException {
        for (Iterator i = listeners.entrySet().iterator(); i.hasNext(); ) {
            i.next();
            i.remove();
        }
        service.reset();
    }


    /**
     * Stores the proxy first because registerHeadsetListener needs it. A failed registration is
     * logged, and the broadcast below is still sent.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        AudioEffectLog.logInfo("VAFXHPService", "onServiceConnected");
        service = IAudioFxService.Stub.asInterface(binder);
        try {
            registerHeadsetListener();
        } catch (RemoteException e) {
            AudioEffectLog.logDebug("VAFXHPService", "\u6ce8\u518c\u5f02\u5e38" + e);
            AudioEffectLog.logDebugWithThrowable("VAFXHPService", e.getMessage(), e);
        }
        // Announces this package's audio session with the platform's open-session action,
        // addressed by setPackage to a single receiving package.
        final Intent intent = new Intent(
                AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
        intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME,
                packageName);
        intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION,
                sessionId);
        intent.setPackage("com.vivo.audiofx");
        context.sendBroadcast(intent);
    }

    /**
     * Tries to rebind at once. Only if that fails are listeners cleared and service nulled; on
     * success the old proxy stays in place until the next onServiceConnected replaces it.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        AudioEffectLog.logInfo("VAFXHPService", "onServiceDisconnected");
        bound = AudioFxUtils.bindAudioFxService(this.context, this);
        if (!bound) {
            try {
                clearListeners();
            } catch (RemoteException e) {
                AudioEffectLog.logDebugWithThrowable("VAFXHPService", e.getMessage(), e);
            }
            service = null;
        }
    }

    /**
     * Handles only index 20 and returns null for everything else. With nothing stored, the default
     * string yields ten bands of 50.
     */
    public int[] getCustomEqBands(int pieceNum) {
        if (pieceNum == 20) {
            int[] bands = new int[10];
            String bandValues = null;
            bandValues = context.getSharedPreferences(packageName, Context.MODE_PRIVATE).getString("VAFXHP.eq.last",
                    "VAFXHP;preset=20;eq_band_1=50;eq_band_2=50;eq_band_3=50;eq_band_4=50;eq_band_5=50;eq_band_6=50;eq_band_7=50;eq_band_8=50;eq_band_9=50;eq_band_10=50");
            AudioEffectLog.logInfo("VAFXHPService", "bandsFromEQCustomSettings: " + bandValues);

            if (bandValues != null) {
                StringTokenizer st = new StringTokenizer(bandValues, "=;");
                int value = 0;
                if (st.hasMoreTokens()
                        && "VAFXHP".equals(st.nextToken())) {
                    String key;
                    try {
                        while (st.hasMoreTokens()) {
                            key = st.nextToken();
                            // A non-integer value stops parsing, and bands not yet read stay 0.
                            value = Integer.parseInt(st.nextToken());
                            if ("eq_band_1".equals(key)) {
                                bands[0] = value;
                            } else if ("eq_band_2".equals(key)) {
                                bands[1] = value;
                            } else if ("eq_band_3".equals(key)) {
                                bands[2] = value;
                            } else if ("eq_band_4".equals(key)) {
                                bands[3] = value;
                            } else if ("eq_band_5".equals(key)) {
                                bands[4] = value;
                            } else if ("eq_band_6".equals(key)) {
                                bands[5] = value;
                            } else if ("eq_band_7".equals(key)) {
                                bands[6] = value;
                            } else if ("eq_band_8".equals(key)) {
                                bands[7] = value;
                            } else if ("eq_band_9".equals(key)) {
                                bands[8] = value;
                            } else if ("eq_band_10".equals(key)) {
                                bands[9] = value;
                            }
                        }
                    } catch (NumberFormatException e) {
                    }

                }
            }
            return bands;
        }
        return null;
    }

    /**
     * Handles only indexes above 20, reading "VAFXHP.params.last", the same key that the preset
     * and adapter type come from. The default of fifty per band applies only when the key is
     * absent, so a stored string without eq_band keys gives bands of 0.
     */
    public int[] getEqBandsFromSettings(int pieceNum) {
        if (pieceNum > 20) {
            int[] bands = new int[10];
            String bandsFromSettings = context.getSharedPreferences(packageName,
                    Context.MODE_PRIVATE).getString(
                    "VAFXHP.params.last",
                    "VAFXHP;preset=20;eq_band_1=50;eq_band_2=50;eq_band_3=50;eq_band_4=50;eq_band_5=50;eq_band_6=50;eq_band_7=50;eq_band_8=50;eq_band_9=50;eq_band_10=50");
            AudioEffectLog.logInfo("VAFXHPService", "bandsFromSettings: " + bandsFromSettings);

            if (bandsFromSettings != null) {
                StringTokenizer st = new StringTokenizer(bandsFromSettings, "=;");
                int value = 0;
                if (st.hasMoreTokens()
                        && "VAFXHP".equals(st.nextToken())) {
                    String key;
                    try {
                        while (st.hasMoreTokens()) {
                            key = st.nextToken();
                            // Keys other than the ten eq_band names, such as preset, are read as
                            // pairs and skipped.
                            value = Integer.parseInt(st.nextToken());
                            if ("eq_band_1".equals(key)) {
                                bands[0] = value;
                            } else if ("eq_band_2".equals(key)) {
                                bands[1] = value;
                            } else if ("eq_band_3".equals(key)) {
                                bands[2] = value;
                            } else if ("eq_band_4".equals(key)) {
                                bands[3] = value;
                            } else if ("eq_band_5".equals(key)) {
                                bands[4] = value;
                            } else if ("eq_band_6".equals(key)) {
                                bands[5] = value;
                            } else if ("eq_band_7".equals(key)) {
                                bands[6] = value;
                            } else if ("eq_band_8".equals(key)) {
                                bands[7] = value;
                            } else if ("eq_band_9".equals(key)) {
                                bands[8] = value;
                            } else if ("eq_band_10".equals(key)) {
                                bands[9] = value;
                            }
                        }
                    } catch (NumberFormatException e) {
                    }

                }
            }
            return bands;
        }
        return null;
    }

}
