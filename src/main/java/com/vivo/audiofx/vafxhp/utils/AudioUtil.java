/*
 * Stores and reads audio-effect state split between two places. Settings.System holds the switch
 * states, the headset string id, the preset string id and the combined parameters. The private
 * audio_deep_link SharedPreferences holds the listen-preference list, the per-category parameters
 * and the selected headset. Headset and EQ presets come from EqPresets and are turned into
 * colon-joined threshold and gain strings by joinParameters. The listen-preference JSON is read
 * through a chain of fallback parses of older bean shapes, and both reading and saving treat an
 * empty headName in the third entry as a wrongly shaped list.
 */
package com.vivo.audiofx.vafxhp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vivo.audiofx.R;
import com.vivo.audiofx.deeplinkaudio.bean.AudioListenPreferenceAdaptBean1;
import com.vivo.audiofx.deeplinkaudio.bean.AudioListenPreferenceAdaptBean2;
import com.vivo.audiofx.deeplinkaudio.bean.AudioListenPreferenceBean;

import app.audiofx.ipc.AudioFxUtils;
import app.audiofx.ipc.EqPresets;
import app.headset.HeadsetPreset;
import app.log2.AudioEffectLog;
import model.TaggedValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class AudioUtil {
    private static final String TAG = "AudioUtil";

    private static final String NAME_PREFERENCE_HEADPHONE_STATE = "audio_preference_headphone_state";
    private static final String NAME_PREFERENCE_RENVILIA_STATE = "audio_preference_renvilia_state";
    private static final String NAME_PREFERENCE_STATE = "audio_preference_state";
    private static final String NAME_PREFERENCE_PRESET_STRINGID = "stringId";
    private static final String NAME_HEADSET_STRINGID = "headsetStringId";
    private static final String NAME_PREFERENCE_PARAMETERS = "audio_preference_parameters";
    public static final String[] bandFrequencyLabels = {"31", "62", "125", "250", "500", "1k", "2k", "4k", "8k", "16k"};
    /**
     * Time of the last call to isThrottled that was let through; it is static, so one throttle
     * window is shared by every caller in the process.
     */
    private static long lastThrottleTime = 0;
    private static long currentTimeMillis = 0;
    /**
     * Resource ids of headset names, with index 0 being the close entry. It is filled once by
     * getHeadsetIndex or getHeadsetName, and the brand seen at that moment chooses between the X
     * and plain name sets.
     */
    private static List headsetStringIds = new ArrayList();

    /**
     * Returns true while fewer than period_ms have passed since the last allowed call, and
     * throttled calls do not move the window. Example with period 500 and the last allowed call at
     * 1000: a call at 1300 returns true, and one at 1600 returns false and records 1600. The
     * absolute value also throttles when the clock has moved back by less than the period.
     */
    public static boolean isThrottled(int period_ms) {
        currentTimeMillis = System.currentTimeMillis();
        if (Math.abs(currentTimeMillis - lastThrottleTime) < period_ms) {
            return true;
        } else {
            lastThrottleTime = currentTimeMillis;
            return false;
        }
    }

    /**
     * Writes each threshold followed by a colon, then the gains joined by colons; thresholds {1,
     * 2} and gains {3, 4} give "1:2:3:4". With no gains the result ends in a colon.
     */
    private static String joinParameters(int[] thresholds, int[] gains) {
        StringBuilder result = new StringBuilder();
        int idx = 0;
        for (int threshold : thresholds) {
            result.append(threshold).append(":");
        }
        while (idx < gains.length) {
            if (idx == gains.length - 1) {
                result.append(gains[idx]);
            } else {
                result.append(gains[idx]).append(":");
            }
            idx++;
        }
        return result.toString();
    }

    public static void putSystemString(Context context, String key, String value) {
        Settings.System.putString(context.getContentResolver(), key, value);
    }

    public static void putSettingString(Context context, String key, String value) {
        Settings.System.putString(context.getContentResolver(), key, value);
    }

    /**
     * \brief This method is for 根据类型获取 对应的开关状态
     * @param type 类型
     * @return 开关状态
     */
    public static boolean getAudioState(Context context, int type) {
        String key = "";
        switch (type) {
            case 0:
                key = NAME_PREFERENCE_HEADPHONE_STATE;
                break;
            case 1:
                key = NAME_PREFERENCE_STATE;
                break;
            case 2:
                key = NAME_PREFERENCE_RENVILIA_STATE;
                break;
        }
        AudioEffectLog.logVerbose(TAG, " == >" + Settings.System.getString(context.getContentResolver(), key));
        // Only the exact string "true" counts as on; a missing setting reads as false.
        return "true".equals(Settings.System.getString(context.getContentResolver(), key));
    }

    /**
     * Tries up to three bean shapes in turn on the stored JSON. A parse that throws, or whose
     * third entry has an empty headName, passes the data on to AudioListenPreferenceAdaptBean1 and
     * then to AudioListenPreferenceAdaptBean2. The first shape that passes has its fields copied
     * into AudioListenPreferenceBean objects. Lists of two or fewer entries always pass the
     * headName test.
     */
    public static List getAudioListenInfo(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("audio_deep_link", Context.MODE_PRIVATE);
        String listenInfo = perferences.getString("ListenPreferenceData", "");
        List<AudioListenPreferenceBean> list = new ArrayList<AudioListenPreferenceBean>();
        Gson gson = new Gson();
        AudioEffectLog.logDebug(TAG, "getAudioListenInfo origin str :" + listenInfo);
        boolean isExpection = false;
        try {
            list = gson.fromJson(listenInfo, new TypeToken<List<AudioListenPreferenceBean>>() {
            }.getType());
            AudioEffectLog.logDebug(TAG, "getAudioListenInfo :" + new Gson().toJson(list));
        } catch (Exception e) {
            AudioEffectLog.logDebugWithThrowable(TAG, "getAudioListenInfo  error", e);
            isExpection = true;
        }
        // If the first parse threw, list is still the empty list created above, so the later
        // list.clear() calls operate on a real list.
        boolean isListAdaptor1 = isExpection;
        if (list != null && list.size() > 2 && TextUtils.isEmpty(list.get(2).headName))  {
            isListAdaptor1 = true;
        }
        List<AudioListenPreferenceAdaptBean1> adaptorList1 = new ArrayList<>();
        if (isListAdaptor1) {
            try {
                adaptorList1 = gson.fromJson(listenInfo, new TypeToken<List<AudioListenPreferenceAdaptBean1>>() {
                }.getType());
                isListAdaptor1 = false;
            } catch (Exception e) {
                AudioEffectLog.logDebugWithThrowable(TAG, "getAudioListenInfo1  error", e);
                isListAdaptor1 = true;
            }
            // Even after a clean parse, an empty third headName keeps the flag set, which sends
            // the data on to the second adaptor shape.
            if (adaptorList1 != null && adaptorList1.size() > 2) {
                if (TextUtils.isEmpty(adaptorList1.get(2).headName)) {
                    isListAdaptor1 = true;
                }
            }
            if (!isListAdaptor1 && adaptorList1 != null && !adaptorList1.isEmpty()) {
                list.clear();
                for (AudioListenPreferenceAdaptBean1 adaptBean : adaptorList1) {
                    AudioListenPreferenceBean bean = new AudioListenPreferenceBean();
                    bean.type = adaptBean.type;
                    bean.headName = adaptBean.headName;
                    bean.isCheck = adaptBean.isCheck;
                    bean.parmers = adaptBean.parmers;
                    bean.choices = adaptBean.choices;
                    list.add(bean);
                }
                AudioEffectLog.logDebug(TAG, "getAudioListenInfo1 : " + new Gson().toJson(list));
            }
        }
        boolean isListAdaptor2 = false;
        List<AudioListenPreferenceAdaptBean2> adaptorList2 = new ArrayList<>();
        if (isListAdaptor1) {
            try {
                adaptorList2 = gson.fromJson(listenInfo, new TypeToken<List<AudioListenPreferenceAdaptBean2>>() {
                }.getType());
            } catch (Exception e) {
                AudioEffectLog.logDebugWithThrowable(TAG, "getAudioListenInfo2  error", e);
                isListAdaptor2 = true;
            }
            // Same third-entry test as above; if it fails here, list keeps whatever the first
            // parse produced.
            if (adaptorList2 != null && adaptorList2.size() > 2) {
                if (TextUtils.isEmpty(adaptorList2.get(2).headName)) {
                    isListAdaptor2 = true;
                }
            }
            if (!isListAdaptor2 && adaptorList2 != null && !adaptorList2.isEmpty()) {
                list.clear();
                for (AudioListenPreferenceAdaptBean2 adaptBean : adaptorList2) {
                    AudioListenPreferenceBean bean = new AudioListenPreferenceBean();
                    bean.type = adaptBean.type;
                    bean.headName = adaptBean.headName;
                    bean.isCheck = adaptBean.isCheck;
                    bean.parmers = adaptBean.parmers;
                    bean.choices = adaptBean.choices;
                    list.add(bean);
                }
                AudioEffectLog.logDebug(TAG, "getAudioListenInfo2 : " + new Gson().toJson(list));
            }
        }
        // An empty stored string makes Gson return null, so a first run ends here: one default
        // bean of type 0 with empty name and parameters is stored and returned. A list rejected by
        // every shape but non-empty from the first parse is returned unchanged.
        if (list == null || list.isEmpty()) {
            list = new ArrayList();
            AudioListenPreferenceBean bean = new AudioListenPreferenceBean();
            bean.type = 0;
            bean.headName = "";
            bean.parmers = "";
            list.add(bean);
            saveAudioListenInfo(context, list);
        }
        return list;
    }

    /**
     * Resolves a display name in priority order. First, a positive last_select_head_type indexes
     * headphone_type_arry directly. Next, the selected headset id, restored from saved presets
     * when absent, is mapped to a name. Last, the headsetStringId system setting is used.
     */
    public static String getLastSelectedHeadName(Context context) {
        int lastSelectedPos = context.getSharedPreferences("audio_deep_link", Context.MODE_PRIVATE).getInt("last_select_head_type", 0);
        AudioEffectLog.logVerbose(TAG, "last select pos = " + lastSelectedPos);
        if (lastSelectedPos > 0) {
            return context.getResources().getStringArray(R.array.headphone_type_arry)[lastSelectedPos];
        }
        SharedPreferences perferences = context.getSharedPreferences("audio_deep_link", Context.MODE_PRIVATE);
        int vivoId = perferences.getInt("selectedVivoHeadsetId", -1);
        // restoreHeadsetPreset may write selectedVivoHeadsetId, so the key is read again right
        // after.
        if (vivoId == -1) {
            AudioFxUtils.restoreHeadsetPreset(perferences);
        }
        vivoId = perferences.getInt("selectedVivoHeadsetId", -1);
        if (vivoId != -1) {
            String headsetName = getVivoHeadsetName(context, vivoId);
            if (!TextUtils.isEmpty(headsetName)) {
                 return headsetName;
            }
        }
        int curPos = Settings.System.getInt(context.getContentResolver(), NAME_HEADSET_STRINGID, -2);
        AudioEffectLog.logVerbose(TAG, "headsetStringId = " + curPos);
        // Settings.System.getInt returns the -2 default when the setting is absent or not an
        // integer; in that case the raw string is returned, and it can be null.
        if (-2 == curPos) {
            return Settings.System.getString(context.getContentResolver(), NAME_HEADSET_STRINGID);
        }
        // With new VAFX support the stored value is one above the array index: a stored 3 selects
        // vivo_head_type_arry[2], and a stored 0 becomes -1, which getHeadsetName turns into the
        // headset_close string.
        if (AudioFxUtils.isSupportNewVafx(context)) {
            curPos--;
        }
        return getHeadsetName(context, curPos);
    }

    /**
     * The position of the matching preset in EqPresets.getProfiles() is used as the index into
     * vivo_head_type_arry, so both must list headsets in the same order. No match, or a position
     * past the end of the array, gives an empty string.
     */
    public static String getVivoHeadsetName(Context context, int headsetId) {
        String[] headsetNames = context.getResources().getStringArray(R.array.vivo_head_type_arry);
        List<HeadsetPreset> headsetPresetList = EqPresets.getProfiles();
        for (int i = 0; i < headsetPresetList.size(); i++) {
            if (headsetPresetList.get(i).getId() == headsetId) {
                if (i < headsetNames.length) {
                    return headsetNames[i];
                } else {
                    break;
                }
            }
        }
        return "";
    }

    /**
     * Uses the first preset whose id matches. When none does, an all-zero string of 24 fields is
     * returned instead.
     */
    public static String getVivoHeadsetParameterFromId(int headsetId) {
        int[] thresholds = null;
        int[] gains = null;
        List<HeadsetPreset> headsetPresetList = EqPresets.getProfiles();
        for (HeadsetPreset headsetPreset : headsetPresetList) {
            if (headsetPreset.getId() == headsetId) {
                thresholds = headsetPreset.getThresholds();
                gains = headsetPreset.getGains();
                break;
            }
        }
        String parameters;
        if (thresholds != null && gains != null) {
            parameters = joinParameters(thresholds, gains);
        } else {
            parameters = "0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0";
        }
        AudioEffectLog.logVerbose(TAG, " getVivoHeadsetParameterFromId ==>" + parameters);
        return parameters;
    }

    /**
     * Loads the list through getAudioListenInfo, which may store a default list as a side effect.
     * headName must not be null, because equals is called on it; a name that appears more than
     * once still gives true.
     */
    public static boolean hasHeadName(Context context, String headName) {
        List<AudioListenPreferenceBean> list = AudioUtil.getAudioListenInfo(context);
        boolean hasHeadName = false;
        if (list != null) {
            for (AudioListenPreferenceBean bean : list) {
                if (headName.equals(bean.headName)) {
                    hasHeadName = true;
                }
            }
        }
        return hasHeadName;
    }
    
    /**
     * Refuses to store a list whose third entry has an empty headName, the same test
     * getAudioListenInfo uses to reject a shape, so stored data keeps passing it. The third
     * element must be an AudioListenPreferenceBean or the cast throws, and the write is
     * asynchronous through apply.
     */
    public static void saveAudioListenInfo(Context context, List list) {
        AudioEffectLog.logVerbose(TAG, "list" + list.toString());
        boolean isListAdaptor = false;
        if (list.size() > 2) {
            AudioListenPreferenceBean bean = (AudioListenPreferenceBean) list.get(2);
            if (TextUtils.isEmpty(bean.headName)) {
                isListAdaptor = true;
            }
        }
        if (isListAdaptor) {
            AudioEffectLog.logDebug("audioUtils", "saveAudioListenInfo list Exception");
            return;
        }
        SharedPreferences perferences = context.getSharedPreferences("audio_deep_link", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String str = gson.toJson(list);
        AudioEffectLog.logVerbose(TAG, "  data  " + str);
        AudioEffectLog.logDebug("audioUtils", "saveAudioListenInfo :" + str);
        perferences.edit().putString("ListenPreferenceData", str).apply();
    }

    public static void saveAudioState(Context context, boolean state, int type) {
        String key = "";
        switch (type) {
            case 0:
                key = NAME_PREFERENCE_HEADPHONE_STATE;
                break;
            case 1:
                key = NAME_PREFERENCE_RENVILIA_STATE;
                break;
            case 2:
                key = NAME_PREFERENCE_STATE;
                break;
            default:
                break;
        }
        AudioEffectLog.logDebug("saveCurrentAudioState", ("" + type) + " 开关状态 " + state);
        // The value is stored as the string "true" or "false", the form getAudioState compares
        // against.
        Settings.System.putString(context.getContentResolver(), key, state ? "true" : "false");
    }

    public static void saveHeadsetStringId(Context context, int stringId) {
        Settings.System.putInt(context.getContentResolver(), NAME_HEADSET_STRINGID, stringId);
    }

    /**
     * Stores s under one of three keys chosen by type, then rebuilds one colon-joined string from
     * all three keys in the fixed order like, set, human, and publishes it as a system setting.
     * apply updates the in-memory values at once, so the reads below already see s. Missing keys
     * fall back to all-zero strings of 30, 24 and 16 fields. For example, type 1 with "1:2"
     * publishes the like default, ":1:2:", then the human default. An unknown type stores nothing
     * but still republishes.
     */
    public static void saveHeadParameters(Context context, String s, int type) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("audio_deep_link", Context.MODE_PRIVATE);
        String headParameter;
        switch (type) {
            case 0:
                sharedPreferences.edit().putString("select_head_like_parameters",s).apply();
                break;
            case 1:
                sharedPreferences.edit().putString("select_head_set_parameters",s).apply();
                break;
            case 2:
                sharedPreferences.edit().putString("select_head_human_parameters",s).apply();
                break;
            default:
                break;
        }
        headParameter = sharedPreferences.getString("select_head_like_parameters","0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0")
                + ":" + sharedPreferences.getString("select_head_set_parameters","0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0")
                + ":" + sharedPreferences.getString("select_head_human_parameters","0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0");
        AudioEffectLog.logDebug("szh"," setAudioDeepLinkParamters "+headParameter);
        Settings.System.putString(context.getContentResolver(), NAME_PREFERENCE_PARAMETERS, headParameter);
    }

    /**
     * Stores the resource id from getPresetStringId rather than id itself: -1 is stored for -1,
     * and unknown types store the audio_effect id. Returns whether the settings write succeeded.
     */
    public static boolean savePresetStringId(Context context, int id) {
        AudioEffectLog.logVerbose(TAG, " saveCurrentPresetString " + id);
        return Settings.System.putInt(context.getContentResolver(), NAME_PREFERENCE_PRESET_STRINGID, getPresetStringId(id));
    }

    /**
     * \brief This method is for 获取预设类型
     * @return 预设类型列表
     */
    public static List getPresetList(Context context) {
        // Entries are in display order, each tagged with the preset type that getPresetStringId
        // maps back to the same string. Tags are not ascending (electro 26 comes before rock 22),
        // and -1 tags the close entry.
        List<TaggedValue> list = new ArrayList<>();
        list.add(new TaggedValue(getStringById(context,R.string.preset_close), -1));
        list.add(new TaggedValue(getStringById(context,R.string.preset_custom), 20));
        list.add(new TaggedValue(getStringById(context,R.string.preset_pop), 21));
        list.add(new TaggedValue(getStringById(context,R.string.preset_dance), 23));
        list.add(new TaggedValue(getStringById(context,R.string.preset_blue), 24));
        list.add(new TaggedValue(getStringById(context,R.string.preset_classic), 25));
        list.add(new TaggedValue(getStringById(context,R.string.preset_jazz), 27));
        list.add(new TaggedValue(getStringById(context,R.string.preset_slow), 28));
        list.add(new TaggedValue(getStringById(context,R.string.preset_electro), 26));
        list.add(new TaggedValue(getStringById(context,R.string.preset_rock), 22));
        list.add(new TaggedValue(getStringById(context,R.string.preset_country), 29));
        return list;
    }

    /**
     * position indexes EqPresets.thresholds and EqPresets.gains together; a position outside
     * either array throws.
     */
    public static String getGeneralParameter(int position) {
        String parameters = joinParameters(EqPresets.thresholds[position], EqPresets.gains[position]);
        AudioEffectLog.logVerbose(TAG, " getGeneralParameterFromPostion ==>" + parameters);
        return parameters;
    }

    /**
     * Returns the index of the last entry whose string equals value ignoring case, and 0 (the
     * close entry) when nothing matches. The list is filled on first use, so the X or plain names
     * depend on the brand seen then.
     */
    public static int getHeadsetIndex(Context context, String value) {
        if (headsetStringIds.isEmpty()) {
            headsetStringIds.add(R.string.headset_close);
            if (AppUtils.isVivoXDevice()) {
                headsetStringIds.add(R.string.XE100_X);
                headsetStringIds.add(R.string.XE160_X);
                headsetStringIds.add(R.string.XE600_X);
                headsetStringIds.add(R.string.XE680_X);
                headsetStringIds.add(R.string.XE710_X);
                headsetStringIds.add(R.string.XE800_X);
                headsetStringIds.add(R.string.XE1000_X);
            } else {
                headsetStringIds.add(R.string.XE100);
                headsetStringIds.add(R.string.XE160);
                headsetStringIds.add(R.string.XE600);
                headsetStringIds.add(R.string.XE680);
                headsetStringIds.add(R.string.XE710);
                headsetStringIds.add(R.string.XE800);
                headsetStringIds.add(R.string.XE1000);
            }
        }
        int result = 0;
        for (int i = 0; i < headsetStringIds.size(); i++) {
            String dataValue = context.getString((int) headsetStringIds.get(i));
            if (dataValue.equalsIgnoreCase(value)) {
                result = i;
            }
        }
        if (result >= 0) {
            return result;
        } else {
            return 0;
        }
    }

    /**
     * With new VAFX support the index is looked up in vivo_head_type_arry, otherwise in
     * headsetStringIds. An out-of-range index on either path yields the headset_close string, so
     * null is never returned.
     */
    public static String getHeadsetName(Context context, int headsetIndex) {
        boolean isSupportNewVAFX = AudioFxUtils.isSupportNewVafx(context);
        AudioEffectLog.logVerbose(TAG, " supportNewVAFX " + isSupportNewVAFX);
        String newHeadsetName = null;
        String[] vivoHeadsetNames = context.getResources().getStringArray(R.array.vivo_head_type_arry);
        if (isSupportNewVAFX) {
            AudioEffectLog.logVerbose(TAG, Arrays.toString(vivoHeadsetNames));
            if (headsetIndex >= 0 && headsetIndex < vivoHeadsetNames.length) {
                newHeadsetName = vivoHeadsetNames[headsetIndex];
            }
        } else {
            if (headsetStringIds.isEmpty()) {
                headsetStringIds.add(R.string.headset_close);
                if (AppUtils.isVivoXDevice()) {
                    headsetStringIds.add(R.string.XE100_X);
                    headsetStringIds.add(R.string.XE160_X);
                    headsetStringIds.add(R.string.XE600_X);
                    headsetStringIds.add(R.string.XE680_X);
                    headsetStringIds.add(R.string.XE710_X);
                    headsetStringIds.add(R.string.XE800_X);
                    headsetStringIds.add(R.string.XE1000_X);
                } else {
                    headsetStringIds.add(R.string.XE100);
                    headsetStringIds.add(R.string.XE160);
                    headsetStringIds.add(R.string.XE600);
                    headsetStringIds.add(R.string.XE680);
                    headsetStringIds.add(R.string.XE710);
                    headsetStringIds.add(R.string.XE800);
                    headsetStringIds.add(R.string.XE1000);
                }
            }
            if (headsetIndex >= 0 && headsetIndex < headsetStringIds.size()) {
                newHeadsetName = context.getString((int) headsetStringIds.get(headsetIndex));
            } else {
                AudioEffectLog.logVerbose(TAG, "headset < 0 " + headsetIndex + " headsetStringIdList.size()" + headsetStringIds.size());
                return context.getString(R.string.headset_close);
            }
        }

        if (newHeadsetName != null) {
            AudioEffectLog.logVerbose(TAG, " stringId return " + newHeadsetName);
            return newHeadsetName;
        } else {
            return context.getString(R.string.headset_close);
        }
    }

    public static String getStringById(Context context,int stringId) {
        return context.getString(stringId);
    }

    /**
     * Maps a preset type to a string resource id: types 0 to 8 and 20 to 29 each have their own
     * string, -1 returns -1 (not a resource id), and any other type returns the audio_effect id.
     */
    public static int getPresetStringId(int type) {
        int stringId = 0;
        switch (type) {
            case 0:
                stringId = R.string.preset_surround_short;
                break;
            case 1:
                stringId = R.string.preset_heavy_bass_short;
                break;
            case 2:
                stringId = R.string.preset_clear_voice_short;
                break;
            case 3:
                stringId = R.string.preset_ktv_new;
                break;
            case 4:
                stringId = R.string.preset_concert;
                break;
            case 5:
                stringId = R.string.preset_bathroom;
                break;
            case 6:
                stringId = R.string.preset_hall;
                break;
            case 7:
                stringId = R.string.preset_gym;
                break;
            case 8:
                stringId = R.string.  preset_library;
                break;
            case 20:
                stringId = R.string.preset_custom;
                break;
            case 21:
                stringId = R.string.preset_pop;
                break;
            case 22:
                stringId = R.string.preset_rock;
                break;
            case 23:
                stringId = R.string.preset_dance;
                break;
            case 24:
                stringId = R.string.preset_blue;
                break;
            case 25:
                stringId = R.string.preset_classic;
                break;
            case 26:
                stringId = R.string.preset_electro;
                break;
            case 27:
                stringId = R.string.preset_jazz;
                break;
            case 28:
                stringId = R.string.preset_slow;
                break;
            case 29:
                stringId = R.string.preset_country;
                break;
            case -1:
                stringId = -1;
                break;
            default:
                stringId = R.string.audio_effect;
                break;
        }
        return stringId;
    }

    /**
     * Both ear-adaptor readers use the separate earAdaptor preferences; when nothing was saved
     * they return false and -1.
     */
    public static boolean getEarAdaptorChecked(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("earAdaptor", Context.MODE_PRIVATE);
        boolean isCheckbox = perferences.getBoolean("checkBoxState", false);
        return isCheckbox;
    }

    public static int getLastEarAdaptorPosition(Context context) {
        SharedPreferences perferences = context.getSharedPreferences("earAdaptor", Context.MODE_PRIVATE);
        int position = perferences.getInt("mLastSelectPosition", -1);
        return position;
    }
}
