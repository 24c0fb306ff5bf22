/*
 * Links a stereo effect's on/off switch and profile index to the current audio output route, and
 * keeps three stores in step: the effect itself, a private preferences file named stereo_sp, and a
 * published "switch;index" string. Most methods pick one of three branches. Route type 0 uses the
 * hpeq keys and the headset preferences. Route type 1 uses the bteq keys and the 2asd preferences.
 * Any other route, and any route at all once isSupportStereoExtra is true, uses the stereospkr
 * keys and the outside preferences. Getters ask the effect or read preferences, while setIdx,
 * start and stop push a value to the effect, publish the string and then record the new value.
 */
package app.audiofx.ipc;

import android.content.Context;
import android.content.SharedPreferences;

import app.effect.StereoEffect;
import app.log2.AudioEffectLog;
import com.vivo.audiofx.vafxhp.utils.AudioUtil;

public class AudioStereoEffect {
    
    /**
     * Used on every call to look up the output route, open stereo_sp and publish strings, so the
     * route is re-read each time rather than cached.
     */
    private final Context context;

    /**
     * Receives the set_switch and set_idx parameters and answers the get_switch and get_idx
     * queries for whichever branch is chosen.
     */
    private final StereoEffect effect;

    public AudioStereoEffect(Context context, StereoEffect effect) {
        AudioEffectLog.logWarning("AudioStereoEffect", "创建 AudioStereoEffect");
        this.effect = effect;
        this.context = context;
    }

    /**
     * Asks the effect for its live switch on the current branch, not the stored copy that
     * isLocalEnabled reads, so the two can disagree after a failed or pending write.
     */
    public boolean isEnabled() {
        int routeType;
        boolean enable;
        AudioEffectLog.logWarning("AudioStereoEffect", "AudioStereoEffect getEnble");
        enable = false;
        // Route type 0 and 1 are the only values with their own keys, and every other value falls
        // into the outside branch below.
        routeType = AudioFxUtils.getOutputRouteType(this.context);
        if (AudioFxUtils.isSupportStereoExtra(this.context) || (routeType != 0 && routeType != 1)) {
            AudioEffectLog.logWarning("AudioStereoEffect", "outside mode");
            enable = this.effect.isStereoEffectEnabled("vafx_stereospkr_get_switch");
        } else {
            if (routeType == 0) {
                AudioEffectLog.logWarning("AudioStereoEffect", "Headset is connect");
                enable = this.effect.isStereoEffectEnabled("vafx_hpeq_get_switch");
            }
            if (routeType == 1) {
                AudioEffectLog.logWarning("AudioStereoEffect", "a2dp is connect");
                enable = this.effect.isStereoEffectEnabled("vafx_bteq_get_switch");
            }
        }
        AudioEffectLog.logWarning("AudioStereoEffect", "AudioStereoEffect enble:" + enable);
        return enable;
    }

    /**
     * Reads the stored switch and returns true only when it is exactly 1. A missing key defaults
     * to 1, so a branch that has never been stored counts as enabled.
     */
    public boolean isLocalEnabled() {
        int switchValue;
        boolean enabled;
        SharedPreferences preferences = this.context.getSharedPreferences("stereo_sp", 0);
        int routeType = AudioFxUtils.getOutputRouteType(this.context);
        enabled = true;
        // Unlike the other methods, stereo extra support does not redirect routes 0 and 1 to the
        // outside key here. It forces the value to 0, so those routes report false whatever is
        // stored.
        if (routeType == 0 || routeType == 1) {

            if (routeType == 0) {
                switchValue = preferences.getInt("stereo_headset_swich", 1);
                if (AudioFxUtils.isSupportStereoExtra(this.context)) {
                    switchValue = 0;
                }
            } else {
                // Reached only for route 1, and the next block replaces this value with the 2asd
                // preference, so it never decides the result.
                switchValue = 1;
            }

            if (routeType == 1) {
                switchValue = preferences.getInt("stereo_2asd_swich", 1);
                if (AudioFxUtils.isSupportStereoExtra(this.context)) {
                    switchValue = 0;
                }
            }
        } else {
            // Any route other than 0 or 1 reads the outside switch, whether or not stereo extra is
            // supported.
            switchValue = preferences.getInt("stereo_outside_swich", 1);


        }
        AudioEffectLog.logWarning("AudioStereoEffect", "getLocalEnble switch=" + switchValue);
        // Example: a stored 2 is neither 1 nor missing, so it gives false just as 0 does.
        if (switchValue != 1) enabled = false;
        return enabled;
    }

