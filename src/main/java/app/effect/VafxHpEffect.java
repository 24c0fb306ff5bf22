/*
 * Drives a native audio effect and converts between a "VAFXHP;key=value;..." settings string and
 * its numbered parameters. The constructor builds an AudioEffect by reflection from a type UUID,
 * an implementation UUID, a priority and a session. Settings2 parses and formats that string: a
 * preset, ten EQ bands and a headphone adapter type, where negative values mean unset.
 * applySettings parses a string and sends each set field as parameters 0 to 11, and getSettings
 * reads the same parameters back into a string. The select and merge helpers only combine strings
 * and never touch the effect.
 */
package app.effect;

import android.media.audiofx.AudioEffect;

import app.audiofx.ipc.ReflectUtils;
import app.log2.AudioEffectLog;

import java.util.StringTokenizer;
import java.util.UUID;

public abstract class VafxHpEffect {

    /**
     * Effect type UUID, passed as the first constructor argument; it is public so callers can
     * compare it.
     */
    public static final UUID EFFECT_TYPE = UUID.fromString("40050b20-6999-11e0-b0d8-0002a5d5c520");

    private AudioEffect mAudioEffect = null;

    public VafxHpEffect(int priority, int audioSession) {
        AudioEffectLog.logVerbose("VAFXHP", "init VAFXHP");
        Object[] p = new Object[4];
        p[0] = EFFECT_TYPE;
        p[1] = UUID.fromString("ec7178ec-e5e1-4432-a3f4-4657e6795210");
        p[2] = Integer.valueOf(priority);
        p[3] = Integer.valueOf(audioSession);

        if(mAudioEffect != null)
            return;

        try {
            // Created by reflection through the (type, uuid, priority, session) constructor
            mAudioEffect = (AudioEffect)ReflectUtils.newInstance("android.media.audiofx.AudioEffect", p);
        } catch (Exception e) {
            // On failure the error is only logged and mAudioEffect stays null, so every later
            // effect call returns -1, false or nothing.
            AudioEffectLog.logDebugWithThrowable("VAFXHP", e.getMessage(), e);
        }
        AudioEffectLog.logVerbose("VAFXHP", "init VAFXHP done");
    }




    //===== Start of Settings functions =====

    private class Settings2 {
        /**
         * -2 marks preset and adapter type as unset; toString writes preset only when it is at
         * least -1, so -1 is a real preset that is sent.
         */
        public int preset = -2;
        public int hpAdapterType = -2;
        /**
         * Entry i holds key eq_band_(i+1) and effect parameter i+1; -1 means unset, and only
         * values of 0 or more are written.
         */
        int eqBands[] = new int[10];

        Settings2() {
            for (int band = 0; band < eqBands.length; band++) {
                eqBands[band] = -1;
            }
        }

        // Constructor from a string
        Settings2(String settings) {
            for (int band = 0; band < eqBands.length; band++) {
                eqBands[band] = -1;
            }

            // Splitting on '=' and ';' turns "VAFXHP;preset=3;eq_band_1=5" into 5 tokens, the
            // header plus two pairs, so a valid string always has an odd count of at least 3. An
            // empty string gives 0 tokens and is rejected.
            StringTokenizer st = new StringTokenizer(settings, "=;");
            int tokens = st.countTokens();
            if (tokens < 3 || ((tokens % 2) != 1)) {
                throw new IllegalArgumentException("settings: " + settings);
            }

            String key = st.nextToken();
            if (!"VAFXHP".equals(key)) {
                throw new IllegalArgumentException("invalid settings for VAFXHP: " + key);
            }

            // An unknown key or a non-integer value throws; a repeated key keeps its last value.
            while (st.hasMoreTokens()) {
                try {
                    key = st.nextToken();
                    int value = Integer.parseInt(st.nextToken());
                    if ("preset".equals(key)) {
                        preset = value;
                    } else if ("eq_band_1".equals(key)) {
                        eqBands[0] = value;
                    } else if ("eq_band_2".equals(key)) {
                        eqBands[1] = value;
                    } else if ("eq_band_3".equals(key)) {
                        eqBands[2] = value;
                    } else if ("eq_band_4".equals(key)) {
                        eqBands[3] = value;
                    } else if ("eq_band_5".equals(key)) {
                        eqBands[4] = value;
                    } else if ("eq_band_6".equals(key)) {
                        eqBands[5] = value;
                    } else if ("eq_band_7".equals(key)) {
                        eqBands[6] = value;
                    } else if ("eq_band_8".equals(key)) {
                        eqBands[7] = value;
                    } else if ("eq_band_9".equals(key)) {
                        eqBands[8] = value;
                    } else if ("eq_band_10".equals(key)) {
                        eqBands[9] = value;
                    } else if ("hpadapter_type".equals(key)) {
                        hpAdapterType = value;
                    } else {
                        throw new IllegalArgumentException("invalid key name: " + key);
                    }
                } catch (NumberFormatException nfe) {
                    throw new IllegalArgumentException("invalid value for key: " + key);
                }
            }
        }

