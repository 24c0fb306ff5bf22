/*
 * Serves a backup and restore binder interface by handing the work to an implementation class,
 * created fresh for each call once the calling package passes a check. Each entry point runs
 * initModule, which replaces dataBackupRestore, and then calls onInit with a mode number before
 * the work. backup and restore run on the calling thread, while the Async variants run on a new
 * thread through TransferTask. Progress goes back through ForwardingCallBack to the callback held
 * in progressCallBack. getData and setData stream length-prefixed chunks ending in a zero length,
 * and cancel stops them through the shared cancelled flag.
 */
package com.vivo.easytransfer.binder;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.vivo.easytransfer.IEasyBackupRestore;
import com.vivo.easytransfer.IEasyBackupRestoreObserver;
import com.vivo.easytransfer.IEasyBackupRestoreProgressCallBack;
import com.vivo.easytransfer.chunk.DataBackupRestore;
import com.vivo.easytransfer.chunk.ProgressCallBack;
import com.vivo.easytransfer.chunk.ProgressCallBackWithEncrypt;
import com.vivo.easytransfer.service.EasyTransferService;

import app.log.TaggedLog;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Binder for backup and restore transfers. Every entry point first runs initModule against the
 * current caller. Finish codes used here: 0 done, -1 error, -2 cancelled, -3 when initModule
 * fails.
 */
public class EasyTransferBinder extends IEasyBackupRestore.Stub {
    private static final String TAG = "EasyTransferBinder";
    /**
     * Meta-data key on this service whose string value names the implementation class that
     * initModule loads.
     */
    private static final String TRANSFER_KEY_META = "easyshare_transfer_key";
    /**
     * Size of the chunk buffer in getData (40 × 1024 bytes): each onRead fills at most this many
     * bytes, and each chunk header carries the count.
     */
    private final int bufferSize = 40960;
    /**
     * Created by initModule. getData and setData close it and reset it to null on every path.
     */
    DataBackupRestore dataBackupRestore = null;
    /**
     * Two separate ForwardingCallBack instances, typed for the plain and encrypted interfaces;
     * both forward to progressCallBack.
     */
    ProgressCallBack internalCallBack = new ForwardingCallBack();
    ProgressCallBackWithEncrypt encryptCallBack = new ForwardingCallBack();
    /**
     * Set by every backup and restore entry point after its check passes, and read by the
     * forwarding callbacks each time they fire.
     */
    IEasyBackupRestoreProgressCallBack progressCallBack;
    EasyTransferService service;
    /**
     * Result of the latest initModule call; every entry point except the key -1 path of getInfo
     * overwrites it.
     */
    private boolean initSucceeded = false;

    public EasyTransferBinder() {
    }

    /**
     * Runs the backup on the calling thread and returns what onBackup returns. A refused onInit or
     * an exception reports -1 through the forwarding callback, and the method returns false.
     */
    @Override
    public boolean backup(IEasyBackupRestoreProgressCallBack callBack) {
        TaggedLog.debug(TAG, "backup: ");
        this.initSucceeded = initModule();
        if (!this.initSucceeded) {
            if (callBack != null) {
                try {
                    callBack.onFinish(-3);
                } catch (RemoteException e) {
                    TaggedLog.errorWithThrowable(TAG, "error in backup callback.onFinish(-3); ", e);
                }
            }
            return false;
        }
        // Stored only after the check passes, so a refused caller's callback is never installed.
        this.progressCallBack = callBack;
        try {
            if (this.dataBackupRestore != null && this.dataBackupRestore.onInit(this.service.getApplicationContext(), 2)) {
                return this.dataBackupRestore.onBackup(this.internalCallBack);
            }
            this.internalCallBack.onFinish(-1);
        } catch (Exception exp) {
            TaggedLog.errorWithThrowable(TAG, "error in backup ", exp);
            this.internalCallBack.onFinish(-1);
        }
        return false;
    }

