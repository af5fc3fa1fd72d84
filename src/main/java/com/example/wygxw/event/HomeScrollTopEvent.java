package com.example.wygxw.event;

/** Posted when the home tab is tapped again: the home page scrolls back to its top. */
public class HomeScrollTopEvent {
}
