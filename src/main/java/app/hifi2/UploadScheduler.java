/*
 * Picks an upload hour once, stores it, and sets an exact alarm that broadcasts the hifi config
 * action at that hour today. reportEvent logs an event's parameters and forwards them to the usage
 * tracker. The alarm manager and the pending intent are static state shared by the scheduling
 * methods. initUploadSchedule must run first because it fetches the alarm manager that
 * scheduleUpload uses.
 */
package app.hifi2;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

import app.analytics.UsageTracker;

import app.log2.AudioEffectLog;
import app.log2.RandomUtils;
import app.log2.PreferenceUtils;

public abstract class UploadScheduler {
    private static AlarmManager alarmManager;
    private static PendingIntent pendingIntent;
    private static final String TAG = "b";

    public static void reportEvent(Context context, HashMap params) {
        long beginTime = System.currentTimeMillis();
        for (String key : (Set<String>) params.keySet()) {
            // Every value must be a String, since each is cast for logging.
            AudioEffectLog.logWarning(TAG, "event key = " + key + " , value = " + ((String) params.get(key)));
        }
        UsageTracker.getInstance().logEvent("1023", "1023520", beginTime, 0L, params);
    }

    private static void scheduleUpload(Application app) {
        // -1 means no hour is stored; initUploadSchedule stores one before calling here.
        int uploadTime = ((Integer) PreferenceUtils.getValue("upload_time", -1)).intValue();
        // Today at the stored hour, on the hour.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(11, uploadTime);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        // The earlier alarm is cancelled before the pending intent field is replaced, so
        // rescheduling does not leave it behind.
        cancelScheduledUpload();
        Intent intent = new Intent();
        intent.setComponent(null);
        intent.setAction("com.vivo.audiofx.hifi.config");
        pendingIntent = PendingIntent.getBroadcast(app, 0, intent, 335544320);
        // If the stored hour has already passed today, this trigger time lies in the past.
        alarmManager.setExactAndAllowWhileIdle(0, calendar.getTimeInMillis(), pendingIntent);
    }

    private static void cancelScheduledUpload() {
        // On the first run no pending intent exists yet, so there is nothing to cancel.
        if (alarmManager != null && pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    public static void initUploadSchedule(Application app) {
        int uploadTime = ((Integer) PreferenceUtils.getValue("upload_time", -1)).intValue();
        // The random hour is chosen once and persisted, so every later start reuses it.
        if (uploadTime == -1) {
            uploadTime = RandomUtils.getRandomHour();
            PreferenceUtils.putValue("upload_time", Integer.valueOf(uploadTime));
        }
        AudioEffectLog.logWarning(TAG, "uploadTime = " + uploadTime);
        // Must be fetched before scheduleUpload runs, since that method uses the static field
        // directly.
        alarmManager = (AlarmManager) app.getSystemService("alarm");
        scheduleUpload(app);
    }
}
