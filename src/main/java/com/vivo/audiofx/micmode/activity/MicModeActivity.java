/*
 * Shows two tappable preview tiles that play a looping audio sample under audio focus, and a list
 * of call apps whose mic mode the user picks from a three-row dialog. A single-thread executor
 * builds the app list from EqPresets call app infos and from a semicolon-separated "package=state"
 * string in secure settings, then posts it to the UI thread. Picking a row in the dialog updates
 * the entry's state, calls the bound remote service, and rewrites the settings string and a float
 * flag. The service binding made in onCreate starts the first list load in onServiceConnected, and
 * later resumes reload it. A static provider supplies settings search index entries.
 */
package com.vivo.audiofx.micmode.activity;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.dividerline.VDivider;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.listitem.VListHeading;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.torviria.widget.selection.VRadioButton;
import com.vivo.audiofx.R;
import com.vivo.audiofx.search.search.Indexable;
import com.vivo.audiofx.vafxhp.BaseActivity;
import com.vivo.audiofx.vafxhp.utils.AppUtils;
import utils.DpUtils;
import com.vivo.audiofx.vafxhp.utils.ViewUtils;
import com.vivo.content.IconRedrawManger;

import app.audio.player.AssetMusicPlayer;
import app.audiofx.ipc.AudioFxUtils;
import app.audiofx.ipc.EqPresets;
import app.audiofx.ipc.IAudioFxService;
import app.log2.AudioEffectLog;
import app.log2.MaterialYouUtils;
import audiolink.AnalyticsReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import adapter.MicModeAppAdapter;

import utils.DpUtils;

import model.AppEntry;
import callapp.AppInfo;

import searchindex.BaseSearchIndexProvider;
import searchindex.SearchIndexItem;
import searchindex.SearchIndexItem2;

/**
 * @interfacePurpose “MicModeActivity”界面，提供对照模式与人声突出的音效预览，
 *  以及各支持应用的麦克风模式设置
 */
public class MicModeActivity extends BaseActivity implements View.OnClickListener, ServiceConnection, MicModeAppAdapter.OnItemClickListener {
    //对照模式图标视图
    private ImageView standardImage;
    //人声突出图标视图
    private ImageView vocalImage;
    //对照模式播放按钮
    private ImageView standardPlayButton;
    //人声突出播放按钮
    private ImageView vocalPlayButton;
    //“对照模式”状态
    private boolean standardSelected = false;
    //“人声突出”状态
    private boolean vocalSelected = false;
    //音频播放控制
    private AssetMusicPlayer previewPlayer;
    //音频焦点延迟获取标记
    private boolean focusPaused = false;
    /**
     * Lock for writes to focusPaused, which both the focus callback and focus requests in
     * isPreviewPlaying change.
     */
    private final Object focusLock = new Object();
    //服务绑定状态
    private boolean serviceBound = false;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; onDestroy unbinds only when
     * it is non-null.
     */
    private IAudioFxService remoteService = null;
    /**
     * Holds the display size level from AudioFxUtils.getDisplaySize, read in onCreate;
     * updateLayoutSizes picks scaleFactor from it, and the default of 2 applies only before
     * onCreate assigns it.
     */
    private int micMode = 2;
    //缩放比例
    private float scaleFactor = 1.0f;
    //对话框关闭延迟
    private int animDuration = 400;
    /**
     * Lets the first onResume skip loading the list, because onServiceConnected does the first
     * load.
     */
    private boolean firstResume = true;
    /**
     * Runs loadAppList jobs one at a time in submission order; onDestroy shuts it down, after
     * which loadAppList submits nothing.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Records that a transient loss lowered the volume to 0.2, so the next focus gain restores
     * full volume.
     */
    private boolean ducked = false;
    /**
     * Adapter position of the app whose mode dialog is open; set in onItemClick and read by every
     * dialog listener.
     */
    private int selectedIndex = 0;
    private IconRedrawManger iconRedrawManager;//图标管理模块
    //支持的应用列表视图
    private RecyclerView appListView;
    //用于在列表中显示应用名称和图标的适配器
    private MicModeAppAdapter appAdapter;
    /**
     * Hidden once showAppList delivers the loaded list.
     */
    private VProgressBar loadingBar;
    private VFastScrollView scrollView;
    /**
     * Built once in initDialog and reused for every app, with only its title and modeAdapter's
     * mode changed per show.
     */
    private com.torviria.widget.dialog.VDialog modeDialog;
     // 模式切换适配器
    private ModeAdapter modeAdapter;
    /**
     * Both transient losses duck playback instead of pausing it, a permanent loss stops it and
     * resets the tiles, and a gain starts a delayed request or restores ducked volume.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    synchronized (focusLock) {//简单来说，synchronized块确保在任何时刻，
                        // 只有一个线程可以执行保护代码，其他试图访问同一锁的线程必须等待。这有助于避免竞争条件。
                        focusPaused = false;
                    }
                    // Set even when nothing is playing, so a later gain with playback running
                    // still restores volume.
                    ducked = true;
                    if ((previewPlayer.getPlayer() != null) && previewPlayer.getPlayer().isPlaying()) {
                        previewPlayer.getPlayer().setVolume(0.2f, 0.2f);
                    }

                    break;
                // Permanent loss: fades out, clears both selections and redraws the tiles in their
                // idle look.
                case AudioManager.AUDIOFOCUS_LOSS:
                    synchronized (focusLock) {
                        focusPaused = false;
                    }
                    stopPreview();
                    ducked = false;
                    standardSelected = false;
                    vocalSelected = false;
                    refreshButtons();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    // focusPaused is true only when the last request returned DELAYED, so playback
                    // starts now that focus has arrived.
                    if (focusPaused) {
                        synchronized (focusLock) {
                            focusPaused = false;
                        }
                        previewPlayer.play();
                    }
                    // Volume is restored only after a duck, then the flag is cleared so later
                    // gains leave the volume alone.
                    if ((previewPlayer.getPlayer() != null) && previewPlayer.getPlayer().isPlaying() && ducked) {
                        previewPlayer.getPlayer().setVolume(1.0F, 1.0F);
                        ducked = false;
                    }
                    break;
            }
        }
    };
    /**
     * Set when playback finishes, so the next togglePreview starts the sample at position 0 rather
     * than at the player's last position.
     */
    private boolean resumeFromPause = false;
     //播放结束回调
    private final AssetMusicPlayer.PlaybackListener playerListener = new AssetMusicPlayer.PlaybackListener() {
        @Override
        public void onPlaybackFinished() {
            MicModeActivity.this.standardSelected = false;
            MicModeActivity.this.vocalSelected = false;
            MicModeActivity.this.refreshButtons();
            MicModeActivity.this.resumeFromPause = true;
        }
    };
    /**
     * Row view lookups for ModeAdapter, stored on each inflated row with setTag so recycled rows
     * skip findViewById.
     */
    private static class ViewHolder {
        RelativeLayout itemLayout;
        TextView titleView;
        TextView detailView;
        VRadioButton radioButton;
    }

