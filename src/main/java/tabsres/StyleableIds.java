/*
 * Re-exports the VTabLayout styleable attribute array and the index of each of its attributes.
 */
package tabsres;

import com.vivo.audiofx.R;

public class StyleableIds {
    /**
     * Pass this array to obtainStyledAttributes. Each constant after it is an index into the
     * resulting TypedArray, not a resource id, so it goes to the TypedArray getters.
     */
    public static final int[] VTabLayout = R.styleable.VTabLayout;
    public static final int VTabLayout_contentInsetEnd = R.styleable.VTabLayout_vtabContentInsetEnd;
    public static final int VTabLayout_indicatorOffsetY = R.styleable.VTabLayout_vtabIndicatorOffsetY;
    public static final int VTabLayout_maxTabCount = R.styleable.VTabLayout_vtabMaxTabCount;
    public static final int VTabLayout_moveType = R.styleable.VTabLayout_vtabMoveType;
    public static final int VTabLayout_normalTextSize = R.styleable.VTabLayout_vtabNormalTextSize;
    public static final int VTabLayout_selectedTextSize = R.styleable.VTabLayout_vtabSelectedTextSize;
    public static final int VTabLayout_tabLayoutArea = R.styleable.VTabLayout_vtabTabLayoutArea;
    public static final int VTabLayout_tabLayoutHeight = R.styleable.VTabLayout_vtabTabLayoutHeight;
    public static final int VTabLayout_textWeight = R.styleable.VTabLayout_vtabTextWeight;
}
