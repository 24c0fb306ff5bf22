/*
 * Gives the app one shared SQLite helper for mic_mode.db, created lazily from the application
 * context. The table is built on first open and rebuilt from scratch on any version change.
 */
package com.vivo.audiofx;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The mic-mode database: one row per call app page, with its on/off state (MicModeProvider's table). */
public class MicModeDbHelper extends SQLiteOpenHelper {
    private static MicModeDbHelper instance;

    private MicModeDbHelper(Context context) {
        super(context, "mic_mode.db", null, 1);
    }

    /**
     * Synchronized so two first callers cannot build two helpers. The application context keeps
     * the static from holding a short-lived Activity.
     */
    public static synchronized MicModeDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MicModeDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE mic_mode_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, pkg TEXT, page TEXT, pkg_name TEXT, state INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any schema version change discards every stored row before the table is recreated.
        db.execSQL("DROP TABLE IF EXISTS mic_mode_table");
        onCreate(db);
    }
}
