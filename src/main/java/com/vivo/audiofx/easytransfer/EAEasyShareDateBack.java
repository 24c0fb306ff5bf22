/*
 * Backs up and restores audio-effect settings through the DataBackupRestore lifecycle, moving them
 * as a single zip archive. On the sending side, onInit in backup mode writes the settings into
 * small text files under files/ear_adaptor and zips that whole directory into ear_temp.zip.
 * Get-data mode then opens the archive, onRead streams it out in chunks, and onReadFinish deletes
 * the temporary files. On the receiving side, set-data mode opens ear_temp.zip for writing and
 * onWrite appends the incoming chunks. Restore mode then unzips the archive, parses each text file
 * back into shared preferences, system settings and effect-service calls, and deletes the
 * temporary files. The bound effect service is held in a static field set by the connection
 * callback, and onClose closes the stream that the current mode opened and unbinds.
 */
package com.vivo.audiofx.easytransfer;

import app.effect.StereoEffect;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.audiofx.AudioFxService;
import com.vivo.audiofx.deeplinkaudio.bean.AudioListenPreferenceBean;
import com.vivo.audiofx.vafxhp.utils.AudioUtil;
import com.vivo.easytransfer.chunk.DataBackupRestore;
import com.vivo.easytransfer.chunk.ProgressCallBack;

import app.headset.HeadsetPreset;

import app.audiofx.ipc.AudioFxUtils;
import app.audiofx.ipc.AudioStereoEffect;
import app.audiofx.ipc.IAudioFxService;
import app.audiofx.ipc.EqPresets;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import app.renvilia.EAParamsSet;
import app.renvilia.EarAdaptorUtil;

import app.log2.AudioEffectLog;

/**
 * Every lifecycle call is routed by the mode passed to onInit: 0 and 1 only bind the effect
 * service, 2 builds the archive, 4 opens it for reading, 5 opens it for writing and 3 applies it.
 * All temporary data lives under files/ear_adaptor.
 */
@SuppressLint("SecDev_Storage_06")
public class EAEasyShareDateBack extends DataBackupRestore {

    private static String TAG = "EAEasyShareDateBack";
    /**
     * Assigned in every onInit branch; each helper and onClose depend on it, so nothing else
     * should run before onInit has run.
     */
    private Context context;
    /**
     * Opened only in mode 4 on ear_temp.zip and consumed by onRead; when it stays null, onRead
     * reports end of data.
     */
    private InputStream inputStream = null;
    /**
     * Opened only in mode 5 on ear_temp.zip; onWrite appends incoming chunks to it, and the
     * restore mode reads the result.
     */
    private OutputStream outputStream = null;
    /**
     * Remembered from onInit so that onClose knows which of the two streams to close.
     */
    private int mode;
    /**
     * Path of the received archive; set in modes 5 and 3 and always points at
     * files/ear_adaptor/ear_temp.zip.
     */
    private String zipPath;
    /**
     * Result of bindAudioFxService; it is passed to the unbind helper and stops a second bind
     * while an earlier one is still recorded.
     */
    private boolean connected = false;
    /**
     * Set in modes 2 and 4 to files/ear_adaptor; the backup zip is built from this directory and
     * read back from it.
     */
    private String dataDir;
    /**
     * Byte count of the most recent read; onRead returns it to the caller.
     */
    private int bytesRead;
    /**
     * Static, so every instance shares one binder proxy. The proxy arrives asynchronously in
     * onServiceConnected, which means it can still be null right after binding; every user checks
     * for null first.
     */
    private static IAudioFxService remoteService;
    /**
     * Publishes the service proxy into the static field once binding completes and clears it when
     * the connection drops.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder ibinder) {
            AudioEffectLog.logVerbose(TAG, "onServiceConnected()");
            // Wraps the raw binder in the effect-service interface that the hifi, restoration and
            // mic-mode helpers call.
            remoteService =  IAudioFxService.Stub.asInterface(ibinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentname) {
            AudioEffectLog.logVerbose(TAG, "onServiceDisconnected()");
            // Clearing the proxy here makes later helper calls skip their remote work instead of
            // calling into a dead binder.
            remoteService = null;
        }
    };

    /**
     *  获取原始数据信息
     */
    @Override
    public String getInfo(int info) {
        return super.getInfo(info);
    }

    /**
     * 写入原始数据信息
     */
    @Override
    public boolean setInfo(int key, String value) {
        return super.setInfo(key, value);
    }

    /**
     * 开始备份
     */
    @Override
    public boolean onBackup(ProgressCallBack progressCallBack) {
        // The settings are not produced here: mode 2 of onInit builds the archive and onRead
        // streams it. This callback only reports a fixed progress of one item out of one, from
        // start to finish.
        AudioEffectLog.logVerbose(TAG, "onBackup() called with: progressCallBack = [" + progressCallBack + "]");
        progressCallBack.onStart(0);
        progressCallBack.onProgressCount(1, 1);
        progressCallBack.onProgressSize(1, 1);
        progressCallBack.onFinish(0);
        return true;
    }

    /**
     * 关闭流
     */
    @Override
    public void onClose() {
        // The base class is closed first, then only the stream that belongs to the current mode is
        // released.
        super.onClose();
        AudioEffectLog.logVerbose(TAG, "onClose() ");
        try {
            // In mode 4 the read stream is closed; in mode 5 the write stream is closed and
            // flushed on close. Any other mode has no stream to release.
            if ((mode == 4) && inputStream != null) {
                inputStream.close();
                inputStream = null;
            } else if (mode == 5) {
                if (outputStream != null) {
                    outputStream.close();
                    outputStream = null;
                }
            }
        } catch (IOException e) {
            AudioEffectLog.logDebugWithThrowable(TAG, e.getMessage(), e);
        }
        // Unbinding is keyed on the proxy being present. If the bind succeeded but the callback
        // never arrived, connected stays set and the unbind helper is not called.
        if (remoteService != null) {
            AudioFxUtils.unbindAudioFxService(context, serviceConnection, connected);
            connected = false;
        }
    }

