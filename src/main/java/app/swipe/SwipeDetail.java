package app.swipe;

/** Listener type that SwipeCallback accepts; it has no callbacks. */
public interface SwipeDetail {
}
