/*
 * Unlike CloudSdkListener, none of these four callbacks takes a task type or a failure message.
 */
package com.evmerel.cloud.sdk.listener;

/**
 * The app's listener for one backup or restore task. Error codes: 7 busy, 8 unsupported, 9 bad restore source.
 */
public interface OnTaskListener {
    void onStart();

    void onProgress(int totalCount, int finishCount);

    void onSuccess();

    void onFailure(int errorCode);
}
