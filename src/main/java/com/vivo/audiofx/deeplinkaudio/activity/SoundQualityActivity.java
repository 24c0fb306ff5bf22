/*
 * Shows a sound-quality settings page as a list of headings, dividers and clickable entries, where
 * each clickable entry opens another activity, and supplies matching entries for settings search.
 * buildSettingsItems fills the shared items field using device capability checks. onCreate hands
 * that list to a SettingsAdapter, which picks a row layout from each item's type. onItemClick
 * reads the same list by position to launch the entry's target class. The static
 * searchIndexProvider applies the same hifi, stereo and directional-playback checks, so search
 * lists the screens the page can show. Both of its methods return an empty list when
 * AudioFxUtils.isSupportNewVafx is false.
 */
package com.vivo.audiofx.deeplinkaudio.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.recyclerview.VRecyclerView;
import com.vivo.audiofx.R;
import com.vivo.audiofx.filed.AudioRedirectActivity;
import com.vivo.audiofx.hifi.HifiSettings;
import com.vivo.audiofx.search.search.Indexable;
import com.vivo.audiofx.vafxhp.BaseActivity;
import com.vivo.audiofx.vafxhp.StereoEffectActivity;

import audio.list.BaseAdapter2;
import audio.list.SettingsAdapter;
import audiolink.AnalyticsReporter;
import app.audiofx.ipc.AudioFxUtils;
import app.audio.player.SoundQualityBean;
import app.log2.AudioEffectLog;
import app.log2.MaterialYouUtils;

import java.util.ArrayList;
import java.util.List;

import searchindex.BaseSearchIndexProvider;
import searchindex.SearchIndexItem;
import searchindex.SearchIndexItem2;

public class SoundQualityActivity extends BaseActivity implements BaseAdapter2.OnItemClickListener {

    private VRecyclerView recyclerView;

    /**
     * Shared by the adapter and onItemClick: buildSettingsItems clears and refills this list and
     * returns the field itself, so the adapter is given the very list that click positions index
     * into.
     */
    private List items = new ArrayList<>();

