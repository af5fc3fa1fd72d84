// Stand-in for UMeng U-Link SDK: reads the path and query parameters of an opening link itself; there are no install parameters.
package com.umeng.umlink;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public final class MobclickLink {

    private MobclickLink() {
    }

    public static void handleUMLinkURI(Context context, Uri uri, UMLinkListener listener) {
        if (uri == null || listener == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        String path = uri.getPath() == null ? "" : uri.getPath();
        new Handler(Looper.getMainLooper()).post(() -> listener.onLink(path, params));
    }

    /**
     * Always posts an empty map and Uri.EMPTY; U-Link fetches the install parameters from its
     * service.
     */
    public static void getInstallParams(Context context, UMLinkListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onInstall(new HashMap<>(), Uri.EMPTY));
    }
}