    @Override
    public boolean backupAsync(IEasyBackupRestoreProgressCallBack callBack) {
        TaggedLog.debug(TAG, "backupAsync: ");
        this.initSucceeded = initModule();
        if (!this.initSucceeded) {
            if (callBack != null) {
                try {
                    callBack.onFinish(-3);
                } catch (RemoteException e) {
                    TaggedLog.errorWithThrowable(TAG, "error in backupAsync callback.onFinish(-3); ", e);
                }
            }
            return false;
        }
        this.progressCallBack = callBack;
        // Returns true as soon as the thread starts; the outcome arrives only through the
        // callback.
        new Thread(new TransferTask(true, false, 0)).start();
        return true;
    }

    @Override
    public boolean backupAsyncWithEncrypt(IEasyBackupRestoreProgressCallBack callBack, int encryptPassword) {
        TaggedLog.debug(TAG, "backupAsyncWithEncrypt: ");
        this.initSucceeded = initModule();
        if (!this.initSucceeded) {
            if (callBack != null) {
                try {
                    callBack.onFinish(-3);
                } catch (RemoteException e) {
                    TaggedLog.errorWithThrowable(TAG, "error in backupAsyncWithEncrypt callback.onFinish(-3) ", e);
                }
            }
            return false;
        }
        this.progressCallBack = callBack;
        // The password value is passed unchanged to the implementation's encrypted backup.
        new Thread(new TransferTask(true, true, encryptPassword)).start();
        return true;
    }

    /**
     * Stop flag polled by the getData and setData loops. Each of them resets it to false at the
     * start, so a cancel only affects a transfer already running.
     */
    public boolean cancelled = false;

