/*
 * Lists the environment sound presets under a heading row and applies the one the user taps
 * through the shared VAFXHPService. On start, if the effect is enabled and its preset is below 20,
 * the preset saved in settings is checked and applied again. Presets 3 to 8 map to adapter rows 0
 * to 5, and list positions are shifted by one more for the heading. Applying a preset may disable
 * the running effect and show a notice, and locale and DSD receivers close the screen.
 */
package com.vivo.audiofx.vafxhp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.torviria.widget.listitem.VListHeading;
import com.torviria.widget.scrollbar.VFastListView;
import com.vivo.audiofx.R;

import app.audiofx.ipc.AudioFxUtils;
import app.audiofx.ipc.SafeIntent;
import app.effect.VAFXHPService;
import app.log2.AudioEffectLog;
import app.log2.MaterialYouUtils;

import audiofx.adapter.PresetListAdapter;

import com.vivo.audiofx.vafxhp.utils.AudioUtil;

import analytics.AnalyticsUtil;

import java.util.Locale;

public class MoreAudioEffectsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private VAFXHPService effectManager;
    private PresetListAdapter presetAdapter;
    private VFastListView listView;
    /**
     * Closes the screen whenever the system locale changes.
     */
    private final BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            SafeIntent intent2 = new SafeIntent(intent);
            if (intent2.getAction().compareTo("android.intent.action.LOCALE_CHANGED") == 0) {
                MoreAudioEffectsActivity.this.finish();
            }
        }
    };
    /**
     * Closes the screen only when the DSD display broadcast carries state true; false or a missing
     * extra is ignored.
     */
    private final BroadcastReceiver dsdReceiver = new BroadcastReceiver() {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            SafeIntent intent2 = new SafeIntent(intent);
            if ("com.vivo.media.dsd.display".equals(intent2.getAction())) {
                boolean signalDsd = intent2.getBooleanExtra("state", false);
                if (signalDsd) {
                    AudioEffectLog.logInfo("MoreAudioEffects_ac", "DSD HW enable, finish!");
                    MoreAudioEffectsActivity.this.finish();
                }
            }
        }
    };
    private boolean pendingInit = true;
    private boolean isRtl = false;

    private void setupListView() {
        this.listView.setSelector(new com.torviria.widget.vclickdrawable.VClickDrawable(this));
        this.listView.setOnItemClickListener(this);
    }

    /**
     * listView must be found before selectPresetItem runs, because that call checks a list row.
     * The session extra is passed through unchanged, so a missing one reaches the service as -1.
     */
    private void initViews() {
        listView = findViewById(R.id.lv_list);
        setToolbarTitleRes(R.string.more_options);
        setupNavigationBack();
        SafeIntent intent = new SafeIntent(getIntent());
        String pkg = intent.getStringExtra("android.media.extra.PACKAGE_NAME");
        effectManager = VAFXHPService.getInstance(this, pkg, intent.getIntExtra("android.media.extra.AUDIO_SESSION", -1));
        int selectedItemIndex = -1;
        // selectedItemIndex stays -1 unless the effect is enabled with a preset below 20. In that
        // case it comes from settings and is applied at once through selectPresetItem, which may
        // call setMusicPreset or disableFx during start-up.
        if (effectManager.isFxEnabled() && effectManager.getPreset() < 20) {
            selectedItemIndex = effectManager.getFxPresetFromSettings();
            AudioEffectLog.logVerbose("MoreAudioEffects_ac", "setSelectAudioEffect which ::: " + selectedItemIndex);
            selectPresetItem(selectedItemIndex);
        }
        // The heading row is inflated without a parent and added as a list header. It therefore
        // takes list position 0 and shifts every preset row down by one, which onItemClick undoes.
        View view = ((LayoutInflater) getSystemService("layout_inflater")).
                inflate(R.layout.item_vlist_heading, null);

        VListHeading heading = view.findViewById(R.id.item_vlist_heading);
        heading.setTitle(getResources().getString(R.string.environment_sound));
        // setAccessibilityHeading exists only from API 28, hence the version check.
        if (Build.VERSION.SDK_INT>=28)
            heading.getTitleView().setAccessibilityHeading(true);
        view.setClickable(false);
        view.setOnClickListener(null);

        listView.addHeaderView(view);
        // Presets start at 3, adapter rows at 0
        presetAdapter = new PresetListAdapter(this, selectedItemIndex - 3);
        // For example, a saved preset of 5 gives initial adapter row 2, and the -1 default gives
        // -4, which is below every row index.
        listView.setAdapter(presetAdapter);
    }

    /**
     * When the preset differs from the service's current one it is sent through setMusicPreset;
     * when they are equal, only the preset id is saved and nothing is re-applied. On devices that
     * support stereo, a preset other than -1 disables a running effect and shows a
     * start_deep_effect notice. The analytics broadcast is sent whether or not anything was
     * disabled. Every caller in this class passes 3 to 8, so the -1 check always passes here.
     */
    private void applyPreset(int preset) {
        int which = effectManager.getPreset();
        AudioEffectLog.logVerbose("MoreAudioEffects_ac", "setMusicPreset which:" + which
                + " preset: " + preset);
        if (preset != which) {
            effectManager.setMusicPreset(preset);
        } else {
            AudioUtil.savePresetStringId(this, preset);
        }
        if (AudioFxUtils.isSupportStereo(this)) {
            if (preset != -1) {
                if (effectManager.isEnabled()) {
                    effectManager.disableFx();
                    String message = getResources().getString(R.string.start_deep_effect,
                            getResources().getString(R.string.stereo_panoramic_sound),
                            getResources().getString(R.string.stereo_panoramic_sound));
                    AudioFxUtils.notifyEffectChanged(this, message);
                }
            }
            AnalyticsUtil.sendBroadcast(this, "action_audio_effect_open");
        }
    }

    /**
     * Maps presets 3 to 8 to checked rows 0 to 5 and applies the same preset; any other value,
     * including -1, does nothing.
     */
    private void selectPresetItem(int type) {
        switch (type) {
            case 3:
                listView.setItemChecked(0, true);
                applyPreset(3);
                return;
            case 4:
                listView.setItemChecked(1, true);
                applyPreset(4);
                return;
            case 5:
                listView.setItemChecked(2, true);
                applyPreset(5);
                return;
            case 6:
                listView.setItemChecked(3, true);
                applyPreset(6);
                return;
            case 7:
                listView.setItemChecked(4, true);
                applyPreset(7);
                return;
            case 8:
                listView.setItemChecked(5, true);
                applyPreset(8);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The overlay theme is set before super.onCreate so inflated views use it, and only when
        // the Material You overlay is off or the SDK is below S.
        if (!MaterialYouUtils.isMaterialYouOverlayEnabled(this) || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            AudioEffectLog.logVerbose("MoreAudioEffects_ac", "checkMaterialYouOverlayEnablefalse");
            setTheme(R.style.AppThemeOverlay);
        }
        super.onCreate(bundle);
        String language = Locale.getDefault().getLanguage();
        if (!"ur".endsWith(language) && !"ar".endsWith(language)) {
            isRtl = false;
        } else {
            isRtl = true;
        }
        setContentView(R.layout.activity_mora_effects);
        initViews();
        setupListScrollBar(listView);
        setupListTitleClick(listView);
        setupListView();
        IntentFilter intentfilterLocale = new IntentFilter("android.intent.action.LOCALE_CHANGED");
        registerReceiver(localeReceiver, intentfilterLocale, Context.RECEIVER_EXPORTED);
        IntentFilter intentfilterDsd = new IntentFilter("com.vivo.media.dsd.display");
        registerReceiver(dsdReceiver, intentfilterDsd, Context.RECEIVER_EXPORTED);
    }

    @Override // android.app.Activity
    public void onDestroy() {
        // Both receivers are registered on every path through onCreate, so they can be
        // unregistered here without a guard.
        unregisterReceiver(this.localeReceiver);
        unregisterReceiver(this.dsdReceiver);
        super.onDestroy();
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // Row 0 is the heading view
        if (i == 0) {
            return;
        }
        // Subtracting the heading row gives the adapter index. For example, tapping list position
        // 3 gives index 2 and preset 5. The adapter's check mark is updated before the preset is
        // applied.
        int adjustedPosition = i - 1;
        presetAdapter.setCheckedPosition(adjustedPosition);
        presetAdapter.notifyDataSetChanged();
        switch (adjustedPosition) {
            case 0:
                applyPreset(3);
                return;
            case 1:
                applyPreset(4);
                return;
            case 2:
                applyPreset(5);
                return;
            case 3:
                applyPreset(6);
                return;
            case 4:
                applyPreset(7);
                return;
            case 5:
                applyPreset(8);
                return;
            default:
                return;
        }
    }
}
