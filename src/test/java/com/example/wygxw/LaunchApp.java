package com.example.wygxw;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.wygxw.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a unit test: "starts" the app like a launcher would, against the backend stand-in on a free loopback port.
 * Excluded from the normal surefire run; run with
 *   mvn -q test -Dtest=LaunchApp
 * It boots the MAIN/LAUNCHER activity from AndroidManifest.xml, answers a first start's privacy dialog by tapping
 * agree (as a user would), follows the screens the app starts until one stays, prints every visible text and writes
 * target/launch/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        StubServer server = StubServer.start();
        // Set before any activity is built, so anything reading it during startup sees the local
        // server.
        System.setProperty("wygxw.api.url", server.baseUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
            System.out.println("[launch] sdk=" + Build.VERSION.SDK_INT + " os.arch=" + System.getProperty("os.arch")
                    + " application=" + app.getClass().getName() + " base url=" + server.baseUrl());

            Activity shown = null;
            // At most five screens are followed, so screens that keep starting each other still
            // end.
            for (int step = 0; step < 5 && intent != null; step++) {
                Activity activity = start(intent);
                shown = activity;
                settle(2000);
                // The latest dialog can be left over from an earlier screen. The isShowing check
                // skips one already dismissed.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("[launch] dialog over " + activity.getClass().getSimpleName() + ":");
                    dump(dialog.getWindow().getDecorView(), 1);
                    View agree = dialog.findViewById(R.id.content_sure);
                    if (agree != null) {
                        System.out.println("[launch] tap \"" + ((TextView) agree).getText() + "\"");
                        agree.performClick();
                        settle(500);
                    }
                }
                // The splash ad closes by itself after its countdown.
                for (int i = 0; i < 40 && !activity.isFinishing(); i++) settle(100);
                // Takes the screen this activity started, if any; null ends the loop.
                intent = shadowOf(activity).getNextStartedActivity();
                // The first screen that stays open is the one reported.
                if (!activity.isFinishing()) break;
            }

            settle(3000);
            View root = shown.getWindow().getDecorView();
            System.out.println("[launch] screen " + shown.getClass().getName() + ":");
            dump(root, 1);

            // The launch.screenshot system property overrides the output path.
            File out = new File(System.getProperty("launch.screenshot", "target/launch/screenshot.png"));
            out.getParentFile().mkdirs();
            // createBitmap throws if the root has not been laid out to a nonzero size.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // Fresco fades an image in from its first draw: a few frames draw before the one kept.
            for (int frame = 0; frame < 5; frame++) {
                root.draw(new Canvas(bitmap));
                settle(100);
            }
            // This last draw is the frame written to the file.
            root.draw(new Canvas(bitmap));
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("[launch] screenshot " + root.getWidth() + "x" + root.getHeight() + " -> " + out.getAbsolutePath());
        } finally {
            // Stopped even when launching fails, so the port is released.
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        // Needs an explicit component, which the launch intent and started intents carry.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("[launch] start " + cls.getName());
        // setup() runs create, start, resume and makes the window visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    /** Runs the main looper for about ms milliseconds of real time, so OkHttp's answers and posted work arrive. */
    private static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            // Each round moves the looper clock 100ms but sleeps only 50ms of real time. So
            // settle(2000) runs about 40 rounds and advances the clock about 4s, letting OkHttp's
            // threads answer in real time.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    private static void dump(View v, int depth) {
        // Pages kept alive off screen (the main screen's pager keeps all four) are skipped.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = v.getId() == View.NO_ID ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
            System.out.println("[launch] " + "  ".repeat(depth) + v.getClass().getSimpleName() + id + ": \"" + ((TextView) v).getText() + "\"");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }
}
