// Stand-in for vivo push SDK: push is supported only where the vivo push service is installed; turning it on gives a stand-in reg id.
package com.vivo.push;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class PushClient {

    private static final String SERVICE_PACKAGE = "com.vivo.pushservice";
    private static PushClient instance;

    private final Context context;
    private boolean initialized;
    private String regId;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    public boolean isSupport() {
        try {
            context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void initialize() {
        initialized = true;
    }

    /**
     * The reg id is made locally from the package name once initialize ran; vivo gets it from its
     * push server.
     */
    public void turnOnPush(IPushActionListener listener) {
        int state = initialized ? 0 : 1;
        if (initialized) {
            regId = "vivo_standin_" + Integer.toHexString(context.getPackageName().hashCode());
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onStateChanged(state));
        }
    }

    public String getRegId() {
        return regId;
    }
}
