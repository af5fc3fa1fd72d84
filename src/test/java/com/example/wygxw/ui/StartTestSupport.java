package com.example.wygxw.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.example.wygxw.base.MyApplication;

import com.example.wygxw.server.StubServer;
import com.example.wygxw.utils.SpUtils;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** One backend stand-in for the run; a stored session as the login screens leave it; waiting for OkHttp's answers. */
final class StartTestSupport {
    private static StubServer server;

    private StartTestSupport() {
    }

    static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start();
            System.setProperty("wygxw.api.url", server.baseUrl());
        }
        return server;
    }

    /** What the login screens store after a successful login; the splash reads it at the next start. */
    static void storeSession(int userId) {
        SpUtils.put("userId", userId + "");
        SpUtils.put("userName", server().store().user(userId).name);
        SpUtils.put("userToken", server().store().tokenOf(userId));
        SpUtils.put("autoLogin", true);
    }

    /**
     * A start with a stored session, as the app makes it: the splash refreshes the user from the server and, after
     * its ad, opens the main screen.
     */
    static MainActivity startSignedIn(int userId) {
        SpUtils.put("protocolShow", true);
        storeSession(userId);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(() -> MyApplication.getInstance().userInfo != null);
        advance(3100);
        Intent main = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /** Runs the main looper until the condition holds. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the clock of the main looper run on, e.g. through the splash ad's countdown. */
    static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
