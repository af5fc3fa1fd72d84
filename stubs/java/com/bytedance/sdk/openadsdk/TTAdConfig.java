// Stand-in for the Pangle/CSJ ad SDK: SDK start settings.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    /**
     * No getters exist, so these settings change nothing, unlike the real SDK's init.
     */
    private String appId;
    private String appName;
    private boolean useMediation;
    private boolean debug;

    private TTAdConfig() {
    }

    public static class Builder {

        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder useMediation(boolean useMediation) {
            config.useMediation = useMediation;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
