// Stand-in for UMeng common SDK (the served jar's classes fail JVM bytecode verification): starts the UMeng components with the app key.
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.socialize.UMShareAPI;

public final class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    private UMConfigure() {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        if (context == null) {
            return;
        }
        // Ignores channel and pushSecret, which UMeng uses.
        UMShareAPI.init(context.getApplicationContext(), appKey);
    }

    public static void setLogEnabled(boolean enabled) {
    }

}
