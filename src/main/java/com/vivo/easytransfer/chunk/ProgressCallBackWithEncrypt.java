package com.vivo.easytransfer.chunk;

/**
 * The progress callback of the encrypted backup and restore.
 */
public interface ProgressCallBackWithEncrypt extends ProgressCallBack {
}
