/*
 * Sets up the process at start: it publishes the Application object and its context through two
 * static fields, then initialises preferences and the upload schedule with it.
 */
package com.vivo.audiofx;

import android.app.Application;
import android.content.Context;

import app.hifi2.UploadScheduler;
import app.log2.PreferenceUtils;

public class App extends Application {
    public static App instance;
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both statics are set before the two init calls, so anything those calls reach can
        // already read them.
        instance = this;
        appContext = getApplicationContext();
        PreferenceUtils.init(this);
        UploadScheduler.initUploadSchedule(this);
    }
}
