// Stand-in for OPPO HeyTap push SDK: push is supported only where the HeyTap push service is installed; registering answers with a stand-in register id.
package com.heytap.mcssdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.heytap.mcssdk.callback.PushCallback;

public class PushManager {

    private static final String[] SERVICE_PACKAGES = {"com.coloros.mcs", "com.heytap.mcs"};
    private static final PushManager INSTANCE = new PushManager();

    private String registerId;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String pkg : SERVICE_PACKAGES) {
            try {
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
                // not installed
            }
        }
        return false;
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        // Builds the id locally and always reports code 0 on the main thread. The real SDK gets
        // the register id from the push service, and the call can fail.
        registerId = "oppo_standin_" + Integer.toHexString((context.getPackageName() + appKey).hashCode());
        if (callback != null) {
            final String id = registerId;
            new Handler(Looper.getMainLooper()).post(() -> callback.onRegister(0, id));
        }
    }

}
