/*
 * Keeps a row of menu item views vertically centered and sorted by each item's order value.
 * addMenuItem builds a VMenuItemData bound to the toolbar, registers this view as its click
 * listener and inserts its item view through addViewInOrder. A click is mapped back to its
 * VMenuItemData with VToolbarUtils.getItemData and passed to the one stored
 * OnMenuItemClickListener. updateItemStyles pushes a style TypedArray into every VMenuItemView
 * child.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.view.VMenuItemView;

import com.torviria.widget.toolbar.VToolbarIds;
import com.torviria.widget.toolbar.VToolbarUtils;

import menu.VMenuItemData;

import utils.VDrawableUtils;

public class VActionMenuViewInternal extends LinearLayout implements View.OnClickListener {
    private OnMenuItemClickListener menuItemClickListener;
    private final VToolbarInternal toolbar;

    public VActionMenuViewInternal(Context context, VToolbarInternal toolbar) {
        this(context, null, -1, -1, toolbar);
        // Only this constructor assigns the toolbar's action menu id; the five-argument
        // constructor leaves the id unset.
        setId(VToolbarIds.actionMenuView);
    }

    public VActionMenuViewInternal(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, VToolbarInternal toolbar) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.toolbar = toolbar;
        init();
    }

    // Inserts the view after the last child whose order is not greater than the given one.
    private void addViewInOrder(View view, int order, LinearLayout.LayoutParams params) {
        // The scan runs from the last child backwards. getChildAt returns null once index reaches
        // 0, which puts the view first. Children without item data are stepped over. Example: with
        // orders [1, 3, 5] and a new order of 4, the scan stops at the child with order 3, so the
        // view goes to index 2. A view with an equal order goes after the existing ones.
        int insertIndex;
        int childCount = getChildCount();
        int index = childCount;
        while (true) {
            if (index < 0) {
                insertIndex = 0;
                break;
            }
            View childAt = getChildAt(index - 1);
            if (childAt == null) {
                insertIndex = 0;
                break;
            }
            VMenuItemData childData = VToolbarUtils.getItemData(childAt);
            if (childData != null && childData.getOrder() <= order) {
                insertIndex = index;
                break;
            }
            index--;
        }

        addView(view, insertIndex, params);
    }

    private void init() {
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public VMenuItemData addMenuItem(int group, int id, CharSequence title, int order) {
        VMenuItemData itemData = new VMenuItemData(getContext());
        itemData.init(group, id, title, toolbar);
        itemData.setGravity(Gravity.CENTER);
        itemData.setOrder(order);
        // Every item's clicks come to this view, which lets onClick forward them to the listener.
        itemData.setOnClickListener(this);

        VDrawableUtils.applyDefaults(itemData.getItemView());
        // -2 is LayoutParams.WRAP_CONTENT for both the width and the height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        addViewInOrder(itemData.getItemView(), order, params);
        return itemData;
    }

    public void updateItemStyles(TypedArray typedArray, boolean flag) {
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof VMenuItemView) {
                VMenuItemView menuItemView = (VMenuItemView) childAt;
                menuItemView.loadStyleAttributes(typedArray, flag);
            }
        }
    }

    @Override
    public void onClick(View view) {
        VMenuItemData itemData = VToolbarUtils.getItemData(view);
        OnMenuItemClickListener itemClickListener = this.menuItemClickListener;
        // A click is dropped when no listener is set or the view carries no item data. The
        // listener's boolean result is ignored.
        if (itemClickListener != null && itemData != null) {
            itemClickListener.onMenuItemClick(itemData);
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }
}
