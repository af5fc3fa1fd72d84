/*
 * Started with an intent carrying a download URL, it hands the file to the system download manager
 * and stops at once, so the download runs outside this service.
 */
package com.example.wygxw.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

/**
 * Downloads the new version's APK from the "url" extra through the system download manager; its
 * notification opens the installer when the file is complete.
 */
public class UpgradeService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an empty or missing url skips the download, but the service still
        // stops.
        String url = intent == null ? null : intent.getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(getApplicationInfo().loadLabel(getPackageManager()));
            request.setMimeType("application/vnd.android.package-archive");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Saved as upgrade.apk under the app's own external Downloads folder, which needs no
            // storage permission.
            request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, "upgrade.apk");
            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            if (manager != null) {
                manager.enqueue(request);
            }
        }
        // Stopping by startId keeps the service alive if a newer start request arrived meanwhile.
        // START_NOT_STICKY keeps the system from restarting it after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
