// Stand-in for Huawei HMS push: hands out a stand-in push token.
package com.huawei.hms.aaid;

import android.content.Context;

public class HmsInstanceId {

    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) {
        // Derived locally from a hash; HMS fetches a real token.
        return "hms_standin_" + Integer.toHexString((context.getPackageName() + appId + scope).hashCode());
    }
}