    /**
     * Static so entries can be collected without an activity instance; every string is read from
     * the context passed in, not from this activity.
     */
    public static final Indexable.SearchIndexProvider searchIndexProvider = new BaseSearchIndexProvider() {
        // Builds one SearchIndexItem per screen reachable from this page, each with a key, target
        // class, intent action and target package so a search hit can open that screen directly.
        // The enabled flag is not read. The sound quality, separation and audience entries are
        // added whenever the first check passes; the hifi, stereo and broadcast entries depend on
        // the same checks as buildSettingsItems.
        @Override
        public List getRawDataToIndex(Context context, boolean enabled) {
            List result = new ArrayList();
            // When this check is false the method returns before any resource lookup, so the page
            // contributes no search entries at all.
            if (!AudioFxUtils.isSupportNewVafx(context)) {
                return result;
            }

            SearchIndexItem soundQualityItem = new SearchIndexItem(context);
            Resources res = context.getResources();
            // Title, keywords and screen title all use the one string, so searches match this
            // entry by its display name.
            soundQualityItem.title = res.getString(R.string.sound_quality);
            soundQualityItem.keywords = res.getString(R.string.sound_quality);
            soundQualityItem.key = "audio_sound_quality";
            soundQualityItem.className = SoundQualityActivity.class.getName();
            soundQualityItem.intentAction = "bbk.media.action.DISPLAY_EFFECT_QUALITY_CONTROL_PANEL";
            soundQualityItem.intentTargetPackage = "com.vivo.audiofx";
            soundQualityItem.screenTitle = soundQualityItem.context.getString(R.string.sound_quality);
            result.add(soundQualityItem);

            SearchIndexItem audioSepeItem = new SearchIndexItem(context);
            audioSepeItem.title = res.getString(R.string.audio_super_sepearate);
            audioSepeItem.keywords = res.getString(R.string.audio_super_sepearate);
            audioSepeItem.key = "audio_super_sepearate";
            audioSepeItem.className = AudioSuperSeparateActivity.class.getName();
            audioSepeItem.intentAction = "bbk.media.action.DISPLAY_AUDIO_SEPEARATE_CONTROL_PANEL";
            audioSepeItem.intentTargetPackage = "com.vivo.audiofx";
            audioSepeItem.screenTitle = audioSepeItem.context.getString(R.string.audio_super_sepearate);
            result.add(audioSepeItem);

            if (AudioFxUtils.isHifiConfigEnabled(context)) {
                SearchIndexItem hifiItem = new SearchIndexItem(context);
                hifiItem.title = res.getString(R.string.hifi_settings_new);
                hifiItem.keywords = res.getString(R.string.hifi_settings_new);
                hifiItem.key = "hifi_settings";
                hifiItem.className = HifiSettings.class.getName();
                hifiItem.intentAction = "bbk.media.action.DISPLAY_HIFI_CONTROL_PANEL";
                hifiItem.intentTargetPackage = "com.vivo.audiofx";
                hifiItem.screenTitle = hifiItem.context.getString(R.string.hifi_settings_new);
                result.add(hifiItem);
            }

            SearchIndexItem audienceItem = new SearchIndexItem(context);
            audienceItem.title = res.getString(R.string.audience_customization);
            audienceItem.keywords = res.getString(R.string.audience_customization);
            audienceItem.key = "audience_customization";
            audienceItem.className = AudienceCustomizationActiviy.class.getName();
            audienceItem.intentAction = "bbk.media.action.stereo.DISPLAY_AUDIOF_AUDIENCE_COUSTOMIZA_TION";
            audienceItem.intentTargetPackage = "com.vivo.audiofx";
            audienceItem.screenTitle = audienceItem.context.getString(R.string.audience_customization);
            result.add(audienceItem);

            if (AudioFxUtils.isSupportStereo(context)) {
                SearchIndexItem item = new SearchIndexItem(context);
                item.title = res.getString(R.string.stereo_panoramic_sound);
                item.keywords = res.getString(R.string.stereo_panoramic_sound);
                item.key = "stereo_panoramic_sound";
                item.className = StereoEffectActivity.class.getName();
                item.intentAction = "bbk.media.action.stereo.DISPLAY_AUDIOFX_CONTROL_PANEL";
                item.intentTargetPackage = "com.vivo.audiofx";
                item.screenTitle = item.context.getString(R.string.stereo_panoramic_sound);
                result.add(item);
            }

            if (AudioFxUtils.isDirectionalPlaybackEnabled()) {
                SearchIndexItem broadcastItem = new SearchIndexItem(context);
                broadcastItem.title = res.getString(R.string.broadcast_settings);
                broadcastItem.keywords = res.getString(R.string.broadcast_settings);
                broadcastItem.key = "audio_redirect";
                broadcastItem.className = AudioRedirectActivity.class.getName();
                broadcastItem.intentAction = "bbk.media.action.stereo.DISPLAY_AUDIOF_BROADCAST";
                broadcastItem.intentTargetPackage = "com.vivo.audiofx";
                broadcastItem.screenTitle = broadcastItem.context.getString(R.string.broadcast_settings);
                result.add(broadcastItem);
            }
            return result;
        }

        // Covers the same screens under the same conditions, but as SearchIndexItem2 records that
        // describe the hierarchy: each one names a parent title and parent class, so a result can
        // show the path leading to the screen.
        @Override
        public List getDynamicRawDataToIndex(Context context) {
            List dynamicRawDataToIndex = new ArrayList();
            if (!AudioFxUtils.isSupportNewVafx(context)) {
                return dynamicRawDataToIndex;
            }

            SearchIndexItem2 soundQualityItem = new SearchIndexItem2();
            soundQualityItem.title = context.getString(R.string.sound_quality);
            soundQualityItem.className = SoundQualityActivity.class.getName();
            soundQualityItem.parentTitle = "";
            // The sound-quality page is the root here: its parent is given by class name alone,
            // with an empty parent title, while each entry below points back to
            // SoundQualityActivity and its title.
            soundQualityItem.parentClassName = "com.android.settings.notification.SoundSettings";
            dynamicRawDataToIndex.add(soundQualityItem);

            SearchIndexItem2 audioSepeItem = new SearchIndexItem2();
            audioSepeItem.title = context.getString(R.string.audio_super_sepearate);
            audioSepeItem.className = AudioSuperSeparateActivity.class.getName();
            audioSepeItem.parentTitle = context.getString(R.string.sound_quality);
            audioSepeItem.parentClassName = SoundQualityActivity.class.getName();
            dynamicRawDataToIndex.add(audioSepeItem);

            if (AudioFxUtils.isHifiConfigEnabled(context)) {
                SearchIndexItem2 hifiItem = new SearchIndexItem2();
                hifiItem.title = context.getString(R.string.hifi_settings_new);
                hifiItem.className = HifiSettings.class.getName();
                hifiItem.parentTitle = context.getString(R.string.sound_quality);
                hifiItem.parentClassName = SoundQualityActivity.class.getName();
                dynamicRawDataToIndex.add(hifiItem);
            }

            SearchIndexItem2 audienceItem = new SearchIndexItem2();
            audienceItem.title = context.getString(R.string.audience_customization);
            audienceItem.className = AudienceCustomizationActiviy.class.getName();
            audienceItem.parentTitle = context.getString(R.string.sound_quality);
            audienceItem.parentClassName = SoundQualityActivity.class.getName();
            dynamicRawDataToIndex.add(audienceItem);

            if (AudioFxUtils.isSupportStereo(context)) {
                SearchIndexItem2 item = new SearchIndexItem2();
                item.title = context.getString(R.string.stereo_panoramic_sound);
                item.className = StereoEffectActivity.class.getName();
                item.parentTitle = context.getString(R.string.sound_quality);
                item.parentClassName = SoundQualityActivity.class.getName();
                dynamicRawDataToIndex.add(item);
            }

            if (AudioFxUtils.isDirectionalPlaybackEnabled()) {
                SearchIndexItem2 broadcastItem = new SearchIndexItem2();
                broadcastItem.title = context.getString(R.string.broadcast_settings);
                broadcastItem.className = AudioRedirectActivity.class.getName();
                broadcastItem.parentTitle = context.getString(R.string.sound_quality);
                broadcastItem.parentClassName = SoundQualityActivity.class.getName();
                dynamicRawDataToIndex.add(broadcastItem);
            }
            return dynamicRawDataToIndex;
        }
    };

