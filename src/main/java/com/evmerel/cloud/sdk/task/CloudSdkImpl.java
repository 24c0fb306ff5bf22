/*
 * Implements the SDK's backup, restore and record-query entry points as a single process-wide
 * instance that allows one backup or restore at a time. mTaskType holds the running task's type: 1
 * for backup, 2 for restore, -1 for idle. Each entry point validates the request, registers backup
 * and restore listeners with mTaskNotifier, and hands the service call to a single background
 * thread through ServiceBinder. The four callbacks forward to mTaskNotifier. The two terminal
 * callbacks, onSuccess and onFailure, also reset mTaskType to -1 and unbind the service, which
 * lets the next task begin.
 */
package com.evmerel.cloud.sdk.task;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.evmerel.cloud.sdk.BBKCloudSDK;
import com.evmerel.cloud.sdk.IBBKClientInterface;
import com.evmerel.cloud.sdk.listener.OnGetBackUpRecordCallback;
import com.evmerel.cloud.sdk.listener.OnTaskListener;
import com.evmerel.cloud.sdk.listener.TaskEntry;
import com.evmerel.cloud.sdk.listener.TaskNotifier;

import app.log.TaggedLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CloudSdkImpl extends BBKCloudSDK {

    /**
     * getInstance2 creates this lazily under the class lock, and because the constructor is
     * private it is the only instance.
     */
    private static CloudSdkImpl sInstance;
    /**
     * A single-thread executor runs queued service calls one at a time, in submission order, off
     * the caller's thread.
     */
    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * The field is volatile, so a write made on one thread, such as the reset in onSuccess or
     * onFailure, is visible to a later isTaskRunning check on another thread.
     */
    private volatile int mTaskType = -1;
    private TaskNotifier mTaskNotifier = new TaskNotifier();
    private ServiceBinder mServiceBinder = new ServiceBinder();

    @Override
    public void restoreData(final OnTaskListener taskListener, String src) {
        TaggedLog.info("BBKCloudSDK", "restoreData  mCurrentTaskType:" + mTaskType);
        if (isTaskRunning()) {
            TaggedLog.debug("BBKCloudSDK", "task is running");
            // These rejection codes are shared by the entry points: 7 means a task is already
            // running, 8 means cloud support is unavailable, and 9 means an empty or invalid
            // restore source.
            taskListener.onFailure(7);
            return;
        }
        if (!isBBKCloudSupport()) {
            TaggedLog.debug("BBKCloudSDK", "bbkcloud is not support");
            taskListener.onFailure(8);
            return;
        }
        // TextUtils.isEmpty treats both null and "" as empty, so either one is rejected with code
        // 9.
        if (TextUtils.isEmpty(src)) {
            TaggedLog.debug("BBKCloudSDK", "invalid restore mode");
            taskListener.onFailure(9);
            return;
        }
        // mTaskType is set before the work is queued, so a request arriving meanwhile already sees
        // a running task and fails with code 7.
        mTaskType = 2;
        // The listener is registered before the work is queued, so it is already in mTaskNotifier
        // when the first callback arrives.
        mTaskNotifier.addTask(new TaskEntry(2, taskListener));
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mServiceBinder.restore(src);
            }
        });
    }

    public static synchronized CloudSdkImpl getInstance2() {
        if (sInstance == null) {
            sInstance = new CloudSdkImpl();
        }
        return sInstance;
    }

    private CloudSdkImpl() {

    }

    @Override
    public void onSuccess(int type) {
        TaggedLog.debug("BBKCloudSDK", "onSuccess");
        // Listeners are told first; then mTaskType returns to -1, so isTaskRunning turns false and
        // the next backup or restore is accepted.
        mTaskNotifier.notifySuccess(type);
        mTaskType = -1;
        mServiceBinder.unbind();
    }

    @Override
    public void onStart(int type) {
        // onStart and onProgress only forward to listeners and leave mTaskType unchanged, because
        // the task is still running.
        mTaskNotifier.notifyStart(type);
    }

    @Override
    public void onProgress(int totalCount, int finishCount) {
        mTaskNotifier.notifyProgress(totalCount, finishCount);
    }

    @Override
    public void onFailure(int type, int errorCode, String msg) {
        TaggedLog.debug("BBKCloudSDK", "onFailure: " + errorCode + " , msg: " + msg);
        mTaskNotifier.notifyFailure(type, errorCode, msg);
        mTaskType = -1;
        mServiceBinder.unbind();
    }

    @Override
    public void restoreData(final OnTaskListener taskListener, int src) {
        TaggedLog.info("BBKCloudSDK", "restoreData  mCurrentTaskType:" + mTaskType);
        if (isTaskRunning()) {
            TaggedLog.debug("BBKCloudSDK", "task is running");
            taskListener.onFailure(7);
            return;
        }
        if (!isBBKCloudSupport()) {
            TaggedLog.debug("BBKCloudSDK", "bbkcloud is not support");
            taskListener.onFailure(8);
            return;
        }
        // Only modes 1, 2 and 3 pass; for example, 0 or 4 is rejected with code 9 before any state
        // changes.
        if (!isValidRestoreMode(src)) {
            TaggedLog.debug("BBKCloudSDK", "invalid restore mode");
            taskListener.onFailure(9);
            return;
        }
        mTaskType = 2;
        mTaskNotifier.addTask(new TaskEntry(2, taskListener));
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mServiceBinder.restore(src);
            }
        });
    }

    /**
     * 判断还原的模式是否有效
     */
    private boolean isValidRestoreMode(int src) {
        return src == 1
                || src == 2
                || src == 3;
    }

    @Override
    public void backUpData(final OnTaskListener taskListener) {
        TaggedLog.info("BBKCloudSDK", "backUpData  mCurrentTaskType:" + mTaskType);
        if (isTaskRunning()) {
            TaggedLog.debug("BBKCloudSDK", "task is running");
            taskListener.onFailure(7);
            return;
        }
        if (!isBBKCloudSupport()) {
            TaggedLog.debug("BBKCloudSDK", "bbkcloud is not support");
            taskListener.onFailure(8);
            return;
        }
        // Backup uses type 1 and restore uses type 2, and either value keeps isTaskRunning true
        // until a terminal callback resets it.
        mTaskType = 1;
        mTaskNotifier.addTask(new TaskEntry(1, taskListener));
        TaggedLog.debug("BBKCloudSDK", "add task suc! type: " + mTaskType);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mServiceBinder.backUp();
            }
        });
    }

    @Override
    public void getAllBackUpRecords(final OnGetBackUpRecordCallback callback) {
        if (isTaskRunning()) {
            TaggedLog.debug("BBKCloudSDK", "task is running");
            callback.onFail(7);
            return;
        }
        if (!isBBKCloudSupport()) {
            TaggedLog.debug("BBKCloudSDK", "bbkcloud is not support");
            callback.onFail(8);
            return;
        }
        // Unlike backup and restore, a record query leaves mTaskType unchanged and does not go
        // through mTaskNotifier; its result goes only to the given callback.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mServiceBinder.getBackUpRecords(callback);
            }
        });
    }

    @Override
    public boolean isTaskRunning() {
        // Any value other than -1 counts as running.
        return mTaskType != -1;
    }

    /**
     * Holds the ServiceConnection and the client interface it receives. unbind releases that
     * connection through the enclosing object's mContext.
     */
    private class ServiceBinder {

        private IBBKClientInterface mClient;
        private ServiceConnection mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                TaggedLog.debug("BBKCloudSDK", "onServiceConnected");
                // asInterface wraps the service's binder and returns either the local object or a
                // proxy, depending on which process the service is in.
                mClient = IBBKClientInterface.Stub.asInterface(iBinder);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                TaggedLog.debug("BBKCloudSDK", "onServiceDisconnected");
                // When the service goes away, the client is cleared and the connection released,
                // so a stale binder is not reused.
                mClient = null;
                unbind();
            }
        };

        public void backUp() {
            TaggedLog.debug("BBKCloudSDK", "BBKCloud Service can not allow to connect!");
        }

        public void restore(int restoreMode) {
            TaggedLog.debug("BBKCloudSDK", "BBKCloud Service can not allow to connect!");
        }

        public void restore(String src) {
            TaggedLog.debug("BBKCloudSDK", "BBKCloud Service can not allow to connect!");
        }

        public void getBackUpRecords(OnGetBackUpRecordCallback callback) {
            TaggedLog.debug("BBKCloudSDK", "BBKCloud Service can not allow to connect!");
        }

        public void unbind() {
            // unbindService throws IllegalArgumentException for a connection that is not bound,
            // for example when both a terminal callback and onServiceDisconnected call unbind; the
            // catch logs it and carries on.
            try {
                mContext.unbindService(mConnection);
                TaggedLog.debug("BBKCloudSDK", "Unbind BBKCloud Service");
            } catch (Exception e) {
                TaggedLog.debugWithThrowable("BBKCloudSDK", "unbindService error", e);
            }

        }
    }
}
