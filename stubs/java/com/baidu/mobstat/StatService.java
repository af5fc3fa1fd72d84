// Stand-in for Baidu Mobile Statistics (the served jar's classes fail JVM bytecode verification): records the channel and the auto-trace switch; nothing is reported.
package com.baidu.mobstat;

import android.content.Context;

public final class StatService {

    private static String appChannel;
    private static boolean autoTrace;

    private StatService() {
    }

    public static void setAppChannel(Context context, String channel, boolean saveChannelWithCode) {
        appChannel = channel;
    }

    public static void autoTrace(Context context) {
        autoTrace = true;
    }
}
