/*
 * End-to-end Robolectric tests of the deep-link audio screens and their background parts. These
 * cover receivers that report analytics and re-arm a daily alarm, the settings tile provider, the
 * sound separation screens, headset choice, the four-step listening test with its saved list, the
 * sound-quality hubs and the search site map. Every test starts from DeviceHost.install, a media
 * player that reports 3000 ms for any source, and a plugged wired headset. The helpers advance the
 * clock one second before each click, drain the looper before reading RecyclerView rows, and read
 * analytics back from log lines. Results are checked in the SharedPreferences, Settings and
 * AudioUtil storage the screens write.
 */
package com.vivo.audiofx.deeplinkaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.dialog.VDialog;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.vlinearmenu.VLinearMenuView;
import com.vivo.audiofx.AudioFxService;
import com.vivo.audiofx.DeviceHost;
import com.vivo.audiofx.R;
import com.vivo.audiofx.deeplinkaudio.activity.AudienceCustomizationActiviy;
import com.vivo.audiofx.deeplinkaudio.activity.AudioHeadSetActivity;
import com.vivo.audiofx.deeplinkaudio.activity.AudioListenTestActivity;
import com.vivo.audiofx.deeplinkaudio.activity.AudioSuperSeparateActivity;
import com.vivo.audiofx.deeplinkaudio.activity.AudiolistenCustomDetailActivity;
import com.vivo.audiofx.deeplinkaudio.activity.ListenPreferenceActivity;
import com.vivo.audiofx.deeplinkaudio.activity.SoundQualityActivity;
import com.vivo.audiofx.deeplinkaudio.bean.AudioListenPreferenceBean;
import com.vivo.audiofx.hifi.HifiSettings;
import com.vivo.audiofx.vafxhp.StereoEffectActivity;
import com.vivo.audiofx.vafxhp.utils.AudioUtil;
import com.vivo.audiofx.whitelist.audioseparate.SettingsTileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.log2.PreferenceUtils;
import searchindex.SearchIndexItem;
import searchindex.SearchIndexItem2;

