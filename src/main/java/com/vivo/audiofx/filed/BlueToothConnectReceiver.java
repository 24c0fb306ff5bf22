/*
 * Turns system broadcasts into calls on one registered ConnectionListener. Package installs and
 * removals pass along the package name, and an A2DP connection-state change triggers a fresh query
 * of three Bluetooth profiles on the default adapter. When no listener is set, events are only
 * logged; any other action does nothing.
 */
package com.vivo.audiofx.filed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.audiofx.ipc.SafeIntent;
import app.log2.AudioEffectLog;

/**
 * 监听应用安装、卸载与蓝牙连接变化
 */

public class BlueToothConnectReceiver extends BroadcastReceiver {

    /**
     * Holds at most one listener; a later setListener call replaces the earlier one.
     */
    private ConnectionListener listener;

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SafeIntent safeIntent = new SafeIntent(intent);
        String action = safeIntent.getAction();
        AudioEffectLog.logVerbose("BlueToothConnectReceiver", "BlueToothConnectReceiver == >" + action);
        if (action != null) {
            // Being a final local initialized from a literal, this is a compile-time constant and
            // can therefore serve as a switch case label.
            final String actionConnection = "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED";
            switch (action) {
                // 监测应用安装
                case Intent.ACTION_PACKAGE_ADDED:
                    // The package name is the scheme-specific part of the data URI, e.g.
                    // "package:com.example.app" gives "com.example.app".
                    String loadedPkgName = safeIntent.getData().getSchemeSpecificPart();
                    if (listener != null) {
                        listener.onPackageAdded(loadedPkgName);
                    }
                    break;
                // 监测应用卸载
                case Intent.ACTION_PACKAGE_REMOVED:
                    String unloadedPkgName = safeIntent.getData().getSchemeSpecificPart();
                    if (listener != null) {
                        listener.onPackageRemoved(unloadedPkgName);
                    }
                    break;
                // The new state is not read from the broadcast's extras; the adapter is queried
                // for all three profiles instead.
                case actionConnection:
                    if (listener != null) {
                        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
                        int a2dp = mAdapter.getProfileConnectionState(BluetoothProfile.A2DP); // 蓝牙音频传输
                        int headset = mAdapter.getProfileConnectionState(BluetoothProfile.HEADSET); // 蓝牙耳机，支持语音输入输出
                        int health = mAdapter.getProfileConnectionState(BluetoothProfile.HEALTH); // 蓝牙健康设备

                        // Counts as connected if A2DP is connected or connecting, or headset or
                        // health is fully connected; e.g. A2DP disconnected with the headset still
                        // connecting reports false.
                        boolean isConnected = a2dp == BluetoothProfile.STATE_CONNECTED
                                || a2dp == BluetoothProfile.STATE_CONNECTING
                                || headset == BluetoothProfile.STATE_CONNECTED
                                || health == BluetoothProfile.STATE_CONNECTED;
                        AudioEffectLog.logVerbose("BlueToothConnectReceiver", "isConnected == >" + isConnected);
                        listener.onConnectionChanged(isConnected);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Implemented by whoever registers the receiver; each method matches one handled broadcast
     * action.
     */
    public interface ConnectionListener {
        /**
         * 应用安装监听
         *
         * @param pkgName 包名
         */
        void onPackageAdded(String pkgName);

        /**
         * 应用卸载监听
         *
         * @param pkgName 包名
         */
        void onPackageRemoved(String pkgName);

        /**
         * 蓝牙连接监听
         *
         * @param isConnected 蓝牙是否已连接
         */
        void onConnectionChanged(boolean isConnected);
    }
}
