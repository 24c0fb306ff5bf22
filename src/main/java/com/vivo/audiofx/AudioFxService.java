/*
 * Runs as an Android service that owns per-app VAFXHP effect sessions, the hifi and
 * audio-separation app lists kept in NV storage, and the mic mode app list. Wired-headset, A2DP
 * and DSD broadcasts update the connection flags, save and restore each route's effect preset, and
 * pass the change to every session. Two handlers run the work in order: mainHandler steps the
 * master-volume fades for hifi and effect switches, and listHandler reloads whitelists and writes
 * mic mode NV data. Static package and label lists are shared and locked while serialized as
 * newline-separated labels. A task counter lets a boot-started process kill itself once all queued
 * work is done.
 */
package com.vivo.audiofx;

import app.effect.VafxHpEffect;
import app.effect.StereoEffect;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioFeatures;
import android.media.AudioManager;
import android.net.Uri;
import android.os.FileObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.audiofx.hifi.HifiConfigReceiver;
import com.vivo.audiofx.micmode.MicModeReceiver;
import com.vivo.audiofx.vppmode.VppModeReceiver;
import com.vivo.audiofx.vafxhp.utils.AudioUtil;

import app.audio.whitelist.WhitelistManager;
import app.hifi.HiFiWhiteListManager;
import app.renvilia.EAParamsSet;
import app.audiofx.ipc.AudioFxStub;
import app.audiofx.ipc.AudioFxUtils;
import app.audiofx.ipc.AudioStereoEffect;
import app.audiofx.ipc.EqPresets;
import app.audiofx.ipc.IDsdStateListener;
import app.audiofx.ipc.IHeadsetChangeListener;
import app.audiofx.ipc.ReflectUtils;
import app.audiofx.ipc.SafeIntent;
import app.audiofx.ipc.SystemPropertiesUtil;
import app.log2.AudioEffectLog;
import app.log2.TaskHelper;
import callapp.AppInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

