/*
 * Reports whether the secure setting listing theme overlay packages, parsed as a JSON object,
 * holds the string "1" under material_you_overlay_enable.
 */
package app.log2;

import android.content.Context;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MaterialYouUtils {
    private static final String TAG = "ImageUtils";
    private static final String THEME_CUSTOMIZATION_OVERLAY_PACKAGES = "theme_customization_overlay_packages";

    public static boolean isMaterialYouOverlayEnabled(Context context) {
        try {
            String stringForUser = Settings.Secure.getString(context.getContentResolver(), THEME_CUSTOMIZATION_OVERLAY_PACKAGES);
            // A missing setting becomes an empty object, and optString gives "" for an absent key,
            // so both cases yield false. Malformed JSON is logged and also yields false.
            JSONObject jsonObject = stringForUser == null ? new JSONObject() : new JSONObject(stringForUser);
            if ("1".equals(jsonObject.optString("material_you_overlay_enable"))) {
                return true;
            }
        } catch (JSONException e) {
            AudioEffectLog.logWarningWithThrowable(TAG, "Failed to parse THEME_CUSTOMIZATION_OVERLAY_PACKAGES.", e);
        }
        return false;
    }
}