        @Override
        public String toString() {
            // Fields are written in a fixed order: a preset of 3 and band 2 set to 7 give
            // "VAFXHP;preset=3;eq_band_2=7".
            String str = new String("VAFXHP");
            if (preset >= -1) {
                str = str + ";preset=" + Integer.toString(preset);
            }
            if (eqBands[0] >= 0) {
                str = str + ";eq_band_1=" + Integer.toString(eqBands[0]);
            }
            if (eqBands[1] >= 0) {
                str = str + ";eq_band_2=" + Integer.toString(eqBands[1]);
            }
            if (eqBands[2] >= 0) {
                str = str + ";eq_band_3=" + Integer.toString(eqBands[2]);
            }
            if (eqBands[3] >= 0) {
                str = str + ";eq_band_4=" + Integer.toString(eqBands[3]);
            }
            if (eqBands[4] >= 0) {
                str = str + ";eq_band_5=" + Integer.toString(eqBands[4]);
            }
            if (eqBands[5] >= 0) {
                str = str + ";eq_band_6=" + Integer.toString(eqBands[5]);
            }
            if (eqBands[6] >= 0) {
                str = str + ";eq_band_7=" + Integer.toString(eqBands[6]);
            }
            if (eqBands[7] >= 0) {
                str = str + ";eq_band_8=" + Integer.toString(eqBands[7]);
            }
            if (eqBands[8] >= 0) {
                str = str + ";eq_band_9=" + Integer.toString(eqBands[8]);
            }
            if (eqBands[9] >= 0) {
                str = str + ";eq_band_10=" + Integer.toString(eqBands[9]);
            }
            if (hpAdapterType >= 0) {
                str = str + ";hpadapter_type=" + Integer.toString(hpAdapterType);
            }
            return str;
        }
    }

    /**
     * Maps 0 to 7 onto 1 to 8, 8 onto 20 and 20 to 28 onto 21 to 29; anything else gives 0. So 5
     * gives 6, 8 gives 20, 25 gives 26, and 9 or -1 gives 0.
     */
    public static int convertIndex(int index) {
        if (index >= 0 && index <= 7 || (index >= 20 && index <= 28)) {
            return index + 1;
        } else if (8 == index) {
            return 20;
        } else {
            return 0;
        }
    }

    /**
     * Presets of 20 and up count as EQ presets; lower values give the unset marker -2.
     */
    private int toEqPreset(int preset) {
        if (preset >= 20) {
            return preset;
        } else {
            return -2;
        }
    }

    /**
     * Presets 0 to 19 count as FX presets; negatives and 20 or more give -2.
     */
    private int toFxPreset(int preset) {
        if (preset < 0 || preset >= 20) {
            return -2;
        } else {
            return preset;
        }
    }

    /**
     * Only adapter types 0 to 7 pass; others give -2.
     */
    private int toHpAdapterType(int type) {
        if (type < 0 || type > 7) {
            return -2;
        } else {
            return type;
        }
    }

    /**
     * Returns null if either string is null. Otherwise settings1 must parse, or this throws;
     * settings1 is returned only when its preset is exactly 20, and settings2 in every other case.
     */
    public String selectSettings(String settings1, String settings2) {
        if ((settings1 == null) || (settings2 == null)) {
            return null;
        }

        Settings2 ts1;

        ts1 = new Settings2(settings1);
        return ((ts1.preset != 20) ? settings2 : settings1);
    }

