package com.torviria.widget.edittext;

import android.content.Context;

public class BackgroundStateHolder {
    public Context context;
    /**
     * -1 means unset for both resId and radius.
     */
    public int resId = -1;
    public int radius = -1;
    public boolean dirty;

    public BackgroundStateHolder(Context context) {
        this.context = context;
    }

    /**
     * A null or empty argument is a no-op. Each element must be non-null.
     */
    public static void clearDirty(BackgroundStateHolder... holders) {
        if (holders != null && holders.length != 0) {
            for (BackgroundStateHolder holder : holders) {
                holder.dirty = false;
            }
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * True only when the holder is not dirty and a resource id has been set.
     */
    public boolean hasStroke() {
        return !isDirty() && resId != -1;
    }
}
