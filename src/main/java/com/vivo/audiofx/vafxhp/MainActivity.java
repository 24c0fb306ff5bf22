/*
 * Hosts the music effect page in a ViewPager once it has resolved which app and audio session the
 * effects are for. onCreate first resolves the caller through initService; if no package name can
 * be found it cancels and finishes before any layout or receiver is set up. Otherwise it builds
 * the pager, listens for page changes to restyle the two tabs, and registers locale and DSD
 * receivers that close the screen. receiversRegistered lets onDestroy skip unregistering after
 * that early exit, and releaseEffect unbinds the effect service obtained in initService.
 */
package com.vivo.audiofx.vafxhp;

import app.effect.BalanceFragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.audiofx.ipc.SafeIntent;
import app.effect.MusicEffectFragment;
import app.effect.VAFXHPService;
import app.log2.AudioEffectLog;
import app.log2.MaterialYouUtils;
import app.log2.PreferenceUtils;

import audiofx.adapter.FragmentListAdapter;

import com.vivo.audiofx.AudioFxService;
import com.vivo.audiofx.R;
import com.vivo.audiofx.vafxhp.widget.MusicViewPager;

import analytics.AnalyticsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MainActivity";
    /**
     * Fragments shown by the pager, in page order; initViews adds only musicFragment.
     */
    private List pages;
    private MusicEffectFragment musicFragment;
    private BalanceFragment moreEffectsFragment;
    private MusicViewPager viewPager;
    private FragmentListAdapter pagerAdapter;
    private RadioButton leftTab;
    private RadioButton rightTab;
    private VAFXHPService effectManager;
    /**
     * Set only by initService, so both keep their defaults, 0 and null, when it fails.
     */
    private int audioSessionId;
    private String sessionPackage;
    /**
     * True until the first page selection event; see onPageSelected.
     */
    private boolean isFirstPage = true;
    /**
     * Set at the end of onCreate. It stays false when onCreate exits early, which lets onDestroy
     * avoid unregisterReceiver, since that call throws for a receiver that was never registered.
     */
    private boolean receiversRegistered = false;

    private final BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            SafeIntent intent2 = new SafeIntent(intent);
            if (intent2.getAction().compareTo("android.intent.action.LOCALE_CHANGED") == 0) {
                MainActivity.this.finish();
            }
        }
    };
    /**
     * Closes the screen when the DSD display broadcast carries state true; false or a missing
     * extra leaves it open.
     */
    private final BroadcastReceiver dsdReceiver = new BroadcastReceiver() {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            SafeIntent intent2 = new SafeIntent(intent);
            if ("com.vivo.media.dsd.display".equals(intent2.getAction())) {
                boolean signalDsd = intent2.getBooleanExtra("state", false);
                if (signalDsd) {
                    AudioEffectLog.logInfo(TAG, "DSD HW enable, finish!");
                    MainActivity.this.finish();
                }
            }
        }
    };
    private boolean isRtl = false;

    private final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            MainActivity.this.onPageChanged(position);
            AudioEffectLog.logVerbose(TAG, "onPageSelected :: " + position);
            // The analytics broadcast goes out at most once per activity, and only if the very
            // first selection is page 1. isFirstPage is cleared after any selection, so selecting
            // page 0 first suppresses it for good.
            if (isFirstPage && position == 1) {
                AnalyticsUtil.sendBroadcast(MainActivity.this.getApplicationContext(), "action_scroll_ti_balance");
            }
            isFirstPage = false;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * effectManager is still null when initService returned early, and the null check keeps
     * onDestroy from failing on that path.
     */
    private void releaseEffect() {
        VAFXHPService manager = this.effectManager;
        if (manager != null) {
            manager.unbind();
        }
    }

    private void setupViewPager() {
        this.viewPager.addOnPageChangeListener(this.mOnPageChangeListener);
    }

    /**
     * Returns -1 when no package name is available and 1 otherwise. getCallingPackage is non-null
     * only when the activity was started for a result, so the PACKAGE_NAME extra is the fallback.
     * A negative session id, including the -1 used when the extra is missing, is replaced by 1234
     * rather than rejected. Feature init runs before the service instance is fetched.
     */
    private int initService(Context context) {
        AudioFxService.initFeatures(context);
        SafeIntent intent = new SafeIntent(getIntent());
        String pkgname = getCallingPackage();
        int sessionId = intent.getIntExtra("android.media.extra.AUDIO_SESSION", -1);
        if (pkgname == null || pkgname.equals("")) {
            pkgname = intent.getStringExtra("android.media.extra.PACKAGE_NAME");
        }
        AudioEffectLog.logInfo(TAG, "pkg name = " + pkgname + ", session id = " + sessionId);
        if (pkgname == null || pkgname.equals("")) {
            AudioEffectLog.logDebug(TAG, "pkgName is not right");
            return -1;
        }
        if (sessionId < 0) {
            AudioEffectLog.logDebug(TAG, "sessionId is not right, assign default value 1234");
            sessionId = 1234;
        }
        this.sessionPackage = pkgname;
        this.audioSessionId = sessionId;
        this.effectManager = VAFXHPService.getInstance(context, pkgname, sessionId);
        return 1;
    }

    private void initViews() {
        setupNavigationBack();
        setToolbarTitleRes(R.string.lz_music_effect);
        this.musicFragment = new MusicEffectFragment();
        this.moreEffectsFragment = new BalanceFragment();
        this.pages = new ArrayList();
        this.pages.add(this.musicFragment);
        this.viewPager = (MusicViewPager) findViewById(R.id.view_pager);
        this.pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), this.pages);
        this.viewPager.setAdapter(this.pagerAdapter);
        // For one specific caller package this sets a static flag in PreferenceUtils, and no code
        // in this class sets it back to false.
        if ("com.android.bbkmusic".equals(sessionPackage)) {
            PreferenceUtils.enabled = true;
        }
    }

    /**
     * Position 0 selects the left tab and 1 the right, while any other position paints both as
     * unselected. The selected tab gets playing_view_white_color and the other gets
     * tab_text_select_color. For example, with isRtl true and position 1, leftTab gets
     * tab_right_normal and rightTab gets tab_left_pressed.
     */
    private void updateTabs(int position) {
        int unselectedColor = ContextCompat.getColor(this.getApplicationContext(), R.color.tab_text_select_color);
        int selectedColor = ContextCompat.getColor(this.getApplicationContext(), R.color.playing_view_white_color);
        // Right-to-left layouts swap the left and right tab backgrounds
        if (isRtl) {
            if (position == 0) {
                setTabTextColor(leftTab, selectedColor);
                leftTab.setBackgroundResource(R.drawable.tab_right_pressed);
            } else {
                setTabTextColor(leftTab, unselectedColor);
                leftTab.setBackgroundResource(R.drawable.tab_right_normal);
            }
            if (position == 1) {
                setTabTextColor(rightTab, selectedColor);
                rightTab.setBackgroundResource(R.drawable.tab_left_pressed);
            } else {
                setTabTextColor(rightTab, unselectedColor);
                rightTab.setBackgroundResource(R.drawable.tab_left_normal);
            }
        } else {
            if (position == 0) {
                setTabTextColor(leftTab, selectedColor);
                leftTab.setBackgroundResource(R.drawable.tab_left_pressed);
            } else {
                setTabTextColor(leftTab, unselectedColor);
                leftTab.setBackgroundResource(R.drawable.tab_left_normal);
            }
            if (position == 1) {
                setTabTextColor(rightTab, selectedColor);
                rightTab.setBackgroundResource(R.drawable.tab_right_pressed);
            } else {
                setTabTextColor(rightTab, unselectedColor);
                rightTab.setBackgroundResource(R.drawable.tab_right_normal);
            }
        }
    }

    private void setTabTextColor(RadioButton tab, int unselectedColor) {
        tab.setTextColor(unselectedColor);
    }

    private void onPageChanged(int pos) {
        updateTabs(pos);
    }

    /**
     * Both getters return the values resolved by initService, for example a session id of 1234
     * when the intent carried no valid one.
     */
    public String getSessionPackage() {
        return this.sessionPackage;
    }

    public int getAudioSessionId() {
        return this.audioSessionId;
    }

    @Override // android.app.Activity
    public void finish() {
        super.finish();
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The overlay theme must be set before super.onCreate so the window and inflated views
        // pick it up. It applies when the Material You overlay is off or the SDK is below S.
        if (!MaterialYouUtils.isMaterialYouOverlayEnabled(this) || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            AudioEffectLog.logVerbose(TAG, "checkMaterialYouOverlayEnablefalse");
            setTheme(R.style.AppThemeOverlay);
        }
        super.onCreate(bundle);
        // isRtl drives the tab background swap in updateTabs. It is true when the default language
        // code is a suffix of "ur" or "ar".
        String language = Locale.getDefault().getLanguage();
        if (!"ur".endsWith(language) && !"ar".endsWith(language)) {
            isRtl = false;
        } else {
            isRtl = true;
        }
        // initService must run before initViews, because initViews reads sessionPackage. On
        // failure the activity finishes with RESULT_CANCELED and returns, so no layout is inflated
        // and no receiver is registered.
        if (-1 == initService(this)) {
            AudioEffectLog.logDebug(TAG, "initService erro,just finish and return...");
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        setContentView(R.layout.activity_vafxhp);
        initViews();
        setupViewPager();
        IntentFilter intentfilterLocale = new IntentFilter("android.intent.action.LOCALE_CHANGED");
        registerReceiver(localeReceiver, intentfilterLocale, Context.RECEIVER_EXPORTED);
        IntentFilter intentfilterDsd = new IntentFilter("com.vivo.media.dsd.display");
        registerReceiver(dsdReceiver, intentfilterDsd, Context.RECEIVER_EXPORTED);
        receiversRegistered = true;
    }

    @Override // android.app.Activity
    public void onDestroy() {
        // This runs even when onCreate exited early, because releaseEffect checks for a missing
        // manager.
        releaseEffect();
        if (receiversRegistered) {
            this.unregisterReceiver(localeReceiver);
            this.unregisterReceiver(dsdReceiver);
            receiversRegistered = false;
        }
        super.onDestroy();
    }
}
