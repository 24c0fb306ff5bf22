/*
 * Sets up a fake phone for Robolectric tests and answers its audio HAL calls. install() overrides
 * system properties, reseeds the static halParameters map and the AudioFeatures store, and zeroes
 * static tap-guard timestamps. It then creates AudioFxService and registers that service's binder,
 * so bindService calls from the app reach this same instance. The AudioHal shadow serves
 * AudioManager parameter reads and writes from the same halParameters map, so tests can read back
 * what the app wrote. install() must run before any screen or service is built, because it wipes
 * state they read when created.
 */
package com.vivo.audiofx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.media.AudioFeatures;
import android.media.AudioManager;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import app.audiofx.ipc.AudioFxUtils;
import com.vivo.audiofx.vafxhp.utils.AudioUtil;

/** A phone with the Hi-Fi, DSD, stereo and restoration features, for Robolectric: call install() in @Before. */
public final class DeviceHost {
    /** The audio HAL's parameters: what is set is stored and answered back. */
    public static final Map<String, String> halParameters = new HashMap<>();

    /** The audio HAL's features: DSD, Hi-Fi (config off: "hifi" 3 turns it on), restoration, new VAFX, stereo, VPP and mic mode. */
    private static final String[] FEATURES = {
            "DSDHw_exist;state=true",
            "audiorestoration_exist;state=true;type=1",
            "hifi=2",
            "audiopreference_exit;state=true",
            "stereoeffect_exist;state=true;type=1",
            "vivo_voice_vpp_earpiece;state=true;toggle_default_state=1",
            "backgroundsound_exit;state=true;type=1",
            "DSDHW;state=false",
    };

    /**
     * The class only holds static members and is never instantiated.
     */
    private DeviceHost() {
    }

    /** Sets the device up and hands the real service's binder to bindService; returns the created service. */
    public static AudioFxService install() {
        // The properties are overridden before the service is built below, so anything the service
        // reads in onCreate sees these values.
        ShadowSystemProperties.override("ro.product.model.bbk", "host");
        ShadowSystemProperties.override("ro.config.hifi_config_state", "2");
        ShadowSystemProperties.override("ro.vivo.rom.version", "rom_14.0");
        ShadowSystemProperties.override("persist.vivo.unifiedconfig.sec", "yes");
        // halParameters is static and outlives a test, so it is emptied first; otherwise values
        // written by one test would be answered in the next.
        halParameters.clear();
        halParameters.put("hifi_config_state", "2");
        halParameters.put("hifi_switch_change", "0");
        // the HAL starts from its own features on each test, as it would on a new boot
        ReflectionHelpers.<Map<?, ?>>getStaticField(AudioFeatures.class, "values").clear();
        // Each entry goes through the same setAudioFeature path the app uses, applied in array
        // order.
        for (String feature : FEATURES) {
            setFeature(feature);
        }
        // The static flag is reset before the service is created, so a service left from an
        // earlier test in the same JVM does not leave it set.
        AudioFxService.featuresInitialized = false;
        // each test is a fresh start for the tap guards, as a new process would be
        ReflectionHelpers.setStaticField(AudioUtil.class, "lastThrottleTime", 0L);
        ReflectionHelpers.setStaticField(AudioFxUtils.class, "lastClickTime", 0L);
        Application app = RuntimeEnvironment.getApplication();
        // create() runs onCreate; the instance is returned so tests can query it directly, as
        // ListenTest does with getSeparateEnabledPackages.
        AudioFxService service = Robolectric.buildService(AudioFxService.class).create().get();
        // The binder from onBind(null) is tied to the service's component, so the app's
        // bindService connects to this instance instead of failing to bind.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioFxService.class), service.onBind(null));
        return service;
    }

    /** Sets audio HAL features ("tag;key=value;...") through AudioFeatures.setAudioFeature, as the app sets them. */
    public static void setFeature(String features) {
        // A new AudioFeatures is made on each call with null for its other arguments; only its
        // setAudioFeature is used.
        new AudioFeatures(RuntimeEnvironment.getApplication(), null, null).setAudioFeature(features, null);
    }

    /** AudioManager.get/setParameters answered by halParameters; a "*_set_*" key is answered under "*_get_*". */
    @Implements(AudioManager.class)
    public static class AudioHal extends ShadowAudioManager {
        @Implementation
        @Override
        protected void setParameters(String keyValuePairs) {
            // Each pair is split at its first '='. For example, "a_set_b=1;c;=x" stores "a_get_b"
            // as "1", while "c" (no '=') and "=x" (i == 0) are dropped.
            for (String pair : keyValuePairs.split(";")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    // Everything after the first '=' is kept, so "k=a=b" stores "a=b".
                    halParameters.put(pair.substring(0, i).replace("_set_", "_get_"), pair.substring(i + 1));
                }
            }
        }

        /** Music plays on the wired headset when one is plugged, else on the speaker. */
        @Implementation
        protected int getDevicesForStream(int streamType) {
            // The answer follows setWiredHeadsetOn, which ListenTest.setUp turns on and one test
            // turns off.
            return isWiredHeadsetOn() ? 4 : 2;
        }

        /** A plain key is answered "key=value" ("" when unknown); a "key=value" query is answered with the reply stored under key. */
        @Implementation
        @Override
        protected String getParameters(String keys) {
            // Answers are joined with ';' and no leading separator; keys with no answer add
            // nothing.
            StringBuilder reply = new StringBuilder();
            for (String key : keys.split(";")) {
                int i = key.indexOf('=');
                // With {"x":"1","y":"y=2"}, the query "x;y=0;z" yields "x=1", then the stored
                // "y=2" verbatim (the queried value after '=' is ignored), then nothing for z. The
                // reply is "x=1;y=2".
                String answer = i > 0 ? halParameters.get(key.substring(0, i))
                        : halParameters.containsKey(key) ? key + "=" + halParameters.get(key) : null;
                if (answer != null) {
                    reply.append(reply.length() > 0 ? ";" : "").append(answer);
                }
            }
            // Nothing matched gives "", never null.
            return reply.toString();
        }
    }
}
