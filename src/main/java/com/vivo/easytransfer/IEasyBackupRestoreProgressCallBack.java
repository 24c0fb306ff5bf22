/*
 * Defines the Binder callback for a backup or restore run: start, progress by item count and by
 * size, then finish. Stub decodes the four transactions into calls on a local implementation, and
 * Proxy encodes calls for a remote binder through one shared helper. asInterface returns the local
 * object for a same-process binder and wraps any other, so callers use the same interface either
 * way. Proxy and Stub must agree on the codes and the argument types per code: an int for onStart
 * and onFinish, and two longs, total then done, for the progress calls.
 */
package com.vivo.easytransfer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The transfer app's progress callback for a backup or restore. Finish codes: 0 done, -1 error, -2 cancelled,
 * -3 caller refused.
 */
public interface IEasyBackupRestoreProgressCallBack extends IInterface {

    void onStart(int code) throws RemoteException;

    void onProgressCount(long total, long done) throws RemoteException;

    void onProgressSize(long total, long done) throws RemoteException;

    void onFinish(int code) throws RemoteException;

    abstract class Stub extends Binder implements IEasyBackupRestoreProgressCallBack {
        private static final String DESCRIPTOR = "com.vivo.easytransfer.IEasyBackupRestoreProgressCallBack";
        /**
         * The codes are consecutive, so onTransact's range check covers all four; their order
         * defines the wire codes.
         */
        static final int TRANSACTION_onStart = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onProgressCount = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onProgressSize = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onFinish = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IEasyBackupRestoreProgressCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IEasyBackupRestoreProgressCallBack ? (IEasyBackupRestoreProgressCallBack) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside onStart..onFinish go to Binder's default handling.
            if (code < TRANSACTION_onStart || code > TRANSACTION_onFinish) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            if (code == TRANSACTION_onStart) {
                onStart(data.readInt());
            } else if (code == TRANSACTION_onProgressCount) {
                // Reads total before done, matching the order the proxy writes them.
                onProgressCount(data.readLong(), data.readLong());
            } else if (code == TRANSACTION_onProgressSize) {
                onProgressSize(data.readLong(), data.readLong());
            } else {
                onFinish(data.readInt());
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IEasyBackupRestoreProgressCallBack {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Takes every argument as a long so one helper serves all four calls; the code decides
             * whether each value is written as an int or a long.
             */
            private void call(int code, long... values) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    for (long value : values) {
                        if (code == TRANSACTION_onStart || code == TRANSACTION_onFinish) {
                            // The cast only narrows values that started as ints, so onStart and
                            // onFinish codes pass through unchanged; for example, -2 stays -2.
                            data.writeInt((int) value);
                        } else {
                            data.writeLong(value);
                        }
                    }
                    // Flags 0 waits for the reply, and readException then rethrows any exception
                    // the remote side reported.
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onStart(int code) throws RemoteException {
                call(TRANSACTION_onStart, code);
            }

            @Override
            public void onProgressCount(long total, long done) throws RemoteException {
                // onProgressCount(10, 3) writes the longs 10 then 3, which are read back as total
                // 10 and done 3.
                call(TRANSACTION_onProgressCount, total, done);
            }

            @Override
            public void onProgressSize(long total, long done) throws RemoteException {
                call(TRANSACTION_onProgressSize, total, done);
            }

            @Override
            public void onFinish(int code) throws RemoteException {
                call(TRANSACTION_onFinish, code);
            }
        }
    }
}
