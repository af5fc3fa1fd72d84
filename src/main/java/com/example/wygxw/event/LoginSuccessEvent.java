package com.example.wygxw.event;

/** Posted after a login succeeds. */
public class LoginSuccessEvent {
}
