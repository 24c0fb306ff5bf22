/*
 * A one-attribute styleable array with the index to read it from a TypedArray.
 */
package com.torviria.widget.vclickdrawable;

public abstract class ClickableStyleable {
    public static final int[] STYLEABLE_ATTRS = {
            2130968815
    };
    public static final int ATTR_INDEX = 0;
}
