/*
 * Declares a binder contract of ten calls and a Stub that turns each incoming transaction into one
 * of them. The Stub answers the interface query with its descriptor, hands codes outside its ten
 * to Binder, checks the caller's interface token, then reads the arguments in the order the caller
 * wrote them. Parcelable arguments and results travel behind an int flag: 1 means the object
 * follows, 0 means null. Calls with a result write it after the no-exception header; the void
 * calls fall through to one shared no-exception reply.
 */
package com.evmerel.cloud.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/**
 * What the cloud app calls on an app's backup service: the key-value backup and restore, one file each way, the
 * client registration that reports the cloud app's death, and the task status relayed to the SDK.
 */
public interface BBKCloudInterface extends IInterface {

    public BBKCloudResult backUpData() throws RemoteException;

    public ParcelFileDescriptor backUpFile(String filePath) throws RemoteException;

    public BBKCloudResult restoreData(CloudDataInfo dataInfo) throws RemoteException;

    public void restoreFile(FileInfo fileInfo, ParcelFileDescriptor parcelFileDescriptor, ITransferCallback callback) throws RemoteException;

    public void registClient(IBinder token) throws RemoteException;

    public void unregistClient(IBinder token) throws RemoteException;

    public void onStart(int taskType) throws RemoteException;

    public void onProgress(int taskType, int progress) throws RemoteException;

    public void onSuccess(int taskType) throws RemoteException;

    public void onFailure(int taskType, int error, String msg) throws RemoteException;

    public static abstract class Stub extends Binder implements BBKCloudInterface {
        private static final String DESCRIPTOR = "com.evmerel.cloud.sdk.BBKCloudInterface";

        /**
         * Codes count up by one per method from FIRST_CALL_TRANSACTION; the caller must number its
         * calls the same way, and the range check below depends on onFailure being the highest.
         */
        static final int TRANSACTION_backUpData = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_backUpFile = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_restoreData = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_restoreFile = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_registClient = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_unregistClient = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onStart = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_onProgress = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_onSuccess = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_onFailure = (IBinder.FIRST_CALL_TRANSACTION + 9);

        /**
         * attachInterface lets queryLocalInterface on this binder return this object for the same
         * descriptor, so in-process callers skip parcelling.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Writes the flag the reading side checks before unparcelling: 1 then the object, or 0 for
         * null. PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value, which lets a
         * ParcelFileDescriptor close its own descriptor once written.
         */
        private static void writeResult(Parcel reply, android.os.Parcelable result) {
            if (result != null) {
                reply.writeInt(1);
                result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
                reply.writeInt(0);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The system's interface query is answered with the descriptor before any token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the declared ten, such as Binder's own ping or dump codes, get
            // Binder's default handling.
            if (code < TRANSACTION_backUpData || code > TRANSACTION_onFailure) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the parcel's interface token differs from this
            // descriptor, so a parcel meant for another interface is never read as arguments.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_backUpData:
                    reply.writeNoException();
                    writeResult(reply, this.backUpData());
                    return true;
                case TRANSACTION_backUpFile: {
                    // The descriptor is fetched first and then written with its flag, so a null
                    // from backUpFile reaches the caller as flag 0.
                    ParcelFileDescriptor pfd = this.backUpFile(data.readString());
                    reply.writeNoException();
                    writeResult(reply, pfd);
                    return true;
                }
                case TRANSACTION_restoreData: {
                    // Flag 0 from the caller stands for a null CloudDataInfo, which restoreData
                    // then receives as null.
                    CloudDataInfo dataInfo = data.readInt() != 0 ? CloudDataInfo.CREATOR.createFromParcel(data) : null;
                    BBKCloudResult result = this.restoreData(dataInfo);
                    reply.writeNoException();
                    writeResult(reply, result);
                    return true;
                }
                case TRANSACTION_restoreFile: {
                    FileInfo fileInfo = data.readInt() != 0 ? FileInfo.CREATOR.createFromParcel(data) : null;
                    // The file info, the descriptor and the callback binder must be read in
                    // exactly this order, the order the caller wrote them.
                    ParcelFileDescriptor pfd = data.readInt() != 0 ? ParcelFileDescriptor.CREATOR.createFromParcel(data) : null;
                    // asInterface yields the local object when the callback lives in this process,
                    // a proxy otherwise, and null for a null binder.
                    this.restoreFile(fileInfo, pfd, ITransferCallback.Stub.asInterface(data.readStrongBinder()));
                    // break, not return, sends every void call to the shared no-exception reply
                    // below.
                    break;
                }
                case TRANSACTION_registClient:
                    this.registClient(data.readStrongBinder());
                    break;
                case TRANSACTION_unregistClient:
                    this.unregistClient(data.readStrongBinder());
                    break;
                case TRANSACTION_onStart:
                    this.onStart(data.readInt());
                    break;
                case TRANSACTION_onProgress:
                    this.onProgress(data.readInt(), data.readInt());
                    break;
                case TRANSACTION_onSuccess:
                    this.onSuccess(data.readInt());
                    break;
                // Only TRANSACTION_onFailure can reach here, since the range check admits ten
                // codes and the other nine have their own cases.
                default:
                    this.onFailure(data.readInt(), data.readInt(), data.readString());
                    break;
            }
            // A reply holding only the no-exception header, shared by every void call.
            reply.writeNoException();
            return true;
        }
    }
}
