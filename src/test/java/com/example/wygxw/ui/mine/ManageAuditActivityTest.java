package com.example.wygxw.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.example.wygxw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManageAuditActivityTest {

    @Test
    public void opensTheManagersAuditPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageAuditActivity.class);
        intent.putExtra("url", "https://manage.example/audit");
        ManageAuditActivity activity = Robolectric.buildActivity(ManageAuditActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals("https://manage.example/audit", shadowOf(webView).getLastLoadedUrl());
    }
}
