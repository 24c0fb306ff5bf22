/*
 * Declares the Binder contract that a transfer client calls on this app's backup service, with
 * Stub as the receiving side that turns each incoming transaction into a call on the
 * implementation. Every call is identified by a transaction code, and its arguments must be read
 * from the parcel in exactly the order the caller wrote them. Results go back in the reply: a
 * string for getInfo, nothing for cancel, and a 1/0 boolean for everything else. A subclass
 * implements the eleven methods and is itself the IBinder handed out.
 */
package com.vivo.easytransfer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/**
 * What the transfer app calls on an app's transfer service: info, backup, restore (plain, async, encrypted), the data
 * stream each way, and cancel.
 */
public interface IEasyBackupRestore extends IInterface {

    String getInfo(int key) throws RemoteException;

    boolean setInfo(int key, String value) throws RemoteException;

    boolean backup(IEasyBackupRestoreProgressCallBack callBack) throws RemoteException;

    boolean backupAsync(IEasyBackupRestoreProgressCallBack callBack) throws RemoteException;

    boolean backupAsyncWithEncrypt(IEasyBackupRestoreProgressCallBack callBack, int encryptPassword) throws RemoteException;

    boolean restore(IEasyBackupRestoreProgressCallBack callBack) throws RemoteException;

    boolean restoreAsync(IEasyBackupRestoreProgressCallBack callBack) throws RemoteException;

    boolean restoreAsyncWithEncrypt(IEasyBackupRestoreProgressCallBack callBack, int encryptPassword) throws RemoteException;

    boolean getData(ParcelFileDescriptor pfd, IEasyBackupRestoreObserver observer) throws RemoteException;

    boolean setData(ParcelFileDescriptor pfd, IEasyBackupRestoreObserver observer) throws RemoteException;

    void cancel() throws RemoteException;

    abstract class Stub extends Binder implements IEasyBackupRestore {
        /**
         * Must match the token the caller writes; enforceInterface rejects a parcel that carries
         * any other token.
         */
        private static final String DESCRIPTOR = "com.vivo.easytransfer.IEasyBackupRestore";
        /**
         * The codes run consecutively from FIRST_CALL_TRANSACTION, so the range check in
         * onTransact can treat getInfo..cancel as one block. Reordering or inserting changes the
         * wire codes that both sides must share.
         */
        public static final int TRANSACTION_getInfo = IBinder.FIRST_CALL_TRANSACTION;
        public static final int TRANSACTION_setInfo = IBinder.FIRST_CALL_TRANSACTION + 1;
        public static final int TRANSACTION_backup = IBinder.FIRST_CALL_TRANSACTION + 2;
        public static final int TRANSACTION_backupAsync = IBinder.FIRST_CALL_TRANSACTION + 3;
        public static final int TRANSACTION_backupAsyncWithEncrypt = IBinder.FIRST_CALL_TRANSACTION + 4;
        public static final int TRANSACTION_restore = IBinder.FIRST_CALL_TRANSACTION + 5;
        public static final int TRANSACTION_restoreAsync = IBinder.FIRST_CALL_TRANSACTION + 6;
        public static final int TRANSACTION_restoreAsyncWithEncrypt = IBinder.FIRST_CALL_TRANSACTION + 7;
        public static final int TRANSACTION_getData = IBinder.FIRST_CALL_TRANSACTION + 8;
        public static final int TRANSACTION_setData = IBinder.FIRST_CALL_TRANSACTION + 9;
        public static final int TRANSACTION_cancel = IBinder.FIRST_CALL_TRANSACTION + 10;

        public Stub() {
            // Registers this object under DESCRIPTOR so a same-process queryLocalInterface finds
            // it directly.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside the block, such as the framework's own, go to Binder's default
            // handling.
            if (code < TRANSACTION_getInfo || code > TRANSACTION_cancel) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            if (code == TRANSACTION_getInfo) {
                String info = getInfo(data.readInt());
                // writeNoException comes before every result, so the caller's readException sees
                // success before it reads values.
                reply.writeNoException();
                reply.writeString(info);
                return true;
            }
            if (code == TRANSACTION_cancel) {
                cancel();
                reply.writeNoException();
                return true;
            }
            boolean result;
            if (code == TRANSACTION_setInfo) {
                result = setInfo(data.readInt(), data.readString());
            } else if (code == TRANSACTION_getData || code == TRANSACTION_setData) {
                // An int flag comes before the descriptor: 0 means null, and anything else means a
                // descriptor follows in the parcel.
                ParcelFileDescriptor pfd = data.readInt() != 0 ? ParcelFileDescriptor.CREATOR.createFromParcel(data) : null;
                // getData and setData share one parcel order: the flag, the descriptor, then the
                // observer binder. A null binder yields a null observer.
                IEasyBackupRestoreObserver observer = IEasyBackupRestoreObserver.Stub.asInterface(data.readStrongBinder());
                result = code == TRANSACTION_getData ? getData(pfd, observer) : setData(pfd, observer);
            } else {
                // For the backup and restore codes the callback binder comes first, and the
                // encrypt variants read one more int after it.
                IEasyBackupRestoreProgressCallBack callBack = IEasyBackupRestoreProgressCallBack.Stub.asInterface(data.readStrongBinder());
                switch (code) {
                    case TRANSACTION_backup:
                        result = backup(callBack);
                        break;
                    case TRANSACTION_backupAsync:
                        result = backupAsync(callBack);
                        break;
                    case TRANSACTION_backupAsyncWithEncrypt:
                        result = backupAsyncWithEncrypt(callBack, data.readInt());
                        break;
                    case TRANSACTION_restore:
                        result = restore(callBack);
                        break;
                    case TRANSACTION_restoreAsync:
                        result = restoreAsync(callBack);
                        break;
                    // Only restoreAsyncWithEncrypt is left in range after the earlier branches, so
                    // default handles it.
                    default:
                        result = restoreAsyncWithEncrypt(callBack, data.readInt());
                        break;
                }
            }
            reply.writeNoException();
            // Booleans travel as ints: true is 1 and false is 0.
            reply.writeInt(result ? 1 : 0);
            return true;
        }
    }
}
