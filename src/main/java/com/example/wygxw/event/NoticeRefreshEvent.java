package com.example.wygxw.event;

/** Posted when a notice list changed and the unread counts must be read again. */
public class NoticeRefreshEvent {
}
