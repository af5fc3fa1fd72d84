// Stand-in for UMeng share SDK: the application context the share SDK was started with.
package com.umeng.socialize.utils;

import android.content.Context;

public final class ContextUtil {

    private static Context context;

    private ContextUtil() {
    }

    public static void setContext(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext();
        }
    }

    public static String getPackageName() {
        return context == null ? "" : context.getPackageName();
    }
}
