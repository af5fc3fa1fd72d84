package com.example.wygxw.event;

/** Posted when the logged-in user's data changed. */
public class UserInfoChangedEvent {
}