    @Override
    public void cancel() {
        TaggedLog.info(TAG, "cancel: called");
        try {
            // A cancel from a caller that fails initModule is ignored silently.
            this.initSucceeded = initModule();
            if (!this.initSucceeded) {
                return;
            }
            // The flag is set on a new thread, so cancel returns without waiting for it.
            new Thread(() -> this.cancelled = true).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean getData(ParcelFileDescriptor pfd, IEasyBackupRestoreObserver observer) {
        TaggedLog.debug(TAG, "getData: ");
        this.initSucceeded = initModule();
        if (!this.initSucceeded) {
            if (observer != null) {
                try {
                    observer.onFinish(-3);
                } catch (RemoteException exp) {
                    TaggedLog.errorWithThrowable(TAG, "error in getData observer.onFinish(-3), ", exp);
                }
            }
            return false;
        }
        // Cleared before streaming so that a cancel sent earlier does not stop this transfer.
        this.cancelled = false;
        // Closing this stream also closes the descriptor it wraps, so the finally block closes the
        // pipe through it.
        OutputStream outputStream = new ParcelFileDescriptor.AutoCloseOutputStream(pfd);
        long size = 0;
        byte[] head = null;
        boolean  result = false;
        try {
            if (this.dataBackupRestore == null || !this.dataBackupRestore.onInit(this.service.getApplicationContext(), 4)) {
                try {
                    observer.onFinish(-1);
                    result = false;
                } catch (RemoteException exp2) {
                    TaggedLog.errorWithThrowable(TAG, "error in getData observer.onFinish(-1) ", exp2);
                }
            } else {
                // Wire format: a 4-byte big-endian length and then that many bytes, repeated. For
                // example, a 3-byte read sends 00 00 00 03 followed by those 3 bytes.
                byte[] buf = new byte[bufferSize];
                while (true) {
                    if (this.cancelled) {
                        break;
                    }
                    int len = this.dataBackupRestore.onRead(buf);
                    // -1 from onRead ends the data. The observer gets the running byte total after
                    // each chunk, e.g. 40960 and then 81920.
                    if (len != -1) {
                        head = intToBytes(len);
                        outputStream.write(head, 0, 4);
                        outputStream.write(buf, 0, len);
                        size += (long) len;
                        observer.onProgress(size);
                    } else {
                        break;
                    }
                }
                // The zero-length header marks the end. It is written whether the loop was
                // cancelled or completed, and setData stops when it reads it.
                head = intToBytes(0);
                outputStream.write(head, 0, 4);
                // A cancelled transfer still returns true, and -2 goes to both the implementation
                // and the observer.
                if (this.cancelled) {
                    this.dataBackupRestore.onReadFinish(-2);
                    observer.onFinish(-2);
                    result = true;
                } else {
                    this.dataBackupRestore.onReadFinish(0);
                    observer.onFinish(0);
                    result = true;
                }
            }
        } catch (Exception exp3) {
            TaggedLog.errorWithThrowable(TAG, "error in getData ", exp3);
            try {
                // On failure the implementation first gets -1, then is closed and dropped before
                // the observer hears -1.
                this.dataBackupRestore.onReadFinish(-1);
                result = false;
                this.dataBackupRestore.onClose();
                this.dataBackupRestore = null;
                if (observer != null) {
                    observer.onFinish(-1);
                }
            } catch (Exception exp4) {
                TaggedLog.errorWithThrowable(TAG, "error in getData onReadFinish(-1) ", exp3);
                result = false;
            }
        } finally {
            // Runs on every path, so the next call creates a fresh implementation through
            // initModule.
            try {
                if (this.dataBackupRestore != null) {
                    this.dataBackupRestore.onClose();
                    this.dataBackupRestore = null;
                }
                outputStream.flush();
                outputStream.close();
                pfd.close();
            } catch (Exception exp5) {
                TaggedLog.errorWithThrowable(TAG, "error near getData() dataBackupRestore.onClose ", exp5);
            }
        }
        return result;
    }

    @Override
    public String getInfo(int key) {
        TaggedLog.info(TAG, "getInfo: called");
        // Key -1 returns a fixed string before initModule runs, so it needs no implementation.
        if (key == -1) {
            return "1.2.1.0";
        }
        try {
            this.initSucceeded = initModule();
            // Other keys go to the implementation after onInit with mode 0. A failed check, a
            // refused onInit or an exception yields null.
            if (this.initSucceeded && this.dataBackupRestore.onInit(this.service.getApplicationContext(), 0)) {
                TaggedLog.info(TAG, "getInfo: initSuccess");
                return this.dataBackupRestore.getInfo(key);
            }
        } catch (Exception exp) {
            TaggedLog.errorWithThrowable(TAG, "getInfo error ", exp);
        }
        return null;
    }

    /**
     * Same shape as backup, but uses mode 3 and onRestore on the calling thread.
     */
    @Override
    public boolean restore(IEasyBackupRestoreProgressCallBack callBack) {
        TaggedLog.debug(TAG, "restore: ");
        this.initSucceeded = initModule();
        if (!this.initSucceeded) {
            if (callBack != null) {
                try {
                    callBack.onFinish(-3);
                } catch (RemoteException exp) {
                    TaggedLog.errorWithThrowable(TAG, "error in restore -3 ", exp);
                }
            }
            return false;
        }
        this.progressCallBack = callBack;
        try {
            if (this.dataBackupRestore != null && this.dataBackupRestore.onInit(this.service.getApplicationContext(), 3)) {
                return this.dataBackupRestore.onRestore(this.internalCallBack);
            }
            this.internalCallBack.onFinish(-1);
        } catch (Exception exp2) {
            TaggedLog.errorWithThrowable(TAG, "error in restore ", exp2);
            this.internalCallBack.onFinish(-1);
        }
        return false;
    }

    /**
     * Same as backupAsync, but the task runs a restore.
     */
    @Override
    public boolean restoreAsync(IEasyBackupRestoreProgressCallBack callBack) {
        TaggedLog.debug(TAG, "restoreAsync: ");
        this.initSucceeded = initModule();
        if (!this.initSucceeded) {
            if (callBack != null) {
                try {
                    callBack.onFinish(-3);
                } catch (RemoteException exp) {
                    TaggedLog.errorWithThrowable(TAG, "error in restoreAsync -3 ", exp);
                }
            }
            return false;
        }
        this.progressCallBack = callBack;
        new Thread(new TransferTask(false, false, 0)).start();
        return true;
    }

    @Override
    public boolean restoreAsyncWithEncrypt(IEasyBackupRestoreProgressCallBack callBack, int encryptPassword) {
        TaggedLog.debug(TAG, "restoreAsyncWithEncrypt: ");
        this.initSucceeded = initModule();
        if (!this.initSucceeded) {
            if (callBack != null) {
                try {
                    callBack.onFinish(-3);
                } catch (RemoteException exp) {
                    TaggedLog.errorWithThrowable(TAG, "error in restoreAsyncWithEncrypt -3 ", exp);
                }
            }
            return false;
        }
        this.progressCallBack = callBack;
        new Thread(new TransferTask(false, true, encryptPassword)).start();
        return true;
    }

    /**
     * Reads the format getData writes: length headers and chunks until a zero length or a cancel.
     * The result and finish codes follow the same rules as getData.
     */
    @Override
    public boolean setData(ParcelFileDescriptor pfd, IEasyBackupRestoreObserver observer) {
        TaggedLog.debug(TAG, "setData: ");
        this.initSucceeded = initModule();
        if (!this.initSucceeded) {
            if (observer != null) {
                try {
                    observer.onFinish(-3);
                } catch (RemoteException exp) {
                    TaggedLog.errorWithThrowable(TAG, "error in setData observer.onFinish(-3) ", exp);
                }
            }
            return false;
        }
        this.cancelled = false;
        InputStream inputStream = new ParcelFileDescriptor.AutoCloseInputStream(pfd);
        long size = 0;
        byte[] head = new byte[4];

        boolean result = false;
        try {
            if (this.dataBackupRestore == null || !this.dataBackupRestore.onInit(this.service.getApplicationContext(), 5)) {
                try {
                    observer.onFinish(-1);
                    result = false;
                } catch (RemoteException exp2) {
                    exp2.printStackTrace();
                }
            } else {
                while (!this.cancelled) {
                    // A stream that ends before a full header or chunk throws EOFException, which
                    // takes the -1 path.
                    readFully(4, inputStream, head);
                    int len = bytesToInt(head);
                    if (len == 0) {
                        break;
                    }
                    // A new buffer is allocated for each chunk at the length given in its header.
                    byte[] buf = new byte[len];
                    int nread = readFully(len, inputStream, buf);
                    // readFully returns only after reading len bytes, so the whole chunk is
                    // written.
                    this.dataBackupRestore.onWrite(buf, 0, nread);
                    size += (long) nread;
                    observer.onProgress(size);
                }
                if (this.cancelled) {
                    this.dataBackupRestore.onWriteFinish(-2);
                    observer.onFinish(-2);
                    result = true;
                } else {
                    this.dataBackupRestore.onWriteFinish(0);
                    observer.onFinish(0);
                    result = true;
                }
            }
        } catch (Exception exp3) {
            TaggedLog.errorWithThrowable(TAG, "error in setData ", exp3);
            try {
                this.dataBackupRestore.onWriteFinish(-1);
                result = false;
                this.dataBackupRestore.onClose();
                this.dataBackupRestore = null;
                if (observer != null) {
                    observer.onFinish(-1);
                }
            } catch (Exception exp4) {
                TaggedLog.errorWithThrowable(TAG, "error in setData dataBackupRestore.onWriteFinish(-1) ", exp3);
            }
        } finally {
            try {
                // As in getData, the implementation is closed and cleared on every path before the
                // stream is closed.
                if (this.dataBackupRestore != null) {
                    this.dataBackupRestore.onClose();
                    this.dataBackupRestore = null;
                }
                inputStream.close();
            } catch (Exception exp5) {
                TaggedLog.errorWithThrowable(TAG, "error in setData dataBackupRestore.onClose() ", exp5);
            }
        }
        return result;
    }

    /**
     * Stores a value through the implementation after onInit with mode 1. A failed check, a
     * refused onInit or an exception returns false.
     */
    @Override
    public boolean setInfo(int key, String value) {
        TaggedLog.info(TAG, "setInfo: called");
        this.initSucceeded = initModule();
        if (this.initSucceeded) {
            try {
                if (this.dataBackupRestore.onInit(this.service.getApplicationContext(), 1)) {
                    TaggedLog.info(TAG, "setInfo: initSuccess");
                    return this.dataBackupRestore.setInfo(key, value);
                }
            } catch (Exception exp) {
                TaggedLog.errorWithThrowable(TAG, "setInfo error ", exp);
            }
        }
        return false;
    }

    /**
     * Big-endian: 258 becomes 00 00 01 02.
     */
    private byte[] intToBytes(int value) {
        byte[] src = new byte[4];
        src[0] = (byte) ((value >> 24) & 255);
        src[1] = (byte) ((value >> 16) & 255);
        src[2] = (byte) ((value >> 8) & 255);
        src[3] = (byte) (value & 255);
        return src;
    }

    /**
     * Inverse of intToBytes: 00 00 01 02 gives 258. A header of all zeros gives 0, the end marker.
     */
    private int bytesToInt(byte[] src) {
        return (((src[3] & 255) | ((src[2] & 255) << 8)) | ((src[1] & 255) << 16)) | ((src[0] & 255) << 24);
    }

    /**
     * A single read may return fewer bytes than asked, so this loops until exactly size bytes are
     * in buffer. End of stream throws EOFException, so a normal return always equals size.
     */
    private int readFully(int size, InputStream inputStream, byte[] buffer) throws IOException {
        int offset = 0;
        while (offset < size) {
            int count = inputStream.read(buffer, offset, size - offset);
            if (count < 0) {
                throw new EOFException();
            }
            offset += count;
        }
        return offset;
    }

    /**
     * Must be called before any binder method, because initModule uses service without a null
     * check.
     */
    public void setService(EasyTransferService easyTransferService) {
        this.service = easyTransferService;
        if (this.service != null) {
            this.serviceBound = true;
        }
    }

    private boolean serviceBound = false;

    /**
     * Maps the calling uid to a package, checks its name and signature hash, then loads the
     * implementation class. The class is named in this service's manifest meta-data. Returns true
     * exactly when an implementation instance was created for this caller.
     */
    private boolean initModule() {
        TaggedLog.info(TAG, "initModule: start");
        boolean result=false;
        try {
            // getCallingUid reflects the incoming call only on the thread that handles it. Every
            // entry point calls initModule there before starting any thread.
            int uid = Binder.getCallingUid();
            PackageManager packageManager = this.service.getPackageManager();
            String name = packageManager.getNameForUid(uid);
            String signatureHash = SignatureUtil.getPackageSignatureHash(name,
                    this.service.getApplicationContext());
            // Both the package name and the SHA-256 hash of its signatures must pass before
            // anything is loaded.
            if (SignatureUtil.isTrustedPackage(name, signatureHash)) {
                TaggedLog.debug(TAG, "initModule: permissionCheck OK");
                // Without GET_META_DATA, metaData would be null and no class would load.
                ServiceInfo serviceInfo = packageManager.getServiceInfo(
                        new ComponentName(this.service.getBaseContext(), this.service.getClass()),
                        PackageManager.GET_META_DATA);
                String className = (serviceInfo == null
                        || serviceInfo.metaData == null)? null :
                        serviceInfo.metaData.getString(TRANSFER_KEY_META);

                TaggedLog.debug(TAG, "className " + className);
                // When the meta-data is absent, dataBackupRestore keeps whatever it held before,
                // and the method returns false.
                if (className != null) {
                    this.dataBackupRestore =
                            (DataBackupRestore) Class.forName(className).newInstance();
                    result = true;
                }
            }
            TaggedLog.info(TAG, "initModule() return "
                    + (this.dataBackupRestore != null) + ",dataBackupRestore="
                    + this.dataBackupRestore);
            TaggedLog.info(TAG,"initModule: end");
        } catch (PackageManager.NameNotFoundException e) {
            TaggedLog.errorWithThrowable(TAG,"NameNotFoundException", e);
            return false;
        } catch (ClassNotFoundException e2) {
            TaggedLog.errorWithThrowable(TAG,"ClassNotFoundException", e2);
            return false;
        } catch (IllegalAccessException e3) {
            TaggedLog.errorWithThrowable(TAG,"IllegalAccessException", e3);
            return false;
        } catch (InstantiationException e4) {
            TaggedLog.errorWithThrowable(TAG,"InstantiationException", e4);
            return false;
        }
        return result;
    }

    /**
     * Passes the implementation's progress on to the transfer app's callback; a dead callback is logged.
     */
    class ForwardingCallBack implements ProgressCallBackWithEncrypt {
        /**
         * Each method forwards only while progressCallBack is set, so with no callback the event
         * is dropped.
         */
        @Override
        public void onStart(int code) {
            try {
                if (progressCallBack != null) progressCallBack.onStart(code);
            } catch (RemoteException e) {
                TaggedLog.errorWithThrowable(TAG, "onStart ", e);
            }
        }

        @Override
        public void onProgressCount(long total, long done) {
            try {
                if (progressCallBack != null) progressCallBack.onProgressCount(total, done);
            } catch (RemoteException e) {
                TaggedLog.errorWithThrowable(TAG, "onProgressCount ", e);
            }
        }

        @Override
        public void onProgressSize(long total, long done) {
            try {
                if (progressCallBack != null) progressCallBack.onProgressSize(total, done);
            } catch (RemoteException e) {
                TaggedLog.errorWithThrowable(TAG, "onProgressSize ", e);
            }
        }

        @Override
        public void onFinish(int code) {
            try {
                if (progressCallBack != null) progressCallBack.onFinish(code);
            } catch (RemoteException e) {
                TaggedLog.errorWithThrowable(TAG, "onFinish ", e);
            }
        }
    }

    /**
     * The body of the async backups and restores: a refused onInit or an exception finishes with -1.
     */
    class TransferTask implements Runnable {
        private final boolean backup;
        private final boolean encrypt;
        private final int encryptPassword;
        private final DataBackupRestore impl;

        TransferTask(boolean backup, boolean encrypt, int encryptPassword) {
            // Captured on the calling thread when the task is built, so a later initModule that
            // replaces the field does not change what this task runs.
            this.impl = dataBackupRestore;
            this.backup = backup;
            this.encrypt = encrypt;
            this.encryptPassword = encryptPassword;
        }

        @Override
        public void run() {
            // Used only to report -1; both choices forward to progressCallBack.
            ProgressCallBack callBack = encrypt ? encryptCallBack : internalCallBack;
            DataBackupRestore dataBackupRestore = this.impl;
            try {
                // Mode 2 for backup and 3 for restore, as in the synchronous calls.
                if (dataBackupRestore != null && dataBackupRestore.onInit(service.getApplicationContext(), backup ? 2 : 3)) {
                    if (backup) {
                        if (encrypt) dataBackupRestore.onBackupWithEncrypt(encryptCallBack, encryptPassword);
                        else dataBackupRestore.onBackup(internalCallBack);
                    } else {
                        if (encrypt) dataBackupRestore.onRestoreWithEncrypt(encryptCallBack, encryptPassword);
                        else dataBackupRestore.onRestore(internalCallBack);
                    }
                    // A successful start reports nothing here, and finishing is left to the
                    // implementation through the callback.
                    return;
                }
                callBack.onFinish(-1);
            } catch (Exception e) {
                TaggedLog.errorWithThrowable(TAG, "error in " + (backup ? "backup" : "restore") + " task ", e);
                callBack.onFinish(-1);
            }
        }
    }
}
