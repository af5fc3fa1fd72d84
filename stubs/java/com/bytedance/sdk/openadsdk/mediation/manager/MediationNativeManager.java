// Stand-in for the Pangle/CSJ mediation SDK: the mediation side of a feed ad; the stand-in's feed ads are express (template) ads.
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationNativeManager extends MediationBaseManager {

    /**
     * Fixed true here, whereas the SDK answers per loaded ad.
     */
    public boolean isExpress() {
        return true;
    }
}
