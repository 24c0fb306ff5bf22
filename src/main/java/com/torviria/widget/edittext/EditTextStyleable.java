/*
 * Exposes the VEditText styleable through one class: the attribute array used to obtain the
 * attributes and the index of each attribute within the result.
 */
package com.torviria.widget.edittext;

import com.vivo.audiofx.R;

public class EditTextStyleable {
    /**
     * Pass to obtainStyledAttributes; the TypedArray it returns lists the attributes in this
     * array's order.
     */
    public static final int[] attrs = R.styleable.VEditText;
    /**
     * This and the fields below are positions in that TypedArray, not attribute ids, so they go to
     * calls such as getColor or getDimension on it.
     */
    public static final int colorMode = R.styleable.VEditText_vetColorMode;
    public static final int cornerRadius = R.styleable.VEditText_vetCornerRadius;
    public static final int cursor = R.styleable.VEditText_vetCursor;
    public static final int defaultStrokeColor = R.styleable.VEditText_vetDefaultStrokeColor;
    public static final int fillColor = R.styleable.VEditText_vetFillColor;
    public static final int fillColorAttr = R.styleable.VEditText_vetFillColorAttr;
    public static final int fontWeight = R.styleable.VEditText_vetFontWeight;
    public static final int gradientColorAttr = R.styleable.VEditText_vetGradientColorAttr;
    public static final int gradientMax = R.styleable.VEditText_vetGradientMax;
    public static final int hintColor = R.styleable.VEditText_vetHintColor;
    public static final int ringColor = R.styleable.VEditText_vetRingColor;
    public static final int strokeBackground = R.styleable.VEditText_vetStrokeBackground;
    public static final int strokeColorAttr = R.styleable.VEditText_vetStrokeColorAttr;
    public static final int strokeInset = R.styleable.VEditText_vetStrokeInset;
    public static final int strokeSides = R.styleable.VEditText_vetStrokeSides;
    public static final int strokeWidth2 = R.styleable.VEditText_vetStrokeWidth2;
    public static final int textColor = R.styleable.VEditText_vetTextColor;
    public static final int usePaddingOverride = R.styleable.VEditText_vetUsePaddingOverride;
}
