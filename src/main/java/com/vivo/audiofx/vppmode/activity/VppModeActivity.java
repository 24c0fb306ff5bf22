/*
 * Exposes, under this class name, a search provider that is a plain BaseSearchIndexProvider with
 * nothing overridden. The class holds nothing else.
 */
package com.vivo.audiofx.vppmode.activity;

import com.vivo.audiofx.search.search.Indexable;

import searchindex.BaseSearchIndexProvider;

/**
 * The privacy-call (VPP) mode has no screen in this app: Settings shows its tile through SettingsTileProvider. Its
 * search source therefore indexes nothing.
 */
public class VppModeActivity {
    public static final Indexable.SearchIndexProvider searchIndexProvider = new BaseSearchIndexProvider();
}
