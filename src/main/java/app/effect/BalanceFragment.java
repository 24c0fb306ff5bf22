/*
 * Drives a ten-band balance screen whose tabs pick either the closed state (tab 0) or a preset,
 * whose vertical sliders edit single bands, and whose line chart mirrors the slider positions.
 * onCreateView builds the views, then the sliders, then the broadcast and controller listeners, in
 * that order. onViewCreated then builds the shared animator and selects the tab that matches the
 * controller's current preset. Every tab selection passes through setBalanceClosed, which may push
 * the preset to the controller, fades a gray mask, and hands new gains to the sliders before the
 * animator sweeps them in. Finishing a slider drag moves to tab 1, writes that band and sets
 * preset 20.
 */
package app.effect;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.fragment.app.Fragment;

import com.torviria.widget.tabs.VTabLayout;
import com.torviria.widget.tabs.internal.VTabLayoutInternal;
import com.vivo.audiofx.R;
import com.vivo.audiofx.vafxhp.utils.AudioUtil;
import com.vivo.audiofx.vafxhp.widget.LineChartView;
import com.vivo.audiofx.vafxhp.widget.MidLineViewGroup;
import com.vivo.audiofx.vafxhp.widget.VerticalSeekBar;

import app.audiofx.ipc.AudioFxUtils;
import app.audiofx.ipc.SafeIntent;
import app.log2.AudioEffectLog;
import app.log2.MaterialYouUtils;
import analytics.AnalyticsUtil;
import callback.BalanceCallback;
import chartdata.ChartDataSet;
import chartstyle.ChartModes;
import model.TaggedValue;

import java.util.List;