    /**
     * 打开流
     */
    @Override
    public boolean onInit(Context context, int i) {
        // Returns false for an unknown mode or when the archive cannot be opened in modes 4 and 5.
        // Failures inside backup or restore are logged only, and true is still returned.
        mode = i;
        switch (i) {
            case 0: // MODE_GET_INFO
                AudioEffectLog.logVerbose(TAG, "MODE_GET_INFO start");
                this.context = context;
                // The service is bound only when hifi, the older audio-restoration feature or mic
                // mode is present, because only those paths call the remote service. Modes 2 and 3
                // later rely on the proxy that this bind delivers.
                if (AudioFxUtils.isHifiConfigEnabled(context) || (!AudioFxUtils.isSupportNewVafx(this.context)
                        && AudioFxUtils.isAudioRestorationSupported(this.context)) ||  AudioFxUtils.isSupportMicMode(this.context)) {
                    // Guards against binding twice when both info modes run on the same instance.
                    if (!connected) {
                        connected = AudioFxUtils.bindAudioFxService(context, serviceConnection);
                        AudioEffectLog.logVerbose(TAG, "isConnected = " + connected);
                    }
                }
                break;
            case 1: // MODE_SET_INFO
                AudioEffectLog.logVerbose(TAG, "MODE_SET_INFO start");
                this.context = context;
                if (AudioFxUtils.isHifiConfigEnabled(context) || (!AudioFxUtils.isSupportNewVafx(this.context)
                        && AudioFxUtils.isAudioRestorationSupported(this.context)) || AudioFxUtils.isSupportMicMode(this.context)) {
                    if (!connected) {
                        connected = AudioFxUtils.bindAudioFxService(context, serviceConnection);
                        AudioEffectLog.logVerbose(TAG, "isConnected = " + connected);
                    }
                }
                break;
            case 2: // MODE_DATA_BACKUP
                AudioEffectLog.logVerbose(TAG, "MODE_DATA_BACKUP start");
                this.context = context;
                // Creates the working directory first; the FileWriter calls below cannot create
                // missing parent directories.
                dataDir = context.getFilesDir() + "/ear_adaptor";
                File fileDir = new File(dataDir);
                if (!fileDir.exists()) {
                    AudioEffectLog.logVerbose(TAG, "MODE_DATA_BACKUP: fileDir is null");
                    fileDir.mkdir();
                }
                // The text files must exist before zipBackupDir runs, because the archive holds
                // whatever files are in the directory at that moment. The hifi and restoration
                // lists are written only when their feature gates hold, which mirrors the checks
                // on the restore side.
                writeSharedPrefs();
                if (AudioFxUtils.isHifiConfigEnabled(this.context)) {
                    writeHifiList();
                }
                if (!AudioFxUtils.isSupportNewVafx(this.context) && AudioFxUtils.isAudioRestorationSupported(this.context)) {
                    writeAudioRestorationList();
                }
                try {
                    // A zip failure is only logged. Mode 2 still returns true, and the missing
                    // archive then surfaces as a false return from mode 4.
                    zipBackupDir(dataDir);
                } catch (IOException e) {
                    AudioEffectLog.logDebugWithThrowable(TAG, e.getMessage(), e);
                }
                break;
            case 4: // MODE_GET_DATA
                AudioEffectLog.logVerbose(TAG, "MODE_GET_DATA start");
                this.context = context;
                dataDir = context.getFilesDir() + "/ear_adaptor";
                try {
                    // The archive built in mode 2 is opened for onRead. If it was never created,
                    // for example because the directory was empty, this mode fails.
                    inputStream = new FileInputStream(new File(dataDir + "/ear_temp.zip"));
                } catch (FileNotFoundException e) {
                    AudioEffectLog.logVerbose(TAG, "FileNotFoundException");
                    AudioEffectLog.logDebugWithThrowable(TAG, e.getMessage(), e);
                    return false;
                }
                break;
            case 5: // MODE_SET_DATA
                AudioEffectLog.logVerbose(TAG, "MODE_SET_DATA start");
                this.context = context;
                File fileSetDataDir = new File(context.getFilesDir() + "/ear_adaptor");
                if (!fileSetDataDir.exists()) {
                    AudioEffectLog.logVerbose(TAG, "MODE_GET_DATA: fileDir is null");
                    fileSetDataDir.mkdir();
                }
                // FileOutputStream truncates any earlier ear_temp.zip, so each received transfer
                // starts from an empty archive.
                zipPath = context.getFilesDir() + "/ear_adaptor/ear_temp.zip";
                try {
                    File zipFile = new File(zipPath);
                    outputStream = new FileOutputStream(zipFile);
                } catch (FileNotFoundException e) {
                    AudioEffectLog.logDebugWithThrowable(TAG, e.getMessage(), e);
                    return false;
                }
                break;
            case 3: // MODE_DATA_RESTORE
                AudioEffectLog.logVerbose(TAG, "MODE_DATA_RESTORE start");
                this.context = context;
                zipPath = context.getFilesDir() + "/ear_adaptor/ear_temp.zip";
                // The order matters: unzipping must put the text files in place before the four
                // parsers read them, and deleteTempFiles must run only after all of them are done.
                unzipRestoreData(zipPath);
                restoreEarAdaptorPrefs();
                restoreAudioPrefs();
                if (AudioFxUtils.isHifiConfigEnabled(this.context)) {
                    readHifiList();
                }
                if (!AudioFxUtils.isSupportNewVafx(this.context) && AudioFxUtils.isAudioRestorationSupported(this.context)) {
                    readAudioRestorationList();
                }
                // Removes the text files and the archive. The files extracted from the zip that
                // are not on the delete list remain in the directory.
                deleteTempFiles();
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public int onRead(byte[] bytes) {
        AudioEffectLog.logVerbose(TAG, "onRead start");
        // Without an open stream, -1 tells the caller there is nothing to send.
        if (inputStream == null) {
            return -1;
        }
        try {
            // Fills up to bytes.length bytes and returns -1 at end of file. An IOException is also
            // reported as -1, so the caller sees it the same way as the end of the data.
            bytesRead = inputStream.read(bytes);
        } catch (IOException e) {
            AudioEffectLog.logDebugWithThrowable(TAG, e.getMessage(), e);
            return -1;
        }
        AudioEffectLog.logVerbose(TAG, "onRead: length = " + bytesRead);
        return bytesRead;
    }

    /**
     * 传入结束备份信息
     */
    @Override
    public void onReadFinish(int i) {
        super.onReadFinish(i);
        AudioEffectLog.logVerbose(TAG, "onReadFinish() ");
        // Once the archive has been streamed out, the temporary text files and the zip are removed
        // from the sending side.
        deleteTempFiles();
    }

    /**
     * 开始恢复数据
     */
    @Override
    public boolean onRestore(ProgressCallBack progressCallBack) {
        AudioEffectLog.logVerbose(TAG, "onRestore() called with: progressCallBack = [" + progressCallBack + "]");
        // Like onBackup, this reports fixed progress values, here eleven of eleven. The actual
        // restore work happens in mode 3 of onInit.
        progressCallBack.onStart(10);
        progressCallBack.onProgressCount(11, 11);
        progressCallBack.onProgressSize(11, 11);
        progressCallBack.onFinish(10);
        return true;
    }

    @Override
    public void onWrite(byte[] bytes, int off, int len) {
        AudioEffectLog.logVerbose(TAG, "onWrite() called with: bytes = [" + bytes + "], off = [" + off + "], len = [" + len + "]");
        // Chunks that arrive while no write stream is open are silently dropped.
        if (outputStream != null) {
            try {
                outputStream.write(bytes, off, len);
                // Flushing after each chunk pushes the data to the file immediately. A write error
                // is only logged, so the caller is not told and the archive may end up incomplete.
                outputStream.flush();
            } catch (IOException e) {
                // The error is swallowed here. The later unzip in mode 3 then sees whatever bytes
                // made it into the file.
                AudioEffectLog.logVerbose(TAG, "IOException");
                AudioEffectLog.logDebugWithThrowable(TAG, e.getMessage(), e);
            }
        }
    }

    @Override
    public void onWriteFinish(int i) {
        super.onWriteFinish(i);
    }

    /**
     * 将偏好设置保存到临时文件
     */
    private void writeSharedPrefs() {
        /**
         * 1.保存原有的xml文件格式
         */
        String filePath = context.getFilesDir() + "/ear_adaptor/tempSharedPrefs.txt";
        // Missing keys fall back to the text "null", -1 and false. These defaults are what
        // restoreEarAdaptorPrefs will see when the preferences were never set.
        SharedPreferences earAdaptorPrefs = context.getSharedPreferences("earAdaptor", Context.MODE_PRIVATE);
        String selectedName = earAdaptorPrefs.getString("selected_name", "null");
        int mLastSelectPosition = earAdaptorPrefs.getInt("mLastSelectPosition", -1);
        boolean checkBoxState = earAdaptorPrefs.getBoolean("checkBoxState", false);
        // Produces a key:value list joined by semicolons, for example
        // "selected_name:null;mLastSelectPosition:-1;checkBoxState:false". restoreEarAdaptorPrefs
        // splits on ";" and then on ":".
        String sharePrefsInfo = "selected_name:" + selectedName
                + ";" + "mLastSelectPosition:" + String.valueOf(mLastSelectPosition)
                + ";" + "checkBoxState:" + String.valueOf(checkBoxState);

        AudioEffectLog.logVerbose(TAG, "sharePrefsInfo = " + sharePrefsInfo);
        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(filePath);
            fileWriter.write(sharePrefsInfo);
            fileWriter.flush();
        } catch (IOException e) {
            AudioEffectLog.logDebugWithThrowable(TAG, e.getMessage(), e);
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    AudioEffectLog.logDebugWithThrowable(TAG, e.getMessage(), e);
                }
            }
        }