@RunWith(RobolectricTestRunner.class)
public class ListenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * This is the preference file the screens write; the assertions read the selected headset and
     * "like" parameters straight from it.
     */
    private final SharedPreferences deepLink = app.getSharedPreferences("audio_deep_link", 0);

    @Before
    public void setUp() {
        // Runs before every test, so each one gets a fresh HAL map, feature set, tap guards and
        // service.
        DeviceHost.install();
        // Every data source reports a 3000 ms duration with no preparation delay, so preview
        // playback can start without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Headphones are plugged by default; the refusal test unplugs them to reach the disabled
        // state.
        app.getSystemService(AudioManager.class).setWiredHeadsetOn(true);
    }

    /** A tap a second after the last one, so the screens' double-tap guards let it through. */
    private static void tap(View view) {
        // The clock moves forward before the click, and the looper is drained after it, so work
        // the click posts has run when the caller asserts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // performClick returns false when the view has no click listener, so tapping a dead view
        // fails the test right away.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView list, int position) {
        // Draining first lets pending adapter updates bind. A position not yet laid out gives a
        // null holder, and the call then throws NullPointerException.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Going through the package manager checks that the manifest maps this action to an activity.
     * If none matches, resolveActivity returns null and the test fails here.
     */
    private Intent resolved(String action) {
        Intent intent = new Intent(action).setPackage(app.getPackageName());
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return intent;
    }

    private static AlertDialog dialog() {
        // Callers rely on the latest dialog being an AlertDialog; the headset test casts it
        // further to VDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private List<AudioListenPreferenceBean> stored() {
        return AudioUtil.getAudioListenInfo(app);
    }

    /** The analytics events that reached the SDK stand-in, as "group id {params}". */
    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventTransferProxy")) {
            events.add(item.msg);
        }
        return events;
    }

    /**
     * Matching is by prefix, so "A316 A316|10010" also matches an event whose parameters follow.
     */
    private static boolean hasEvent(String prefix) {
        for (String e : events()) {
            if (e.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void dailyReceiversReportThroughAnalyticsAndRearm() throws Exception {
        // Boot sends the first report and arms the daily alarm, whose broadcast sends the next.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        // Seven seconds of main-looper time lets delayed report work posted by the boot receiver
        // run before the events are read.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        // Each report id must have reached analytics under the same group prefix.
        for (String id : new String[]{"10010", "10012", "10014", "10016", "10017"}) {
            assertTrue(id, hasEvent("A316 A316|" + id));
        }
        // A last-upload timestamp above zero shows the boot path stored when it reported.
        assertTrue((Long) PreferenceUtils.getValue("audio_link_last_upload_time", 0L) > 0);
        ShadowAlarmManager.ScheduledAlarm daily = null;
        // The alarm is found by its saved broadcast action; if several match, the last wins. If
        // none match, daily stays null and the next check throws.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if ("com.vivo.audiofx.audiolink.config".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                daily = alarm;
            }
        }
        // 86,000,000 ms is about 23.9 hours, so the alarm is armed roughly a day out, not for an
        // immediate retry.
        assertTrue(daily.triggerAtTime > System.currentTimeMillis() + 86_000_000L);
        // The log is cleared so that only the report sent by the alarm's own broadcast can satisfy
        // the next check.
        ShadowLog.clear();
        // Sending the stored PendingIntent delivers its broadcast as the alarm firing would.
        daily.operation.send();
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertTrue(hasEvent("A316 A316|10010"));

        // The Hi-Fi config broadcast reports id 10005 with a details list rather than the daily
        // set.
        app.sendBroadcast(new Intent("com.vivo.audiofx.hifi.config").setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertTrue(hasEvent("A316 A316|10005 {details=["));
    }

    @Test
    public void tileProviderAnswersSupportAndSummary() {
        // The provider is registered under the authority the Uri below targets; calls reach it
        // through the content resolver.
        Robolectric.setupContentProvider(SettingsTileProvider.class, "com.vivo.audiofx.audioseparate.settings.tile");
        Uri uri = Uri.parse("content://com.vivo.audiofx.audioseparate.settings.tile");
        Bundle privacy = new Bundle();
        privacy.putString("com.android.settings.keyhint", "privacyCall");
        Bundle status = new Bundle();
        status.putString("com.android.settings.keyhint", "status");

        // With the privacyCall hint the answer is true even though the new-framework feature is
        // still on, which makes the call without extras false.
        assertTrue(app.getContentResolver().call(uri, "isSupport", null, privacy).getBoolean("vivo.settings.support"));
        // The tile is for devices without the new effect framework that support restoration.
        assertFalse(app.getContentResolver().call(uri, "isSupport", null, null).getBoolean("vivo.settings.support"));
        DeviceHost.setFeature("audiopreference_exit;state=false");
        assertTrue(app.getContentResolver().call(uri, "isSupport", null, null).getBoolean("vivo.settings.support"));

        // The summary follows the secure VPP state setting: unset it reads as opened, and 0 reads
        // as closed.
        assertEquals(app.getString(R.string.opened), app.getContentResolver().call(uri, "getDynamicSummary", null, status).getString("com.android.settings.summary"));
        Settings.Secure.putInt(app.getContentResolver(), "vivo_voice_vpp_state_settings", 0);
        assertEquals(app.getString(R.string.closed), app.getContentResolver().call(uri, "getDynamicSummary", null, status).getString("com.android.settings.summary"));
        // Without a key hint the bundle still carries the summary key, set to null.
        Bundle none = app.getContentResolver().call(uri, "getDynamicSummary", null, null);
        assertTrue(none.containsKey("com.android.settings.summary"));
        assertEquals(null, none.getString("com.android.settings.summary"));
    }

    @Test
    public void separationSwitchSavesSettingAndPreviewTurnsItOffUntilLeaving() {
        // Opened through its action, so the manifest mapping is checked along with the screen.
        ActivityController<AudioSuperSeparateActivity> screen = Robolectric.buildActivity(AudioSuperSeparateActivity.class,
                resolved("bbk.media.action.DISPLAY_AUDIO_SEPEARATE_CONTROL_PANEL")).setup();
        VListContent row = screen.get().findViewById(R.id.new_super_separate);
        tap(row);
        assertTrue(row.getSwitchView().isChecked());
        // The switch state is stored as the text "true" in system settings, not as an int.
        assertEquals("true", Settings.System.getString(app.getContentResolver(), "audio_restoration_state"));

        // Starting the with-effect preview shows the pause icon and writes "false" to the
        // restoration setting while it plays.
        ImageView withEffect = screen.get().findViewById(R.id.audio_super_play2);
        tap(withEffect);
        assertEquals(R.drawable.ic_vos6_white_pause, shadowOf(withEffect.getDrawable()).getCreatedFromResId());
        assertEquals("false", Settings.System.getString(app.getContentResolver(), "audio_restoration_state"));
        // Pausing the screen writes the user's choice back, so leaving mid-preview does not leave
        // restoration off.
        screen.pause();
        assertEquals("true", Settings.System.getString(app.getContentResolver(), "audio_restoration_state"));
    }

    @Test
    public void legacySeparationHasOneSwitchPerWhitelistedAppDrivingTheService() {
        PackageInfo music = new PackageInfo();
        music.packageName = "com.android.bbkmusic";
        // This package is the one installed app the list shows, so the list has exactly one row.
        shadowOf(app.getPackageManager()).installPackage(music);
        // install runs again so the service is created after the package exists; the returned
        // instance is checked below.
        AudioFxService service = DeviceHost.install();
        // With the new-framework feature off, the screen shows the per-app list instead of the
        // single switch.
        DeviceHost.setFeature("audiopreference_exit;state=false");
        AudioSuperSeparateActivity screen = Robolectric.buildActivity(AudioSuperSeparateActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.findViewById(R.id.super_separate_list);
        assertEquals(1, list.getAdapter().getCount());
        // getView builds the row outside the ListView's layout; taps on it reach the same adapter
        // and service.
        View item = list.getAdapter().getView(0, null, list);
        VListContent row = item.findViewById(R.id.item_vlist_content);
        // The starting state is read rather than assumed, so the check holds for either default.
        boolean before = row.getSwitchView().isChecked();
        tap(row);
        assertEquals(!before, row.getSwitchView().isChecked());
        assertEquals(!before, service.getSeparateEnabledPackages().contains("com.android.bbkmusic"));
    }

    @Test
    public void headsetModelIsSavedAndReadBack() {
        AudioHeadSetActivity screen = Robolectric.buildActivity(AudioHeadSetActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_audio_head_set);
        tap(row(list, 0).findViewById(R.id.item_headset_status));
        // The status toggle in row 0 turns on audio state 0.
        assertTrue(AudioUtil.getAudioState(app, 0));
        // Adapter row 3 maps to models[1], so model rows begin at position 2, after the two header
        // rows.
        tap(row(list, 3));
        String[] models = app.getResources().getStringArray(R.array.vivo_head_type_arry);
        assertEquals(models[1], AudioUtil.getLastSelectedHeadName(app));
        int id = deepLink.getInt("selectedVivoHeadsetId", -1);
        // The stored parameters are derived from the stored model id, so the two keys must agree.
        assertEquals(AudioUtil.getVivoHeadsetParameterFromId(id), deepLink.getString("select_head_set_parameters", null));

        // A second screen reads the choice back from storage: row 3 is checked and its neighbour
        // is not.
        AudioHeadSetActivity again = Robolectric.buildActivity(AudioHeadSetActivity.class).setup().get();
        RecyclerView list2 = again.findViewById(R.id.rv_audio_head_set);
        assertTrue(((Checkable) row(list2, 3).findViewById(R.id.bt_use_head)).isChecked());
        assertFalse(((Checkable) row(list2, 2).findViewById(R.id.bt_use_head)).isChecked());

        // A generic headphone type from the dialog replaces the model list.
        tap(row(list2, 1).findViewById(R.id.item_headset_type));
        ListView types = ((VDialog) dialog()).getListView();
        // Clicking list position 2 (id 2, no view) picks the third generic type. The adapter then
        // drops to two rows, the model rows removed.
        types.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getResources().getStringArray(R.array.headphone_type_arry)[2], AudioUtil.getLastSelectedHeadName(app));
        assertEquals(2, list2.getAdapter().getItemCount());
    }

    @Test
    public void fourStepTestResultIsSavedRenamedAndDeletedInThePreferenceList() {
        ListenPreferenceActivity prefs = Robolectric.buildActivity(ListenPreferenceActivity.class).setup().get();
        // the back arrow: the toolbar's navigation view is shown
        assertEquals(View.VISIBLE, ((ViewGroup) prefs.toolbar.getTitleView().getParent()).getChildAt(0).getVisibility());
        RecyclerView list = prefs.findViewById(R.id.rv_audio_listen);
        // The head button in the first row starts the listening test.
        tap(row(list, 0).findViewById(R.id.custom_listen_head_btn));
        Intent toTest = shadowOf(prefs).getNextStartedActivity();
        assertEquals(AudioListenTestActivity.class.getName(), toTest.getComponent().getClassName());

        AudioListenTestActivity test = Robolectric.buildActivity(AudioListenTestActivity.class, toTest).setup().get();
        // The picks 1, 2, 2, 1 give the choices "0110": version 1 gives '0' and version 2 gives
        // '1'.
        int[] picks = {R.id.ll_test_effect_1, R.id.ll_test_effect_2, R.id.ll_test_effect_2, R.id.ll_test_effect_1};
        for (int step = 0; step < picks.length; step++) {
            tap(test.findViewById(picks[step]));
            tap(test.findViewById(R.id.bt_test_next));
            // After step 1 moves forward, going back shows step 1 again, where effect 2 was
            // picked, so version 2 must read checked.
            if (step == 1) {
                // Going back restores the pick of that step.
                tap(test.findViewById(R.id.bt_test_pre));
                assertTrue(((Checkable) test.findViewById(R.id.rbt_version_2)).isChecked());
                tap(test.findViewById(R.id.bt_test_next));
            }
        }
        // The last Next starts the detail screen, carries the result bean as the extra, and
        // finishes the test screen.
        Intent toResult = shadowOf(test).getNextStartedActivity();
        AudioListenPreferenceBean result = (AudioListenPreferenceBean) toResult.getSerializableExtra("testAudioListenResult");
        assertEquals("0110", result.choices);
        // Each step's choice raises (version 1) or lowers (version 2) its own band of the 30 values.
        assertTrue(result.parmers, result.parmers.startsWith("3:3:3:3:3:3:3:3:-3:"));
        assertTrue(result.parmers, result.parmers.endsWith(":3:3:3:3:3:3:3"));
        assertTrue(test.isFinishing());

        AudiolistenCustomDetailActivity detail = Robolectric.buildActivity(AudiolistenCustomDetailActivity.class, toResult).setup().get();
        tap(detail.findViewById(R.id.bt_save_test));
        // The saved result is added after the two entries already listed, at index 2, and is
        // marked selected.
        assertEquals(3, stored().size());
        AudioListenPreferenceBean saved = stored().get(2);
        assertTrue(saved.isCheck);
        // Saving also makes its parameters the selected "like" parameters and turns on audio state
        // 1.
        assertEquals(result.parmers, deepLink.getString("select_head_like_parameters", null));
        assertTrue(AudioUtil.getAudioState(app, 1));

        ActivityController<ListenPreferenceActivity> again = Robolectric.buildActivity(ListenPreferenceActivity.class).setup();
        list = again.get().findViewById(R.id.rv_audio_listen);
        assertEquals(3, list.getAdapter().getItemCount());
        VLinearMenuView menu = again.get().findViewById(R.id.vlinearmenu_float);
        // Outside edit mode the rename/delete bar is gone.
        assertEquals(View.GONE, menu.getVisibility());

        tap(again.get().toolbar.getMenuItemView(R.id.edit_audio));
        // One more second lets the menu bar lay out, so its height and title widths can be
        // measured.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One bar at the bottom of the screen.
        assertTrue(menu.getHeight() * 4 < again.get().getWindow().getDecorView().getHeight());
        TextView rename = row(menu.getRecyclerView(), 0).findViewById(R.id.vlinearmenu_title);
        TextView delete = row(menu.getRecyclerView(), 1).findViewById(R.id.vlinearmenu_title);
        assertEquals(app.getString(R.string.rename_sound), rename.getText().toString());
        assertEquals(app.getString(R.string.delete_sound), delete.getText().toString());
        assertTrue(rename.getWidth() > 0);
        // Both actions start disabled and are enabled once a row is selected.
        assertFalse(rename.isEnabled());
        tap(row(list, 0));
        assertTrue(rename.isEnabled() && delete.isEnabled());
        tap(row(menu.getRecyclerView(), 0).findViewById(R.id.vlinearmenu_menu_item));
        // A refused name keeps the dialog open with its hint.
        ((EditText) dialog().findViewById(R.id.ear_name_text)).setText(" ");
        tap(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(dialog().getWindow().getDecorView().isAttachedToWindow());
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.double_name_hint).getVisibility());
        ((EditText) dialog().findViewById(R.id.ear_name_text)).setText("My mix");
        tap(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // Done leaves edit mode; the new name is then found on the stored entry at index 2.
        tap(again.get().toolbar.getMenuItemView(R.id.listening_test_done));
        assertEquals("My mix", stored().get(2).headName);
        // The rename/delete menu shows only in edit mode.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, menu.getVisibility());

        // Edit mode is entered again to delete; the bar shows again right away.
        tap(again.get().toolbar.getMenuItemView(R.id.edit_audio));
        assertEquals(View.VISIBLE, menu.getVisibility());
        tap(row(list, 0));
        tap(row(menu.getRecyclerView(), 1).findViewById(R.id.vlinearmenu_menu_item));
        // Confirming the delete removes the selected entry and turns audio state 1 back off.
        tap(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(1, stored().size());
        assertFalse(AudioUtil.getAudioState(app, 1));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void preferencesStoredUnderOlderKeysAreStillListed() {
        // The same list in two older key layouts; each is written under the current preference key
        // before the screen is built.
        String[] older = {
                "[{\"a\":0},{\"a\":1},{\"a\":2,\"b\":\"Old mix\",\"c\":true,\"d\":\"1:2\",\"e\":\"0101\"}]",
                "[{\"d\":0},{\"d\":1},{\"d\":2,\"e\":\"Older mix\",\"f\":true,\"g\":\"1:2\",\"h\":\"0101\"}]"};
        String[] names = {"Old mix", "Older mix"};
        for (int i = 0; i < older.length; i++) {
            deepLink.edit().putString("ListenPreferenceData", older[i]).commit();
            ListenPreferenceActivity prefs = Robolectric.buildActivity(ListenPreferenceActivity.class).setup().get();
            RecyclerView list = prefs.findViewById(R.id.rv_audio_listen);
            // Each layout must show its third entry's name at row 2 with its radio checked.
            assertEquals(names[i], ((TextView) row(list, 2).findViewById(R.id.tv_audio_listen_title)).getText().toString());
            assertTrue(((Checkable) row(list, 2).findViewById(R.id.rbt_audio_listen_select)).isChecked());
        }
    }

    @Test
    public void newTestIsRefusedAtTenPreferencesOrWithoutHeadphones() {
        List<AudioListenPreferenceBean> full = new ArrayList<>();
        // Twelve entries with types 0, 1, then 2, the first two unnamed, is past the ten allowed,
        // so a new test is refused.
        for (int i = 0; i < 12; i++) {
            AudioListenPreferenceBean bean = new AudioListenPreferenceBean();
            bean.type = Math.min(i, 2);
            bean.headName = i < 2 ? "" : "Mix " + i;
            bean.parmers = "";
            full.add(bean);
        }
        AudioUtil.saveAudioListenInfo(app, full);
        ListenPreferenceActivity prefs = Robolectric.buildActivity(ListenPreferenceActivity.class).setup().get();
        // The tap reaches the listener, but no activity is started.
        tap(prefs.findViewById(R.id.custom_listen_btn));
        assertEquals(null, shadowOf(prefs).getNextStartedActivity());

        // Three entries are under the limit, so only the unplugged headset blocks the test here.
        AudioUtil.saveAudioListenInfo(app, full.subList(0, 3));
        app.getSystemService(AudioManager.class).setWiredHeadsetOn(false);
        prefs = Robolectric.buildActivity(ListenPreferenceActivity.class).setup().get();
        assertFalse(prefs.findViewById(R.id.custom_listen_btn).isEnabled());
        // The tap still reaches the listener on the disabled button; the check is that nothing
        // starts.
        tap(prefs.findViewById(R.id.custom_listen_btn));
        assertEquals(null, shadowOf(prefs).getNextStartedActivity());
    }

    @Test
    public void soundQualityHubsOpenFromTheirActionsAndOpenTheirEntries() {
        SoundQualityActivity hub = Robolectric.buildActivity(SoundQualityActivity.class,
                resolved("bbk.media.action.DISPLAY_EFFECT_QUALITY_CONTROL_PANEL")).setup().get();
        RecyclerView list = hub.findViewById(R.id.rv_sound_quality);
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows without the list-content view are section headers and are skipped; each other
            // row is tapped and its started screen recorded.
            if (row(list, i).findViewById(R.id.item_vlist_content) != null) {
                tap(row(list, i));
                entries.add(shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
            }
        }
        // This device has Hi-Fi config and stereo but no directional playback.
        assertEquals(Arrays.asList(AudioSuperSeparateActivity.class.getName(), HifiSettings.class.getName(),
                AudienceCustomizationActiviy.class.getName(), StereoEffectActivity.class.getName()), entries);

        AudienceCustomizationActiviy audience = Robolectric.buildActivity(AudienceCustomizationActiviy.class,
                resolved("bbk.media.action.stereo.DISPLAY_AUDIOF_AUDIENCE_COUSTOMIZA_TION")).setup().get();
        RecyclerView children = audience.findViewById(R.id.rv_sound_quality);
        // The audience hub has three rows: row 0 opens headset choice and row 1 opens the
        // preference list.
        assertEquals(3, children.getAdapter().getItemCount());
        tap(row(children, 0));
        assertEquals(AudioHeadSetActivity.class.getName(), shadowOf(audience).getNextStartedActivity().getComponent().getClassName());
        tap(row(children, 1));
        assertEquals(ListenPreferenceActivity.class.getName(), shadowOf(audience).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchSiteMapPutsEachScreenUnderItsParent() {
        List<Object> pairs = new ArrayList<>();
        // The pairs from three providers are merged into one child-to-parent map; a child listed
        // twice keeps its last parent.
        pairs.addAll(SoundQualityActivity.searchIndexProvider.getSiteMapPairs(app));
        pairs.addAll(AudienceCustomizationActiviy.searchIndexProvider.getSiteMapPairs(app));
        pairs.addAll(HifiSettings.searchIndexProvider.getSiteMapPairs(app));
        Map<String, String> parents = new HashMap<>();
        for (Object o : pairs) {
            SearchIndexItem2 pair = (SearchIndexItem2) o;
            assertNotNull(pair.childTitle);
            parents.put(pair.childClass, pair.parentClass);
        }
        // The top hub hangs under the system sound settings, and each nested screen hangs under
        // the screen that opens it.
        assertEquals("com.android.settings.notification.SoundSettings", parents.get(SoundQualityActivity.class.getName()));
        assertEquals(SoundQualityActivity.class.getName(), parents.get(AudienceCustomizationActiviy.class.getName()));
        assertEquals(AudienceCustomizationActiviy.class.getName(), parents.get(ListenPreferenceActivity.class.getName()));
        assertEquals(HifiSettings.class.getName(), parents.get("com.vivo.audiofx.hifi.AboutHifi"));
        // Every raw index item from the audience hub launches through its action.
        for (Object o : AudienceCustomizationActiviy.searchIndexProvider.getRawDataToIndex(app, true)) {
            assertEquals("bbk.media.action.stereo.DISPLAY_AUDIOF_AUDIENCE_COUSTOMIZA_TION", ((SearchIndexItem) o).intentAction);
        }

        // With the new-framework feature off, both providers return nothing to index.
        DeviceHost.setFeature("audiopreference_exit;state=false");
        assertTrue(SoundQualityActivity.searchIndexProvider.getSiteMapPairs(app).isEmpty());
        assertTrue(AudienceCustomizationActiviy.searchIndexProvider.getRawDataToIndex(app, true).isEmpty());
    }
}
