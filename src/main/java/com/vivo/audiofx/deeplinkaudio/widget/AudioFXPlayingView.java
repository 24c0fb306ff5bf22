/*
 * Draws an audio waveform as rounded vertical bars mirrored about the vertical centre, animated
 * while playing and as a still frame otherwise. onMeasure sets the bar count (54 dense, 24
 * normal), the spacing and the centre, and sizes the cache and jitter arrays. onDraw computes each
 * bar's half-height from a feature map or a preset table, caches the line in barPoints and, while
 * playing and visible, redraws every 15 ms. setPlaying, setFeatures, setDenseMode and onLayout
 * change the state onDraw reads.
 */
package com.vivo.audiofx.deeplinkaudio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import app.log2.AudioEffectLog;

import com.vivo.audiofx.R;
import utils.DpUtils;
import com.vivo.audiofx.vafxhp.utils.ViewUtils;

import java.util.Random;

import waveform.WaveformPresets;

public class AudioFXPlayingView extends View {
    /**
     * Half-heights are indexed by 3 plus a featureMap entry, or by 0 for the flat stopped shape,
     * so map entries must stay within -3 to 5.
     */
    private static final int[] levelBarHeights = new int[]{6, 10, 14, 18, 22, 26, 30, 34, 38};
    private static final int[] idleBarHeights = new int[]{10, 14, 18, 14, 10, 10, 6, 18, 30, 26, 10, 10, 18, 10, 6, 14, 22, 34, 18, 14, 6, 10, 10, 10};
    private static final int[] normalBarHeights = new int[]{14, 14, 14, 10, 18, 22, 38, 30, 22, 10, 14, 10, 18, 26, 10, 10, 30, 34, 22, 10, 18, 22, 14, 10};
    private static final int[] denseBarHeights = new int[]{14, 14, 14, 14, 14, 14, 14, 18, 22, 18, 14, 14, 14, 14, 14, 14, 14, 14, 14, 18, 26, 38, 26, 18, 14, 14, 10, 10, 10, 10, 26, 14, 14, 14, 14, 18, 22, 18, 14, 14, 14, 14, 14, 14, 14, 26, 22, 18, 10, 10, 10, 10, 10, 10};
    private final Random random = new Random();
    private final Context context;
    private int feature = 0;
    private int[] featureMap = WaveformPresets.FEATURE_MAPS[0];
    private boolean dense = false;
    private boolean playing = false;
    private Paint wavePaint;
    private int barCount = 54;
    private int barSpacing = 0;
    private int originX = 0;
    private int centerY = 0;
    /**
     * Holds the cached line endpoints for each bar; an x of 0 in the first entry means nothing is
     * cached yet, and the still branch then builds a new frame.
     */
    private int[][] barPoints;
    private boolean needsRefresh = true;
    private boolean showIdleBars = false;
    /**
     * Set by onLayout when a layout pass reports no change; while it is true, onDraw stops
     * rescheduling itself until the delayed message clears it.
     */
    private boolean hidden = false;
    private final Handler delayHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 111) {
                hidden = false;
                postInvalidateDelayed(200);
            }
            return false;
        }

    });
    /**
     * Per-bar height offsets, reseeded each animation cycle and scaled by phase: primary ranges
     * over -10..19 and is used for bars of at least 18, secondary ranges over -10..4 and is used
     * for shorter bars.
     */
    int[] primaryJitter;
    int[] secondaryJitter;
    boolean needsReseed = true;
    boolean descending = false;
    float phase = 0;

    public AudioFXPlayingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
        allocateJitterArrays();

        ViewUtils.setNightMode(this, 0);
    }

    private void allocateJitterArrays() {
        primaryJitter = new int[barCount];
        secondaryJitter = new int[barCount];
    }

    private void initPaint() {
        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setStrokeWidth(DpUtils.dpToPx(context, 2.21F));
        wavePaint.setStrokeCap(Paint.Cap.ROUND);
        wavePaint.setColor(context.getColor(R.color.playing_view_wave_color));
    }

    private int[] makeLinePoints(int startX, int startY, int stopX, int stopY) {
        return new int[]{startX, startY, stopX, stopY};
    }

    private int measureHeight(int specHeight) {
        int specMode = MeasureSpec.getMode(specHeight);
        int specSize = MeasureSpec.getSize(specHeight);
        int wantedHeight = 75;
        switch (specMode) {
            // Integer.MIN_VALUE equals MeasureSpec.AT_MOST, so a parent bound caps the default 75
            // px, and an unspecified spec keeps 75.
            case Integer.MIN_VALUE:
                wantedHeight = Math.min(wantedHeight, specSize);
                break;
            case MeasureSpec.EXACTLY:
                wantedHeight = specSize;
                break;
        }
        return wantedHeight;
    }

    private int measureWidth(int specWidth) {
        int specMode = MeasureSpec.getMode(specWidth);
        int specSize = MeasureSpec.getSize(specWidth);
        int wantedWidth = 75;
        switch (specMode) {
            case Integer.MIN_VALUE:
                wantedWidth = Math.min(wantedWidth, specSize);
                break;
            case MeasureSpec.EXACTLY:
                wantedWidth = specSize;
                break;
        }
        return wantedWidth;
    }

    public void setDenseMode(boolean dense) {
        this.dense = dense;
        // The new arrays are sized with the barCount from the previous measure and hold zeros
        // until the next reseed; onMeasure reallocates them once the count changes.
        allocateJitterArrays();
    }

    /**
     * Only the drawing while not playing reads this: the idle shape when enabled, the lowest
     * level on every bar when not.
     */
    public void setAnimationEnabled(boolean enabled) {
        this.showIdleBars = enabled;
    }

    public boolean isStopped() {
        return !playing;
    }

    public int getFeatures() {
        return this.feature;
    }

    public void requestRedraw() {
        this.needsRefresh = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // needsReseed starts true and is set again when phase drops below 0, so each rise-and-fall
        // cycle starts at phase 0 with fresh jitter.
        if (needsReseed) {
            for (int i = 0; i < barCount; i++) {
                primaryJitter[i] = random.nextInt(30) - 10;
                secondaryJitter[i] = random.nextInt(15) - 10;
            }
            phase = 0;
            needsReseed = false;
        }

        // The still branch runs when no refresh is pending and the view is stopped or hidden; it
        // builds one frame and afterwards repaints only the cached lines.
        if (!needsRefresh && !(playing && !hidden)) {
            if (barPoints[0][0] == 0) {
                for (int bar = 1; bar <= barCount; bar++) {
                    if (barSpacing * bar > getMeasuredWidth()) {
                        break;
                    } else {
                        // Two bars share each map slot in normal mode (bars 1 and 2 give 0, bar 3
                        // gives 1). In dense mode about 4.5 bars share a slot (bars 1 to 5 give 0,
                        // bar 54 gives 11), so featureMap needs at least 12 entries.
                        int index = ((dense ? (int) ((bar + 3.5) / 4.5) : (bar + 1) / 2) - 1);
                        int feature = featureMap[index];
                        int barHeight = levelBarHeights[3 + feature] + random.nextInt(10) - 5;
                        barPoints[bar - 1] = makeLinePoints(bar * barSpacing - originX, centerY - barHeight,
                                bar * barSpacing - originX, centerY + barHeight);
                        canvas.drawLine(bar * barSpacing - originX, centerY - barHeight,
                                bar * barSpacing - originX, centerY + barHeight, wavePaint);
                    }
                }
            } else {
                for (int bar = 0; bar < barCount; bar++) {
                    int[] line = barPoints[bar];
                    if (line[0] != 0) {
                        canvas.drawLine(line[0], line[1], line[2], line[3], wavePaint);
                    }
                }
            }
        } else {
            for (int bar = 1; bar <= barCount; bar++) {
                // the animated pass stops one bar earlier than the static pass
                if (barSpacing * (bar + 1) > getMeasuredWidth()) {
                    break;
                } else {
                    int index = ((dense ? (int) ((bar + 3.5) / 4.5) : ((bar + 1) / 2)) - 1);
                    int feature = featureMap[index];
                    int barHeight;
                    // Feature 0 takes the fixed preset shape and other features use the level for
                    // each bar's map entry. For example, height 22 with primary jitter 10 at phase
                    // 0.6 gives 28, a line from centerY-28 to centerY+28.
                    if (playing) {
                        if (this.feature == 0) {
                            if (dense) {
                                barHeight = denseBarHeights[bar - 1];
                            } else {
                                barHeight = normalBarHeights[bar - 1];
                            }
                            if (barHeight >= 18) {
                                barHeight += (int) (phase * primaryJitter[bar - 1]);
                            } else {
                                barHeight += (int) (phase * secondaryJitter[bar - 1]);
                            }
                        } else {
                            barHeight = levelBarHeights[3 + feature];
                            if (barHeight >= 18) {
                                barHeight += (int) (phase * primaryJitter[bar - 1]);
                            } else {
                                barHeight += (int) (phase * secondaryJitter[bar - 1]);
                            }
                        }
                    } else if (showIdleBars) {
                        barHeight = idleBarHeights[bar - 1];
                    } else {
                        barHeight = levelBarHeights[0];
                    }

                    barPoints[bar - 1] = makeLinePoints(bar * barSpacing - originX, centerY - barHeight,
                            bar * barSpacing - originX, centerY + barHeight);
                    canvas.drawLine(bar * barSpacing - originX, centerY - barHeight, bar * barSpacing - originX,
                            centerY + barHeight, wavePaint);
                }
            }
            needsRefresh = false;
            needsReseed = false;
            // Phase rises by 0.2 per frame until it passes 1, then falls until it goes below 0,
            // which triggers a reseed on the next frame.
            if (phase > 1) {
                descending = true;
            }
            if (phase < 0) {
                descending = false;
                needsReseed = true;
            }
            if (descending) {
                phase -= 0.2f;
            } else {
                phase += 0.2f;
            }
        }
        if (playing && !hidden) {
            postInvalidateDelayed(15);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A layout pass with no change halts the redraw loop. Because the pending message is
        // replaced, repeated unchanged layouts each push the resume 500 ms later.
        hidden = !changed;
        if (hidden) {
            delayHandler.removeMessages(111);
            delayHandler.sendEmptyMessageDelayed(111, 500);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
        float h = measureHeight(heightMeasureSpec);
        barSpacing = DpUtils.dpToPx(context, 4.5F);
        // barCount changes only here, so a setDenseMode call takes full effect at the next
        // measure.
        barCount = dense ? 54 : 24;
        centerY = (int) (h / 2.0F);
        if (barPoints == null || barPoints.length != barCount) {
            barPoints = new int[barCount][4];
        }
        if (primaryJitter.length != barCount) {
            allocateJitterArrays();
        }
    }

    public void setFeatures(int feature) {
        // Values outside 0..7 are logged and fall back to 0, so FEATURE_MAPS is indexed only with
        // 0 to 7.
        if (feature < 0 || feature > 7) {
            AudioEffectLog.logVerbose("AudioFXPlayingView", "error index " + feature);
            this.feature = 0; // default feature
        } else {
            this.feature = feature;
        }
        featureMap = WaveformPresets.FEATURE_MAPS[this.feature];
    }

    public void setPlaying(boolean playing) {
        if (this.playing != playing) {
            // Going from playing to stopped sets needsRefresh, so the next draw takes the animated
            // branch once to draw and cache the stopped shape; starting play schedules a draw that
            // restarts the 15 ms loop.
            if (this.playing) {
                needsRefresh = true;
            }
            this.playing = playing;
            postInvalidateDelayed(200);
        }
    }
}