        /**
         * 2.保存音效音频的xml文件格式
         */
        String filePath2 = context.getFilesDir() + "/ear_adaptor/tempSharedPrefs2.txt";
        SharedPreferences audioDeeplinkPrefs = context.getSharedPreferences("audio_deep_link", Context.MODE_PRIVATE);
        SharedPreferences stereoPrefs = context.getSharedPreferences("stereo_sp", Context.MODE_PRIVATE);

        boolean isRenviLiaOpen = false;
        int selecetVivoHeadsetType = -1;
        int selectedVivoHeadsetId = -1;
        int last_select_head_type = 0;
        String sharePrefsInfo2 = "";

        // The listening-preference, headset and restoration fields are written only on devices
        // with the newer effect stack. The restore side applies them under the same check.
        if (AudioFxUtils.isSupportNewVafx(context)) {
            String listenPreData = audioDeeplinkPrefs.getString("ListenPreferenceData", "");
            // When nothing is stored yet, a single default entry is saved through AudioUtil and
            // the key is read again, so the file carries whatever that call stored.
            if ("".equals(listenPreData)) {
                List<AudioListenPreferenceBean> audioListenPreList = new ArrayList<>();
                AudioListenPreferenceBean audioListData = new AudioListenPreferenceBean();
                audioListData.type = 0;
                audioListData.headName = "";
                audioListData.parmers = "";
                audioListenPreList.add(audioListData);
                AudioUtil.saveAudioListenInfo(context, audioListenPreList);
                // Re-reading after the save picks up the freshly stored value; if the save wrote
                // nothing, the field stays empty.
                listenPreData = audioDeeplinkPrefs.getString("ListenPreferenceData", "");
            }
            boolean isListenState = AudioUtil.getAudioState(context, 1);
            boolean isHeadsetOpen = AudioUtil.getAudioState(context, 0);
            selecetVivoHeadsetType = audioDeeplinkPrefs.getInt("selecetVivoHeadsetType", -1);
            selectedVivoHeadsetId = audioDeeplinkPrefs.getInt("selectedVivoHeadsetId", -1);
            last_select_head_type = audioDeeplinkPrefs.getInt("last_select_head_type", 0);
            // The restoration switch is read from a system setting, not from preferences, and
            // counts as on only when the setting is exactly "true".
            isRenviLiaOpen = "true".equals(Settings.System.getString(context.getContentResolver(), "audio_restoration_state"));
            sharePrefsInfo2 = "ListenPreferenceData->" + listenPreData
                    + ";" + "ListenPreferenceState->" + String.valueOf(isListenState)
                    + ";" + "IsHeadsetOpen->" + String.valueOf(isHeadsetOpen)
                    + ";" + "selecetVivoHeadsetType->" + String.valueOf(selecetVivoHeadsetType)
                    + ";" + "selectedVivoHeadsetId->" + String.valueOf(selectedVivoHeadsetId)
                    + ";" + "last_select_head_type->" + String.valueOf(last_select_head_type)
                    + ";" + "AudioRestorationState->" + String.valueOf(isRenviLiaOpen)
                    + ";";
        }

        // The outside switch defaults to 1 and the other five stereo values default to 0. These
        // defaults are written as-is into the file.
        int stereo_outside_swich = stereoPrefs.getInt("stereo_outside_swich", 1);
        int stereo_outside_which = stereoPrefs.getInt("stereo_outside_which", 0);
        int stereo_2asd_swich = stereoPrefs.getInt("stereo_2asd_swich", 0);
        int stereo_2asd_which = stereoPrefs.getInt("stereo_2asd_which", 0);
        int stereo_headset_swich = stereoPrefs.getInt("stereo_headset_swich", 0);
        int stereo_headset_which = stereoPrefs.getInt("stereo_headset_which", 0);

