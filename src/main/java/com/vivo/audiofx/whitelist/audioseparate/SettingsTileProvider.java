/*
 * Answers a settings screen's call requests about an audio feature, while every data operation of
 * the provider does nothing. call handles two methods: "isSupport" returns a support flag and
 * "getDynamicSummary" returns a summary text. With extras present, the key hint picks the branch,
 * and only the hints "privacyCall" and "status" fill the bundle. Without extras, a default branch
 * is used. Unknown methods or hints return an empty bundle.
 */
package com.vivo.audiofx.whitelist.audioseparate;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.vivo.audiofx.R;

import app.audiofx.ipc.AudioFxUtils;

import app.log2.AudioEffectLog;

public class SettingsTileProvider extends ContentProvider {
    private String getSummary(Context context) {
        // Picks the opened or closed string resource according to isVppEnabled.
        return context.getString(AudioFxUtils.isVppEnabled(context) ? R.string.opened : R.string.closed);
    }

    /**
     * Used when no extras are sent, so the summary key is then set to null.
     */
    private String getDefaultSummary(Context context) {
        return null;
    }

    /**
     * The isSupportNewVafx check comes first: when it returns true, the feature is reported
     * unsupported even if restoration is supported; otherwise the restoration check decides.
     */
    private boolean isFeatureSupported(Context context) {
        if (AudioFxUtils.isSupportNewVafx(context)) {
            AudioEffectLog.logVerbose("mozp_SettingsTileProvider", " isSupportNewVAFX true false");
            return false;
        }
        if (AudioFxUtils.isAudioRestorationSupported(context)) {
            AudioEffectLog.logVerbose("mozp_SettingsTileProvider", " isAudiorestorationSupport true true");
            return true;
        }
        AudioEffectLog.logVerbose("mozp_SettingsTileProvider", " isAudiorestorationSupport false true");
        return false;
    }

    private boolean isPrivacyFeatureSupported(Context context) {
        return AudioFxUtils.isSupportVppMode(context);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle bundle = new Bundle();
        // Null extras select the default feature check. Extras with any other hint leave the
        // bundle empty, so the caller finds no support key.
        if ("isSupport".equals(method)) {
            if (extras != null) {
                if ("privacyCall".equals(extras.getString("com.android.settings.keyhint"))) {
                    bundle.putBoolean("vivo.settings.support", this.isPrivacyFeatureSupported(this.getContext()));
                }
            } else {
                bundle.putBoolean("vivo.settings.support", this.isFeatureSupported(this.getContext()));
            }
        } else if ("getDynamicSummary".equals(method)) {
            // Same shape as isSupport: the "status" hint gives the on or off text, and null extras
            // give the null default summary.
            if (extras != null) {
                if ("status".equals(extras.getString("com.android.settings.keyhint"))) {
                    bundle.putString("com.android.settings.summary", this.getSummary(this.getContext()));
                }
            } else {
                bundle.putString("com.android.settings.summary", this.getDefaultSummary(this.getContext()));
            }
        }
        return bundle;
    }

    /**
     * The provider holds no data: delete and update return -1, and insert, query and getType
     * return null.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return -1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Nothing to set up, since call reads the current state on each request.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return -1;
    }
}