    // Item types: 1 = heading, 2 = clickable entry, 3 = divider
    private List buildSettingsItems() {
        // Cleared first so that a repeated call does not append a second set of rows to the shared
        // list.
        items.clear();
        items.add(new SoundQualityBean(getString(R.string.sound_quality_optimization), 1, null, null));
        // The last argument is the analytics code reported on click. Codes 0 to 4 are fixed per
        // screen and do not shift when hifi is skipped, so a code names a screen, not a list
        // position. Headings and dividers get a null class and code because onItemClick ignores
        // them.
        items.add(new SoundQualityBean(getString(R.string.audio_super_sepearate), 2, AudioSuperSeparateActivity.class, "0"));
        if (AudioFxUtils.isHifiConfigEnabled(this)) {
            items.add(new SoundQualityBean(getString(R.string.hifi_settings_new), 2, HifiSettings.class, "1"));
        }
        items.add(new SoundQualityBean(getString(R.string.audience_customization), 2, AudienceCustomizationActiviy.class, "2"));
        if (AudioFxUtils.isSupportStereo(this)) {
            // Each optional group brings its own divider and heading, so a skipped group leaves no
            // empty heading behind. Example: with hifi off, stereo on and directional playback
            // off, the list holds six items: heading, separation "0", audience "2", divider,
            // heading, stereo "3".
            items.add(new SoundQualityBean(null, 3, null, null));
            items.add(new SoundQualityBean(getString(R.string.app_name), 1, null, null));
            items.add(new SoundQualityBean(getString(R.string.stereo_panoramic_sound), 2, StereoEffectActivity.class, "3"));
        }
        if (AudioFxUtils.isDirectionalPlaybackEnabled()) {
            items.add(new SoundQualityBean(null, 3, null, null));
            items.add(new SoundQualityBean(getString(R.string.more_tools), 1, null, null));
            items.add(new SoundQualityBean(getString(R.string.broadcast_settings), 2, AudioRedirectActivity.class, "4"));
        }
        return items;
    }

    /**
     * Looks up the list view in the layout set by setContentView, so it must run after that call.
     */
    private void initRecyclerView() {
        recyclerView = findViewById(R.id.rv_sound_quality);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fallback theme is applied before super.onCreate and setContentView so that views
        // inflated afterwards use it; it is skipped when the Material You overlay check passes.
        if (!MaterialYouUtils.isMaterialYouOverlayEnabled(this)) {
            AudioEffectLog.logVerbose("SoundQualityActivity", "checkMaterialYouOverlayEnablefalse");
            setTheme(R.style.AppThemeOverlay);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sound_quality_settings);
        AnalyticsReporter.reportExposure("1");
        AudioEffectLog.logVerbose("SoundQualityActivity", "========onCreate=========");
        setupNavigationBack();
        setToolbarTitleRes(R.string.sound_quality);
        // Must come before the next two calls, which use the recyclerView field this assigns; run
        // later, they would get null.
        initRecyclerView();
        setupRecyclerViewTitleClick(recyclerView);
        // This local shadows the field but refers to the same list, because buildSettingsItems
        // returns the field.
        List items = buildSettingsItems();
        // The type provider passes SoundQualityBean.getType through as the view type, and
        // getLayoutId turns that view type into a row layout.
        SettingsAdapter adapter = new SettingsAdapter(this, items, new BaseAdapter2.ItemTypeProvider<SoundQualityBean>() {
            @Override
            public int getItemType(int position, SoundQualityBean item) {
                return item.getType();
            }

            @Override
            public int getLayoutId(int viewType) {
                // Type 1 gives a heading row and type 3 a divider row. Any other value, including
                // the clickable type 2, falls through to the content row.
                if (viewType == 1) {
                    return R.layout.item_vlist_heading;
                } else if (viewType == 3) {
                    return R.layout.item_vdivider;
                } else {
                    return R.layout.item_vlist_content;
                }
            }
        });
        adapter.setOnItemClickListener(this);
        this.recyclerView.setAdapter(adapter);
        setupNestedScrolling(recyclerView, findViewById(R.id.nsl_sound_quality));
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder vh, int position) {
        // The position indexes the shared items list directly, which assumes the adapter shows
        // that list in order with no extra rows.
        SoundQualityBean bean = (SoundQualityBean) items.get(position);
        // Only type 2 entries react, so taps on headings and dividers do nothing. The entry's code
        // is reported before its class is started. In the six-item example, position 3 is a
        // divider and is ignored, while position 5 reports code "3" and opens
        // StereoEffectActivity.
        if (bean.getType() == 2) {
            AnalyticsReporter.reportClickAlt(bean.getCode());
            Intent intent = new Intent(this, bean.getSaveClass());
            this.startActivity(intent);
            AudioEffectLog.logVerbose("SoundQualityActivity", "normal == >" + bean.toString());
        }
    }
}
