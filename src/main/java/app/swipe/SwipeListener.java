package app.swipe;

/** Listener type that SwipeCallback accepts; no callbacks are defined yet. */
public interface SwipeListener {
}