    /**
     * Returns the stored profile index for the current branch, or 0 when setIdx has not yet saved
     * one. The branch choice matches getIdx, so the two can be compared directly.
     */
    public int getLocalProfile() {
        int profile = 0;
        SharedPreferences preferences = this.context.getSharedPreferences("stereo_sp", 0);
        int routeType = AudioFxUtils.getOutputRouteType(this.context);
        if (AudioFxUtils.isSupportStereoExtra(this.context) || (routeType != 0 && routeType != 1)) {
            AudioEffectLog.logWarning("AudioStereoEffect", "outside mode");
            profile = preferences.getInt("stereo_outside_which", 0);
        } else {
            if (routeType == 0) {
                AudioEffectLog.logWarning("AudioStereoEffect", "Headset is connect");
                profile = preferences.getInt("stereo_headset_which", 0);
            }
            if (routeType == 1) {
                AudioEffectLog.logWarning("AudioStereoEffect", "a2dp is connect");
                profile = preferences.getInt("stereo_2asd_which", 0);
            }
        }


        AudioEffectLog.logWarning("AudioStereoEffect", "getLocalProfile:" + profile);

        return profile;
    }

    /**
     * Same branch choice as getLocalProfile, but it asks the effect for its live index instead of
     * preferences.
     */
    public int getIdx() {
        int idx = 0;
        int routeType = AudioFxUtils.getOutputRouteType(this.context);
        if (AudioFxUtils.isSupportStereoExtra(this.context) || (routeType != 0 && routeType != 1)) {
            AudioEffectLog.logWarning("AudioStereoEffect", "outside mode");
            idx = this.effect.getStereoEffectIndex("vafx_stereospkr_get_idx");
        } else {
            if (routeType == 0) {
                AudioEffectLog.logWarning("AudioStereoEffect", "Headset is connect");
                idx = this.effect.getStereoEffectIndex("vafx_hpeq_get_idx");
            }
            if (routeType == 1) {
                AudioEffectLog.logWarning("AudioStereoEffect", "a2dp is connect");
                idx = this.effect.getStereoEffectIndex("vafx_bteq_get_idx");
            }
        }
        AudioEffectLog.logWarning("AudioStereoEffect", "AudioStereoEffect getIdx:" + idx);
        return idx;
    }

    /**
     * Same as getIdx, except that the caller supplies the route, so a route other than the current
     * output can be queried. Stereo extra support still sends every route to the outside key.
     */
    public int getIdxForRoute(int routeType) {
        int idx = 0;
        if (AudioFxUtils.isSupportStereoExtra(this.context) || (routeType != 0 && routeType != 1)) {
            AudioEffectLog.logWarning("AudioStereoEffect", "outside mode");
            idx = this.effect.getStereoEffectIndex("vafx_stereospkr_get_idx");
        } else {
            if (routeType == 0) {
                AudioEffectLog.logWarning("AudioStereoEffect", "Headset is connect");
                idx = this.effect.getStereoEffectIndex("vafx_hpeq_get_idx");
            }
            if (routeType == 1) {
                AudioEffectLog.logWarning("AudioStereoEffect", "a2dp is connect");
                idx = this.effect.getStereoEffectIndex("vafx_bteq_get_idx");
            }
        }
        AudioEffectLog.logWarning("AudioStereoEffect", "AudioStereoEffect getIdx:" + idx);
        return idx;
    }