    /**
     * settings1 must parse. settings2 supplies preset_fx, preset_eq and preset_last and may hold
     * other keys, which are skipped. settings1's preset then overrides the matching slot. If
     * settings2 is null or empty, all three stay -1.
     */
    public String mergePresetSettings(String settings1, String settings2) {
        Settings2 ts1;
        int preset2 = -1;
        int eqPreset = -1;
        int eqCustom = -1;

        ts1 = new Settings2(settings1);
        if ((settings2 != null) && (!settings2.equals(""))) {
            StringTokenizer st = new StringTokenizer(settings2, "=;");
            int tokens = st.countTokens();

            if ((tokens < 3) || ((tokens % 2) != 1)) {
                throw new IllegalArgumentException("settings: " + settings2);
            }

            String key = st.nextToken();
            if (!"VAFXHP".equals(key)) {
                throw new IllegalArgumentException("invalid settings for VAFXHP: " + key);
            }

            while (st.hasMoreTokens()) {
                try {
                    key = st.nextToken();
                    int value = Integer.parseInt(st.nextToken());
                    if ("preset_fx".equals(key)) {
                        preset2 = value;
                    } else if ("preset_eq".equals(key)) {
                        eqPreset = value;
                    } else if ("preset_last".equals(key)) {
                        eqCustom = value;
                    }
                } catch (NumberFormatException nfe) {
                    throw new IllegalArgumentException("invalid value for key: " + key);
                }
            }

            // With settings1 "VAFXHP;preset=22" and settings2
            // "VAFXHP;preset_fx=3;preset_eq=20;preset_last=3", the result is preset_fx=3,
            // preset_eq=22 and preset_last=22. A preset of -1 or -2 changes none of the three.
            if (toFxPreset(ts1.preset) > -2) {
                preset2 = toFxPreset(ts1.preset);
            }

            if (toEqPreset(ts1.preset) > -2) {
                eqPreset = toEqPreset(ts1.preset);
            }

            if (ts1.preset > -1) {
                eqCustom = ts1.preset;
            }
        }

        String mergeSettingsStr = new String("VAFXHP");
        mergeSettingsStr += ";preset_fx=" + Integer.toString(preset2);
        mergeSettingsStr += ";preset_eq=" + Integer.toString(eqPreset);
        mergeSettingsStr += ";preset_last=" + Integer.toString(eqCustom);
        return mergeSettingsStr;
    }

    /**
     * Unlike mergePresetSettings, a malformed settings2 returns "VAFXHP;hpadapter_type=0" instead
     * of throwing, although settings1 must still parse.
     */
    public String mergeHpAdapterSettings(String settings1, String settings2) {
        Settings2 ts1;
        int hpAdapterType2 = 0;

        ts1 = new Settings2(settings1);

        String mergeSettingsStr = new String("VAFXHP");
        mergeSettingsStr += ";hpadapter_type=" + Integer.toString(hpAdapterType2);

        if ((settings2 != null) && (!settings2.equals(""))) {
            StringTokenizer st = new StringTokenizer(settings2, "=;");
            int tokens = st.countTokens();

            if ((tokens < 3) || ((tokens % 2) != 1)) {
                return mergeSettingsStr;
            }

            String key = st.nextToken();
            if (!"VAFXHP".equals(key)) {
                return mergeSettingsStr;
            }

            while (st.hasMoreTokens()) {
                try {
                    key = st.nextToken();
                    int value = Integer.parseInt(st.nextToken());
                    if ("hpadapter_type".equals(key)) {
                        hpAdapterType2 = value;
                    }
                } catch (NumberFormatException nfe) {
                    return mergeSettingsStr;
                }
            }

            // For types 0 to 7 toFxPreset returns its input, so settings1's type wins.
            // "hpadapter_type=3" against settings2's 5 gives 3, and with no type in settings1 the
            // result is 5.
            if (toHpAdapterType(ts1.hpAdapterType) > -2) {
                hpAdapterType2 = toFxPreset(ts1.hpAdapterType);
            }
        }

        mergeSettingsStr = new String("VAFXHP");
        mergeSettingsStr += ";hpadapter_type=" + Integer.toString(hpAdapterType2);

        return mergeSettingsStr;
    }

