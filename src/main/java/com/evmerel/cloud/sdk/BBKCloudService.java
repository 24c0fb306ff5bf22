/*
 * A bound service that an app extends so the cloud app can pull its backup data and push restored
 * data back through BBKCloudInterface. Before the Stub dispatches any transaction, onTransact runs
 * verifyCallingPackage, which checks the caller's package name and signature through the SDK
 * singleton. backUpData calls the subclass's backUpAppData and validates the result, and
 * backUpFile hands out read-only descriptors. restoreFile copies a received descriptor to disk on
 * one background thread and reports through the registered ITransferCallback list. Task status
 * calls are forwarded to the SDK singleton, and registered client tokens are watched so a dying
 * cloud process is reported as a failure.
 */
package com.evmerel.cloud.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import app.log.TaggedLog;

import com.evmerel.cloud.sdk.util.FileUtil;
import com.evmerel.cloud.sdk.util.StreamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BBKCloudService extends Service {


    private static final String TAG = "BBKCloudServiceInSDK";

    /**
     * A synchronized wrapper, because registration, unregistration and death notifications can
     * arrive on different binder threads.
     */
    private List<BBKClient> mBBKClients = Collections.synchronizedList(new ArrayList<>());
    /**
     * Holds the callbacks of file restores in flight; each one is unregistered once its transfer
     * ends in success or failure.
     */
    private RemoteCallbackList<ITransferCallback> mTransferCallback = new RemoteCallbackList<>();
    /**
     * A single worker, so restoreFile copies run one at a time in the order they were submitted.
     */
    private ExecutorService singleExecutor = Executors.newSingleThreadExecutor();

    /**
     * Validates what backUpAppData returned and fills in the size and MD5 of each file. Any
     * IOException thrown here becomes result code 1 in backUpData.
     */
    private void checkBackupCloudDataInfo(CloudDataInfo dataInfo) throws IOException {
        if (dataInfo == null) {
            throw new IOException("returned dataInfo is null");
        }
        if (TextUtils.isEmpty(dataInfo.getModuleName())) {
            throw new IOException("dataInfo moduleName is null");
        }

        // Rejects a record with no payload at all: an empty key/value string, no files and all
        // three extras empty. getKeyValueData serializes the map, so an empty map counts as empty.
        if (TextUtils.isEmpty(dataInfo.getKeyValueData()) && dataInfo.getFileInfos().size() <= 0 &&
                TextUtils.isEmpty(dataInfo.getExtra1()) &&
                TextUtils.isEmpty(dataInfo.getExtra2()) && TextUtils.isEmpty(dataInfo.getExtra3())) {
            throw new IOException("dataInfo all data is null");
        }

        List<FileInfo> fileInfos = dataInfo.getFileInfos();
        int fileSize = fileInfos.size();
        // At most 10 files are allowed; an eleventh file fails the whole backup.
        if (fileSize > 10) {
            throw new IOException("file num is more than 10");
        }

        if (fileSize > 0) {
            for (FileInfo fileInfo : fileInfos) {
                if (TextUtils.isEmpty(fileInfo.getFileName()) || TextUtils.isEmpty(fileInfo.getFilePath())) {
                    throw new IOException("filename, filepath is maybe null");
                }

                String extension = null;
                String filename = fileInfo.getFileName();
                // A file name needs a dot and text after the last dot. "a.txt" passes with
                // extension "txt", while "a." gives an empty extension and is rejected below.
                if (!filename.contains(".")) {
                    throw new IOException("filename extension is null");
                }
                try {
                    extension = filename.substring(filename.lastIndexOf(".") + 1);
                } catch (Exception ignored) {
                }
                if (TextUtils.isEmpty(extension)) {
                    throw new IOException("filename extension is null");
                }
                File file = new File(fileInfo.getFilePath());
                // Directories and missing paths both fail. A file of exactly 36700160 bytes still
                // passes, because the check is strictly greater-than.
                if (file.isFile() && file.exists()) {
                    long fileLength = file.length();
                    // 35 MiB
                    if (fileLength > 36700160L) {
                        throw new IOException(fileInfo.getFileName() + " is too big");
                    }
                    // Size and MD5 are written into the FileInfo itself, so the dataInfo returned
                    // to the caller carries them.
                    fileInfo.setFileSize(fileLength);
                    fileInfo.setFileMD5(FileUtil.getFileMD5(file));
                } else {
                    throw new IOException(fileInfo.getFileName() + " is not exist");
                }
            }
        }
    }

    /**
     * A linear search that compares tokens by reference; it returns -1 when the token is absent.
     */
    private int findClient(IBinder token) {
        int index = -1;
        for (int i = 0; i < mBBKClients.size(); i++) {
            if (mBBKClients.get(i).mToken == token) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Sends the failure to every registered transfer callback, not only the one passed in, and
     * then drops that one. beginBroadcast and finishBroadcast must pair, and they do even when
     * every onFail throws RemoteException.
     */
    private void notifyFileTransferFail(FileInfo fileInfo, String msg, ITransferCallback callback) {
        final int N = mTransferCallback.beginBroadcast();
        TaggedLog.debug(TAG, "notifyFileTransferFail " + N);
        for (int i = 0; i < N; i++) {
            try {
                mTransferCallback.getBroadcastItem(i).onFail(fileInfo, msg);
            } catch (RemoteException e) {
                TaggedLog.debugWithThrowable(TAG, "notifyFileTransferFail error", e);
            }
        }
        mTransferCallback.finishBroadcast();
        mTransferCallback.unregister(callback);
    }

    /**
     * Progress leaves the callback registered, because more progress or a final result follows.
     */
    private void notifyFileTransferProgress(FileInfo fileInfo, long progress) {
        final int N = mTransferCallback.beginBroadcast();
        TaggedLog.debug(TAG, "notifyFileTransferProgress " + N);
        for (int i = 0; i < N; i++) {
            try {
                mTransferCallback.getBroadcastItem(i).onProgress(fileInfo, progress);
            } catch (RemoteException e) {
                TaggedLog.debugWithThrowable(TAG, "notifyFileTransferProgress error", e);
            }
        }
        mTransferCallback.finishBroadcast();
    }

    private void notifyFileTransferSuccess(FileInfo fileInfo, ITransferCallback callback) {
        final int N = mTransferCallback.beginBroadcast();
        TaggedLog.debug(TAG, "notifyFileTransferSuccess " + N);
        for (int i = 0; i < N; i++) {
            try {
                mTransferCallback.getBroadcastItem(i).onSuccess(fileInfo);
            } catch (RemoteException e) {
                TaggedLog.debugWithThrowable(TAG, "notifyFileTransferSuccess error", e);
            }
        }
        mTransferCallback.finishBroadcast();
        mTransferCallback.unregister(callback);
    }

    public abstract CloudDataInfo backUpAppData();

    /**
     * Restore the data that BBKCloud backuped.
     *
     * @param dataInfo
     * @return whether success
     */
    public abstract boolean restoreAppData(CloudDataInfo dataInfo);

    @Override
    public IBinder onBind(Intent intent) {
        return new BBKCloudBinder();
    }

    @Override
    public void onDestroy() {
        // kill drops all callbacks. shutdown still lets queued copies finish but accepts no new
        // ones.
        mTransferCallback.kill();
        singleExecutor.shutdown();
        super.onDestroy();
    }

    /**
     * Death watcher for one registered token; findClient locates it through mToken.
     */
    private final class BBKClient implements IBinder.DeathRecipient {

        private String mName;
        private IBinder mToken;

        public BBKClient(IBinder token, String name) {
            mToken = token;
            mName = name;
        }

        @Override
        public void binderDied() {
            // indexOf relies on equals, which is identity for this class, so this only confirms
            // the record is still listed; unregistClient may already have removed it.
            int index = mBBKClients.indexOf(this);
            if (index < 0) {
                return;
            }
            TaggedLog.debug(TAG, "BBKClient died: " + mName);
            mBBKClients.remove(this);
            // Sends onFailure with error 1 for task types 1 and 2, so listeners waiting on either
            // task type learn that the remote process is gone.
            BBKCloudSDK.getInstance().onFailure(1, 1, "BBKCloud Process dead");
            BBKCloudSDK.getInstance().onFailure(2, 1, "BBKCloud Process dead");
        }

        public void setName(String name) {
            mName = name;
        }

        public void setToken(IBinder token) {
            mToken = token;
        }

    }

    private class BBKCloudBinder extends BBKCloudInterface.Stub {

        /**
         * Takes the first package for the calling uid, so a uid shared by several packages is
         * judged by packages[0] alone. That name must equal the cloud package and carry its
         * signature, or RemoteException is thrown.
         */
        private void verifyCallingPackage() throws RemoteException {
            String callingPkgName = null;
            String[] packages = getPackageManager().getPackagesForUid(Binder.getCallingUid());
            if (packages != null && packages.length > 0) {
                callingPkgName = packages[0];
            }
            if (TextUtils.isEmpty(callingPkgName)) {
                throw new RemoteException("no permission because the package is null");
            }
            TaggedLog.debug(TAG, "The calling package " + callingPkgName);

            if (!BBKCloudSDK.getInstance().isBBKCloudPkg(callingPkgName)) {
                TaggedLog.debug(TAG, "云服务包名验证失败");
                throw new RemoteException("no permission");
            }
            if (!BBKCloudSDK.getInstance().isBBKCloudSignature(callingPkgName, BBKCloudService.this)) {
                TaggedLog.debug(TAG, "BBKCloud sign is invalid!");
                throw new RemoteException("no permission");
            }
        }

        @Override
        public BBKCloudResult backUpData() {
            BBKCloudResult result = new BBKCloudResult();
            try {
                CloudDataInfo dataInfo = backUpAppData();
                checkBackupCloudDataInfo(dataInfo);
                result.setBody(dataInfo);
                result.setResult(0);
            } catch (Exception e) {
                TaggedLog.errorWithThrowable(TAG, "backUpData error", e);
                result.setResult(1);
                result.setMsg(e.getMessage());
            }
            return result;
        }

        @Override
        public ParcelFileDescriptor backUpFile(String filePath) throws RemoteException {
            // the result is not used
            isBinderAlive();
            try {
                TaggedLog.debug(TAG, "path: " + filePath);
                File file = new File(filePath);
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (IOException e) {
                throw new RemoteException("get " + filePath + " ParcelFileDescriptor error");
            }
        }

        @Override
        public void onFailure(int taskType, int error, String msg) {
            BBKCloudSDK.getInstance().onFailure(taskType, error, msg);
            TaggedLog.debug(TAG, "onFailure");
        }

        @Override
        public void onProgress(int taskType, int progress) {
            BBKCloudSDK.getInstance().onProgress(taskType, progress);
            TaggedLog.debug(TAG, "onProgress " + progress);
        }

        @Override
        public void onStart(int TaskType) {
            BBKCloudSDK.getInstance().onStart(TaskType);
            TaggedLog.debug(TAG, "onStart");
        }

        @Override
        public void onSuccess(int taskType) {
            BBKCloudSDK.getInstance().onSuccess(taskType);
            TaggedLog.debug(TAG, "onSuccess");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            verifyCallingPackage();
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public void registClient(IBinder token) throws RemoteException {
            if (findClient(token) >= 0) {
                return;
            }
            final BBKClient bbkClient = new BBKClient(token, "BBKCloud");
            token.linkToDeath(bbkClient, 0);
            mBBKClients.add(bbkClient);
        }

        @Override
        public BBKCloudResult restoreData(CloudDataInfo dataInfo) {
            BBKCloudResult result = new BBKCloudResult();
            try {
                boolean success = restoreAppData(dataInfo);
                if (success) {
                    result.setResult(0);
                } else {
                    result.setResult(1);
                }
            } catch (Exception e) {
                TaggedLog.errorWithThrowable(TAG, "third module restoreData error", e);
                result.setResult(1);
                result.setMsg(e.getMessage());
            }
            return result;
        }

        @Override
        public void restoreFile(final FileInfo fileInfo, final ParcelFileDescriptor parcelFileDescriptor, ITransferCallback callback) {
            mTransferCallback.register(callback);
            singleExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    TaggedLog.debug(TAG, "restoreFile:" + fileInfo);
                    String filePath = fileInfo.getRestorePath();
                    try {
                        // AutoCloseInputStream closes the descriptor along with the stream. If
                        // FileOutputStream cannot open the restore path, the catch reports failure
                        // through the same callback.
                        InputStream inputStream = new ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor);
                        OutputStream outputStream = new FileOutputStream(filePath);
                        StreamUtil.StreamCopyTask streamCopyTask = new StreamUtil.StreamCopyTask(inputStream, outputStream, new StreamUtil.StreamCallback() {
                            @Override
                            public void onFailure() {
                                TaggedLog.debug(TAG, "onFailure");
                                notifyFileTransferFail(fileInfo, "", callback);
                            }

                            @Override
                            public void onProgress(int current, int count) {
                                TaggedLog.debug(TAG, "The Progress:" + current + " " + count);
                                // Only current is reported to callbacks; count is just logged.
                                notifyFileTransferProgress(fileInfo, current);
                            }

                            @Override
                            public void onSuccess() {
                                TaggedLog.debug(TAG, "onSuccess");
                                notifyFileTransferSuccess(fileInfo, callback);
                            }
                        });
                        streamCopyTask.run();
                    } catch (Exception e) {
                        TaggedLog.errorWithThrowable(TAG, "restoreFile error:" + fileInfo.getFileName(), e);
                        notifyFileTransferFail(fileInfo, e.getMessage(), callback);
                    }
                }
            });
        }

        @Override
        public void unregistClient(IBinder token) {
            int index = findClient(token);
            if (index < 0) {
                return;
            }
            BBKClient bbkClient = mBBKClients.get(index);
            mBBKClients.remove(bbkClient);
            bbkClient.mToken.unlinkToDeath(bbkClient, 0);
        }
    }
}
