/*
 * Implemented by the slider itself; both methods return nothing and declare no exceptions.
 */
package app.listener;

/**
 * A band slider that animates to a new gain: onGainChanged sets the target (band value 0..100),
 * onProgressChanged moves towards it (fraction 0..1).
 */
public interface GainListener {
    void onGainChanged(int gain);

    void onProgressChanged(float fraction);
}
