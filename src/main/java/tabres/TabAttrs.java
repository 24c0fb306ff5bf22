/*
 * Re-exports the tab layout's styleable attribute array, along with the indices of its attributes
 * in that array.
 */
package tabres;

import com.vivo.audiofx.R;

public class TabAttrs {
    /**
     * The constants below are positions in this array, not resource ids. Use them with the
     * TypedArray returned by obtainStyledAttributes for this array.
     */
    public static final int[] tabLayout = R.styleable.VTabLayoutInternal;
    public static final int tabMode = R.styleable.VTabLayoutInternal_vtabMode;
    public static final int tabPadding = R.styleable.VTabLayoutInternal_vtabPadding;
    public static final int tabPaddingEnd = R.styleable.VTabLayoutInternal_vtabPaddingEnd;
    public static final int tabPaddingStart = R.styleable.VTabLayoutInternal_vtabPaddingStart;
}
