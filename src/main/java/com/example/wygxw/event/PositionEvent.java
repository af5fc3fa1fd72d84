package com.example.wygxw.event;

/** Posted to a detail screen to open its comments. */
public class PositionEvent {
    /**
     * Reads 0 when never set.
     */
    private int position;

    public void setPosition(int position) {
        this.position = position;
    }
}
