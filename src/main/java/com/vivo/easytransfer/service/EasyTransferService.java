/*
 * Android service whose only job is to hand out one binder, built in onCreate, so every client
 * that binds gets that same binder instance.
 */
package com.vivo.easytransfer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.vivo.easytransfer.binder.EasyTransferBinder;

/**
 * The service the transfer app binds on both phones; its binder checks the caller and runs the app's implementation.
 */
public class EasyTransferService extends Service {
    private EasyTransferBinder binder;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new EasyTransferBinder();
        // This is done in onCreate, which the system runs before any onBind, so the binder already
        // has its service when the first client receives it.
        binder.setService(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
