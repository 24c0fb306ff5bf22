/*
 * Data and state for one entry of the linear menu: icon, title, order, item id, and the flags
 * selected, enabled, visible and alpha. After bindViews, the item also holds references to the
 * views that display it. setEnabled and setSelected store the flag and push it to every bound view
 * that is not null. bindViews only records the views and does not apply the stored state to them,
 * so flags set earlier reach the views only when setEnabled, setSelected or applySelectedState
 * runs again. Setters return this so calls can be chained.
 */
package com.torviria.widget.vlinearmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Objects;

import utils.ResourceUtils;

public class LinearMenuItem {

    // 内部使用，用于管理View - MenuType 菜单样式
    private int menuType = 0;

    // 菜单状态
    // iconId
    private int iconResId;  // 资源ID
    /**
     * setIcon sets this and resets iconResId to 0, so a drawable set through setIcon replaces any
     * resource id.
     */
    private Drawable icon;  // 动态Drawable
    // title
    private String title;
    // order 菜单顺序
    private int order;
    // index after sorting by order
    private int sortedIndex;
    // item Id 菜单Id
    private int itemId;

    // 是否选中
    private boolean selected = false;
    // 是否可用
    private boolean enabled = true;
    // 点击事件监听器
    private MenuItemListener listener;
    // 是否显示菜单
    private boolean visible = true;
    // 是否完成绑定
    private boolean inflated = false;
    // 透明度
    private float alpha = 1.0f;

    // menu子View，用于管理UI
    private View iconView; // 菜单icon
    private View containerView;
    private View extraView;
    private ImageButton imageButton;
    private TextView titleView; // 菜单文字

    /**
     * Goes through the setters, so iconResId starts at 0 and the drawable is kept.
     */
    public LinearMenuItem(Drawable icon, String title, int order) {
        setIcon(icon);
        setTitle(title);
        setOrder(order);
        menuType = 0;
    }

    // 菜单绑定UI
    void bindViews(View containerView, View iconView, View extraView, ImageButton imageButton, TextView titleView) {
        this.inflated = true;
        this.containerView = containerView;
        this.iconView = iconView;
        this.extraView = extraView;
        this.imageButton = imageButton;
        this.titleView = titleView;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getIconResId() {
        return iconResId;
    }

    public ImageButton getImageButton() {
        return imageButton;
    }

    public int getItemId() {
        return itemId;
    }

    public float getAlpha() {
        return alpha;
    }

    /**
     * Identity comes from order, item id, icon, icon resource id and title only; selected,
     * enabled, visible, alpha and bound views are ignored, so an item still equals itself after
     * state changes.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LinearMenuItem)) return false;
        LinearMenuItem item = (LinearMenuItem) o;
        return getOrder() == item.getOrder() &&
                getItemId() == item.getItemId() &&
                Objects.equals(getIcon(), item.getIcon()) &&
                Objects.equals(getIconResId(), item.getIconResId()) &&
                Objects.equals(getTitle(), item.getTitle());
    }

    public MenuItemListener getListener() {
        return listener;
    }

    public int getMenuType() {
        return menuType;
    }

    /**
     * Hashes the same five fields that equals compares, keeping the two consistent.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getIcon(), getIconResId(), getTitle(), getOrder(), getItemId());
    }

    public int getOrder() {
        return order;
    }

    public View getIconView() {
        return iconView;
    }

    public String getTitle() {
        return title;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Each bound view that is not null gets the same enabled flag; before binding only the field
     * changes.
     */
    public LinearMenuItem setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (containerView != null) {
            containerView.setEnabled(enabled);
        }
        if (iconView != null) {
            iconView.setEnabled(enabled);
        }
        if (extraView != null) {
            extraView.setEnabled(enabled);
        }
        if (imageButton != null) {
            imageButton.setEnabled(enabled);
        }
        if (titleView != null) {
            titleView.setEnabled(enabled);
        }
        return this;
    }

    public LinearMenuItem setIcon(Drawable icon) {
        this.iconResId = 0;
        this.icon = icon;
        return this;
    }

    /**
     * The flag is stored first and then mirrored onto the bound views through applySelectedState.
     */
    public LinearMenuItem setSelected(boolean selected) {
        this.selected = selected;
        applySelectedState(selected);
        return this;
    }

    public LinearMenuItem setListener(MenuItemListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public String toString() {
        return "Menu{" +
                "icon.isNotNull=" + (icon != null) +
                ", title='" + title + '\'' +
                ", order=" + order +
                ", menuType=" + menuType +
                ", isEnable=" + enabled +
                ", isItemSelected=" + selected +
                ", isInflated=" + inflated +
                '}';
    }

    LinearMenuItem setMenuType(int type) {
        this.menuType = type;
        return this;
    }

    public LinearMenuItem setOrder(int order) {
        this.order = order;
        return this;
    }

    /**
     * Only stores the index; nothing in this class reads it back.
     */
    void setSortedIndex(int sortedIndex) {
        this.sortedIndex = sortedIndex;
    }

    // 链式调用
    public LinearMenuItem setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Sets both activated and selected on each view so state-list resources keyed on either state
     * follow the item; null views are skipped.
     */
    void applySelectedState(boolean selected) {
        if (containerView != null) {
            containerView.setActivated(selected);
            containerView.setSelected(selected);
        }
        if (iconView != null) {
            iconView.setActivated(selected);
            iconView.setSelected(selected);
        }
        if (extraView != null) {
            extraView.setActivated(selected);
            extraView.setSelected(selected);
        }
        if (imageButton != null) {
            imageButton.setActivated(selected);
            imageButton.setSelected(selected);
        }
        if (titleView != null) {
            titleView.setActivated(selected);
            titleView.setSelected(selected);
        }
    }

    /**
     * Prefers the drawable loaded from the stored resource id and falls back to the drawable held
     * by the item when ResourceUtils.getDrawable returns null.
     */
    static Drawable resolveIcon(LinearMenuItem item, Context context) {
        Drawable icon = ResourceUtils.getDrawable(context, item.getIconResId());
        if (icon == null) {
            return item.getIcon();
        }
        return icon;
    }

    public interface MenuItemListener {
        void onItemBound(LinearMenuItem item);
    }

}
