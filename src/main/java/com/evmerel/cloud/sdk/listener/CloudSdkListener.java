/*
 * Four status callbacks; only onProgress omits the task type and takes total and finished counts
 * instead.
 */
package com.evmerel.cloud.sdk.listener;

/**
 * Task status as the cloud app reports it: task type 1 is a backup, 2 a restore.
 */
public interface CloudSdkListener {
    void onStart(int taskType);

    void onProgress(int totalCount, int finishCount);

    void onSuccess(int taskType);

    void onFailure(int taskType, int errorCode, String msg);
}
