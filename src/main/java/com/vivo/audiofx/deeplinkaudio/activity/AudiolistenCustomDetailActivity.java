/*
 * Shows the result of a custom listening test and lets the user hear music with and without its
 * tuning, rename it, save it to the stored list, delete it or retest. onCreate reads the intent
 * extras and the stored list, builds a default name, sets up the views and player, and caches the
 * head parameters that were stored before the screen opened. Each preview writes parameters to
 * storage, so onPause writes the cached ones back unless a new result was just saved. The audio
 * focus callbacks and the preview taps share the playing flags, and pausedForFocus is written
 * under focusLock.
 */
package com.vivo.audiofx.deeplinkaudio.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviria.widget.button.VButton;
import com.torviria.widget.dialog.VDialog;
import com.torviria.widget.dialog.VDialogBuilder;
import com.torviria.widget.edittext.VEditText;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.vivo.audiofx.R;
import com.vivo.audiofx.deeplinkaudio.bean.AudioListenPreferenceBean;
import com.vivo.audiofx.deeplinkaudio.widget.AudioFXPlayingView;
import com.vivo.audiofx.vafxhp.BaseActivity;
import com.vivo.audiofx.vafxhp.utils.AudioUtil;
import utils.DpUtils;
import com.vivo.audiofx.vafxhp.utils.ViewUtils;

import java.util.List;
import java.util.Locale;

import app.audiofx.ipc.AudioFxUtils;
import app.renvilia.EarAdaptorUtil;
import waveform.WaveformPresets;
import app.audio.player.AssetMusicPlayer;
import audiolink.AnalyticsReporter;
import app.log2.AccessibilityUtils;
import app.log2.AudioEffectLog;
import app.log2.MaterialYouUtils;
import utils.VDrawableUtils;

/**
 * Works in two modes chosen by the isShowDetail extra. Detail mode shows an entry already in the
 * stored list, with the delete button visible and the save row hidden. Result mode shows a new
 * result that can be saved, with the save row visible and delete hidden.
 */
