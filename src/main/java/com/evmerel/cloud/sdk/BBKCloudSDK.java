/*
 * Abstract entry point of an app-side cloud backup SDK. getInstance returns the concrete singleton
 * from CloudSdkImpl, and init must be called with a Context before isBBKCloudSupport can give a
 * real answer. The package and signature checks here are what BBKCloudService uses to vet every
 * incoming binder call. Support is read once from the cloud app's manifest metadata and cached.
 * Subclasses supply backup, restore, task state and record listing.
 */
package com.evmerel.cloud.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.log.TaggedLog;

import com.evmerel.cloud.sdk.listener.CloudSdkListener;
import com.evmerel.cloud.sdk.listener.OnGetBackUpRecordCallback;
import com.evmerel.cloud.sdk.listener.OnTaskListener;
import com.evmerel.cloud.sdk.task.CloudSdkImpl;
import com.evmerel.cloud.sdk.util.SignatureVerifier;

public abstract class BBKCloudSDK implements CloudSdkListener {


    protected static final String IS_SUPPORT_KEY = "com.evmerel.cloud.IS_SUPPORT_SDK";

    protected static final String BBK_CLOUD_PACKAGE = "com.evmerel.cloud";

    protected static final String TAG = "BBKCloudSDK";

    /**
     * Tri-state cache: -1 means not yet checked, 1 means supported and 0 means not supported.
     */
    protected int mIsBBKCloudSupport = -1;

    protected Context mContext;

    public static BBKCloudSDK getInstance() {
        return CloudSdkImpl.getInstance2();
    }

    public void init(Context context) {
        if (context == null) {
            throw new RuntimeException("context is null");
        }
        // Keeps the application context, so a passed-in Activity or Service is not held for the
        // life of the singleton.
        mContext = context.getApplicationContext();
    }

    public boolean isBBKCloudPkg(String packageName) {
        return BBK_CLOUD_PACKAGE.equals(packageName);
    }

    /**
     * Return whether the signatures match.
     */
    public boolean isBBKCloudSignature(String packageName, Context context) {
        if (context == null) {
            throw new RuntimeException("context is null");
        }
        return SignatureVerifier.verifySignature(packageName, context);
    }

    /**
     * Call init first: while mContext is null, isIsSupport returns false and that 0 is cached, so
     * this keeps answering false for the life of this instance.
     */
    public boolean isBBKCloudSupport() {
        if (mIsBBKCloudSupport < 0) {
            mIsBBKCloudSupport = isIsSupport(mContext) ? 1 : 0;
        }
        return mIsBBKCloudSupport == 1;
    }

    /**
     * Return if BBKCloud support for the param
     *
     * @param context
     * @return
     */
    protected boolean isIsSupport(Context context) {
        if (context == null) {
            return false;
        }
        boolean support = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(BBK_CLOUD_PACKAGE, PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            // A missing cloud package throws NameNotFoundException and a null metaData bundle
            // throws NullPointerException; both reach the catch and yield false. An absent key
            // reads as 0, so only values of 1 or more count as support.
            int value = bundle.getInt(IS_SUPPORT_KEY);
            support = value >= 1;
        } catch (Exception e) {
            TaggedLog.errorWithThrowable(TAG, "get bbkcloud is support exception", e);
        }
        return support;
    }

    public abstract void backUpData(OnTaskListener listener);

    public abstract void restoreData(OnTaskListener listener, int deltaType);

    public abstract void restoreData(OnTaskListener listener, String dataId);

    public abstract boolean isTaskRunning();

    public abstract void getAllBackUpRecords(OnGetBackUpRecordCallback callback);

}
