/*
 * Checks the search-indexables provider that exposes the audio screens to system settings search.
 * The provider is created from a ProviderInfo carrying the authority and a read permission, then
 * queried by path through the resolver. Each test walks the returned cursor and checks its
 * columns.
 */
package com.vivo.audiofx.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import com.vivo.audiofx.DeviceHost;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchProviderTest {
    private static final String AUTHORITY = "com.vivo.audiofx.search";
    private ContentResolver resolver;

    @Before
    public void setUp() {
        DeviceHost.install();
        // The ProviderInfo is built by hand so the provider is attached under this authority with
        // export and read permission set.
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = "android.permission.READ_SEARCH_INDEXABLES";
        Robolectric.buildContentProvider(AudioEffectSearchIndexablesProvider.class).create(info);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private Cursor query(String path) {
        return resolver.query(Uri.parse("content://" + AUTHORITY + "/" + path), null, null, null, null);
    }

    @Test
    public void rawDataHasOneRowPerSearchableScreenWithItsTarget() {
        Map<String, String> targets = new HashMap<>();
        Map<String, String> summaries = new HashMap<>();
        // For each raw row, the target is the intent action, or the class name when there is no
        // action, stored under the key column. The map's text is the failure message, so a missing
        // target shows what was found.
        try (Cursor cursor = query("settings/indexables_raw")) {
            while (cursor.moveToNext()) {
                assertTrue(cursor.getString(cursor.getColumnIndex("title")).length() > 0);
                String target = cursor.getString(cursor.getColumnIndex("intentAction"));
                if (target == null) target = cursor.getString(cursor.getColumnIndex("className"));
                targets.put(cursor.getString(cursor.getColumnIndex("key")), target);
                // Column 0 must be -3601 for the row whose column 12 is audio_mic_mode and -2700
                // for every other row. Column 12 also keys the summaries map.
                assertEquals("audio_mic_mode".equals(cursor.getString(12)) ? -3601 : -2700, cursor.getInt(0));
                summaries.put(cursor.getString(12), cursor.getString(cursor.getColumnIndex("summaryOn")));
            }
        }
        // Each of the four control-panel actions must be the target of some row.
        assertTrue(targets.toString(), targets.containsValue("bbk.media.action.DISPLAY_EFFECT_QUALITY_CONTROL_PANEL"));
        assertTrue(targets.toString(), targets.containsValue("bbk.media.action.stereo.DISPLAY_AUDIOFX_CONTROL_PANEL"));
        assertTrue(targets.toString(), targets.containsValue("bbk.media.action.DISPLAY_HIFI_CONTROL_PANEL"));
        assertTrue(targets.toString(), targets.containsValue("bbk.media.action.DISPLAY_MIC_MODE_CONTROL_PANEL"));
        assertTrue(summaries.get("audio_mic_mode").length() > 0);
        assertTrue(summaries.get("about_hifi").length() > 0);
    }

    @Test
    public void siteMapPairsNameParentAndChild() {
        int rows = 0;
        // Every site-map row needs a parent class, a child class and a child title, and the cursor
        // must not be empty.
        try (Cursor cursor = query("settings/site_map_pairs")) {
            while (cursor.moveToNext()) {
                rows++;
                assertTrue(cursor.getString(cursor.getColumnIndex("parent_class")).length() > 0);
                assertTrue(cursor.getString(cursor.getColumnIndex("child_class")).length() > 0);
                assertTrue(cursor.getString(cursor.getColumnIndex("child_title")).length() > 0);
            }
        }
        assertTrue(rows > 0);
    }

    @Test
    public void xmlAndNonIndexableQueriesAnswerNothing() {
        // These two paths return a null cursor instead of an empty one.
        assertNull(query("settings/indexables_xml_res"));
        assertNull(query("settings/non_indexables_key"));
    }
}
