package com.example.wygxw.event;

/** Posted when a screen asks the user to log in. */
public class LoginEvent {
}
