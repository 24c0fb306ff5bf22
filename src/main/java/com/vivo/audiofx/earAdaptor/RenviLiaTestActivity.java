/*
 * Runs an interactive hearing test that plays sine tones. It has a quick mode, where the user
 * answers heard or not heard for each case, and a detail mode, where the user raises a slider
 * until the tone is heard and then confirms. onCreate picks the mode from the title extra,
 * restores saved progress, builds the case list, views and charts, then calls startTest. Each
 * answer advances the case list, recomputes the ear curves on a worker thread, animates them
 * through the handler and restarts the tone. Lifecycle callbacks and a headset/Bluetooth receiver
 * start and stop the tone, the volume guard and the noise polling loop. After the last case,
 * endTest writes the gains to an XML file and opens the detail screen, either directly or through
 * a result dialog.
 */
package com.vivo.audiofx.earAdaptor;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.torviria.widget.button.VButton;
import com.torviria.widget.dividerline.VDivider;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.dialog.VDialogBuilder;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.torviria.widget.vgearseekbar.VProgressSeekbar;
import com.torviria.widget.vgearseekbar.VProgressSeekbarCompat;
import com.torviria.widget.vgearseekbar.SeekbarChangeListener;
import com.torviria.widget.vgearseekbar.SeekbarContract;
import com.vivo.audiofx.R;
import com.vivo.audiofx.vafxhp.BaseActivity;
import com.vivo.audiofx.vafxhp.chart.model.HumanEarChartView;
import com.vivo.audiofx.vafxhp.utils.AudioUtil;
import com.vivo.audiofx.vafxhp.utils.ViewUtils;

import app.audiofx.ipc.AudioFxUtils;
import app.audiofx.ipc.SafeIntent;

import app.analytics.BinauralList;
import app.analytics.BinauralParam;
import app.analytics.DetailList;
import app.analytics.QuickList;
import app.analytics.ValueTable;

import app.renvilia.EAParamsSet;
import app.renvilia.EarAdaptorUtil;
import app.renvilia.SinePlayer;
import app.renvilia.VolumeGuard;

import app.log2.AudioEffectLog;
import app.log2.MaterialYouUtils;

import noise.NoiseDetector;

import chartdata.ChartDataSet;
import chartstyle.ChartModes;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlSerializer;

/**
 * Implements OnClickListener so every button and volume icon is routed to the single onClick
 * method, which checks for an output device first.
 */
