/*
 * Defines the Binder callback for a data stream. Stub turns incoming transactions into calls, and
 * Proxy turns calls into transactions on a remote binder. asInterface chooses between them: an
 * object in this process is used directly, while a remote one is wrapped. Both sides agree on the
 * descriptor, the two codes and one argument per call: a long for onProgress and an int for
 * onFinish.
 */
package com.vivo.easytransfer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The transfer app's observer of a data stream: bytes so far, then the finish code (0, -1, -2 or -3).
 */
public interface IEasyBackupRestoreObserver extends IInterface {

    void onProgress(long size) throws RemoteException;

    void onFinish(int code) throws RemoteException;

    abstract class Stub extends Binder implements IEasyBackupRestoreObserver {
        private static final String DESCRIPTOR = "com.vivo.easytransfer.IEasyBackupRestoreObserver";
        static final int TRANSACTION_onProgress = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onFinish = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, so a caller that sends no observer gets none. A same-process
         * binder returns the local object and skips parceling.
         */
        public static IEasyBackupRestoreObserver asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IEasyBackupRestoreObserver ? (IEasyBackupRestoreObserver) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Any code other than these two goes to Binder's default handling.
            if (code != TRANSACTION_onProgress && code != TRANSACTION_onFinish) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            if (code == TRANSACTION_onProgress) {
                onProgress(data.readLong());
            } else {
                onFinish(data.readInt());
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IEasyBackupRestoreObserver {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onProgress(long size) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token goes first, then the argument, in the order onTransact reads them.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(size);
                    // Flags 0 makes this a two-way call that blocks until the other side replies.
                    mRemote.transact(TRANSACTION_onProgress, data, reply, 0);
                    // Rethrows any exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onFinish(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);
                    mRemote.transact(TRANSACTION_onFinish, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