public class BalanceFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
    /**
     * Message code for the delayed slider refresh; the message object carries the selected tab
     * index.
     */
    private static final int MSG_REFRESH_ANIMATOR = 100;
    private static final String TAG = "BalanceFragmentss";
    // 动画
    private AnimatorSet animatorSet;
    /**
     * Slider positions indexed by slider id 0–9, on the 0–1000 scale the chart uses; the curve is
     * rebuilt from this whole array on every progress change.
     */
    private float[] bandGains;
    // UI 控件
    private LineChartView lineChart;// 自定义的折线图控件
    private MidLineViewGroup lineViewGroup;// 自定义左右平衡view
    private VTabLayout tabLayout;// 顶部类型切换tabLayout
    private View grayMaskView;

    private BalanceListeners listeners;// 自定义监听管理类
    private ChartDataSet curve;
    /**
     * Ten neutral gains sent to the sliders when the closed tab is chosen; the count must equal
     * the number of registered sliders, or dispatchGains drops them.
     */
    private final int[] defaultProgress = {50, 50, 50, 50, 50, 50, 50, 50, 50, 50};
    private EffectReceiver effectReceiver;// 广播接收器
    private Context context;
    /**
     * True until the first sendPresetValue call; that first call is skipped, so the initial tab
     * sync does not overwrite the controller's preset.
     */
    private boolean firstSelect = true;
    /**
     * When false, the next setBalanceClosed call skips sendPresetValue and sets this back to true.
     * The headset callback clears it before resyncing tabs, so its programmatic selection is not
     * pushed back to the controller.
     */
    public boolean ignoreTabChange = true;
    /**
     * Raw list of TaggedValue: tab i shows presets[i].name and stands for preset value
     * presets[i].count.
     */
    private List presets;
    private VAFXHPService effectController;

    /**
     * Handles the two actions registered in registerEffectReceiver: an open request forces the
     * closed tab, and a scroll request resyncs the tabs with the controller.
     */
    private class EffectReceiver extends BroadcastReceiver {
        private EffectReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            String actionE = new SafeIntent(intent).getAction();

            if ("action_audio_effect_open".equals(actionE)) {
                // Returns early when tab 0 is already selected, so the selection and mask fade are
                // not replayed.
                if (tabLayout.getSelectedTabPosition() == 0) {
                    return;
                }
                AudioEffectLog.logWarning(TAG, "ACTION_AUDIO_EFFECT_OPEN");
                onTabSelected(0);
                tabLayout.selectTabAt(0, true);

                // 界面动画处理
                animateMaskAlpha(true);
                return;
            }

            if ("action_scroll_ti_balance".equals(actionE)) {
                scrollToSelectedEffect();
            }
        }
    }

    // 延迟刷新滑块进度并启动动画
    private final Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_ANIMATOR:
                    // Unboxes the Integer posted by setBalanceClosed. The preset's bands are
                    // fetched here, 250 ms after selection, so they reflect the controller at
                    // delivery time.
                    int tabIndex = (int) msg.obj;
                    AudioEffectLog.logVerbose(TAG, "observer fresh:" + tabIndex);
                    // getEqBandsForPreset must yield one gain per slider, or dispatchGains ignores
                    // it.
                    listeners.dispatchGains(effectController.getEqBandsForPreset(((TaggedValue) presets.get(tabIndex)).count));
                    if (animatorSet != null) {
                        animatorSet.start();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupAnimator();
        scrollToSelectedEffect();
    }

    // 根据tab选中内容从presets中找到对应index
    private int findPresetIndex(int preset) {
        if (presets != null) {
            int size = presets.size();
            for (int i = 0; i < size; i++) {
                if (preset == ((TaggedValue) presets.get(i)).count) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Redraws the chart after a configuration change, once the view exists.
        if (lineChart != null) {
            lineChart.invalidateChart();
        }
    }

    // 入口方法： 创建视图
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_balance, (ViewGroup) null);
        // Presets are loaded before setupViews because setupTabs adds one tab per entry.
        this.presets = AudioUtil.getPresetList(getActivity());
        // setupViews creates effectController, listeners and lineChart, which setupBandSliders and
        // registerEffectReceiver both need, so this order is required.
        setupViews(rootView);
        setupBandSliders(rootView);// 初始化滑块
        registerEffectReceiver();// 注册广播接收器
        return rootView;
    }

    private void setupAnimator() {
        // A single 0→1 ValueAnimator inside a set; each frame sends the fraction to every slider
        // through dispatchProgress, so the sliders ease toward the gains dispatched just before
        // start.
        animatorSet = new AnimatorSet();
        // 用于动画过程中实时获取 进度。
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        // The duration set on the AnimatorSet applies to its child, giving 450 ms.
        animatorSet.setDuration(450L);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                listeners.dispatchProgress(floatValue);
            }
        });
        // Cubic Bézier ease-in-out with control points (0.29, 0) and (0.43, 1).
        valueAnimator.setInterpolator(PathInterpolatorCompat.create(0.29f, 0.0f, 0.43f, 1.0f));
        animatorSet.play(valueAnimator);
    }

    /**
     * Binds the ten layout sliders and labels in order. Slider k (0-based) gets tag k+1, the band
     * number later passed to setEqBand, and id k, its index into bandGains; for example, the
     * fourth slider has tag 4 and id 3.
     */
    private void setupBandSliders(View rootView) {
        this.bandGains = new float[10];
        this.curve = new ChartDataSet();

        curve.setColor(getResources().getColor(R.color.color_ff2d55));
        curve.setShowPoints(true);

        curve.setLineWidth(3.0f);

        // These placeholder views are replaced on the first loop pass, since every case assigns
        // both the slider and the label.
        VerticalSeekBar seekBar = new VerticalSeekBar(getActivity());
        TextView seekBarTextView = new TextView(getActivity());
        // Thumb drawables are loaded through a default-density context.
        Context dContext = AudioFxUtils.createDefaultDensityContext(context);
        // 拿到10个滑块，并做好相应适配
        for (short i = 0; i < 10; i++) {
            switch (i) {
                case 0:
                    seekBar = rootView.findViewById(R.id.seekBar1);
                    seekBarTextView = rootView.findViewById(R.id.textView1);
                    seekBar.setTag(1);
                    // Custom tint and thumb are applied only when the overlay check is off.
                    if (!MaterialYouUtils.isMaterialYouOverlayEnabled(context)) {
                        styleSeekBar(seekBar, dContext);
                        break;
                    } else {
                        break;
                    }
                case 1:
                    seekBar = rootView.findViewById(R.id.seekBar2);
                    seekBarTextView = rootView.findViewById(R.id.textView2);
                    seekBar.setTag(2);
                    if (!MaterialYouUtils.isMaterialYouOverlayEnabled(context)) {
                        styleSeekBar(seekBar, dContext);
                        break;
                    } else {
                        break;
                    }
                case 2:
                    seekBar = rootView.findViewById(R.id.seekBar3);
                    seekBarTextView = rootView.findViewById(R.id.textView3);
                    seekBar.setTag(3);
                    if (!MaterialYouUtils.isMaterialYouOverlayEnabled(context)) {
                        styleSeekBar(seekBar, dContext);
                        break;
                    } else {
                        break;
                    }
                case 3:
                    seekBar = rootView.findViewById(R.id.seekBar4);
                    seekBarTextView = rootView.findViewById(R.id.textView4);
                    seekBar.setTag(4);
                    if (!MaterialYouUtils.isMaterialYouOverlayEnabled(context)) {
                        styleSeekBar(seekBar, dContext);
                        break;
                    } else {
                        break;
                    }
                case 4:
                    seekBar = rootView.findViewById(R.id.seekBar5);
                    seekBarTextView = rootView.findViewById(R.id.textView5);
                    seekBar.setTag(5);
                    if (!MaterialYouUtils.isMaterialYouOverlayEnabled(context)) {
                        styleSeekBar(seekBar, dContext);
                        break;
                    } else {
                        break;
                    }
                case 5:
                    seekBar = rootView.findViewById(R.id.seekBar6);
                    seekBarTextView = rootView.findViewById(R.id.textView6);
                    seekBar.setTag(6);
                    if (!MaterialYouUtils.isMaterialYouOverlayEnabled(context)) {
                        styleSeekBar(seekBar, dContext);
                        break;
                    } else {
                        break;
                    }
                case 6:
                    seekBar = rootView.findViewById(R.id.seekBar7);
                    seekBarTextView = rootView.findViewById(R.id.textView7);
                    seekBar.setTag(7);
                    if (!MaterialYouUtils.isMaterialYouOverlayEnabled(context)) {
                        styleSeekBar(seekBar, dContext);
                        break;
                    } else {
                        break;
                    }
                case 7:
                    seekBar = rootView.findViewById(R.id.seekBar8);
                    seekBarTextView = rootView.findViewById(R.id.textView8);
                    seekBar.setTag(8);
                    if (!MaterialYouUtils.isMaterialYouOverlayEnabled(context)) {
                        styleSeekBar(seekBar, dContext);
                        break;
                    } else {
                        break;
                    }
                case 8:
                    seekBar = rootView.findViewById(R.id.seekBar9);
                    seekBarTextView = rootView.findViewById(R.id.textView9);
                    seekBar.setTag(9);
                    if (!MaterialYouUtils.isMaterialYouOverlayEnabled(context)) {
                        styleSeekBar(seekBar, dContext);
                        break;
                    } else {
                        break;
                    }
                case 9:
                    seekBar = rootView.findViewById(R.id.seekBar10);
                    seekBarTextView = rootView.findViewById(R.id.textView10);
                    seekBar.setTag(10);
                    if (!MaterialYouUtils.isMaterialYouOverlayEnabled(context)) {
                        styleSeekBar(seekBar, dContext);
                        break;
                    } else {
                        break;
                    }
            }

            // Registration order fixes the gain order: the slider with id i receives gains[i] from
            // dispatchGains.
            this.listeners.addListener(seekBar);// 保存到自定义监听管理类中


            // Replaces the layout id with the loop index so that onProgressChanged can use getId()
            // as an array index.
            seekBar.setId(i);

            // 初始状态是平坦模式（preset == -1）时，滑块置于中间
            if (effectController.getPreset() == -1) {
                seekBar.setProgress(500);
            }
            this.bandGains[i] = seekBar.getProgress();
            // Curve keys are the strings "0" through "9".
            this.curve.putValue("" + i, this.bandGains[i]);
            String[] strArr = AudioUtil.bandFrequencyLabels;
            // Sets a label only when bandFrequencyLabels has an entry for this index.
            if (strArr.length > i) {
                seekBarTextView.setText(strArr[i]);
            }
            // Attached after the initial setProgress, so that call does not reach
            // onProgressChanged.
            seekBar.setOnSeekBarChangeListener(this);
        }
        this.lineChart.setDataSet(this.curve);
        this.lineChart.invalidateChart();
    }

    private void registerEffectReceiver() {
        this.effectReceiver = new EffectReceiver();
        // Both actions go into one filter that feeds EffectReceiver.
        IntentFilter registerFilter = AnalyticsUtil.createIntentFilter("action_audio_effect_open", "action_scroll_ti_balance");
        AnalyticsUtil.registerReceiver(this.context, this.effectReceiver, registerFilter);

        // The controller callback is registered only when stereo is supported.
        if (AudioFxUtils.isSupportStereo(getActivity())) {
            // onDestroy rebuilds the same name-plus-hashCode key to unregister, so both places must build
            // it the same way.
            effectController.registerListener(getClass().getSimpleName() + hashCode(), new BalanceCallback() {
                @Override
                public void onHeadsetStateChanged(boolean isClosed, boolean changed) {
                    // When the output route type is 2, the user is notified with the
                    // balance-availability string and the activity finishes; a detached fragment
                    // skips both.
                    if (AudioFxUtils.getOutputRouteType(BalanceFragment.this.getActivity()) == 2) {
                        if (BalanceFragment.this.getActivity() != null) {
                            AudioFxUtils.notifyEffectChanged(BalanceFragment.this.getActivity(), BalanceFragment.this.getResources().getString(R.string.balance_avail));
                            BalanceFragment.this.getActivity().finish();
                            return;
                        }
                        return;
                    }
                    // Otherwise the tabs are resynced, and the resulting selection is not pushed
                    // back as a preset.
                    BalanceFragment.this.ignoreTabChange = false;
                    BalanceFragment.this.scrollToSelectedEffect();
                }
            });
        }
    }

    private void setupTabs() {
        this.tabLayout.setMoveType(1);

        this.tabLayout.setAnimationType(1);

        this.tabLayout.addOnTabSelectedListener(new VTabLayoutInternal.OnTabSelectedListener() {
            @Override
            public void onTabReselected(VTabLayoutInternal.Tab tab) {
            }

            @Override
            public void onTabSelected(VTabLayoutInternal.Tab tab) {
                // Negative positions are ignored; each valid position goes to onTabSelected(int).
                int position = tab.getPosition();
                AudioEffectLog.logDebug(BalanceFragment.TAG, "tab selected:" + tab.getPosition());
                if (position >= 0) {
                    BalanceFragment.this.onTabSelected(position);
                }
            }

            @Override
            public void onTabUnselected(VTabLayoutInternal.Tab tab) {
            }

        });
        // Adds one tab per preset, in list order, so tab position equals preset index.
        for (int i = 0; i < this.presets.size(); i++) {
            this.tabLayout.addTabWithText(((TaggedValue) this.presets.get(i)).name, false);
        }
    }

    private void setupViews(View rootView) {
        //  获取包名和SessionId
        SafeIntent intent = new SafeIntent(getActivity().getIntent());
        String packageName = intent.getStringExtra("android.media.extra.PACKAGE_NAME");
        int sessionID = intent.getIntExtra("android.media.extra.AUDIO_SESSION", -1);
        effectController = VAFXHPService.getInstance(getActivity(), packageName, sessionID);
        this.listeners = new BalanceListeners();  // 初始化自定义监听管理类

        this.lineViewGroup = rootView.findViewById(R.id.lineViewGroup);
        this.grayMaskView = rootView.findViewById(R.id.grayMaskView);
        this.tabLayout = rootView.findViewById(R.id.picker);
        setupTabs();
        Paint paint = new Paint();

        // The grid paint color depends on the overlay check; it is passed with a stroke width of
        // 1.1 for the 10×10 grid spacing.
        if (!MaterialYouUtils.isMaterialYouOverlayEnabled(context)) {
            paint.setColor(ContextCompat.getColor(context, R.color.default_color));
        } else {
            paint.setColor(getResources().getColor(R.color.primary_color_red));
        }
        float lineX = 1.1f;
        paint.setStrokeWidth(lineX);

        this.lineChart = rootView.findViewById(R.id.lineChart);
        this.lineChart.setShowGrid(false);
        this.lineChart.setSmoothCurve(false);
        this.lineChart.setChartMode(ChartModes.ChartMode.NONE);
        this.lineChart.setLineMode(ChartModes.ChartMode.NONE);
        this.lineChart.setGridSpacing(10, 10, paint);
        // The range 0–1000 matches the slider progress scale, so bandGains values plot directly.
        this.lineChart.setValueRange(0.0f, 1000.0f);

        this.lineChart.setUseDefaultColor(!MaterialYouUtils.isMaterialYouOverlayEnabled(context));

        // The balance view starts closed, matching the tab 0 default.
        this.lineViewGroup.setClosed(true);

    }

    private void scrollToSelectedEffect() {
        AudioEffectLog.logWarning(TAG, "scrollToSelectEffect：" + effectController.getPreset());
        // Presets of 20 and above map to the tab whose count matches, or tab 0 if none does. Lower
        // values, or no preset at all, select tab 0; for example, preset 25 at list position 3
        // selects tab 3, and preset 5 selects tab 0.
        if (effectController.hasPreset()) {
            int preset = effectController.getPreset();
            if (preset >= 20) {
                this.tabLayout.setSelectTab(findPresetIndex(preset));
            } else {
                this.tabLayout.setSelectTab(0);
            }
        } else {
            this.tabLayout.setSelectTab(0);
        }
    }

    // 注销监听、广播接收器并取消动画
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.effectController != null) {
            effectController.unregisterListener(getClass().getSimpleName() + hashCode());
        }
        AnalyticsUtil.unregisterReceiver(this.context, this.effectReceiver);

        AnimatorSet animatorSet = this.animatorSet;
        if (animatorSet != null) {
            animatorSet.cancel();
            // Cleared so the null checks in setBalanceClosed and uiHandler skip starting a
            // cancelled set.
            this.animatorSet = null;
        }
    }

    private void setBalanceClosed(boolean isClosed, int selectPanIndex) {
        // isClosed is true only for tab 0, as passed by onTabSelected(int).
        AudioEffectLog.logVerbose(TAG, "setBalanceClose close: " + isClosed + " position: " + selectPanIndex);

        // On opening: if stereo is supported and the controller's effect is enabled, that effect
        // is disabled and the user is told. The method then broadcasts action_balance_open and
        // stores 1 in the secure setting. Closing does neither.
        if (!isClosed) {
            if (AudioFxUtils.isSupportStereo(getActivity()) && effectController.isEnabled()) {
                effectController.disableFx();
                String soundName = getResources().getString(R.string.stereo_panoramic_sound);
                AudioFxUtils.notifyEffectChanged(getActivity(), getResources().getString(R.string.start_balance_effect, new Object[]{soundName, soundName}));
            }
            AnalyticsUtil.sendBroadcast(this.context, "action_balance_open");
            Settings.Secure.putInt(this.context.getContentResolver(), "audiofx_balance_status", 1);
        }

        this.lineViewGroup.setClosed(isClosed);

        if (ignoreTabChange) {
            sendPresetValue(selectPanIndex);
        } else {
            ignoreTabChange = true;
        }

        // Non-zero tabs receive their preset bands after 250 ms through uiHandler; tab 0 receives
        // defaultProgress at once. Both paths then start the animator.
        if (selectPanIndex != 0) {
            Handler handler = this.uiHandler;
            handler.sendMessageDelayed(handler.obtainMessage(MSG_REFRESH_ANIMATOR, selectPanIndex), 250L);
        } else {
            listeners.dispatchGains(this.defaultProgress);// 将默认进度分发到各个滑块上
            AnimatorSet animatorSet = this.animatorSet;
            if (animatorSet != null) {
                animatorSet.start();
            }
        }
        animateMaskAlpha(isClosed);
    }


    /**
     * Pushes presets[position].count to the controller on every call except the first, which only
     * clears firstSelect.
     */
    private void sendPresetValue(int position) {
        int presetValue = ((TaggedValue) this.presets.get(position)).count;
        if (!this.firstSelect) {
            int presetValue2 = ((TaggedValue) this.presets.get(position)).count;
            AudioEffectLog.logWarning(TAG, "value 获取present:" + presetValue2);
            effectController.setMusicPreset(presetValue2);
        }
        this.firstSelect = false;

    }

    private void styleSeekBar(VerticalSeekBar seekBar, Context dContext) {

        int[] iArr = {ContextCompat.getColor(this.context, R.color.default_color)};
        // The empty state array matches every state, so the default color tints the track in all
        // states.
        seekBar.setProgressTintList(new ColorStateList(new int[][]{new int[0]}, iArr));

        seekBar.setThumb(ContextCompat.getDrawable(dContext, R.drawable.custom_equalizer_thumb_default));
    }

    private void onTabSelected(int position) {
        setBalanceClosed(position == 0, position);
    }

    private void animateMaskAlpha(final boolean isClosed) {
        // Closing fades the mask from 0 to 1 and opening fades it from 1 to 0, over 350 ms. The
        // call does nothing when the alpha is already at the target.
        float f = isClosed ? 0.0f : 1.0f;
        float f2 = isClosed ? 1.0f : 0.0f;
        if (this.grayMaskView.getAlpha() == f2) {
            return;
        }
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.grayMaskView, "alpha", f, f2);
        ofFloat.setDuration(350L);
        ofFloat.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The mask becomes visible when a fade-in starts and is removed from layout when a
                // fade-out ends.
                if (!isClosed) {
                    BalanceFragment.this.grayMaskView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
                if (isClosed) {
                    BalanceFragment.this.grayMaskView.setVisibility(View.VISIBLE);
                }
            }
        });
        ofFloat.start();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        // Runs for user drags and programmatic changes alike, since the fromUser flag is ignored,
        // so animated gain dispatch also redraws the chart.
        this.bandGains[seekBar.getId()] = progress;

        this.curve.setValues(bandGains);
        lineChart.invalidateChart();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Leaving a preset: if another tab is selected, its preset bands are first written to the
        // controller so the bands not dragged keep those values, and tab 1 is then selected.
        if (this.tabLayout.getSelectedTabPosition() != 1) {
            this.effectController.setEqBands(this.effectController.getEqBandsForPreset(((TaggedValue) this.presets.get(this.tabLayout.getSelectedTabPosition())).count));
            this.tabLayout.selectTabAt(1, true);
        }

        // Writes progress divided by 10 to the band named by the tag; for example, tag 3 at
        // progress 730 gives setEqBand(3, 73).
        this.effectController.setEqBand((Integer) seekBar.getTag(), seekBar.getProgress() / 10);

        AudioEffectLog.logVerbose(TAG, "onStopTrackingTouch getTag :" + seekBar.getTag() + " getProgress: " + seekBar.getProgress() / 10);


        // Ends by setting preset 20, the lowest value scrollToSelectedEffect maps through
        // findPresetIndex.
        this.effectController.setMusicPreset(20);
    }

}
