/*
 * Declares a single failure callback that carries an integer error code.
 */
package com.evmerel.cloud.sdk.listener;

/**
 * The answer to a request for the app's backup records.
 */
public interface OnGetBackUpRecordCallback {
    void onFail(int errorCode);
}
