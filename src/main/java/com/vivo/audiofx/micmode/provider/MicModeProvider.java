/*
 * Exposes one SQLite table of mic-mode settings through a content provider, and answers two `call`
 * methods for a settings tile. A static `UriMatcher` maps the single table path to code 100. Each
 * CRUD method checks for that code first; on any other URI it returns -1 or null and never touches
 * the database. `onCreate` fetches the shared `MicModeDbHelper` instance, and every table
 * operation opens its writable database from it, so no operation works before `onCreate` has run.
 */
package com.vivo.audiofx.micmode.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import com.vivo.audiofx.MicModeDbHelper;
import com.vivo.audiofx.R;

import app.audiofx.ipc.AudioFxUtils;

import app.log2.AudioEffectLog;

public class MicModeProvider extends ContentProvider {
    private static final String MIC_MODE_TABLE_NAME = "mic_mode_table";
    private static final String TAG = "MicModeProvider";
    private static final UriMatcher sUriMatcher;
    private MicModeDbHelper dbHelper;

    static {
        // -1 is `UriMatcher.NO_MATCH`, the code returned for any URI not added below, so only the
        // `mic_mode_table` path under this authority gives 100.
        UriMatcher uriMatcher = new UriMatcher(-1);
        sUriMatcher = uriMatcher;
        uriMatcher.addURI("com.vivo.audiofx.micmode.settings.tile", "mic_mode_table", 100);
    }

    private String getMicModeSummary(Context context) {
        return context.getString(R.string.mic_mode_settings_summary);
    }

    private boolean isSupportMicMode(Context context) {
        boolean isSupport = AudioFxUtils.isSupportMicMode(context);
        AudioEffectLog.logDebug(TAG, "isSupportMicMode" + isSupport);
        return isSupport;
    }

    @Override // android.content.ContentProvider
    public Bundle call(String str, String str2, Bundle bundle) {
        Bundle bundle2 = new Bundle();
        if ("isSupport".equals(str)) {
            bundle2.putBoolean("vivo.settings.support", isSupportMicMode(getContext()));
        } else if ("getDynamicSummary".equals(str)) {
            bundle2.putString("com.android.settings.summary", getMicModeSummary(getContext()));
        }
        return bundle2;
    }

    @Override // android.content.ContentProvider
    public int delete(Uri uri, String str, String[] strArr) {
        int delete;
        if (sUriMatcher.match(uri) != 100) {
            return -1;
        }
        // The selection and its arguments go straight to `SQLiteDatabase.delete`, so a null
        // selection removes every row.
        delete = this.dbHelper.getWritableDatabase().delete(MIC_MODE_TABLE_NAME, str, strArr);
        AudioEffectLog.logVerbose(TAG, "del rowCount = " + delete);
        return delete;
    }

    @Override // android.content.ContentProvider
    public String getType(Uri uri) {
        return sUriMatcher.match(uri) == 100 ? "vnd.android.cursor.dir/vnd.com.vivo.audiofx.micmode.settings.tile.mic_mode_table" : null;
    }

    @Override // android.content.ContentProvider
    public Uri insert(Uri uri, ContentValues contentValues) {
        if (sUriMatcher.match(uri) == 100) {
            // `SQLiteDatabase.insert` returns the new row id, or -1 on error, and either value is
            // appended to the returned URI; for example, row 5 gives a URI ending in
            // `mic_mode_table/5`.
            long insert = this.dbHelper.getWritableDatabase().insert(MIC_MODE_TABLE_NAME, null, contentValues);
            return Uri.parse("content://com.vivo.audiofx.micmode.settings.tile/mic_mode_table/" + insert);
        }
        return null;
    }

    @Override // android.content.ContentProvider
    public boolean onCreate() {
        this.dbHelper = MicModeDbHelper.getInstance(getContext());
        return true;
    }

    @Override // android.content.ContentProvider
    public Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        Cursor cursor = null;
        if (sUriMatcher.match(uri) == 100) {
            // A failure during the query is logged and becomes a null cursor instead of being
            // thrown to the caller.
            SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
            try {
                cursor = writableDatabase.query(MIC_MODE_TABLE_NAME, strArr, str, strArr2, null, null, str2);
            } catch (Exception e) {
                AudioEffectLog.logVerbose(TAG, e.getMessage());
            }
        }
        return cursor;
    }

    @Override // android.content.ContentProvider
    public int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        int update;
        if (sUriMatcher.match(uri) != 100) {
            return -1;
        }
        // Returns the number of rows changed, which is 0 when the selection matches nothing.
        update = this.dbHelper.getWritableDatabase().update(MIC_MODE_TABLE_NAME, contentValues, str, strArr);
        AudioEffectLog.logVerbose(TAG, "update rowCount = " + update);
        return update;
    }
}
