/*
 * Loads a splash ad sized to the full real screen, puts its view into the given container once
 * rendered, and calls SplashCallback.startActivity when the splash is over. loadAd builds the slot
 * with mediation splash request info, recreates the listeners and loads with a timeout argument of
 * 3500. Render success swaps the ad view into the container and attaches the show, click and close
 * listener; closing moves on. Render failure and a null rendered ad also move on, while a load
 * failure moves on only when splashType is 1. destroy releases the mediation manager.
 */
package com.example.wygxw.ad;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo;
import com.example.wygxw.utils.CommonUtils;

public class SplashAdManager {

    String tag = "SplashAdManager";

    /**
     * Kept only so destroy can release its mediation manager.
     */
    CSJSplashAd splashAd;

    private TTAdNative.CSJSplashAdListener csjAdListener;
    private CSJSplashAd.SplashAdListener splashAdListener;

    FrameLayout container;
    Context context;
    SplashCallback callback;

    int splashType;  // 为1时开屏加载失败也会跳转

    int screenWidth;
    int screenHeight;

    public SplashAdManager(Context context, FrameLayout container, SplashCallback splashCallback, int splashType) {
        this.context = context;
        this.container = container;
        this.callback = splashCallback;
        this.splashType = splashType;

        // Measured once at construction and used as the accepted image size, so the ad is
        // requested at full screen size.
        screenWidth = CommonUtils.getRealScreenSize(context).x;
        screenHeight = CommonUtils.getRealScreenSize(context).y;
    }

    private void createListeners() {

        csjAdListener = new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                Log.d(tag, "splash render success");
                if (csjSplashAd == null) {
                    // A null ad is treated like a render failure, so the flow still continues.
                    callback.startActivity();
                    return;
                }
                splashAd = csjSplashAd;
                csjSplashAd.setSplashAdListener(splashAdListener);
                View view = csjSplashAd.getSplashView();
                // Android refuses to add a view that still has a parent, so the ad view is
                // detached first.
                CommonUtils.removeFromParent(view);
                // Clears earlier content so the container holds only this ad view.
                container.removeAllViews();
                container.addView(view);
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                Log.d(tag, "Render Fail");
                callback.startActivity();
            }

            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                Log.d(tag, "Load Fail");
                // For any other splashType, a load failure makes no callback.
                if (splashType == 1) {
                    callback.startActivity();
                }
            }
        };

        splashAdListener = new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                Log.d(tag, "splash show");
            }

            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                Log.d(tag, "splash click");
            }

            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                Log.d(tag, "splash close");
                // Continues on every close, whatever the close type in i.
                callback.startActivity();
            }
        };
    }

    public void destroy() {
        if (splashAd != null && splashAd.getMediationManager() != null) {
            splashAd.getMediationManager().destroy();
        }
    }

    public void loadAd() {
        // Passed into the mediation slot as its splash request info; the anonymous subclass adds
        // no behavior.
        MediationSplashRequestInfo mediationSplashRequestInfo = new MediationSplashRequestInfo(
                "pangle", "887530866", "YOUR_PANGLE_APP_ID", "") {
        };
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("887524622")
                .setImageAcceptedSize(screenWidth, screenHeight)
                .setMediationAdSlot(new MediationAdSlot.Builder().setMediationSplashRequestInfo(mediationSplashRequestInfo).build())
                .build();
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        createListeners();
        mTTAdNative.loadSplashAd(adSlot, csjAdListener, 3500);
    }

    public interface SplashCallback {
        void startActivity();
    }

}
