/*
 * Process-wide singleton that remembers one current Activity and keeps a list of callbacks that
 * notifyListeners fires on demand.
 */
package app.log2;

import android.app.Activity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class ActivityTracker {
    /**
     * Weak so the tracker never keeps a finished Activity alive; getActivity returns null before
     * setActivity is called or once the Activity has been collected.
     */
    private WeakReference mActivityRef;
    private final List mListeners = new ArrayList<>();
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile ActivityTracker sInstance;

    private ActivityTracker() {
        this.mActivityRef = null;
    }

    public interface Callback {
        void onEvent();
    }

    public static ActivityTracker getInstance() {
        if (sInstance == null) {
            synchronized (ActivityTracker.class) {
                if (sInstance == null) {
                    sInstance = new ActivityTracker();
                }
            }
        }
        return sInstance;
    }

    public void addListener(Callback callback) {
        this.mListeners.add(callback);
    }

    public Activity getActivity() {
        Reference reference = this.mActivityRef;
        if (reference == null) {
            return null;
        }
        return (Activity) reference.get();
    }

    /**
     * Calls each listener in registration order; a callback added twice is called twice, and
     * removeListener removes only one of the copies.
     */
    public void notifyListeners() {
        for (int i = 0; i < this.mListeners.size(); i++) {
            ((Callback)this.mListeners.get(i)).onEvent();
        }
    }

    public void removeListener(Callback callback) {
        this.mListeners.remove(callback);
    }

    public void setActivity(Activity activity) {
        this.mActivityRef = new WeakReference(activity);
    }
}