@SuppressLint({"SecDev_Storage_06"})
public class AudioFxService extends Service {
    // Set by initFeatures from the "DSDHw_exist" audio feature query; gates registration of
    // dsdReceiver in onCreate and onDestroy and the result of isDsdDisplayOn.
    public static boolean dsdHwExist = false;
    // Set by initFeatures; when true onCreate loads the audio separation whitelist and
    // UpdateFinishReceiver schedules a separation fetch (message 103).
    public static boolean hasAudioRestoration = false;
    // True when the hifi_config_state audio parameter, or the matching system property, reports 1
    // or 2; gates all hifi list loading and HIFI_APP_STATE_CHANGED handling.
    public static boolean hifiSupported = false;
    //是否默认打开hifi配置
    public static boolean hifiAlwaysOn = false;
    // True only when the "hifi" audio feature query answers 3; with no "LoadAllSupportedPackages"
    // marker saved yet it makes loadHifiPackages enable every whitelisted app once.
    public static boolean hifiConfigEnabled = false;
    //是否支持hifi渐变
    public static boolean hifiFadeSupported = true;
    //overseas
    public static boolean isOverseas = false;
    // Lets initFeatures run its queries at most once per process; it stays false when the model
    // property is missing, so a later call tries again.
    public static boolean featuresInitialized = false;
    //是否是RTL布局
    public static boolean isRtl = false;
    // Guards separateNvBuffer while the separation list is written or read, and also serializes
    // clearMicModeList.
    private static final Object separateLock = new Object();
    // Guards micModeNvBuffer while writeMicModeConfig fills and writes it.
    private static final Object micModeListLock = new Object();
    // Held only while fetchSecureWhitelist decides whether to start its background fetch thread.
    private static final Object whitelistLock = new Object();
    // Guards the shared hifiNvBuffer so two NV writes or a read cannot interleave.
    private static final Object hifiListLock = new Object();
    // Last DSD display state from dsdReceiver; only reported when dsdHwExist is true.
    private static boolean dsdDisplayOn;
    // Labels parallel to separatePackages: index i of one list describes the package at index i of
    // the other, and lookups in both directions depend on this.
    public static List separatePackageLabels;
    public static List separatePackages;
    // Maps a package name to its single AudioFxSession. The map is static, so every path that
    // looks up a package shares one session object, and the headset and A2DP handlers iterate it
    // under its own monitor.
    private static final HashMap audioFxSessions = new HashMap();
    // Fixed 8192-byte image of the hifi NV record, reused by every hifi write; readHifiEnabledNv
    // reports a mismatch when the NV size differs from 8192.
    private static final byte[] hifiNvBuffer = new byte[8192];
    // Fixed 12288-byte image of the mic mode NV record, shared by writeMicModeConfig and
    // clearMicModeList.
    private static final byte[] micModeNvBuffer = new byte[12288];
    // Becomes true once loadHifiPackages ends with a non-empty hifiPackages list;
    // enableDefaultHifi and addAllSupportedPackages do nothing while it is false.
    private static boolean hifiListReady = false;
    // Whitelisted hifi packages, parallel by index to hifiPackageLabels; game packages saved in
    // the "game_hifi" prefs are appended to both lists, with the package name standing as its own
    // label.
    private static List hifiPackages = new ArrayList();
    private static List hifiPackageLabels = new ArrayList();
    // Packages with audio separation on; written to NV as labels by persistSeparateEnabled and
    // refilled from NV by getSeparateEnabledPackages.
    public static List separateEnabledPackages = new ArrayList();
    // True when the last loadSeparatePackages found at least one package;
    // getSeparateEnabledPackages returns null while it is false.
    public static Boolean separateReady = Boolean.valueOf(false);
    // Packages with mic mode on, kept in sync by onStartCommand, updateMicMode and
    // syncMicModeState and written to NV one per line.
    private final List micModePackages = new ArrayList();
    // Binder stub around this service; onBind hands it out for every bind.
    private final IBinder binder = new AudioFxStub(this);
    // True when the A2DP state is 1 or 2 (connecting or connected); onCreate seeds it from the
    // adapter and a2dpReceiver updates it.
    public boolean bluetoothConnected;
    // Application context set first in onCreate; almost every helper and receiver reads it, so
    // nothing may run before onCreate sets it.
    private Context appContext;
    // Package extra of the latest onStartCommand intent, overwritten on every start, null
    // included; effect helpers fall back to the default music package when it is null or empty.
    private String callingPackage;
    // Watches the hifi whitelist file; created and started only when hifi is supported and
    // secureConfigMode is false.
    private FileObserver whitelistObserver;
    // Stores the "state" extra of the DSD display broadcast and forwards it to the registered
    // IDsdStateListener; a RemoteException from a dead client is only logged.
    private final BroadcastReceiver dsdReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            SafeIntent safeIntent = new SafeIntent(intent);
            if ("com.vivo.media.dsd.display".equals(safeIntent.getAction())) {
                AudioFxService.dsdDisplayOn = safeIntent.getBooleanExtra("state", false);
                AudioEffectLog.logInfo("AudioFxService", "onReceive: com.vivo.media.dsd.display state = " + AudioFxService.dsdDisplayOn);
                try {
                    if (AudioFxService.this.dsdListener != null) {
                        AudioFxService.this.dsdListener.onDsdStateChanged(AudioFxService.dsdDisplayOn);
                    }
                } catch (RemoteException e) {
                    AudioEffectLog.logDebugWithThrowable("AudioFxService", e.getMessage(), e);
                }
            }
        }
    };
    // Stereo effect controller, created lazily by every stereo accessor below and stopped and
    // dropped in onDestroy.
    private AudioStereoEffect effectController;
    private HifiConfigReceiver hifiConfigReceiver;
    // Turns HEADSET_PLUG into a wired-headset flag: state 1 means plugged, and state 0 still
    // counts as connected when AudioFxUtils.getOutputRouteType returns 0.
    private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            SafeIntent safeIntent = new SafeIntent(intent);
            if ("android.intent.action.HEADSET_PLUG".equals(safeIntent.getAction())) {
                int intExtra = safeIntent.getIntExtra("state", 0);
                AudioEffectLog.logInfo("AudioFxService", "mHeadsetStateReceiver: state = " + intExtra);
                // Example: an unplug (state 0) with route type 2 gives false; a plug (state 1)
                // gives true whatever the route type.
                boolean z = intExtra == 1 || AudioFxUtils.getOutputRouteType(AudioFxService.this.appContext) == 0;
                AudioFxService.this.handleHeadsetState(z);
                if (intExtra == 1) {
                    AudioFxService.this.handleHeadsetState(true);
                }
            }
        }
    };
    // True while a wired headset is considered connected; sessions skip A2DP changes while it is
    // set, and applyEnabled lets the effect run only while this or bluetoothConnected is set.
    public boolean headsetConnected;
    // Reads the A2DP profile state extra (-1 when missing); states 1 and 2 count as connected. The
    // raw state is passed on so handleA2dpRoute acts on a disconnect only at state 0 and stays
    // silent toward the listener at state 3.
    private final BroadcastReceiver a2dpReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            SafeIntent safeIntent = new SafeIntent(intent);
            if ("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED".equals(safeIntent.getAction())) {
                int intExtra = safeIntent.getIntExtra("android.bluetooth.profile.extra.STATE", -1);
                boolean z = intExtra == 2 || intExtra == 1;
                AudioEffectLog.logInfo("AudioFxService", "mA2DPStateReceiver: state = " + intExtra + ", connected = " + z);
                AudioFxService.this.handleA2DPState(z, intExtra);
            }
        }
    };
    // Single listener slot; registerDsdStateListener replaces any earlier client, and
    // unregisterDsdStateListener clears it.
    private IDsdStateListener dsdListener = null;
    // Single client told of headset and A2DP flag changes; a later registration replaces the
    // earlier one.
    private IHeadsetChangeListener a2dpListener = null;
    // Packages with hifi switched on; writeHifiConfig serializes this list to NV as labels, and
    // enableDefaultHifi rebuilds it from NV.
    private final List hifiEnabledPackages = new ArrayList();
    // Current master volume percent (0..100) during a hifi switch fade.
    private int hifiVolume = 100;
    // Current master volume percent (0..100) during an effect enable fade.
    private int audioFxVolume = 100;
    // Hifi fade stage: 0 start, 1 fading out, 2 muted, 3 fading in, 4 idle. Only values below 4
    // reschedule message 101.
    private int hifiSwitchStage = 4;
    // Effect fade stage, same meaning as hifiSwitchStage but driven by message 102; enableAudioFx
    // resets it to 0.
    private int audioFxSwitchStage = 4;
    // Number of tasks finished, raised by checkKillSelf; compared with taskSum.
    private int currentTaskNum = 0;
    // Number of tasks started, starting at 1 for the boot command itself; every path that queues
    // work raises it through addTaskSum.
    private int taskSum = 1;
    // Set only by the BOOT_COMPLETED command; without it checkKillSelf never kills the process.
    private boolean killPending = false;
    // "game_hifi" prefs holding a ";"-separated list of extra hifi packages added through
    // setHifiEnabled.
    private SharedPreferences gamePrefs;
    // Runs the hifi fade (101), the effect fade (102) and the deferred hifi broadcast (100) on the
    // service's main looper, so stage and volume fields change on one thread.
    private final Handler mainHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message message) {
            // Default step delay of 20 ms, used unless a stage below picks another.
            int i = 20;
            switch (message.what) {
                // Deferred hifi update: writes the enabled list to NV, broadcasts, and counts one
                // finished task.
                case 100:
                    AudioFxService.this.broadcastHifiStateChanged();
                    AudioFxService.this.checkKillSelf();
                    break;
                // Hifi fade trace: stage 0 waits 20 ms; stage 1 lowers volume by 20 per 20 ms tick
                // (100, 80, 60, 40, 20, 0); at 0 it goes to stage 2 and waits 100 ms; stage 2
                // broadcasts the new hifi state while muted and waits 600 ms; stage 3 raises
                // volume by 20 per tick back to 100 and stops at stage 4.
                case 101:
                    // The state broadcast is sent while the output is fully muted, before the
                    // stage moves on to 3.
                    if (AudioFxService.this.hifiSwitchStage == 2) {
                        AudioFxService.this.broadcastHifiStateChanged();
                    }
                    if (AudioFxService.this.hifiSwitchStage == 0) {
                        AudioFxService.this.hifiSwitchStage = 1;
                        i = 20;
                    } else if (AudioFxService.this.hifiSwitchStage == 1) {
                        AudioFxService.this.hifiVolume = AudioFxService.this.hifiVolume - 20;
                        AudioFxService.this.setMasterVolumeHeadset(AudioFxService.this.hifiVolume);
                        if (AudioFxService.this.hifiVolume <= 0) {
                            AudioFxService.this.hifiSwitchStage = 2;
                            AudioFxService.this.hifiVolume = 0;
                            i = 100;
                        } else {
                            i = 20;
                        }
                    } else if (AudioFxService.this.hifiSwitchStage == 2) {
                        AudioFxService.this.hifiSwitchStage = 3;
                        i = 600;
                    } else if (AudioFxService.this.hifiSwitchStage == 3) {
                        AudioFxService.this.hifiVolume = AudioFxService.this.hifiVolume + 20;
                        AudioFxService.this.setMasterVolumeHeadset(AudioFxService.this.hifiVolume);
                        if (AudioFxService.this.hifiVolume >= 100) {
                            AudioFxService.this.hifiSwitchStage = 4;
                            AudioFxService.this.hifiVolume = 100;
                        }
                    }
                    // Each rescheduled step counts as a new task, balanced by the checkKillSelf
                    // below, so a boot-time kill waits for the fade to finish;
                    // sendMessageWithDelay drops any pending 101 first.
                    if (AudioFxService.this.hifiSwitchStage < 4) {
                        AudioFxService.this.addTaskSum();
                        AudioFxService.sendMessageWithDelay(AudioFxService.this.mainHandler, 101, null, i);
                    }
                    AudioFxService.this.checkKillSelf();
                    break;
                // Effect enable fade: the session is switched on or off only while volume is 0
                // (stage 2). Trace: fade out by 20 per 20 ms tick to 0, wait 30 ms, then fade in
                // by 34 per tick (34, 68, 102 clamped to 100) and stop at stage 4.
                case 102:
                    AudioFxSession audioFxSession = (AudioFxSession) message.obj;
                    // arg1 carries the requested enable flag (1 on, 0 off) and obj the session, as
                    // posted by enableAudioFx and re-posted below.
                    boolean z = message.arg1 == 1;
                    if (AudioFxService.this.audioFxSwitchStage == 2) {
                        AudioEffectLog.logVerbose("AudioFxService", "AudioFxSession.enable:" + z);
                        audioFxSession.enable(z);
                    }
                    if (AudioFxService.this.audioFxSwitchStage == 0) {
                        AudioFxService.this.audioFxSwitchStage = 1;
                    } else if (AudioFxService.this.audioFxSwitchStage == 1) {
                        AudioFxService.this.audioFxVolume = AudioFxService.this.audioFxVolume - 20;
                        AudioFxService.this.setMasterVolumeAny(AudioFxService.this.audioFxVolume);
                        if (AudioFxService.this.audioFxVolume <= 0) {
                            AudioFxService.this.audioFxSwitchStage = 2;
                            AudioFxService.this.audioFxVolume = 0;
                        }
                    } else if (AudioFxService.this.audioFxSwitchStage == 2) {
                        AudioFxService.this.audioFxSwitchStage = 3;
                        i = 30;
                    } else if (AudioFxService.this.audioFxSwitchStage == 3) {
                        AudioFxService.this.audioFxVolume = AudioFxService.this.audioFxVolume + 34;
                        AudioFxService.this.setMasterVolumeAny(AudioFxService.this.audioFxVolume);
                        if (AudioFxService.this.audioFxVolume >= 100) {
                            AudioFxService.this.audioFxSwitchStage = 4;
                            AudioFxService.this.audioFxVolume = 100;
                        }
                    }
                    if (AudioFxService.this.audioFxSwitchStage < 4) {
                        // The same session and flag are re-posted for each step; this fade does
                        // not touch the task counter.
                        AudioFxService.this.mainHandler.sendMessageDelayed(AudioFxService.this.mainHandler.obtainMessage(102, z ? 1 : 0, 0, audioFxSession), (long) i);
                    }
                    break;
            }
            return false;
        }
    });
    // Chosen by checkSecureConfig: true makes onCreate wait for the update-finish broadcast and
    // lets an empty hifi list retry a fetch; false uses the whitelist FileObserver.
    public boolean secureConfigMode = false;
    private SharedPreferences separatePrefs;
    // Consecutive failed HIFI fetches; reset to 0 on success, and after 15 failures fetching stops
    // until the next trigger.
    private int whitelistRetryCount = 0;
    private MicModeReceiver micModeReceiver;
    private VppModeReceiver vppModeReceiver;
    // Serial queue for whitelist reloads and fetches (100 to 104) and mic mode NV writes (105,
    // 106); reposting the same code after removeMessages collapses bursts into one run.
    private final Handler listHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // Sent 2 s after a successful secure fetch; the list is reloaded and broadcast
                // only when AudioFxUtils reports that the stored whitelist changed.
                case 100:
                    AudioEffectLog.logInfo("AudioFxService", "MSG_WHITELIST_UPDATE_HIFI");
                    if (AudioFxUtils.checkHifiWhitelistUpdate(AudioFxService.this.appContext)) {
                        AudioFxService.this.loadHifiPackages();
                        AudioFxService.this.broadcastHifiStateChanged();
                    }
                    AudioFxService.this.checkKillSelf();
                    break;
                // Starts a secure HIFI fetch, which counts its own task; this run also counts as
                // one finished task.
                case 101:
                    AudioEffectLog.logInfo("AudioFxService", "MSG_WHITELIST_CHECK_HIFI");
                    AudioFxService.this.fetchSecureWhitelist("HIFI");
                    AudioFxService.this.checkKillSelf();
                    break;
                // Posted by the FileObserver after the whitelist file was modified; reloads
                // without any change check.
                case 102:
                    AudioEffectLog.logInfo("AudioFxService", "MSG_WHITELIST_UPDATE_HIFI_UNSECURE");
                    AudioFxService.this.loadHifiPackages();
                    AudioFxService.this.broadcastHifiStateChanged();
                    AudioFxService.this.checkKillSelf();
                    break;
                // Separation fetch request; fetchSecureWhitelist only starts a thread for "HIFI",
                // so for this tag it just counts the task as finished.
                case 103:
                    AudioFxService.this.fetchSecureWhitelist("AUDIOSEPEARATE");
                    AudioFxService.this.checkKillSelf();
                    break;
                // Reloads the separation whitelist only when AudioFxUtils reports that it changed.
                case 104:
                    if (AudioFxUtils.checkSeparateWhitelistUpdate(AudioFxService.this.appContext)) {
                        AudioFxService.this.loadSeparatePackages();
                        break;
                    }
                    break;
                // arg1 is the toast flag and arg2 the open flag, as packed by sendMicModeMessage.
                case 105:
                    AudioFxService.this.writeMicModeConfig(message.arg1 == 1, message.arg2 == 1);
                    break;
                case 106:
                    AudioFxService.this.clearMicModeList(message.arg1 == 1);
                    break;
                default:
                    AudioEffectLog.logError("AudioFxService", "unhandled msg " + message);
                    break;
            }
            return false;
        }
    });
    // Fixed 4096-byte image of the separation NV record; readSeparateEnabledNv reports a mismatch
    // when the NV size differs from 4096.
    private byte[] separateNvBuffer = new byte[4096];

    // Registered in onCreate only in secure config mode; on the config update-finish broadcast it
    // schedules a HIFI fetch (101) and, with audio restoration, a separation fetch (103), each 200
    // ms later with any pending copy removed so a burst of broadcasts leads to one fetch.
    class UpdateFinishReceiver extends BroadcastReceiver {
        UpdateFinishReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            String action = new SafeIntent(intent).getAction();
            if (action.equals("com.vivo.daemonService.unifiedconfig.update_finish_broadcast_AudioEffect")) {
                if (AudioFxService.hifiSupported) {
                    AudioFxService.this.listHandler.removeMessages(101);
                    AudioFxService.this.listHandler.sendEmptyMessageDelayed(101, 200);
                }
                if (AudioFxService.hasAudioRestoration) {
                    AudioFxService.this.listHandler.removeMessages(103);
                    AudioFxService.this.listHandler.sendEmptyMessageDelayed(103, 200);
                }
            }
        }
    }

    // Effect state for one package: key ("NONE" or "VAFXHP"), prevKey to resume from, enabled flag
    // and audio session id, all kept in the SharedPreferences file named after the package.
    // audioFx holds the live effect only between start and stop, and most methods look themselves
    // up again in audioFxSessions.
    private class AudioFxSession {
        private final String packageName;
        private int sessionId;
        private VafxhpAudioFx audioFx;
        private String key;
        private boolean enabled;
        /**
         * When true, the next start replays the saved parameters into the new effect; stop and a
         * headset reconnect set it again.
         */
        private boolean needRestore = true;
        private String prevKey;

        /**
         * Builds a session from saved prefs and normalizes the keys. Example: key "NONE" with
         * prevkey "VAFXHP" resumes as "VAFXHP"; any saved key other than "NONE" or "VAFXHP" resets
         * both key and prevKey to "NONE".
         */
        AudioFxSession(String str, int i) {
            this.packageName = str;
            this.sessionId = i;
            this.audioFx = null;
            SharedPreferences sharedPreferences = AudioFxService.this.getSharedPreferences(str, 0);
            this.key = sharedPreferences.getString("key", "NONE");
            this.prevKey = sharedPreferences.getString("prevkey", "NONE");
            if ("NONE".equals(this.key) && "VAFXHP".equals(this.prevKey)) {
                this.key = this.prevKey;
            } else if (!"NONE".equals(this.key) && !"VAFXHP".equals(this.key)) {
                this.prevKey = "NONE";
                this.key = "NONE";
            }
            this.enabled = sharedPreferences.getBoolean("enabled", false);
            AudioEffectLog.logInfo("AudioFxSession", "mKey = " + this.key + ", mEnabled = " + this.enabled);
        }

        /**
         * Builds a session with an explicit key; the key saved earlier becomes prevKey. setAudioFx
         * uses this form.
         */
        AudioFxSession(String str, int i, String str2) {
            this.packageName = str;
            this.sessionId = i;
            this.key = str2;
            this.audioFx = null;
            SharedPreferences sharedPreferences = AudioFxService.this.getSharedPreferences(str, 0);
            this.prevKey = sharedPreferences.getString("key", "NONE");
            this.enabled = sharedPreferences.getBoolean("enabled", false);
            AudioEffectLog.logInfo("AudioFxSession", "mKey = " + this.key + ", mEnabled = " + this.enabled);
        }

        /**
         * Only the key "VAFXHP" yields an effect, built with the given session and the package's
         * prefs; "NONE", unknown keys and any exception from building the effect all return null,
         * so every caller checks for null.
         */
        private VafxhpAudioFx createAudioFx(String str, int i, String str2) {
            AudioEffectLog.logInfo("AudioFxSession", "createNewAudioFx: key = " + str + ", sessionId = " + i);
            try {
                SharedPreferences sharedPreferences = AudioFxService.this.getSharedPreferences(str2, 0);
                if ("VAFXHP".equals(str)) {
                    return new VafxhpAudioFx(0, i, sharedPreferences);
                }
                if (!"NONE".equals(str)) {
                    AudioEffectLog.logError("AudioFxSession", "createNewAudioFx unknown KEY => " + str);
                    return null;
                }
            } catch (Exception e) {
                AudioEffectLog.logDebugWithThrowable("AudioFxService", "createNewAudioFx error " + e.getMessage(), e);
                return null;
            }
            AudioEffectLog.logDebug("AudioFxService", "createNewAudioFx null");
            return null;
        }

        /**
         * Reacts to the active headset route. With key VAFXHP, a connect restarts an enabled
         * session that has a positive id, replaying saved parameters, and a disconnect stops it
         * and records the key as prevKey. A session whose key changed away from VAFXHP but whose
         * prevKey is VAFXHP switches back and restarts on the next call when enabled and given a
         * positive id.
         */
        private void handleConnection(boolean z) {
            AudioEffectLog.logInfo("AudioFxSession", "handleConnection " + z + " mKey " + this.key + " mEnabled " + this.enabled + " mSessionId " + this.sessionId);
            if ("VAFXHP".equals(this.key)) {
                if (z) {
                    if (this.enabled && this.sessionId > 0) {
                        this.needRestore = true;
                        start(this.sessionId);
                        persistParameters();
                    }
                } else if (this.enabled) {
                    stop();
                    this.prevKey = this.key;
                    persistParameters();
                }
            } else if ("VAFXHP".equals(this.prevKey) && this.enabled && this.sessionId > 0) {
                String str = this.prevKey;
                this.key = str;
                updateKey(str, this.sessionId);
                start(this.sessionId);
                persistParameters();
            }
        }

        /**
         * Only a disabled session takes a new positive id here; an enabled one changes id through
         * start, which releases the old effect first.
         */
        public void changeSessionId(int i) {
            if (this.sessionId != i && i > 0 && !this.enabled) {
                AudioEffectLog.logInfo("AudioFxSession", "changeSessionId " + i);
                this.sessionId = i;
            }
        }

        /**
         * Sets the flag, then restarts the session stored for this package: stop always, start
         * again only when enabled, then persist. Disabling a VAFXHP session first overwrites its
         * saved parameters with preset -1, so the next restore starts without a preset. With key
         * "NONE" only the in-memory flag changes.
         */
        public void enable(boolean z) {
            this.enabled = z;
            AudioEffectLog.logInfo("AudioFxSession", "enable = " + z + ", mKey = " + this.key);
            if (!"NONE".equals(this.key)) {
                AudioFxSession audioFxSession = (AudioFxSession) AudioFxService.audioFxSessions.get(this.packageName);
                if (audioFxSession != null) {
                    if (!this.enabled && "VAFXHP".equals(this.key) && this.audioFx != null) {
                        this.audioFx.updateLastParams("VAFXHP;preset=-1;hpadapter_type=0");
                    }
                    audioFxSession.stop();
                    if (this.enabled) {
                        audioFxSession.start(this.sessionId);
                    }
                    audioFxSession.persistParameters();
                }
            }
        }

        public String getKey() {
            return this.key;
        }

        /**
         * Returns null when no effect is live; getPresetForPackage treats null as "use the stored
         * music preset".
         */
        public String getParameters() {
            if (this.audioFx == null) {
                return null;
            }
            String currentParameters = this.audioFx.getCurrentParameters();
            AudioEffectLog.logInfo("AudioFxSession", "getParameters return " + currentParameters);
            return currentParameters;
        }

        public int getSessionId() {
            AudioEffectLog.logInfo("AudioFxSession", "getSessionId => " + this.sessionId);
            return this.sessionId;
        }

        /**
         * A2DP changes are ignored while a wired headset is connected, so the wired route keeps
         * control of the session.
         */
        public void handleA2dp(boolean z) {
            AudioEffectLog.logInfo("AudioFxSession", "handleA2DP " + z);
            if (!AudioFxService.this.headsetConnected) {
                handleConnection(z);
            }
        }

        /**
         * Wired changes are ignored while bluetooth is connected, mirroring handleA2dp.
         */
        public void handleHeadset(boolean z) {
            AudioEffectLog.logInfo("AudioFxSession", "handleHeadset " + z);
            if (!AudioFxService.this.bluetoothConnected) {
                handleConnection(z);
            }
        }

        public boolean isEnabled() {
            return this.enabled;
        }

        /**
         * Writes key, prevKey and enabled, plus the effect's cached last settings when an effect
         * is live; apply() saves in the background, so a read straight after may still see old
         * values on disk but not in the shared prefs object.
         */
        public void persistParameters() {
            AudioEffectLog.logInfo("AudioFxSession", "persistParameters");
            SharedPreferences.Editor edit = AudioFxService.this.getSharedPreferences(this.packageName, 0).edit();
            edit.putString("key", this.key);
            edit.putString("prevkey", this.prevKey);
            edit.putBoolean("enabled", this.enabled);
            if (this.audioFx != null) {
                this.audioFx.saveLast(edit);
            }
            edit.apply();
        }

        /**
         * Ignores null or empty strings. Builds the effect on demand if missing, so parameters can
         * land before start. After applying, it reads the effect's current settings back as the
         * new last parameters and persists them; a parse error is logged and the read-back still
         * happens.
         */
        public void setParameters(String str) {
            AudioEffectLog.logDebug("AudioFxSession", "setParameters " + str);
            if (str != null && !str.isEmpty()) {
                if (this.audioFx == null || this.audioFx.getAudioEffect() == null) {
                    AudioEffectLog.logVerbose("AudioFxService", "mAudioFx not exist, save this cmd");
                    this.audioFx = createAudioFx(this.key, this.sessionId, this.packageName);
                }
                if (this.audioFx != null && this.audioFx.getAudioEffect() != null) {
                    try {
                        this.audioFx.applyParams(str);
                    } catch (IllegalArgumentException e) {
                        AudioEffectLog.logDebugWithThrowable("AudioFxService", e.getMessage(), e);
                    }
                    this.audioFx.updateLastParams(getParameters());
                    persistParameters();
                }
            }
        }

        /**
         * Does nothing while disabled. A new positive session id first releases the effect bound
         * to the old one; an effect reporting itself disabled is also released and rebuilt. After
         * a rebuild, needRestore replays the saved parameters through setParameters, which also
         * persists, before applyEnabled(true).
         */
        public void start(int i) {
            AudioEffectLog.logInfo("AudioFxSession", "start: mEnabled = " + this.enabled + ", sessionId = " + i);
            if (this.enabled) {
                if (this.sessionId != i && i > 0) {
                    stop();
                    this.sessionId = i;
                }
                if (this.audioFx != null && !this.audioFx.getEnabled()) {
                    AudioEffectLog.logInfo("AudioFxSession", "mAudioFx disabled");
                    stop();
                }
                if (this.audioFx == null || this.audioFx.getAudioEffect() == null) {
                    this.audioFx = createAudioFx(this.key, this.sessionId, this.packageName);
                }
                if (this.audioFx != null) {
                    if (this.needRestore) {
                        AudioEffectLog.logInfo("AudioFxSession", "restore last parameters");
                        setParameters(this.audioFx.getLastParameters());
                        this.needRestore = false;
                    }
                    this.audioFx.applyEnabled(true);
                }
            }
        }

        /**
         * Persists before release so the cached last settings survive; afterwards audioFx is null
         * and the next start rebuilds and restores.
         */
        public void stop() {
            AudioEffectLog.logInfo("AudioFxSession", "stop");
            if (this.audioFx != null) {
                persistParameters();
                this.audioFx.setEnabled(false);
                this.audioFx.release();
                this.audioFx = null;
                this.needRestore = true;
            }
        }

        /**
         * No-op when both key and session id are unchanged; otherwise prevKey keeps the old key,
         * and the stored session is started only if it is enabled, then persisted.
         */
        public void updateKey(String str, int i) {
            if (!this.key.equals(str) || this.sessionId != i) {
                this.prevKey = this.key;
                this.key = str;
                this.sessionId = i;
                AudioFxSession audioFxSession = (AudioFxSession) AudioFxService.audioFxSessions.get(this.packageName);
                if (audioFxSession != null) {
                    if (audioFxSession.isEnabled()) {
                        audioFxSession.start(this.sessionId);
                    }
                    audioFxSession.persistParameters();
                }
            }
        }
    }

    // VAFXHP effect that caches four settings strings in the package prefs: the last full
    // parameters, the fx preset settings, the custom EQ (default preset 20 with ten bands at 50)
    // and the lastHa settings merged through mergeHpAdapterSettings.
    private class VafxhpAudioFx extends VafxHpEffect {
        private final String effectType = "VAFXHP";
        private String lastFx;
        private String lastEq;
        private String lastHa;
        private String lastParams;

        VafxhpAudioFx(int i, int i2, SharedPreferences sharedPreferences) {
            super(i, i2);
            this.lastParams = sharedPreferences.getString("VAFXHP.params.last", "");
            this.lastFx = sharedPreferences.getString("VAFXHP.fx.last", "");
            this.lastEq = sharedPreferences.getString("VAFXHP.eq.last", "VAFXHP;preset=20;eq_band_1=50;eq_band_2=50;eq_band_3=50;eq_band_4=50;eq_band_5=50;eq_band_6=50;eq_band_7=50;eq_band_8=50;eq_band_9=50;eq_band_10=50");
            this.lastHa = sharedPreferences.getString("VAFXHP.ha.last", "");
        }

        /**
         * The requested state takes effect only while a wired or bluetooth headset is connected;
         * otherwise the effect is forced off.
         */
        public void applyEnabled(boolean z) {
            if (AudioFxService.this.headsetConnected || AudioFxService.this.bluetoothConnected) {
                setVafxHpEnabled(z);
            } else {
                setVafxHpEnabled(false);
            }
        }

        public String getCurrentParameters() {
            return getSettings();
        }

        /**
         * Uses the saved full parameters, or, when none are saved, applies preset 0 and reads the
         * effect's settings back; the lastHa settings are then overlaid on the result.
         */
        public String getLastParameters() {
            String params = this.lastParams;
            if (params == null || params.isEmpty()) {
                applyParams("VAFXHP;preset=0");
                params = getCurrentParameters();
            }
            String applyHpAdapterSettings = applyHpAdapterSettings(params, this.lastHa);
            AudioEffectLog.logDebug("AudioFxService", "getLastParameters " + applyHpAdapterSettings);
            return applyHpAdapterSettings;
        }

        public void saveLast(SharedPreferences.Editor editor) {
            editor.putString("VAFXHP.params.last", this.lastParams);
            editor.putString("VAFXHP.fx.last", this.lastFx);
            editor.putString("VAFXHP.eq.last", this.lastEq);
            editor.putString("VAFXHP.ha.last", this.lastHa);
        }

        /**
         * Merges the new parameters into the fx, custom EQ and lastHa caches. A merge error keeps
         * the previous fx settings, and lastEq is replaced only when selectSettings gives a
         * non-null result.
         */
        public void updateLastParams(String str) {
            this.lastParams = str;
            AudioEffectLog.logInfo("SessionVAFXHP", "mLastParams = " + this.lastParams);
            try {
                this.lastFx = mergePresetSettings(this.lastParams, this.lastFx);
            } catch (IllegalArgumentException e) {
                AudioEffectLog.logDebugWithThrowable("AudioFxService", e.getMessage(), e);
            }
            AudioEffectLog.logInfo("SessionVAFXHP", "mFXsettings = " + this.lastFx);
            if (selectSettings(this.lastParams, this.lastEq) != null) {
                this.lastEq = selectSettings(this.lastParams, this.lastEq);
                AudioEffectLog.logInfo("SessionVAFXHP", "mCustomEQsettings = " + this.lastEq);
            }
            this.lastHa = mergeHpAdapterSettings(this.lastParams, this.lastHa);
            AudioEffectLog.logInfo("SessionVAFXHP", "mHAsettings = " + this.lastHa);
        }

        /**
         * Every apply overlays the cached lastHa settings, so those survive preset changes.
         */
        public void applyParams(String str) {
            applySettings(applyHpAdapterSettings(str, this.lastHa));
        }
    }

    // Counts one finished task. The process is killed only when the finished count reaches
    // taskSum, a boot start set killPending, and the effect UI is not the top activity. Example:
    // taskSum 3 after two queued tasks; finishes 1 and 2 do nothing, finish 3 kills.
    private void checkKillSelf() {
        int i = this.currentTaskNum + 1;
        this.currentTaskNum = i;
        AudioEffectLog.logVerbose("AudioFxService", "isNeedKillSelf(), currentTaskNum = " + this.currentTaskNum + " current task sum = " + this.taskSum);
        if (i >= this.taskSum && this.killPending && !isKeepAliveNeeded()) {
            AudioEffectLog.logVerbose("AudioFxService", "isNeedKillSelf(), kill myself..");
            Process.killProcess(Process.myPid());
        }
    }

    private boolean isKeepAliveNeeded() {
        return TaskHelper.isAudioEffectTopActivity(this.appContext);
    }

    // Counts one task, replaces both separation lists from WhitelistManager, and always schedules
    // a fetch (103) 200 ms later. On an empty list it marks not ready, counts one more task and
    // moves that fetch to 5 s. It then merges the saved enabled packages and writes them to NV.
    private boolean loadSeparatePackages() {
        addTaskSum();
        WhitelistManager whitelistManager = new WhitelistManager(this.appContext);
        whitelistManager.load();
        separatePackages = new ArrayList(Arrays.asList(whitelistManager.getPackageNames()));
        separatePackageLabels = new ArrayList(Arrays.asList(whitelistManager.getSessionNames()));
        this.listHandler.removeMessages(103);
        this.listHandler.sendEmptyMessageDelayed(103, 200);
        if (separatePackages == null || separatePackages.size() <= 0) {
            AudioEffectLog.logError("AudioFxService", "Audiosepearate list loaded failed!");
            separateReady = Boolean.valueOf(false);
            addTaskSum();
            this.listHandler.removeMessages(103);
            this.listHandler.sendEmptyMessageDelayed(103, 5000);
        } else {
            AudioEffectLog.logInfo("AudioFxService", "Audiosepearate enabled pacakge size=" + separatePackages.size());
            separateReady = Boolean.valueOf(true);
        }
        loadSeparateEnabledFromPrefs();
        return separateReady.booleanValue();
    }

    // Counts one task, rebuilds the hifi lists from HiFiWhiteListManager plus saved game packages,
    // and schedules a fetch (101) in 200 ms. On an empty list in secure mode the fetch moves to 5
    // s as an extra task.
    private boolean loadHifiPackages() {
        addTaskSum();
        HiFiWhiteListManager hiFiWhiteListManager = new HiFiWhiteListManager(this.appContext);
        hiFiWhiteListManager.loadHiFiWhiteList();
        hifiPackages = new ArrayList(Arrays.asList(hiFiWhiteListManager.getPackageNames()));
        hifiPackageLabels = new ArrayList(Arrays.asList(hiFiWhiteListManager.getAudioFxSessionNames()));
        this.listHandler.removeMessages(101);
        this.listHandler.sendEmptyMessageDelayed(101, 200);
        String[] split = this.gamePrefs.getString("game_package", "").split(";");
        if (split != null) {
            for (String str : split) {
                if (!hifiPackages.contains(str)) {
                    hifiPackages.add(str);
                }
                if (!hifiPackageLabels.contains(str)) {
                    hifiPackageLabels.add(str);
                }
            }
        }
        if (hifiPackages == null || hifiPackages.size() <= 0) {
            AudioEffectLog.logError("AudioFxService", "HiFi list loaded failed!");
            hifiListReady = false;
            if (this.secureConfigMode) {
                addTaskSum();
                this.listHandler.removeMessages(101);
                this.listHandler.sendEmptyMessageDelayed(101, 5000);
            }
        } else {
            AudioEffectLog.logInfo("AudioFxService", "HiFi enabled pacakge size=" + hifiPackages.size());
            hifiListReady = true;
        }
        // First-load rule: with hifiAlwaysOn, or with hifiConfigEnabled and no saved "LOADED"
        // marker, both music and video settings are switched on and every whitelisted app is
        // enabled; otherwise the enabled list is rebuilt from NV. hifiAlwaysOn repeats this on
        // every load.
        SharedPreferences sharedPreferences = getSharedPreferences("com.vivo.audiofx", 0);
        String string2 = sharedPreferences.getString("LoadAllSupportedPackages", "NONE");
        if (hifiAlwaysOn || ("NONE".equals(string2) && hifiConfigEnabled)) {
            Settings.System.putInt(getContentResolver(), "hifi_settings_music", 1);
            Settings.System.putInt(getContentResolver(), "hifi_settings_video", 1);
            addAllSupportedPackages();
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("LoadAllSupportedPackages", "LOADED");
            edit.apply();
        } else {
            enableDefaultHifi();
        }
        return hifiListReady;
    }

    // Enables every whitelisted package except the test package string, then broadcasts, which
    // also writes the list to NV.
    private void addAllSupportedPackages() {
        if (isHifiListReady() && hifiPackages != null) {
            AudioEffectLog.logInfo("AudioFxService", "addAllSupportedPackages");
            for (String str : getHifiPackages()) {
                if (!this.hifiEnabledPackages.contains(str) && !"com.android.musiceffecttest".equals(str)) {
                    this.hifiEnabledPackages.add(str);
                }
            }
            broadcastHifiStateChanged();
        }
    }

    // State 1 adds and state 0 removes; any other value, or a package already in the wanted state,
    // changes nothing. Each change writes the NV list and then runs setHifiEnabled, which
    // schedules the fade or the deferred broadcast.
    private void updateExtraHifiPackage(String str, int i) {
        if (i == 1 && !this.hifiEnabledPackages.contains(str)) {
            AudioEffectLog.logInfo("AudioFxService", "add extra package to hifi list: " + str);
            this.hifiEnabledPackages.add(str);
            writeExtraHifiConfig(this.hifiEnabledPackages);
            setHifiEnabled(str, true);
        } else if (i == 0 && this.hifiEnabledPackages.contains(str)) {
            AudioEffectLog.logInfo("AudioFxService", "remove extra package to hifi list: " + str);
            this.hifiEnabledPackages.remove(str);
            writeExtraHifiConfig(this.hifiEnabledPackages);
            setHifiEnabled(str, false);
        }
    }

    // The NV record is written before the broadcast, so receivers see the new list.
    private void broadcastHifiStateChanged() {
        writeHifiConfig();
        Intent intent = new Intent();
        intent.setAction("com.vivo.action.HIFI_STATE_CHANGED");
        sendBroadcast(intent);
    }

    private void addTaskSum() {
        this.taskSum++;
        AudioEffectLog.logVerbose("AudioFxService", "addTaskSum(), current task sum = " + this.taskSum);
    }

    // Only runs when stereo effects are supported. A disconnect acts only at state 0: it saves the
    // A2DP effect when AudioFxUtils.deviceType is 1, then restores the wired effect if a wired
    // headset remains, otherwise clears the VAFXHP preset. A connect first saves the wired effect
    // when one is plugged, then restores the A2DP one. The listener is told unless the state is 3.
    private void handleA2dpRoute(boolean a2DPConnected, int state) {
        if (!AudioFxUtils.isSupportStereo(this)) {
            AudioEffectLog.logWarning("AudioFxService", "without super audio  is not Support");
            return;
        }
        if (!a2DPConnected) {
            if (state == 0) {
                if (AudioFxUtils.deviceType == 1) {
                    AudioEffectLog.logWarning("AudioFxService", "断开前，音频流蓝牙输出");
                    recordAudioEffect("a2dp");
                }
                sendPhoneSetEffectChange();
                if (this.headsetConnected) {
                    AudioEffectLog.logWarning("AudioFxService", "蓝牙耳机已断开，线控还在连接");
                    restoreAudioEffect("headSet");
                } else {
                    AudioEffectLog.logWarning("AudioFxService", "底层自动切换外放");
                    clearDeepSoundEffect(this.callingPackage);
                    sendPhoneSetEffectChange();
                }
            }
        } else if (this.headsetConnected) {
            AudioEffectLog.logWarning("AudioFxService", "插入蓝牙，线控还在连接");
            recordAudioEffect("headSet");
            restoreAudioEffect("a2dp");
        } else {
            restoreAudioEffect("a2dp");
        }
        if (state != 3 && this.a2dpListener != null) {
            try {
                this.a2dpListener.onHeadsetStateChanged(this.headsetConnected, this.bluetoothConnected);
            } catch (RemoteException e) {
                AudioEffectLog.logDebug("AudioFxService", "handleA2DPState RemoteException");
                AudioEffectLog.logDebugWithThrowable("AudioFxService", e.getMessage(), e);
            }
        }
    }

    // Static and run once per process: three audio feature queries fill dsdHwExist,
    // hasAudioRestoration and hifiConfigEnabled, each result used only when its "return" value
    // equals VALUE_OK; properties then set hifi support, the overseas flag and the RTL flag.
    public static void initFeatures(Context context) {
        if (featuresInitialized) {
            return;
        }
        if (SystemPropertiesUtil.getProperty("ro.product.model.bbk", null) == null) {
            return;
        }
        AudioFeatures audioFeatures = new AudioFeatures(context, null, null);
        AudioFeatures.TagParameters tagParameters = new AudioFeatures.TagParameters("DSDHw_exist");
        tagParameters.put("state", Boolean.valueOf(false));
        AudioFeatures.TagParameters tagParameters2 = new AudioFeatures.TagParameters(audioFeatures.getAudioFeature(tagParameters.toString(), null));
        if (AudioFeatures.VALUE_OK.equals(tagParameters2.get("return"))) {
            dsdHwExist = tagParameters2.getBoolean("state", false);
        }
        AudioFeatures.TagParameters tagParameters3 = new AudioFeatures.TagParameters("audiorestoration_exist");
        tagParameters3.put("state", Boolean.valueOf(false));
        tagParameters3.put("type", Integer.valueOf(-1));
        AudioFeatures.TagParameters tagParameters4 = new AudioFeatures.TagParameters(audioFeatures.getAudioFeature(tagParameters3.toString(), null));
        if (AudioFeatures.VALUE_OK.equals(tagParameters4.get("return"))) {
            hasAudioRestoration = tagParameters4.getBoolean("state", false);
            AudioEffectLog.logWarning("AudioFxService", "HAVE AUDIORESTORATION " + hasAudioRestoration);
        }
        AudioFeatures.TagParameters tagParameters5 = new AudioFeatures.TagParameters(null);
        tagParameters5.put("hifi", Integer.valueOf(2));
        AudioFeatures.TagParameters tagParameters6 = new AudioFeatures.TagParameters(audioFeatures.getAudioFeature(tagParameters5.toString(), null));
        if (AudioFeatures.VALUE_OK.equals(tagParameters6.get("return"))) {
            hifiConfigEnabled = tagParameters6.getInt("hifi", 2) == 3;
            AudioEffectLog.logInfo("AudioFxService", "get KEY_HIFI_CONFIG: " + hifiConfigEnabled);
        }
        if ("yes".equals(SystemPropertiesUtil.getProperty("ro.config.hifi_always_on", null))) {
            hifiAlwaysOn = true;
        }
        // The audio parameter takes precedence: "=1" means always on and supported, "=2"
        // supported, "=0" unsupported. Any other reply, or an empty one, falls back to the system
        // property, where "1" and "2" mean the same.
        String parameters = ((AudioManager) context.getSystemService("audio")).getParameters("hifi_config_state");
        AudioEffectLog.logWarning("AudioFxService", " hifiConfigState ==>" + parameters);
        if (!parameters.equals("")) {
            if ("hifi_config_state=1".equals(parameters)) {
                AudioEffectLog.logWarning("AudioFxService", " hifi_config_state=1 ==>" + parameters);
                hifiAlwaysOn = true;
                hifiSupported = true;
            } else if (parameters.equals("hifi_config_state=2")) {
                AudioEffectLog.logWarning("AudioFxService", " hifi_config_state=2 ==>" + parameters);
                hifiSupported = true;
            } else if (parameters.equals("hifi_config_state=0")) {
                AudioEffectLog.logWarning("AudioFxService", " hifi_config_state=0 ==>" + parameters);
                hifiSupported = false;
            } else {
                parameters = SystemPropertiesUtil.getProperty("ro.config.hifi_config_state", null);
                AudioEffectLog.logWarning("AudioFxService", "  ro.config.hifi_config_state ==>" + parameters);
                if ("1".equals(parameters)) {
                    hifiAlwaysOn = true;
                    hifiSupported = true;
                } else if ("2".equals(parameters)) {
                    hifiSupported = true;
                }
            }
        } else {
            parameters = SystemPropertiesUtil.getProperty("ro.config.hifi_config_state", null);
            AudioEffectLog.logDebug("AudioFxService", "  hifiConfigState  == null" + parameters);
            if ("1".equals(parameters)) {
                hifiAlwaysOn = true;
                hifiSupported = true;
            } else if ("2".equals(parameters)) {
                hifiSupported = true;
            }
        }
        // With hifi always on, fades are turned off, so hifi changes take the deferred-broadcast
        // path instead of the volume fade.
        if (hifiAlwaysOn) {
            hifiFadeSupported = false;
        }
        if ("yes".equals(SystemPropertiesUtil.getProperty("ro.vivo.product.overseas", null))) {
            isOverseas = true;
        }
        // 1 is View.LAYOUT_DIRECTION_RTL for the default locale.
        if (1 == TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())) {
            isRtl = true;
        }
        featuresInitialized = true;
    }

    // Wired counterpart of handleA2dpRoute, using the already updated headsetConnected flag. On
    // unplug it saves the wired effect, then restores the A2DP effect or clears the preset. On
    // plug with bluetooth still connected it saves the A2DP effect before restoring the wired one.
    // The listener is always told.
    private void switchAudioEffectForHeadset() {
        if (!AudioFxUtils.isSupportStereo(this)) {
            AudioEffectLog.logWarning("AudioFxService", "without super audio  is not Support");
            return;
        }
        AudioEffectLog.logDebug("AudioFxService", "autoSwtichAudioEffectHEADSet mIsHeadsetConnected " + this.headsetConnected);
        if (!this.headsetConnected) {
            AudioEffectLog.logWarning("AudioFxService", "断开连接前，音频流输出线控");
            recordAudioEffect("headSet");
            if (this.bluetoothConnected) {
                AudioEffectLog.logWarning("AudioFxService", "线控断开，蓝牙耳机还在连接");
                restoreAudioEffect("a2dp");
            } else {
                AudioEffectLog.logWarning("AudioFxService", "由底层切换到外放");
                clearDeepSoundEffect(this.callingPackage);
            }
            sendPhoneSetEffectChange();
        } else if (this.bluetoothConnected) {
            AudioEffectLog.logWarning("AudioFxService", "插入线控，蓝牙还在连接");
            recordAudioEffect("a2dp");
            restoreAudioEffect("headSet");
        } else {
            restoreAudioEffect("headSet");
        }
        if (this.a2dpListener != null) {
            try {
                this.a2dpListener.onHeadsetStateChanged(this.headsetConnected, this.bluetoothConnected);
            } catch (RemoteException e) {
                AudioEffectLog.logDebug("AudioFxService", "onChange RemoteException");
                AudioEffectLog.logDebugWithThrowable("AudioFxService", e.getMessage(), e);
            }
        }
    }

    // Saves the current effect of a route into the "stereo_sp" prefs under the route name; route
    // index 1 is A2DP, 0 wired, 2 anything else. States outside 0..3 are not saved.
    private void recordAudioEffect(String str) {
        int effectState;
        if (str == "a2dp") {
            effectState = getEffectState(1);
        } else if (str == "headSet") {
            effectState = getEffectState(0);
        } else {
            effectState = getEffectState(2);
        }
        if (effectState < 0 || effectState > 3) {
            AudioEffectLog.logWarning("AudioFxService", "not record " + effectState);
            return;
        }
        String str2 = this.callingPackage;
        if (str2 == null) {
            str2 = "com.android.bbkmusic";
        }
        SharedPreferences.Editor edit = getSharedPreferences("stereo_sp", 0).edit();
        // Format: "fx-<preset>" for a VAFXHP preset below 20, "eq-<preset>" for 20 and above,
        // otherwise "stereo-<routed 0 or 1>_<effect type>". Example: preset 5 on A2DP saves "a2dp"
        // = "fx-5".
        if (hasAudioEffect()) {
            if (isFxEnabled()) {
                AudioEffectLog.logWarning("AudioFxService", "record fx:" + getPresetForPackage(str2));
                edit.putString(str, "fx-" + getPresetForPackage(str2));
            } else if (isEqEnabled()) {
                AudioEffectLog.logWarning("AudioFxService", "record eq:" + getPresetForPackage(str2));
                edit.putString(str, "eq-" + getPresetForPackage(str2));
            }
        } else {
            int effectType = getEffectType();
            String str3 = "stereo-" + (isAudioEffectRouted() ? 1 : 0) + "_" + effectType;
            edit.putString(str, str3);
            AudioEffectLog.logWarning("AudioFxService", "record stereo headSetType:" + str + "||param:" + str3);
        }
        edit.apply();
        // When the output route type is 2, the VAFXHP preset is cleared after saving.
        if (AudioFxUtils.getOutputRouteType(this) == 2) {
            AudioEffectLog.logWarning("AudioFxService", "切换 清除深空音效");
            clearDeepSoundEffect(str2);
        }
    }

    // Closing turns background sound off at once; the NV write is delayed 200 ms, and a newer
    // request replaces a pending one.
    private void sendMicModeMessage(boolean z, boolean z2) {
        if (!z2) {
            AudioFxUtils.setBackgroundSound(this.appContext, false);
        }
        Message message = new Message();
        message.what = 105;
        message.arg1 = z ? 1 : 0;
        message.arg2 = z2 ? 1 : 0;
        this.listHandler.removeMessages(105);
        this.listHandler.sendMessageDelayed(message, 200);
    }

    // Probes the audio HAL with a sample switch request; a non-numeric reply turns fades off for
    // the whole process.
    private void checkHifiFadeSupport() {
        AudioManager audioManager = (AudioManager) getSystemService("audio");
        if (audioManager == null) {
            AudioEffectLog.logError("AudioFxService", "checkModelSupportHifiFade: couldn't get AudioManager reference");
            return;
        }
        try {
            Integer.parseInt(audioManager.getParameters("hifi_switch_change=com.android.bbkmusic:1"));
        } catch (NumberFormatException e) {
            AudioEffectLog.logError("AudioFxService", "this model can't support hifi fade! disable it");
            hifiFadeSupported = false;
        }
    }

    // Clears the VAFXHP preset by sending preset -1, using the default music package when none is
    // given, and saves -1 as the current preset id.
    private void clearDeepSoundEffect(String packageName) {
        AudioEffectLog.logWarning("AudioFxService", "clear 深空声音效:" + packageName);
        setAudioFxParameters(TextUtils.isEmpty(packageName) ? "com.android.bbkmusic" : packageName, "VAFXHP;preset=-1");
        AudioUtil.savePresetStringId(this.appContext, -1);
    }

    // Registers only once; unregisterHifiConfigReceiver resets the field so a later call can
    // register again.
    private void registerHifiConfigReceiver() {
        if (this.hifiConfigReceiver == null) {
            this.hifiConfigReceiver = new HifiConfigReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.vivo.audiofx.hifi.config");
            registerReceiver(this.hifiConfigReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        }
    }

    // Zeroes the whole mic mode buffer and writes as many bytes as the NV record reports, which
    // empties the list; background sound is turned off and a toast is shown when asked.
    private void clearMicModeList(final boolean showToast) {
        AudioEffectLog.logVerbose("AudioFxService", "clearMicModeList");
        synchronized (separateLock) {
            int readNvSize = AudioFxUtils.readNvSize(1297044048);
            AudioEffectLog.logInfo("AudioFxService", "readNvSize : " + readNvSize);

            Arrays.fill(micModeNvBuffer, (byte) 0);
            AudioFxUtils.writeNvData(1297044048, micModeNvBuffer, readNvSize);

            AudioFxUtils.setBackgroundSound(this.appContext, false);
            if (showToast) {
                Toast.makeText(this.appContext, R.string.mic_mode_closed,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Registered from initMicModeComponent only on models that support mic mode.
    private void registerMicModeReceiver() {
        if (this.micModeReceiver == null) {
            this.micModeReceiver = new MicModeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.vivo.audiofx.MIC_MODE_UPLOAD_ACTION");
            registerReceiver(this.micModeReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        }
    }

    // Registered from onCreate only when AudioFxUtils reports VPP mode support.
    private void registerVppModeReceiver() {
        if (this.vppModeReceiver == null) {
            this.vppModeReceiver = new VppModeReceiver();
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.vivo.audiofx.VPP_MODE_UPLOAD_ACTION");
            registerReceiver(this.vppModeReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        }
    }

    // Reverses recordAudioEffect for a route. The saved value must split on "-" into exactly two
    // parts; fx and eq entries need an existing session for the package, then pick the effect
    // route (1 for A2DP, 0 otherwise) before applying. A missing entry means the route was never
    // saved, so the preset is cleared.
    private void restoreAudioEffect(String headSetType) {
        int effectState;
        String presetForPackage;
        if (headSetType == "a2dp") {
            effectState = getEffectState(1);
        } else if (headSetType == "headSet") {
            effectState = getEffectState(0);
        } else {
            effectState = getEffectState(2);
        }

        if (effectState < 0 || effectState > 3) {
            AudioEffectLog.logWarning("AudioFxService", "not restore" + effectState);
            return;
        }

        if (!TextUtils.isEmpty(this.callingPackage)) {
            presetForPackage = this.callingPackage;
        } else {
            presetForPackage = "com.android.bbkmusic";
        }
        SharedPreferences sp = getSharedPreferences("stereo_sp", 0);
        String audioEffectParam = sp.getString(headSetType, "");
        if (!TextUtils.isEmpty(audioEffectParam)) {
            AudioEffectLog.logWarning("AudioFxService", "restore headSetType=" + headSetType + "||params=" + audioEffectParam);
            String[] split = audioEffectParam.split("-");
            if (split.length != 2) {
                AudioEffectLog.logDebug("AudioFxService", "参数异常");
                return;
            }
            String audioEffectType = split[0];
            AudioEffectLog.logWarning("AudioFxService", "audioEffectType=" + audioEffectType);
            if (audioEffectType.equalsIgnoreCase("fx")) {
                int presetValue;
                try {
                    // A non-numeric preset becomes -1.
                    presetValue = Integer.parseInt(split[1]);
                } catch (NumberFormatException e) {
                    presetValue = -1;
                }
                if (getAudioFxSessionId(presetForPackage) == -1) {
                    return;
                }
                if (headSetType == "a2dp") {
                    setEffectRoute(1);
                } else {
                    setEffectRoute(0);
                }
                // An fx entry holding 20 changes no settings and only sends the change broadcast;
                // other presets re-enable the session, switch a keyless session to VAFXHP, and
                // apply the preset.
                if (20 != presetValue) {
                    if (isFxEnabled()) {
                        enableAudioFx(presetForPackage, getAudioFxSessionId(presetForPackage), true);
                    }
                    if ("NONE".equals(getAudioFxState(presetForPackage)) && hasAudioEffect()) {
                        setAudioFx(presetForPackage, getAudioFxSessionId(presetForPackage), "VAFXHP");
                    }
                    setAudioFxParameters(presetForPackage, "VAFXHP;preset=" + presetValue);
                    AudioUtil.savePresetStringId(this.appContext, presetValue);
                }
                sendPhoneSetEffectChange();
            } else if (audioEffectType.equalsIgnoreCase("eq")) {
                int presetValue;
                try {
                    presetValue = Integer.parseInt(split[1]);
                } catch (NumberFormatException e) {
                    presetValue = -1;
                }
                if (getAudioFxSessionId(presetForPackage) == -1) {
                    return;
                }
                if (headSetType == "a2dp") {
                    setEffectRoute(1);
                } else {
                    setEffectRoute(0);
                }
                // Preset 20 restores the saved custom EQ string, looked up in "stereo_sp", then in
                // the calling package's prefs, then the default ten-band EQ. Example: "eq-20" on
                // the wired route sets route 0 and reapplies that EQ.
                if (presetValue == 20) {
                    setAudioFxParameters(presetForPackage, sp.getString("VAFXHP.eq.last", getSharedPreferences(this.callingPackage, 0).getString("VAFXHP.eq.last", "VAFXHP;preset=20;eq_band_1=50;eq_band_2=50;eq_band_3=50;eq_band_4=50;eq_band_5=50;eq_band_6=50;eq_band_7=50;eq_band_8=50;eq_band_9=50;eq_band_10=50")));
                } else {
                    setAudioFxParameters(presetForPackage, "VAFXHP;preset=" + presetValue);
                }
                AudioUtil.savePresetStringId(this.appContext, presetValue);
                sendPhoneSetEffectChange();
            } else if (audioEffectType.equalsIgnoreCase("stereo")) {
                // A stereo entry must look like "<routed>_<type>"; the stereo switch itself is
                // left to the lower layer, so only the VAFXHP preset is cleared.
                String params = split[1];
                if (params.split("_").length != 2) {
                    AudioEffectLog.logWarning("AudioFxService", "参数异常：" + params);
                    return;
                }
                AudioEffectLog.logWarning("AudioFxService", "args：" + params);
                AudioEffectLog.logWarning("AudioFxService", "该处切换由底层自动完成");
                clearDeepSoundEffect(presetForPackage);
                sendPhoneSetEffectChange();
            }
        } else {
            AudioEffectLog.logWarning("AudioFxService", "获取 audioEffectParam 为null  则为第一次链接");
            AudioEffectLog.logWarning("AudioFxService", "该处改为开机前自动设置音效");
            clearDeepSoundEffect(presetForPackage);
            sendPhoneSetEffectChange();
        }
    }

    // Returns a new array, empty while the separation list is not loaded.
    public static String[] getSeparatePackageArray() {
        if (separatePackages == null) {
            return new String[0];
        }
        return (String[]) separatePackages.toArray(new String[0]);
    }

    // The broadcast is aimed at a single package through setPackage.
    private void sendMicModeListChange() {
        Intent intent = new Intent("com.vivo.action.MIC_MODE_LIST_CHANGE");
        intent.setPackage("com.vivo.hover");
        sendBroadcast(intent);
    }

    // Removes any pending message with the same code first, so at most one copy is queued.
    private static void sendMessageWithDelay(Handler handler, int what, String str, int delay) {
        handler.removeMessages(what);
        handler.sendMessageDelayed(handler.obtainMessage(what, str), (long) delay);
    }

    // Read by enableDefaultHifi and addAllSupportedPackages before touching the hifi lists.
    public static boolean isHifiListReady() {
        AudioEffectLog.logInfo("AudioFxService", "getHiFiListInitState " + hifiListReady);
        return hifiListReady;
    }

    // Effect-fade volume setter: skipped unless a wired or bluetooth headset is connected, clamps
    // to 0..100, and passes percent / 100 to AudioSystem.setMasterVolume through reflection.
    // Example: 68 becomes 0.68f; 102 is clamped to 1.0f. Reflection failures are only logged.
    private void setMasterVolumeAny(int volume) {
        if (!this.headsetConnected && !this.bluetoothConnected) {
            AudioEffectLog.logVerbose("AudioFxService", "audiofx headset or bluetooth is not connected");
            return;
        }
        if (volume > 100) {
            volume = 100;
        } else if (volume < 0) {
            volume = 0;
        }
        AudioEffectLog.logInfo("AudioFxService", "setMasterVolume = " + volume);
        try {
            ReflectUtils.invokeStaticMethod("android.media.AudioSystem", "setMasterVolume", Float.valueOf(((float) volume) / 100.0f));
        } catch (Exception e) {
            AudioEffectLog.logDebugWithThrowable("AudioFxService", e.getMessage(), e);
        }
    }

    public static String[] getHifiPackageLabels() {
        return (String[]) hifiPackageLabels.toArray(new String[0]);
    }

    // Hifi-fade volume setter: same clamping and reflection, but it needs a wired headset.
    private void setMasterVolumeHeadset(int volume) {
        if (!this.headsetConnected) {
            AudioEffectLog.logVerbose("AudioFxService", "hifi headset is not connected");
            return;
        }
        if (volume > 100) {
            volume = 100;
        } else if (volume < 0) {
            volume = 0;
        }
        AudioEffectLog.logInfo("AudioFxService", "setMasterVolume = " + volume);
        try {
            ReflectUtils.invokeStaticMethod("android.media.AudioSystem", "setMasterVolume", Float.valueOf(((float) volume) / 100.0f));
        } catch (Exception e) {
            AudioEffectLog.logDebugWithThrowable("AudioFxService", e.getMessage(), e);
        }
    }

    public static String[] getHifiPackages() {
        return (String[]) hifiPackages.toArray(new String[0]);
    }

    public static Boolean getSeparateReady() {
        return separateReady;
    }

    // Finds the package whose label matches. Only the text before the first newline of a stored
    // label is compared (a newline at index 0 leaves the label whole); the first match wins and
    // null means no match.
    private static String getHifiPackageByLabel(String label) {
        for (int i = 0; i < getHifiPackageLabels().length; i++) {
            String realLabel = getHifiLabel(i);
            int index = realLabel.indexOf("\n");
            if (index > 0 && index < realLabel.length()) {
                realLabel = realLabel.substring(0, index);
            }
            if (realLabel.equals(label)) {
                return getHifiPackage(i);
            }
        }
        return null;
    }

    private void unregisterHifiConfigReceiver() {
        if (this.hifiConfigReceiver != null) {
            unregisterReceiver(this.hifiConfigReceiver);
        }
        this.hifiConfigReceiver = null;
    }

    private void unregisterMicModeReceiver() {
        if (this.micModeReceiver != null) {
            unregisterReceiver(this.micModeReceiver);
        }
        this.micModeReceiver = null;
    }

    // Returns the label at the same index as the first matching package, or null.
    private static String getLabelByPackage(String packageName) {
        for (int i = 0; i < getHifiPackages().length; i++) {
            if (getHifiPackage(i).equals(packageName)) {
                return getHifiLabel(i);
            }
        }
        return null;
    }

    private void unregisterVppModeReceiver() {
        if (this.vppModeReceiver != null) {
            unregisterReceiver(this.vppModeReceiver);
        }
        this.vppModeReceiver = null;
    }

    private static String getHifiLabel(int index) {
        return (String) hifiPackageLabels.get(index);
    }

    // The prefs value is an "&"-separated list; entries are appended to separateEnabledPackages
    // without removing duplicates, and the result is written to NV.
    private void loadSeparateEnabledFromPrefs() {
        String str = "AudioSepearateEnablePackage";
        List list = new ArrayList(Arrays.asList(this.separatePrefs.getString(str, "").split("&")));
        AudioEffectLog.logWarning("upDateAudioSeparateFromSp", "enablePackage size" + list.size());
        separateEnabledPackages.addAll(list);
        persistSeparateEnabled();
    }

    // Counts one task. For "HIFI" a background thread fetches the secure config: on success it
    // resets the retry count and schedules a change-checked reload (100) in 2 s; on failure it
    // retries in 10 s until 15 failures, then counts the task as finished. Any other tag finishes
    // at once.
    private void fetchSecureWhitelist(String str) {
        AudioEffectLog.logInfo("AudioFxService", "getSecureConfigToWhiteList");
        addTaskSum();
        synchronized (whitelistLock) {
            if (str.equals("HIFI")) {
                new Thread() {
                    public void run() {
                        if (new HiFiWhiteListManager(AudioFxService.this.appContext).fetchSecureConfig()) {
                            AudioEffectLog.logVerbose("AudioFxService", "HiFi getSecureConfigToWhiteListXml finished!");
                            AudioFxService.this.whitelistRetryCount = 0;
                            AudioFxService.this.listHandler.removeMessages(100);
                            AudioFxService.this.listHandler.sendEmptyMessageDelayed(100, 2000);
                        } else {
                            AudioFxService.this.whitelistRetryCount = AudioFxService.this.whitelistRetryCount + 1;
                            AudioEffectLog.logError("AudioFxService", "HiFi getSecureConfigToWhiteListXml failed! times:" + AudioFxService.this.whitelistRetryCount);
                            if (AudioFxService.this.whitelistRetryCount < 15) {
                                AudioFxService.this.listHandler.removeMessages(101);
                                AudioFxService.this.listHandler.sendEmptyMessageDelayed(101, 10000);
                            } else {
                                AudioFxService.this.checkKillSelf();
                            }
                        }
                    }
                }.start();
            } else {
                checkKillSelf();
            }
        }
    }

    private static String getSeparatePackageByLabel(String label) {
        for (int i = 0; i < getSeparateLabels().length; i++) {
            String separateLabel = getSeparateLabel(i);
            int indexOf = separateLabel.indexOf("\n");
            if (indexOf > 0 && indexOf < separateLabel.length()) {
                separateLabel = separateLabel.substring(0, indexOf);
            }
            if (separateLabel.equals(label)) {
                return getSeparatePackage(i);
            }
        }
        return null;
    }

    // Counts one task and sends "hifi_switch_change=<package>:<1 or 0>" through getParameters. A
    // reply of 0, or an unparsable one read as 0, schedules the plain broadcast in 500 ms; a
    // positive reply starts the mute-switch fade at stage 0. A negative reply schedules nothing.
    private void updateHifiNvConfig(String packageName, boolean enabled) {
        String str;
        addTaskSum();
        AudioManager audioManager = (AudioManager) getSystemService("audio");
        if (audioManager == null) {
            AudioEffectLog.logError("AudioFxService", "enable hifi: couldn't get AudioManager reference");
            return;
        }
        String str2 = "hifi_switch_change=" + packageName + ":";
        if (enabled) {
            str = str2 + "1";
        } else {
            str = str2 + "0";
        }
        AudioEffectLog.logInfo("AudioFxService", "updateHifiConfigNv: " + str);
        String parameters = audioManager.getParameters(str);
        int i = 0;
        try {
            i = Integer.parseInt(parameters);
        } catch (NumberFormatException e) {
            AudioEffectLog.logDebugWithThrowable("AudioFxService", e.getMessage(), e);
        }
        AudioEffectLog.logInfo("AudioFxService", "getParameters value: " + i);
        if (i == 0) {
            this.mainHandler.removeMessages(100);
            this.mainHandler.sendEmptyMessageDelayed(100, 500);
        } else if (i > 0) {
            this.mainHandler.removeMessages(101);
            this.mainHandler.sendEmptyMessageDelayed(101, 0);
            this.hifiSwitchStage = 0;
        }
    }

    // Returns the label at the index of the first matching separation package, or null.
    private static String getSeparateLabelForPackage(String str) {
        for (int i = 0; i < getSeparatePackageArray().length; i++) {
            if (getSeparatePackage(i).equals(str)) {
                return getSeparateLabel(i);
            }
        }
        return null;
    }

    public static String getSeparateLabel(int index) {
        return (String) separatePackageLabels.get(index);
    }

    // With fades, AudioFxUtils decides whether the setting changed against its previous value, and
    // the setting's current value (1 on, else off) drives updateHifiNvConfig. Without fades, one
    // task is counted and either a deferred broadcast or an immediate finish closes it.
    private void syncHifiSettingsProvider(String settingsName, String packageName) {
        if (hifiFadeSupported) {
            if (AudioFxUtils.updateHifiWhitelistWithPrev(this.appContext, getContentResolver(), this.hifiEnabledPackages, settingsName, packageName)) {
                if (Settings.System.getInt(getContentResolver(), settingsName, 0) == 1) {
                    updateHifiNvConfig(packageName, true);
                } else {
                    updateHifiNvConfig(packageName, false);
                }
            }
        } else {
            addTaskSum();
            if (AudioFxUtils.updateHifiWhitelist(getContentResolver(), this.hifiEnabledPackages, settingsName, packageName)) {
                this.mainHandler.removeMessages(100);
                this.mainHandler.sendEmptyMessageDelayed(100, 500);
            } else {
                checkKillSelf();
            }
        }
    }

    public static String[] getSeparateLabels() {
        return (String[]) separatePackageLabels.toArray(new String[0]);
    }

    public static String getSeparatePackage(int index) {
        return (String) separatePackages.get(index);
    }

    // Writes the given packages to the hifi NV record as one label per line, using the package
    // name when it has no label. Example: ["a", "b"] with "a" labelled "A" gives "A\nb\n", then
    // zero bytes up to 8192; text past 8192 bytes is cut. The write length is the size reported by
    // NV.
    private static void writeExtraHifiConfig(List packages) {
        synchronized (hifiListLock) {
            StringBuilder mBuilder = new StringBuilder();
            if (packages != null) {
                for (String packageName : (List<String>) packages) {
                    AudioEffectLog.logInfo("AudioFxService", "packageName: " + packageName);
                    String realname = getLabelByPackage(packageName);
                    AudioEffectLog.logInfo("AudioFxService", "realname: " + realname);
                    if (realname != null) {
                        mBuilder.append(realname);
                        mBuilder.append("\n");
                    } else {
                        mBuilder.append(packageName);
                        mBuilder.append("\n");
                    }
                }
            }
            AudioEffectLog.logInfo("AudioFxService", "writeExtraHifiConfigNv: " + mBuilder);
            int size = AudioFxUtils.readNvSize(1229343048);
            ByteBuffer mByteBuffer = ByteBuffer.allocate(size);
            byte[] bytes = mByteBuffer.wrap(mBuilder.toString().getBytes()).array();

            for (int i = 0; i < hifiNvBuffer.length; i++) {
                if (i < bytes.length) {
                    hifiNvBuffer[i] = bytes[i];
                } else {
                    hifiNvBuffer[i] = 0;
                }
            }
            AudioFxUtils.writeNvData(1229343048, hifiNvBuffer, size);
            return;
        }
    }

    // Serializes hifiEnabledPackages; broadcastHifiStateChanged calls it before every hifi
    // broadcast.
    private void writeHifiConfig() {
        writeHifiConfigNv(this.hifiEnabledPackages);
    }

    private static String getHifiPackage(int index) {
        return (String) hifiPackages.get(index);
    }

    // Same NV layout as writeExtraHifiConfig: labels joined with "\n", and zero bytes after the
    // text mark the end for readHifiEnabledNv.
    private static void writeHifiConfigNv(List packages) {
        synchronized (hifiListLock) {
            String result = "";
            if (packages != null) {
                for (String packName : (List<String>) packages) {
                    String label = getLabelByPackage(packName);
                    if (label != null) {
                        result = result + label + "\n";
                    } else {
                        result = result + packName + "\n";
                    }
                }
            }
            AudioEffectLog.logInfo("AudioFxService", "writeHifiConfigNv : " + result);
            int length = AudioFxUtils.readNvSize(1229343048);
            AudioEffectLog.logInfo("AudioFxService", "readNvSize : " + length);
            ByteBuffer allocate = ByteBuffer.allocate(length);
            byte[] array = allocate.wrap(result.getBytes()).array();
            AudioEffectLog.logInfo("AudioFxService", "需要写入buffer.length : " + array.length);
            for (int i = 0; i < hifiNvBuffer.length; i++) {
                if (i < array.length) {
                    hifiNvBuffer[i] = array[i];
                } else {
                    //nv结束以0结尾
                    hifiNvBuffer[i] = 0;
                }
            }
            AudioFxUtils.writeNvData(1229343048, hifiNvBuffer, length);
        }
    }

    // The flag is set before routing, so handleA2dpRoute and the sessions see the new state. If an
    // effect fade is under way, master volume is put back to full so the route change cannot leave
    // a partly faded level; every session then gets the A2DP change under the map lock.
    private void handleA2DPState(boolean switchStatus, int states) {
        this.bluetoothConnected = switchStatus;
        AudioEffectLog.logVerbose("AudioFxService", "handleA2DPState ,mAudiofxSwitchStage:" + this.audioFxSwitchStage);
        AudioEffectLog.logWarning("AudioFxService", "handleA2DPState ,switchStatus:" + switchStatus);
        handleA2dpRoute(switchStatus, states);
        if (this.audioFxSwitchStage != 4) {
            try {
                ReflectUtils.invokeStaticMethod("android.media.AudioSystem", "setMasterVolume", Float.valueOf(1.0f));
            } catch (Exception e) {
                AudioEffectLog.logDebugWithThrowable("AudioFxService", e.getMessage(), e);
            }
        }
        synchronized (audioFxSessions) {
            for (Map.Entry entry : (Set<Map.Entry>) audioFxSessions.entrySet()) {
                //音效变化
                String packageName = (String) entry.getKey();
                AudioFxSession audioFxSession = (AudioFxSession) entry.getValue();
                audioFxSession.handleA2dp(switchStatus);
            }
        }
    }

    // Joins micModePackages one per line into the shared buffer, zero-fills the rest and writes
    // the NV size. Opening also turns background sound on; the toast text follows isOpen.
    private void writeMicModeConfig(boolean showToast, boolean isOpen) {
        String result;

        AudioEffectLog.logVerbose("AudioFxService", "writeMicModeList");
        synchronized (micModeListLock) {
            result = "";
            for (String packName : (List<String>) this.micModePackages) {
                result = result + packName + "\n";
            }
            AudioEffectLog.logInfo("AudioFxService", "writeMicModeConfigNv : " + result);
            int size = AudioFxUtils.readNvSize(1297044048);
            AudioEffectLog.logInfo("AudioFxService", "readNvSize : " + size);
            byte[] bytes = ByteBuffer.wrap(result.getBytes()).array();
            AudioEffectLog.logInfo("AudioFxService", "need write buffer.length : " + bytes.length);
            for (int i = 0; i < micModeNvBuffer.length; i++) {
                if (i < bytes.length) {
                    micModeNvBuffer[i] = bytes[i];
                } else {
                    micModeNvBuffer[i] = 0;
                }
            }
            AudioFxUtils.writeNvData(1297044048, micModeNvBuffer, size);
            if (isOpen) {
                AudioFxUtils.setBackgroundSound(this.appContext, true);
            }
            if (showToast) {
                Toast.makeText(this.appContext, isOpen ? R.string.mic_mode_opened : R.string.mic_mode_closed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Wired counterpart of handleA2DPState; volume is reset when either the hifi or the effect
    // fade is under way.
    private void handleHeadsetState(boolean connected) {
        this.headsetConnected = connected;
        switchAudioEffectForHeadset();
        AudioEffectLog.logVerbose("AudioFxService", "handleHeadsetState mHifiSwitchStage:" + this.hifiSwitchStage + ",mAudiofxSwitchStage:" + this.audioFxSwitchStage);
        if (this.audioFxSwitchStage != 4 || this.hifiSwitchStage != 4) {
            try {
                ReflectUtils.invokeStaticMethod("android.media.AudioSystem", "setMasterVolume", Float.valueOf(1.0f));
            } catch (Exception e) {
                AudioEffectLog.logDebugWithThrowable("AudioFxService", e.getMessage(), e);
            }
        }
        synchronized (audioFxSessions) {
            for (Map.Entry entry : (Set<Map.Entry>) audioFxSessions.entrySet()) {
                String str = (String) entry.getKey();
                ((AudioFxSession) entry.getValue()).handleHeadset(connected);
            }
        }
    }

    // Writes labels, or package names without one, one per line into the 4096-byte buffer; the
    // write is skipped when the NV size query returns -1.
    private void writeSeparateConfig(List list) {
        synchronized (separateLock) {
            String str = "";
            if (list != null) {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    String str2 = (String) it.next();
                    String separateLabelForPackage = getSeparateLabelForPackage(str2);
                    if (separateLabelForPackage != null) {
                        str2 = separateLabelForPackage;
                    }
                    str = str + str2 + "\n";
                }
            }
            int readNvSize = AudioFxUtils.readNvSize(827540818);
            if (readNvSize != -1) {
                ByteBuffer allocate = ByteBuffer.allocate(readNvSize);
                byte[] array = allocate.wrap(str.getBytes()).array();
                for (int i = 0; i < separateNvBuffer.length; i++) {
                    if (i < array.length) {
                        separateNvBuffer[i] = array[i];
                    } else {
                        separateNvBuffer[i] = (byte) 0;
                    }
                }
                AudioFxUtils.writeNvData(827540818, separateNvBuffer, readNvSize);
            }
        }
    }

    // Rebuilds hifiEnabledPackages in place from the hifi NV record.
    private void loadHifiEnabledPackages() {
        readHifiEnabledNv(this.hifiEnabledPackages);
    }

    // Clears the list, reads the NV size by reflection (an exception counts as 0), and reads the
    // whole record. A size other than 8192 is logged but still used unless negative. Each
    // "\n"-ended line is mapped from label back to package; the first zero byte ends parsing.
    // Example: "A\nb\n\0" gives the packages labelled "A" and "b"; unknown labels and unterminated
    // text are dropped.
    private void readHifiEnabledNv(final List list) {
        int i = 0;
        int readNvSize;
        AudioEffectLog.logInfo("AudioFxService", "initHifiEnabledPackages");
        list.clear();
        synchronized (hifiListLock) {
            try {
                readNvSize = ((Integer) ReflectUtils.invokeStaticMethod("com.vivo.media.ServiceProxy$AudioParameters", "ReadNvSize", Integer.valueOf(1229343048))).intValue();
            } catch (Exception e) {
                AudioEffectLog.logDebugWithThrowable("AudioFxService", e.getMessage(), e);
                readNvSize = 0;
            }
            if (readNvSize != 8192) {
                AudioEffectLog.logError("AudioFxService", "!!! FIXME: Hifi Settings nvdata size mismatch !!!");
                if (readNvSize < 0) {
                    AudioEffectLog.logDebug("AudioFxService", "ReadNvSize return error");
                    return;
                }
            }
            byte[] bArr = new byte[readNvSize];
            if (AudioFxUtils.readNvData(1229343048, bArr, readNvSize) != readNvSize) {
                AudioEffectLog.logDebug("AudioFxService", "readNvData return error");
                return;
            }
            ByteBuffer allocate = ByteBuffer.allocate(8192);
            while (i < readNvSize) {
                int i2 = i + 1;
                byte b = bArr[i];
                if (b == 10) {//换行\n，按行处理
                    String hifiPackageByLabel = getHifiPackageByLabel(new String(allocate.array(), 0, allocate.position()));
                    if (hifiPackageByLabel != null) {
                        list.add(hifiPackageByLabel);
                    }
                    allocate.clear();
                    i = i2;
                } else if (b == 0) {//如果读到了空则nv里已无数据，退出寻址
                    return;
                } else {
                    allocate.put(b);
                    i = i2;
                }
            }
        }
    }

    // Enables (state 1) or disables (state 2) the mic mode activity without killing the app (flag
    // 1); on supported models it also registers the mic mode receiver and resyncs from the secure
    // setting.
    private void initMicModeComponent() {
        boolean isSupport = AudioFxUtils.isSupportMicMode(this.appContext);
        ComponentName componentName = new ComponentName(this.appContext, ReflectUtils.forName("com.vivo.audiofx.micmode.activity.MicModeActivity"));
        this.appContext.getPackageManager().setComponentEnabledSetting(componentName, isSupport ? 1 : 2, 1);
        if (isSupport) {
            registerMicModeReceiver();
            syncMicModeState(Settings.Secure.getString(getContentResolver(), "mic_mode_apps_state_settings"));
        }
    }

    // Separation counterpart of readHifiEnabledNv: expects 4096 bytes, maps each line from label
    // to package, and stops at the first zero byte.
    private void readSeparateEnabledNv(List list) {
        int i = 0;
        AudioEffectLog.logInfo("AudioFxService", "initSeparateEnabledPackages");
        if (list != null) {
            list.clear();
        } else {
            list = new ArrayList();
        }
        synchronized (separateLock) {
            int intValue;
            try {
                intValue = ((Integer) ReflectUtils.invokeStaticMethod("com.vivo.media.ServiceProxy$AudioParameters", "ReadNvSize", Integer.valueOf(827540818))).intValue();
            } catch (Exception e) {
                AudioEffectLog.logDebugWithThrowable("AudioFxService", e.getMessage(), e);
                intValue = 0;
            }
            if (intValue != 4096) {
                AudioEffectLog.logError("AudioFxService", "!!! FIXME: Hifi Settings nvdata size mismatch !!!");
                if (intValue < 0) {
                    AudioEffectLog.logDebug("AudioFxService", "ReadNvSize return error");
                    return;
                }
            }
            byte[] bArr = new byte[intValue];
            if (AudioFxUtils.readNvData(827540818, bArr, intValue) != intValue) {
                AudioEffectLog.logDebug("AudioFxService", "readNvData return error");
                return;
            }
            ByteBuffer allocate = ByteBuffer.allocate(4096);
            while (i < intValue) {
                int i2 = i + 1;
                byte b = bArr[i];
                if (b == (byte) 10) {
                    String packageName = getSeparatePackageByLabel(new String(allocate.array(), 0, allocate.position()));
                    if (packageName != null) {
                        list.add(packageName);
                    }
                    allocate.clear();
                    i = i2;
                } else if (b == (byte) 0) {
                    return;
                } else {
                    allocate.put(b);
                    i = i2;
                }
            }
        }
    }

    // Always false without DSD hardware, whatever the last broadcast said.
    public boolean isDsdDisplayOn() {
        if (dsdHwExist) {
            return dsdDisplayOn;
        }
        return false;
    }

    // True when the calling package, or the default music package, has a preset other than -1,
    // including the stored-preset fallback.
    public boolean hasAudioEffect() {
        String packageName = this.callingPackage;
        if (packageName == null) {
            packageName = "com.android.bbkmusic";
        }
        return getPresetForPackage(packageName) != -1;
    }

    // EQ mode means a preset of 20 or more. Example: preset 20 gives true here and false in
    // isFxEnabled.
    public boolean isEqEnabled() {
        boolean equalsEnableQuality;
        String packageNameTmp = this.callingPackage;
        if (packageNameTmp == null) {
            packageNameTmp = "com.android.bbkmusic";
        }
        boolean hasAudioEffect = hasAudioEffect();

        if (getPresetForPackage(packageNameTmp) >= 20) {
            equalsEnableQuality = true;
        } else {
            equalsEnableQuality = false;
        }
        if (hasAudioEffect && (equalsEnableQuality)) {
            equalsEnableQuality = true;
        } else {
            equalsEnableQuality = false;
        }
        AudioEffectLog.logInfo("AudioFxService", "isVivoMusicEffectEQEnabled: " + equalsEnableQuality);
        return equalsEnableQuality;
    }

    // FX mode means a preset below 20 that is not -1. Example: preset 5 gives true here and false
    // in isEqEnabled.
    public boolean isFxEnabled() {
        boolean enableFX;
        String packageNameTmp = this.callingPackage;
        if (packageNameTmp == null) {
            packageNameTmp = "com.android.bbkmusic";
        }

        boolean hasAudioEffect = hasAudioEffect();

        int result = getPresetForPackage(packageNameTmp);

        if (result < 20) {
            enableFX = true;
        } else {
            enableFX = false;
        }
        if (hasAudioEffect && enableFX) {
            enableFX = true;
        } else {
            enableFX = false;
        }
        AudioEffectLog.logInfo("AudioFxService", "isVivoMusicEffectFXEnabled: " + enableFX);
        return enableFX;
    }

    // Writes the shared separation enabled list to NV.
    public void persistSeparateEnabled() {
        writeSeparateConfig(separateEnabledPackages);
    }

    // Reads the preset from the session's current parameters. Example: "VAFXHP;preset=5;..."
    // splits on "=" and ";" into "VAFXHP", "preset", "5" and returns 5. A missing session, a first
    // token other than "VAFXHP", no preset pair, or a non-numeric value before it all fall back to
    // the stored music preset.
    public int getPresetForPackage(String packageName) {
        String audioFxParameters = getAudioFxParameters(packageName);
        if (audioFxParameters != null) {
            StringTokenizer stringTokenizer = new StringTokenizer(audioFxParameters, "=;");
            if (stringTokenizer.hasMoreTokens() && "VAFXHP".equals(stringTokenizer.nextToken())) {
                try {
                    while (stringTokenizer.hasMoreTokens()) {
                        String nextToken = stringTokenizer.nextToken();
                        int parseInt = Integer.parseInt(stringTokenizer.nextToken());
                        if ("preset".equals(nextToken)) {
                            AudioEffectLog.logInfo("AudioFxService", "presetFromService: " + parseInt);
                            return parseInt;
                        }
                    }
                } catch (NumberFormatException e) {
                    // fall back to the stored music preset
                }
            }
        }
        return AudioFxUtils.getMusicPreset(this.appContext);
    }

    // The property defaults to "no", which selects the old method; "yes", or an empty value,
    // selects secure mode.
    public void checkSecureConfig() {
        String property = SystemPropertiesUtil.getProperty("persist.vivo.unifiedconfig.sec", "no");
        AudioEffectLog.logVerbose("AudioFxService", "unSecure = " + property);
        if (property == null || "".equals(property)) {
            this.secureConfigMode = true;
        } else if (property.equals("yes")) {
            AudioEffectLog.logVerbose("AudioFxService", "use Secure new method!");
            this.secureConfigMode = true;
        } else {
            AudioEffectLog.logVerbose("AudioFxService", "use Secure old method!");
            this.secureConfigMode = false;
        }
    }

    // A null listener is ignored, so a null call cannot unregister; use
    // unregisterDsdStateListener.
    public void registerDsdStateListener(IDsdStateListener listener) {
        if (listener == null) {
            return;
        }
        AudioEffectLog.logInfo("AudioFxService", "registerDSDStateListener");
        this.dsdListener = listener;
    }

    public void registerA2dpListener(IHeadsetChangeListener listener) {
        if (listener != null) {
            this.a2dpListener = listener;
        }
    }

    // Reuses the package's session unless it is missing or has id -1, then posts the fade message
    // at once, replacing any pending one, and resets the stage to 0; the session is switched only
    // while muted (stage 2).
    public void enableAudioFx(String packageName, int audioSessionId, boolean enable) {
        AudioEffectLog.logVerbose("AudioFxService", "enableAudioFx");
        AudioEffectLog.logInfo("AudioFxService", "enableAudioFx " + packageName + " " + audioSessionId + " " + enable);
        AudioFxSession audioFxSession = (AudioFxSession) audioFxSessions.get(packageName);
        //如果有值就直接用，没有就新建一条addnew
        if (audioFxSession == null || -1 == audioFxSession.getSessionId()) {
            audioFxSession = new AudioFxSession(packageName, audioSessionId);
            audioFxSessions.put(packageName, audioFxSession);
        }
        this.mainHandler.removeMessages(102);
        this.mainHandler.sendMessageDelayed(this.mainHandler.obtainMessage(102, enable ? 1 : 0, 0, audioFxSession), 0);
        this.audioFxSwitchStage = 0;
    }

    // Returns null until the hifi list is loaded. Otherwise it rebuilds the enabled list from NV
    // and syncs the music setting with the default music package and the video setting with the
    // video player and floating window packages; the returned list is live, not a copy.
    public List enableDefaultHifi() {
        if (!isHifiListReady() || hifiPackages == null) {
            return null;
        }
        loadHifiEnabledPackages();
        syncHifiSettingsProvider("hifi_settings_music", "com.android.bbkmusic");
        syncHifiSettingsProvider("hifi_settings_video", "com.android.VideoPlayer");
        syncHifiSettingsProvider("hifi_settings_video", "com.vivo.floatingwindow");
        return this.hifiEnabledPackages;
    }

    // Returns null until the separation list is ready; otherwise refills the shared enabled list
    // from NV and returns it.
    public List getSeparateEnabledPackages() {
        if (!getSeparateReady().booleanValue() || separatePackages == null) {
            return null;
        }
        readSeparateEnabledNv(separateEnabledPackages);
        return separateEnabledPackages;
    }

    // "NONE" when the package has no session.
    public String getAudioFxState(String packageName) {
        AudioEffectLog.logInfo("AudioFxService", "getAudioFx " + packageName);
        AudioFxSession audioFxSession = (AudioFxSession) audioFxSessions.get(packageName);
        if (audioFxSession == null) {
            return "NONE";
        }
        return audioFxSession.getKey();
    }

    // Sends the change broadcast 300 ms later; each call posts its own broadcast, with no merging.
    public void sendPhoneSetEffectChange() {
        if (this.listHandler != null) {
            this.listHandler.postDelayed(new Runnable() {
                public void run() {
                    AudioEffectLog.logWarning("AudioFxService", "sendAudioPhoneSetEffectChange");
                    AudioFxService.this.sendBroadcast(new Intent("com.vivo.audiofx.phonesetchange"));
                }
            }, 300);
        } else {
            AudioEffectLog.logWarning("AudioFxService", "mListHandler is null ，no sendAudioPhoneSetEffectChange");
        }
    }

    // Like the other stereo accessors, builds the controller on first use.
    public boolean isAudioEffectRouted() {
        if (this.effectController == null) {
            this.effectController = new AudioStereoEffect(this.appContext, StereoEffect.create(this));
        }
        return this.effectController.isEnabled();
    }

    // A missing session is built with the given key, so the following updateKey sees no change and
    // starts nothing; an existing session switches key and session id.
    public void setAudioFx(String packageName, int audioSessionId, String key) {
        AudioEffectLog.logInfo("AudioFxService", "setAudioFx " + packageName + " " + audioSessionId + " " + key);
        AudioFxSession audioFxSession = (AudioFxSession) audioFxSessions.get(packageName);
        if (audioFxSession == null) {
            audioFxSession = new AudioFxSession(packageName, audioSessionId, key);
            audioFxSessions.put(packageName, audioFxSession);
        }
        audioFxSession.updateKey(key, audioSessionId);
    }

    public List getHifiEnabledPackages() {
        return this.hifiEnabledPackages;
    }

    // Parameters go only to an existing session; without one the call is logged and dropped.
    public void setAudioFxParameters(String packageName, String keyValuePairs) {
        AudioEffectLog.logInfo("AudioFxService", "setParameters == >" + packageName + " pkgName " + keyValuePairs);
        AudioFxSession audioFxSession = (AudioFxSession) audioFxSessions.get(packageName);
        if (audioFxSession != null) {
            audioFxSession.setParameters(keyValuePairs);
        } else {
            AudioEffectLog.logError("AudioFxService", "no sesion exists => " + packageName);
        }
    }

    public boolean isEffectEnabled() {
        if (this.effectController == null) {
            this.effectController = new AudioStereoEffect(this.appContext, StereoEffect.create(this));
        }
        return this.effectController.isLocalEnabled();
    }

    // A VAFXHP preset, when present, is cleared before the stereo mode index is set.
    public void setEffectMode(int index) {
        if (hasAudioEffect()) {
            String str = this.callingPackage;
            if (TextUtils.isEmpty(str)) {
                str = "com.android.bbkmusic";
            }
            clearDeepSoundEffect(str);
        }
        if (this.effectController == null) {
            this.effectController = new AudioStereoEffect(this.appContext, StereoEffect.create(this));
        }
        this.effectController.setIdx(index);
    }

    public int getEffectMode() {
        if (this.effectController == null) {
            this.effectController = new AudioStereoEffect(this.appContext, StereoEffect.create(this));
        }
        return this.effectController.getLocalProfile();
    }

    public void startEffect() {
        if (this.effectController == null) {
            this.effectController = new AudioStereoEffect(this.appContext, StereoEffect.create(this));
        }
        this.effectController.start();
    }

    public void stopEffect() {
        if (this.effectController == null) {
            this.effectController = new AudioStereoEffect(this.appContext, StereoEffect.create(this));
        }
        this.effectController.stop();
    }

    // Passes the route index (0 wired, 1 A2DP, as used by restoreAudioEffect) to stopForRoute.
    public void setEffectRoute(int route) {
        if (this.effectController == null) {
            this.effectController = new AudioStereoEffect(this.appContext, StereoEffect.create(this));
        }
        this.effectController.stopForRoute(route);
    }

    public String getAudioFxParameters(String packageName) {
        AudioEffectLog.logWarning("AudioFxService", "getParameters " + packageName);
        AudioFxSession audioFxSession = (AudioFxSession) audioFxSessions.get(packageName);
        if (audioFxSession != null) {
            return audioFxSession.getParameters();
        }
        AudioEffectLog.logError("AudioFxService", "no sesion exists => " + packageName);
        return null;
    }

    public void unregisterDsdStateListener() {
        AudioEffectLog.logInfo("AudioFxService", "unregisterDSDStateListener");
        this.dsdListener = null;
    }

    public int getEffectType() {
        if (this.effectController == null) {
            this.effectController = new AudioStereoEffect(this.appContext, StereoEffect.create(this));
        }
        return this.effectController.getIdx();
    }

    // Per-route stereo index; recordAudioEffect and restoreAudioEffect only act on values 0..3.
    public int getEffectState(int route) {
        if (this.effectController == null) {
            this.effectController = new AudioStereoEffect(this.appContext, StereoEffect.create(this));
        }
        return this.effectController.getIdxForRoute(route);
    }

    // Unknown packages join both separation lists, using the package name as its own label. The
    // saved "&"-joined prefs list gains or loses the package only when the in-memory list changes.
    // The result is written back with a trailing "&", copied to NV, and broadcast with state 1 or
    // 0.
    public void setSeparateEnabled(String packageName, boolean type) {
        if (!separatePackages.contains(packageName)) {
            separatePackages.add(packageName);
        }
        if (!separatePackageLabels.contains(packageName)) {
            separatePackageLabels.add(packageName);
        }
        String str = "AudioSepearateEnablePackage";
        List list = new ArrayList(Arrays.asList(this.separatePrefs.getString(str, "").split("&")));
        if (type) {
            if (!separateEnabledPackages.contains(packageName)) {
                separateEnabledPackages.add(packageName);
                if (!list.contains(packageName)) {
                    list.add(packageName);
                }
            }
        } else if (separateEnabledPackages.contains(packageName)) {
            separateEnabledPackages.remove(packageName);
            if (list.contains(packageName)) {
                list.remove(packageName);
            }
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (Object obj : list) {
            stringBuilder.append(obj + "&");
        }
        this.separatePrefs.edit().putString(str, stringBuilder.toString()).apply();
        persistSeparateEnabled();
        Intent intent = new Intent("com.vivo.action.RESTORATION_STATE_CHANGED");
        intent.putExtra("pkgname", packageName);
        intent.putExtra("state", type ? 1 : 0);
        sendBroadcast(intent);
    }

    // Unknown packages are added to the hifi lists and appended to the ";"-separated game list so
    // loadHifiPackages keeps them. The default music package drives the music setting, and the
    // video player drives the video setting and the floating window package. With fades, a
    // "prevhifi" flag is saved and the mute-switch runs; otherwise the broadcast is deferred 500
    // ms.
    public void setHifiEnabled(String packageName, boolean enable) {
        if (!hifiPackages.contains(packageName)) {
            hifiPackages.add(packageName);
            String string = this.gamePrefs.getString("game_package", "");
            if (string != null && !string.contains(packageName)) {
                String str;
                if (string.isEmpty()) {
                    str = packageName;
                } else {
                    str = string + ";" + packageName;
                }
                SharedPreferences.Editor edit = this.gamePrefs.edit();
                edit.putString("game_package", str);
                edit.apply();
            }
            if (!hifiPackageLabels.contains(packageName)) {
                hifiPackageLabels.add(packageName);
            }
        }
        if (enable) {
            if (!this.hifiEnabledPackages.contains(packageName)) {
                this.hifiEnabledPackages.add(packageName);
            }
            if ("com.android.bbkmusic".equals(packageName)) {
                Settings.System.putInt(getContentResolver(), "hifi_settings_music", 1);
            }
            if ("com.android.VideoPlayer".equals(packageName)) {
                Settings.System.putInt(getContentResolver(), "hifi_settings_video", 1);
                if (!this.hifiEnabledPackages.contains("com.vivo.floatingwindow")) {
                    this.hifiEnabledPackages.add("com.vivo.floatingwindow");
                }
            }
            if (hifiFadeSupported) {
                SharedPreferences.Editor edit2 = getSharedPreferences(packageName, 0).edit();
                edit2.putInt("prevhifi", 1);
                edit2.apply();
            }
        } else {
            if (this.hifiEnabledPackages.contains(packageName)) {
                this.hifiEnabledPackages.remove(packageName);
            }
            if ("com.android.bbkmusic".equals(packageName)) {
                Settings.System.putInt(getContentResolver(), "hifi_settings_music", 0);
            }
            if ("com.android.VideoPlayer".equals(packageName)) {
                Settings.System.putInt(getContentResolver(), "hifi_settings_video", 0);
                if (this.hifiEnabledPackages.contains("com.vivo.floatingwindow")) {
                    this.hifiEnabledPackages.remove("com.vivo.floatingwindow");
                }
            }
            if (hifiFadeSupported) {
                SharedPreferences.Editor edit3 = getSharedPreferences(packageName, 0).edit();
                edit3.putInt("prevhifi", 0);
                edit3.apply();
            }
        }
        if (hifiFadeSupported) {
            updateHifiNvConfig(packageName, enable);
        } else {
            this.mainHandler.removeMessages(100);
            this.mainHandler.sendEmptyMessageDelayed(100, 500);
        }
    }

    // State 0 removes the package, deletes its tile row and schedules a close write. State 1
    // inserts a row only when none exists and the package is a known call app. State 2 adds the
    // package, deletes its row and schedules an open write. Every non-empty package then triggers
    // the list-change broadcast.
    public void updateMicMode(String pkg, int state) {
        if (!TextUtils.isEmpty(pkg)) {
            Uri parse = Uri.parse("content://com.vivo.audiofx.micmode.settings.tile/mic_mode_table");
            ContentValues contentValues;
            switch (state) {
                case 0:
                    this.micModePackages.remove(pkg);
                    AudioEffectLog.logVerbose("AudioFxService", "0del " + pkg + " count = " + getContentResolver().delete(parse, "pkg = ?", new String[]{pkg}));
                    sendMicModeMessage(false, false);
                    break;
                case 1:
                    boolean z = false;
                    Cursor query = null;
                    try {
                        query = getContentResolver().query(parse, null, "pkg = ?", new String[]{pkg}, null);
                        if (query != null && query.getCount() == 0) {
                            ArrayList callAppInfos = EqPresets.getCallAppInfos();
                            for (int i = 0; i < callAppInfos.size(); i++) {
                                AppInfo appInfo = (AppInfo) callAppInfos.get(i);
                                if (pkg.equals(appInfo.getPackageName())) {
                                    contentValues = new ContentValues();
                                    contentValues.put("pkg", appInfo.getPackageName());
                                    contentValues.put("page", appInfo.getPage());
                                    contentValues.put("pkg_name", appInfo.getAppName());
                                    contentValues.put("state", Integer.valueOf(this.micModePackages.contains(pkg) ? 1 : 0));
                                    AudioEffectLog.logVerbose("AudioFxService", "insert to ContentResolver  u = " + getContentResolver().insert(parse, contentValues));
                                    z = true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        AudioEffectLog.logVerbose("AudioFxService", "" + e.getMessage());
                    } finally {
                        if (query != null) {
                            query.close();
                        }
                    }
                    AudioEffectLog.logVerbose("AudioFxService", z ? "isAdd" : "exist, NO add");
                    break;
                case 2:
                    if (!this.micModePackages.contains(pkg)) {
                        this.micModePackages.add(pkg);
                    }

                    AudioEffectLog.logVerbose("AudioFxService", "2del " + pkg + " count = " + getContentResolver().delete(parse, "pkg = ?", new String[]{pkg}));

                    sendMicModeMessage(false, true);
                    break;
            }
            AudioEffectLog.logVerbose("AudioFxService", "send broadcast to HoverDaemonService");
            sendMicModeListChange();
        }
    }

    // Every client gets the same binder.
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    // Order matters: appContext and prefs come first, initFeatures must run before hifiSupported
    // and hifiFadeSupported are read, and checkSecureConfig must run before choosing between
    // UpdateFinishReceiver and the FileObserver.
    public void onCreate() {
        super.onCreate();
        boolean z = false;
        AudioEffectLog.logVerbose("AudioFxService", " AudioFxService onCreate ");
        this.appContext = getApplicationContext();
        AudioFxUtils.deleteHifiWhitelist(this.appContext);
        this.gamePrefs = this.appContext.getSharedPreferences("game_hifi", 0);
        this.separatePrefs = getSharedPreferences("separateunEnable", 0);
        initFeatures(this.appContext);
        checkSecureConfig();
        AudioFxUtils.initStereoEffect(this.appContext, this.callingPackage);
        registerHifiConfigReceiver();
        if (hifiSupported) {
            AudioEffectLog.logVerbose("AudioFxService", "HAVE_HIFI ");
            loadHifiPackages();
            if (hifiFadeSupported) {
                checkHifiFadeSupport();
            }
            if (this.secureConfigMode) {
                AudioEffectLog.logVerbose("AudioFxService", "need SecureMethod ");
                UpdateFinishReceiver updateFinishReceiver = new UpdateFinishReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.vivo.daemonService.unifiedconfig.update_finish_broadcast_AudioEffect");
                registerReceiver(updateFinishReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                AudioEffectLog.logVerbose("AudioFxService", "HiFi is not SecureMethod ");
                this.whitelistObserver = new FileObserver("/data/bbkcore/com.vivo.audiofx.hifi_whitelist.xml") {
                    // Event 2 is FileObserver.MODIFY and 256 is FileObserver.CREATE; only a
                    // modification reloads the list, 200 ms later and counted as one task.
                    public void onEvent(int event, String path) {
                        AudioEffectLog.logInfo("AudioFxService", "HiFi white list file detected udpate by FileObserver, event=" + event);
                        switch (event) {
                            case 2:
                                AudioEffectLog.logInfo("AudioFxService", "HiFi white list file update from server");
                                AudioFxService.this.addTaskSum();
                                AudioFxService.this.listHandler.sendEmptyMessageDelayed(102, 200);
                                return;
                            case 256:
                                AudioEffectLog.logInfo("AudioFxService", "HiFi white list file create");
                                return;
                            default:
                                return;
                        }
                    }
                };
                this.whitelistObserver.startWatching();
            }
        }
        IntentFilter filter = new IntentFilter("android.intent.action.HEADSET_PLUG");
        registerReceiver(this.headsetReceiver, filter, Context.RECEIVER_EXPORTED);//订阅耳机插拔消息，截获intent "android.intent.action.HEADSET_PLUG"
        filter = new IntentFilter("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
        registerReceiver(this.a2dpReceiver, filter, Context.RECEIVER_EXPORTED);//订阅蓝牙耳机插拔消息，截获intent "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED"
        if (dsdHwExist) {
            filter = new IntentFilter("com.vivo.media.dsd.display");//订阅"com.vivo.media.dsd.display"，dsd硬件的显示消息
            registerReceiver(this.dsdReceiver, filter, Context.RECEIVER_EXPORTED);
        }
        // The receivers only report changes, so the starting wired state comes from AudioManager.
        AudioManager audioManager = (AudioManager) getSystemService("audio");
        if (audioManager != null) {
            this.headsetConnected = audioManager.isWiredHeadsetOn();
        }
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter == null) {
            this.bluetoothConnected = false;
        } else if (defaultAdapter.isEnabled()) {
            // Profile 2 is BluetoothProfile.A2DP and state 2 is STATE_CONNECTED; a missing or
            // disabled adapter counts as disconnected.
            if (defaultAdapter.getProfileConnectionState(2) == 2) {
                z = true;
            }
            this.bluetoothConnected = z;
        } else {
            this.bluetoothConnected = false;
        }
        // Saves the stored music preset as the current preset id at startup.
        AudioUtil.savePresetStringId(this.appContext, AudioFxUtils.getMusicPreset(this.appContext));
        EAParamsSet eAParamsSet = new EAParamsSet(this.appContext);
        if (eAParamsSet.isDeviceSupportEA(getApplicationContext())) {
            eAParamsSet.setEAModeSwitch(this.appContext.getSharedPreferences("earAdaptor", 0).getBoolean("checkBoxState", false));
        }
        // The separation list is loaded, then the enabled list is read back from NV.
        if (hasAudioRestoration) {
            loadSeparatePackages();
            getSeparateEnabledPackages();
        }
        if (AudioFxUtils.isSupportVppMode(this.appContext)) {
            registerVppModeReceiver();
        }
        initMicModeComponent();
    }

    // Unregisters the receivers, stops the stereo controller, then stops every session (each
    // persists its settings) and empties the static map through the iterator.
    public void onDestroy() {
        unregisterHifiConfigReceiver();
        unregisterVppModeReceiver();
        unregisterReceiver(this.headsetReceiver);
        unregisterReceiver(this.a2dpReceiver);
        unregisterMicModeReceiver();
        if (dsdHwExist) {
            unregisterReceiver(this.dsdReceiver);
        }
        if (this.effectController != null) {
            this.effectController.stop();
            this.effectController = null;
        }
        if (hifiSupported && !this.secureConfigMode && this.whitelistObserver != null) {
            this.whitelistObserver.stopWatching();//停止observer
            this.whitelistObserver = null;
        }
        Iterator it = audioFxSessions.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String str = (String) entry.getKey();
            ((AudioFxSession) entry.getValue()).stop();//停止所有音效
            it.remove();
        }
        super.onDestroy();
    }

    // Returns 2 (START_NOT_STICKY) on every path. callingPackage is replaced by each intent's
    // package extra before any branch runs. A null intent returns at once.
    public int onStartCommand(Intent originalintent, int flags, int startId) {
        AudioEffectLog.logVerbose("AudioFxService", " AudioFxService  onStartCommand  intent " + originalintent + " flags " + flags + " startId " + startId);
        if (originalintent == null) {
            return 2;
        }
        SafeIntent safeIntent = new SafeIntent(originalintent);
        String action = safeIntent.getAction();
        this.callingPackage = safeIntent.getStringExtra("android.media.extra.PACKAGE_NAME");
        int intExtra = safeIntent.getIntExtra("android.media.extra.AUDIO_SESSION", -1);
        boolean z;
        if ("com.vivo.action.MIC_MODE_OPEN".equals(action)) {
            String str = "";
            boolean checkBoxArrayState;
            try {
                str = originalintent.getStringExtra("pkg");
                checkBoxArrayState = originalintent.getBooleanExtra("is_open", false);
            } catch (Exception e) {
                AudioEffectLog.logDebugWithThrowable("AudioFxService", "get mic_mode extra error", e);
                checkBoxArrayState = false;
            }
            // Dialer packages are stored under the telecom package name, so one entry covers calls
            // from either app.
            if ("com.android.incallui".equals(str) || "com.google.android.dialer".equals(str)) {
                str = "com.android.server.telecom";
            }
            z = checkBoxArrayState;
            checkBoxArrayState = !TextUtils.isEmpty(str);
            AudioEffectLog.logVerbose("AudioFxService", "pkg = " + str + " isOpen = " + z);
            if (checkBoxArrayState) {
                if (z) {
                    if (!this.micModePackages.contains(str)) {
                        this.micModePackages.add(str);
                    }
                } else {
                    this.micModePackages.remove(str);
                }
                // "11" marks an app opened and "10" closed in the saved mic mode state, the same
                // values syncMicModeState reads back.
                AudioFxUtils.updateMicModeAppState(this.appContext, str, z ? "11" : "10");
                sendMicModeMessage(true, z);
                Uri parse = Uri.parse("content://com.vivo.audiofx.micmode.settings.tile/mic_mode_table");
                ContentValues contentValues = new ContentValues();
                contentValues.put("state", Integer.valueOf(z ? 1 : 0));
                AudioEffectLog.logVerbose("AudioFxService", "update count = " + getContentResolver().update(parse, contentValues, "pkg = ?", new String[]{str}));
                AudioEffectLog.logVerbose("AudioFxService", "send broadcast to HoverDaemonService");
                sendMicModeListChange();
            }
        }
        // Hifi app changes return here and never reach the session commands below. Unless hifi is
        // always on, the enabled list is first rebuilt from NV; the "state" extra is then 1 to add
        // or 0 to remove the caller.
        if ("com.vivo.action.HIFI_APP_STATE_CHANGED".equals(action)) {
            if (hifiSupported) {
                AudioEffectLog.logInfo("AudioFxService", "hifi state changed from app");
                if (!hifiAlwaysOn) {
                    enableDefaultHifi();
                }
                if (this.callingPackage != null) {
                    int intExtra2 = safeIntent.getIntExtra("state", 0);
                    AudioEffectLog.logInfo("AudioFxService", "app name: " + this.callingPackage + "; hifi state: " + intExtra2);
                    updateExtraHifiPackage(this.callingPackage, intExtra2);
                }
            } else {
                AudioEffectLog.logError("AudioFxService", "Doesn't surpport HiFi on this model!");
            }
            return 2;
        } else if ("com.vivo.action.AUDIOFX_APP_STATE_CHANGED".equals(action)) {
            String stringExtra = safeIntent.getStringExtra("key");
            int intExtra3 = safeIntent.getIntExtra("preset", -1);
            int intExtra4 = safeIntent.getIntExtra("action", -1);
            // Non-positive session ids are replaced by 1234 for the effect app command.
            if (intExtra <= 0) {
                intExtra = 1234;
            }
            if ("NONE".equals(stringExtra)) {
                enableAudioFx("com.android.bbkmusic", intExtra, false);
            } else if ("VAFXHP".equals(stringExtra)) {
                if (AudioFxUtils.isSupportStereo(this.appContext)) {
                    stopEffect();
                }
                enableAudioFx("com.android.bbkmusic", intExtra, true);
                setAudioFx("com.android.bbkmusic", intExtra, stringExtra);
                // Action 1, or a missing preset, takes the last saved preset; action 1 then moves
                // to the next preset through VafxHpEffect.convertIndex.
                if (1 == intExtra4 || intExtra3 < 0) {
                    intExtra3 = AudioFxUtils.getLastPreset(this.appContext);
                    if (1 == intExtra4) {
                        int nextPreset = VafxHpEffect.convertIndex(intExtra3);
                        AudioEffectLog.logInfo("AudioFxService", "AUDIOFX_APP_STATE_CHANGED: " + intExtra3 + " change to next preset " + nextPreset);
                        intExtra3 = nextPreset;
                    }
                }
                if (intExtra3 > -1) {
                    // Preset 20 applies the saved custom EQ of the default music package; other
                    // non-negative presets are applied directly.
                    if (20 != intExtra3) {
                        setAudioFxParameters("com.android.bbkmusic", "VAFXHP;preset=" + intExtra3);
                    } else {
                        setAudioFxParameters("com.android.bbkmusic", this.appContext.getSharedPreferences("com.android.bbkmusic", 0).getString("VAFXHP.eq.last", "VAFXHP;preset=20;eq_band_1=50;eq_band_2=50;eq_band_3=50;eq_band_4=50;eq_band_5=50;eq_band_6=50;eq_band_7=50;eq_band_8=50;eq_band_9=50;eq_band_10=50"));
                    }
                }
            }
            AudioEffectLog.logInfo("AudioFxService", "AUDIOFX_APP_STATE_CHANGED: key=" + stringExtra + " preset=" + intExtra3);
            AudioUtil.savePresetStringId(this.appContext, intExtra3);
            Intent intent = new Intent();
            intent.setAction("AUDIO_EFFECT_VOICE_NOTIFICATION");
            sendBroadcast(intent);
        }
        AudioEffectLog.logInfo("AudioFxService", "pkgName = " + this.callingPackage + " sessionId = " + intExtra + " action = " + action);
        if (this.callingPackage == null) {
            AudioEffectLog.logError("AudioFxService", "wrong pkg name!");
            return 2;
        }
        // Open creates the session if needed; an enabled session starts on the given id, while a
        // disabled one only records the id for later.
        if ("com.vivo.audiofx.cmd.open".equals(action) && intExtra != -1) {
            AudioFxSession audioFxSession = (AudioFxSession) audioFxSessions.get(this.callingPackage);
            if (audioFxSession == null) {
                audioFxSession = new AudioFxSession(this.callingPackage, intExtra);
                audioFxSessions.put(this.callingPackage, audioFxSession);
            }
            if (audioFxSession.isEnabled()) {
                audioFxSession.start(intExtra);
            } else {
                audioFxSession.changeSessionId(intExtra);
            }
        } else if ("com.vivo.audiofx.cmd.close".equals(action)) {
            AudioFxSession audioFxSession = (AudioFxSession) audioFxSessions.get(this.callingPackage);
            if (audioFxSession != null) {
                audioFxSession.stop();
                audioFxSessions.remove(this.callingPackage);
            }
        } else if ("android.intent.action.BOOT_COMPLETED".equals(action)) {
            AudioEffectLog.logVerbose("AudioFxService", "from boot, waiting to kill self");
            this.killPending = true;
            checkKillSelf();
        } else {
            AudioEffectLog.logError("AudioFxService", "unkown action " + action);
        }
        return 2;
    }

    // Returning true asks the system to call onRebind for later binds.
    public boolean onUnbind(Intent intent) {
        return true;
    }

    // -1 means the package has no session; restoreAudioEffect skips such packages.
    public int getAudioFxSessionId(String packageName) {
        AudioEffectLog.logInfo("AudioFxService", "pkgName " + packageName);
        AudioFxSession audioFxSession = (AudioFxSession) audioFxSessions.get(packageName);
        if (audioFxSession == null) {
            return -1;
        }
        return audioFxSession.getSessionId();
    }

    // Rebuilds the mic mode tile table and micModePackages from the secure setting "pkg=value;..."
    // and writes the setting, broadcast and NV list back. An empty setting marks every call app
    // "0". Otherwise call apps missing from it get "0", "10" inserts a closed row, "11" an open
    // row, and "2" only marks the package on.
    public void syncMicModeState(String state) {
        MicModeDbHelper helper = MicModeDbHelper.getInstance(this.appContext);
        helper.getWritableDatabase();
        Uri uri = Uri.parse("content://com.vivo.audiofx.micmode.settings.tile/mic_mode_table");
        AudioEffectLog.logVerbose("AudioFxService", "del count = " + getContentResolver().delete(uri, null, null));
        ArrayList callAppInfos = EqPresets.getCallAppInfos();
        StringBuilder stringBuilder = new StringBuilder();
        if (TextUtils.isEmpty(state)) {
            for (int i = 0; i < callAppInfos.size(); i++) {
                AppInfo appInfo = (AppInfo) callAppInfos.get(i);
                stringBuilder.append(appInfo.getPackageName());
                stringBuilder.append("=");
                stringBuilder.append("0");
                stringBuilder.append(";");
                this.micModePackages.remove(appInfo.getPackageName());
            }
        } else {
            AudioEffectLog.logVerbose("AudioFxService", "exist mic_mode_apps_state_settings = " + state);
            HashMap hashMap = new HashMap();
            for (String split : state.split(";")) {
                String[] split2 = split.split("=");
                if (split2.length > 1) {
                    hashMap.put(split2[0], split2[1]);
                }
            }
            // Call apps that are absent from the saved string are added as "0", so the rewritten
            // setting lists every call app.
            if (hashMap.size() != callAppInfos.size()) {
                for (int i2 = 0; i2 < callAppInfos.size(); i2++) {
                    AppInfo appInfo2 = (AppInfo) callAppInfos.get(i2);
                    if (!hashMap.containsKey(appInfo2.getPackageName())) {
                        hashMap.put(appInfo2.getPackageName(), "0");
                    }
                }
            }
            int i3 = 0;
            for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
                String str = (String) entry.getKey();
                String str2 = (String) entry.getValue();
                stringBuilder.append(str);
                stringBuilder.append("=");
                stringBuilder.append(str2);
                stringBuilder.append(";");
                if ("0".equals(str2)) {
                    this.micModePackages.remove(str);
                } else {
                    int i4;
                    if ("10".equals(str2)) {
                        for (i4 = 0; i4 < callAppInfos.size(); i4++) {
                            AppInfo appInfo3 = (AppInfo) callAppInfos.get(i4);
                            if (appInfo3.getPackageName().equals(str)) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("pkg", appInfo3.getPackageName());
                                contentValues.put("page", appInfo3.getPage());
                                contentValues.put("pkg_name", appInfo3.getAppName());
                                contentValues.put("state", Integer.valueOf(0));
                                AudioEffectLog.logVerbose("AudioFxService", "insert to ContentResolver  u = " + getContentResolver().insert(uri, contentValues) + " pkg = " + appInfo3.getPackageName() + "   close");
                                this.micModePackages.remove(appInfo3.getPackageName());
                            }
                        }
                        // The float flag becomes 1 once any "10" or "11" entry is seen and stays
                        // 1; "0" and "2" entries leave it as it was. Example: "a=11;b=0" gives 1,
                        // "a=2" gives 0.
                        i4 = 1;
                    } else {
                        i4 = i3;
                    }
                    if ("11".equals(str2)) {
                        for (i3 = 0; i3 < callAppInfos.size(); i3++) {
                            AppInfo appInfo4 = (AppInfo) callAppInfos.get(i3);
                            if (appInfo4.getPackageName().equals(str)) {
                                ContentValues contentValues2 = new ContentValues();
                                contentValues2.put("pkg", appInfo4.getPackageName());
                                contentValues2.put("page", appInfo4.getPage());
                                contentValues2.put("pkg_name", appInfo4.getAppName());
                                contentValues2.put("state", Integer.valueOf(1));
                                AudioEffectLog.logVerbose("AudioFxService", "insert to ContentResolver  u = " + getContentResolver().insert(uri, contentValues2) + " pkg = " + appInfo4.getPackageName() + "  open");
                                if (!this.micModePackages.contains(appInfo4.getPackageName())) {
                                    this.micModePackages.add(appInfo4.getPackageName());
                                }
                            }
                        }
                        i4 = 1;
                    }
                    if ("2".equals(str2) && !this.micModePackages.contains(str)) {
                        this.micModePackages.add(str);
                    }
                    i3 = i4;
                }
            }
            Settings.Secure.putInt(getContentResolver(), "mic_mode_float_settings", i3);
            Settings.System.putInt(getContentResolver(), "mic_mode_float_settings", i3);
        }
        // Entries are rewritten in HashMap iteration order, so the saved string may list apps in a
        // different order than before.
        String stringBuilder2 = stringBuilder.toString();
        AudioEffectLog.logVerbose("AudioFxService", "to set mic_mode_apps_state_settings = " + stringBuilder2);
        Settings.Secure.putString(getContentResolver(), "mic_mode_apps_state_settings", stringBuilder2);
        AudioEffectLog.logVerbose("AudioFxService", "send broadcast to HoverDaemonService");
        sendMicModeListChange();
        writeMicModeConfig(false, false);
    }

    // False when the package has no session.
    public boolean isAudioFxEnabled(String packagename) {
        AudioEffectLog.logInfo("AudioFxService", "isAudioFxEnabled " + packagename);
        AudioFxSession audioFxSession = (AudioFxSession) audioFxSessions.get(packagename);
        if (audioFxSession != null) {
            return audioFxSession.isEnabled();
        }
        return false;
    }
}
