/*
 * Receives the start, the count and byte progress as total and done pairs, and the finish code of
 * one backup or restore.
 */
package com.vivo.easytransfer.chunk;

/**
 * Progress of a backup or restore as the implementation reports it. Finish codes: 0 done, -1 error, -2 cancelled.
 */
public interface ProgressCallBack {
    void onStart(int code);

    void onProgressCount(long total, long done);

    void onProgressSize(long total, long done);

    void onFinish(int code);
}
