/*
 * Shows a list of headset types, marks the one saved earlier and, when the user taps a row, saves
 * that row index and hands it to the shared VAFXHPService instance as the adapter type. initViews
 * reads the last choice, falls back to a string resource id kept in system settings, and builds
 * the adapter with the matching row checked. Three receivers close the screen: a locale change, a
 * DSD display broadcast with state true, or a headset unplug, which also resets the saved choice
 * to row 0.
 */
package com.vivo.audiofx.vafxhp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.torviria.widget.scrollbar.VFastListView;
import com.vivo.audiofx.R;

import app.audiofx.ipc.AudioFxUtils;
import app.audiofx.ipc.SafeIntent;
import app.effect.VAFXHPService;
import app.log2.AudioEffectLog;
import app.log2.MaterialYouUtils;

import audiofx.adapter.HeadsetListAdapter;

import com.vivo.audiofx.vafxhp.utils.AudioUtil;

import analytics.AnalyticsUtil;

import java.util.Locale;

public class HeadsetActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private VFastListView listView;
    private HeadsetListAdapter headsetAdapter;
    private VAFXHPService effectManager;
    private HeadsetPlugReceiver headsetPlugReceiver;

    /**
     * Closes the screen whenever the system locale changes.
     */
    private final BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            SafeIntent intent2 = new SafeIntent(intent);
            if (intent2.getAction().compareTo("android.intent.action.LOCALE_CHANGED") == 0) {
                HeadsetActivity.this.finish();
            }
        }
    };
    /**
     * Only a DSD display broadcast whose boolean state extra is true closes the screen; a false or
     * missing extra is ignored.
     */
    private final BroadcastReceiver dsdReceiver = new BroadcastReceiver() {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            SafeIntent intent2 = new SafeIntent(intent);
            if ("com.vivo.media.dsd.display".equals(intent2.getAction())
                    && intent2.getBooleanExtra("state", false)) {
                AudioEffectLog.logInfo("HeadsetActivity", "DSD HW enable, finish!");
                HeadsetActivity.this.finish();
            }
        }
    };
    private boolean pendingInit = true;
    private boolean isRtl = false;

    private void bindItemClick() {
        this.listView.setOnItemClickListener(this);
    }

    /**
     * Must run after setContentView, since it looks up lv_list, and before the scroll bar and
     * click setup in onCreate, which use listView. The service is fetched with the caller's
     * package and session extras, and a missing session extra is passed as -1.
     */
    private void initViews() {
        setupNavigationBack();
        setToolbarTitleRes(R.string.choose_headset);
        this.listView = findViewById(R.id.lv_list);
        this.headsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter intentfilterHeadsetPlug = AnalyticsUtil.createIntentFilter("android.intent.action.HEADSET_PLUG");
        AnalyticsUtil.registerReceiver(this, this.headsetPlugReceiver, intentfilterHeadsetPlug);
        // The flag is RECEIVER_EXPORTED, so system broadcasts are delivered. onDestroy
        // undoes both this registration and the AnalyticsUtil one.
        registerReceiver(this.headsetPlugReceiver, intentfilterHeadsetPlug, Context.RECEIVER_EXPORTED);
        SafeIntent intent = new SafeIntent(getIntent());
        this.effectManager = VAFXHPService.getInstance(this,
                intent.getStringExtra("android.media.extra.PACKAGE_NAME"),
                intent.getIntExtra("android.media.extra.AUDIO_SESSION", -1));
        this.effectManager.getAdapterType();
        String lastSelectedName = AudioUtil.getLastSelectedHeadName(this);
        // With no saved name, the fallback reads a string resource id from system settings. getInt
        // without a default throws when the key is absent, and getString throws for an id that is
        // not a string resource. Either failure is logged and headset_close is used.
        if (TextUtils.isEmpty(lastSelectedName)) {
            try {
                int headsetStringId = Settings.System.getInt(getContentResolver(), "headsetStringId");
                lastSelectedName = getString(headsetStringId, Integer.valueOf(R.string.headset_close));
            } catch (Exception e) {
                AudioEffectLog.logDebugWithThrowable("HeadsetActivity", e.getMessage(), e);
                lastSelectedName = getString(R.string.headset_close);
            }
        }
        // The resolved name becomes a row index, which the adapter takes as its initial checked
        // row.
        int selectedPos = AudioUtil.getHeadsetIndex(this, lastSelectedName);
        this.headsetAdapter = new HeadsetListAdapter(this, selectedPos);
        this.listView.setAdapter(this.headsetAdapter);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The overlay theme must be set before super.onCreate and setContentView so inflated views
        // use it. It applies when the Material You overlay is off or the SDK is below S.
        if (!MaterialYouUtils.isMaterialYouOverlayEnabled(this)||Build.VERSION.SDK_INT<Build.VERSION_CODES.S){
            AudioEffectLog.logVerbose("HeadsetActivity","checkMaterialYouOverlayEnablefalse");
            setTheme(R.style.AppThemeOverlay);
        }
        super.onCreate(bundle);
        // isRtl becomes true when the default language code is a suffix of "ur" or "ar".
        String language = Locale.getDefault().getLanguage();
        if (!"ur".endsWith(language) && !"ar".endsWith(language)) {
            isRtl = false;
        } else {
            isRtl = true;
        }
        setContentView(R.layout.activity_headset);
        initViews();
        setupListScrollBar(listView);
        setupListTitleClick(listView);
        bindItemClick();
        // Both receivers are registered on every path through onCreate, which onDestroy relies on,
        // because unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered.
        IntentFilter intentfilterLocale = new IntentFilter("android.intent.action.LOCALE_CHANGED");
        registerReceiver(this.localeReceiver, intentfilterLocale, Context.RECEIVER_EXPORTED);
        IntentFilter intentfilterDsd = new IntentFilter("com.vivo.media.dsd.display");
        registerReceiver(this.dsdReceiver, intentfilterDsd, Context.RECEIVER_EXPORTED);
    }

    @Override
    public void onDestroy() {

        unregisterReceiver(this.localeReceiver);
        unregisterReceiver(this.dsdReceiver);
        AnalyticsUtil.unregisterReceiver(this, this.headsetPlugReceiver);
        unregisterReceiver(this.headsetPlugReceiver);
        super.onDestroy();
    }

    /**
     * Reacts to HEADSET_PLUG only when the state extra is 0, and a missing extra also reads as 0.
     * It saves row 0 as the headset choice, checks row 0 in the list, shows the prompt and closes
     * the screen.
     */
    private class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            SafeIntent intent2 = new SafeIntent(intent);
            if ("android.intent.action.HEADSET_PLUG".equals(intent2.getAction()) && intent2.getIntExtra("state", 0) == 0) {
                AudioUtil.saveHeadsetStringId(HeadsetActivity.this, 0);
                HeadsetActivity.this.listView.setItemChecked(0, true);
                String enableMessage = HeadsetActivity.this.getString(R.string.headset_effect_prompt);
                AudioFxUtils.notifyEffectChanged(HeadsetActivity.this, enableMessage);
                HeadsetActivity.this.finish();
            }
        }
    }

    /**
     * The tapped row index is used directly as the stored headset id, the adapter's checked
     * position and the effect adapter type. Reordering the adapter's rows therefore changes which
     * id and adapter type each row maps to. For example, tapping the third row stores and applies
     * 2.
     */
    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int which, long id) {
        AudioUtil.saveHeadsetStringId(this, which);
        this.headsetAdapter.setCheckedPosition(which);
        this.headsetAdapter.notifyDataSetChanged();
        this.effectManager.setAdapterType(which);
    }
}
