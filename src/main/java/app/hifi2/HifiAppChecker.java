/*
 * Gathers the installed packages that get hi-fi handling and, separately, checks a package against
 * the effect list of a remote audio-effect service. getHifiPackageList merges a static package
 * array with a ';'-separated setting, keeping only installed packages and skipping duplicates.
 * isInHifiList needs bindService first: the service reference is set on connection and cleared on
 * disconnection, and until it is set the check returns false.
 */
package app.hifi2;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.audiofx.AudioFxService;

import app.audiofx.ipc.AudioFxUtils;
import app.audiofx.ipc.IAudioFxService;

import app.log2.AudioEffectLog;

import java.util.ArrayList;
import java.util.List;

public class HifiAppChecker implements ServiceConnection {
    private static final String TAG = "a";
    private IAudioFxService service = null;

    /**
     * A missing package throws NameNotFoundException, which is reported as not installed.
     */
    private boolean isPackageInstalled(PackageManager pm, String packageName) {
        try {
            pm.getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void bindService(Context context) {
        AudioFxUtils.bindAudioFxService(context, this);
    }

    public List getHifiPackageList(Context context) {
        PackageManager pm = context.getPackageManager();
        List<String> hifiList = new ArrayList<>();
        String[] audioFxHifiWhiteListPackages = AudioFxService.getHifiPackages();
        for (String hifiPackage : audioFxHifiWhiteListPackages) {
            // A package is kept only if it is installed. The floating-window entry is also dropped
            // when the VideoPlayer package is installed, and the musiceffecttest entry is dropped
            // by its own test.
            if ((!hifiPackage.equals("com.vivo.floatingwindow") || !isPackageInstalled(pm, "com.android.VideoPlayer")) && ((!hifiPackage.equals("com.android.musiceffecttest") || !isPackageInstalled(pm, "com.android.musiceffecttest")) && isPackageInstalled(pm, hifiPackage))) {
                hifiList.add(hifiPackage);
            }
        }
        // Extra packages come from a ';'-separated system setting, Global first, then System.
        String hifiPkgs = Settings.Global.getString(context.getContentResolver(), "game_support_hifi_list");
        if (TextUtils.isEmpty(hifiPkgs)) {
            hifiPkgs = Settings.System.getString(context.getContentResolver(), "game_support_hifi_list");
        }
        if (!TextUtils.isEmpty(hifiPkgs)) {
            for (String configuredPackage : hifiPkgs.split(";")) {
                boolean isInstalled = isPackageInstalled(pm, configuredPackage);
                // Entries already in the list are skipped, so packages from the array or repeated
                // in the setting appear once.
                if (isInstalled && !hifiList.contains(configuredPackage)) {
                    hifiList.add(configuredPackage);
                }
            }
        }
        AudioEffectLog.logWarning(TAG, "hifiList = " + hifiList);
        return hifiList;
    }

    public boolean isInHifiList(String pkg) {
        // The field is read once, so the null check and the remote call use the same reference
        // even if a disconnect clears the field in between.
        IAudioFxService iAudioFxService = this.service;
        if (iAudioFxService == null) {
            return false;
        }
        try {
            // The package is looked up in the service's listEffects result; a null result and a
            // remote failure both give false.
            List hifiList = iAudioFxService.listEffects();
            if (hifiList != null) {
                return hifiList.contains(pkg);
            }
            return false;
        } catch (RemoteException e) {
            AudioEffectLog.logDebugWithThrowable(TAG, e.getMessage(), e);
            return false;
        }
    }

    public void unbindService(Context context) {
        // Unbinds only while a service reference is held.
        if (this.service != null) {
            AudioFxUtils.unbindAudioFxService(context, this, true);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Wraps the raw binder in the service interface; from here on isInHifiList makes real
        // calls.
        this.service = IAudioFxService.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.service = null;
    }
}
