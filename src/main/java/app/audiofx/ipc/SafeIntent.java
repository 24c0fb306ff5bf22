/*
 * Wraps one Intent and forwards each read to it. When the read throws any RuntimeException, such
 * as a failure while unparcelling extras, it returns null or the caller's default. Each read is
 * caught on its own, so one failure does not stop later reads.
 */
package app.audiofx.ipc;

import android.content.Intent;
import android.net.Uri;

/** Reads an intent's action and extras; a bad parcel from another app gives the default. */
public class SafeIntent {
    private final Intent intent;

    public SafeIntent(Intent intent) {
        this.intent = intent;
    }

    public String getAction() {
        try {
            return intent.getAction();
        } catch (RuntimeException e) {
            // A null wrapped intent also lands here, because its NullPointerException is a
            // RuntimeException, so every getter returns null or the default.
            return null;
        }
    }

    public Uri getData() {
        try {
            return intent.getData();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String getStringExtra(String name) {
        try {
            return intent.getStringExtra(name);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public int getIntExtra(String name, int defaultValue) {
        try {
            return intent.getIntExtra(name, defaultValue);
        } catch (RuntimeException e) {
            // The default comes back both when the extra is absent and when reading it fails.
            return defaultValue;
        }
    }

    public boolean getBooleanExtra(String name, boolean defaultValue) {
        try {
            return intent.getBooleanExtra(name, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public double getDoubleExtra(String name, double defaultValue) {
        try {
            return intent.getDoubleExtra(name, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
