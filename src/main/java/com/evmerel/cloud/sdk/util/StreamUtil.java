/*
 * Copies one stream into another on whichever thread runs a StreamCopyTask, and reports progress,
 * success or failure through an optional StreamCallback. run reads 1024-byte chunks until read
 * returns zero or less and writes each chunk. After each chunk it reports the running byte count
 * against a total taken once from available(). It then flushes the output and, whether or not the
 * copy succeeded, closes both streams, so the task owns its streams and can usefully run only
 * once.
 */
package com.evmerel.cloud.sdk.util;

import app.log.TaggedLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtil {

    public static class StreamCopyTask implements Runnable {

        final InputStream mInput;
        final OutputStream mOutput;
        /**
         * The callback may be null; each callback call is guarded, so without one the copy runs
         * without reporting.
         */
        StreamCallback mCallback;

        public StreamCopyTask(InputStream input, OutputStream output, StreamCallback callback) {
            mInput = input;
            mOutput = output;
            mCallback = callback;
        }


        @Override
        public void run() {
            // With a missing stream, the task returns before the try block, so nothing is closed
            // and no callback fires.
            if (mInput == null || mOutput == null) {
                TaggedLog.warn("ParcelFileDescriptorUtil", "InputStream or OutputStream is null!");
                return;
            }
            byte buffer[] = new byte[1024];
            try {
                int length;
                int copied = 0;
                // total is whatever available() reports at this moment and is not updated later;
                // for example, a stream reporting 0 gives total 0 while copied keeps growing.
                int total = mInput.available();
                while ((length = mInput.read(buffer)) > 0) {
                    mOutput.write(buffer, 0, length);
                    copied += length;
                    if (mCallback != null) {
                        // Called after each chunk with the cumulative count; for example, a
                        // 2500-byte input read in full chunks reports 1024, 2048, then 2500.
                        mCallback.onProgress(copied, total);
                    }
                }
                mOutput.flush();
                if (mCallback != null) {
                    // onSuccess follows flush, so it fires only after all buffered bytes have been
                    // passed to the output.
                    mCallback.onSuccess();
                }
            } catch (IOException e) {
                TaggedLog.error("ParcelFileDescriptorUtil", e.getMessage());
                if (mCallback != null) {
                    mCallback.onFailure();
                }
            } finally {
                // Each stream is closed in its own try block, so a failure closing the input still
                // lets the output close; close errors are only logged and never reach the
                // callback.
                try {
                    mInput.close();
                } catch (IOException e) {
                    TaggedLog.error("ParcelFileDescriptorUtil", e.getMessage());
                }
                try {
                    mOutput.close();
                } catch (IOException e) {
                    TaggedLog.error("ParcelFileDescriptorUtil", e.getMessage());
                }
            }
        }
    }

    public interface StreamCallback {
        void onProgress(int progress, int total);

        void onSuccess();

        void onFailure();
    }
}
