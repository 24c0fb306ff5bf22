/*
 * Holds the data for one dropdown menu row: the title, left and right icons, the enabled,
 * selected, dot and divider flags, an optional tag and the row position, plus the views the row is
 * bound to. Public setters return the item, so calls can be chained. setPosition and bindViews are
 * package-private and can only be called from code in the same package. equals and hashCode use
 * only the tag, title, both icons and item id, so flags, position and bound views do not affect
 * equality.
 */
package dropdown.list;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Objects;
import java.util.UUID;

public class DropdownItem {

    //--------------------------private-fields--------------------------

    private int itemId;
    private String title;
    private Drawable leftIcon;
    private Drawable rightIcon;
    private boolean enabled = true;
    private boolean selected = false;
    private boolean showDot;
    private boolean showDivider;

    private Object tag;
    /**
     * Stays -1 until setPosition assigns a row index; toString reports it as itemPos.
     */
    private int position = -1;
    /**
     * These five view fields are filled by bindViews and are only held as references here;
     * toString reports only whether menuLeftIcon is set.
     */
    private ImageView menuLeftIcon;

    private ImageView menuRightIcon;
    private TextView titleView;
    private View dividerView;
    private View bottomView;

    /** Creates an instance of a menu item. */
    public DropdownItem(){
        // Generate default id
        itemId = (System.currentTimeMillis() + "-" + UUID.randomUUID()).hashCode();
    }

    //--------------------------getters-setters--------------------------

    public Drawable getLeftIcon() {
        return leftIcon;
    }
    public Drawable getRightIcon() {
        return rightIcon;
    }

    public int getItemId() {
        return itemId;
    }
    public Object getTag() {
        return tag;
    }
    public String getTitle() {
        return title;
    }
    /**
     * Delegates to isShowDivider, so the two getters always agree.
     */
    public boolean isDividerShown() {
        return isShowDivider();
    }
    public boolean isEnabled() {
        return enabled;
    }
    public boolean isSelected() {
        return selected;
    }
    public boolean isShowDot() {
        return showDot;
    }
    public boolean isShowDivider() {
        return showDivider;
    }

    public DropdownItem setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public DropdownItem setItemId(int itemId) {
        this.itemId = itemId;
        return this;
    }

    DropdownItem setPosition(int position) {
        this.position = position;
        return this;
    }

    public DropdownItem setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public DropdownItem setLeftIcon(Drawable leftIcon) {
        this.leftIcon = leftIcon;
        return this;
    }

    /**
     * The parameter is a boxed Boolean, so passing null throws a NullPointerException when it is
     * unboxed into the primitive field; the same holds for setShowDot.
     */
    public DropdownItem setShowDivider(Boolean showDivider) {
        this.showDivider = showDivider;
        return this;
    }

    public DropdownItem setShowDot(Boolean showDot) {
        this.showDot = showDot;
        return this;
    }

    public DropdownItem setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Compares tag, title, both icons and the item id.
     *
     * @param o object to be compared
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DropdownItem)) return false;
        DropdownItem that = (DropdownItem) o;
        // Icons are compared with Drawable.equals, which is identity unless a Drawable overrides
        // it, so two items with separately loaded but identical icons are not equal.
        return  Objects.equals(getTag(), that.getTag())
                 && Objects.equals(getTitle(), that.getTitle())
                 && Objects.equals(getLeftIcon(), that.getLeftIcon())
                 && Objects.equals(getRightIcon(), that.getRightIcon())
                 && getItemId() == that.getItemId();
    }

    @Override
    public int hashCode() {
        // Hashes the same five values that equals compares, so equal items get equal hashes.
        // Changing the title, tag or icons while an item sits in a hash-based collection changes
        // its hash, and the item can no longer be found there.
        return Objects.hash(getTag(), getTitle(), getLeftIcon(), getRightIcon(), getItemId());
    }


    /**
     * Stores the row's views as they are given; nothing else in this class reads them.
     */
    void bindViews(final ImageView menuLeftIcon, final ImageView menuRightIcon, final TextView titleView, final View dividerView, final View bottomView) {
        this.menuLeftIcon = menuLeftIcon;
        this.menuRightIcon = menuRightIcon;
        this.titleView = titleView;
        this.dividerView = dividerView;
        this.bottomView = bottomView;
    }

    @Override
    public String toString() {
        // For the tag, the left icon and the bound left icon view, only null checks are printed,
        // never the objects themselves.
        String s = "VDropDownListItem{" +
                       "itemTag.isNull = " + (tag == null) + ";" +
                          "title = " + title + ";" +
                          "itemId = " + itemId + ";" +
                          "itemPos = " + position + ";" +
                          "leftIcon.isNull = " + (leftIcon == null) + ";" +
                          "showDot = " + showDot + ";" +
                          "showDivider = " + showDivider + ";" +
                          "itemEnable = " + enabled + ";" +
                          "itemSelected = " + selected + ";" +
                          "menuLefticon.isNull = " + (menuLeftIcon == null) + ";" +
                    "'}'";
        return new StringBuffer().append(s).toString();
    }
}
