/*
 * Callback the effect service calls with both connection flags at once; Stub makes an
 * implementation its own Binder so registerHeadsetListener can take it.
 */
package app.audiofx.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Told when the wired headset or the A2DP device connects or disconnects. */
public interface IHeadsetChangeListener extends IInterface {
    void onHeadsetStateChanged(boolean wired, boolean a2dp) throws RemoteException;

    abstract class Stub extends Binder implements IHeadsetChangeListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
