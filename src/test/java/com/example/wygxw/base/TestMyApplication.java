package com.example.wygxw.base;

import com.example.wygxw.server.StubServer;

import java.lang.reflect.Field;

/**
 * Robolectric uses this in place of MyApplication (its Test-prefix convention) for every test: before the app starts,
 * the run's one backend stand-in is started and the app is pointed at it, so no test reaches the shipped server.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        // Started before super.onCreate, so anything the app sets up there already uses the
        // running server.
        StubServer.shared();
        // ButterKnife debounces clicks through a static flag that a main-looper post sets back; a test that ends
        // before that post ran would leave every later click ignored. PictureSelector keeps the time of its last
        // tap, which a later test's fresh clock would read as a double tap.
        try {
            // If either library renames these fields, the lookup throws and every test fails
            // through the IllegalStateException below.
            Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            Field lastClick = Class.forName("com.luck.picture.lib.utils.DoubleUtils").getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            // Zero means no earlier tap, so the first tap of each test always counts.
            lastClick.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
