/*
 * Parcelable callback that carries a result code and a Bundle back to its origin through a binder.
 * An instance rebuilt from a parcel holds a proxy, and send forwards to it. The original instance
 * creates a BinderReceiver on its first writeToParcel. Incoming calls on that receiver are posted
 * to the handler if one is set, or else run directly on the calling thread, and either way end in
 * onReceiveResult, which subclasses override.
 */
package support.os;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public class ResultReceiver implements Parcelable {
    class ResultRunnable implements Runnable {
        final int resultCode;
        final Bundle resultData;
        ResultRunnable(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }
        public void run() {
            onReceiveResult(resultCode, resultData);
        }
    }
    class BinderReceiver extends IResultReceiver.Stub {
        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            Handler h = handler;
            if (h!=null) h.post(new ResultRunnable(resultCode, resultData));
            else ResultReceiver.this.onReceiveResult(resultCode, resultData);
        }
    }
    public static final Parcelable.Creator<ResultReceiver> CREATOR = new Parcelable.Creator<ResultReceiver>() {
        public ResultReceiver createFromParcel(Parcel p) {
            return new ResultReceiver(p);
        }
        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };
    final boolean async;
    final Handler handler;
    IResultReceiver receiver;

    ResultReceiver(Parcel p) {
        this.async = false;
        this.handler = null;
        // If the parcel holds a null binder, asInterface returns null and send then does nothing.
        this.receiver = IResultReceiver.Stub.asInterface(p.readStrongBinder());
    }
    protected void onReceiveResult(int resultCode, Bundle resultData) {
    }
    /**
     * When async is false, the call goes to the stored receiver, and a RemoteException is caught
     * and ignored, so the sender cannot tell whether delivery failed.
     */
    public void send(int resultCode, Bundle resultData) {
        if (async) {
            Handler h = handler;
            if (h != null) h.post(new ResultRunnable(resultCode, resultData));
            else onReceiveResult(resultCode, resultData);
            return;
        }
        IResultReceiver r = receiver;
        if (r != null) {
            try {
                r.onReceiveResult(resultCode, resultData);
            } catch (RemoteException e) {
            }
        }
    }
    public int describeContents() {
        return 0;
    }
    public void writeToParcel(Parcel dest, int flags) {
        synchronized (this) {
            // Created lazily under the lock, so one instance gets at most one BinderReceiver and
            // parceling it again writes the same binder.
            if (receiver == null) receiver = new BinderReceiver();
            dest.writeStrongBinder(receiver.asBinder());
        }
    }
}
