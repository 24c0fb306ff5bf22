/*
 * Defines a Binder callback contract that reports a task's start, progress, success and failure
 * across processes. It provides a Stub for the receiving side and a Proxy for the calling side. A
 * caller gets an ITaskCallback from Stub.asInterface. When the binder lives in another process,
 * this returns a Proxy that writes the interface token and the arguments into a Parcel and sends
 * them under a transaction code. The remote Stub's onTransact checks the token, reads the
 * arguments in the same order and dispatches to its own implementation, so both sides must agree
 * on DESCRIPTOR, the four codes and the argument order.
 */
package com.evmerel.cloud.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITaskCallback extends IInterface {


    public void onStart(int taskType) throws RemoteException;


    public void onProgress(int totalCount, int finishCount) throws RemoteException;

    public void onSuccess(int type) throws RemoteException;

    public void onFailure(int taskType, int errorCode, String msg) throws RemoteException;

    public static abstract class Stub extends Binder implements ITaskCallback {
        /**
         * Every Proxy call writes this string as the interface token, and onTransact checks it
         * with enforceInterface, so both processes must use the identical value.
         */
        private static final String DESCRIPTOR = "com.evmerel.cloud.sdk.ITaskCallback";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order, and Proxy and
         * onTransact must map each method to the same one; for example, onSuccess is
         * FIRST_CALL_TRANSACTION + 2 on both sides.
         */
        static final int TRANSACTION_onStart = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onProgress = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onSuccess = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onFailure = (IBinder.FIRST_CALL_TRANSACTION + 3);

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface return it when the
            // binder is in the same process, so asInterface can skip the Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.evmerel.cloud.sdk.ITaskCallback interface,
         * generating a proxy if needed.
         */
        public static ITaskCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the same process the local object is returned as is, and calls reach it directly
            // without any Parcel marshalling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ITaskCallback))) {
                return ((ITaskCallback) iin);
            }
            // Otherwise the binder belongs to another process, and every call is marshalled
            // through a new Proxy.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the framework query for the interface name; answering
                // with DESCRIPTOR lets a caller identify this binder.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onStart: {
                    // enforceInterface reads the token written by writeInterfaceToken and throws
                    // if it differs from DESCRIPTOR, which rejects parcels meant for another
                    // interface.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.onStart(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // Arguments are read in exactly the order the Proxy wrote them: the total
                    // count first, then the finished count.
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    this.onProgress(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.onSuccess(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFailure: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    java.lang.String _arg2;
                    // The message is read last, after the two ints, which matches the Proxy's
                    // write order; a null written by the caller reads back as null.
                    _arg2 = data.readString();
                    this.onFailure(_arg0, _arg1, _arg2);
                    // writeNoException marks the reply as successful, so the Proxy's readException
                    // returns normally instead of throwing.
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation for a binder in another process. Each method packs its
         * arguments into a Parcel and makes a synchronous transact call.
         */
        private static class Proxy implements ITaskCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                // asBinder returns this binder, so passing the proxy on hands over the remote
                // object itself.
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }


            @Override
            public void onStart(int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    // Flags 0 make this a two-way call, so transact waits for the remote
                    // onTransact to finish before returning.
                    mRemote.transact(Stub.TRANSACTION_onStart, _data, _reply, 0);
                    // readException rethrows an exception that the remote side recorded in the
                    // reply, so a failure there surfaces here to the caller.
                    _reply.readException();
                } finally {
                    // The finally block recycles both parcels to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onProgress(int totalCount, int finishCount) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(totalCount);
                    _data.writeInt(finishCount);
                    mRemote.transact(Stub.TRANSACTION_onProgress, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSuccess(int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    mRemote.transact(Stub.TRANSACTION_onSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFailure(int type,int errorCode, String error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeInt(errorCode);
                    // The string goes after the two ints, matching the order in which onTransact
                    // reads them.
                    _data.writeString(error);
                    mRemote.transact(Stub.TRANSACTION_onFailure, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
