package com.example.wygxw.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Starts the ad SDK (with its mediation) once the user has accepted the protocol; the ad managers
 * then get their loaders from TTAdSdk.getAdManager().
 */
public class ThirdPartyInit {

    /**
     * Call only after the protocol is accepted. The app name sent is the launcher label of the
     * installed package.
     */
    public static void init(Context context) {
        TTAdConfig config = new TTAdConfig.Builder()
                .appId("YOUR_CSJ_APP_ID")
                .appName(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString())
                .useMediation(true)
                .debug(false)
                .build();
        TTAdSdk.init(context, config);
    }
}