    /**
     * Appends settings2's adapter type to settings1 only when settings1 has none. A null, empty or
     * malformed settings2 or settings1 returns settings1 unchanged.
     */
    public String applyHpAdapterSettings(String settings1, String settings2) {
        if ((settings2 == null) || (settings2.equals(""))) {
            return settings1;
        }

        StringTokenizer st = new StringTokenizer(settings1, "=;");
        int tokens = st.countTokens();

        if ((tokens < 3) || ((tokens % 2) != 1)) {
            return settings1;
        }

        int hpAdapterType1 = 0;
        String key = st.nextToken();
        if (!"VAFXHP".equals(key)) {
            return settings1;
        }

        // The loop moves one token at a time, so values as well as keys are compared with
        // "hpadapter_type".
        while (st.hasMoreTokens()) {
            try {
                key = st.nextToken();
                if ("hpadapter_type".equals(key)) {
                    return settings1;
                }
            } catch (NumberFormatException nfe) {
                return settings1;
            }
        }

        st = new StringTokenizer(settings2, "=;");
        tokens = st.countTokens();

        if ((tokens < 3) || ((tokens % 2) != 1)) {
            return settings1;
        }

        key = st.nextToken();
        if (!"VAFXHP".equals(key)) {
            return settings1;
        }

        while (st.hasMoreTokens()) {
            try {
                key = st.nextToken();
                int value = Integer.parseInt(st.nextToken());
                if ("hpadapter_type".equals(key)) {
                    // Out-of-range types become -2. If settings2 has no such key, 0 is appended:
                    // "VAFXHP;preset=1" with settings2 "VAFXHP;hpadapter_type=4" gives
                    // "VAFXHP;preset=1;hpadapter_type=4".
                    hpAdapterType1 = toHpAdapterType(value);
                }
            } catch (NumberFormatException nfe) {
                return settings1;
            }
        }

        String mergeSettingsStr = settings1 + ";hpadapter_type=" + Integer.toString(hpAdapterType1);
        return mergeSettingsStr;
    }

    //===== End of Settings functions =====

    //===== Start of Parameter functions =====

    // Get AudioEffect
    public AudioEffect getAudioEffect() {
        return mAudioEffect;
    }

    // getEnabled()
    public boolean getEnabled()
    {
        // false both when the effect is off and when it was never created.
        boolean ret = false;

        if(mAudioEffect == null)
        {
            AudioEffectLog.logDebugWithThrowable("VAFXHP", "getEnabled() mAudioEffect == null ", new Throwable());
            return ret;
        }

        ret = mAudioEffect.getEnabled();
        return ret;
    }

    // setEnabled()
    public int setEnabled(boolean IsEnabled)
    {
        int status = -1;
        if(mAudioEffect == null)
        {
            AudioEffectLog.logDebugWithThrowable("VAFXHP", "setEnabled() mAudioEffect == null ", new Throwable());
            return status;
        }
        status = mAudioEffect.setEnabled(IsEnabled);
        return status;
    }

    /**
     * Behaves the same as setEnabled, including -1 when there is no effect.
     */
    public int setVafxHpEnabled(boolean IsEnabled)
    {
        int status = -1;
        if(mAudioEffect == null)
        {
            AudioEffectLog.logDebugWithThrowable("VAFXHP", "setVAFXHPEnabled() mAudioEffect == null ", new Throwable());
            return status;
        }
        status = mAudioEffect.setEnabled(IsEnabled);
        return status;
    }

    // getParameter()
    private int getParameter(int param, int[] value)
    {
        int ret = -1;

        if(mAudioEffect == null)
        {
            AudioEffectLog.logDebugWithThrowable("VAFXHP", "getParameter() mAudioEffect == null ", new Throwable());
            return ret;
        }

        // The AudioEffect getParameter(int, int[]) call fills value[0]. A null reflective result
        // maps to -1; otherwise its Integer status is returned.
        Object o = ReflectUtils.invokeMethodByName(mAudioEffect, "getParameter", param, value);
        if (o == null) {
            return -1;
        } else {
            ret = (Integer)o;
        }
        return ret;
    }

