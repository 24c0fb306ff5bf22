/*
 * Hosts a SwipeCallback in a CallbackHost and forwards each setting and query to it.
 */
package app.swipe;

import utils.CallbackHost;

public class SwipeCallbackWrapper extends CallbackHost {
    private SwipeCallback callback;

    public SwipeCallbackWrapper() {
        // The public constructor always supplies a new SwipeCallback.
        this(new SwipeCallback());
    }

    private SwipeCallbackWrapper(SwipeCallback callback) {
        super(callback);
        // The field keeps the callback returned by CallbackHost, cast back so the SwipeCallback
        // methods can be called on it.
        this.callback = (SwipeCallback) getCallback();
    }

    public SwipeDetail getSwipeDetail() {
        return callback.getSwipeDetail();
    }

    public void setDragEnabled(boolean enabled) {
        callback.setDragEnabled(enabled);
    }

    public void setSwipeEnabled(boolean enabled) {
        callback.setSwipeEnabled(enabled);
    }

    public void setDragListener(DragListener listener) {
        callback.setDragListener(listener);
    }

    public void setSwipeListener(SwipeListener listener) {
        callback.setSwipeListener(listener);
    }

    public void setSwipeDetailListener(SwipeDetail swipeDetail) {
        callback.setSwipeDetailListener(swipeDetail);
    }
}