    /**
     * Sends a profile index to the effect for the current branch, publishes it together with that
     * branch's stored switch, and then saves it as the branch's which value for getLocalProfile.
     */
    public void setIdx(int idx) {
        AudioEffectLog.logWarning("AudioStereoEffect", "AudioStereoEffect setIdx:" + idx);
        // A negative index is only logged, and nothing reaches the effect, the published string or
        // preferences.
        if (idx >= 0) {


            SharedPreferences preferences = this.context.getSharedPreferences("stereo_sp", 0);
            int routeType = AudioFxUtils.getOutputRouteType(this.context);
            SharedPreferences.Editor editor;
            int old;
            if (AudioFxUtils.isSupportStereoExtra(this.context) || (routeType != 0 && routeType != 1)) {
                AudioEffectLog.logWarning("AudioStereoEffect", "outside mode");
                editor = preferences.edit();

                this.effect.applyFeature(AudioFxUtils.buildStereoParams("vafx_stereospkr_set_idx", idx));
                // The switch defaults to 0 here when it is unset. With a stored 1 and idx 3 the
                // published string is "1;3", and with nothing stored and idx 3 it is "0;3".
                old = preferences.getInt("stereo_outside_swich", 0);
                StringBuilder sw = new StringBuilder(String.valueOf(old));
                sw.append(";").append(idx);
                AudioUtil.putSettingString(this.context, "stereo_outside", sw.toString());
                editor.putInt("stereo_outside_which", idx);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so a following getLocalProfile already sees idx.
                editor.apply();
            } else {
                editor = preferences.edit();
                // Inside this else the route is 0 or 1, so exactly one of the two blocks runs, and
                // the shared editor is applied once after it.
                if (routeType == 0) {

                    AudioEffectLog.logWarning("AudioStereoEffect", "Headset is connect");
                    this.effect.applyFeature(AudioFxUtils.buildStereoParams("vafx_hpeq_set_idx", idx));
                    old = preferences.getInt("stereo_headset_swich", 0);
                    StringBuilder sw = new StringBuilder(String.valueOf(old));
                    sw.append(";").append(idx);
                    AudioUtil.putSettingString(this.context, "stereo_headSet", sw.toString());
                    editor.putInt("stereo_headset_which", idx);
                }
                if (routeType == 1) {

                    AudioEffectLog.logWarning("AudioStereoEffect", "a2dp is connect");
                    this.effect.applyFeature(AudioFxUtils.buildStereoParams("vafx_bteq_set_idx", idx));
                    old = preferences.getInt("stereo_2asd_swich", 0);
                    StringBuilder sw = new StringBuilder(String.valueOf(old));
                    sw.append(";").append(idx);
                    AudioUtil.putSettingString(this.context, "stereo_a2dp", sw.toString());
                    editor.putInt("stereo_2asd_which", idx);
                }
                editor.apply();
            }



        } else {
            AudioEffectLog.logWarning("AudioStereoEffect", "非法的idx:" + idx);
        }
    }

    /**
     * Turns the effect on for the current branch and publishes "1;" followed by the stored index.
     * The index itself is left as it was, so a stored which of 2 publishes "1;2", and the switch
     * is then saved as 1.
     */
    public void start() {
        AudioEffectLog.logWarning("AudioStereoEffect", "AudioStereoEffect start");
        SharedPreferences preferences = this.context.getSharedPreferences("stereo_sp", 0);
        int routeType = AudioFxUtils.getOutputRouteType(this.context);
        if (AudioFxUtils.isSupportStereoExtra(this.context) || (routeType != 0 && routeType != 1)) {

            StringBuilder builder = new StringBuilder(String.valueOf(preferences.getInt("stereo_outside_which", 0)));
            this.effect.updateFeature(AudioFxUtils.buildStereoParams("vafx_stereospkr_set_switch", 1));
            // insert(0, "1;") puts the switch in front of the index, which gives the same
            // "switch;index" shape that setIdx builds.
            AudioUtil.putSystemString(this.context, "stereo_outside", builder.insert(0, "1;").toString());
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("stereo_outside_swich", 1);
            editor.apply();
        } else {
            SharedPreferences.Editor editor = preferences.edit();
            if (routeType == 0) {

                StringBuilder builder = new StringBuilder(String.valueOf(preferences.getInt("stereo_headset_which", 0)));
                this.effect.updateFeature(AudioFxUtils.buildStereoParams("vafx_hpeq_set_switch", 1));
                AudioUtil.putSystemString(this.context, "stereo_headSet", builder.insert(0, "1;").toString());
                editor.putInt("stereo_headset_swich", 1);
            }
            if (routeType == 1) {

                StringBuilder builder = new StringBuilder(String.valueOf(preferences.getInt("stereo_2asd_which", 0)));
                this.effect.updateFeature(AudioFxUtils.buildStereoParams("vafx_bteq_set_switch", 1));
                AudioUtil.putSystemString(this.context, "stereo_a2dp", builder.insert(0, "1;").toString());
                editor.putInt("stereo_2asd_swich", 1);
            }
            editor.apply();
        }
    }

