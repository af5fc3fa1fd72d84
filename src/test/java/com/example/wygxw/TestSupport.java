package com.example.wygxw;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.wygxw.server.StubServer;

import java.util.function.BooleanSupplier;

/** The backend stand-in every test talks to, and a wait for the answers that OkHttp delivers from its own threads. */
public final class TestSupport {
    private TestSupport() {
    }

    /** The run's one backend stand-in; the app is pointed at it before it first builds its service. */
    public static StubServer server() {
        return StubServer.shared();
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    public static void await(BooleanSupplier condition) {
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
}
