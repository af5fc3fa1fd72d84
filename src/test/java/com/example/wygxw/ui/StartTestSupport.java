package com.example.wygxw.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.example.wygxw.TestBackend;
import com.example.wygxw.base.MyApplication;
import com.example.wygxw.utils.SpUtils;

import org.robolectric.Robolectric;

import java.time.Duration;

/** A stored session as the login screens leave it, and a start through the splash with it. */
final class StartTestSupport {

    private StartTestSupport() {
    }

    /** What the login screens store after a successful login; the splash reads it at the next start. */
    static void storeSession(int userId) {
        // Stored as a string, the same form signIn stores.
        SpUtils.put("userId", userId + "");
        SpUtils.put("userName", TestBackend.store().user(userId).name);
        SpUtils.put("userToken", TestBackend.store().tokenOf(userId));
        // Login screens also set autoLogin, so the stored session matches theirs.
        SpUtils.put("autoLogin", true);
    }

    /**
     * A start with a stored session, as the app makes it: the splash refreshes the user from the server and, after
     * its ad, opens the main screen.
     */
    static MainActivity startSignedIn(int userId) {
        SpUtils.put("protocolShow", true);
        storeSession(userId);
        // Built with no intent extras, as a plain start.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits for the refreshed user before the clock runs, so the main screen starts with the
        // user set.
        TestBackend.await(() -> MyApplication.getInstance().userInfo != null);
        // 3100 ms gets past the splash's 3 s ad countdown, after which it starts the main screen.
        advance(3100);
        Intent main = shadowOf(splash).getNextStartedActivity();
        // Built from the intent the splash started, so any extras it carries arrive.
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /** Lets the clock of the main looper run on, e.g. through the splash ad's countdown. */
    static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
