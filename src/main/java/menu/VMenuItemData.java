/*
 * Holds a toolbar menu item's title, description, icon and tint settings, and keeps one
 * VMenuItemView in step with them. getItemView creates that view on first demand, passing the
 * toolbar given to init, so init must run before anything that touches the view. Setters that
 * change displayed data call refreshView, which updates an existing view and otherwise leaves the
 * value stored for later. Visibility and enabled state live only on the view. MenuItem features
 * with no use here, such as shortcuts, action views, submenus and item click listeners, are
 * accepted and dropped.
 */
package menu;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import androidx.appcompat.widget.VToolbarInternal;
import androidx.appcompat.widget.view.VMenuItemView;

/** One toolbar menu item: its data and the VMenuItemView that shows it. */
public class VMenuItemData implements MenuItem {
    private final Context context;
    /**
     * Set only by init; the view built by getItemView receives whatever this holds at that moment.
     */
    private VToolbarInternal toolbar;
    private VMenuItemView itemView;
    private int groupId;
    private int itemId;
    private int order;
    private CharSequence title;
    private CharSequence description;
    private Drawable icon;
    private int iconResId;
    private ColorStateList iconTintList;
    private PorterDuff.Mode iconTintMode;
    private ColorStateList titleColor;
    private boolean largeIcon;
    private boolean checkable;
    private boolean checked;
    private Intent intent;

    public VMenuItemData(Context context) {
        this.context = context;
    }

    public void init(int group, int id, CharSequence title, VToolbarInternal toolbar) {
        this.groupId = group;
        this.itemId = id;
        this.title = title;
        this.toolbar = toolbar;
    }

    /**
     * Builds the view once and returns that same instance afterwards; the view is handed this item
     * and the toolbar from init.
     */
    public VMenuItemView getItemView() {
        if (itemView == null) {
            itemView = new VMenuItemView(context, toolbar, this);
        }
        return itemView;
    }

    /**
     * Does nothing until the view exists. After that, every data change redoes the title, the icon
     * and the layout, whichever property actually changed.
     */
    private void refreshView() {
        if (itemView != null) {
            itemView.updateTitle();
            itemView.refreshIcon();
            itemView.requestLayout();
        }
    }

    /**
     * Forwards to the view, creating it first if needed.
     */
    public void setGravity(int gravity) {
        getItemView().setGravity(gravity);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        getItemView().setOnClickListener(listener);
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public int getItemId() {
        return itemId;
    }

    @Override
    public int getGroupId() {
        return groupId;
    }

    @Override
    public MenuItem setTitle(CharSequence title) {
        this.title = title;
        refreshView();
        return this;
    }

    @Override
    public MenuItem setTitle(int title) {
        // The string resource is resolved through the item's context at call time, and the
        // resulting text is stored rather than the id.
        return setTitle(context.getText(title));
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public MenuItem setTitleCondensed(CharSequence title) {
        // The condensed title has no storage of its own and shares title.
        return setTitle(title);
    }

    @Override
    public CharSequence getTitleCondensed() {
        return title;
    }

    public ColorStateList getTitleColor() {
        return titleColor;
    }

    public CharSequence getDescription() {
        return description;
    }

    @Override
    public MenuItem setContentDescription(CharSequence description) {
        this.description = description;
        refreshView();
        return this;
    }

    @Override
    public CharSequence getContentDescription() {
        return description;
    }

    @Override
    public MenuItem setIcon(Drawable icon) {
        this.icon = icon;
        // Cleared because a drawable set directly has no resource id; setIcon(int) writes its id
        // back afterwards.
        iconResId = 0;
        // The drawable is handed to the view directly and then again through refreshView.
        if (itemView != null) {
            itemView.setIcon(icon);
        }
        refreshView();
        return this;
    }

    @Override
    public MenuItem setIcon(int iconRes) {
        setIcon(context.getDrawable(iconRes));
        // Must follow the setIcon(Drawable) call, which resets iconResId to 0.
        iconResId = iconRes;
        return this;
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    public int getIconResId() {
        return iconResId;
    }

    public boolean isLargeIcon() {
        return largeIcon;
    }

    @Override
    public MenuItem setIconTintList(ColorStateList tint) {
        iconTintList = tint;
        refreshView();
        return this;
    }

    @Override
    public ColorStateList getIconTintList() {
        return iconTintList;
    }

    @Override
    public MenuItem setIconTintMode(PorterDuff.Mode mode) {
        iconTintMode = mode;
        refreshView();
        return this;
    }

    @Override
    public PorterDuff.Mode getIconTintMode() {
        return iconTintMode;
    }

    @Override
    public MenuItem setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    /**
     * Shortcuts are not kept: the setters return this unchanged and both getters return 0.
     */
    @Override
    public MenuItem setShortcut(char numericChar, char alphaChar) {
        return this;
    }

    @Override
    public MenuItem setNumericShortcut(char numericChar) {
        return this;
    }

    @Override
    public char getNumericShortcut() {
        return 0;
    }

    @Override
    public MenuItem setAlphabeticShortcut(char alphaChar) {
        return this;
    }

    @Override
    public char getAlphabeticShortcut() {
        return 0;
    }

    @Override
    public MenuItem setCheckable(boolean checkable) {
        // Only stored; no refreshView call follows.
        this.checkable = checkable;
        return this;
    }

    @Override
    public boolean isCheckable() {
        return checkable;
    }

    @Override
    public MenuItem setChecked(boolean checked) {
        // Only stored; no refreshView call follows, unlike the title and icon setters.
        this.checked = checked;
        return this;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public MenuItem setVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden item takes no room in the toolbar.
        getItemView().setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    @Override
    public boolean isVisible() {
        // Read back from the view, so calling this creates the view if none exists yet; isEnabled
        // works the same way.
        return getItemView().getVisibility() == View.VISIBLE;
    }

    @Override
    public MenuItem setEnabled(boolean enabled) {
        getItemView().setEnabled(enabled);
        return this;
    }

    @Override
    public boolean isEnabled() {
        return getItemView().isEnabled();
    }

    @Override
    public boolean hasSubMenu() {
        return false;
    }

    @Override
    public SubMenu getSubMenu() {
        return null;
    }

    /**
     * The listener is not stored; a click handler has to be set with setOnClickListener instead.
     */
    @Override
    public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        return this;
    }

    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        return null;
    }

    /**
     * Show-as-action flags are ignored here and in setShowAsActionFlags.
     */
    @Override
    public void setShowAsAction(int actionEnum) {
    }

    @Override
    public MenuItem setShowAsActionFlags(int actionEnum) {
        return this;
    }

    @Override
    public MenuItem setActionView(View view) {
        return this;
    }

    @Override
    public MenuItem setActionView(int resId) {
        return this;
    }

    @Override
    public View getActionView() {
        // Returns the item view itself, or null before getItemView has run; setActionView never
        // replaces it.
        return itemView;
    }

    @Override
    public MenuItem setActionProvider(ActionProvider actionProvider) {
        return this;
    }

    @Override
    public ActionProvider getActionProvider() {
        return null;
    }

    @Override
    public boolean expandActionView() {
        return false;
    }

    @Override
    public boolean collapseActionView() {
        return false;
    }

    @Override
    public boolean isActionViewExpanded() {
        return false;
    }

    @Override
    public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
        return this;
    }
}
