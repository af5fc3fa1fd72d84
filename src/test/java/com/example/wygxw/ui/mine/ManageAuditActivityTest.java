/*
 * Checks that a user flagged as manager sees the audit entry on the mine page, and that tapping it
 * opens ManageAuditActivity with the stub server's manage/audit address in its WebView. The page
 * is then fetched over HTTP to confirm the server actually serves it with the expected heading.
 */
package com.example.wygxw.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.example.wygxw.R;
import com.example.wygxw.TestBackend;
import com.example.wygxw.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ManageAuditActivityTest {

    /** A manager's 审核管理 entry on the mine page opens the audit page the server serves. */
    @Test
    public void opensTheManagersAuditPage() throws Exception {
        Store.User manager = TestBackend.store().createUser("13700000031", "123456");
        // The flag is set on the stored user before signing in, so it is already in place when the
        // mine page loads the user.
        manager.isManager = 1;
        TestBackend.signIn(manager.id);
        // A plain FragmentActivity hosts MineFragment on its own. commitNow attaches the fragment
        // at once, and the idle runs the loads it posts.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        View entry = host.findViewById(R.id.manager_login);
        assertTrue(entry.isShown());
        entry.performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        ManageAuditActivity activity = Robolectric.buildActivity(ManageAuditActivity.class, intent).setup().get();

        // Robolectric's WebView only records the address it is asked to load, so the page is not
        // rendered here.
        String url = shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(TestBackend.server().baseUrl() + "manage/audit", url);
        // A real HTTP request to the stub server shows the recorded address serves the audit page.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<h3>审核管理</h3>"));
        }
    }
}
