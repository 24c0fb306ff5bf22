/*
 * Tests the headset effect screens against one audio effect session opened for a fake player
 * package, and reads the resulting effect string back from AudioFxService. Screens are launched
 * with the package and session 7 as intent extras. The service applies changes through delayed
 * main-looper work, so each action is followed by idle. Static session state in AudioFxService and
 * VAFXHPService is cleared first, and some tests open a second screen on the same session to check
 * that one screen's change reaches another.
 */
package com.vivo.audiofx.vafxhp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torviria.widget.listitem.VListBase;
import com.torviria.widget.tabs.VTabLayout;
import com.vivo.audiofx.AudioFxService;
import com.vivo.audiofx.DeviceHost;
import com.vivo.audiofx.R;
import com.vivo.audiofx.vafxhp.widget.VerticalSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

import app.effect.VAFXHPService;

@RunWith(RobolectricTestRunner.class)
public class EffectScreensTest {
    private static final String PKG = "com.example.player";
    private AudioFxService service;

    /**
     * The static session map and VAFXHPService instance are cleared so sessions from one test do
     * not carry into the next. With a wired headset reported on, the open command then registers
     * session 7 for the package, which every screen below relies on.
     */
    @Before
    public void setUp() {
        ((Map) ReflectionHelpers.getStaticField(AudioFxService.class, "audioFxSessions")).clear();
        ReflectionHelpers.setStaticField(VAFXHPService.class, "instance", null);
        service = DeviceHost.install();
        RuntimeEnvironment.getApplication().getSystemService(AudioManager.class).setWiredHeadsetOn(true);
        service.onStartCommand(session(new Intent("com.vivo.audiofx.cmd.open")), 0, 1);
    }

