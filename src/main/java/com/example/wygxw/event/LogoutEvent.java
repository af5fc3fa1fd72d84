package com.example.wygxw.event;

/** Posted after the user logs out or closes the account. */
public class LogoutEvent {
}