    // setParameter()
    private int setParameter(int param, int value)
    {
        int ret = -1;

        if(mAudioEffect == null)
        {
            AudioEffectLog.logDebugWithThrowable("VAFXHP", "setParameter() mAudioEffect == null ", new Throwable());
            return ret;
        }

        // Each call is logged with its parameter, value and raw result. A null result maps to -1.
        Object o = ReflectUtils.invokeMethodByName(mAudioEffect, "setParameter", param, value);
        AudioEffectLog.logDebug("VAFXHP", "param = "+param+"  value = "+value+"  ret = "+o);
        if (o == null) {
            return -1;
        } else {
            ret = (Integer)o;
        }
        return ret;
    }

    // release()
    public void release()
    {
        if(mAudioEffect == null)
        {
            AudioEffectLog.logDebugWithThrowable("VAFXHP", "release() mAudioEffect == null ", new Throwable());
            return;
        }

        // After release the field still holds the object, so later calls go to a released effect
        // instead of hitting the null checks.
        mAudioEffect.release();
    }

    /**
     * A null string is ignored and a malformed one throws from Settings2. Parameter 0 is the
     * preset, 1 to 10 the bands and 11 the adapter type; the statuses from setParameter are not
     * checked.
     */
    public void applySettings(String settings)
    {
        if(settings == null) { return; }

        // Unset fields keep their negative markers and are skipped, so only the keys in the string
        // reach the effect.
        Settings2 ts = new Settings2(settings);

        if (ts.preset >= -1)
            setParameter(0, ts.preset);

        if (ts.eqBands[0] >= 0)
            setParameter(1, ts.eqBands[0]);
        if (ts.eqBands[1] >= 0)
            setParameter(2, ts.eqBands[1]);
        if (ts.eqBands[2] >= 0)
            setParameter(3, ts.eqBands[2]);
        if (ts.eqBands[3] >= 0)
            setParameter(4, ts.eqBands[3]);
        if (ts.eqBands[4] >= 0)
            setParameter(5, ts.eqBands[4]);
        if (ts.eqBands[5] >= 0)
            setParameter(6, ts.eqBands[5]);
        if (ts.eqBands[6] >= 0)
            setParameter(7, ts.eqBands[6]);
        if (ts.eqBands[7] >= 0)
            setParameter(8, ts.eqBands[7]);
        if (ts.eqBands[8] >= 0)
            setParameter(9, ts.eqBands[8]);
        if (ts.eqBands[9] >= 0)
            setParameter(10, ts.eqBands[9]);

        if (ts.hpAdapterType >= 0)
            setParameter(11, ts.hpAdapterType);
    }

    /**
     * One buffer is reused for every read, and a field is copied only when its status passes the
     * threshold.
     */
    public String getSettings()
    {
        Settings2 ts = new Settings2();

        int[] frequencyParams = new int[1];
        // The preset threshold of -1 also lets a -1 status through. With no effect at all, every
        // status is -1, so only preset copies the untouched buffer value 0, and the result is
        // "VAFXHP;preset=0".
        if (getParameter( 0, frequencyParams) >= -1) ts.preset = frequencyParams[0];

        if (getParameter( 1, frequencyParams) >= 0) ts.eqBands[0] = frequencyParams[0];
        if (getParameter( 2, frequencyParams) >= 0) ts.eqBands[1] = frequencyParams[0];
        if (getParameter( 3, frequencyParams) >= 0) ts.eqBands[2] = frequencyParams[0];
        if (getParameter( 4, frequencyParams) >= 0) ts.eqBands[3] = frequencyParams[0];
        if (getParameter( 5, frequencyParams) >= 0) ts.eqBands[4] = frequencyParams[0];
        if (getParameter( 6, frequencyParams) >= 0) ts.eqBands[5] = frequencyParams[0];
        if (getParameter( 7, frequencyParams) >= 0) ts.eqBands[6] = frequencyParams[0];
        if (getParameter( 8, frequencyParams) >= 0) ts.eqBands[7] = frequencyParams[0];
        if (getParameter( 9, frequencyParams) >= 0) ts.eqBands[8] = frequencyParams[0];
        if (getParameter(10, frequencyParams) >= 0) ts.eqBands[9] = frequencyParams[0];

        // Bands and adapter type need a status of 0 or more; otherwise they keep their unset
        // markers and toString leaves them out.
        if (getParameter(11, frequencyParams) >= 0) ts.hpAdapterType = frequencyParams[0];

        String st = ts.toString();
        return st;
    }

    //===== End of Parameter functions =====

}
