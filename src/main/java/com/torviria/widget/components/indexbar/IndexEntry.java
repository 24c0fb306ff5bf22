/*
 * Holds a fixed letter and an active flag that only this package can change, as the selector does
 * during a touch.
 */
package com.torviria.widget.components.indexbar;

/**
 * One letter of the index bar; active marks the letter drawn highlighted.
 */
public class IndexEntry {
    private final String letter;
    private boolean active;

    public IndexEntry(String letter, boolean active) {
        this.letter = letter;
        this.active = active;
    }

    public String getLetter() {
        return letter;
    }

    public boolean isActive() {
        return active;
    }

    void setActive(boolean active) {
        this.active = active;
    }
}
