/*
 * Defines a three-call binder callback for file transfers, with a Stub that receives the calls and
 * a Proxy that sends them. Both sides share one wire layout: the interface token, a presence flag
 * with the FileInfo, then a long progress for onProgress or a message string for onFail, and
 * nothing more for onSuccess. asInterface picks the Proxy only when the binder is remote. Every
 * proxied call waits for its reply and rethrows an exception the receiver reported.
 */
package com.evmerel.cloud.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The cloud app's callback for one file restore: progress in bytes, then success or failure.
 */
public interface ITransferCallback extends IInterface {

    public void onProgress(FileInfo fileInfo, long progress) throws RemoteException;

    public void onSuccess(FileInfo fileInfo) throws RemoteException;

    public void onFail(FileInfo fileInfo, String msg) throws RemoteException;

    public static abstract class Stub extends Binder implements ITransferCallback {
        private static final String DESCRIPTOR = "com.evmerel.cloud.sdk.ITransferCallback";

        static final int TRANSACTION_onProgress = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onSuccess = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onFail = (IBinder.FIRST_CALL_TRANSACTION + 2);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ITransferCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ITransferCallback) {
                return (ITransferCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the three get Binder's default handling, so the final else below only
            // ever sees TRANSACTION_onFail.
            if (code < TRANSACTION_onProgress || code > TRANSACTION_onFail) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // All three calls begin with the same flag and FileInfo, so it is read once before
            // branching; flag 0 gives null.
            FileInfo fileInfo = data.readInt() != 0 ? FileInfo.CREATOR.createFromParcel(data) : null;
            if (code == TRANSACTION_onProgress) {
                this.onProgress(fileInfo, data.readLong());
            } else if (code == TRANSACTION_onSuccess) {
                this.onSuccess(fileInfo);
            } else {
                this.onFail(fileInfo, data.readString());
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements ITransferCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * One writer for all three calls: the boxed progress is written only when non-null,
             * and the message only for onFail, matching what the Stub reads for each code.
             */
            private void call(int code, FileInfo fileInfo, Long progress, String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (fileInfo != null) {
                        _data.writeInt(1);
                        fileInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (progress != null) {
                        _data.writeLong(progress);
                    }
                    if (code == TRANSACTION_onFail) {
                        _data.writeString(msg);
                    }
                    // Flags 0 makes the call synchronous, so this waits until the Stub has run the
                    // method and written its reply.
                    mRemote.transact(code, _data, _reply, 0);
                    // Rethrows an exception the Stub wrote into the reply; on success it consumes
                    // the no-exception header.
                    _reply.readException();
                } finally {
                    // Both parcels return to the pool whether or not transact threw.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onProgress(FileInfo fileInfo, long progress) throws RemoteException {
                // The long progress is boxed so call can tell it apart from the null passed by the
                // other two calls.
                call(TRANSACTION_onProgress, fileInfo, progress, null);
            }

            @Override
            public void onSuccess(FileInfo fileInfo) throws RemoteException {
                call(TRANSACTION_onSuccess, fileInfo, null, null);
            }

            @Override
            public void onFail(FileInfo fileInfo, String msg) throws RemoteException {
                call(TRANSACTION_onFail, fileInfo, null, msg);
            }
        }
    }
}
