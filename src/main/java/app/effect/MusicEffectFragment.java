/*
 * Runs the music sound-effect screen: a header with a master switch, three preset tiles for
 * presets 0 to 2, a heading that opens presets 3 to 8, and list rows that open the balance,
 * headset and ear screens. The effect state lives in effectService, which onCreate builds from the
 * host intent's session extras. Lifecycle order matters: onAttach stores the context, onCreate
 * gets the service and registers its callback, onCreateView runs initViews, onViewCreated wires
 * the listeners and sets the switch before isViewReady turns true, onResume posts a refresh, and
 * onDestroy reports state and unregisters. Refreshes run through uiHandler message 1, which calls
 * updateSummary, updateBalanceState, updateEffectState and updateEffectViews.
 */
package app.effect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.ListFragment;

import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.listitem.VListHeading;
import com.torviria.widget.scrollbar.VFastListView;
import com.torviria.widget.vclickdrawable.VClickDrawable;
import com.vivo.audiofx.R;
import com.vivo.audiofx.deeplinkaudio.activity.AudioHeadSetActivity;
import com.vivo.audiofx.earAdaptor.RenviLiaActivity;
import com.vivo.audiofx.vafxhp.BalanceActivity;
import com.vivo.audiofx.vafxhp.BaseActivity;
import com.vivo.audiofx.vafxhp.HeadsetActivity;
import com.vivo.audiofx.vafxhp.MainActivity;
import com.vivo.audiofx.vafxhp.MoreAudioEffectsActivity;
import com.vivo.audiofx.vafxhp.utils.AppUtils;
import com.vivo.audiofx.vafxhp.utils.AudioUtil;

import app.audiofx.ipc.AudioFxUtils;
import app.audiofx.ipc.SafeIntent;
import app.log2.AccessibilityUtils;
import app.log2.AudioEffectLog;

import audiofx.adapter.HeadsetSummaryAdapter;
import analytics.AnalyticsUtil;
import callback.BalanceCallback;
import audiolink.AnalyticsReporter;

import java.util.HashMap;

/**
 * Acts as the listener for the three preset tiles, the list rows and the master switch. That lets
 * selectListItem reuse onClick to select a tile from code.
 */
