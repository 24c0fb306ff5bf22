/*
 * Single-method callback, so callers can pass a lambda.
 */
package blur;

/**
 * Told whether a background blur was applied.
 */
public interface AnimationListener {
    void onBlurApplied(boolean blurApplied);
}
