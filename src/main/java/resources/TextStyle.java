/*
 * Extends Material's TextAppearance so that a colour set in code replaces the style's text colour
 * when a paint is prepared. updateDrawState first lets the parent apply the style, then overwrites
 * the paint colour if an override is set.
 */
package resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

/** Material 1.4.0's TextAppearance with the text colour override (setTextColor) of later Material releases. */
public class TextStyle extends TextAppearance {
    /**
     * Null means the style's own colour is used.
     */
    private ColorStateList textColorOverride;

    public TextStyle(Context context, int id) {
        super(context, id);
    }

    // As MaterialResources.getTextAppearance: null when the attribute names no style.
    public static TextStyle getTextAppearance(Context context, TypedArray attributes, int index) {
        int id = attributes.getResourceId(index, 0);
        return id != 0 ? new TextStyle(context, id) : null;
    }

    public void setTextColor(ColorStateList textColor) {
        this.textColorOverride = textColor;
    }

    @Override
    public void updateDrawState(Context context, TextPaint textPaint, TextAppearanceFontCallback callback) {
        // Must run first, because the parent sets the paint colour, which the override then
        // replaces.
        super.updateDrawState(context, textPaint, callback);
        if (this.textColorOverride != null) {
            // Picks the colour for the paint's drawableState, falling back to the default colour
            // when no state in the list matches.
            textPaint.setColor(this.textColorOverride.getColorForState(textPaint.drawableState, this.textColorOverride.getDefaultColor()));
        }
    }
}
