/*
 * Holds style resource ids for the list popup. All six drop direction constants name the same
 * framework dialog animation, so the direction chosen does not change how the popup animates.
 */
package dropdown.list;

public class AnimationStyles {
    public static final int DEFAULT = android.R.style.Widget_Material_ListPopupWindow;
    public static final int DROP_DOWN_CENTER = android.R.style.Animation_Dialog;
    public static final int DROP_DOWN_END = android.R.style.Animation_Dialog;
    public static final int DROP_DOWN_START = android.R.style.Animation_Dialog;
    public static final int DROP_UP_CENTER = android.R.style.Animation_Dialog;
    public static final int DROP_UP_END = android.R.style.Animation_Dialog;
    public static final int DROP_UP_START = android.R.style.Animation_Dialog;
}
