/*
 * Exercises MicModeProvider through a ContentResolver: insert, update, query and delete on
 * mic_mode_table, the call methods used for a settings tile, and refusal of any other path. The
 * provider is registered under its authority after the device host is installed, so isSupport
 * reads the feature flags that DeviceHost.setFeature changes.
 */
package com.vivo.audiofx.micmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.vivo.audiofx.DeviceHost;
import com.vivo.audiofx.micmode.provider.MicModeProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MicModeProviderTest {
    private static final String AUTHORITY = "com.vivo.audiofx.micmode.settings.tile";
    private static final Uri TABLE = Uri.parse("content://" + AUTHORITY + "/mic_mode_table");
    private ContentResolver resolver;

    @Before
    public void setUp() {
        DeviceHost.install();
        Robolectric.setupContentProvider(MicModeProvider.class, AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void rowsAndSettingsCalls() {
        // One row keyed by pkg; every later selection finds it with pkg = ?.
        ContentValues row = new ContentValues();
        row.put("pkg", "com.example.call");
        row.put("page", "com.example.call.InCallActivity");
        row.put("pkg_name", "com.example.call");
        row.put("state", 0);
        // The returned URI is the table URI with a trailing segment for the new row.
        assertTrue(resolver.insert(TABLE, row).toString().startsWith(TABLE + "/"));

        ContentValues open = new ContentValues();
        open.put("state", 1);
        // Update returns the number of changed rows, so 1 means exactly the inserted row matched.
        assertEquals(1, resolver.update(TABLE, open, "pkg = ?", new String[]{"com.example.call"}));
        try (Cursor c = resolver.query(TABLE, new String[]{"page", "state"}, "pkg = ?", new String[]{"com.example.call"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("com.example.call.InCallActivity", c.getString(0));
            assertEquals(1, c.getInt(1));
        }
        assertEquals(1, resolver.delete(TABLE, "pkg = ?", new String[]{"com.example.call"}));
        try (Cursor c = resolver.query(TABLE, null, "pkg = ?", new String[]{"com.example.call"}, null)) {
            assertEquals(0, c.getCount());
        }

        // getDynamicSummary answers with a bundle that carries the summary text under the settings
        // summary key.
        Bundle summary = resolver.call(TABLE, "getDynamicSummary", null, null);
        assertEquals("Make your voice stand out in calls", summary.getString("com.android.settings.summary"));
        assertTrue(resolver.call(TABLE, "isSupport", null, null).getBoolean("vivo.settings.support"));
        // Turning the background-sound feature off flips isSupport to false. An unknown method
        // name yields an empty bundle, not null.
        DeviceHost.setFeature("backgroundsound_exit;state=false");
        assertFalse(resolver.call(TABLE, "isSupport", null, null).getBoolean("vivo.settings.support"));
        assertTrue(resolver.call(TABLE, "other", null, null).isEmpty());
    }

    @Test
    public void unknownUriIsRefused() {
        Uri other = Uri.parse("content://" + AUTHORITY + "/other");
        assertNull(resolver.insert(other, new ContentValues()));
        assertNull(resolver.query(other, null, null, null, null));
        assertEquals(-1, resolver.update(other, new ContentValues(), null, null));
        assertEquals(-1, resolver.delete(other, null, null));
        assertNull(resolver.getType(other));
    }
}
