package com.example.wygxw;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.example.wygxw.base.MyApplication;
import com.example.wygxw.bean.ResponseObject;
import com.example.wygxw.bean.UserInfo;
import com.example.wygxw.server.Store;
import com.example.wygxw.server.StubServer;
import com.example.wygxw.utils.SignUtils;
import com.example.wygxw.utils.SpUtils;
import com.example.wygxw.viewmodel.AccountViewModel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The run's one backend stand-in (StubServer.shared), and a seed user signed in the way
 * the app restores its stored user at start. Shared by the tests of every area.
 */
public final class TestBackend {
    private TestBackend() {
    }

    public static StubServer server() {
        return StubServer.shared();
    }

    public static Store store() {
        return server().store();
    }

    /** Stores the user's session as the login screens do, then loads it as SplashActivity does. */
    public static UserInfo signIn(int userId) {
        // The user must already exist in the shared store; the name and token stored below are
        // read from it.
        Store.User u = store().user(userId);
        // Stored as a string, because the request below reads every session value back from
        // SpUtils.
        SpUtils.put("userId", userId + "");
        SpUtils.put("userName", u.name);
        SpUtils.put("userToken", store().tokenOf(userId));
        Map<String, Object> params = new HashMap<>();
        params.put("appVersion", MyApplication.versionName);
        params.put("appId", "7");
        // Unix time in seconds, not milliseconds.
        params.put("ts", System.currentTimeMillis() / 1000);
        // Session values are read back from SpUtils rather than the locals, so the request is
        // built from what was stored, as at app start.
        params.put("rnd", SpUtils.get("userToken", null));
        params.put("userName", SpUtils.get("userName", null));
        params.put("userId", SpUtils.get("userId", null));
        // The sign is computed last, over every other param; a param added after this line would
        // not be covered by it.
        params.put("sign", SignUtils.getInstance().getSign(params));
        // Cleared so the await below waits for this login's answer and not a user left by an
        // earlier sign-in.
        MyApplication.getInstance().setUserInfo(null);
        LiveData<ResponseObject<UserInfo>> result = new AccountViewModel().loadLoginInfo(params);
        // observeForever needs no lifecycle owner, and the observer is never removed. A non-zero
        // code or null data leaves userInfo null, so the await fails after its 5 s limit.
        result.observeForever(r -> {
            if (r.getCode() == 0 && r.getData() != null) {
                MyApplication.getInstance().setUserInfo(r.getData());
            }
        });
        await(() -> MyApplication.getInstance().userInfo != null);
        return MyApplication.getInstance().userInfo;
    }

    /** A seed image copied into the app's cache under the given name, as a picked or cropped photo. */
    public static File seedImage(Context context, String name) throws IOException {
        File file = new File(context.getCacheDir(), name);
        // If the resource is not on the test classpath, `in` is null and Files.copy throws a
        // NullPointerException.
        try (InputStream in = TestBackend.class.getClassLoader().getResourceAsStream("stub-server/images/green.png")) {
            // Calling twice with the same name overwrites the earlier copy.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /** Runs the main looper until the condition holds (OkHttp answers on its own threads). */
    public static void await(BooleanSupplier condition) {
        // The 5 s limit is wall-clock time, not looper time, because the answers come from real
        // threads.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Runs what background threads have posted to the main looper, so observers see the
            // answers before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The short sleep lets the network threads move on between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
