/*
 * Declares a binder interface with no methods; its Stub only tags a Binder with the descriptor and
 * wraps an incoming binder so it can be held.
 */
package com.evmerel.cloud.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The cloud app's client binder, as the SDK's client half gets it on connection. No call is made on it yet.
 */
public interface IBBKClientInterface extends IInterface {

    public static abstract class Stub extends Binder implements IBBKClientInterface {
        private static final String DESCRIPTOR = "com.evmerel.cloud.sdk.IBBKClientInterface";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for null, the local object when the binder lives in this process under this
         * descriptor, and a wrapper otherwise.
         */
        public static IBBKClientInterface asInterface(final IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IBBKClientInterface) {
                return (IBBKClientInterface) iin;
            }
            // The wrapper only hands back the remote binder, because the interface declares
            // nothing to call on it.
            return new IBBKClientInterface() {
                @Override
                public IBinder asBinder() {
                    return obj;
                }
            };
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
