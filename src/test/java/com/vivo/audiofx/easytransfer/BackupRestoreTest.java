/*
 * Tests how the app's settings move to another phone: the local transfer path driven through
 * EAEasyShareDateBack, the caller check on the transfer binder, and the cloud service that backs
 * up and restores ear-profile files. setUp installs the host, binds the effect service in process,
 * and installs the music package so effects can be set for it. Most tests set state, back it up to
 * bytes, wipe or change it, restore, and compare the results.
 */
package com.vivo.audiofx.easytransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;
import android.provider.Settings;

import com.evmerel.cloud.sdk.BBKCloudInterface;
import com.evmerel.cloud.sdk.CloudDataInfo;
import com.evmerel.cloud.sdk.FileInfo;
import com.evmerel.cloud.sdk.ITransferCallback;
import com.evmerel.cloud.sdk.util.FileUtil;
import com.vivo.audiofx.AudioFxService;
import com.vivo.audiofx.DeviceHost;
import com.vivo.audiofx.earAdaptor.utils.EACloudServer;
import com.vivo.easytransfer.IEasyBackupRestore;
import com.vivo.easytransfer.IEasyBackupRestoreProgressCallBack;
import com.vivo.easytransfer.chunk.ProgressCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.audiofx.ipc.IAudioFxService;
import app.renvilia.EAParamsSet;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
    /**
     * Installed as a package in setUp so the effect service can list effects for it.
     */
    private static final String HIFI_APP = "com.android.bbkmusic";
    private Application app;
    private ContentResolver resolver;
    private IAudioFxService service;

    @Before
    public void setUp() {
        AudioFxService audioFxService = DeviceHost.install();
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        // Binding with a null intent returns the service's stub, which is used in process through
        // its interface.
        service = IAudioFxService.Stub.asInterface(audioFxService.onBind(null));
        PackageInfo music = new PackageInfo();
        music.packageName = HIFI_APP;
        shadowOf(app.getPackageManager()).installPackage(music);
    }

    /** Backs up as the transfer binder drives the implementation: info, backup, then the data stream. */
    private byte[] backup() {
        EAEasyShareDateBack data = new EAEasyShareDateBack();
        // onInit is called with codes 0, 2 and then 4 around the backup. The looper is idled after
        // the first so work posted during it finishes before the backup starts.
        assertTrue(data.onInit(app, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(data.onInit(app, 2));
        assertTrue(data.onBackup(new Progress()));
        assertTrue(data.onInit(app, 4));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads in 4 KiB chunks until onRead returns -1. Each chunk is copied up to its byte
        // count.
        for (int n; (n = data.onRead(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        data.onReadFinish(0);
        data.onClose();
        return out.toByteArray();
    }

    private void restore(byte[] zip) {
        EAEasyShareDateBack data = new EAEasyShareDateBack();
        // Restore uses codes 1, 5 and 3. The whole zip is written and the stream closed before the
        // restore step, which then reads it.
        assertTrue(data.onInit(app, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(data.onInit(app, 5));
        data.onWrite(zip, 0, zip.length);
        data.onWriteFinish(0);
        data.onClose();
        Progress progress = new Progress();
        assertTrue(data.onInit(app, 3));
        data.onRestore(progress);
    }

    @Test
    public void transferBringsBackEarProfileListeningHifiSeparationAndMicMode() throws Exception {
        File profile = new File(app.getFilesDir(), "ear_adaptor/QP_1_Mine.xml");
        profile.getParentFile().mkdirs();
        Files.write(profile.toPath(), "<name>Mine</name>".getBytes());
        SharedPreferences ear = app.getSharedPreferences("earAdaptor", 0);
        // Each kind of state gets a value here that the wipe below changes, so every assert after
        // the restore can only pass if the restore brought that value back.
        ear.edit().putString("selected_name", "Mine").putInt("mLastSelectPosition", 5).commit();
        SharedPreferences deepLink = app.getSharedPreferences("audio_deep_link", 0);
        deepLink.edit().putString("ListenPreferenceData", "[{\"type\":2,\"headName\":\"Test 1\"}]").commit();
        Settings.System.putString(resolver, "audio_restoration_state", "true");
        Settings.Secure.putString(resolver, "mic_mode_apps_state_settings", "com.tencent.mm=2;");
        service.setEffectActive(HIFI_APP, true);

        byte[] zip = backup();

        ear.edit().clear().commit();
        deepLink.edit().clear().commit();
        profile.delete();
        Settings.System.putString(resolver, "audio_restoration_state", "false");
        Settings.Secure.putString(resolver, "mic_mode_apps_state_settings", "");
        service.setEffectActive(HIFI_APP, false);

        restore(zip);

        assertEquals("Mine", ear.getString("selected_name", ""));
        assertEquals(5, ear.getInt("mLastSelectPosition", -1));
        assertTrue(profile.exists());
        assertEquals("[{\"type\":2,\"headName\":\"Test 1\"}]", deepLink.getString("ListenPreferenceData", ""));
        assertEquals("true", Settings.System.getString(resolver, "audio_restoration_state"));
        // contains rather than equals, so other entries that the restore keeps in the setting do
        // not fail the check.
        assertTrue(Settings.Secure.getString(resolver, "mic_mode_apps_state_settings").contains("com.tencent.mm=2;"));
        assertTrue(service.listEffects().contains(HIFI_APP));
    }

    @Test
    public void restoreAppliesTheAgePresetOfTheSavedRow() {
        app.getSharedPreferences("earAdaptor", 0).edit().putInt("mLastSelectPosition", 2).putBoolean("checkBoxState", true).commit();
        byte[] zip = backup();
        // The setting is emptied before the restore, so the value read afterwards can only come
        // from the restore.
        Settings.System.putString(resolver, "audio_preference_parameters", "");
        restore(zip);
        String restored = Settings.System.getString(resolver, "audio_preference_parameters");
        Settings.System.putString(resolver, "audio_preference_parameters", "");
        // Enabling that preset file directly on an emptied setting gives the expected value to
        // compare with the restored one.
        new EAParamsSet(app).setEAEnabled(app, true, true, "DQ_11111111_ex2.xml");
        assertEquals(Settings.System.getString(resolver, "audio_preference_parameters"), restored);
    }

    @Test
    public void transferBinderRefusesAnUnknownCaller() throws Exception {
        // the caller (this app's own uid here) is signed, as every installed package on a phone
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0123456789abcdef")};
        IBinder binder = Robolectric.setupService(AudioFxEasyTransferService.class).onBind(new Intent());
        Progress progress = new Progress();
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The token must match the binder's descriptor, or the stub does not dispatch the call.
        data.writeInterfaceToken("com.vivo.easytransfer.IEasyBackupRestore");
        data.writeStrongBinder(progress);
        data.setDataPosition(0);
        // transact still reports the call as handled, but the refusal reaches the callback as
        // onFinish(-3).
        assertTrue(binder.transact(IEasyBackupRestore.Stub.TRANSACTION_backup, data, reply, 0));
        assertEquals(-3, progress.finish);
        // still refused when a trusted caller's transfer has left its implementation behind
        ReflectionHelpers.setField(binder, "dataBackupRestore", new EAEasyShareDateBack());
        // Resetting finish means the second -3 can only come from the second call. The parcel is
        // rewound so it can be sent again.
        progress.finish = Integer.MIN_VALUE;
        data.setDataPosition(0);
        assertTrue(binder.transact(IEasyBackupRestore.Stub.TRANSACTION_backup, data, reply, 0));
        assertEquals(-3, progress.finish);
    }

    @Test
    public void cloudBackupListsTheProfileAndAFileRestoreWritesTheSameBytes() throws Exception {
        File profile = new File(app.getFilesDir(), "ear_adaptor/DP_2_Ears.xml");
        profile.getParentFile().mkdirs();
        Files.write(profile.toPath(), "<left>1;2;3</left>".getBytes());
        app.getSharedPreferences("earAdaptor", 0).edit().putString("selected_name", "Ears").commit();
        // The in-process binder is the service's own object, so it can be cast to the interface
        // directly.
        BBKCloudInterface cloud = (BBKCloudInterface) Robolectric.setupService(EACloudServer.class).onBind(new Intent());

        // The reply parcel is read as the cloud app reads it: a status of 0, a string that is
        // skipped, then the data info with its file list.
        Parcel backup = sent(cloud.backUpData());
        assertEquals(0, backup.readInt());
        backup.readString();
        CloudDataInfo body = backup.readParcelable(CloudDataInfo.class.getClassLoader());
        FileInfo info = body.getFileInfos().get(0);
        File copy = new File(info.getFilePath());
        assertEquals("DP_2_Ears.xml", info.getFileName());
        // The listed path points at a copy whose MD5 matches the recorded one.
        assertEquals(FileUtil.getFileMD5(copy), info.getFileMD5());
        Parcel entry = sent(info); // name, path, restore path, size, MD5
        entry.readString();
        entry.readString();
        entry.readString();
        assertEquals(copy.length(), entry.readLong());

        // the cloud app hands the entry back with the path it downloads the file to
        File restored = new File(app.getCacheDir(), "restored.xml");
        // The fields are written in the same order FileInfo writes them, with the local file as
        // the restore target.
        Parcel back = Parcel.obtain();
        back.writeString(info.getFileName());
        back.writeString(info.getFilePath());
        back.writeString(restored.getAbsolutePath());
        back.writeLong(copy.length());
        back.writeString(info.getFileMD5());
        back.setDataPosition(0);
        FileInfo download = FileInfo.CREATOR.createFromParcel(back);
        CountDownLatch done = new CountDownLatch(1);
        // restoreFile finishes on another thread, so only onSuccess counts the latch down, and the
        // test waits up to 30 s.
        cloud.restoreFile(download, ParcelFileDescriptor.open(copy, ParcelFileDescriptor.MODE_READ_ONLY), new ITransferCallback.Stub() {
            @Override
            public void onProgress(FileInfo fileInfo, long progress) {
            }

            @Override
            public void onSuccess(FileInfo fileInfo) {
                done.countDown();
            }

            @Override
            public void onFail(FileInfo fileInfo, String msg) {
            }
        });
        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertArrayEquals(Files.readAllBytes(copy.toPath()), Files.readAllBytes(restored.toPath()));

        // A new phone has no ear_adaptor folder yet.
        assertTrue(profile.delete() && profile.getParentFile().delete());
        // With the downloaded entry in its list, restoreData recreates the deleted folder and
        // writes the profile back from that entry.
        body.getFileInfos().set(0, download);
        assertEquals(0, sent(cloud.restoreData(body)).readInt());
        assertEquals("<left>1;2;3</left>", new String(Files.readAllBytes(profile.toPath())));
    }

    /**
     * An in-process call from this test counts as an unknown caller, and the binder throws
     * RemoteException.
     */
    @Test(expected = RemoteException.class)
    public void cloudBinderRefusesAnUnknownCaller() throws Exception {
        IBinder binder = Robolectric.setupService(EACloudServer.class).onBind(new Intent());
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.evmerel.cloud.sdk.BBKCloudInterface");
        data.setDataPosition(0);
        binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, Parcel.obtain(), 0);
    }

    /** What the cloud app reads from the binder: the value as written to a parcel. */
    private static Parcel sent(Parcelable value) {
        Parcel parcel = Parcel.obtain();
        // The read position is rewound so the caller reads from the first field written.
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    /**
     * Serves both as the AIDL progress binder and as the local ProgressCallBack. finish keeps the
     * last code passed to onFinish, and Integer.MIN_VALUE means none has arrived yet.
     */
    static class Progress extends IEasyBackupRestoreProgressCallBack.Stub implements ProgressCallBack {
        int finish = Integer.MIN_VALUE;

        @Override
        public void onStart(int code) {
        }

        @Override
        public void onProgressCount(long total, long done) {
        }

        @Override
        public void onProgressSize(long total, long done) {
        }

        @Override
        public void onFinish(int code) {
            finish = code;
        }
    }
}
