/*
 * Abstract only so it cannot be instantiated. It holds colour resource ids for horizontal and
 * vertical dividers, with separate vos and source variants.
 */
package resources;

import com.vivo.audiofx.R;

/** VDivider's default colours. */
public abstract class VDividerColorRes {
    public static final int HORIZONTAL_COLOR = R.color.vdivider_horizontal;
    public static final int HORIZONTAL_VOS_COLOR = R.color.vdivider_horizontal_vos;
    public static final int VERTICAL_COLOR = R.color.vdivider_vertical;
    public static final int VERTICAL_VOS_COLOR = R.color.vdivider_vertical_vos;
    public static final int VERTICAL_SOURCE_COLOR = R.color.vdivider_vertical_source;
    public static final int VERTICAL_VOS_SOURCE_COLOR = R.color.vdivider_vertical_vos_source;
}
