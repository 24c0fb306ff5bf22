/*
 * Declares what an app implements to hand its data to the transfer service. onInit sets the mode.
 * Backup then streams bytes out through onRead, and restore takes them in through onWrite, with
 * progress reported to the callback. Only the six abstract methods must be written; the others
 * have working defaults.
 */
package com.vivo.easytransfer.chunk;

import android.content.Context;

/**
 * An app's transfer implementation, named by the transfer service's meta-data and created with its public no-argument
 * constructor. onInit modes: 0 get info, 1 set info, 2 backup, 3 restore, 4 read the data, 5 write the data.
 */
public abstract class DataBackupRestore {

    public abstract boolean onInit(Context context, int mode);

    public abstract boolean onBackup(ProgressCallBack progressCallBack);

    public abstract boolean onRestore(ProgressCallBack progressCallBack);

    /**
     * Fills the buffer with the next bytes of the backup; -1 at the end.
     */
    public abstract int onRead(byte[] bytes);

    public abstract void onWrite(byte[] bytes, int off, int len);

    /**
     * By default encryptPassword is ignored and the plain backup runs with the same callback,
     * which works because the encrypted callback is also a ProgressCallBack.
     */
    public boolean onBackupWithEncrypt(ProgressCallBackWithEncrypt progressCallBack, int encryptPassword) {
        return onBackup(progressCallBack);
    }

    public boolean onRestoreWithEncrypt(ProgressCallBackWithEncrypt progressCallBack, int encryptPassword) {
        return onRestore(progressCallBack);
    }

    public String getInfo(int key) {
        return null;
    }

    public boolean setInfo(int key, String value) {
        return false;
    }

    public void onReadFinish(int code) {
    }

    public void onWriteFinish(int code) {
    }

    public void onClose() {
    }
}
