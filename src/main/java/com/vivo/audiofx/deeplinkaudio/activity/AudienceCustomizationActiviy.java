/*
 * Shows a three-row settings list that opens the headset, listening preference and ear
 * customisation screens, and supplies matching rows to the Settings search. Three parallel arrays
 * drive both: index i gives a row's title, target activity and search key, so the list, the search
 * rows and the click handler stay in step. The search provider builds rows only when AudioFxUtils
 * reports new vafx support; the screen builds its rows without that check. A click looks up the
 * tapped row by adapter position in the same list that onCreate filled.
 */
package com.vivo.audiofx.deeplinkaudio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.recyclerview.VRecyclerView;
import com.vivo.audiofx.R;
import com.vivo.audiofx.earAdaptor.RenviLiaActivity;
import com.vivo.audiofx.search.search.Indexable;
import com.vivo.audiofx.vafxhp.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.audio.player.SoundQualityBean;
import app.audiofx.ipc.AudioFxUtils;
import audio.list.BaseAdapter2;
import audio.list.SettingsAdapter;
import searchindex.BaseSearchIndexProvider;
import searchindex.SearchIndexItem;
import searchindex.SearchIndexItem2;

/**
 * Audience customisation hub: headset model, listening preference and ear customisation.
 */
public class AudienceCustomizationActiviy extends BaseActivity implements BaseAdapter2.OnItemClickListener {
    private static final String ACTION = "bbk.media.action.stereo.DISPLAY_AUDIOF_AUDIENCE_COUSTOMIZA_TION";
    /**
     * TITLES, TARGETS and KEYS must keep the same length and order. Every loop is bounded by
     * TITLES.length, so a shorter TARGETS or KEYS throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] TITLES = {R.string.selected_headset, R.string.listening_preference, R.string.human_ear_customization};
    private static final Class[] TARGETS = {AudioHeadSetActivity.class, ListenPreferenceActivity.class, RenviLiaActivity.class};
    private static final String[] KEYS = {"audio_headset_selection", "audio_listening_preference", "audio_ear_customization"};

    /**
     * Filled once in onCreate; its order is the adapter's order, which onItemClick relies on.
     */
    private final List<SoundQualityBean> items = new ArrayList<>();

    /**
     * The children open through this hub's action, since they are not exported; the site map puts
     * them under this hub.
     */
    public static final Indexable.SearchIndexProvider searchIndexProvider = new BaseSearchIndexProvider() {
        @Override
        public List getRawDataToIndex(Context context, boolean enabled) {
            List result = new ArrayList();
            // Without new vafx support the hub offers no search rows at all.
            if (!AudioFxUtils.isSupportNewVafx(context)) {
                return result;
            }
            for (int i = 0; i < TITLES.length; i++) {
                SearchIndexItem item = new SearchIndexItem(context);
                item.title = context.getString(TITLES[i]);
                // The title doubles as the only keyword, so search matches on the displayed text.
                item.keywords = item.title;
                item.key = KEYS[i];
                item.className = TARGETS[i].getName();
                item.intentAction = ACTION;
                item.intentTargetPackage = "com.vivo.audiofx";
                item.screenTitle = context.getString(R.string.audience_customization);
                result.add(item);
            }
            return result;
        }

        @Override
        public List getDynamicRawDataToIndex(Context context) {
            List result = new ArrayList();
            if (!AudioFxUtils.isSupportNewVafx(context)) {
                return result;
            }
            for (int i = 0; i < TITLES.length; i++) {
                SearchIndexItem2 item = new SearchIndexItem2();
                item.title = context.getString(TITLES[i]);
                item.className = TARGETS[i].getName();
                item.parentTitle = context.getString(R.string.audience_customization);
                // Each child row names this class and its title as parent, which is how the site
                // map pairs it with the hub.
                item.parentClassName = AudienceCustomizationActiviy.class.getName();
                result.add(item);
            }
            return result;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sound_quality_settings);
        setupNavigationBack();
        setToolbarTitleRes(R.string.audience_customization);
        for (int i = 0; i < TITLES.length; i++) {
            // Type 2 is what getItemType later returns for every row. The last argument is the
            // row's index as text, for example "1" for the listening preference row.
            items.add(new SoundQualityBean(getString(TITLES[i]), 2, TARGETS[i], String.valueOf(i)));
        }
        VRecyclerView recyclerView = findViewById(R.id.rv_sound_quality);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        SettingsAdapter adapter = new SettingsAdapter(this, items, new BaseAdapter2.ItemTypeProvider<SoundQualityBean>() {
            @Override
            public int getLayoutId(int viewType) {
                return R.layout.item_vlist_content;
            }

            @Override
            public int getItemType(int position, SoundQualityBean item) {
                return item.getType();
            }
        });
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        setupNestedScrolling(recyclerView, findViewById(R.id.nsl_sound_quality));
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder vh, int position) {
        // position indexes the list handed to the adapter, so position 2, for instance, opens
        // RenviLiaActivity.
        startActivity(new Intent(this, items.get(position).getSaveClass()));
    }
}
