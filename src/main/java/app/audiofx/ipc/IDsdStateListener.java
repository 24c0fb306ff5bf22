/*
 * Callback the effect service calls with the new DSD state; Stub makes an implementation its own
 * Binder so it can be passed to registerDsdListener.
 */
package app.audiofx.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Told when the DSD display turns on or off. */
public interface IDsdStateListener extends IInterface {
    void onDsdStateChanged(boolean on) throws RemoteException;

    abstract class Stub extends Binder implements IDsdStateListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
