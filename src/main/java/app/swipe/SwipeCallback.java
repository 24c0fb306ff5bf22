/*
 * Controls ItemTouchHelper movement for a RecyclerView. The allowed drag and swipe directions come
 * from the layout manager, and long-press drag and swipe are each switched by a flag that starts
 * false. While an item is being swiped, onChildDraw fades it in proportion to the swipe distance
 * before the default drawing moves it.
 */
package app.swipe;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeCallback extends ItemTouchHelper.Callback {
    /**
     * Both flags are false by default, so nothing can be dragged or swiped until the setters
     * enable them.
     */
    private boolean dragEnabled;
    private boolean swipeEnabled;

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    public SwipeDetail getSwipeDetail() {
        return null;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void setDragListener(DragListener listener) {
    }

    public void setSwipeListener(SwipeListener listener) {
    }

    public void setSwipeDetailListener(SwipeDetail swipeDetail) {
    }

    /**
     * 通过布局管理器获取拖动方向
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Layout managers other than grid and linear keep both flags at 0, so their items cannot
        // move.
        int dragFlags = 0;
        int swipeFlags = 0;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so it must be tested first, or grids
        // would get the linear rules.
        if (layoutManager instanceof GridLayoutManager) {
            // 网格布局支持上下左右四个方向拖动，左右滑动
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int orientation = linearLayoutManager.getOrientation();
            // Swipe runs across the scrolling axis, so a horizontal list swipes up or down.
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // 水平布局支持左右拖动，上下滑动
                dragFlags = ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT;
                swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else {
                // 竖直布局支持上下拖动，左右滑动
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }
        }

        // makeMovementFlags packs the drag and swipe directions into the single int that
        // ItemTouchHelper expects.
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Only linear and grid managers are faded; any other manager keeps full opacity.
            float alpha = 1f;
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int orientation = linearLayoutManager.getOrientation();
                // 滑动距离越大越透明
                if (orientation == LinearLayoutManager.HORIZONTAL) {
                    // The fading axis is the swipe axis, so a horizontal list uses dY. Example: a
                    // height of 100 and a dY of -40 give an alpha of 0.6.
                    alpha = 1 - Math.abs(dY) / viewHolder.itemView.getHeight();
                } else if (orientation == LinearLayoutManager.VERTICAL) {
                    // A vertical grid also lands here, matching its left and right swipe. Example:
                    // a width of 200 and a dX of 50 give an alpha of 0.75.
                    alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
                }
            }
            viewHolder.itemView.setAlpha(alpha);
        }

        // The base class then applies the dX and dY translation.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
        viewHolder.getAdapterPosition();
        viewHolder1.getAdapterPosition();
        return false;
    }
}
