/*
 * Offers two test modes and opens the test activity only while a wired or Bluetooth output is
 * connected. Connection state lives in two flags. registerConnectionReceiver seeds the Bluetooth
 * flag from the adapter, then listens for headset plug, A2DP state and becoming-noisy broadcasts,
 * which recompute both flags and show a toast when neither is set. onClick reads the flags, and
 * registration in onCreate must be matched by the unregister in onDestroy.
 */
package com.vivo.audiofx.earAdaptor;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;

import app.audiofx.ipc.AudioFxUtils;
import app.audiofx.ipc.SafeIntent;
import app.renvilia.EarAdaptorUtil;
import app.log2.AudioEffectLog;

import com.torviria.widget.dividerline.VDivider;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.vivo.audiofx.R;
import com.vivo.audiofx.vafxhp.BaseActivity;
import com.vivo.audiofx.vafxhp.utils.AudioUtil;
import com.vivo.audiofx.vafxhp.utils.ViewUtils;

public class CustomSoundDepictActivity extends BaseActivity implements View.OnClickListener {
    private boolean headsetConnected = false;
    private boolean a2dpConnected = false;
    private boolean fromMusic = false;
    private final BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            SafeIntent safeIntent = new SafeIntent(intent);
            String action = safeIntent.getAction();
            AudioEffectLog.logVerbose("CustomSoundDepict_ac", "onReceive :" + action);
            // Each broadcast first resets both flags from the current route type (0 for headset, 1
            // for A2DP), so the action branches below only adjust that baseline.
            headsetConnected = AudioFxUtils.getOutputRouteType(context) == 0;
            a2dpConnected = AudioFxUtils.getOutputRouteType(context) == 1;
            if ("android.intent.action.HEADSET_PLUG".equals(action)) {
                int state = safeIntent.getIntExtra("state", 0);
                AudioEffectLog.logInfo("CustomSoundDepict_ac", "ACTION_HEADSET_PLUG state = " + state);
                // A plug state of 1 forces the headset flag on, but an unplug of 0 keeps whatever
                // the route reported.
                headsetConnected = (state == 1) || headsetConnected;
            } else if ("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
                int state = safeIntent.getIntExtra("android.bluetooth.profile.extra.STATE", -1);
                AudioEffectLog.logInfo("CustomSoundDepict_ac", "ACTION_CONNECTION_STATE_CHANGED state = " + state);
                // Unlike isA2dpConnected, a connecting device already counts here, and the
                // broadcast state overrides the route value in both directions.
                a2dpConnected = (state == BluetoothProfile.STATE_CONNECTED || state == BluetoothProfile.STATE_CONNECTING);
            } else if ("android.media.AUDIO_BECOMING_NOISY".equals(action)) {
                AudioEffectLog.logInfo("CustomSoundDepict_ac", "ACTION_AUDIO_BECOMING_NOISY");
                headsetConnected = false;
            }
            AudioEffectLog.logVerbose("CustomSoundDepict_ac", "mIsHeadsetConnected = " + headsetConnected + "  mIsA2DPConnected = " + a2dpConnected);
            // This toast fires on every broadcast that leaves no output, without the throttle that
            // onClick applies.
            if (!headsetConnected && !a2dpConnected) {
                EarAdaptorUtil.showToast(getApplicationContext(), getString(R.string.headphone_connection));
            }
        }
    };

    private void registerConnectionReceiver() {
        // Seeded here because A2DP broadcasts only arrive on changes; ACTION_HEADSET_PLUG is
        // sticky, so the receiver normally runs right after registering with the current plug
        // state.
        a2dpConnected = isA2dpConnected();
        AudioEffectLog.logInfo("CustomSoundDepict_ac", "mIsA2DPConnected = " + a2dpConnected);
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_HEADSET_PLUG);
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(connectionReceiver, filter, Context.RECEIVER_EXPORTED);
    }

    private void initViews() {
        setToolbarTitleRes(R.string.custom_sound);
        setupNavigationBack();
        VListContent mQuickModeText = findViewById(R.id.item_quick_mode);
        VListContent mPreciseModeText = findViewById(R.id.item_precise_mode);
		mQuickModeText.enableClickFeedback();
		mPreciseModeText.enableClickFeedback();
        mQuickModeText.setOnClickListener(this);
        mPreciseModeText.setOnClickListener(this);
        VDivider vdiv = findViewById(R.id.vdivider);
        ViewUtils.applyDivider(this,vdiv);
    }

    private boolean isA2dpConnected() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A missing or disabled Bluetooth adapter counts as disconnected, and only a fully
        // connected A2DP profile counts as connected.
        return adapter != null && adapter.isEnabled()
                && adapter.getProfileConnectionState(BluetoothProfile.A2DP)
                == BluetoothProfile.STATE_CONNECTED;
    }

    @Override
    public void onClick(View v) {
        // Both list items open the same activity; only the title extra differs, and isFromMusic
        // from the launching intent is passed on.
        if (headsetConnected || a2dpConnected) {
            Intent intent = new Intent(this, RenviLiaTestActivity.class);
            if (v.getId() == R.id.item_quick_mode) {
                intent.putExtra("testTitleName", getString(R.string.quick_mode));
            } else if (v.getId() == R.id.item_precise_mode) {
                intent.putExtra("testTitleName", getString(R.string.precise_mode));
            }
            intent.putExtra("isFromMusic", fromMusic);
            startActivity(intent);
        } else {
            // While disconnected, repeated taps show the toast only when
            // AudioUtil.isThrottled(2000) returns false.
            if (!AudioUtil.isThrottled(2000)) {
                String msg = getString(R.string.headphone_connection);
                EarAdaptorUtil.showToast(getApplicationContext(), msg);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_sound_depict_activity);
        Intent intent = getIntent();
        fromMusic = intent.getBooleanExtra("isFromMusic", false);
        initViews();
        VFastScrollView scrollView = findViewById(R.id.choice_list_view);
        setupScrollViewScrollBar(scrollView);
        setupScrollViewTitleClick(scrollView);
        registerConnectionReceiver();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws, so the two must stay matched.
        unregisterReceiver(connectionReceiver);
        super.onDestroy();
    }
}
