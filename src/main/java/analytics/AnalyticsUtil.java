/*
 * Wraps LocalBroadcastManager so screens can post a bare action and listen for several actions at
 * once. createIntentFilter builds one filter from the actions and registerReceiver attaches it.
 * Each receiver must later be passed to unregisterReceiver through the same manager. Broadcasts
 * carry no extras and never leave the process.
 */
package analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * In-process event bus shared by the effect screens (balance opened, effect opened, scroll to
 * balance), backed by LocalBroadcastManager.
 */
public final class AnalyticsUtil {
    private AnalyticsUtil() {
    }

    public static void sendBroadcast(Context context, String action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }

    /**
     * With no actions the filter matches nothing.
     */
    public static IntentFilter createIntentFilter(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        return filter;
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }
}
