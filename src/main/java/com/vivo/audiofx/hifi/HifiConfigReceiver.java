/*
 * On any broadcast, waits one second on the main thread, then binds a checker service. Five
 * seconds later it reports, for each package in the checker's list, "1" if it is in the Hi-Fi list
 * and "0" otherwise, and then unbinds.
 */
package com.vivo.audiofx.hifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;

import app.hifi2.HifiAppChecker;
import app.hifi2.UploadScheduler;

public class HifiConfigReceiver extends BroadcastReceiver {

    private Handler handler;
    @Override
    public void onReceive(final Context context, Intent intent) {
        // The handler is created lazily on the main looper and reused by scheduleConfigSync, which
        // therefore needs onReceive to have run first on this instance.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scheduleConfigSync(context);
            }
        }, 1000);
    }

    /**
     * 延时检查列表中各包的状态并上报
     */
    public void scheduleConfigSync(final Context context) {
        final HifiAppChecker checker = new HifiAppChecker();
        checker.bindService(context);
        // The list is read five seconds after bindService, and the checker is unbound only after
        // the report has been sent.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<String> pkgList = checker.getHifiPackageList(context);
                // Capacity matches the list size; a package listed twice keeps a single entry.
                HashMap<String, String> audioEffectConfigMap = new HashMap<>(pkgList.size());
                for (String pkgName : pkgList) {
                    String hasInstall = checker.isInHifiList(pkgName) ? "1" : "0";
                    audioEffectConfigMap.put(pkgName, hasInstall);
                }
                UploadScheduler.reportEvent(context, audioEffectConfigMap);
                checker.unbindService(context);
            }
        }, 5000);
    }
}