public class MusicEffectFragment extends ListFragment implements
        AdapterView.OnItemClickListener, View.OnClickListener, VLoadingMoveBoolButton.OnCheckedChangedListener {

    /**
     * Log tag passed to every AudioEffectLog call in this class.
     */
    private static final String TAG = "MusicEffectFragment";

    /**
     * Tile index that is currently selected: 0, 1 or 2, or -1 for none. onClick compares against
     * it so a repeat tap on the same tile does nothing.
     */
    private int selectedPreset = -1;
    private VAFXHPService effectService;
    private VLoadingMoveBoolButton balanceSwitch;
    private VListContent deepSpaceItem;
    /**
     * Stays false until the last line of onViewCreated. onCheckedChanged and the deep-space click
     * handler do nothing while it is false.
     */
    private boolean isViewReady = false;
    private HeadsetSummaryAdapter summaryAdapter;
    /**
     * The first fadeInIcon call that gets past its alpha check sets alpha at once without
     * animating and clears this flag. Every later call animates.
     */
    private boolean isFirstPresetAnimation = true;

    private RelativeLayout surroundLayout, bassLayout, voiceLayout;
    private ImageView surroundIcon, bassIcon, voiceIcon;

    /**
     * Set from the wired-headset check in onCreateView, then by updateEffectState (route type 0 or
     * 1) and by HEADSET_PLUG broadcasts. It is passed to the adapter and gates list row 2 on
     * routes other than type 1.
     */
    private boolean isHeadsetConnected = false;
    private View headerView;
    /**
     * Stored in onAttach and used by most methods for strings, settings and broadcasts. Code that
     * runs before attach would see null.
     */
    private Context context;
    private HeadsetReceiver headsetReceiver;
    private VListHeading moreOptionsHeading;

    private boolean supportsNewVafx = false;

    /**
     * Returns true when the device does not support stereo, or when the output route type is 0 or
     * 1. Otherwise it shows the deep_effect_note_new message and returns false. Example: stereo
     * supported and route type 2 gives the message and false, so onClick and openMoreEffects stop.
     */
    private boolean canUseDeepEffect() {
        if (AudioFxUtils.isSupportStereo(getActivity())) {
            int deviceType = AudioFxUtils.getOutputRouteType(getActivity());
            if (deviceType == 0 || deviceType == 1) {
                return true;
            }
            AudioFxUtils.notifyEffectChanged(context, getResources().getString(R.string.deep_effect_note_new));
            return false;
        }
        return true;
    }

    /**
     * Sets selectedPreset to -1, which falls into the default branch of updatePresetIcons. That
     * fades out all three icons and marks every tile unchecked for accessibility.
     */
    private void resetPreset() {
        selectedPreset = -1;
        updatePresetIcons(selectedPreset);
    }

    /**
     * Message what 1 refreshes the summary, switch, adapter and icons, in that order. Any other
     * value is ignored. onResume sends it at once, and the headset callback sends it after 500 ms.
     */
    Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 1) {
                AudioEffectLog.logVerbose(TAG, " MusicEffectFragment  UPDATE_AUDIO_EFFECT ");
                updateSummary();
                updateBalanceState();
                updateEffectState();
                updateEffectViews();
            }
            return false;
        }
    });

    /**
     * Returns early when the icon is already fully hidden. Otherwise it animates alpha from 1 to 0
     * over 200 ms, starting at 1 even if the icon was partly faded. The end listener pins alpha at
     * exactly 0.
     */
    private void fadeOutIcon(final ImageView iconView) {
        if (iconView.getAlpha() == 0f) return;
        ValueAnimator fadeOutAnimator = ValueAnimator.ofFloat(1f, 0f);
        fadeOutAnimator.setInterpolator(new PathInterpolator(0.65f, 0f, 0.35f, 1f));
        fadeOutAnimator.setDuration(200);
        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float animatedAlpha = (float) animator.getAnimatedValue();
                iconView.setAlpha(animatedAlpha);
            }
        });
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                iconView.setAlpha(0f);
            }
        });

        fadeOutAnimator.start();
    }

    /**
     * Takes headset state from the route type (0 or 1 counts as connected). On stereo devices it
     * dims or restores the deep-space row, then creates the list adapter on the first call or
     * updates its state on later calls.
     */
    private void updateEffectState() {
        boolean isBalanceEnable = balanceSwitch.isChecked();
        if (getActivity() == null && summaryAdapter == null) return;
        int deviceType = AudioFxUtils.getOutputRouteType(getActivity());
        if (deviceType == 0 || deviceType == 1) {
            isHeadsetConnected = true;
            if (AudioFxUtils.isSupportStereo(getActivity())) {
                restoreDeepSpace();
            }
        } else {
            isHeadsetConnected = false;
            if (AudioFxUtils.isSupportStereo(getActivity())) {
                dimDeepSpace();
            }
        }
        // The adapter is built once with the service and the supportsNewVafx flag. Later calls
        // pass only the switch and connection state.
        if (summaryAdapter == null) {
            summaryAdapter = new HeadsetSummaryAdapter(getActivity().getApplicationContext(), isBalanceEnable, isHeadsetConnected ,effectService ,supportsNewVafx);
            setListAdapter(summaryAdapter);
        } else {
            summaryAdapter.setHeadsetState(isBalanceEnable, isHeadsetConnected);
        }
    }

    /**
     * The summary defaults to the more_options string. It shows a preset name only when the effect
     * is on and the stored preset is 3 to 8. Example: preset 5 shows the string for id 5, while
     * preset 1 keeps more_options because the tiles already show presets 0 to 2.
     */
    private void updateSummary() {
        if (getActivity() == null) return;
        String summaryText = getActivity().getString(R.string.more_options);
        if (effectService.isFxEnabled()) {
            int preset = effectService.getFxPresetFromSettings();
            // Presets 0 to 2 belong to the tiles, and values outside 0 to 8 have no entry, so only
            // this range changes the summary.
            if (preset >= 3 && preset <= 8) {
                if (context != null) {
                    summaryText = context.getString(AudioUtil.getPresetStringId(preset));
                }
            }
        }
        if (getActivity() != null) {
            moreOptionsHeading.setSummary(summaryText);
        }
    }

    /**
     * With the effect on and a stored preset below 20, it turns the switch on and writes 0 to
     * audiofx_balance_status. With the effect on and a preset of 20 or more, the switch is left
     * unchanged. With the effect off, the switch is turned off.
     */
    private void updateBalanceState() {
        if (effectService.isFxEnabled()) {
            int preset = effectService.getFxPresetFromSettings();
            if (preset < 20) {
                balanceSwitch.setChecked(true);
                Settings.Secure.putInt(context.getContentResolver(), "audiofx_balance_status", 0);
                AccessibilityUtils.setSwitchAccessibility(context, deepSpaceItem, true);
            }
        } else {
            balanceSwitch.setChecked(false);
            AccessibilityUtils.setSwitchAccessibility(context, deepSpaceItem, false);
        }
    }

    /**
     * Syncs the tile icons with the stored preset. Presets 0 to 2 light their tile, and any other
     * enabled preset clears the selection. When the effect is off, all icons fade out and each
     * tile is marked unchecked for accessibility.
     */
    private void updateEffectViews() {
        if (effectService.isFxEnabled()) {
            int preset = effectService.getFxPresetFromSettings();
            if (preset >= 0 && preset <= 2) {
                // selectedPreset is not updated on this branch, only the icons and their
                // accessibility state.
                updatePresetIcons(preset);
            } else {
                selectedPreset = -1;
                updatePresetIcons(selectedPreset);
            }
        } else {
            fadeOutIcon(surroundIcon);
            fadeOutIcon(bassIcon);
            fadeOutIcon(voiceIcon);
            AccessibilityUtils.setToggleAccessibility(
                    context,
                    surroundLayout,
                    context.getString(R.string.preset_surround),
                    false
            );
            AccessibilityUtils.setToggleAccessibility(
                    context,
                    bassLayout,
                    context.getString(R.string.preset_heavy_bass),
                    false
            );
            AccessibilityUtils.setToggleAccessibility(
                    context,
                    voiceLayout,
                    context.getString(R.string.preset_clear_voice),
                    false
            );
        }
    }

    /**
     * Ignores taps that come within 500 ms of the last throttled action. It also stops when
     * canUseDeepEffect refuses. Otherwise it forwards the current session package and audio
     * session id to the more-effects screen.
     */
    private void openMoreEffects() {
        if (AudioUtil.isThrottled(500)) {
            AudioEffectLog.logVerbose(TAG, "quick click");
            return;
        }

        if (!canUseDeepEffect()) return;

        Intent moreIntent = new Intent(getActivity(), MoreAudioEffectsActivity.class);

        // The casts require the host activity to be a MainActivity.
        String sessionPackage = ((MainActivity) getActivity()).getSessionPackage();
        int audioSessionId = ((MainActivity) getActivity()).getAudioSessionId();
        moreIntent.putExtra("android.media.extra.PACKAGE_NAME", sessionPackage);
        moreIntent.putExtra("android.media.extra.AUDIO_SESSION", audioSessionId);
        startActivity(moreIntent);
    }

    /**
     * Lowers the deep-space row to one third opacity. restoreDeepSpace sets it back to 1, and both
     * are only called on devices that support stereo.
     */
    private void dimDeepSpace() {
        deepSpaceItem.setAlpha(0.33f);
    }

    /**
     * Showing the scrollbar is posted so it runs after the list view is laid out. The scroll
     * listener shows the toolbar divider only while the list can still scroll up, that is, when it
     * is not at the top. The host must be a BaseActivity.
     */
    private void setupScrollBar(final VFastListView listView) {
        listView.setScrollBarEnabled(true);
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setScrollBarShow(true);
            }
        });
        listView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).toolbar.setTitleDividerVisibility(listView.canScrollVertically(-1));
                }
            }
        });
    }

    /**
     * Must run after initViews, because it dereferences the switch, the tile layouts and
     * deepSpaceItem. It also applies the starting deep-space opacity for the current route, using
     * the same rule as updateEffectState.
     */
    private void setupListeners() {
        balanceSwitch.setCompatCheckedChangedListener(this);

        surroundLayout.setOnClickListener(this);
        bassLayout.setOnClickListener(this);
        voiceLayout.setOnClickListener(this);

        VClickDrawable clickDrawable = new VClickDrawable(context);
        getListView().setSelector(clickDrawable);
        getListView().setOnItemClickListener(this);

        int deviceType = AudioFxUtils.getOutputRouteType(getActivity());
        if (deviceType == 0 || deviceType == 1) {
            if (AudioFxUtils.isSupportStereo(getActivity())) {
                restoreDeepSpace();
            }
        } else {
            if (AudioFxUtils.isSupportStereo(getActivity())) {
                dimDeepSpace();
            }
        }
    }

    /**
     * Builds the list header and caches its views in fields that the rest of the class uses. It
     * also registers headsetReceiver and reads supportsNewVafx. onCreateView calls it before
     * returning the fragment view.
     */
    private void initViews() {
        headerView = LayoutInflater.from(context).inflate(R.layout.effect_list_header_view, null);

        // One receiver instance handles both actions in the filter. onReceive branches on the
        // action string.
        headsetReceiver = new HeadsetReceiver();
        IntentFilter filter = AnalyticsUtil.createIntentFilter("action_balance_open", AudioManager.ACTION_HEADSET_PLUG);
        // The same receiver is registered twice. onDestroy undoes both, so keep the register and
        // unregister calls paired.
        AnalyticsUtil.registerReceiver(context, headsetReceiver, filter);
        context.registerReceiver(headsetReceiver, filter, Context.RECEIVER_EXPORTED);

        TextView declareText = headerView.findViewById(R.id.audio_effect_declare);
        // replaceAll treats its first argument as a regular expression. Here it is a plain word,
        // so every occurrence in the header text is swapped according to the device type.
        if (AppUtils.isIQOODevice()) {
            declareText.setText(declareText.getText().toString().replaceAll("vivo", "iQOO"));
        } else if (AppUtils.isJoviDevice()) {
            declareText.setText(declareText.getText().toString().replaceAll("vivo", "JOVI"));
        }

        deepSpaceItem = headerView.findViewById(R.id.item_deep_space_state);
        deepSpaceItem.enableClickFeedback();
        deepSpaceItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only route type 2 is checked against canUseDeepEffect here. Other route types go
                // straight on to the switch.
                int deviceType = AudioFxUtils.getOutputRouteType(getActivity());
                if (deviceType == 2 && !canUseDeepEffect()) return;
                if (getActivity() == null) return;
                if (isViewReady) {
                    // Clicking the switch sends the change through onCheckedChanged. The spoken state is read
                    // after the click, so it reports the new value.
                    balanceSwitch.performClick();
                    ((BaseActivity) getActivity()).vibrate();
                    view.announceForAccessibility(context.getString(balanceSwitch.isChecked() ? R.string.opened : R.string.closed));
                }
            }
        });

        // The switch view belongs to deepSpaceItem. Taps on the row reach it through the click
        // listener above via performClick.
        balanceSwitch = (VLoadingMoveBoolButton) deepSpaceItem.getSwitchView();
        balanceSwitch.setTouchIntercept(false);

        moreOptionsHeading = headerView.findViewById(R.id.item_deep_space_more);
        // Title text uses the text_title_main color. The summary is set later by updateSummary.
        moreOptionsHeading.setTitle(getString(R.string.selected_sound),
                ColorStateList.valueOf(ContextCompat.getColor(context, R.color.text_title_main)));

        moreOptionsHeading.setSubtitle(getString(R.string.more_options));
        VClickDrawable headingDrawable = new VClickDrawable(context);
        moreOptionsHeading.setBackground(headingDrawable);
        moreOptionsHeading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMoreEffects();
            }
        });

        surroundLayout = headerView.findViewById(R.id.rl_effect_surround);
        bassLayout = headerView.findViewById(R.id.rl_effect_bass);
        voiceLayout = headerView.findViewById(R.id.rl_effect_voice);

        surroundIcon = headerView.findViewById(R.id.iv_effect_surround);
        bassIcon = headerView.findViewById(R.id.iv_effect_bass);
        voiceIcon = headerView.findViewById(R.id.iv_effect_voice);

        // supportsNewVafx holds the isSupportNewVafx result. In onItemClick it chooses which
        // headset screen opens and gates row 2 on route type 1.
        supportsNewVafx = AudioFxUtils.isSupportNewVafx(getActivity());
    }

    /**
     * On stereo devices, a real preset (not -1) first turns off an active stereo effect and tells
     * the user, and only then sets the music preset. The preset string id is saved and the open
     * action is sent for analytics, including when the preset is -1.
     */
    private void applyPreset(int preset) {
        // Example: preset 2 with stereo on gives disableFx, then a notice, then setMusicPreset(2).
        // Preset -1 skips this block and goes straight to setMusicPreset(-1).
        if (AudioFxUtils.isSupportStereo(getActivity()) && preset != -1) {
            boolean isStereoEnable = effectService.isEnabled();
            AudioEffectLog.logWarning(TAG, "设置深空音效，isStereoEnble===" + isStereoEnable);
            if (isStereoEnable) {
                String stereoName = getResources().getString(R.string.stereo_panoramic_sound);
                // 取消设置立体声
                effectService.disableFx();
                AudioFxUtils.notifyEffectChanged(getActivity(), getResources().getString(
                        R.string.start_deep_effect, stereoName, stereoName));
                AudioEffectLog.logVerbose(TAG, "  mVAFXHPService.stopStereo() isStereoEnble " + isStereoEnable);
            }
        }
        effectService.setMusicPreset(preset);
        AudioUtil.savePresetStringId(context, preset);

        if (getContext() != null) {
            AnalyticsUtil.sendBroadcast(getContext(), "action_audio_effect_open");
        }
    }

    /**
     * Reapplies the stored preset through selectListItem, then sends the open action both for
     * analytics and as a broadcast limited to one package by setPackage.
     */
    private void restoreSelectedEffect() {
        int preset = effectService.getFxPresetFromSettings();
        AudioEffectLog.logVerbose(TAG, "setSelectAudioEffect which ::: " + preset);

        selectListItem(preset);
        if (getContext() != null) {
            AnalyticsUtil.sendBroadcast(getContext(), "action_audio_effect_open");
            Intent intent = new Intent("action_audio_effect_open");
            intent.setPackage("com.android.bbkmusic");
            getContext().sendBroadcast(intent);
        }
    }

    /**
     * Turns a preset into a UI selection. Presets -1 and 0 go to the surround tile, 1 to bass, and
     * 2 to voice, each through onClick. Presets 3 to 8 check list row preset-2 and apply the
     * preset directly. Any other value does nothing. Example: preset 6 checks row 4, because the
     * header holds position 0.
     */
    private void selectListItem(int preset) {
        switch (preset) {
            case -1:
            case 0:
                // onClick returns early if this tile is already selected, so reselecting the
                // current tile applies nothing again.
                onClick(surroundLayout);
                break;
            case 1:
                onClick(bassLayout);
                break;
            case 2:
                onClick(voiceLayout);
                break;
            case 3:
                getListView().setItemChecked(1, true);
                applyPreset(3);
                break;
            case 4:
                getListView().setItemChecked(2, true);
                applyPreset(4);
                break;
            case 5:
                getListView().setItemChecked(3, true);
                applyPreset(5);
                break;
            case 6:
                getListView().setItemChecked(4, true);
                applyPreset(6);
                break;
            case 7:
                getListView().setItemChecked(5, true);
                applyPreset(7);
                break;
            case 8:
                getListView().setItemChecked(6, true);
                applyPreset(8);
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors fadeOutIcon: it returns early when already fully visible, and otherwise animates
     * from 0 to 1 over 200 ms with the same curve. The end listener pins alpha at exactly 1.
     */
    private void fadeInIcon(final ImageView iconView) {
        if (iconView.getAlpha() == 1f) return;
        if (isFirstPresetAnimation) {
            iconView.setAlpha(1f);
            isFirstPresetAnimation = false;
        } else {
            ValueAnimator fadeInAnimator = ValueAnimator.ofFloat(0f, 1f);
            fadeInAnimator.setInterpolator(new PathInterpolator(0.65f, 0f, 0.35f, 1f));
            fadeInAnimator.setDuration(200);
            fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float animatedAlpha = (float) animator.getAnimatedValue();
                    iconView.setAlpha(animatedAlpha);
                }
            });
            fadeInAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    iconView.setAlpha(1f);
                }
            });
            fadeInAnimator.start();
        }
    }

    /**
     * Full opacity marks the deep-space row as usable on the current route.
     */
    private void restoreDeepSpace() {
        deepSpaceItem.setAlpha(1f);
    }

    /**
     * Reads the page_from extra from the host activity's intent and reports it. A missing extra,
     * or an exception while reading it, is reported as an empty string. Nothing is reported when
     * there is no activity.
     */
    private void reportPageFrom() {
        final String source = "page_from";
        final String empty = "";
        String sourceValue = empty;

        if (getActivity() != null) {
            Intent safeIntent = getActivity().getIntent();

            try {
                sourceValue = safeIntent.getStringExtra(source);
                if (sourceValue == null) {
                    sourceValue = empty;
                }
            } catch (Exception e) {
                sourceValue = empty;
                AudioEffectLog.logVerbose(TAG, "i music version is low, no event");
            }

            AnalyticsReporter.reportPageFrom(sourceValue);
        } else {
            AudioEffectLog.logVerbose(TAG, "activity null");
        }
    }

    /**
     * Builds a state snapshot for analytics. acoustic is on only when the effect is enabled and
     * the service preset is below 20. The balance, headphone and ear_acou entries come from
     * adapter itemChecked slots 0, 1 and 2, and are off when there is no adapter.
     */
    private void reportState() {
        HashMap<String, String> map = new HashMap<>();
        boolean isAcousticEnable = effectService.isFxEnabled() && effectService.getPreset()
                < 20;
        map.put("acoustic", isAcousticEnable ? "on" : "off");
        map.put("balance", summaryAdapter != null && summaryAdapter.itemChecked[0] ? "on" : "off");
        map.put("headphone", summaryAdapter != null && summaryAdapter.itemChecked[1] ? "on" : "off");
        map.put("ear_acou", summaryAdapter != null && summaryAdapter.itemChecked[2] ? "on" : "off");

        String acousticName = "";
        if (effectService.isFxEnabled()) {
            int preset = effectService.getFxPresetFromSettings();
            // Unlike updateSummary, this accepts presets 0 to 8, so tile presets also get a name
            // here.
            if (preset >= 0 && preset <= 8) {
                if (context != null) {
                    acousticName = context.getString(AudioUtil.getPresetStringId(preset));
                }
            }
        }
        map.put("acoustic_name", acousticName);

        String earName = "", earLeftSet = "", earRightSet = "";

        if (getActivity() != null) {
            // getString defaults to null, so the three ear values are null when a key is missing.
            // They stay empty strings only when there is no activity.
            SharedPreferences prefs = getActivity().getSharedPreferences("earAdaptor", Context.MODE_PRIVATE);
            earName = prefs.getString("selected_name", null);
            earLeftSet = prefs.getString("left_ear_data", null);
            earRightSet = prefs.getString("right_ear_data", null);
        }
        map.put("ear_name", earName);
        map.put("ear_leftsetting", earLeftSet);
        map.put("ear_rightsetting", earRightSet);
        AnalyticsReporter.reportMap(map);
    }

    /**
     * When the service preset is -1 (effect off), it saves -1 as the preset string id so the
     * stored selection is cleared before leaving.
     */
    @Override
    public void onPause() {
        super.onPause();
        AudioEffectLog.logVerbose(TAG, "onPause");
        if (effectService.getPreset() == -1) {
            AudioUtil.savePresetStringId(context, -1);
        }
    }

    /**
     * Fixes the deep-space row's opacity for the current route at once, then queues the full
     * refresh. That way a route change while paused is reflected when the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        AudioEffectLog.logVerbose(TAG, "onResume");

        int deviceType = AudioFxUtils.getOutputRouteType(getActivity());
        if (deviceType == 0 || deviceType == 1) {
            if (AudioFxUtils.isSupportStereo(getActivity())) {
                restoreDeepSpace();
            }
        } else {
            if (AudioFxUtils.isSupportStereo(getActivity())) {
                dimDeepSpace();
            }
        }
        uiHandler.sendEmptyMessage(1);
    }

    /**
     * Depends on onCreateView having run initViews, so the header, switch and layouts exist.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupListeners();
        // Header clicks are cleared so that only the header's own child views handle taps.
        headerView.setClickable(false);
        headerView.setOnClickListener(null);
        // Once the header is added, it occupies list position 0. onItemClick positions 1 to 3 and
        // the setItemChecked rows in selectListItem therefore count from the header.
        getListView().addHeaderView(headerView);
        // The cast requires the layout's list view to be a VFastListView.
        setupScrollBar((VFastListView) getListView());

        if (effectService.isFxEnabled()) {
            int preset = effectService.getPreset();
            // The switch is set here before isViewReady becomes true. As a result onCheckedChanged ignores this
            // change and no preset is applied again.
            if (preset < 20) {
                balanceSwitch.setChecked(true);
                Settings.Secure.putInt(context.getContentResolver(), "audiofx_balance_status", 0);
                AccessibilityUtils.setSwitchAccessibility(context, deepSpaceItem, true);
            }
        } else {
            balanceSwitch.setChecked(false);
            AccessibilityUtils.setSwitchAccessibility(context, deepSpaceItem, false);
        }
        // Set last, so the switch changes made above are ignored by onCheckedChanged.
        isViewReady = true;
    }

    @Override
    public void onCheckedChanged(VLoadingMoveBoolButton switchView, boolean isChecked) {
        if (getActivity() == null) return;

        if (isViewReady) {
            AudioEffectLog.logVerbose(TAG, "setSwitchState open: " + isChecked);
            AccessibilityUtils.setSwitchAccessibility(context, deepSpaceItem, isChecked);

            if (isChecked) {
                Settings.Secure.putInt(
                        context.getContentResolver(),
                        "audiofx_balance_status", 0
                );
                int preset = effectService.getFxPresetFromSettings();
                // Example: a stored preset of -1 applies preset 0. A stored preset of 4 applies 4,
                // and selectListItem checks row 2.
                applyPreset(preset != -1 ?
                        preset : 0);
                restoreSelectedEffect();
            } else {
                applyPreset(-1);
                // Clearing selectedPreset here means the next tile tap is not treated as a repeat.
                resetPreset();

                if (getContext() != null) {
                    Intent closeIntent = new Intent(
                            "action_audio_effect_close");
                    closeIntent.setPackage("com.android.bbkmusic");
                    getContext().sendBroadcast(closeIntent);
                }
            }
            updateSummary();
            updateEffectState();
            // When the switch is turned off, the summary is forced back to more_options whatever
            // updateSummary chose above.
            if (!isChecked && getActivity() != null) {
                String defaultSummary = getActivity().getString(R.string.more_options);
                moreOptionsHeading.setSummary(defaultSummary);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for later use: initViews, the receivers and the string lookups all read this field.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is used directly here, so the fragment must be attached to an activity
        // when onCreate runs.
        final SafeIntent safeIntent = new SafeIntent(getActivity().getIntent());
        String sessionPackage = safeIntent.getStringExtra("android.media.extra.PACKAGE_NAME");
        // A missing session id becomes -1 before it is passed to VAFXHPService.getInstance.
        int audioSessionId = safeIntent.getIntExtra("android.media.extra.AUDIO_SESSION", -1);
        effectService = VAFXHPService.getInstance(getActivity(), sessionPackage, audioSessionId);
        // The listener key is the class's simple name. onDestroy unregisters with the same key, so the
        // two must match.
        effectService.registerListener(getClass().getSimpleName(), new BalanceCallback() {
            @Override
            public void onHeadsetStateChanged(boolean isConnected, boolean isBT) {
                AudioEffectLog.logWarning(TAG, "耳机 状态改变:"+isConnected+"::"+isBT);
                // Either flag counts as connected. On non-stereo devices the callback changes
                // nothing and schedules no refresh.
                if (isConnected || isBT) {
                    if (AudioFxUtils.isSupportStereo(getActivity())) {
                        restoreDeepSpace();
                        // The refresh is delayed 500 ms, not sent at once, so the route type can
                        // settle before updateEffectState reads it.
                        uiHandler.sendEmptyMessageDelayed(1 , 500L);

                    }
                } else {
                    if (AudioFxUtils.isSupportStereo(getActivity())) {
                        dimDeepSpace();
                        uiHandler.sendEmptyMessageDelayed(1 , 500L);
                    }
                }
            }
        });
        reportPageFrom();
    }

    /**
     * Shared by the three tiles and by selectListItem. A tap on the tile that is already selected
     * returns before any update. Otherwise it applies that preset, updates the icons, turns the
     * switch on if it was off, and refreshes the summary and the adapter.
     */
    @Override
    public void onClick(View v) {
        if (getActivity() == null) return;

        if (!canUseDeepEffect()) return;

        int id = v.getId();
        if (id == R.id.rl_effect_surround) {
            if (selectedPreset == 0) return;
            selectedPreset = 0;
            applyPreset(0);
        } else if (id == R.id.rl_effect_bass) {
            if (selectedPreset == 1) return;
            selectedPreset = 1;
            applyPreset(1);
        } else if (id == R.id.rl_effect_voice) {
            if (selectedPreset == 2) return;
            selectedPreset = 2;
            applyPreset(2);
        }

        // An unknown view id leaves selectedPreset unchanged, so this call just redraws the
        // current selection.
        updatePresetIcons(selectedPreset);

        // Picking a tile implies the effect is on, so the switch and the balance setting are
        // brought into line.
        if (!balanceSwitch.isChecked()) {
            AudioEffectLog.logVerbose(TAG, " !moveBoolBtn.isChecked()");
            balanceSwitch.setChecked(true);
            Settings.Secure.putInt(
                    context.getContentResolver(),
                    "audiofx_balance_status", 0
            );
            AccessibilityUtils.setSwitchAccessibility(context, deepSpaceItem, true);
        }

        updateSummary();
        updateEffectState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is marked checked before the throttle check, so the highlight moves even for a
        // tap within 500 ms that is otherwise ignored.
        getListView().setItemChecked(position, true);

        if (AudioUtil.isThrottled(500)) return;

        // Position 0 is the header and falls to default. Rows 1, 2 and 3 open the balance, headset
        // and ear screens.
        switch (position) {
            case 1:
                if (getActivity() == null) return;
                // On stereo devices, route type 2 blocks the balance screen and shows
                // balance_avail instead.
                if (AudioFxUtils.isSupportStereo(getActivity()) &&
                        AudioFxUtils.getOutputRouteType(getActivity()) == 2) {
                    AudioFxUtils.notifyEffectChanged(getActivity(), getResources().getString(R.string.balance_avail));
                    return;
                }
                Activity balanceActivity = getActivity();
                Intent balanceIntent = new Intent(balanceActivity, BalanceActivity.class);
                // Like openMoreEffects, this requires a MainActivity host and passes its session
                // package and audio session id along.
                String sessionPackage = ((MainActivity) getActivity()).getSessionPackage();
                int audioSessionId = ((MainActivity) getActivity()).getAudioSessionId();
                balanceIntent.putExtra("android.media.extra.PACKAGE_NAME", sessionPackage);
                balanceIntent.putExtra("android.media.extra.AUDIO_SESSION", audioSessionId);
                getActivity().startActivity(balanceIntent);
                break;
            case 2:
                // The route type is read from the stored context, not the activity, so this branch
                // works before the activity null check below.
                int deviceType = AudioFxUtils.getOutputRouteType(context);
                // Route type 1 needs supportsNewVafx to be set. Any other route needs a
                // connected headset.
                if (deviceType == 1) {
                    if (!supportsNewVafx) {
                        String message = getString(R.string.headset_effect_prompt_bt);
                        AudioFxUtils.notifyEffectChanged(context, message);
                        return;
                    }
                } else {
                    if (!isHeadsetConnected) {
                        String message = getString(R.string.headset_effect_prompt);
                        AudioFxUtils.notifyEffectChanged(context, message);
                        return;
                    }
                }

                if (getActivity() == null) return;
                // supportsNewVafx also chooses which headset screen opens. Both screens get
                // isFromMusic set to true.
                Class<?> targetClass = supportsNewVafx ?
                        AudioHeadSetActivity.class : HeadsetActivity.class;
                Activity headsetActivity = getActivity();
                Intent headsetIntent = new Intent(headsetActivity, targetClass);
                headsetIntent.putExtra("isFromMusic", true);
                getActivity().startActivity(headsetIntent);
                break;
            case 3:
                if (getActivity() == null) return;
                Activity earActivity = getActivity();
                // The intent is built from the application context, but it is still started from
                // the activity.
                Intent earIntent = new Intent(earActivity.getApplicationContext(), RenviLiaActivity.class);
                earIntent.putExtra("isFromMusic", true);
                getActivity().startActivity(earIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ListFragment looks up its list view by android.R.id.list, so fragment_effect must
        // contain one for getListView to work.
        View fragmentView = inflater.inflate(R.layout.fragment_effect, null);

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // This is only a starting value. updateEffectState and the HEADSET_PLUG branch
            // overwrite it later.
            isHeadsetConnected = audioManager.isWiredHeadsetOn();
        }

        // Sets up the header views here so they exist before onViewCreated adds the header and wires the
        // listeners.
        initViews();
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The state is reported first, while effectService is still bound and summaryAdapter still
        // holds its checked flags.
        reportState();
        effectService.unregisterListener(getClass().getSimpleName());
        effectService.unbind();
        AnalyticsUtil.unregisterReceiver(context, headsetReceiver);
        // Both registrations from initViews are undone with the same receiver instance.
        context.unregisterReceiver(headsetReceiver);
    }

    /**
     * Handles two actions. For action_balance_open it turns the switch off if it was on,
     * broadcasts the close action, and resets the summary, tiles and adapter. For HEADSET_PLUG it
     * recomputes isHeadsetConnected and refreshes the adapter.
     */
    private class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final SafeIntent safeIntent = new SafeIntent(intent);
            String action = safeIntent.getAction();
            if ("action_balance_open".equals(action)) {
                AudioEffectLog.logVerbose(TAG, "BroadcastReceiver action = action_balance_open moveBoolBtn" +
                        ".isChecked(): " + balanceSwitch.isChecked());
                // When the switch is already off, the action changes nothing.
                if (balanceSwitch.isChecked()) {
                    balanceSwitch.setChecked(false);
                    AccessibilityUtils.setSwitchAccessibility(context, deepSpaceItem, false);

                    if (getContext() != null) {
                        Intent closeIntent = new Intent("action_audio_effect_close");
                        closeIntent.setPackage("com.android.bbkmusic");
                        getContext().sendBroadcast(closeIntent);
                    }
                    updateSummary();
                    resetPreset();
                    updateEffectState();
                }
            } else if (AudioManager.ACTION_HEADSET_PLUG.equals(action)) {
                // A missing state extra defaults to 0. The headset then counts as connected only
                // if the route type is 0.
                int headsetState = safeIntent.getIntExtra("state", 0);
                isHeadsetConnected = (headsetState == 1 ||
                        AudioFxUtils.getOutputRouteType(context) == 0);
                AudioEffectLog.logVerbose(TAG, " android.intent.action.HEADSET_PLUG " + isHeadsetConnected);

                updateEffectState();
            }
        }
    }

    /**
     * Shows exactly one tile icon for preset 0, 1 or 2 and marks only that tile checked for
     * accessibility. Any other value hides all icons. Example: preset 1 fades out surround and
     * voice, fades in bass, and marks only bass as checked.
     */
    public void updatePresetIcons(int preset) {
        switch (preset) {
            case 0:
                fadeInIcon(surroundIcon);
                fadeOutIcon(bassIcon);
                fadeOutIcon(voiceIcon);
                AccessibilityUtils.setToggleAccessibility(
                        context,
                        surroundLayout,
                        context.getString(R.string.preset_surround),
                        true
                );
                AccessibilityUtils.setToggleAccessibility(
                        context,
                        bassLayout,
                        context.getString(R.string.preset_heavy_bass),
                        false
                );
                AccessibilityUtils.setToggleAccessibility(
                        context,
                        voiceLayout,
                        context.getString(R.string.preset_clear_voice),
                        false
                );
                break;
            case 1:
                fadeOutIcon(surroundIcon);
                fadeInIcon(bassIcon);
                fadeOutIcon(voiceIcon);
                AccessibilityUtils.setToggleAccessibility(
                        context,
                        surroundLayout,
                        context.getString(R.string.preset_surround),
                        false
                );
                AccessibilityUtils.setToggleAccessibility(
                        context,
                        bassLayout,
                        context.getString(R.string.preset_heavy_bass),
                        true
                );
                AccessibilityUtils.setToggleAccessibility(
                        context,
                        voiceLayout,
                        context.getString(R.string.preset_clear_voice),
                        false
                );
                break;
            case 2:
                fadeOutIcon(surroundIcon);
                fadeOutIcon(bassIcon);
                fadeInIcon(voiceIcon);
                AccessibilityUtils.setToggleAccessibility(
                        context,
                        surroundLayout,
                        context.getString(R.string.preset_surround),
                        false
                );
                AccessibilityUtils.setToggleAccessibility(
                        context,
                        bassLayout,
                        context.getString(R.string.preset_heavy_bass),
                        false
                );
                AccessibilityUtils.setToggleAccessibility(
                        context,
                        voiceLayout,
                        context.getString(R.string.preset_clear_voice),
                        true
                );
                break;
            default:
                fadeOutIcon(surroundIcon);
                fadeOutIcon(bassIcon);
                fadeOutIcon(voiceIcon);
                AccessibilityUtils.setToggleAccessibility(
                        context,
                        surroundLayout,
                        context.getString(R.string.preset_surround),
                        false
                );
                AccessibilityUtils.setToggleAccessibility(
                        context,
                        bassLayout,
                        context.getString(R.string.preset_heavy_bass),
                        false
                );
                AccessibilityUtils.setToggleAccessibility(
                        context,
                        voiceLayout,
                        context.getString(R.string.preset_clear_voice),
                        false
                );
                break;
        }
    }
}