    /**
     * @define 根据屏幕尺寸等级设置缩放比例，并调整视图布局大小
     */
    private void updateLayoutSizes() {
        // Example: level 2 on a non-foldable gives 0.96153843, so each image becomes 149*0.9615 ≈
        // 143.3dp wide and 200*0.9615 ≈ 192.3dp tall; a level of 3 or more on a foldable gives
        // 0.7692308, about 114.6dp wide; levels below 1 keep 1.0.
        boolean isFolded = AudioFxUtils.isFoldablePhone();
        if (micMode >= 3) {
            scaleFactor = isFolded ? 0.7692308f : 0.88461536f;
        } else if (micMode == 2) {
            scaleFactor = isFolded ? 0.8076923f : 0.96153843f;
        } else if (micMode == 1) {
            scaleFactor = isFolded ? 0.88461536f : 1.0f;
        } else {
            scaleFactor = 1.0f;
        }
        // The sizes are written into the existing LayoutParams; initViews calls this from onCreate
        // before the first layout pass, so the first measure picks them up.
        standardImage.getLayoutParams().width = DpUtils.dpToPx(MicModeActivity.this,(149 * scaleFactor));
        standardImage.getLayoutParams().height = DpUtils.dpToPx(MicModeActivity.this,(200 * scaleFactor));
        findViewById(R.id.fl_standard_layout).getLayoutParams().height = DpUtils.dpToPx(MicModeActivity.this,(204f * scaleFactor));
        vocalImage.getLayoutParams().width = DpUtils.dpToPx(MicModeActivity.this,(149 * scaleFactor));
        vocalImage.getLayoutParams().height = DpUtils.dpToPx(MicModeActivity.this,(200 * scaleFactor));
        findViewById(R.id.fl_vocal_layout).getLayoutParams().height = DpUtils.dpToPx(MicModeActivity.this,(204f * scaleFactor));
        standardPlayButton.getLayoutParams().width = DpUtils.dpToPx(MicModeActivity.this,(24 * scaleFactor));
        standardPlayButton.getLayoutParams().height = DpUtils.dpToPx(MicModeActivity.this,(24 * scaleFactor));
        // The cast requires the play buttons to sit inside a FrameLayout; their bottom margin
        // scales from 26dp the same way as the sizes.
        FrameLayout.LayoutParams playParams = (FrameLayout.LayoutParams) standardPlayButton.getLayoutParams();
        playParams.bottomMargin = DpUtils.dpToPx(MicModeActivity.this,(26 * scaleFactor));
        vocalPlayButton.getLayoutParams().width = DpUtils.dpToPx(MicModeActivity.this,(24 * scaleFactor));
        vocalPlayButton.getLayoutParams().height = DpUtils.dpToPx(MicModeActivity.this,(24 * scaleFactor));
        playParams = (FrameLayout.LayoutParams) vocalPlayButton.getLayoutParams();
        playParams.bottomMargin = DpUtils.dpToPx(MicModeActivity.this,(26 * scaleFactor));
    }

