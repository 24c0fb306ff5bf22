/*
 * Declares the calls a client makes on the effect service. These cover per-package effect binding,
 * level, enable and active flags, string properties, global mode and lifecycle, and registration
 * of headset and DSD callbacks. Every method can throw RemoteException. Stub supplies the binder
 * side: its constructor registers the object under the descriptor, and asInterface hands that same
 * object back.
 */
package app.audiofx.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/** The effect service's binder interface; the app binds it within its own process. */
public interface IAudioFxService extends IInterface {
    void bindEffect(String pkgName, int effectId, String flag) throws RemoteException;
    List listEffects() throws RemoteException;
    int getEffectId(String pkgName) throws RemoteException;
    int getMode() throws RemoteException;
    boolean isActive() throws RemoteException;
    void setEffectLevel(String pkgName, int level) throws RemoteException;
    void setEffectProperty(String key, String value) throws RemoteException;
    void setEffectEnabled(String pkgName, boolean enabled) throws RemoteException;
    void setEffectActive(String pkgName, boolean active) throws RemoteException;
    boolean isRunning() throws RemoteException;
    void release() throws RemoteException;
    void setEffectParam(String pkgName, int param, boolean value) throws RemoteException;
    String getEffectProperty(String key) throws RemoteException;
    void removeEffect(String pkgName) throws RemoteException;
    List listActiveEffects() throws RemoteException;
    String getEffectInfo(String pkgName) throws RemoteException;
    boolean isEffectSupported(String pkgName) throws RemoteException;
    void registerHeadsetListener(IHeadsetChangeListener listener) throws RemoteException;
    void registerDsdListener(IDsdStateListener listener) throws RemoteException;
    boolean isDsdEnabled() throws RemoteException;
    boolean isEnabled() throws RemoteException;
    void reset() throws RemoteException;
    void apply() throws RemoteException;
    boolean isInitialized() throws RemoteException;
    int getVersion() throws RemoteException;
    void setMode(int mode) throws RemoteException;
    void disable() throws RemoteException;

    abstract class Stub extends Binder implements IAudioFxService {
        /**
         * attachInterface registers the Stub under this key and queryLocalInterface looks it up by
         * it, so both sides must use this exact string.
         */
        private static final String DESCRIPTOR = "app.audiofx.ipc.IAudioFxService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAudioFxService asInterface(IBinder obj) {
            // Gives null for a null binder. queryLocalInterface also gives null for a binder from
            // another process, so only a Stub living in this process is ever returned.
            return obj == null ? null : (IAudioFxService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder, which is what attachInterface and asInterface rely on.
            return this;
        }
    }
}