    /**
     * Mirror of start: sends switch 0 through pushFeature and publishes "0;" plus the stored
     * index, for example "0;2". It then saves the switch as 0, so isLocalEnabled returns false for
     * this route afterwards.
     */
    public void stop() {
        AudioEffectLog.logWarning("AudioStereoEffect", "AudioStereoEffect stop");
        SharedPreferences preferences = this.context.getSharedPreferences("stereo_sp", 0);
        int routeType = AudioFxUtils.getOutputRouteType(this.context);
        SharedPreferences.Editor editor;
        int idx;
        if (AudioFxUtils.isSupportStereoExtra(this.context) || (routeType != 0 && routeType != 1)) {
            editor = preferences.edit();
            idx = preferences.getInt("stereo_outside_which", 0);
            this.effect.pushFeature(AudioFxUtils.buildStereoParams("vafx_stereospkr_set_switch", 0));
            AudioUtil.putSystemString(this.context, "stereo_outside", (new StringBuilder(String.valueOf(idx))).insert(0, "0;").toString());
            editor.putInt("stereo_outside_swich", 0);
            editor.apply();
        } else {

            editor = preferences.edit();
            if (routeType == 0) {
                idx = preferences.getInt("stereo_headset_which", 0);
                this.effect.pushFeature(AudioFxUtils.buildStereoParams("vafx_hpeq_set_switch", 0));
                AudioUtil.putSystemString(this.context, "stereo_headSet", (new StringBuilder(String.valueOf(idx))).insert(0, "0;").toString());
                editor.putInt("stereo_headset_swich", 0);
            }
            if (routeType == 1) {

                idx = preferences.getInt("stereo_2asd_which", 0);
                this.effect.pushFeature(AudioFxUtils.buildStereoParams("vafx_bteq_set_switch", 0));
                AudioUtil.putSystemString(this.context, "stereo_a2dp", (new StringBuilder(String.valueOf(idx))).insert(0, "0;").toString());
                editor.putInt("stereo_2asd_swich", 0);
            }
            editor.apply();
        }
    }

    /**
     * Same as stop, but the caller chooses the route, so a branch can be switched off after the
     * output has moved elsewhere. The keys and string written are those of the given route's
     * branch.
     */
    public void stopForRoute(int routeType) {
        AudioEffectLog.logWarning("AudioStereoEffect", "AudioStereoEffect stop");
        SharedPreferences preferences = this.context.getSharedPreferences("stereo_sp", 0);
        SharedPreferences.Editor editor;
        int idx;
        if (AudioFxUtils.isSupportStereoExtra(this.context) || (routeType != 0 && routeType != 1)) {
            editor = preferences.edit();
            idx = preferences.getInt("stereo_outside_which", 0);
            this.effect.pushFeature(AudioFxUtils.buildStereoParams("vafx_stereospkr_set_switch", 0));
            AudioUtil.putSystemString(this.context, "stereo_outside", (new StringBuilder(String.valueOf(idx))).insert(0, "0;").toString());
            editor.putInt("stereo_outside_swich", 0);
            editor.apply();
        } else {

            editor = preferences.edit();
            if (routeType == 0) {
                idx = preferences.getInt("stereo_headset_which", 0);
                this.effect.pushFeature(AudioFxUtils.buildStereoParams("vafx_hpeq_set_switch", 0));
                AudioUtil.putSystemString(this.context, "stereo_headSet", (new StringBuilder(String.valueOf(idx))).insert(0, "0;").toString());
                editor.putInt("stereo_headset_swich", 0);
            }
            if (routeType == 1) {

                idx = preferences.getInt("stereo_2asd_which", 0);
                this.effect.pushFeature(AudioFxUtils.buildStereoParams("vafx_bteq_set_switch", 0));
                AudioUtil.putSystemString(this.context, "stereo_a2dp", (new StringBuilder(String.valueOf(idx))).insert(0, "0;").toString());
                editor.putInt("stereo_2asd_swich", 0);
            }
            editor.apply();
        }
    }

}
