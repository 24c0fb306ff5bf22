/*
 * Stores the callback given to the ItemTouchHelper constructor in a final field, so the same
 * object can be read back later.
 */
package utils;

import androidx.recyclerview.widget.ItemTouchHelper;

/** An ItemTouchHelper that hands back its callback. */
public class CallbackHost extends ItemTouchHelper {
    private final Callback callback;

    public CallbackHost(Callback callback) {
        super(callback);
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }
}