        // The second file uses "->" between key and value, with entries separated by ";". For
        // example, "stereo_outside_swich->1;stereo_outside_which->0" is followed by the other
        // stereo keys. When the newer stack is absent, the text starts directly with the stereo
        // entries.
        sharePrefsInfo2 = sharePrefsInfo2 + "stereo_outside_swich->" + String.valueOf(stereo_outside_swich)
                + ";" + "stereo_outside_which->" + String.valueOf(stereo_outside_which)
                + ";" + "stereo_2asd_swich->" + String.valueOf(stereo_2asd_swich)
                + ";" + "stereo_2asd_which->" + String.valueOf(stereo_2asd_which)
                + ";" + "stereo_headset_swich->" + String.valueOf(stereo_headset_swich)
                + ";" + "stereo_headset_which->" + String.valueOf(stereo_headset_which);

        if (AudioFxUtils.isSupportMicMode(context)) {
            String micModeAppsStates = Settings.Secure.getString(context.getContentResolver(), "mic_mode_apps_state_settings");
            // The mic-mode setting is added only when it exists.
            if (micModeAppsStates != null) {
                //分号替换成星号，避免与字段分隔符冲突。
                sharePrefsInfo2 += ";" + "mic_mode_apps_state_settings" + "->" + micModeAppsStates.replace(";", "*");
            }
        }

