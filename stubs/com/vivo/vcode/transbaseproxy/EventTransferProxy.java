// Stand-in for the phone maker's analytics SDK (event upload proxy): it only logs each event.
package com.vivo.vcode.transbaseproxy;

import android.util.Log;

import java.util.Map;

public final class EventTransferProxy {
    private EventTransferProxy() {
    }

    public static void singleEvent(String module, String event, long time, long duration, Map params) {
        Log.i("EventTransferProxy", module + " " + event + " " + params);
    }
}