    /**
     * @define 在后台线程加载支持的应用列表及其麦克风模式状态，并显示到界面
     */
    private void loadAppList() {
        // Without this check, a load requested after onDestroy's shutdownNow would make execute
        // throw RejectedExecutionException.
        if (!executor.isShutdown()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Package names are de-duplicated in first-seen order, because the call app
                    // infos can list a package more than once.
                    ArrayList<AppEntry> appList = new ArrayList<>();
                    PackageManager pm = getPackageManager();
                    List<String> appNameList = new ArrayList<>();
                    for (AppInfo info : (ArrayList<AppInfo>) EqPresets.getCallAppInfos()) {
                        if (!appNameList.contains(info.getPackageName())) {
                            appNameList.add(info.getPackageName());
                        }
                    }

                    String[] strArray;
                    HashMap<String, String> appsStateMap = new HashMap<>();
                    // Expected format is "pkg=state;pkg=state;", the same string the dialog
                    // listener writes.
                    String appsStateSettings = Settings.Secure.getString(getContentResolver(),
                            "mic_mode_apps_state_settings");
                    // A null or empty setting yields no pairs, so every package falls back to
                    // state "0" below.
                    if(TextUtils.isEmpty(appsStateSettings)) {
                       AudioEffectLog.logVerbose("MicModeActivity","appsStateSettings = empty");
                       strArray = new String[0];
                    }else {
                        strArray = appsStateSettings.split(";");
                    }
                    for (String s : strArray) {
                        // Example: "a=2;b=" splits into "a=2" and "b="; "a=2" maps a to "2", while
                        // "b=" splits to one piece because Java drops trailing empty strings, so
                        // it is skipped.
                        String[] strs = s.split("=");
                        if (strs.length > 1) {
                            appsStateMap.put(strs[0], strs[1]);
                        }
                    }
                    //DB里面没有，添加默认状态
                    for (String s : appNameList) {
                        // Packages absent from the setting get "0", which onItemClick maps to
                        // dialog row 0.
                        if (appsStateMap.get(s) == null) {
                            appsStateMap.put(s, String.valueOf(0));
                        }
                    }
                   // 加载支持的应用并设置麦克风模式状态
                    for (String packageName : appNameList) {
                        // "#" marks a label that was not resolved; the entry is dropped unless a
                        // later lookup replaces it.
                        String label = "#";
                        Drawable icon = null;
                        // The telecom service has no app of its own to show, so a dialer package
                        // is looked up instead; the dialer check picks which one.
                        if ("com.android.server.telecom".equals(packageName)){
                            if (AppUtils.isVivoDialer(MicModeActivity.this)) {
                                packageName = "com.android.dialer";
                            } else {
                                packageName = "com.google.android.dialer";
                            }
                        }
                        // The icon is redrawn into a bitmap by the icon manager and wrapped as a
                        // drawable for the list.
                        try {
                            PackageItemInfo GetPackageInfo = pm.getApplicationInfo(packageName, 0);
                            label = GetPackageInfo.loadLabel(pm).toString();
                            icon = GetPackageInfo.loadIcon(pm);
                            Bitmap bitmap = iconRedrawManager.createIconBitmap(MicModeActivity.this, icon,
                                    packageName, MicModeActivity.class.getCanonicalName(), true);
                            icon = new BitmapDrawable(getResources(), bitmap);
                        } catch (PackageManager.NameNotFoundException e) {
                            AudioEffectLog.logVerbose("MicModeActivity", "NameNotFoundException  pkg = " + packageName);
                            icon = null;
                        }
                        // Only the first dialer package gets a second try with the alternative
                        // dialer; any other unresolved package is left out of the list.
                        if ("#".equals(label)) {
                            AudioEffectLog.logVerbose("MicModeActivity", "not found  pkg = " + packageName);
                            if("com.android.dialer".equals(packageName)){
                                packageName = "com.google.android.dialer";
                                try {
                                    PackageItemInfo GetPackageInfo = pm.getApplicationInfo("com.google.android.dialer", 0);
                                    label = GetPackageInfo.loadLabel(pm).toString();
                                    icon = GetPackageInfo.loadIcon(pm);
                                    Bitmap bitmap = iconRedrawManager.createIconBitmap(MicModeActivity.this, icon,
                                            "com.google.android.dialer", MicModeActivity.class.getCanonicalName(), true);
                                    icon = new BitmapDrawable(getResources(), bitmap);
                                } catch (PackageManager.NameNotFoundException e) {
                                    AudioEffectLog.logVerbose("MicModeActivity", "NameNotFoundException  pkg = com.google.android.dialer");
                                }
                                if ("#".equals(label)) {
                                   AudioEffectLog.logVerbose("MicModeActivity", "not found  pkg = com.google.android.dialer");
                                   continue;
                                }
                            }else
                                continue;
                        }
                        // Falls back to the system default activity icon when no icon was
                        // obtained.
                        if (icon == null) {
                            icon = getPackageManager().getDefaultActivityIcon();
                        }
                        // Either dialer row is stored under the telecom package with a fixed label
                        // and its state, and is inserted at index 0 so it heads the list; settings
                        // and setEffectLevel then identify it by the telecom package.
                        if("com.android.dialer".equals(packageName) || "com.google.android.dialer".equals(packageName)){
                           label = getString(R.string.mic_mode_tel);
                           appList.add(0, new AppEntry(icon, "com.android.server.telecom", label,
                                appsStateMap.get("com.android.server.telecom")));
                        }else
                           appList.add(new AppEntry(icon, packageName, label, appsStateMap.get(packageName)));
                    }
                    // The list is built on the executor thread; showAppList moves it to the UI
                    // thread.
                    showAppList(appList);
                }
            });
        }
    }

    /**
     * @define 初始化麦克风模式选择对话框，包括取消监听、取消按钮和模式选择列表
     */
    private void initDialog() {
        com.torviria.widget.dialog.VDialogBuilder  dialogBuilder = new com.torviria.widget.dialog.VDialogBuilder (this,-4);
        // Starts at mode 0; onItemClick sets the app's current mode before each show.
        modeAdapter = new ModeAdapter(this, 0);
        // Cancel by back key or by touching outside reports choice "3" for the app at
        // selectedIndex.
        modeDialog = dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AnalyticsReporter.reportPackageChoice(appAdapter.getItems().get(selectedIndex).getPackageName(), "3");
            }
        }).setNegativeButton(getString(R.string.cancel_all), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cancel button reports the same "3" as a cancel and then closes the
                        // dialog.
                        AnalyticsReporter.reportPackageChoice(appAdapter.getItems().get(selectedIndex).getPackageName(), "3");
                        dialog.dismiss();
                    }
           }).setSingleChoiceItems(modeAdapter, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // which is the tapped row of ModeAdapter: 0, 1 or 2.
                        final AppEntry appEntry = appAdapter.getItems().get(selectedIndex);
                        AnalyticsReporter.reportPackageChoice(appEntry.getPackageName(), String.valueOf(selectedIndex));
                        int indexOfOld = modeAdapter.getMode();
                        // Picking the current mode changes nothing; the dialog only closes after
                        // animDuration so the selection feedback stays visible.
                        if (indexOfOld == which) {
                            getWindow().getDecorView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                }
                            }, animDuration);
                           return;
                        }
                        // Row 1 stores "10" when coming from row 0 and "11" otherwise, e.g. row 2
                        // to row 1 gives "11"; both map back to row 1 in onItemClick.
                        switch (which) {
                            case 1:
                                if(indexOfOld == 0)
                                   appEntry.setState("10");
                                else
                                   appEntry.setState("11");
                                break;
                            case 2:
                                appEntry.setState("2");
                                break;
                            case 0:
                                appEntry.setState("0");
                                break;
                        }
                        // Redraws the app list and moves the radio mark to the new row before the
                        // dialog closes.
                        appAdapter.notifyItemsChanged();
                        modeAdapter.setMode(which);
                        modeAdapter.notifyDataSetChanged();
                        try {
                            // A RemoteException is only logged, so the settings below are still
                            // written.
                            remoteService.setEffectLevel(appEntry.getPackageName(), which);
                        } catch (RemoteException e) {
                            AudioEffectLog.logDebugWithThrowable("MicModeActivity",  "RemoteException",e);
                        }
                        // floatSettings becomes 1 if any entry is in row 1 ("10" or "11"), else 0,
                        // and is written to both Secure and System settings.
                        int floatSettings = 0;
                        StringBuilder sb = new StringBuilder();
                        // Rebuilds the whole string from every adapter item in the format
                        // loadAppList parses; e.g. two entries give "a=0;b=10;".
                        for(AppEntry entry: appAdapter.getItems()) {
                            if ("10".equals(entry.getState()) || "11".equals(entry.getState()))
                                floatSettings = 1;
                            sb.append(entry.getPackageName());
                            sb.append("=");
                            sb.append(entry.getState());
                            sb.append(";");
                        }
                        AudioEffectLog.logVerbose("MicModeActivity", "mic_mode_apps_state_settings = " + sb.toString());
                        Settings.Secure.putInt(getContentResolver(),"mic_mode_float_settings",floatSettings);
                        Settings.System.putInt(getContentResolver(),"mic_mode_float_settings",floatSettings);
                        Settings.Secure.putString(getContentResolver(), "mic_mode_apps_state_settings",sb.toString());
                        // animDuration is 400 ms or 200 ms, chosen in onCreate from the ROM
                        // version.
                        getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        }, animDuration);
                    }
               }).create();
        modeDialog.getListView().setSelector(new com.torviria.widget.vclickdrawable.VClickDrawable(this));
        // Touching outside cancels the dialog, which fires the cancel listener set above.
        modeDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * @define 将点击事件监听器设置到两个模式图像视图上
     */
    private void bindClickListeners() {
        // Both tiles send clicks to onClick, which tells them apart by view id.
        this.standardImage.setOnClickListener(this);
        this.vocalImage.setOnClickListener(this);
    }

    /**
     * @define 初始化音频播放器
     */
    private void initPlayer() {
        // While this screen is in front, volume keys change the media stream the preview plays on.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);//音量键控制媒体音量
        // The player receives the focus listener and the playback listener; repeat makes the
        // sample loop.
        this.previewPlayer = new AssetMusicPlayer(this, audioFocusListener, playerListener, true);
        this.previewPlayer.setRepeat(true);
    }

    /**
     * @define 初始化视图控件并设置相应的属性和样式
     */
    private void initViews() {
        // Views are looked up first because initDialog, the divider and updateLayoutSizes below
        // all use them.
        setupNavigationBack();
        setToolbarTitleRes(R.string.mic_mode);
        this.scrollView = (VFastScrollView) findViewById(R.id.sl_mic_mode);
        this.standardImage = (ImageView) findViewById(R.id.ll_standard_layout);
        this.vocalImage = (ImageView) findViewById(R.id.ll_vocal_layout);
        this.standardPlayButton = (ImageView) findViewById(R.id.mic_mode_standard_play);
        this.vocalPlayButton = (ImageView) findViewById(R.id.mic_mode_vocal_play);
        VProgressBar vProgressBar = (VProgressBar) findViewById(R.id.mic_mode_loading);
        this.loadingBar = vProgressBar;
        // The loading indicator is 19dp across with a 3dp track.
        vProgressBar.setIndicatorSize(DpUtils.dpToPx(19.0f));
       this.loadingBar.setTrackThickness(DpUtils.dpToPx(3.0f));
        this.appListView = (RecyclerView) findViewById(R.id.rlMicModeSupport);
        // setAccessibilityHeading exists only from API 28 (P), so older releases skip marking the
        // list heading.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            VListHeading tag = (VListHeading) findViewById(R.id.tag_micmode);
            tag.getTitleView().setAccessibilityHeading(true);
        }
        setupScrollViewScrollBar(this.scrollView);
        LinearLayoutManager LinearLayout = new LinearLayoutManager(this);
        this.appListView.setLayoutManager(LinearLayout);
        // The dialog is built here, before any list load, so onItemClick can always show it.
        initDialog();
        ViewUtils.applyDivider(this, (VDivider) findViewById(R.id.vdivider));
        ViewUtils.setNightMode(standardImage, 0);
        ViewUtils.setNightMode(vocalImage, 0);
        updateLayoutSizes();
    }

    /**
     * @param vocal
     * @define 根据不同模式（人声突出/对照模式）加载并播放不同音频
     */
    private void togglePreview(boolean vocal) {
        // Plays only when focus is granted at once, choosing the asset by tile; the start position
        // is 0 after a finished playback, otherwise the player's current position, so switching
        // tiles continues at the same point in the other sample.
        if (isPreviewPlaying()) {
            previewPlayer.setAssetName(vocal ? "clear_speech.wav" : "speech_music.wav");
            previewPlayer.setResumePosition(resumeFromPause ? 0 : previewPlayer.getPosition());
            previewPlayer.play();
            resumeFromPause = false;
        } else {
            // Focus was not granted at once: gives focus back and clears both selections.
            previewPlayer.abandonFocus();
            standardSelected = false;
            vocalSelected = false;
        }
    }

    /**
     * @define 请求音频焦点，返回是否立即获得焦点；焦点延迟获取时记录标记
     */
    private boolean isPreviewPlaying() {
        // Returns true only for GRANTED; a DELAYED result sets focusPaused so a later
        // AUDIOFOCUS_GAIN starts playback in the focus listener.
        int focusResult = previewPlayer.requestFocus();
        synchronized (focusLock) {
            if (focusResult == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                focusPaused = false;
            } else if (focusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                focusPaused = false;
            } else if (focusResult == AudioManager.AUDIOFOCUS_REQUEST_DELAYED) {
                focusPaused = true;
            }
        }
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == focusResult;
    }

    /**
     * @define 刷新播放按钮的状态和图标
     */
    private void refreshButtons() {
        // Resets both tiles to the idle look: overlay and pause background at alpha 0 with only
        // the play icon visible, with drawables chosen by the overlay flag and night mode. Runs on
        // resume, pause, permanent focus loss and playback end.
        boolean verifyMode = MaterialYouUtils.isMaterialYouOverlayEnabled(this);
        if (this.standardPlayButton != null) {
            this.standardPlayButton.setBackgroundResource(verifyMode ? R.drawable.ic_listen_pause : R.drawable.ic_listen_pause_no_my);
            this.standardPlayButton.setImageResource(verifyMode ? R.drawable.ic_listen_play : R.drawable.ic_listen_play_no_my);
            // Alpha 0 hides the pause background so only the play icon shows; animateSelection
            // fades it in when a tile is selected.
            this.standardPlayButton.getBackground().setAlpha(0);
        }
        if (this.vocalPlayButton != null) {
            this.vocalPlayButton.setBackgroundResource(verifyMode ? R.drawable.ic_listen_pause : R.drawable.ic_listen_pause_no_my);
            this.vocalPlayButton.setImageResource(verifyMode ? R.drawable.ic_listen_play : R.drawable.ic_listen_play_no_my);
            this.vocalPlayButton.getBackground().setAlpha(0);
        }
        boolean isDarkMode = AudioFxUtils.isNightModeOn(this);
        if (this.standardImage != null) {
            this.standardImage.setBackground(ContextCompat.getDrawable(this, isDarkMode ?
                    R.drawable.bg_mic_music_close_dark : R.drawable.bg_mic_music_close));
            this.standardImage.setImageResource(R.drawable.bg_mic_music_select);
            this.standardImage.getDrawable().setAlpha(0);
            // Accessibility delegates are rebuilt from the current selection flags after the
            // reset.
            setAccessibilityActions(this.standardImage, false, this.standardSelected);
        }
        if (this.vocalImage != null) {
            this.vocalImage.setBackground(ContextCompat.getDrawable(this, isDarkMode ?
                    R.drawable.bg_mic_music_open_dark : R.drawable.bg_mic_music_open));
            this.vocalImage.setImageResource(R.drawable.bg_mic_music_select);
            this.vocalImage.getDrawable().setAlpha(0);
            setAccessibilityActions(this.vocalImage, true, this.vocalSelected);
        }
    }

    /**
     * The delegate captures both flags, so it must be set again whenever a selection changes, as
     * refreshButtons and animateSelection do. The tile is announced as a button, and its click
     * action is labelled pause when selected and play otherwise.
     */
    private void setAccessibilityActions(ImageView view, final boolean isVocalEnhanced, final boolean isSelected) {
        androidx.core.view.ViewCompat.setAccessibilityDelegate(view, new androidx.core.view.AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
                info.setContentDescription(getString(isVocalEnhanced ? R.string.vocal_prominence_open_effect : R.string.vocal_prominence_close_effect));
                info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK.getId(),
                        getString(isSelected ? R.string.talkback_action_pause : R.string.talkback_action_play)));
            }
        });
    }

    /**
     * @define 停止音频预览播放
     */
    private void stopPreview() {
        AudioEffectLog.logInfo("MicModeActivity","stopPreviewMusic");
        // Fades out rather than cutting playback off.
        this.previewPlayer.stopWithFade();
    }

    /**
     * @param vocal
     * @define 根据用户选择的音频模式（对照/人声突出），动画过渡使用户能够更直观地看到不同音效选择的视觉反馈。
     */
    private void animateSelection(boolean vocal) {
        // Returns early when the views are not yet found.
        if (this.standardPlayButton == null || this.vocalPlayButton == null || this.standardImage == null || this.vocalImage == null) {
            AudioEffectLog.logDebug("MicModeActivity", "someone null");
            return;
        }
        // A tile is animated when it was tapped or its overlay is fully shown. Example: tapping
        // the vocal tile while the standard one is selected animates both, fading standard out and
        // vocal in.
        boolean changeStandard = !vocal || this.standardImage.getDrawable().getAlpha() == 255;
        boolean changeVocal = vocal || this.vocalImage.getDrawable().getAlpha() == 255;
        // Counts 0 to 255 over 200 ms; a selected tile's overlay and pause background rise with it
        // while its play icon falls, and an unselected tile does the opposite.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 255);
        valueAnimator.setInterpolator(new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f));
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alpha = (Integer) animation.getAnimatedValue();
                if (changeStandard) {
                    // Example: at alpha 100 a selected tile shows its overlay at 100 and its play
                    // icon at 155.
                    standardImage.getDrawable().setAlpha(standardSelected ? alpha : 255 - alpha);
                    standardPlayButton.getBackground().setAlpha(standardSelected ? alpha : 255 - alpha);
                    standardPlayButton.getDrawable().setAlpha(!standardSelected ? alpha : 255 - alpha);
                }
                if (changeVocal) {
                    vocalImage.getDrawable().setAlpha(vocalSelected ? alpha : 255 - alpha);
                    vocalPlayButton.getBackground().setAlpha(vocalSelected ? alpha : 255 - alpha);
                    vocalPlayButton.getDrawable().setAlpha(vocalSelected ? 255 - alpha : alpha);
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Sets the exact end alphas, 0 or 255, for each animated tile.
                super.onAnimationEnd(animation);
                if (changeStandard) {
                    standardImage.getDrawable().setAlpha(standardSelected ? 255 : 0);
                    standardPlayButton.getBackground().setAlpha(standardSelected ? 255 : 0);
                    standardPlayButton.getDrawable().setAlpha(!standardSelected ? 255 : 0);
                }
                if (changeVocal) {
                    vocalImage.getDrawable().setAlpha(vocalSelected ? 255 : 0);
                    vocalPlayButton.getBackground().setAlpha(vocalSelected ? 255 : 0);
                    vocalPlayButton.getDrawable().setAlpha(!vocalSelected ? 255 : 0);
                }
            }
        });
        valueAnimator.start();
        // Accessibility labels switch right away rather than when the animation ends.
        if (changeStandard) {
            setAccessibilityActions(this.standardImage, false, this.standardSelected);
        }
        if (changeVocal) {
            setAccessibilityActions(this.vocalImage, true, this.vocalSelected);
        }
    }

    /**
     * @param apps
     * @define 将应用列表交给适配器并显示
     */
    private void showAppList(final ArrayList<AppEntry> apps) {
        AudioEffectLog.logVerbose("morgan"," " + apps.size());
        // Adapter and views may only be touched on the UI thread, while this is called from the
        // executor.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingBar.setVisibility(View.GONE);
                appAdapter.setItems(apps);
                appListView.setAdapter(appAdapter);
                // Nested scrolling is turned off so the outer scroll view does the scrolling for
                // the list.
                appListView.setNestedScrollingEnabled(false);
            }
        });
    }
    
    /**
     * Entry type: 1 with no extras, 2 when an "isFromFloating" key exists, 4 when "come_from"
     * equals "globalsearch", and 3 for any other extras; any exception is only logged.
     */
    private void reportEntrySource() {
        try {
        int entryType = 1;
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            if (intent.getExtras().containsKey("isFromFloating")){
                    entryType = 2;//来自悬浮窗
            } else if("globalsearch".equals(intent.getExtras().get("come_from"))) {
                entryType = 4;//来自搜索
            }else 
                entryType = 3;//其他来源
        }
        AudioEffectLog.logVerbose("MicModeActivity", "fromWhere() " + entryType);
        AnalyticsReporter.reportExpFrom(String.valueOf(entryType));
        } catch (Exception e) {
            AudioEffectLog.logVerbose("MicModeActivity", "uploadEvent() " + e.getMessage());

        }
     }
    @Override
    public void onItemClick(int position) {
        // Drops taps that come too close together, so the dialog is not opened twice.
        if (AudioFxUtils.isFastClick()) {
            return;
        }
        AppEntry appEntry = appAdapter.getItems().get(position);
        AnalyticsReporter.reportPackage(appEntry.getPackageName());
        int mode;
        // Maps the stored state to a dialog row: "10" or "11" to row 1, "2" to row 2, and anything
        // else, including "0", to row 0.
        switch (appEntry.getState()) {
            case "10":
            case "11":
                mode = 1;
                break;
            case "2":
                mode = 2;
                break;
            default:
                mode = 0;
                break;
        }
        // Stored before show so the dialog listeners act on this app.
        this.selectedIndex = position;
        modeAdapter.setMode(mode);
        modeDialog.setTitle(appEntry.getLabel());
        modeDialog.show();
    }
    /**
     * @param view
     * @define 实现点击事件处理，处理用户对麦克风模式图标的点击操作，并根据点击的图标执行相应的模式切换、
      *资源加载和状态更新逻辑
     */
    @Override
    public void onClick(View view) {
        if (AudioFxUtils.isFastClick()) {
            return;
        }
        // Tapping a tile toggles it and clears the other one; a newly selected tile starts its
        // preview, while a deselected one fades the sample out. The animation runs either way, and
        // "0" or "1" is reported for the tapped tile.
        if (view.getId() == R.id.ll_standard_layout) {
            standardSelected = !standardSelected;
            vocalSelected = false;
            if (standardSelected)
                togglePreview(false);
            else
                previewPlayer.stopWithFade();
            animateSelection(false);
            AnalyticsReporter.reportIsClick("0");
            return;
        }
        if (view.getId() == R.id.ll_vocal_layout) {
            vocalSelected = !vocalSelected;
            standardSelected = false;
            if (vocalSelected)
                togglePreview(true);
            else
                previewPlayer.stopWithFade();
            animateSelection(true);
            AnalyticsReporter.reportIsClick("1");
            return;
        }
   }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes true unless the standard tile is selected, so the selected tile, if any, is
        // animated and its overlay alpha is applied again after the configuration change.
        animateSelection(!standardSelected);
    }
    /**
     * @define 初始化麦克风模式应用界面，设置UI元素
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView to take effect.
        if(!MaterialYouUtils.isMaterialYouOverlayEnabled(MicModeActivity.this)){
           AudioEffectLog.logVerbose("MicModeActivity", "checkMaterialYouOverlayEnablefalse");
           //设置主题，切换到默认主题
           this.setTheme(R.style.AppThemeOverlay);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micmode_scroll);
        // Read before initViews, whose updateLayoutSizes depends on it.
        this.micMode = AudioFxUtils.getDisplaySize(this);
        // ROM versions below 6.0 give a 400 ms dialog close delay; later ones give 200 ms.
        this.animDuration = AppUtils.getRomVersionNumber() < 6.0f ? 400 : 200;
        this.iconRedrawManager = IconRedrawManger.getInstance(this);
        // The icon manager and adapter exist before binding, because the connection callback
        // starts loadAppList, which uses both.
        this.appAdapter = new MicModeAppAdapter(this, this);
        // The bind result is kept for unbinding in onDestroy; the list loads once the service
        // connects.
        this.serviceBound = AudioFxUtils.bindAudioFxService(this, this);
        //上报入口来源
        reportEntrySource();
        // 初始化预览播放器
        initPlayer();
        // 初始化麦克风模式应用界面的各个视图组件
        initViews();
        // 为两个模式图像设置点击监听器
        bindClickListeners();
        // Runs after initViews, which assigns scrollView.
        setupScrollViewTitleClick(scrollView);
    }

    /**
     * @define 处理麦克风模式应用场景下的清理工作，确保在Activity销毁时释放相关资源
     */
    @Override
    protected void onDestroy() {
        // Releases the player and its focus, unbinds when connected, and interrupts any running
        // list load through shutdownNow.
        super.onDestroy();
        if (this.previewPlayer != null) {
            this.previewPlayer.release();
            this.previewPlayer.abandonFocus();
        }
        if (this.remoteService != null) {
            AudioFxUtils.unbindAudioFxService(this, this, this.serviceBound);
            this.serviceBound = false;
         }
         executor.shutdownNow();
    }

    /**
     * @define 停止当前的声音播放并重置所有选择状态
     */
    @Override
    protected void onPause() {
        // Stops the preview and resets both tiles, so the screen comes back in its idle state.
        super.onPause();
        if (previewPlayer != null)
            previewPlayer.stopWithFade();
        standardSelected = false;
        vocalSelected = false;
        refreshButtons();
    }

    /**
     * @define 确保在每次恢复时更新界面状态或数据
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshButtons();
        // Later resumes reload the list, so mode states stored while away are shown again.
        if (firstResume) {
            firstResume = false;
        } else {
            loadAppList();
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        AudioEffectLog.logInfo("MicModeActivity","onServiceConnected");
        // Converts the binder to the service interface, then starts the first list load.
        remoteService = IAudioFxService.Stub.asInterface(iBinder);
        loadAppList();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        AudioEffectLog.logInfo("MicModeActivity", "onServiceDisconnected");
        // Clears the service and closes the screen.
        remoteService = null;
        finish();
    }

    /**
     * Fixed three-row list for the mode dialog; mode is the checked row, set by onItemClick and
     * the dialog listener. getItem and getItemId return placeholders because the dialog works by
     * position only.
     */
    static  class ModeAdapter extends BaseAdapter {
        private int mode;
        private final Context context;
        ModeAdapter(Context ctx, int formerMode) {
           this.context = ctx;
           this.mode = formerMode;
        }
        public int getMode() {
           return this.mode;
        }
        public void setMode(int mode) {
           this.mode = mode;
        }
        @Override
        public int getCount() {
          return 3;//三种模式
        }
        @Override
        public Object getItem(int position) {
           return null;
        }
        @Override
        public long getItemId(int position) {
           return 0;
        } 
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
           ViewHolder viewHolder;
           if (convertView == null) {
             viewHolder =  new ViewHolder();
             // Inflated without a parent; the row's root layout params are not taken from the
             // list.
             convertView = LayoutInflater.from(this.context).inflate(R.layout.item_mic_mode_dialog_list, null);
             viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rlMicModeDialogItem);
             viewHolder.titleView = (TextView) convertView.findViewById(R.id.tvMicModeDialogItemTitle);
             viewHolder.detailView = (TextView) convertView.findViewById(R.id.tvMicModeDialogItemDetailTitle);
             viewHolder.radioButton = (VRadioButton) convertView.findViewById(R.id.rbMicModeDialogItem);
             convertView.setTag(viewHolder);
           } else {
             viewHolder = (ViewHolder) convertView.getTag();
          }
          // Row 1 gets 12dp vertical padding and a visible detail line; rows 0 and 2 hide it. Each
          // case sets visibility explicitly because recycled rows keep whatever the last row set.
          switch (position) {
            case 1:
              viewHolder.itemLayout.setPadding(DpUtils.dpToPx(this.context,26), 
                                                               DpUtils.dpToPx(this.context,12),
                                                               DpUtils.dpToPx(this.context,26),
                                                               DpUtils.dpToPx(this.context,12));
              viewHolder.titleView.setText(R.string.mic_mode_float_control);
              viewHolder.detailView.setVisibility(View.VISIBLE);
              viewHolder.detailView.setText(R.string.mic_mode_float_control_detail);
              break;
            case 2:  
              viewHolder.itemLayout.setPadding(DpUtils.dpToPx(this.context,26), 0, DpUtils.dpToPx(this.context,26), 0);
              viewHolder.titleView.setText(R.string.mic_mode_always_open);
              viewHolder.detailView.setVisibility(View.GONE);
              break;
            case 0:
              viewHolder.itemLayout.setPadding(DpUtils.dpToPx(this.context,26), 0, DpUtils.dpToPx(this.context,26), 0);
              viewHolder.titleView.setText(R.string.preset_close);
              viewHolder.detailView.setVisibility(View.GONE);
              break;
          }
          // Only the row equal to mode is checked, which is how the dialog shows the current
          // choice.
          viewHolder.radioButton.setChecked(this.mode == position);
          return convertView;
        }
    }

    /**
     * @define 设置页搜索索引提供者
     */
    public static final Indexable.SearchIndexProvider searchIndexProvider = new BaseSearchIndexProvider() {
        @Override
        public List getSearchIndexItems(Context context) {
            // Returns one entry naming this screen and its parent settings screen.
            List<SearchIndexItem2> searchIndexItems = new ArrayList<SearchIndexItem2>();
            SearchIndexItem2 searchItem = new SearchIndexItem2();
            searchItem.title = context.getString(R.string.mic_mode);
            searchItem.className = "com.vivo.audiofx.micmode.activity.MicModeActivity";
            searchItem.key = ""; // 此项固定为空白字符
            searchItem.parentClassName = "com.android.settings.accessibility.AccessibilitySettings"; //一级界面的 class name
            searchIndexItems.add(searchItem);
            return searchIndexItems;
        }

        /**
          * 支持麦克风模式时，返回该界面的搜索索引数据
          */
        @Override
        public List getRawDataToIndex(Context context, boolean enabled) {
            List<SearchIndexItem> result = new ArrayList<SearchIndexItem>();
            // When mic mode is not supported the list stays empty, so search offers no entry for
            // this screen.
            if (AudioFxUtils.isSupportMicMode(context)) {
                Resources res = context.getResources();
                SearchIndexItem item = new SearchIndexItem(context);
                item.title = res.getString(R.string.mic_mode);
                item.summaryOn = res.getString(R.string.mic_mode);
                item.key = "audio_mic_mode";
                item.className = "com.vivo.audiofx.micmode.activity.MicModeActivity";
                // Action and package search uses to open this screen when the result is tapped.
                item.intentAction = "bbk.media.action.DISPLAY_MIC_MODE_CONTROL_PANEL";
                item.intentTargetPackage = "com.vivo.audiofx";
                item.keywords = item.context.getString(R.string.mic_mode);
                result.add(item);
            }
            return result;
        }
    };
}
