package com.example.wygxw.event;

/** Posted when all notices were marked read. */
public class UnreadClearedEvent {
}
