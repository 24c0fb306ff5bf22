/*
 * Backs up and restores the ear-adaptation state through a cloud backup service: three values from
 * the "earAdaptor" preferences plus each file in the app's ear_adaptor folder. backUpAppData reads
 * the preferences into a CloudDataInfo, copies each existing file into the external cache
 * directory with every byte XOR-masked, and lists those copies as FileInfo entries. restoreAppData
 * writes the three values back and copies each listed file from its restore path into ear_adaptor
 * with the same mask. Because XOR with one mask undoes itself, a file that goes out and comes back
 * ends with its original bytes.
 */
package com.vivo.audiofx.earAdaptor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evmerel.cloud.sdk.BBKCloudService;
import com.evmerel.cloud.sdk.CloudDataInfo;
import com.evmerel.cloud.sdk.FileInfo;

import app.audiofx.ipc.AudioFxUtils;
import app.renvilia.EarAdaptorUtil;
import app.log2.AudioEffectLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 耳道数据云端同步
 */
public class EACloudServer extends BBKCloudService {

    @Override
    public boolean restoreAppData(CloudDataInfo cloudDataInfo) {
        AudioEffectLog.logVerbose("EACloudServer", "restoreAppData cloud:");
        // A null info is the only case reported as failure; file errors further down are logged
        // and the method still returns true.
        if (cloudDataInfo == null) {
            // 恢复失败
            return false;
        }
        SharedPreferences.Editor editor = getSharedPreferences("earAdaptor", Context.MODE_PRIVATE).edit();

        AudioEffectLog.logVerbose("EACloudServer", "versionName:" + cloudDataInfo.getVersionName() +
                ",moduleName:" + cloudDataInfo.getModuleName() + ",version:" + cloudDataInfo.getVersion());

        String assetDefaultName = (String) cloudDataInfo.get("selected_name");
        int mCurrentIndex = 0;
        boolean mCheckBoxState = false;
        // Both parses share one try, so if mLastSelectPosition is missing or not a number,
        // parseInt throws, the checkbox parse is skipped and both keep their defaults 0 and false;
        // a missing checkBoxState on its own just parses to false.
        try {
            mCurrentIndex = Integer.parseInt((String) cloudDataInfo.get("mLastSelectPosition"));
            mCheckBoxState = Boolean.parseBoolean((String) cloudDataInfo.get("checkBoxState"));
        } catch (NumberFormatException e) {
            // ignore
        }

        editor.putString("selected_name", assetDefaultName);
        editor.putInt("mLastSelectPosition", mCurrentIndex);
        editor.putBoolean("checkBoxState", mCheckBoxState);
        // apply stores all three values in one batch without blocking this call.
        editor.apply();

        // 读取并恢复文件
        for (FileInfo infoContent : cloudDataInfo.getFileInfos()) {
            String filename = infoContent.getFileName();
            String sourcePath = infoContent.getFilePath();
            // The copy below reads from the restore path; the file path is only logged.
            String appStorePath = infoContent.getRestorePath();
            AudioEffectLog.logVerbose("EACloudServer", "fileName:" + filename
                + " filePath:" + sourcePath
                + " fileStorePath:" + appStorePath);
            File desDir = new File(getFilesDir(), "ear_adaptor");
            File desFile = new File(desDir, filename);
            // Rejects names that resolve outside ear_adaptor, such as "../x", which canonicalizes
            // to a sibling of that folder.
            if (!isInsideDirectory(desDir, desFile)) {
                AudioEffectLog.logWarning("EACloudServer", "invalid data file name !!!");
                continue;
            }
            // A new phone has no ear_adaptor folder yet.
            desDir.mkdirs();
            // The empty target file must exist before copying; if it cannot be created, only this
            // file is skipped.
            boolean res = ensureFile(desFile);
            if (!res) {
                AudioEffectLog.logWarning("EACloudServer", "create data file failed !!!");
                continue;
            }
            // The mask applied during backup is applied again here, which restores the original
            // bytes.
            if (copyXorFile(new File(appStorePath), desFile)) {
                AudioEffectLog.logWarning("EACloudServer", "get copy file success !!!");
            } else {
                AudioEffectLog.logWarning("EACloudServer", "get copy file failed !!!");
            }
        }
        return true;
    }