public class AudiolistenCustomDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AudiolistenCustomDetailActivity";

    /**
     * Thirty colon-separated zero fields. They are written for the no-effect preview, when there
     * is no bean, when the selected entry is deleted, and as the fallback when no parameters were
     * stored.
     */
    private static final String DEFAULT_PARAMETERS = "0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0";

    boolean showDetail = false;
    /**
     * Index of the shown entry in presetList, or -1 when the extra is absent. Deletion removes it
     * only when it is above 1 and inside the list.
     */
    private int position;
    /**
     * Set to true only by saveToList; it stops onPause from replacing the just-applied tuning with
     * the cached parameters.
     */
    boolean saved = false;
    private String headName;

    private VButton btSaveTest, btRetest, btDelete;
    private RelativeLayout rvContent, rlNoEffectContent;
    private ImageView ivPlayMusicListen, ivPlayMusicNoListen;
    private AudioFXPlayingView playingViewHasEffect, playingViewNoEffect;

    /**
     * True when the shown entry is the active one; deleting it then switches the stored state off.
     */
    private boolean isSelected = false;
    private AudioListenPreferenceBean listenBean;
    /**
     * Raw list loaded from storage, with each item cast to AudioListenPreferenceBean. Once a
     * custom entry exists, index 1 holds a type-1 entry with empty fields, so user entries start
     * at index 2.
     */
    private List presetList;
    private VListContent resultItem;

    /**
     * At most one preview toggle is on at a time, because onClick clears the other flag before
     * flipping its own.
     */
    private boolean hasEffectPlaying = false;
    private boolean noEffectPlaying = false;
    /**
     * Set when focus is lost for a short time and the volume is dropped to 0.2; cleared once full
     * volume is restored on gain.
     */
    private boolean ducked = false;
    /**
     * True only while a delayed focus request is pending, so a later AUDIOFOCUS_GAIN starts
     * playback.
     */
    private boolean pausedForFocus = false;
    private final Object focusLock = new Object();
    private AssetMusicPlayer player;
    /**
     * Head parameters stored before this screen opened, read in onCreate and written back on pause
     * so that preview changes do not persist.
     */
    private String savedParameters;

    /**
     * Scales both preview rows from a 340 by 74 dp base, using a factor chosen by display size
     * class and by whether the phone folds. Class 1 on a non-folding phone, and any class below 1,
     * keep factor 1. Example: class 2 on a non-folding phone gives 340 × 0.96153843 ≈ 326.9 dp
     * wide and 74 × 0.96153843 ≈ 71.2 dp high, before conversion to pixels.
     */
    private void adjustLayoutSize() {
        int sh = AudioFxUtils.getDisplaySize(this);
        boolean fold = AudioFxUtils.isFoldablePhone();
        float scale = 1.0f;
        if (sh >= 3) {
            if (fold) scale = 0.73717946f;
            else scale = 0.84615386f;
        } else if (sh == 2) {
            if (fold) scale = 0.8108974f;
            else scale = 0.96153843f;
        } else if (sh == 1) {
            if (fold) scale = 0.8974359f;
        }
        // Only the existing params are edited and requestLayout is not called, so these sizes
        // apply at the first layout that follows onCreate.
        ViewGroup.LayoutParams layoutParams = rvContent.getLayoutParams();
        layoutParams.width = DpUtils.dpToPx(this, 340f * scale);
        layoutParams = rvContent.getLayoutParams();
        layoutParams.height = DpUtils.dpToPx(this, 74f * scale);
        layoutParams = rlNoEffectContent.getLayoutParams();
        layoutParams.width = DpUtils.dpToPx(this, 340f * scale);
        layoutParams = rlNoEffectContent.getLayoutParams();
        layoutParams.height = DpUtils.dpToPx(this, 74f * scale);
    }

    /**
     * Asks for confirmation before deleting headName. On confirm it removes the entry at position,
     * then drops the placeholder at index 1 if only it and index 0 are left, saves the list,
     * reports the deletion and finishes. Example: [first, placeholder, A] with position 2 becomes
     * [first, placeholder] and then [first].
     */
    private void showDeleteDialog() {
        new VDialogBuilder(this, -10).setTitle(getResources().getString(R.string.listen_del_this, headName)).setNegativeButton(
                getResources().getString(R.string.cancel_all), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.delete_sound), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (presetList != null) {
                    if (1 < position && position < presetList.size()) {
                        presetList.remove(position);
                    }
                    if (presetList.size() == 2) {
                        presetList.remove(1);
                    }
                    AudioUtil.saveAudioListenInfo(getApplicationContext(), presetList);
                    AnalyticsReporter.reportDeleteWay("1");
                    if (isSelected) {
                        AudioUtil.saveAudioState(AudiolistenCustomDetailActivity.this, false, 2);
                        // 删除当前选中项时恢复默认参数
                        AudioUtil.saveHeadParameters(AudiolistenCustomDetailActivity.this, DEFAULT_PARAMETERS, 0);
                    }
                }
                // The dialog closes and the activity finishes even when presetList is null.
                dialog.dismiss();
                finish();
            }
        }).show();
    }

    /**
     * The stored list is loaded first because initHeadName counts its entries. If reading or
     * casting the result extra fails, the error is logged and listenBean stays null, which later
     * steps treat as no result.
     */
    private void readIntentData() {
        presetList = AudioUtil.getAudioListenInfo(this);
        Intent intent = getIntent();
        try {
            listenBean = (AudioListenPreferenceBean) intent.getSerializableExtra("testAudioListenResult");
        } catch (Exception e) {
            AudioEffectLog.logError(TAG, "testResult error " + e.getMessage());
        }
    }

    private void bindClickListeners() {
        btSaveTest.setOnClickListener(this);
        btRetest.setOnClickListener(this);
        btDelete.setOnClickListener(this);
        rvContent.setOnClickListener(this);
        rlNoEffectContent.setOnClickListener(this);
    }

    /**
     * Volume keys control the music stream on this screen. The player receives the focus listener
     * and the completion callback, which are field initialisers and so already exist by the time
     * this runs.
     */
    private void initPlayer() {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        player = new AssetMusicPlayer(this, focusChangeListener, playerCallback, false);
    }

    /**
     * Uses the bean's name when it has one. Otherwise it builds a numbered default from the list
     * size, subtracting one for the placeholder slot and adding a leading zero below 10. Examples:
     * no list gives base, space, 01; size 1 gives 01; size 5 gives 04; size 12 gives base followed
     * directly by 11, with no space.
     */
    private void initHeadName() {
        if (listenBean != null && !TextUtils.isEmpty(listenBean.headName))
            headName = listenBean.headName;
        else {
            String space;
            // Chinese locales join the base name and number with no space; other locales put a
            // space between them.
            if (isChineseLocale()) space = "";
            else space = " ";
            String baseName = getString(R.string.custom_listen_name);
            String padded;
            if (presetList != null && presetList.size() > 0) {
                if (presetList.size() == 1) padded = baseName + space + "0" + presetList.size();
                else if (presetList.size() < 11)
                    padded = baseName + space + "0" + (presetList.size() - 1);
                else padded = baseName + (presetList.size() - 1);
                headName = padded;
            } else headName = baseName + space + "01";
        }
    }

    private void initActionBar() {
        setupNavigationBack();
        // Detail mode shows the entry's own name as the title; result mode shows the generic
        // custom name.
        setToolbarTitle(showDetail ? headName : getString(R.string.custom_listen_name));
    }

    /**
     * Must run after initHeadName, because the title and the result item both read headName.
     */
    private void initViews() {
        initActionBar();
        btSaveTest = findViewById(R.id.bt_save_test);
        btRetest = findViewById(R.id.bt_retest);
        rvContent = findViewById(R.id.rv_audio_cutomm_content);
        rlNoEffectContent = findViewById(R.id.rl_audio_no_effect_content);
        AccessibilityUtils.setListenButtonAccessibility(this, rvContent, false);
        AccessibilityUtils.setListenButtonAccessibility(this, rlNoEffectContent, false);
        ivPlayMusicListen = findViewById(R.id.iv_play_music_listen);
        ivPlayMusicNoListen = findViewById(R.id.iv_play_music_no_listen);
        playingViewHasEffect = findViewById(R.id.iv_play_has_effect);
        playingViewNoEffect = findViewById(R.id.iv_play_no_effect);
        playingViewHasEffect.setDenseMode(true);
        // The effect waveform is built from the bean's choices, while the no-effect view keeps its
        // default look.
        if (listenBean != null)
            playingViewHasEffect.setFeatures(WaveformPresets.toFeatures(listenBean.choices));
        playingViewNoEffect.setDenseMode(true);
        resultItem = findViewById(R.id.item_listen_result);
        ImageView ivEdit = new ImageView(this);
        ivEdit.setBackgroundResource(R.drawable.ic_vos6_rename);
        // The rename icon ignores quick repeat taps through isFastClick before it opens the
        // dialog.
        ivEdit.setOnClickListener(v -> {
            if (AudioFxUtils.isFastClick()) {
                return;
            }
            showRenameDialog();
        });
        ivEdit.setContentDescription(getString(R.string.rename_sound));
        VDrawableUtils.applyStyle(ivEdit);
        resultItem.setTitle(headName);
        resultItem.setCustomWidget(4, ivEdit);
        findViewById(R.id.ll_listen_result_save).setVisibility(showDetail ? View.GONE : View.VISIBLE);
        btDelete = findViewById(R.id.bt_listen_result_del);
        btDelete.setVisibility(showDetail ? View.VISIBLE : View.GONE);
        btDelete.setFollowColor(false);

        adjustLayoutSize();
        setupAccessibility(ivEdit);
        setupAccessibility(btDelete);
    }

    private boolean isChineseLocale() {
        String lang = Locale.getDefault().getLanguage();
        return "zh".equals(lang) || "zh-HK".equals(lang) || "zh-TW".equals(lang);
    }

    /**
     * Parameters are written before playback starts, so a change is heard on music that is already
     * playing. Play is called only when nothing is playing and focus is granted at once; switching
     * rows during playback only swaps the parameters.
     */
    private void applyPreview(boolean hasEffect) {
        if (listenBean != null) {
            // 有效果预览用保存参数；无效果用默认
            String params = hasEffect ? listenBean.parmers : DEFAULT_PARAMETERS;
            setEffectParameters(params);
        } else {
            setEffectParameters(DEFAULT_PARAMETERS);
        }
        if (!player.getPlayer().isPlaying() && checkPlayState()) {
            // 获得音频焦点后开始播放
            player.play();
        }
    }

    /**
     * Opens the test screen with CLEAR_TOP, which removes activities above an existing instance,
     * then finishes this screen. Because saved is false, onPause writes the cached parameters
     * back.
     */
    private void goToTest() {
        Intent it = new Intent(this, AudioListenTestActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);
        finish();
    }

    /**
     * Confirm checks the name. A blank name or one already stored shows a hint and a red stroke,
     * and setDialogShowing(d, true) keeps the dialog open. Any other name becomes the title, and
     * in detail mode it is also written into the stored entry at position.
     */
    private void showRenameDialog() {
        AudioEffectLog.logDebug(TAG, "doRenameAction start");
        View dialogView = LayoutInflater.from(this).inflate(R.layout.edit_dialog_layout, null);
        final VEditText editText = dialogView.findViewById(R.id.ear_name_text);
        final TextView hintText = dialogView.findViewById(R.id.double_name_hint);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setText(headName);
        // Keeps the normal stroke colour attribute so the error styling can be undone.
        final int nameStrokeColor = editText.getBackgroundAttrInfo().fillColorAttr;

        VDialogBuilder builder = new VDialogBuilder(this, -1);
        builder.setTitle(getString(R.string.rename_sound));
        builder.setView(dialogView);
        builder.setPositiveButton(getString(R.string.confirm_hear_sound), (d, w) -> {
            String newName = editText.getText().toString();
            if (EarAdaptorUtil.isBlank(newName)) {
                hintText.setVisibility(View.VISIBLE);
                editText.setVbackgroundStrokeColor(getColor(R.color.del_color));
                hintText.setText(getString(R.string.ear_adaptor_sapce_name_hint));
                EarAdaptorUtil.setDialogShowing(d, true);
            } else if (AudioUtil.hasHeadName(getApplicationContext(), newName)) {
                hintText.setVisibility(View.VISIBLE);
                editText.setVbackgroundStrokeColor(getColor(R.color.del_color));
                hintText.setText(getString(R.string.ear_adaptor_double_name));
                editText.selectAll();
                EarAdaptorUtil.setDialogShowing(d, true);
            } else {
                hintText.setVisibility(View.INVISIBLE);
                editText.setVbackgroundStrokeColor(getColor(nameStrokeColor));
                EarAdaptorUtil.setDialogShowing(d, false);
                headName = newName;
                resultItem.setTitle(headName);
                if (showDetail && presetList != null) {
                    AudioListenPreferenceBean bean = (AudioListenPreferenceBean) presetList.get(position);
                    bean.headName = headName;
                    AudioUtil.saveAudioListenInfo(getApplicationContext(), presetList);
                }
                d.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel_all), (d, w) -> {
            EarAdaptorUtil.setDialogShowing(d, false);
            d.dismiss();
        });
        VDialog dlg = builder.create();
        // Clearing these flags and keeping soft input visible lets the keyboard show over the
        // dialog. The show listener focuses and selects the text, then posts the keyboard request
        // so it runs after the current show handling.
        dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dlg.setOnShowListener(dialog -> {
            editText.requestFocus();
            editText.selectAll();
            editText.post(() -> {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            });
        });
        dlg.show();
        // Names are limited to 56 characters, and reaching the limit shows a toast. Every edit
        // clears the error hint and disables confirm while the field is empty.
        int maxLen = 56;
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hintText.setVisibility(View.INVISIBLE);
                editText.setVbackgroundStrokeColor(getColor(nameStrokeColor));
                dlg.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(s.length() != 0);
                if (s.length() == maxLen) {
                    EarAdaptorUtil.showToast(
                            getApplicationContext(),
                            getString(R.string.ear_adaptor_max_number_name)
                    );
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Requests focus through the player and returns true only for an immediate grant, so a failed
     * or delayed request does not start playback here. A delayed request sets pausedForFocus so
     * that AUDIOFOCUS_GAIN plays later.
     */
    private boolean checkPlayState() {
        int state = player.requestFocus();
        boolean playing = false;
        synchronized (focusLock) {
            if (state == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                pausedForFocus = false;
            } else if (state == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                pausedForFocus = false;
            } else if (state == AudioManager.AUDIOFOCUS_REQUEST_DELAYED) {
                pausedForFocus = true;
            }
        }
        playing = AudioManager.AUDIOFOCUS_REQUEST_GRANTED == state;
        return playing;
    }

    /**
     * Writes back the parameters cached in onCreate, undoing any preview writes.
     */
    private void saveParameters() {
        setEffectParameters(savedParameters);
    }

    /**
     * If headName is already stored, it shows the duplicate-name message and stays on screen;
     * otherwise it saves and finishes.
     */
    private void checkAndSave() {
        AudioEffectLog.logDebug(TAG, "saveAction start");
        if (AudioUtil.hasHeadName(getApplicationContext(), headName)) {
            AudioFxUtils.notifyEffectChanged(
                    this,
                    getString(R.string.ear_adaptor_double_name)
            );
        } else {
            saveToList();
        }
    }

    /**
     * When the list holds only its first entry, it appends a type-1 placeholder with empty fields.
     * The result then becomes type 2, is checked, is appended and saved, and its parameters are
     * applied; saved = true keeps onPause from undoing them. The state is switched on even when
     * listenBean is null, and the screen finishes even when the list is null.
     */
    private void saveToList() {
        if (presetList != null) {
            if (presetList.size() == 1) {
                AudioListenPreferenceBean tip = new AudioListenPreferenceBean();
                tip.type = 1;
                tip.headName = "";
                tip.parmers = "";
                presetList.add(tip);
            }
            if (listenBean != null) {
                listenBean.type = 2;
                listenBean.isCheck = true;
                listenBean.headName = headName;
                // Every existing entry is unchecked before the new one is added, so the new result
                // is the only checked entry.
                for (Object o : presetList) {
                    ((AudioListenPreferenceBean) o).isCheck = false;
                }
                presetList.add(listenBean);
                AudioUtil.saveAudioListenInfo(this, presetList);
                setEffectParameters(listenBean.parmers);
                saved = true;
            }
            AudioUtil.saveAudioState(this, true, 2);
            AnalyticsReporter.reportSave("1");
        }
        finish();
    }

    /**
     * Announces the view to accessibility services as a listen button, with a hint on API 30 and
     * above. It also removes the click action and the clickable flag from the view's node.
     */
    private void setupAccessibility(View view) {
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (info == null) return;
                if (info.getExtras() != null)
                    info.getExtras()
                            .putCharSequence(
                                    "AccessibilityNodeInfo.roleDescription",
                                    getString(R.string.listen_button)
                            );
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                    info.setHintText(
                            getString(R.string.listen_click_2_show_dialog_new)
                    );
                info.setClickable(false);
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
            }
        });
    }

    /**
     * Shown on back in result mode. Confirming leaves without saving, and onPause then writes the
     * cached parameters back.
     */
    private void showExitDialog() {
        new VDialogBuilder(this, -1)
                .setTitle(getString(R.string.prompt_text))
                .setMessage(getString(R.string.drop_out_hint_text))
                .setNegativeButton(getResources().getString(R.string.cancel_all),
                        (d, w) -> d.dismiss())
                .setPositiveButton(getString(R.string.confirm_hear_sound),
                        (d, w) -> {
                            saved = false;
                            d.dismiss();
                            AudiolistenCustomDetailActivity.this.finish();
                        })
                .show();
    }

    private void stopPreviewMusic() {
        AudioEffectLog.logInfo(TAG, "stopPreviewMusic");
        player.stopWithFade();
    }

    /**
     * Every preview and save path passes through here. The write is stored, which is why onPause
     * has to restore savedParameters.
     */
    private void setEffectParameters(String params) {
        AudioUtil.saveHeadParameters(this, params, 0);
    }

    /**
     * setListenIcon is given the negated flag, so a playing row gets the opposite icon state from
     * an idle row. The waveform animation and accessibility state follow the same flags.
     */
    private void updatePlayingViews(boolean hasEffect, boolean noEffect) {
        ViewUtils.setListenIcon(this, ivPlayMusicListen, !hasEffect);
        ViewUtils.setListenIcon(this, ivPlayMusicNoListen, !noEffect);
        playingViewHasEffect.setPlaying(hasEffect);
        playingViewNoEffect.setPlaying(noEffect);
        AccessibilityUtils.setListenButtonAccessibility(this, rvContent, hasEffect);
        AccessibilityUtils.setListenButtonAccessibility(this, rlNoEffectContent, noEffect);
    }

    /**
     * Result mode asks before leaving, while detail mode leaves at once; saved is reset in both
     * cases.
     */
    @Override
    public void onBackPressed() {
        if (!showDetail) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
        saved = false;
    }

    /**
     * Tapping a preview row flips that row's flag and clears the other. Switching rows during
     * playback therefore changes the parameters on the running music instead of restarting it.
     */
    @Override
    public void onClick(View view) {
        if (AudioFxUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.bt_save_test) {
            checkAndSave();
        } else if (id == R.id.bt_retest) {
            goToTest();
        } else if (id == R.id.rv_audio_cutomm_content) {
            hasEffectPlaying = !hasEffectPlaying;
            noEffectPlaying = false;
            if (hasEffectPlaying) applyPreview(true);
            else stopPreviewMusic();
            updatePlayingViews(hasEffectPlaying, noEffectPlaying);
        } else if (id == R.id.rl_audio_no_effect_content) {
            hasEffectPlaying = false;
            noEffectPlaying = !noEffectPlaying;
            if (noEffectPlaying) applyPreview(false);
            else stopPreviewMusic();
            updatePlayingViews(hasEffectPlaying, noEffectPlaying);
        } else if (id == R.id.bt_listen_result_del) {
            showDeleteDialog();
        }
    }

    /**
     * On permanent loss it fades out, gives up focus and resets both toggles. On short loss, with
     * or without ducking, it lowers the volume to 0.2 instead of pausing. On gain it plays if a
     * delayed request was pending, and restores full volume if the volume was lowered.
     */
    AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    synchronized (focusLock) {
                        pausedForFocus = false;
                    }
                    stopPreviewMusic();
                    ducked = false;
                    player.abandonFocus();
                    noEffectPlaying = false;
                    hasEffectPlaying = false;
                    updatePlayingViews(false, false);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    synchronized (focusLock) {
                        pausedForFocus = false;
                    }
                    ducked = true;
                    if (player.getPlayer() != null && player.getPlayer().isPlaying())
                        player.getPlayer().setVolume(0.2f, 0.2f);
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (pausedForFocus) {
                        synchronized (focusLock) {
                            pausedForFocus = false;
                        }
                        player.play();
                    }
                    if (player.getPlayer() != null
                            && player.getPlayer().isPlaying()
                            && ducked) {
                        player.getPlayer().setVolume(1.0f, 1.0f);
                        ducked = false;
                    }
                    break;
            }
        }
    };

    /**
     * When the track ends, both toggles reset so the icons and waveforms show idle.
     */
    private final AssetMusicPlayer.PlaybackListener playerCallback = new AssetMusicPlayer.PlaybackListener() {
        @Override
        public void onPlaybackFinished() {
            noEffectPlaying = false;
            hasEffectPlaying = false;
            updatePlayingViews(false, false);
        }
    };


    /**
     * Order matters here. Extras and the list are read before initHeadName, which must run before
     * initViews. The views must exist before listeners are bound and the player is created.
     * Missing extras leave result mode with position -1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The overlay theme is set before super.onCreate so that it applies to the layout inflated
        // afterwards.
        if (!MaterialYouUtils.isMaterialYouOverlayEnabled(this)) {
            AudioEffectLog.logDebug(TAG, "checkMaterialYouOverlayEnablefalse");
            setTheme(R.style.AppThemeOverlay);
        }
        super.onCreate(savedInstanceState);
        int rotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        AudioEffectLog.logDebug("AudiolistenCustomDetailActivity", "rotation = " + rotation);
        setContentView(R.layout.activity_audio_custom_detail_scroll);
        try {
            showDetail = getIntent().getBooleanExtra("isShowDetail", false);
            position = getIntent().getIntExtra("position", -1);
            isSelected = getIntent().getBooleanExtra("isSelected", false);
        } catch (Exception ignored) {
        }

        readIntentData();
        initHeadName();
        initViews();

        VFastScrollView scrollView = findViewById(R.id.sv_listen_detail);
        setupScrollViewScrollBar(scrollView);
        setupScrollViewTitleClick(scrollView);

        bindClickListeners();
        initPlayer();

        // Caches the stored parameters from the audio_deep_link preferences, falling back to
        // DEFAULT_PARAMETERS, before any preview can change them.
        savedParameters = getSharedPreferences("audio_deep_link", Context.MODE_PRIVATE)
                .getString("select_head_like_parameters", DEFAULT_PARAMETERS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released here, after the view teardown done by super.
        player.release();
    }

    /**
     * Leaving the screen stops the preview and gives up focus. Detail mode always writes the
     * cached parameters back; result mode does so only when nothing was saved, so a newly saved
     * tuning stays applied.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopPreviewMusic();
        player.abandonFocus();
        if (showDetail) {
            saveParameters();
        } else {
            if (!saved) {
                saveParameters();
            }
        }
        noEffectPlaying = false;
        hasEffectPlaying = false;
        updatePlayingViews(false, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both rows show the idle icon on return, to match the toggles that onPause cleared.
        ViewUtils.setListenIcon(this, ivPlayMusicListen, true);
        ViewUtils.setListenIcon(this, ivPlayMusicNoListen, true);
    }
}
