/*
 * Exposes an AudioFxService to IPC callers through the generated IAudioFxService.Stub, forwarding
 * each call to a service held only by a weak reference. Every method reads the reference again, so
 * once the service has been collected each call becomes a no-op or returns a fixed fallback value,
 * often after a warning log, instead of throwing. The stub keeps no state besides that reference;
 * effect, listener and connection state all live in the service. Several interface methods map
 * onto service methods with different names, so the mapping must be read method by method.
 */
package app.audiofx.ipc;

import app.log2.AudioEffectLog;
import com.vivo.audiofx.AudioFxService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AudioFxStub extends IAudioFxService.Stub {
    /**
     * Weak so the stub alone never keeps the service reachable; it is a raw type, which is why
     * each method casts the result of get().
     */
    WeakReference serviceRef;

    public AudioFxStub(AudioFxService service) {
        AudioEffectLog.logInfo("AudioFxStub", "create AudioFxStub");
        this.serviceRef = new WeakReference(service);
    }

    @Override
    public void bindEffect(String pkgName, int effectId, String flag) {
        // get() returns null after the service is collected; this call is then dropped without any
        // log, unlike most other methods.
        AudioFxService service = (AudioFxService) this.serviceRef.get();
        if (service == null) {
            return;
        }
        service.setAudioFx(pkgName, effectId, flag);
    }

    @Override
    public List listEffects() {
        AudioFxService service = (AudioFxService) this.serviceRef.get();
        if (service == null) {
            AudioEffectLog.logWarning("AudioFxStub", "service 被回收");
            return new ArrayList();
        }
        return service.getHifiEnabledPackages();
    }

    @Override
    public int getEffectId(String pkgName) {
        AudioFxService service = (AudioFxService) this.serviceRef.get();
        if (service == null) {
            AudioEffectLog.logWarning("AudioFxStub", "service 被回收");
            return -1;
        }
        return service.getAudioFxSessionId(pkgName);
    }

    @Override
    public int getMode() {
        AudioFxService service = (AudioFxService) this.serviceRef.get();
        if (service != null) {
            return service.getEffectType();
        }
        AudioEffectLog.logWarning("AudioFxStub", "service is null");
        return 0;
    }

    @Override
    public boolean isActive() {
        AudioFxService service = (AudioFxService) this.serviceRef.get();
        if (service != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("mIsA2DPConnected=");
            sb.append(service.bluetoothConnected);
            AudioEffectLog.logWarning("AudioFxStub", sb.toString());
            return service.bluetoothConnected;
        }
        AudioEffectLog.logWarning("AudioFxStub", "service 被回收");
        return false;
    }

    @Override
    public void setEffectLevel(String pkgName, int level) {
        AudioFxService service = (AudioFxService) this.serviceRef.get();
        if (service != null) {
            service.updateMicMode(pkgName, level);
        }
    }

    @Override
    public void setEffectProperty(String key, String value) {
        AudioFxService service = (AudioFxService) this.serviceRef.get();
        if (service != null) {
            service.setAudioFxParameters(key, value);
        }
    }

    @Override
    public void setEffectEnabled(String pkgName, boolean enabled) {
        AudioFxService service = (AudioFxService) this.serviceRef.get();
        if (service != null) {
            service.setSeparateEnabled(pkgName, enabled);
        }
    }

    @Override
    public void setEffectActive(String pkgName, boolean active) {
        AudioFxService service = (AudioFxService) this.serviceRef.get();
        if (service != null) {
            service.setHifiEnabled(pkgName, active);
        }
    }

    @Override
    public boolean isRunning() {
        AudioFxService service = (AudioFxService) this.serviceRef.get();
        if (service != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("mIsHeadsetConnected=");
            sb.append(service.headsetConnected);
            AudioEffectLog.logWarning("AudioFxStub", sb.toString());
            return service.headsetConnected;
        }
        AudioEffectLog.logWarning("AudioFxStub", "service 被回收");
        return false;
    }

    @Override
    public void release() {
        AudioFxService service = (AudioFxService) this.serviceRef.get();
        if (service != null) {
            service.unregisterDsdStateListener();
        }
    }

    @Override
    public void setEffectParam(String pkgName, int param, boolean value) {
        AudioFxService service = (AudioFxService) this.serviceRef.get();
        if (service != null) {
            service.enableAudioFx(pkgName, param, value);
        }
    }

    @Override
    public String getEffectProperty(String key) {
        AudioFxService service = (AudioFxService) this.serviceRef.get();
        if (service != null) {
            return service.getAudioFxParameters(key);
        }

        AudioEffectLog.logWarning("AudioFxStub", "service 被回收");
        return "";
    }

    @Override
    public void removeEffect(String pkgName) {
        // Delegates to syncMicModeState; nothing is removed here directly.
        AudioFxService service = (AudioFxService) this.serviceRef.get();
        if (service != null) {
            service.syncMicModeState(pkgName);
        }
    }

    @Override
    public List listActiveEffects() {
        AudioFxService service = (AudioFxService) this.serviceRef.get();
        if (service != null) {
            return service.getSeparateEnabledPackages();
        }
        AudioEffectLog.logWarning("AudioFxStub", "service 被回收");
        return new ArrayList();
    }

    @Override
    public String getEffectInfo(String pkgName) {
        AudioFxService service = (AudioFxService) this.serviceRef.get();
        if (service != null) {
            return service.getAudioFxState(pkgName);
        }

        AudioEffectLog.logWarning("AudioFxStub", "service 被回收");
        return "";
    }

    @Override
    public boolean isEffectSupported(String pkgName) {
        AudioFxService service = (AudioFxService) this.serviceRef.get();
        if (service != null) {
            return service.isAudioFxEnabled(pkgName);
        }

        AudioEffectLog.logWarning("AudioFxStub", "service 被回收");
        return false;
    }

    @Override
    public void registerHeadsetListener(IHeadsetChangeListener listener) {
        AudioFxService service = (AudioFxService) this.serviceRef.get();

        if (service != null) {
            service.registerA2dpListener(listener);
        } else {
            AudioEffectLog.logWarning("AudioFxStub", "service 被回收");
        }
    }

    @Override
    public void registerDsdListener(IDsdStateListener listener) {
        AudioFxService service = (AudioFxService) this.serviceRef.get();

        if (service == null) {
            return;
        }
        service.registerDsdStateListener(listener);
    }

    @Override
    public boolean isDsdEnabled() {
        AudioFxService service = (AudioFxService) this.serviceRef.get();

        if (service != null) {
            return service.isEffectEnabled();
        }
        AudioEffectLog.logWarning("AudioFxStub", "service 被回收");
        return true;
    }

    @Override
    public boolean isEnabled() {
        AudioFxService service = (AudioFxService) this.serviceRef.get();

        if (service != null) {
            return service.isDsdDisplayOn();
        }
        AudioEffectLog.logWarning("AudioFxStub", "service 被回收");
        return false;
    }

    @Override
    public void reset() {
        AudioFxService service = (AudioFxService) this.serviceRef.get();
        if (service != null) {
            service.unregisterDsdStateListener();
        } else {
            AudioEffectLog.logWarning("AudioFxStub", "service 被回收");
        }
    }

    @Override
    public void apply() {
        AudioFxService service = (AudioFxService) this.serviceRef.get();
        if (service != null) {
            service.startEffect();
        }
    }

    @Override
    public boolean isInitialized() {
        AudioFxService service = (AudioFxService) this.serviceRef.get();

        if (service != null) {
            return service.isAudioEffectRouted();
        }
        AudioEffectLog.logWarning("AudioFxStub", "service 被回收");
        return true;
    }

    @Override
    public int getVersion() {
        AudioFxService service = (AudioFxService) this.serviceRef.get();
        if (service != null) {
            return service.getEffectMode();
        }
        AudioEffectLog.logWarning("AudioFxStub", "service is null");
        return 0;
    }

    @Override
    public void setMode(int mKeyForAudioFx) {
        AudioFxService service = (AudioFxService) this.serviceRef.get();
        if (service != null) {
            service.setEffectMode(mKeyForAudioFx);
        }
    }

    @Override
    public void disable() {
        AudioFxService service = (AudioFxService) this.serviceRef.get();
        if (service != null) {
            service.stopEffect();
        } else {
            AudioEffectLog.logWarning("AudioFxStub", "service 被回收");
        }
    }

}
