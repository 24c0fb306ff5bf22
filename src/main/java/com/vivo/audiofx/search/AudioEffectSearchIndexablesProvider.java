/*
 * Feeds settings search with indexable entries for this app's audio screens. `queryRawData` pulls
 * raw items from the static search index providers of six activities, concatenates them in a fixed
 * order and copies each item's fields into a `MatrixCursor` row. `querySiteMapPairs` does the same
 * with parent/child page pairs, but from only three of those screens. Non-indexable keys and XML
 * resources are not supplied: both of those queries return null.
 */
package com.vivo.audiofx.search;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Handler;
import android.provider.SearchIndexablesProvider;
import android.util.ArraySet;

import com.vivo.audiofx.deeplinkaudio.activity.AudienceCustomizationActiviy;
import com.vivo.audiofx.deeplinkaudio.activity.SoundQualityActivity;
import com.vivo.audiofx.hifi.HifiSettings;
import com.vivo.audiofx.micmode.activity.MicModeActivity;
import com.vivo.audiofx.vafxhp.StereoEffectActivity;
import com.vivo.audiofx.vppmode.activity.VppModeActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import searchindex.SearchIndexItem;
import searchindex.SearchIndexItem2;
import searchindex.SearchIndexColumns;

import searchindex.SearchUtils;

import app.log2.AudioEffectLog;

public class AudioEffectSearchIndexablesProvider extends SearchIndexablesProvider {
    private static final Collection emptyValues;
    private Handler handler = new Handler();

    static {
        ArraySet arraySet = new ArraySet();
        emptyValues = arraySet;
        arraySet.add(null);
        emptyValues.add("");
    }

    @Override // android.provider.SearchIndexablesProvider
    public Cursor queryNonIndexableKeys(String[] projection) {
        return null;
    }

    @Override // android.provider.SearchIndexablesProvider
    public Cursor queryRawData(String[] projection) {
        AudioEffectLog.logVerbose("SettingsSearchProvider", "  queryRawData() ");
        // Each row is an `Object` array as wide as `RAW_DATA_COLUMNS` and is filled by index
        // below, so that array needs at least 18 columns or the write to `objs[17]` throws.
        MatrixCursor cursor = new MatrixCursor(SearchIndexColumns.RAW_DATA_COLUMNS);
        List searchItemList = new ArrayList();
        // Sources are appended in this order: sound quality, audience customization, stereo, hifi,
        // mic mode, vpp mode. A source that returns null adds nothing, and duplicates across
        // sources are kept.
        List<SearchIndexItem> dataVipIndexableRawData = SoundQualityActivity.searchIndexProvider.getRawDataToIndex(getContext(), true);
        if (dataVipIndexableRawData != null) {
            searchItemList.addAll(dataVipIndexableRawData);
        }

        List<SearchIndexItem> dataNormalIndexableRawData = AudienceCustomizationActiviy.searchIndexProvider.getRawDataToIndex(getContext(), true);
        if (dataNormalIndexableRawData != null) {
            searchItemList.addAll(dataNormalIndexableRawData);
        }

        List<SearchIndexItem> StereoIndexableRawData = StereoEffectActivity.SEARCH_INDEX_PROVIDER.getRawDataToIndex(getContext(), true);
        if (StereoIndexableRawData != null) {
            searchItemList.addAll(StereoIndexableRawData);
        }

        List<SearchIndexItem> hifiIndexableRawData = HifiSettings.searchIndexProvider.getRawDataToIndex(getContext(), true);
        if (hifiIndexableRawData != null) {
            searchItemList.addAll(hifiIndexableRawData);
        }

        List<SearchIndexItem> micModeIndexableRawData = MicModeActivity.searchIndexProvider.getRawDataToIndex(getContext(), true);
        if (micModeIndexableRawData != null) {
            searchItemList.addAll(micModeIndexableRawData);
        }

        List<SearchIndexItem> vppModeIndexableRawData = VppModeActivity.searchIndexProvider.getRawDataToIndex(getContext(), true);
        if (vppModeIndexableRawData != null) {
            searchItemList.addAll(vppModeIndexableRawData);
        }

        Iterator iterator = searchItemList.iterator();

        while (iterator.hasNext()) {
            SearchIndexItem item = (SearchIndexItem) iterator.next();
            Object[] objs = new Object[SearchIndexColumns.RAW_DATA_COLUMNS.length];
            // Column 0 takes one of three fixed values chosen by the item key. "audio_mic_mode"
            // gets -3601, "audio_vpp_mode" gets -4150 and every other key gets -2700, so a hifi
            // item lands at -2700.
            if ("audio_mic_mode".equals(item.key)) {
                objs[0] = -3601;
            } else if ("audio_vpp_mode".equals(item.key)) {
                objs[0] = -4150;
            } else {
                objs[0] = -2700;
            }

            objs[1] = item.title;
            objs[2] = item.summaryOn;
            objs[3] = item.summaryOff;
            objs[4] = item.entries;
            objs[5] = item.keywords;
            objs[6] = item.screenTitle;
            objs[7] = item.className;
            objs[8] = item.iconResId;
            objs[9] = item.intentAction;
            objs[10] = item.intentTargetPackage;
            objs[11] = item.intentTargetClass;
            objs[12] = item.key;
            objs[13] = item.userId;
            // The search text passes through `SearchUtils.marshall` before it is stored. Indexes
            // 14 and 16 are never set and stay null.
            objs[15] = SearchUtils.marshall(item.searchText);
            objs[17] = item.rawValue;
            cursor.addRow(objs);
        }

        return cursor;
    }

    @Override // android.provider.SearchIndexablesProvider
    public Cursor querySiteMapPairs() {
        MatrixCursor cursor = new MatrixCursor(SearchIndexColumns.SITEMAP_COLUMNS);
        List sitemapList = new ArrayList();
        // Only the sound quality, audience customization and hifi providers contribute site map
        // pairs; the stereo, mic mode and vpp mode screens indexed by `queryRawData` are not
        // queried here.
        List sitemap = SoundQualityActivity.searchIndexProvider.getSiteMapPairs(getContext());
        if (sitemap != null) {
            sitemapList.addAll(sitemap);
        }

        sitemap = AudienceCustomizationActiviy.searchIndexProvider.getSiteMapPairs(getContext());
        if (sitemap != null) {
            sitemapList.addAll(sitemap);
        }

        sitemap = HifiSettings.searchIndexProvider.getSiteMapPairs(getContext());
        if (sitemap != null) {
            sitemapList.addAll(sitemap);
        }

        Iterator iterator = sitemapList.iterator();

        while (iterator.hasNext()) {
            // Every list element is cast to `SearchIndexItem2`, so a provider that returns any
            // other element type fails here with a `ClassCastException`.
            SearchIndexItem2 item = (SearchIndexItem2) iterator.next();
            cursor.newRow()
                    .add("parent_class", item.parentClass)
                    .add("child_class", item.childClass)
                    .add("parent_title", item.parentTitle)
                    .add("child_title", item.childTitle);
        }

        return cursor;
    }

    @Override // android.provider.SearchIndexablesProvider
    public Cursor queryXmlResources(String[] projection) {
        return null;
    }

    @Override // android.provider.SearchIndexablesProvider
    public boolean onCreate() {
        return true;
    }
}
