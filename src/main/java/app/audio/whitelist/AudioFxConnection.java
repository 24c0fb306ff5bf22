/*
 * Binds to the audio effects service and keeps its IAudioFxService proxy while connected, so
 * effect support can be checked against the live service. bindService hands this object to
 * AudioFxUtils as the ServiceConnection. onServiceConnected stores the proxy and
 * onServiceDisconnected clears it, and isSupported and unbindService act only while the proxy is
 * set. getInstalledPackages needs no connection: it filters the service's separate-package list
 * down to the packages present on the device.
 */
package app.audio.whitelist;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.vivo.audiofx.AudioFxService;

import app.audiofx.ipc.AudioFxUtils;
import app.audiofx.ipc.IAudioFxService;
import app.log2.AudioEffectLog;

import java.util.ArrayList;
import java.util.List;

public class AudioFxConnection implements ServiceConnection {
    private IAudioFxService service = null;

    /**
     * Uses getApplicationInfo as an existence probe: it throws NameNotFoundException for a package
     * that is not installed.
     */
    private boolean isPackageInstalled(PackageManager pm, String packageName) {
        boolean installed;
        try {
            pm.getApplicationInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public void bindService(Context context) {
        AudioFxUtils.bindAudioFxService(context, this);
    }

    public List getInstalledPackages(Context context) {
        PackageManager pm = context.getPackageManager();
        List list = new ArrayList();

        for (String str : AudioFxService.getSeparatePackageArray()) {
            if (isPackageInstalled(pm, str)) {
                list.add(str);
            }
        }
        return list;

    }

    /**
     * False while unbound or when the remote call fails; otherwise true only if str appears in the
     * service's list of active effects.
     */
    public boolean isSupported(String str) {
        if (this.service == null) {

            return false;
        }
        try {
            List listActiveEffects = this.service.listActiveEffects();
            return listActiveEffects != null && listActiveEffects.contains(str);
        } catch (RemoteException e) {
            AudioEffectLog.logDebugWithThrowable("AudioSupeResolutionConfig", e.getMessage(), e);
            return false;
        }
    }

    public void unbindService(Context context) {
        // Unbinds only while a proxy is held.
        if (this.service != null) {
            AudioFxUtils.unbindAudioFxService(context, this, true);
        }
    }

    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        this.service = IAudioFxService.Stub.asInterface(iBinder);
    }

    public void onServiceDisconnected(ComponentName componentName) {
        this.service = null;
    }
}
