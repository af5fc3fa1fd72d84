package com.example.wygxw.event;

/** Posted when the current tab is tapped again: the visible list scrolls back to its top. */
public class ScrollToTopEvent {
}