        if (AudioFxUtils.isSupportVppMode(context)) {
            // The VPP flag is stored as "1" or "0", which restoreAudioPrefs parses back as an
            // integer.
            sharePrefsInfo2 += ";" + "vivo_voice_vpp_state_settings" + "->" + (AudioFxUtils.isVppEnabled(context) ? "1" : "0");
        }
        AudioEffectLog.logVerbose(TAG, "sharePrefsInfo2 = " + sharePrefsInfo2);
        FileWriter fileWriter2 = null;
        try {
            // FileWriter replaces any earlier copy of this file, so a repeated backup never
            // appends to stale data.
            fileWriter2 = new FileWriter(filePath2);
            fileWriter2.write(sharePrefsInfo2);
            fileWriter2.flush();
        } catch (IOException e) {
            AudioEffectLog.logDebugWithThrowable(TAG, e.getMessage(), e);
        } finally {
            if (fileWriter2 != null) {
                try {
                    fileWriter2.close();
                } catch (IOException e) {
                    AudioEffectLog.logDebugWithThrowable(TAG, e.getMessage(), e);
                }
            }
        }
    }

    private void writeAudioRestorationList() {
        AudioEffectLog.logVerbose(TAG, "combineAudioRestorationData()");

        // Without the service proxy the enabled state cannot be queried, so no file is written and
        // the restore side skips this feature.
        if (remoteService == null) {
            AudioEffectLog.logVerbose(TAG, "mService null");
            return;
        }
        List<String> audioSeparatedList = new ArrayList<String>();
        PackageManager manager = context.getPackageManager();
        if (manager == null) {
            AudioEffectLog.logVerbose(TAG, "manager is null ");
            return;
        }

        // The candidate packages come from the effect service class. Only those installed on this
        // device are recorded.
        String[] supportPackages = AudioFxService.getSeparatePackageArray();
        if (supportPackages == null) {
            AudioEffectLog.logVerbose(TAG, "supportPackages null");
            return;
        }
        for (String pkg : supportPackages) {
            if (isPackageInstalled(manager, pkg)) {
                audioSeparatedList.add(pkg);
            }
        }

        // An empty list produces no file. readAudioRestorationList treats a missing file as "no
        // data from the old phone".
        if (audioSeparatedList.size() > 0) {
            String filePath = context.getFilesDir() + "/ear_adaptor/tempSharedPrefs4.txt";
            StringBuilder sharePrefsInfo = new StringBuilder();
            // Builds "pkg->true;pkg2->false", with no separator after the last entry. Each value
            // comes from one remote query per package.
            for (int i = 0; i < audioSeparatedList.size(); i++) {
                String packageName = audioSeparatedList.get(i);
                sharePrefsInfo.append(packageName).append("->")
                        .append(isAudioRestorationEnabled(packageName));
                if (i != audioSeparatedList.size() - 1) {
                    sharePrefsInfo.append(";");
                }
            }
            AudioEffectLog.logVerbose(TAG, "sharePrefsInfo4 = " + sharePrefsInfo);
            FileWriter fileWriter = null;
            try {
                fileWriter = new FileWriter(filePath);
                fileWriter.write(sharePrefsInfo.toString());
                fileWriter.flush();
            } catch (IOException e) {
                AudioEffectLog.logDebugWithThrowable(TAG, e.getMessage(), e);
            } finally {
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (IOException e) {
                        AudioEffectLog.logDebugWithThrowable(TAG, e.getMessage(), e);
                    }
                }
            }
        } else {
            AudioEffectLog.logVerbose(TAG, "audioSeparatedList size 0");
        }
    }

    private boolean isAudioRestorationEnabled(String packageName) {
        boolean result = false;
        if (remoteService == null) {
            AudioEffectLog.logVerbose(TAG, "isAudioRestorationChecked() mService null. return false");
            return false;
        } else {
            try {
                // A package counts as enabled when it appears in the service's active-effects
                // list. A RemoteException leaves the result false.
                result = remoteService.listActiveEffects().contains(packageName);
            } catch (RemoteException e) {
                AudioEffectLog.logVerbose(TAG, "freshSeparateEnabledList wrong : " + e.getMessage());
                AudioEffectLog.logDebugWithThrowable(TAG, e.getMessage(), e);
            }
        }
        return result;
    }

    private void readAudioRestorationList() {
        AudioEffectLog.logVerbose(TAG, "parseAudioRestorationData()");
        String filePath = context.getFilesDir() + "/ear_adaptor/tempSharedPrefs4.txt";
        File file = new File(filePath);

        // An absent file means the sending device did not include this data, so nothing is
        // changed.
        if (!file.exists() || !file.isFile()) {
            AudioEffectLog.logVerbose(TAG, "旧手机未提供音频超分数据");
            return;
        }
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        String targetString = null;
        try {
            fileReader = new FileReader(filePath);
            StringBuilder sbData = new StringBuilder();
            String line;
            bufferedReader = new BufferedReader(fileReader);
            // readLine drops line breaks and the loop adds "\n" after each line. The trim below
            // removes the trailing one so that the last value compares cleanly.
            while ((line = bufferedReader.readLine()) != null) {
                sbData.append(line);
                sbData.append("\n");
            }
            targetString = sbData.toString();
        } catch (IOException e) {
            AudioEffectLog.logDebugWithThrowable(TAG, e.getMessage(), e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    AudioEffectLog.logDebugWithThrowable(TAG, e.getMessage(), e);
                }
            }
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    AudioEffectLog.logDebugWithThrowable(TAG, e.getMessage(), e);
                }
            }
        }
        if (targetString == null) {
            return;
        }
        AudioEffectLog.logVerbose(TAG, "targetString4:" + targetString);
        // For example, "a->true;b->false" splits into two entries. Each entry is split again on
        // "->" into a package and a value.
        String[] arr = targetString.trim().split(";");
        if (remoteService != null && arr.length > 0) {
            PackageManager manager = context.getPackageManager();
            String value = "";
            for (String str : arr) {
                // An entry without "->" keeps the value taken from the previous entry.
                String[] arr2 = str.split("->");
                String pkg = arr2[0];
                if (arr2.length > 1) {
                    value = arr2[1];
                }
                // Packages not installed on this device are skipped, so settings for missing apps
                // are dropped.
                if (isPackageInstalled(manager, pkg)) {
                    AudioEffectLog.logVerbose(TAG, "set AudioRestoration : " + pkg + "  " + value);
                    try {
                        // Only the exact text "true" enables the effect. Any other value,
                        // including an empty one, disables it.
                        remoteService.setEffectEnabled(pkg, "true".equals(value));
                    } catch (RemoteException e) {
                        AudioEffectLog.logVerbose(TAG, "set AudioRestoration wrong : " + e.getMessage());
                    }
                }
            }
        } else {
            AudioEffectLog.logVerbose(TAG, "set AudioRestoration wrong : mService null");
        }
    }

    private boolean isPackageInstalled(PackageManager manager, String pkg) {
        boolean packageInstalled = false;
        try {
            // Only the exception matters here; the returned package info is ignored.
            AudioFxUtils.getPackageInfo(manager, pkg);
            packageInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            packageInstalled = false;
        }
        return packageInstalled;
    }


    private void writeHifiList() {
        AudioEffectLog.logVerbose(TAG, "combineHifiSharePrefData()");
        // Nothing is written until the service reports that its hifi list is ready, or while the
        // proxy is still missing.
        if (!AudioFxService.isHifiListReady()) {
            AudioEffectLog.logVerbose(TAG, "hifi未初始化");
            return;
        }

        if (remoteService == null) {
            AudioEffectLog.logVerbose(TAG, "mService null");
            return;
        }
        List<String> arrayList = new ArrayList();
        PackageManager manager = context.getPackageManager();
        if (manager == null) {
            AudioEffectLog.logVerbose(TAG, "manager is null ");
            return;
        }
        // Builds the list of installed hifi packages from the service's list, with two exclusions.
        String[] supportPackages = AudioFxService.getHifiPackages();

        for (String supportPackage : supportPackages) {
            // The floating-window package is skipped when the video player is installed. The test
            // package enters the inner check only when it is not installed, and that check then
            // requires it to be installed, so it is never listed.
            if (supportPackage.equals("com.vivo.floatingwindow") && isPackageInstalled(manager, "com.android.VideoPlayer")) {
                continue;
            } else if (!supportPackage.equals("com.android.musiceffecttest") ||
                    !isPackageInstalled(manager, "com.android.musiceffecttest")) {
                if (isPackageInstalled(manager, supportPackage)) {
                    arrayList.add(supportPackage);
                }
            }
        }

        // The extra game packages are read from the global setting first and from the system
        // setting only when the global one is null or empty.
        String addToHiFi = Settings.Global.getString(context.getContentResolver(), "game_support_hifi_list");
        if (TextUtils.isEmpty(addToHiFi)) {
            addToHiFi = Settings.System.getString(context.getContentResolver(), "game_support_hifi_list");
        }
        if (!TextUtils.isEmpty(addToHiFi)) {
            // For example, "g1;g2" adds g1 and g2 when they are installed. A package that is
            // already in the list is not added a second time.
            String[] arry = addToHiFi.split(";");
            for (int i = 0; i < arry.length; i++) {
                if (isPackageInstalled(manager, arry[i]) && !arrayList.contains(arry[i])) {
                    arrayList.add(arry[i]);
                }
            }
        }

        // Uses the same "pkg->bool" format as the restoration file, but in tempSharedPrefs3.txt.
        if (arrayList.size() > 0) {
            String filePath = context.getFilesDir() + "/ear_adaptor/tempSharedPrefs3.txt";
            StringBuilder sharePrefsInfo = new StringBuilder();
            for (int i = 0; i < arrayList.size(); i++) {
                String packageName = arrayList.get(i);
                // Each value records whether the package appears in the service's effects list;
                // this is a separate remote call per package.
                sharePrefsInfo.append(packageName).append("->")
                        .append(isHifiEnabled(packageName));
                if (i != arrayList.size() - 1) {
                    sharePrefsInfo.append(";");
                }
            }
            AudioEffectLog.logVerbose(TAG, "sharePrefsInfo3 = " + sharePrefsInfo);
            FileWriter fileWriter = null;
            try {
                fileWriter = new FileWriter(filePath);
                fileWriter.write(sharePrefsInfo.toString());
                fileWriter.flush();
            } catch (IOException e) {
                AudioEffectLog.logDebugWithThrowable(TAG, e.getMessage(), e);
            } finally {
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (IOException e) {
                        AudioEffectLog.logDebugWithThrowable(TAG, e.getMessage(), e);
                    }
                }
            }
        } else {
            AudioEffectLog.logVerbose(TAG, "hifi未初始化");
        }
    }

    public boolean isHifiEnabled(String pkg) {
        boolean result = false;
        if (remoteService == null) {
            AudioEffectLog.logVerbose(TAG, "isHifiChecked() mService null. return false");
            return false;
        } else {
            try {
                // This check uses listEffects, whereas the restoration check uses
                // listActiveEffects. A RemoteException leaves the result false.
                result = remoteService.listEffects().contains(pkg);
            } catch (RemoteException e) {
                AudioEffectLog.logVerbose(TAG, "freshHifiEnabledList wrong : " + e.getMessage());
            }
        }
        return result;
    }

    private void readHifiList() {
        AudioEffectLog.logVerbose(TAG, "parseHifiData()");
        String filePath = context.getFilesDir() + "/ear_adaptor/tempSharedPrefs3.txt";
        File file = new File(filePath);

        // A missing file means the old phone sent no hifi data, so the current hifi state is kept.
        if (!file.exists() || !file.isFile()) {
            AudioEffectLog.logVerbose(TAG, "旧手机未提供hifi数据");
            return;
        }
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        String targetString = null;
        try {
            fileReader = new FileReader(filePath);
            StringBuilder sbData = new StringBuilder();
            String line;
            bufferedReader = new BufferedReader(fileReader);
            while ((line = bufferedReader.readLine()) != null) {
                sbData.append(line);
                sbData.append("\n");
            }
            targetString = sbData.toString();
        } catch (IOException e) {
            AudioEffectLog.logDebugWithThrowable(TAG, e.getMessage(), e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    AudioEffectLog.logDebugWithThrowable(TAG, e.getMessage(), e);
                }
            }
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    AudioEffectLog.logDebugWithThrowable(TAG, e.getMessage(), e);
                }
            }
        }
        if (targetString == null) {
            return;
        }
        AudioEffectLog.logVerbose(TAG, "targetString3:" + targetString);
        // Parsing matches readAudioRestorationList, but the values are applied through
        // setEffectActive instead of setEffectEnabled.
        String[] arr = targetString.trim().split(";");
        if (remoteService != null && arr.length > 0) {
            PackageManager manager = context.getPackageManager();
            String value = "";
            for (String str : arr) {
                String[] arr2 = str.split("->");
                String pkg = arr2[0];
                if (arr2.length > 1) {
                    value = arr2[1];
                }
                // Only installed packages are updated. For example, "p->true" turns p on and
                // "p->false" turns it off.
                if (isPackageInstalled(manager, pkg)) {
                    AudioEffectLog.logVerbose(TAG, "set hifi : " + pkg + "  " + value);
                    try {
                        // A RemoteException is logged for that package and the loop carries on
                        // with the next one.
                        remoteService.setEffectActive(pkg, "true".equals(value));
                    } catch (RemoteException e) {
                        AudioEffectLog.logVerbose(TAG, "set hifi wrong : " + e.getMessage());
                    }
                }
            }
        } else {
            AudioEffectLog.logVerbose(TAG, "set hifi wrong : mService null");
        }
    }

    /**
     * 读取文件恢复耳机偏好
     */
    private void restoreEarAdaptorPrefs() {
        // A missing file throws FileNotFoundException, which is an IOException; the text then
        // stays null and the method returns early.
        String filePath = context.getFilesDir() + "/ear_adaptor/tempSharedPrefs.txt";
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        String targetString = null;
        try {
            fileReader = new FileReader(filePath);
            StringBuilder sbData = new StringBuilder();
            String line;
            bufferedReader = new BufferedReader(fileReader);
            while ((line = bufferedReader.readLine()) != null) {
                sbData.append(line);
                sbData.append("\n");
            }
            targetString = sbData.toString();
        } catch (IOException e) {
            AudioEffectLog.logDebugWithThrowable(TAG, e.getMessage(), e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    AudioEffectLog.logDebugWithThrowable(TAG, e.getMessage(), e);
                }
            }
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    AudioEffectLog.logDebugWithThrowable(TAG, e.getMessage(), e);
                }
            }
        }
        // Reached when reading failed, so none of the ear-adaptor preferences are touched.
        if (targetString == null) {
            return;
        }
        AudioEffectLog.logVerbose(TAG, "targetString:" + targetString);
        SharedPreferences earAdaptorPrefs = context.getSharedPreferences("earAdaptor", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = earAdaptorPrefs.edit();
        // There is no trim here, so the last entry keeps its trailing "\n". For checkBoxState this
        // is harmless because the test below uses contains.
        String[] arr = targetString.split(";");
        String value = "";
        String selected_name = "";
        int mLastSelectPosition = -1;
        boolean checkBoxState = false;
        for (String str : arr) {
            // For example, "mLastSelectPosition:5" gives the key mLastSelectPosition and the value
            // "5".
            String[] arr2 = str.split(":");
            String key = arr2[0];
            if (arr2.length > 1) {
                value = arr2[1];
            }

            if ("selected_name".equals(key)) {
                editor.putString(key, value);
                selected_name = value;

            } else if ("mLastSelectPosition".equals(key)) {
                try {
                    // A value that is not a number is logged and skipped, which leaves the
                    // position at -1, so no parameters are applied below.
                    editor.putInt(key, Integer.parseInt(value));
                    mLastSelectPosition = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    AudioEffectLog.logDebug(TAG, "NumberFormatException " + value);
                }
            } else if ("checkBoxState".equals(key)) {
                // With "checkBoxState:true\n", contains still finds "true" in spite of the
                // newline, so the box is restored as checked.
                editor.putBoolean(key, value.contains("true"));
                checkBoxState = value.contains("true");
            }
        }
        // The preferences are applied before the parameter files are loaded, so they already hold
        // the restored values by then.
        editor.apply();
        AudioEffectLog.logVerbose(TAG, "checkBoxState = " + checkBoxState + "  lastSelectPosition = " + mLastSelectPosition);
        // On the newer stack the checkbox state is also mirrored into a system setting as "true"
        // or "false".
        if (AudioFxUtils.isSupportNewVafx(context)) {
            Settings.System.putString(context.getContentResolver(), "audio_preference_renvilia_state", checkBoxState ? "true" : "false");
        }
        // Parameters are applied only when the checkbox was on and the position is above 0.
        // The list's rows: positions 1 to 3 load ex1 to ex3, 4 is the heading of the user's sounds,
        // and a higher position loads the file named after selected_name, with the third argument false.
        if (checkBoxState && mLastSelectPosition > 0) {
            EAParamsSet eaParamSet = new EAParamsSet(context);
            if (mLastSelectPosition < 2) {
                eaParamSet.setEAEnabled(context, true, true,
                        "DQ_11111111_ex1.xml");
            } else if (mLastSelectPosition == 2) {
                eaParamSet.setEAEnabled(context, true, true,
                        "DQ_11111111_ex2.xml");
            } else if (mLastSelectPosition == 3) {
                eaParamSet.setEAEnabled(context, true, true,
                        "DQ_11111111_ex3.xml");
            } else if (mLastSelectPosition > 4) {
                eaParamSet.setEAEnabled(context, true, false,
                        EarAdaptorUtil.getXmlFileNameByUserName(context, selected_name));
            }
        }
    }

    /**
     * 读取文件恢复音频偏好
     */
    private void restoreAudioPrefs() {
        // Reads the "->" formatted settings file; a read failure leaves the text null and stops
        // the method.
        String filePath = context.getFilesDir() + "/ear_adaptor/tempSharedPrefs2.txt";
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        String targetString = null;
        try {
            fileReader = new FileReader(filePath);
            StringBuilder sbData = new StringBuilder();
            String line;
            bufferedReader = new BufferedReader(fileReader);
            while ((line = bufferedReader.readLine()) != null) {
                sbData.append(line);
                sbData.append("\n");
            }
            targetString = sbData.toString();
        } catch (IOException e) {
            AudioEffectLog.logDebugWithThrowable(TAG, e.getMessage(), e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    AudioEffectLog.logDebugWithThrowable(TAG, e.getMessage(), e);
                }
            }
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    AudioEffectLog.logDebugWithThrowable(TAG, e.getMessage(), e);
                }
            }
        }
        // Nothing is restored when the file could not be read.
        if (targetString == null) {
            return;
        }
        AudioEffectLog.logVerbose(TAG, "targetString2:" + targetString);
        SharedPreferences audioDeeplinkPrefs = context.getSharedPreferences("audio_deep_link", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = audioDeeplinkPrefs.edit();
        SharedPreferences stereoPrefs = context.getSharedPreferences("stereo_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor stereoEditor = stereoPrefs.edit();
        String micModeAppsStates = "";

        // The trim removes the final "\n", so the last entry, for example
        // "stereo_headset_which->2", parses as the integer 2.
        String[] arr = targetString.trim().split(";");
        String value = "";

        for (String str : arr) {
            // Keys that no case below handles are ignored, so data from a device with more
            // features than this one does no harm.
            String[] arr2 = str.split("->");
            String key = arr2[0];
            if (arr2.length > 1) {
                value = arr2[1];
            }

            // The listening-preference and headset keys are applied only on the newer stack.
            if (AudioFxUtils.isSupportNewVafx(context)) {
                int type = 0;
                switch (key) {
                    case "ListenPreferenceData":
                        editor.putString(key, value);
                        break;
                    case "ListenPreferenceState":

                        // The listening state is saved with index 2 here, while the backup read it
                        // with index 1; the headset flag uses 0 on both sides.
                        boolean isListenState = value.contains("true");

                        AudioUtil.saveAudioState(context, isListenState, 2);
                        break;

                    case "IsHeadsetOpen":
                        boolean ishead = value.contains("true");
                        AudioUtil.saveAudioState(context, ishead, 0);
                        break;

                    case "selecetVivoHeadsetType":
                        int selecetVivoHeadsetType = -1;
                        try {
                            // An unparsable type stays -1 and is stored as -1.
                            selecetVivoHeadsetType = Integer.parseInt(value);
                        } catch (NumberFormatException e) {
                        }
                        editor.putInt(key, selecetVivoHeadsetType);
                        // A non-negative mapped index selects a headset preset from the list at
                        // position index - 2. Its id is stored, and its parameters are saved with
                        // index 1.
                        int index = AudioFxUtils.mapHeadsetType(selecetVivoHeadsetType);
                        if (index >= 0) {
                            int selectId = ((HeadsetPreset) EqPresets.getProfiles().get(index - 2)).getId();
                            editor.putInt("selectedVivoHeadsetId", selectId);
                            String headParams = AudioUtil.getVivoHeadsetParameterFromId(selectId);
                            AudioUtil.saveHeadParameters(context, headParams, 1);
                        }
                        break;

                    case "selectedVivoHeadsetId":
                        int parameterId = -1;
                        try {
                            parameterId = Integer.parseInt(value);
                        } catch (NumberFormatException e) {
                        }
                        editor.putInt(key, parameterId);
                        // A non-negative id loads that headset's parameters. Otherwise a string
                        // made only of zeros is saved in their place.
                        if (parameterId >= 0) {
                            String headParams4 = AudioUtil.getVivoHeadsetParameterFromId(parameterId);
                            AudioUtil.saveHeadParameters(context, headParams4, 1);
                        } else {
                            AudioUtil.saveHeadParameters(
                                    context,
                                    "0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0",
                                    1);
                        }
                        break;

                    case "last_select_head_type":
                        try {
                            type = Integer.parseInt(value);
                        } catch (NumberFormatException e) {
                        }
                        // For example, a stored 3 is kept as 3, and general parameter 2 is loaded
                        // from it. A value of 0, or an unparsable one, stores 0 and loads nothing.
                        if (type >= 1) {
                            editor.putInt(key, type);
                            type = type - 1;
                            String headParams5 = AudioUtil.getGeneralParameter(type);
                            AudioUtil.saveHeadParameters(context, headParams5, 1);
                        } else {
                            editor.putInt(key, 0);
                        }
                        break;

                    case "AudioRestorationState":
                        // The restoration switch becomes "true" whenever the value contains
                        // "true"; anything else writes "false".
                        if (value.contains("true")) {
                            Settings.System.putString(context.getContentResolver(), "audio_restoration_state", "true");
                        } else {
                            Settings.System.putString(context.getContentResolver(), "audio_restoration_state", "false");
                        }
                        break;
                }
            }

            int stereo_value = 0;
            // All six stereo keys share one parse. An unparsable value is stored as 0.
            switch (key) {
                case "stereo_outside_swich":
                case "stereo_outside_which":
                case "stereo_2asd_swich":
                case "stereo_2asd_which":
                case "stereo_headset_swich":
                case "stereo_headset_which":
                    try {
                        stereo_value = Integer.parseInt(value);
                    } catch (NumberFormatException e) {
                    }
                    stereoEditor.putInt(key, stereo_value);
                    break;
            }

            // Only the mic-mode value is kept here; it is sent to the service after the loop.
            if (AudioFxUtils.isSupportMicMode(context) && "mic_mode_apps_state_settings".equals(key)) {
                micModeAppsStates = value;
            }

            // An unparsable VPP value stays -1 and leaves the secure setting untouched. Otherwise
            // the parsed 0 or 1 is written.
            if (AudioFxUtils.isSupportVppMode(context)) {
                if ("vivo_voice_vpp_state_settings".equals(key)) {
                    int vppState = -1;
                    try {
                        vppState = Integer.parseInt(value);
                    } catch (NumberFormatException e) {
                    }
                    if (vppState != -1) {
                        Settings.Secure.putInt(context.getContentResolver(), "vivo_voice_vpp_state_settings", vppState);
                    }
                }
            }
        }

        // Runs only when mic mode is supported, a value was restored and the proxy is bound. The
        // asterisks put in at backup time are turned back into semicolons, so "a*b" becomes "a;b".
        if (AudioFxUtils.isSupportMicMode(context) && !TextUtils.isEmpty(micModeAppsStates) && remoteService != null) {
            try {
                //把星号转换回分号。
                remoteService.removeEffect(micModeAppsStates.replace("*", ";"));
            } catch (RemoteException e) {
                AudioEffectLog.logDebugWithThrowable(TAG, "share micmode error", e);
            }
        }

        // Both editors are applied before the stereo index is read below. Because apply updates
        // the in-memory preferences at once, the reads see the restored values.
        editor.apply();
        stereoEditor.apply();

        // Picks which stored stereo index to apply. Devices with the extra stereo mode always use
        // the outside value; otherwise route 1 uses the 2asd value, route 0 uses the headset
        // value, and any other route uses the outside value. The chosen index is then pushed into
        // a new stereo effect.
        int currentRouteType = AudioFxUtils.getOutputRouteType(context);
        int which;
        if (AudioFxUtils.isSupportStereoExtra(context)) {
            which = stereoPrefs.getInt("stereo_outside_which", 0);
        } else if (currentRouteType == 1) {
            which = stereoPrefs.getInt("stereo_2asd_which", 0);
        } else if (currentRouteType == 0) {
            which = stereoPrefs.getInt("stereo_headset_which", 0);
        } else {
            which = stereoPrefs.getInt("stereo_outside_which", 0);
        }
        (new AudioStereoEffect(context, StereoEffect.create(context))).setIdx(which);
    }

    /**
     * 解压备份的临时zip文件到备份目录
     */
    private void unzipRestoreData(String targetFile) {
        AudioEffectLog.logVerbose(TAG, "restoreOutputStream start");
        String fileDirNew = context.getFilesDir() + "/ear_adaptor";
        File fileDir = new File(fileDirNew);
        // When the directory already exists, its XML files are deleted first, so profiles from the
        // archive replace the local ones instead of mixing with them.
        if (!fileDir.exists()) {
            AudioEffectLog.logVerbose(TAG, "restore human ear Data: fileDir is null");
            fileDir.mkdir();
        } else {
            EarAdaptorUtil.deleteXmlFiles(fileDirNew);
        }

        FileOutputStream fos = null;
        ZipInputStream zipInputStream = null;
        ZipEntry zipEntry = null;

        File zipFile = new File(targetFile);
        try {
            zipInputStream = new ZipInputStream(new FileInputStream(zipFile));
            // A trailing separator is added so that a sibling such as "ear_adaptor2" cannot pass
            // the prefix test.
            String targetDirPath = fileDir.getCanonicalPath() + File.separator;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                // Directory entries are skipped because the archive built by zipBackupDir is flat.
                if (!zipEntry.isDirectory()) {

                    // Canonicalising resolves "..": an entry named "../x" resolves outside the
                    // directory, fails the prefix test and is skipped.
                    File unzipFile = new File(fileDirNew + "/" + zipEntry.getName());
                    // 跳过指向目标目录之外的条目
                    if (!unzipFile.getCanonicalPath().startsWith(targetDirPath)) {
                        AudioEffectLog.logVerbose(TAG, "skip zip entry outside target dir");
                        continue;
                    }

                    fos = new FileOutputStream(unzipFile);

                    // Each entry is copied in 512-byte blocks until the entry's stream returns -1.
                    byte[] temp1 = new byte[512];

                    int bytes2 = 0;
                    while ((bytes2 = zipInputStream.read(temp1, 0, 512)) != -1) {
                        fos.write(temp1, 0, bytes2);
                    }
                    fos.close();
                    fos = null;
                }
            }

        } catch (IOException e) {
            AudioEffectLog.logVerbose(TAG, "IOException");
            AudioEffectLog.logDebugWithThrowable(TAG, e.getMessage(), e);
        } finally {
            // These close whatever an exception left open; on the normal path fos is already null.
            AudioFxUtils.closeStream(fos);
            AudioFxUtils.closeStream(zipInputStream);
        }

    }

    /**
     * 读取需要备份的文件，并生成备份的zip文件
     */
    private void zipBackupDir(String fileDirNew) throws IOException {
        FileOutputStream fos = null;
        ZipOutputStream zos = null;
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        File fileDir = new File(fileDirNew);
        try {
            // The archive sits inside the directory it zips. It is created only after the file
            // list has been taken.
            File archive = new File(fileDirNew + "/ear_temp.zip");

            File[] sourceFiles = fileDir.listFiles();
            // An empty or unreadable directory produces no archive, and mode 4 then fails to open
            // it.
            if (sourceFiles == null || sourceFiles.length < 1) {
                AudioEffectLog.logVerbose(TAG, "sourceFiles is null");
                return;
            }
            fos = new FileOutputStream(archive);
            // Entries are written through a buffered stream. Closing zos in the finally block also
            // writes the zip's central directory.
            zos = new ZipOutputStream(new BufferedOutputStream(fos));
            // For example, a 25,000-byte file is copied as 10240, 10240 and 4520 bytes.
            byte[] data = new byte[10240];
            for (File file : sourceFiles) {
                // Entries are named by the bare file name, so unzipRestoreData puts them straight
                // back into ear_adaptor.
                zos.putNextEntry(new ZipEntry(file.getName()));
                fis = new FileInputStream(file);
                bis = new BufferedInputStream(fis, data.length);
                int bytesRead;
                while ((bytesRead = bis.read(data, 0, data.length)) != -1) {
                    zos.write(data, 0, bytesRead);
                }
                // Each file's streams are closed and set to null inside the loop, so the finally
                // block only closes streams left open by an exception.
                bis.close();
                bis = null;
                fis.close();
                fis = null;
            }

        } finally {
            AudioFxUtils.closeStream(bis);
            AudioFxUtils.closeStream(fis);
            AudioFxUtils.closeStream(zos);
            AudioFxUtils.closeStream(fos);
        }
    }

    /**
     * Deletes the four text files and the archive whenever they exist as regular files; the
     * extracted XML files stay. It runs after restore and after the archive has been read out.
     */
    private void deleteTempFiles() {
        String filePath = context.getFilesDir() + "/ear_adaptor/tempSharedPrefs.txt";
        String filePath2 = context.getFilesDir() + "/ear_adaptor/tempSharedPrefs2.txt";
        String filePath3 = context.getFilesDir() + "/ear_adaptor/tempSharedPrefs3.txt";
        String filePath4 = context.getFilesDir() + "/ear_adaptor/tempSharedPrefs4.txt";
        String targetFile = context.getFilesDir() + "/ear_adaptor/ear_temp.zip";
        File file = new File(filePath);
        File file2 = new File(targetFile);
        // Each delete result is only logged; a failed delete does not stop the others.
        if (file.exists() && file.isFile()) {
            boolean deleteSuccess = file.delete();
            AudioEffectLog.logVerbose(TAG, "delete temp shared preference file:" + deleteSuccess);
        }
        if (file2.exists() && file2.isFile()) {
            boolean deleteSuccess = file2.delete();
            AudioEffectLog.logVerbose(TAG, "delete temp zip file:" + deleteSuccess);
        }
        file = new File(filePath2);
        if (file.exists() && file.isFile()) {
            boolean deleteSuccess = file.delete();
            AudioEffectLog.logVerbose(TAG, "delete temp shared preference file2:" + deleteSuccess);
        }
        file = new File(filePath3);
        if (file.exists() && file.isFile()) {
            boolean deleteSuccess = file.delete();
            AudioEffectLog.logVerbose(TAG, "delete temp shared preference file3:" + deleteSuccess);
        }
        file = new File(filePath4);
        if (file.exists() && file.isFile()) {
            boolean deleteSuccess = file.delete();
            AudioEffectLog.logVerbose(TAG, "delete temp shared preference file4:" + deleteSuccess);
        }
    }
}
