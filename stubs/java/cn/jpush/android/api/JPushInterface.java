// Stand-in for the JPush client SDK: after init the device has a stand-in registration id.
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {

    private static String registrationId = "";

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        // The id is set at once from the package name, while the SDK gets it from its server
        // later.
        registrationId = "jpush_standin_" + Integer.toHexString(context.getPackageName().hashCode());
    }

    public static String getRegistrationID(Context context) {
        return registrationId;
    }
}