    @Override
    public CloudDataInfo backUpAppData() {
        AudioEffectLog.logVerbose("EACloudServer", "backUpAppData cloud:" + getPackageName());
        // 创建上传信息
        CloudDataInfo cloudDataInfo = new CloudDataInfo();
        cloudDataInfo.setModuleName(getPackageName());
        // Version name and number are fixed constants, not read from the package.
        cloudDataInfo.setVersionName("1.0.0");
        cloudDataInfo.setVersion(100);

        SharedPreferences sharedPreferences = getSharedPreferences("earAdaptor", Context.MODE_PRIVATE);

        // Defaults when a key was never saved: empty name, position -1, unchecked.
        String assetDefaultName = sharedPreferences.getString("selected_name", "");
        int lastSelectPosition = sharedPreferences.getInt("mLastSelectPosition", -1);
        boolean checkBoxState = sharedPreferences.getBoolean("checkBoxState", false);

        cloudDataInfo.put("selected_name", assetDefaultName);
        cloudDataInfo.put("mLastSelectPosition", lastSelectPosition);
        cloudDataInfo.put("checkBoxState", checkBoxState);

        // A null list means there is nothing to copy, and the info then carries only the three
        // preference values.
        String[] strings = EarAdaptorUtil.listAdaptorFiles(getApplicationContext());
        if (strings == null) {
            AudioEffectLog.logVerbose("EACloudServer", "no file");
            return cloudDataInfo;
        }
        for (String filename : strings) {
            AudioEffectLog.logVerbose("EACloudServer", "filename:" + filename);
            File file = new File(new File(getFilesDir(), "ear_adaptor"), filename);
            if (file.exists()) {
                // Each masked copy lands in the external cache directory under the same name, and
                // its absolute path is what the backup records.
                File exCacheFile = getExternalCacheDir();
                AudioEffectLog.logVerbose("EACloudServer", "exCacheFile:" + exCacheFile.toString());
                // 先确保目标文件夹存在
                if (!ensureFile(exCacheFile)) {
                    // 确保文件夹失败
                    continue;
                }
                File storeFile = new File(exCacheFile, filename);
                // 确认本地临时存储文件存在
                boolean res = ensureFile(storeFile);
                AudioEffectLog.logWarning("EACloudServer", " create storage file : " + res);
                // 文件确保操作成功
                if (res) {
                    // Only a successful copy gets a FileInfo, so a failed file is left out of the
                    // backup with just a log line.
                    if (copyXorFile(file, storeFile)) {
                        AudioEffectLog.logWarning("EACloudServer", " copy file success !!!");
                        // 备份文件数据
                        FileInfo fileInfo = new FileInfo();
                        fileInfo.setFileName(filename);
                        fileInfo.setFilePath(storeFile.getAbsolutePath());
                        cloudDataInfo.addFileInfo(fileInfo);
                    } else {
                        AudioEffectLog.logWarning("EACloudServer", " copy file failed !!!");
                    }
                }
            }
        }
        return cloudDataInfo;
    }

    /**
     * Appends the separator before the prefix test, so a sibling such as ear_adaptor2 or the
     * folder itself (name ".") does not count as inside; an I/O error while resolving paths counts
     * as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns true if anything already exists at the path, file or directory; otherwise tries
     * createNewFile and turns any exception into false.
     */
    private boolean ensureFile(File file) {
        if (file.exists()) {
            return true;
        }
        boolean result;
        try {
            result = file.createNewFile();
        } catch (Exception e) {
            AudioEffectLog.logWarningWithThrowable("EACloudServer", "get error is : ", e);
            result = false;
        }
        return result;
    }

    // 逐字节异或 0x99 复制文件
    private boolean copyXorFile(File from, File to) {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        boolean result;
        try {
            inputStream = new FileInputStream(from);
            // Opening the output stream truncates any existing content of the target.
            outputStream = new FileOutputStream(to);
            int read;
            // read() returns one byte as 0 to 255 and -1 at the end; for example 0x41 ^ 0x99
            // writes 0xD8, and masking 0xD8 again gives back 0x41.
            while ((read = inputStream.read()) > -1) {
                outputStream.write(read ^ 0x99);
            }
            result = true;
        } catch (Exception e) {
            AudioEffectLog.logDebugWithThrowable("EACloudServer", "get copy error is : ", e);
            // Any exception, including a missing source, yields false; a partly written target is
            // left in place.
            result = false;
        } finally {
            // Both streams are closed in finally, whether or not the copy succeeded.
            AudioFxUtils.closeStream(inputStream);
            AudioFxUtils.closeStream(outputStream);
        }
        return result;
    }

}
