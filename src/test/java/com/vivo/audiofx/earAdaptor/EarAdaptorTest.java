/*
 * Drives the ear-adaptation screens end to end under Robolectric: the preset list, the quick and
 * precise hearing tests, the result screen, and renaming or deleting a saved sound. Every test
 * starts with a wired headset reported as plugged in. Results are read back from the "earAdaptor"
 * and "audio_deep_link" shared preferences, from the intents each screen starts, or from fields
 * read by reflection. The helpers supply the timing the screens need: tap moves the clock a second
 * ahead before each click, settle lays the list out so its rows exist, and waitFor polls for work
 * that finishes on other threads while draining the main looper.
 */
package com.vivo.audiofx.earAdaptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.audiofx.DeviceHost;
import com.vivo.audiofx.R;
import com.vivo.audiofx.vafxhp.utils.AudioUtil;

import app.analytics.QuickList;
import app.audiofx.ipc.AudioFxUtils;
import app.renvilia.EarAdaptorUtil;
import chartdata.ChartDataSet;
import noise.NoiseDetector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EarAdaptorTest {
    /**
     * Application context, set again in setUp before every test.
     */
    private Context app;

    @Before
    public void setUp() {
        DeviceHost.install();
        // Static fields outlive a test in the same class loader, so lastClickTime is zeroed here
        // to keep an earlier test's clicks from affecting this one's.
        ReflectionHelpers.setStaticField(AudioFxUtils.class, "lastClickTime", 0L);
        app = RuntimeEnvironment.getApplication();
        AudioManager am = app.getSystemService(AudioManager.class);
        // The headset is set on the audio manager and also announced by a sticky plug broadcast
        // with state 1. A screen that asks the manager and a receiver registered later both see a
        // headset.
        am.setWiredHeadsetOn(true);
        app.sendStickyBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
    }

    @Test
    public void listShowsPresetsSwitchAppliesAProfileAndCustomOpensTheTest() throws Exception {
        RenviLiaActivity list = Robolectric.buildActivity(RenviLiaActivity.class).setup().get();
        // settle is needed before asking for view holders, because the list binds no rows until it
        // has been measured and laid out.
        RecyclerView rv = settle(list.findViewById(R.id.listView_content));
        assertEquals(5, rv.getAdapter().getItemCount());
        assertEquals("Under 30", rowText(rv, 1));
        assertEquals("30 to 60", rowText(rv, 2));
        assertEquals("Over 60", rowText(rv, 3));

        // Row 0 carries the switch. Turning it on stores the effect as enabled and makes row 1,
        // the first age preset, the selection.
        tap(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_headset_type));
        assertTrue(prefs().getBoolean("checkBoxState", false));
        assertEquals(1, prefs().getInt("mLastSelectPosition", -1));

        // The list is settled again because the previous tap may have rebound its rows. The
        // preset's ear data is written off the main thread, so the following check polls for it.
        tap(settle(rv).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rl_item));
        waitFor(() -> "[-41, -47, -53, -70, -79, -77, -69, -54]".equals(prefs().getString("left_ear_data", "")));
        assertEquals(2, prefs().getInt("mLastSelectPosition", -1));
        assertEquals("30 to 60", prefs().getString("selected_name", null));

        // Row 4, the last one, is the custom entry, and tapping it starts the hearing test.
        tap(settle(rv).findViewHolderForAdapterPosition(4).itemView);
        assertEquals(RenviLiaTestActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quickTestByTapsGivesCurvesAndSavingAddsARow() throws Exception {
        Robolectric.buildActivity(RenviLiaActivity.class).setup();
        // Stands in for the microphone. Each odd byte is the high byte of a little-endian 16-bit
        // sample, so every sample reads 0x2000 = 8192, a steady quarter of full scale that the
        // noise detector hears as loud.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = offset + 1; i < offset + size; i += 2) {
                    data[i] = 0x20;
                }
                return size;
            }
        });
        // The title extra chooses the test mode: the quick-mode string here, the precise-mode
        // string in the later tests.
        Intent start = new Intent(app, RenviLiaTestActivity.class).putExtra("testTitleName", app.getString(R.string.quick_mode));
        ActivityController<RenviLiaTestActivity> testScreen = Robolectric.buildActivity(RenviLiaTestActivity.class, start).setup();
        RenviLiaTestActivity test = testScreen.get();
        // The noise check 5 s after the start reads what the detector's thread has heard by then.
        waitFor(() -> ReflectionHelpers.<NoiseDetector>getField(test, "noiseDetector").getNoiseLevel() > -38.0);
        // Six seconds of looper time carry the screen past the 5 s noise check, which then shows
        // the noisy-room toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(app.getString(R.string.ear_adaptor_noisy_prompt), ShadowToast.getTextOfLatestToast());
        // This listener hears up to 2 kHz only.
        for (int i = 0; i < 24 && ShadowDialog.getLatestDialog() == null; i++) {
            // The current case is read again on every round because each answer moves quickList on
            // to the next tone. The loop gives at most 24 answers and stops as soon as the
            // finishing dialog appears.
            QuickList cases = ReflectionHelpers.getField(test, "quickList");
            test.findViewById(cases.getFrequency() <= 2000 ? R.id.can_hear_btn : R.id.no_hear_btn).performClick();
        }
        assertEquals("Progress 100%", ((TextView) test.findViewById(R.id.test_progress_text)).getText().toString());
        // Cancelling the dialog posts the start of the result screen, which only runs once the
        // looper is idled.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        Intent result = shadowOf(test).getNextStartedActivity();
        testScreen.pause(); // the result screen covers it, which stops the noise detector
        // test_data holds "left:" followed by one semicolon-terminated level per tone. Only its
        // start is compared here.
        assertTrue(result.getStringExtra("test_data").startsWith("left:-40;-48;-55;-68;-77;-66;"));
        // The noise extra carries the level measured from the fake microphone, which is above -40.
        assertTrue(result.getDoubleExtra("noise", -100) > -40);

        RenviLiaDetailActivity detail = Robolectric.buildActivity(RenviLiaDetailActivity.class, result).setup().get();
        // The result screen fills its 64-point chart off the main thread, so the test waits for
        // the set's size before reading the end points.
        waitFor(() -> ReflectionHelpers.<ChartDataSet>getField(detail, "mLeftDataSet").size() == 64);
        ChartDataSet left = ReflectionHelpers.getField(detail, "mLeftDataSet");
        assertEquals(10f, left.getEntry(0).getValue(), 0.01f);
        assertEquals(19f, left.getEntry(63).getValue(), 0.01f);

        // Saving opens a name dialog. After OK, the screen starts the list with isInsert set.
        tap(detail.toolbar.getMenuItemView(R.drawable.ic_vos6_save));
        nameDialog("My ears");
        Intent back = shadowOf(detail).getNextStartedActivity();
        assertTrue(back.getBooleanExtra("isInsert", false));
        RenviLiaActivity list = Robolectric.buildActivity(RenviLiaActivity.class, back).setup().get();
        RecyclerView rv = settle(list.findViewById(R.id.listView_content));
        // Saving the sound takes the list from 5 to 7 rows, with the new name on row 5.
        assertEquals(7, rv.getAdapter().getItemCount());
        assertEquals("My ears", rowText(rv, 5));
    }

    @Test
    public void preciseTestTakesTheSliderLevelOfEachToneForBothEars() {
        CustomSoundDepictActivity pick = Robolectric.buildActivity(CustomSoundDepictActivity.class).setup().get();
        // Precise mode is reached from the custom-sound picker, which passes its own title string
        // on to the test.
        tap(pick.findViewById(R.id.item_precise_mode));
        Intent start = shadowOf(pick).getNextStartedActivity();
        assertEquals(app.getString(R.string.precise_mode), start.getStringExtra("testTitleName"));
        ActivityController<RenviLiaTestActivity> testScreen = Robolectric.buildActivity(RenviLiaTestActivity.class, start).setup();
        RenviLiaTestActivity test = testScreen.get();
        // Each round raises the slider one step and confirms the tone. The cap of 44 is 22 tones
        // for each of two ears, and the loop ends early once the dialog shows.
        for (int i = 0; i < 44 && ShadowDialog.getLatestDialog() == null; i++) {
            test.findViewById(R.id.volume_plus).performClick();
            test.findViewById(R.id.confirm_hear_sound).performClick();
        }
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        Intent result = shadowOf(test).getNextStartedActivity();
        testScreen.pause(); // the result screen covers it, which stops the noise detector
        assertEquals(app.getString(R.string.precise_mode), result.getStringExtra("titleName"));
        // Both ears get the same one-step raise on every tone, so the left list begins with the
        // same levels that the right list ends with.
        assertTrue(result.getStringExtra("test_data").startsWith("left:-38;-38;-44;-43;-46;"));
        assertTrue(result.getStringExtra("test_data").endsWith("right:-38;-38;-44;-43;-46;-50;-52;-53;-57;-62;-66;-69;-73;-75;-76;-76;-76;-73;-69;-67;-64;-54;"));
    }

    @Test
    public void leavingAndReturningToThePreciseTestKeepsTheVolumeAndTheSliderLevel() throws Exception {
        AudioManager am = app.getSystemService(AudioManager.class);
        // A user volume of 5 is set first, so the test can tell whether the screen's own volume
        // was ever applied.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        Intent start = new Intent(app, RenviLiaTestActivity.class).putExtra("testTitleName", app.getString(R.string.precise_mode));
        ActivityController<RenviLiaTestActivity> testScreen = Robolectric.buildActivity(RenviLiaTestActivity.class, start).setup();
        RenviLiaTestActivity test = testScreen.get();
        for (int i = 0; i < 3; i++) {
            test.findViewById(R.id.volume_plus).performClick();
        }
        // Three plus clicks move the slider off the case's base level. Its level is read from the
        // tone player for comparison after the resume.
        int sliderLevel = ReflectionHelpers.<app.renvilia.SinePlayer>getField(test, "testController").getLeftVolume();
        // Left before the test's volume is applied (1.3 s after the start): the user's volume stays.
        testScreen.pause();
        // Two seconds of looper time run past the 1.3 s point at which the test volume would have
        // been set. The stream still at 5 shows that the pause dropped that step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(5, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Back on the screen, the tone plays at the slider's level, not at the case's base level.
        testScreen.resume();
        assertEquals(sliderLevel, ReflectionHelpers.<app.renvilia.SinePlayer>getField(test, "testController").getLeftVolume());
        // The detector's recording thread is read before the pause that must end it. The join
        // below would block forever if the thread were left running.
        Thread detector = ReflectionHelpers.getField(ReflectionHelpers.getField(test, "noiseDetector"), "recordThread");
        testScreen.pause();
        detector.join(); // no detector thread outlives the test
    }

    @Test
    public void listOpensWhenTheSavedRowWasACustomSoundSinceDeleted() throws Exception {
        saved("QP_1000_Mine.xml");
        // Position 7 lies past the last row of a 7-row list, as when the saved row was a custom
        // sound that has since been deleted. The list must still open with all its rows.
        prefs().edit().putInt("mLastSelectPosition", 7).commit();
        RenviLiaActivity list = Robolectric.buildActivity(RenviLiaActivity.class).setup().get();
        assertEquals(7, settle(list.findViewById(R.id.listView_content)).getAdapter().getItemCount());
    }

    @Test
    public void previewPlaysTheCurveThenRestoresTheSelectedPreset() throws Exception {
        saved("QP_1000_Mine.xml");
        prefs().edit().putBoolean("checkBoxState", true).putInt("mLastSelectPosition", 3).commit();
        // Every media source reports a 3000 ms duration and no preparation delay, so the preview's
        // player prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Intent open = new Intent(app, RenviLiaDetailActivity.class).putExtra("titleName", "Mine")
                .putExtra("eaXmlName", "Mine").putExtra("audio_effect_type", 1);
        RenviLiaDetailActivity detail = Robolectric.buildActivity(RenviLiaDetailActivity.class, open).setup().get();
        // mSelectedParam is filled off the main thread, and the play button relies on it.
        waitFor(() -> ReflectionHelpers.getField(detail, "mSelectedParam") != null);
        android.content.SharedPreferences head = app.getSharedPreferences("audio_deep_link", Context.MODE_PRIVATE);

        // The first tap plays the saved curve and writes the file's eight frequencies, followed by
        // eight values, into the head parameters.
        tap(detail.findViewById(R.id.custom_sound_play));
        assertEquals("125:250:500:1000:2000:4000:8000:12500:0:0:0:0:0:12:12:12",
                head.getString("select_head_human_parameters", ""));
        // The second tap stops the preview and writes the selected preset's parameters back.
        tap(detail.findViewById(R.id.custom_sound_play));
        // Row 3 is the over-60 preset: its levels against the quick test's.
        assertEquals("125:250:500:1000:2000:4000:8000:12500:-2:1:1:-2:2:2:-4:-8",
                head.getString("select_head_human_parameters", ""));
    }

    @Test
    public void renameRefusesBlankAndDuplicateNamesAndDeleteRemovesTheSound() throws Exception {
        saved("QP_1000_Mine.xml");
        saved("QP_1001_Other.xml");
        // The sound being renamed is also the selected one with the effect on. That is what makes
        // the later delete turn the effect off.
        prefs().edit().putInt("mLastSelectPosition", 6).putString("selected_name", "Mine").putBoolean("checkBoxState", true).commit();
        AudioUtil.saveAudioState(app, true, 1);
        Intent open = new Intent(app, RenviLiaDetailActivity.class).putExtra("titleName", "Mine")
                .putExtra("eaXmlName", "Mine").putExtra("audio_effect_type", 1).putExtra("isSelected", true);
        ActivityController<RenviLiaDetailActivity> screen = Robolectric.buildActivity(RenviLiaDetailActivity.class, open).setup();
        RenviLiaDetailActivity detail = screen.get();
        waitFor(() -> ReflectionHelpers.getField(detail, "mSelectedParam") != null);

        tap(detail.toolbar.getMenuItemView(R.drawable.ic_vos6_rename));
        // A name made only of spaces is refused with a hint, and the dialog stays open.
        Dialog dialog = nameDialog("  ");
        TextView hint = dialog.findViewById(R.id.double_name_hint);
        assertEquals("The name cannot be only spaces", hint.getText().toString());
        ((EditText) dialog.findViewById(R.id.ear_name_text)).setText("Other");
        // "Other" belongs to the second saved file, so OK is refused, the hint shows, and the
        // dialog stays attached.
        clickText(dialog.getWindow().getDecorView(), "OK");
        assertEquals("This name is already used", hint.getText().toString());
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertTrue(dialog.getWindow().getDecorView().isAttachedToWindow());
        ((EditText) dialog.findViewById(R.id.ear_name_text)).setText("");
        // An empty name disables OK outright instead of showing a hint.
        assertFalse(findText(dialog.getWindow().getDecorView(), "OK").isEnabled());
        ((EditText) dialog.findViewById(R.id.ear_name_text)).setText("Bass");
        // The accepted rename moves the file lookup from "Mine" to "Bass".
        clickText(dialog.getWindow().getDecorView(), "OK");
        assertNotNull(EarAdaptorUtil.getXmlFileNameByUserName(app, "Bass"));
        assertEquals(null, EarAdaptorUtil.getXmlFileNameByUserName(app, "Mine"));

        tap(detail.toolbar.getMenuItemView(R.drawable.ic_vos6_del));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete");
        assertEquals(null, EarAdaptorUtil.getXmlFileNameByUserName(app, "Bass"));
        // Deleting leaves one custom sound, "Other", and closes the detail screen.
        assertEquals(1, EarAdaptorUtil.getCustomEarAdaptorCount(app));
        assertTrue(detail.isFinishing());
        // The deleted sound was the selected one: leaving applies no curve and leaves the effect off.
        screen.pause().destroy();
        // Destroying the screen after deleting the selected sound writes an all-zero parameter
        // set.
        assertEquals("0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:0",
                app.getSharedPreferences("audio_deep_link", Context.MODE_PRIVATE).getString("select_head_human_parameters", ""));
        assertFalse(AudioUtil.getAudioState(app, 2));
    }

    /**
     * Writes a custom sound file into files/ear_adaptor with the tone frequencies and identical
     * left and right levels. mkdirs covers a fresh app that has no folder yet.
     */
    private static void saved(String file) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ear_adaptor");
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, file))) {
            w.write("<freq>125;250;500;1000;2000;4000;8000;12500;</freq>"
                    + "<left>-40;-48;-55;-68;-77;-66;-57;-44;</left><right>-40;-48;-55;-68;-77;-66;-57;-44;</right>");
        }
    }

    /**
     * The store the ear-adaptation screens read and write their selection in.
     */
    private android.content.SharedPreferences prefs() {
        return app.getSharedPreferences("earAdaptor", Context.MODE_PRIVATE);
    }

    /**
     * Types the name into the latest dialog and presses the button labelled OK. The dialog is
     * returned so the caller can check its hint.
     */
    private static Dialog nameDialog(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ear_name_text)).setText(name);
        clickText(dialog.getWindow().getDecorView(), "OK");
        return dialog;
    }

    /**
     * Moving the clock a second ahead keeps consecutive taps at least a second apart. The looper
     * is idled afterwards so the work the click posts runs before the caller checks anything.
     */
    private static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The fixed 1080 by 4000 pixel box is tall enough for every row of the list to be bound at
     * once.
     */
    private static RecyclerView settle(RecyclerView rv) {
        shadowOf(Looper.getMainLooper()).idle();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    private static String rowText(RecyclerView rv, int row) {
        return ((TextView) rv.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.example_title)).getText().toString();
    }

    /**
     * Polls for up to 3000 rounds of 10 ms, about 30 s, idling the main looper each round so
     * results posted back from worker threads get to run. The final assert fails the test if the
     * condition never became true.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void clickText(View root, String text) {
        findText(root, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first TextView whose text matches. contentEquals compares a
     * CharSequence even when it is styled. Returns null when nothing matches, and clickText then
     * throws.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