    /**
     * Adds the package name and session id extras that the service and the screens use to pick the
     * session.
     */
    private static Intent session(Intent intent) {
        return intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, PKG).putExtra(AudioEffect.EXTRA_AUDIO_SESSION, 7);
    }

    /**
     * Builds the activity through setup and then idles, so both the screen and the service's
     * follow-up work have run before the test looks.
     */
    private static <T extends Activity> T open(Class<T> cls) {
        T activity = Robolectric.buildActivity(cls, session(new Intent())).setup().get();
        idle();
        return activity;
    }

    /** Runs what is due in the next second: the service ramps the volume before it switches an effect. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Returns the service's parameter string for the package. Checks use contains, so unrelated
     * keys can change freely, and the string doubles as the failure message.
     */
    private String effect() {
        return service.getAudioFxParameters(PKG);
    }

    private static CharSequence rowTitle(ListView list, int position) {
        return ((VListBase) list.getAdapter().getView(position, null, list)).getTitleView().getText();
    }

    /**
     * Depth-first search of a view tree for a TextView whose text equals the given string; it is
     * used on adapter views that are never attached to a window.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void mainWithoutPackageCancelsAndFinishes() {
        // Only create runs here; with no package in the intent, the screen sets RESULT_CANCELED
        // and finishes.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void mainClosesOnlyWhenDsdOutputTurnsOn() {
        MainActivity activity = open(MainActivity.class);
        // A DSD display broadcast with state false must leave the screen open; only state true
        // finishes it.
        activity.sendBroadcast(new Intent("com.vivo.media.dsd.display").putExtra("state", false));
        idle();
        assertFalse(activity.isFinishing());
        activity.sendBroadcast(new Intent("com.vivo.media.dsd.display").putExtra("state", true));
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mainShowsRowsAndQuickPresetSetsTheEffect() {
        MainActivity activity = open(MainActivity.class);
        // Row 1 is balance and row 2 is the headset choice. With no headset model chosen, the
        // headset row shows the closed text.
        assertEquals(activity.getString(R.string.lz_music_effect), activity.toolbar.getTitleView().getText().toString());
        ListView list = activity.findViewById(android.R.id.list);
        assertEquals(activity.getString(R.string.balance), rowTitle(list, 1));
        assertEquals(activity.getString(R.string.selected_headset), rowTitle(list, 2));
        // No headset model chosen yet.
        assertTrue(shows(list.getAdapter().getView(2, null, list), activity.getString(R.string.headset_close)));

        // The bass shortcut applies preset 1 and shows its icon fully, at alpha 1.
        activity.findViewById(R.id.rl_effect_bass).performClick();
        idle();
        assertTrue(effect(), effect().contains("preset=1"));
        assertEquals(1f, activity.findViewById(R.id.iv_effect_bass).getAlpha(), 0f);

        // The session starts enabled, and clicking the deep-space switch row disables effects for
        // the package.
        assertTrue(service.isAudioFxEnabled(PKG));
        activity.findViewById(R.id.item_deep_space_state).performClick();
        idle();
        assertFalse(service.isAudioFxEnabled(PKG));
    }

    @Test
    public void environmentPresetIsApplied() {
        MoreAudioEffectsActivity activity = open(MoreAudioEffectsActivity.class);
        ListView list = activity.findViewById(R.id.lv_list);
        // Row 3 is the bathroom environment; clicking it must apply preset 5.
        assertEquals(activity.getString(R.string.preset_bathroom), rowTitle(list, 3));
        list.performItemClick(null, 3, 0);
        idle();
        assertTrue(effect(), effect().contains("preset=5"));
    }

    @Test
    public void balanceTabAndBandChangeTheEqualizer() {
        BalanceActivity activity = open(BalanceActivity.class);
        VTabLayout tabs = activity.findViewById(R.id.picker);
        // Selecting tab 2 applies preset 21.
        tabs.getTabAt(2).select();
        idle();
        assertTrue(effect(), effect().contains("preset=21"));

        // The first band slider is found by view id 0 and given a 40 by 400 layout so touches land
        // on a position. A press and release at y = 100 must set eq_band_1 to 75, switch the
        // preset to 20 and move the selected tab to 1.
        VerticalSeekBar band = activity.findViewById(0);
        band.layout(0, 0, 40, 400);
        band.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 100, 0));
        band.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 100, 0));
        idle();
        assertTrue(effect(), effect().contains("preset=20") && effect().contains("eq_band_1=75"));
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    @Test
    public void headsetChoiceIsStoredAndShownAgain() {
        // The audio-preference feature is turned off before the screen opens, so the headset list
        // is built with it off.
        DeviceHost.setFeature("audiopreference_exit;state=false");
        HeadsetActivity activity = open(HeadsetActivity.class);
        ListView list = activity.findViewById(R.id.lv_list);
        assertEquals(activity.getString(R.string.XE600), rowTitle(list, 3));
        // Choosing row 3 sets hpadapter_type=3 and stores 3 under headsetStringId in system
        // settings. A second screen reads that value back and shows the check arrow on row 3.
        list.performItemClick(null, 3, 0);
        idle();
        assertTrue(effect(), effect().contains("hpadapter_type=3"));
        assertEquals(3, Settings.System.getInt(activity.getContentResolver(), "headsetStringId", -1));

        HeadsetActivity again = open(HeadsetActivity.class);
        ListView list2 = again.findViewById(R.id.lv_list);
        View checked = list2.getAdapter().getView(3, null, list2).findViewById(R.id.item_summary_arrow);
        assertEquals(View.VISIBLE, checked.getVisibility());
    }

    @Test
    public void stereoModeTurnsStereoOnAndSearchHighlightsRow() {
        // The fragment args key names the games mode, so the screen highlights that row. The
        // ColorDrawable background is checked after 700 ms of looper time, while the choreographer
        // is paused.
        Intent intent = new Intent("bbk.media.action.stereo.DISPLAY_AUDIOFX_CONTROL_PANEL")
                .putExtra(":settings:fragment_args_key", StereoEffectActivity.KEY_SUPER_AUDIO_GAMES);
        StereoEffectActivity activity = Robolectric.buildActivity(StereoEffectActivity.class, intent).setup().get();
        ShadowChoreographer.setPaused(true); // holds the highlight's fade-out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        ListView list = activity.findViewById(R.id.lv_stereo_effect);
        // The list child at index 3 must hold entry 2 of mode_arry.
        View games = list.getChildAt(3);
        assertEquals(activity.getResources().getStringArray(R.array.mode_arry)[2],
                ((TextView) games.findViewById(R.id.tv_stereo_mode)).getText());
        assertTrue(games.getBackground() instanceof ColorDrawable);
        ShadowChoreographer.setPaused(false);

        // Clicking the games row sets effect mode 2 and enables the effect.
        games.findViewById(R.id.rl_super_audio_item).performClick();
        idle();
        assertEquals(2, service.getEffectMode());
        assertTrue(service.isEffectEnabled());

        // A plugged headset redraws the rows that are there.
        activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idle();
        // After the plug broadcast, the adapter rebinds the existing row view passed in as
        // convertView. Clicking the rebound row must keep the mode at 2.
        list.getAdapter().getView(3, games, list).findViewById(R.id.rl_super_audio_item).performClick();
        assertEquals(2, service.getEffectMode());
    }

    @Test
    public void balanceOpenedElsewhereTurnsMainSwitchOff() {
        // Surround is chosen on the main screen, then a balance screen on the same session picks
        // tab 2. The main screen's deep-space switch must then read unchecked.
        MainActivity activity = open(MainActivity.class);
        activity.findViewById(R.id.rl_effect_surround).performClick();
        idle();
        ((VTabLayout) open(BalanceActivity.class).findViewById(R.id.picker)).getTabAt(2).select();
        idle();
        assertTrue(effect(), effect().contains("preset=21"));
        assertFalse(((com.torviria.widget.listitem.VListContent) activity.findViewById(R.id.item_deep_space_state)).getSwitchView().isChecked());
    }

    @Test
    public void balanceClosesWhenTheServiceReportsTheHeadsetGone() {
        BalanceActivity activity = open(BalanceActivity.class);
        // The wired-headset flag is cleared before the unplug broadcast, so a headset check made
        // after the broadcast also finds none. The balance screen must then finish.
        activity.getSystemService(AudioManager.class).setWiredHeadsetOn(false);
        activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        idle();
        assertTrue(activity.isFinishing());
    }
}
