/*
 * Reads saved headset choices, three audio switch states and the stored listen list, then logs
 * five "A316" analytics events from them. It stores the upload time and sets an exact alarm that
 * broadcasts to an in-app receiver for the next upload. alarmManager and pendingIntent are static
 * and shared by all calls: scheduleAlarm fills them, and cancelAlarm uses them to drop the earlier
 * alarm first.
 */
package audiolink;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.vivo.audiofx.R;
import com.vivo.audiofx.vafxhp.utils.AudioUtil;

import java.util.HashMap;
import java.util.List;

import app.analytics.UsageTracker;
import app.log2.AudioEffectLog;
import app.log2.PreferenceUtils;

public abstract class AudioDeepLinkUploader {
    /**
     * Tag passed to every debug log line here.
     */
    private static final String logTag = "a";
    /**
     * Null until the first scheduleAlarm call fetches the system service, then reused.
     */
    private static AlarmManager alarmManager;
    private static PendingIntent pendingIntent;

    /**
     * Does nothing until scheduleAlarm has set both fields.
     */
    private static void cancelAlarm() {
        AlarmManager manager = alarmManager;
        if (manager != null && pendingIntent != null) {
            manager.cancel(pendingIntent);
        }
    }

    public static void uploadEvent(Context context) {
        AudioEffectLog.logDebug(logTag, "upload audio_deep_link event");
        int listenCount = 0;
        SharedPreferences sharedPreferences = context.getSharedPreferences("audio_deep_link", 0);
        boolean audioState = AudioUtil.getAudioState(context, 0);
        int lastHeadType = sharedPreferences.getInt("last_select_head_type", 0);
        boolean audioState2 = AudioUtil.getAudioState(context, 2);
        boolean audioState3 = AudioUtil.getAudioState(context, 1);
        int headsetType = sharedPreferences.getInt("selecetVivoHeadsetType", 0);
        String headsetMode = "";
        // Values above 2 index the head-type array at headsetType - 2, so 3 gives index 1 and 4
        // gives index 2. An index past the array end leaves headsetMode empty. Value 2 takes index
        // 0, and values below 2 keep it empty.
        if (headsetType > 2) {
            int headTypeIndex = headsetType - 2;
            String[] stringArray = context.getResources().getStringArray(R.array.vivo_head_type_arry);
            if (headTypeIndex < stringArray.length) {
                headsetMode = stringArray[headTypeIndex];
            }
        } else if (headsetType == 2) {
            headsetMode = context.getResources().getStringArray(R.array.vivo_head_type_arry)[0];
        }
        List audioListenInfo = AudioUtil.getAudioListenInfo(context);
        // A null list counts as zero entries.
        if (audioListenInfo != null) {
            listenCount = audioListenInfo.size();
        }
        HashMap hashMap = new HashMap();
        hashMap.put("sw_st", audioState ? "1" : "0");
        UsageTracker.getInstance().logEvent("A316", "10010", System.currentTimeMillis(), 0L, hashMap);
        // The same map is reused, so clearing keeps the previous event's keys out of the next
        // event.
        hashMap.clear();
        hashMap.put("opt_st", String.valueOf(lastHeadType));
        hashMap.put("hdst_mod", headsetMode);
        UsageTracker.getInstance().logEvent("A316", "10012", System.currentTimeMillis(), 0L, hashMap);
        hashMap.clear();
        hashMap.put("sw_st", audioState2 ? "1" : "0");
        UsageTracker.getInstance().logEvent("A316", "10014", System.currentTimeMillis(), 0L, hashMap);
        hashMap.clear();
        // Same mapping as the other switches: true gives "1", false gives "0".
        hashMap.put("sw_st", !audioState3 ? "0" : "1");
        UsageTracker.getInstance().logEvent("A316", "10016", System.currentTimeMillis(), 0L, hashMap);
        hashMap.clear();
        // Reports the entry count minus 2, floored at zero: 5 entries send "3", and 1 or 2 send
        // "0".
        hashMap.put("count", String.valueOf(listenCount > 2 ? listenCount - 2 : 0));
        UsageTracker.getInstance().logEvent("A316", "10017", System.currentTimeMillis(), 0L, hashMap);
        PreferenceUtils.putValue("audio_link_last_upload_time", System.currentTimeMillis());
        // Schedules the next run a fixed delay after the current wall-clock time.
        scheduleAlarm(context, System.currentTimeMillis() + 86400050L);
    }

    private static void scheduleAlarm(Context context, long triggerAtMillis) {
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        Intent intent = new Intent();
        intent.setAction("com.vivo.audiofx.audiolink.config");
        intent.setComponent(new ComponentName(context.getPackageName(), "com.vivo.audiofx.deeplinkaudio.upload.DeepLinkListenReceiver"));
        // A fixed request code, action and component make each call produce a matching
        // PendingIntent. The cancel below therefore hits the alarm set earlier.
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 335544320);
        cancelAlarm();
        // Type 0 is RTC_WAKEUP, so triggerAtMillis is wall-clock time, matching the
        // System.currentTimeMillis base.
        alarmManager.setExactAndAllowWhileIdle(0, triggerAtMillis, pendingIntent);
    }
}
