// Stand-in for Xiaomi MiPush SDK: registering gives the device a stand-in reg id.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class MiPushClient {

    private static String regId;

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
        regId = "mipush_standin_" + Integer.toHexString((context.getPackageName() + appId).hashCode());
        Logger.log("registerPush: " + regId);
    }

    public static String getRegId(Context context) {
        return regId;
    }
}
