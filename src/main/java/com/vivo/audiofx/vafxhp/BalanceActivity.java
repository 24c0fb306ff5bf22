/*
 * Hosts the balance settings screen: a single `BalanceFragment` shown in a `MusicViewPager` under
 * the toolbar that `BaseActivity` supplies. Two broadcast receivers close the screen. One fires
 * when the system locale changes, the other when a DSD display broadcast reports its state as
 * true. Both are registered in `onCreate` and unregistered in `onDestroy`.
 */
package com.vivo.audiofx.vafxhp;

import app.effect.BalanceFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.vivo.audiofx.R;
import com.vivo.audiofx.vafxhp.widget.MusicViewPager;

import app.audiofx.ipc.SafeIntent;

import audiofx.adapter.FragmentListAdapter;

import app.log2.AudioEffectLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BalanceActivity extends BaseActivity implements View.OnClickListener {
    private BalanceFragment balanceFragment;
    private List fragments;
    private FragmentListAdapter pagerAdapter;
    private final BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On a locale change the screen finishes rather than reloading. `compareTo` returns 0
            // only when the action matches exactly.
            if (intent.getAction().compareTo("android.intent.action.LOCALE_CHANGED") == 0) {
                BalanceActivity.this.finish();
            }
        }
    };
    private boolean mIsFirstLaunch = true;
    private boolean mIsRtl = false;
    private final BroadcastReceiver dsdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // `SafeIntent` wraps the incoming intent before its extras are read. A missing "state"
            // extra reads as false, so only an explicit true finishes the activity.
            SafeIntent i = new SafeIntent(intent);
            String action = i.getAction();
            if ("com.vivo.media.dsd.display".equals(action)) {
                boolean state = i.getBooleanExtra("state", false);
                if (state) {
                    AudioEffectLog.logInfo("BalanceActivity", "DSD HW enable, finish!");
                    BalanceActivity.this.finish();
                }
            }
        }
    };
    private MusicViewPager viewPager;

    private void initViews() {
        setToolbarTitleRes(R.string.balance);
        setupNavigationBack();
        // The adapter receives a one-element list, so the pager has exactly one page: the
        // `BalanceFragment`.
        this.balanceFragment = new BalanceFragment();
        ArrayList arrayList = new ArrayList();
        this.fragments = arrayList;
        arrayList.add(this.balanceFragment);
        this.viewPager = (MusicViewPager) findViewById(R.id.view_pager);
        FragmentListAdapter fragmentListAdapter = new FragmentListAdapter(getSupportFragmentManager(), this.fragments);
        this.pagerAdapter = fragmentListAdapter;
        this.viewPager.setAdapter(fragmentListAdapter);
    }

    private void initListeners() {
    }

    private void releaseState() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String language = Locale.getDefault().getLanguage();
        // `endsWith` tests the default language code as a suffix of "ur" or "ar", so both "ur" and
        // "ar" set `mIsRtl` to true.
        if ("ur".endsWith(language) || "ar".endsWith(language)) {
            this.mIsRtl = true;
        } else {
            this.mIsRtl = false;
        }
        // This `setContentView` is `BaseActivity`'s override, which inflates into the toolbar
        // wrapper. It must follow `super.onCreate`, which builds that wrapper.
        setContentView(R.layout.activity_balance);
        initViews();
        initListeners();
        // The flag is RECEIVER_EXPORTED, so these receivers also accept broadcasts from
        // other apps. Each registration is paired with an unregisterReceiver in onDestroy.
        registerReceiver(this.localeReceiver, new IntentFilter("android.intent.action.LOCALE_CHANGED"), Context.RECEIVER_EXPORTED);
        registerReceiver(this.dsdReceiver, new IntentFilter("com.vivo.media.dsd.display"), Context.RECEIVER_EXPORTED);

    }

    @Override
    public void onDestroy() {
        releaseState();
        // Both receivers were registered unconditionally in `onCreate`, so each unregister call
        // has a matching registration.
        unregisterReceiver(this.localeReceiver);
        unregisterReceiver(this.dsdReceiver);
        super.onDestroy();
    }
}