public class RenviLiaTestActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG                     = "RenviLiaTestActivity";
    private static final String TEMP_FILE_NAME          = "temp";

    /**
     * testMode holds one of these two values. onCreate sets it before anything reads the case
     * lists, and every later branch picks detailList or quickList by it.
     */
    private static final int MODE_QUICK                 = 200;
    private static final int MODE_DETAIL                = 201;

    /**
     * Delay in ms before the first noise check after startTest, onResume or a headset reconnect.
     */
    private static final int START_DETECT_NOISE         = 5 * 1000;
    private static final int POLLING_NOISE_INTERVAL     = 1000;
    /**
     * After a noisy reading triggers the prompt, the next check waits this many ms instead of the
     * normal poll interval, so the toast appears at most once per 20 seconds.
     */
    private static final int MAX_NOISY_DURATION         = 20 * 1000;

    /**
     * Length in ms of each curve ramp run by gainAnimatorSet.
     */
    private static final int GAIN_RAMP_DURATION         = 450;

    private static final int MSG_TEST_NOISEDETECT       = 101;
    private static final int MSG_PLAY_NOISE             = 102;
    private static final int MSG_HEAR_PARAM_DONE        = 103;

    /**
     * Markers for activityState, only ever compared for equality. The state decides whether the
     * noise prompt is shown and whether the headset receiver restarts playback.
     */
    private static final int ACTIVITY_PAUSE             = 0x12E;
    private static final int ACTIVITY_RESUME            = 0x12D;

    private String                  testTitleName       = "";
    private int                     testMode            = MODE_QUICK;
    private int                     activityState       = ACTIVITY_PAUSE;

    private RelativeLayout          adaptorVolumeLayout;
    private HumanEarChartView       leftCurveView;
    private HumanEarChartView       rightCurveView;
    private Paint                   paint;
    private TextView                testProgressText;
    private VProgressBar            testProgressBar;
    private VProgressSeekbarCompat  volumeSeekbar;
    private ImageView               volumeMinView;
    private ImageView               volumePlusView;
    private VButton                 canHearButton;
    private VButton                 noHearButton;
    private VButton                 confirmHearButton;

    private ChartDataSet            leftChartData;
    private ChartDataSet            rightChartData;

    private SinePlayer              testController;
    private VolumeGuard             testSession;
    /**
     * Slider position saved in detail mode. restoreState reads it and startTest applies it once.
     */
    private int                     tempVolumeProgress  = 0;

    private int                     duration;
    private double                  noiseLevel;
    private long                    startTime;
    private BinauralParam           currentParams;
    private boolean                 headsetConnected    = false;
    private boolean                 a2dpConnected       = false;

    /**
     * Test score taken from the saved params in endTest and formatted into the result dialog. It
     * stays 50 until endTest runs.
     */
    private int                     resultValue         = 50;

    private EAParamsSet             calculator;

    /**
     * Per-band chart values. The target arrays hold the latest calculation and the current arrays
     * hold where the last ramp ended. The tables posted in MSG_HEAR_PARAM_DONE must have at most
     * 64 entries to fit.
     */
    private final float[]           leftTargetGains     = new float[64];
    private final float[]           leftCurrentGains    = new float[64];
    private final float[]           rightTargetGains    = new float[64];
    private final float[]           rightCurrentGains   = new float[64];
    /**
     * A single set reused for every curve update. startGainAnimation gives it its one child
     * animator, and the end listener in setupListeners copies targets into currents.
     */
    private final AnimatorSet       gainAnimatorSet     = new AnimatorSet();

    /**
     * Cleared by showResultDialog, so a later endTest call does not show the dialog again.
     */
    private boolean                 shouldShowResult    = true;
    private boolean                 isNewTitle          = true;
    private boolean                 isFromMusic         = false;

    private NoiseDetector           noiseDetector;

    private DetailList              detailList;
    private QuickList               quickList;

    /**
     * Built during activity construction on the main thread. Its messages, including results
     * posted from the worker thread in updateChartUI, therefore run where views may be touched.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // Noise polling loop. A level above -38.0 posts the prompt after 100 ms and
                // schedules the next check after MAX_NOISY_DURATION. Otherwise it checks again
                // after POLLING_NOISE_INTERVAL. Removing pending checks first keeps at most one in
                // the queue.
                case MSG_TEST_NOISEDETECT: {
                    double currentNoise = noiseDetector.getNoiseLevel();
                    handler.removeMessages(MSG_TEST_NOISEDETECT);
                    if (currentNoise > -38.0) {
                        AudioEffectLog.logInfo(TAG, "MSG_TEST_NOISEDETECT: " + currentNoise);
                        handler.sendEmptyMessageDelayed(MSG_PLAY_NOISE, 100);
                        handler.sendEmptyMessageDelayed(MSG_TEST_NOISEDETECT, MAX_NOISY_DURATION);
                    } else {
                        handler.sendEmptyMessageDelayed(MSG_TEST_NOISEDETECT, POLLING_NOISE_INTERVAL);
                    }
                    break;
                }
                case MSG_PLAY_NOISE: {
                    // The toast is skipped when the activity is not marked resumed.
                    if (activityState == ACTIVITY_RESUME) {
                        String hint = getString(R.string.ear_adaptor_noisy_prompt);
                        EarAdaptorUtil.showToast(getApplicationContext(), hint);
                    }
                    break;
                }
                case MSG_HEAR_PARAM_DONE: {
                    // Each short maps to a chart value as (v + 100) / 10. For example 20 becomes
                    // 12.0, -100 becomes 0.0 and 120 becomes 22.0, which matches the 0 to 22 range
                    // set in initViews.
                    ValueTable valueTable = (ValueTable) message.obj;
                    short[] lGainsTable = valueTable.getFirstShorts();
                    short[] rGainsTable = valueTable.getSecondShorts();
                    for (short i = 0; i < lGainsTable.length; i++) {
                        leftTargetGains[i] = (lGainsTable[i] + 100) / 10.0F;
                        rightTargetGains[i] = (rGainsTable[i] + 100) / 10.0F;
                    }
                    // Ramps the curves from the current values to these new targets. The end
                    // listener then stores the targets as current.
                    gainAnimatorSet.start();
                    break;
                }
            }
            // Returning false also lets the Handler's own handleMessage run, which does nothing
            // for a plain Handler built with a callback.
            return false;
        }
    });

    /**
     * Appends each value followed by ";", so {5, -2} becomes "5;-2;" and an empty array becomes an
     * empty string.
     */
    private String intArrayToString(int[] gainsTable) {
        StringBuilder builder = new StringBuilder();
        for (int gain : gainsTable) {
            builder.append(gain).append(";");
        }
        return builder.toString();
    }

    /**
     * Builds a param from the active case list and copies its frequencies and gains into a fresh
     * param for the worker thread. A null table from calcViewParams is dropped, so the chart keeps
     * its last curves.
     */
    private void updateChartUI() {
        AudioEffectLog.logInfo(TAG, "updateChartUI");
        BinauralParam curveValueTablesParam;
        if (MODE_DETAIL == testMode) {
            BinauralList binauralList = new BinauralList(detailList);
            BinauralParam binauralParam = new BinauralParam(binauralList);
            curveValueTablesParam = new BinauralParam(binauralParam.getFrequencies(), binauralParam.getLeftGain(), binauralParam.getRightGain());
        } else {
            BinauralList binauralList = new BinauralList(quickList);
            BinauralParam binauralParam = new BinauralParam(binauralList);
            curveValueTablesParam = new BinauralParam(binauralParam.getFrequencies(), binauralParam.getLeftGain(), binauralParam.getRightGain());
        }

        // The calculator runs off the main thread. Its result only reaches the views through the
        // handler message.
        new Thread() {
            @Override
            public void run() {
                int[] g10s = calculator.toParamArray(curveValueTablesParam);
                ValueTable valueTable = calculator.calcViewParams(g10s);
                if (valueTable != null) {
                    handler.sendMessage(handler.obtainMessage(MSG_HEAR_PARAM_DONE, valueTable));
                }
            }
        }.start();
    }

    /**
     * Moves the slider one step and applies the matching gain. Nothing happens at min or max, or
     * when the wrapped bar is neither a SeekBar nor a VProgressSeekbar.
     */
    private void adjustVolume(boolean isToIncrease) {
        ProgressBar progressBar = volumeSeekbar.getProgressBar();
        if (progressBar instanceof SeekBar || progressBar instanceof VProgressSeekbar) {
            if (isToIncrease) {
                if (volumeSeekbar.getProgress() < progressBar.getMax()) {
                    volumeSeekbar.setProgress(volumeSeekbar.getProgress() + 1);
                    setVolumeGain(volumeSeekbar.getProgress());
                }
            } else {
                if (volumeSeekbar.getProgress() > progressBar.getMin()) {
                    volumeSeekbar.setProgress(volumeSeekbar.getProgress() - 1);
                    setVolumeGain(volumeSeekbar.getProgress());
                }
            }
        }
    }

    /**
     * Reads only the list for the current mode, so testMode must already be set. When nothing was
     * saved, initData creates a fresh list.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (MODE_DETAIL == testMode) {
                detailList = savedInstanceState.getParcelable("mDetailList");
                tempVolumeProgress = savedInstanceState.getInt("tempVolumeProgress");
            } else {
                quickList = savedInstanceState.getParcelable("mQuickList");
            }
        }
    }

    /**
     * Stops the tone and the noise loop before reading the average noise, so the average covers
     * only the test itself. It then turns the finished list into params and saves them as
     * "QP_temp" or "DP_temp".
     */
    private void endTest() {
        AudioEffectLog.logInfo(TAG, "endTest");
        stopPlayback();
        activityState = ACTIVITY_PAUSE;
        handler.removeMessages(MSG_PLAY_NOISE);
        handler.removeMessages(MSG_TEST_NOISEDETECT);
        testSession.stop();
        noiseLevel = noiseDetector.getAverageNoise();

        boolean isFullHear = false;
        String tempFileNamePrefix;
        if (MODE_QUICK == testMode) {
            BinauralList binauralList = new BinauralList(quickList);
            currentParams = new BinauralParam(binauralList);
            // Only quick mode can set this flag. Detail mode always continues to the result dialog
            // path.
            isFullHear = quickList.isCheatDetected();
            tempFileNamePrefix = "QP_";
        } else {
            BinauralList binauralList = new BinauralList(detailList);
            currentParams = new BinauralParam(binauralList);
            tempFileNamePrefix = "DP_";
        }
        // The elapsed milliseconds are cast to int and then divided, giving whole seconds. For
        // example 95400 ms gives 95.
        duration = (int) (System.currentTimeMillis() - startTime) / 1000;
        currentParams = saveParamsXml(currentParams, tempFileNamePrefix + TEMP_FILE_NAME, duration);
        resultValue = currentParams.getTestRank();
        // When the flag is set, the detail screen opens without a dialog. Otherwise the dialog
        // appears once, with a noise note when the average is above -40.0.
        if (isFullHear) {
            openDetailActivity();
        } else if (!isFullHear && shouldShowResult) {
            boolean isNoisy = noiseLevel > -40.0;
            showResultDialog(isNoisy);
        }
    }

    /**
     * Produces "left:" plus the left gains, then "right:" plus the right gains, for example
     * "left:1;2;right:3;4;". It reads currentParams, so it is only valid after endTest.
     */
    private String buildTestDataString() {
        StringBuilder builder = new StringBuilder();
        builder.append("left:");
        builder.append(intArrayToString(currentParams.getLeftGain()));
        builder.append("right:");
        builder.append(intArrayToString(currentParams.getRightGain()));
        return builder.toString();
    }

    /**
     * Slider range for a detail case is (-gain - 8) / 2, using integer division toward zero,
     * capped at 24. A gain of -40 gives 16 steps, so the top of the slider reaches -40 + 16 * 2 =
     * -8. A gain of -60 gives 26, which is capped to 24.
     */
    private int getMaxFromGain(int gain) {
        int max = (-gain - 8) / 2;
        if (max > 24) {
            max = 24;
        }
        AudioEffectLog.logInfo(TAG, "getMaxFromGain: " + max);
        return max;
    }

    /**
     * Uses the player's left volume as the confirmed answer for the case, or 0 before initData
     * creates the player.
     */
    private int getCurrentCaseGain() {
        if (testController != null) {
            return testController.getLeftVolume();
        }
        return 0;
    }

    /**
     * The title extra follows the mode. The other extras carry the results gathered in endTest, so
     * this is only called after it.
     */
    private void openDetailActivity() {
        Intent intent = new Intent(this, RenviLiaDetailActivity.class);
        if (testMode == MODE_QUICK) {
            intent.putExtra("titleName", getString(R.string.quick_mode));
        } else {
            intent.putExtra("titleName", getString(R.string.precise_mode));
        }
        intent.putExtra("isNewTitle", isNewTitle);
        intent.putExtra("duration", duration);
        intent.putExtra("noise", noiseLevel);
        intent.putExtra("test_data", buildTestDataString());
        intent.putExtra("isFromMusic", isFromMusic);
        startActivity(intent);
    }

    /**
     * Adds the single 0 to 1 animator to the shared set. Each frame sets every band to current +
     * (target - current) * ratio, so a current 5, a target 9 and a ratio 0.5 give 7. It must run
     * before the first gainAnimatorSet.start, which startTest ensures.
     */
    private void startGainAnimation() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        gainAnimatorSet.setDuration(GAIN_RAMP_DURATION);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (float)animation.getAnimatedValue();
                float[] leftTemGains = new float[leftCurrentGains.length];
                float[] rightTemGains = new float[rightCurrentGains.length];
                for (int j = 0; j < leftCurrentGains.length; j++) {
                    leftTemGains[j] = leftCurrentGains[j] + (leftTargetGains[j] - leftCurrentGains[j]) * ratio;
                    rightTemGains[j]= rightCurrentGains[j] + (rightTargetGains[j] - rightCurrentGains[j]) * ratio;
                    leftChartData.setValues(leftTemGains);
                    leftCurveView.refresh();
                    rightChartData.setValues(rightTemGains);
                    rightCurveView.refresh();
                }
            }
        });
        // Cubic Bezier easing with control points (0.29, 0) and (0.43, 1): slow start, quick
        // middle, gentle finish.
        valueAnimator.setInterpolator(PathInterpolatorCompat.create(0.29f, 0f, 0.43f, 1f));
        gainAnimatorSet.play(valueAnimator);
    }

    /**
     * Rebuilds both data sets from the target gains, labelled "0" to "63", and binds them to the
     * views. The animator reads leftChartData and rightChartData on each frame, so later ramps
     * write into these new sets. Only the left set gets an explicit colour.
     */
    private void updateCharts() {
        leftChartData = new ChartDataSet();
        rightChartData = new ChartDataSet();
        leftChartData.setColor(getResources().getColor(R.color.color_ff2d55));
        leftChartData.setSmooth(true);
        leftChartData.setLineWidth(3.0f);
        rightChartData.setSmooth(true);
        rightChartData.setLineWidth(3.0f);
        for (short i = 0; i < leftTargetGains.length; i++) {
            leftChartData.addValue(i + "", leftTargetGains[i]);
        }
        for (short i = 0; i < rightTargetGains.length; i++) {
            rightChartData.addValue(i + "", rightTargetGains[i]);
        }
        leftCurveView.setDataSet(leftChartData);
        leftCurveView.refresh();
        rightCurveView.setDataSet(rightChartData);
        rightCurveView.refresh();
    }

    /**
     * Hooks up the buttons, the slider and the animator end listener. It also takes an initial
     * A2DP reading and registers the headset receiver, which onDestroy unregisters.
     */
    private void setupListeners() {
        canHearButton.setOnClickListener(this);
        noHearButton.setOnClickListener(this);
        confirmHearButton.setOnClickListener(this);
        volumeMinView.setOnClickListener(this);
        volumePlusView.setOnClickListener(this);
        volumeSeekbar.setOnSeekBarChangeListener(new SeekbarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekbarContract seekbar) {
            }

            @Override
            public void onStopTrackingTouch(SeekbarContract seekbar) {
            }

            @Override
            public void onProgressChanged(SeekbarContract seekbar, int progress, boolean fromUser) {
                // Fires for every progress change, whether from the user or from setProgress, and
                // applies the gain for that position to the tone.
                setVolumeGain(progress);
            }
        });
        gainAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Stores the targets as current values, so the next ramp starts where this one
                // ended.
                System.arraycopy(leftTargetGains, 0, leftCurrentGains, 0, leftCurrentGains.length);
                System.arraycopy(rightTargetGains, 0, rightCurrentGains, 0, rightCurrentGains.length);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        a2dpConnected = isA2dpConnected();
        AudioEffectLog.logInfo(TAG, "mIsA2DPConnected = " + a2dpConnected);
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_HEADSET_PLUG);
        intentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered as exported because the actions it listens for are system broadcasts.
        registerReceiver(headsetReceiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    /**
     * Creates the player, volume guard, noise detector and calculator. A list is created only if
     * restoreState left it null. startTime is reset on every creation, so a recreated activity
     * measures duration from that point.
     */
    private void initData() {
        testController = new SinePlayer(this);
        testSession = new VolumeGuard(this);
        noiseDetector = new NoiseDetector(this);
        noiseDetector.init();
        calculator = new EAParamsSet(this);
        if (MODE_DETAIL == testMode) {
            if (detailList == null) {
                detailList = new DetailList();
            }
        } else {
            if (quickList == null) {
                quickList = new QuickList();
            }
        }
        startTime = System.currentTimeMillis();
    }

    /**
     * The animator is set up before updateChartUI, so the set already has its child when the
     * calculation result arrives. Detail mode sizes the slider for the current case before
     * restoring the saved position, so that position is not clipped by an older max.
     */
    private void startTest() {
        startGainAnimation();
        updateChartUI();
        if (MODE_DETAIL == testMode) {
            testProgressBar.setMax(detailList.getTotalCount());
            testProgressBar.setProgress(detailList.getIndex());
            ProgressBar progressBar = volumeSeekbar.getProgressBar();
            if (progressBar instanceof SeekBar || progressBar instanceof VProgressSeekbar) {
                progressBar.setMax(getMaxFromGain(detailList.getGain()));
            }
            volumeSeekbar.setProgress(tempVolumeProgress);
        } else {
            testProgressBar.setMax(quickList.getTotalCount());
            testProgressBar.setProgress(quickList.getIndex());
        }
        handler.removeMessages(MSG_TEST_NOISEDETECT);
        // Pending checks are removed first so this start schedules exactly one noise check.
        handler.sendEmptyMessageDelayed(MSG_TEST_NOISEDETECT, START_DETECT_NOISE);
    }

    /**
     * Both charts hide their axes and labels and draw a transparent grid. Their value range 0 to
     * 22 matches the (v + 100) / 10 mapping of tables from -100 to 120.
     */
    private void initViews() {
        setupNavigationBack();

        leftCurveView = (HumanEarChartView) findViewById(R.id.left_curve_layout);
        rightCurveView = (HumanEarChartView) findViewById(R.id.right_curve_layout);

        leftCurveView.setXAxisVisible(false);
        leftCurveView.setYAxisVisible(false);
        paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
        paint.setStrokeWidth(1.1f);
        leftCurveView.setXLabelMode(ChartModes.ChartMode.NONE);
        leftCurveView.setYLabelMode(ChartModes.ChartMode.NONE);
        leftCurveView.setGridLines(10, 10, paint);
        leftCurveView.setValueRange(0.0f, 22.0f);
        rightCurveView.setXAxisVisible(false);
        rightCurveView.setYAxisVisible(false);
        rightCurveView.setXLabelMode(ChartModes.ChartMode.NONE);
        rightCurveView.setYLabelMode(ChartModes.ChartMode.NONE);
        rightCurveView.setGridLines(10, 10, paint);
        rightCurveView.setValueRange(0.0f, 22.0f);

        TextView testHintTextView = (TextView) findViewById(R.id.test_hint);
        testProgressBar = (VProgressBar) findViewById(R.id.test_progress);
        adaptorVolumeLayout = (RelativeLayout) findViewById(R.id.adaptor_volume_layout);
        volumeSeekbar = (VProgressSeekbarCompat) findViewById(R.id.adapter_volume);
        volumeSeekbar.setGearStyle(false);
        volumeSeekbar.setFollowSystemColor(true);
        volumeMinView = (ImageView) findViewById(R.id.volume_min);
        volumePlusView = (ImageView) findViewById(R.id.volume_plus);
        canHearButton = (VButton) findViewById(R.id.can_hear_btn);
        noHearButton = (VButton) findViewById(R.id.no_hear_btn);
        confirmHearButton = (VButton) findViewById(R.id.confirm_hear_sound);
        if (MODE_DETAIL == testMode) {
            testHintTextView.setText(R.string.precise_sound_test_hint_one);
            canHearButton.setVisibility(View.GONE);
            noHearButton.setVisibility(View.GONE);
            confirmHearButton.setVisibility(View.VISIBLE);
            adaptorVolumeLayout.setVisibility(View.VISIBLE);
            // Channel 1 keeps the left curve opaque and dims the right to half, channel 2 does the
            // reverse, and any other value shows both fully.
            if (1 == detailList.getChannel()) {
                leftCurveView.setAlpha(1f);
                rightCurveView.setAlpha(0.5f);
            } else if (2 == detailList.getChannel()) {
                leftCurveView.setAlpha(0.5f);
                rightCurveView.setAlpha(1f);
            } else {
                leftCurveView.setAlpha(1f);
                rightCurveView.setAlpha(1f);
            }
        } else {
            testHintTextView.setText(R.string.quick_sound_test_hint);
            canHearButton.setVisibility(View.VISIBLE);
            noHearButton.setVisibility(View.VISIBLE);
            confirmHearButton.setVisibility(View.GONE);
            adaptorVolumeLayout.setVisibility(View.GONE);
        }
        // The progress bar only reports test progress, so it ignores taps.
        testProgressBar.setClickable(false);

        testProgressText = (TextView) findViewById(R.id.test_progress_text);
        if (MODE_DETAIL == testMode) {
            updateProgressText(detailList.getIndex(), detailList.getTotalCount());
        } else {
            updateProgressText(quickList.getIndex(), quickList.getTotalCount());
        }

        VDivider vDivider = (VDivider) findViewById(R.id.vdivider);
        ViewUtils.applyDivider(this, vDivider);
    }

    /**
     * Returns true only when an adapter exists, is enabled, and reports the A2DP profile as
     * connected.
     */
    private boolean isA2dpConnected() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            return false;
        }
        return mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * Writes name, freq, left, right and duration elements to files/ear_adaptor/<fileName>.xml,
     * and the folder must already exist. Any failure is only logged and the stream is always
     * closed. A new param built from the same arrays is returned whether or not the write
     * succeeded.
     */
    private BinauralParam saveParamsXml(BinauralParam param, String fileName, int duration) {
        AudioEffectLog.logInfo(TAG, "saveEAParamsXML: duration " + duration);
        FileOutputStream outputStream = null;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("MMddHHmm");
            Date date = new Date(System.currentTimeMillis());
            File file = new File(getFilesDir() + "/ear_adaptor/" + fileName + ".xml");
            outputStream = new FileOutputStream(file);
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(outputStream, "utf-8");
            serializer.startDocument("utf-8", true);
            serializer.startTag(null, "name");
            serializer.text(fileName);
            serializer.endTag(null, "name");
            serializer.startTag(null, "freq");
            serializer.text(intArrayToString(param.getFrequencies()));
            serializer.endTag(null, "freq");
            serializer.startTag(null, "left");
            serializer.text(intArrayToString(param.getLeftGain()));
            serializer.endTag(null, "left");
            serializer.startTag(null, "right");
            serializer.text(intArrayToString(param.getRightGain()));
            serializer.endTag(null, "right");
            serializer.startTag(null, "duration");
            serializer.text(Integer.toString(duration));
            serializer.endTag(null, "duration");
            serializer.endDocument();
        } catch (Exception e) {
            AudioEffectLog.logErrorWithThrowable(TAG, e.getMessage(), e);
        } finally {
            AudioFxUtils.closeStream(outputStream);
        }
        return new BinauralParam(param.getFrequencies(), param.getLeftGain(), param.getRightGain());
    }

    /**
     * Records the gain before nextCase advances the index, then updates the curves and progress.
     * After the last case the test ends. Otherwise it highlights the next channel, resizes the
     * slider, resets it to 0 and restarts the tone at the new case's base gain.
     */
    private void setDetailCaseGain(int gain) {
        AudioEffectLog.logInfo(TAG, "setDetailCaseGain: " + gain);
        detailList.setGain(gain);
        detailList.nextCase();
        updateChartUI();
        testProgressBar.setProgress(detailList.getIndex());
        updateProgressText(detailList.getIndex(), detailList.getTotalCount());
        if (detailList.getIndex() == detailList.getTotalCount()) {
            endTest();
        } else {
            if (1 == detailList.getChannel()) {
                leftCurveView.setAlpha(1f);
                rightCurveView.setAlpha(0.5f);
            } else if (2 == detailList.getChannel()) {
                leftCurveView.setAlpha(0.5f);
                rightCurveView.setAlpha(1f);
            }
            ProgressBar progressBar = volumeSeekbar.getProgressBar();
            if (progressBar instanceof SeekBar || progressBar instanceof VProgressSeekbar) {
                // The max must change before the reset to 0, so the new case's range applies.
                progressBar.setMax(getMaxFromGain(detailList.getGain()));
            }
            volumeSeekbar.setProgress(0);
            stopPlayback();
            startPlayback();
        }
    }

    /**
     * Converts a slider position to a gain and sends it to the player.
     */
    private void setVolumeGain(int volumeProgress) {
        applyGain(detailGain(volumeProgress));
    }

    // The current case's gain raised 2 dB for each step of the slider.
    private int detailGain(int volumeProgress) {
        // For example, a case gain of -40 with the slider at 5 gives -30.
        return detailList.getGain() + volumeProgress * 2;
    }

    /**
     * For example, value 3 and max 12 give 0.25, shown as "25%" in the locale's percent style. If
     * locale formatting throws, a plain "0%" pattern is used instead.
     */
    private void updateProgressText(int value, int max) {
        float progress = (float) value / max;
        String strProgress;
        try {
            Locale locale = getResources().getConfiguration().locale;
            NumberFormat numberFormat = NumberFormat.getPercentInstance(locale);
            strProgress= numberFormat.format(progress);
        } catch (Exception e) {
            AudioEffectLog.logWarning(TAG, "e:" + e);
            strProgress = new DecimalFormat("0%").format(progress);
        }
        testProgressText.setText(getResources().getString(R.string.progress, strProgress));
    }

    /**
     * Records the answer and advances. Unlike detail mode, the curves are recomputed only when
     * another case follows, because endTest handles the last one.
     */
    private void setQuickCaseCheck(boolean isCheck) {
        AudioEffectLog.logInfo(TAG, "setQuickCaseCheck: " + isCheck);
        quickList.setCurrentCheated(isCheck);
        quickList.nextCase();
        testProgressBar.setProgress(quickList.getIndex());
        updateProgressText(quickList.getIndex(), quickList.getTotalCount());
        if (quickList.getIndex() == quickList.getTotalCount()) {
            endTest();
        } else {
            updateChartUI();
            stopPlayback();
            startPlayback();
        }
    }

    /**
     * Does nothing until initData has created the player.
     */
    private void applyGain(int volumeGain) {
        if (testController != null) {
            testController.setVolume(volumeGain);
        }
    }

    /**
     * Confirming finishes the activity, and onDestroy then stops the tone and deletes the
     * temporary file.
     */
    private void showExitDialog() {
        new VDialogBuilder(this, -1)
                .setTitle(getString(R.string.prompt_text))
                .setMessage(getString(R.string.drop_out_hint_text))
                .setNegativeButton(getResources().getString(R.string.cancel_all), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface alertDialog, int which) {
                        alertDialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.confirm_hear_sound), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface alertDialog, int which) {
                        alertDialog.dismiss();
                        finish();
                    }
                }).show();
    }

    /**
     * Formats resultValue into the localised hint. Both cancelling and pressing OK open the detail
     * screen. A noisy test adds a second line as the description.
     */
    private void showResultDialog(boolean noiseDetected) {
        shouldShowResult = false;
        String leftTitle = getString(R.string.test_result_hint_one);
        Locale locale = getResources().getConfiguration().locale;
        String hint = String.format(locale, leftTitle, resultValue);
        VDialogBuilder detailDialog = new VDialogBuilder(this, -1)
                .setTitle(getString(R.string.test_result))
                .setMessage(hint)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        openDetailActivity();
                    }
                })
                .setPositiveButton(getString(R.string.user_know_result), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface alertDialog, int which) {
                        openDetailActivity();
                        alertDialog.dismiss();
                    }
                });
        if (noiseDetected) {
            detailDialog.setDescription(getString(R.string.test_result_hint_two));
        }
        detailDialog.create().show();
    }

    /**
     * Detail mode plays both ears at the base gain plus 2 per slider step. Quick mode plays the
     * case's own gain.
     */
    private void startPlayback() {
        if (testController != null) {
            if (MODE_DETAIL == testMode) {
                int detailGain = detailGain(volumeSeekbar.getProgress());
                testController.play(detailList.getFrequency(), detailGain,
                        detailGain, detailList.getChannel());
            } else {
                testController.play(quickList.getFrequency(), quickList.getGain(),
                        quickList.getGain(), quickList.getChannel());
            }
        }
    }

    private void stopPlayback() {
        if (testController != null) {
            testController.stop();
        }
    }

    /**
     * The test counts as finished once the index reaches the total. onResume then skips restarting
     * the tone.
     */
    private boolean isTestFinished() {
        if (MODE_DETAIL == testMode) {
            return detailList.getIndex() == detailList.getTotalCount();
        }
        return quickList.getIndex() == quickList.getTotalCount();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored when neither a wired headset nor A2DP is connected. The reminder
        // toast appears only when isThrottled(2000) returns false.
        if (!headsetConnected && !a2dpConnected) {
            if (!AudioUtil.isThrottled(2000)) {
                AudioEffectLog.logDebug(TAG, "clickDelay all");
                String hint = getString(R.string.headphone_connection);
                EarAdaptorUtil.showToast(getApplicationContext(), hint);
            }
            return;
        }

        switch (v.getId()) {
            case R.id.can_hear_btn:
                setQuickCaseCheck(true);
                break;
            case R.id.no_hear_btn:
                setQuickCaseCheck(false);
                break;
            case R.id.confirm_hear_sound:
                // In detail mode the player's current volume is the answer for the case.
                setDetailCaseGain(getCurrentCaseGain());
                break;
            case R.id.volume_min:
                adjustVolume(false);
                break;
            case R.id.volume_plus:
                adjustVolume(true);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateCharts();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!MaterialYouUtils.isMaterialYouOverlayEnabled(this)) {
            AudioEffectLog.logDebug(TAG, "checkMaterialYouOverlayEnablefalse");
            setTheme(R.style.AppThemeOverlay);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.human_ear_test_activity);

        SafeIntent safeIntent = new SafeIntent(getIntent());
        try {
            testTitleName = safeIntent.getStringExtra("testTitleName");
            isNewTitle = safeIntent.getBooleanExtra("isNewTitle", true);
            isFromMusic = safeIntent.getBooleanExtra("isFromMusic", false);
        } catch (Exception ignored) {}

        // Any title other than the precise mode string, including a missing extra, selects quick
        // mode.
        if (getString(R.string.precise_mode).equals(testTitleName)) {
            testMode = MODE_DETAIL;
        } else {
            testMode = MODE_QUICK;
        }
        restoreState(savedInstanceState);
        initData();
        initViews();
        VFastScrollView scrollView_test = findViewById(R.id.sv_human_test);
        setupScrollViewScrollBar(scrollView_test);
        setupScrollViewTitleClick(scrollView_test);
        updateCharts();
        setupListeners();
        startTest();
    }

    @Override
    public void onDestroy() {
        boolean isDeleteSuccess = EarAdaptorUtil.deleteAdaptor(getApplicationContext(), TEMP_FILE_NAME);
        AudioEffectLog.logDebug(TAG, "onDestroy is delete:" + isDeleteSuccess);
        unregisterReceiver(headsetReceiver);
        activityState = ACTIVITY_PAUSE;
        stopPlayback();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                AudioEffectLog.logInfo(TAG, "KeyEvent VOLUME_UP invalid");
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                AudioEffectLog.logInfo(TAG, "KeyEvent VOLUME_DOWN invalid");
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                AudioEffectLog.logInfo(TAG, "KeyEvent MEDIA_PLAY_PAUSE invalid");
                return true;
            case KeyEvent.KEYCODE_HEADSETHOOK:
                AudioEffectLog.logInfo(TAG, "KeyEvent HEADSETHOOK invalid");
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                AudioEffectLog.logInfo(TAG, "KeyEvent MEDIA_PLAY invalid");
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        stopPlayback();
        testSession.stop();
        noiseDetector.stop();
        handler.removeMessages(MSG_PLAY_NOISE);
        handler.removeMessages(MSG_TEST_NOISEDETECT);
        activityState = ACTIVITY_PAUSE;
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (AudioFxUtils.isSupportNewVafx(getApplicationContext())) {
            setToolbarTitle(getString(isNewTitle ? R.string.human_ear_customization : R.string.human_custom_sound));
        } else {
            setToolbarTitle(testTitleName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isTestFinished()) {
            return;
        }
        testSession.start();
        noiseDetector.start();
        handler.removeMessages(MSG_PLAY_NOISE);
        handler.removeMessages(MSG_TEST_NOISEDETECT);
        handler.sendEmptyMessageDelayed(MSG_TEST_NOISEDETECT, START_DETECT_NOISE);
        startPlayback();
        activityState = ACTIVITY_RESUME;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (MODE_DETAIL == testMode) {
            outState.putParcelable("mDetailList", detailList);
            outState.putInt("tempVolumeProgress", volumeSeekbar.getProgress());
        } else {
            outState.putParcelable("mQuickList", quickList);
        }
    }

    /**
     * Tracks the output device and starts or stops the tone to match. It only plays when the
     * activity is marked resumed.
     */
    private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SafeIntent safeIntent = new SafeIntent(intent);
            // A2DP connection state from this broadcast; stays 0 for other actions
            int state = BluetoothAdapter.STATE_DISCONNECTED;
            String action = safeIntent.getAction();
            AudioEffectLog.logDebug(TAG, "onReceive :" + action);

            // Route type 0 is a wired headset, 1 is A2DP
            headsetConnected = (AudioFxUtils.getOutputRouteType(context) == 0);
            a2dpConnected = (AudioFxUtils.getOutputRouteType(context) == 1);
            // The route readings are then refined by the broadcast that arrived.
            if (AudioManager.ACTION_HEADSET_PLUG.equals(action)) {
                int headsetState = safeIntent.getIntExtra("state", 0);
                AudioEffectLog.logInfo(TAG, "ACTION_HEADSET_PLUG state = " + headsetState);
                // A plug broadcast with state 1 counts as connected even if the route query does
                // not report it yet.
                headsetConnected = (headsetState == 1 || headsetConnected);
            } else if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                int bluetoothState = safeIntent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                AudioEffectLog.logInfo(TAG, "ACTION_CONNECTION_STATE_CHANGED state = " + bluetoothState);
                // A device that is still connecting already counts as connected.
                boolean isA2dAtate = bluetoothState == BluetoothProfile.STATE_CONNECTING || bluetoothState == BluetoothProfile.STATE_CONNECTED;
                a2dpConnected = isA2dAtate;
                state = bluetoothState;
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int adapterState = BluetoothAdapter.ERROR;
                try {
                    adapterState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                } catch (Exception e) {
                }
                AudioEffectLog.logInfo(TAG, "ACTION_STATE_CHANGED state = " + adapterState);
                // Turning the adapter off clears A2DP regardless of the route reading.
                if (adapterState == BluetoothAdapter.STATE_OFF) {
                    a2dpConnected = false;
                }
            }

            AudioEffectLog.logDebug(TAG, "mIsHeadsetConnected = "
                    + headsetConnected + "  mIsA2DPConnected = " + a2dpConnected);

            // With no output device, the tone stops, a prompt appears and noise polling is
            // cancelled. An A2DP connect still in progress holds this off. Otherwise a resumed
            // activity restarts the tone and the noise polling from scratch.
            if (!headsetConnected && !a2dpConnected && state != BluetoothProfile.STATE_CONNECTING) {
                stopPlayback();
                String hint = getString(R.string.headphone_connection);
                EarAdaptorUtil.showToast(getApplicationContext(), hint);
                handler.removeMessages(MSG_PLAY_NOISE);
                handler.removeMessages(MSG_TEST_NOISEDETECT);
            } else if (activityState == ACTIVITY_RESUME) {
                startPlayback();
                handler.removeMessages(MSG_PLAY_NOISE);
                handler.removeMessages(MSG_TEST_NOISEDETECT);
                handler.sendEmptyMessageDelayed(MSG_TEST_NOISEDETECT, START_DETECT_NOISE);
            } else {
                stopPlayback();
            }
        }
    };
}
