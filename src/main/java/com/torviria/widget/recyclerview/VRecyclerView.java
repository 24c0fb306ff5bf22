/*
 * RecyclerView with a helper that returns to adapter position 0, either animated through the
 * layout manager or as an immediate jump.
 */
package com.torviria.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** A RecyclerView that can go back to its first item. */
public class VRecyclerView extends RecyclerView {
    public VRecyclerView(Context context) {
        this(context, null);
    }

    public VRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void scrollToTop(boolean smooth) {
        if (smooth) {
            smoothScrollToPosition(0);
        } else {
            scrollToPosition(0);
        }
    }
}
