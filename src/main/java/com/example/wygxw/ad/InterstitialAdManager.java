/*
 * Loads a full-screen video ad and shows it as soon as the SDK reports it cached, then tells the
 * CloseCallback when the user closes it. loadAd returns silently for VIP users. Otherwise it
 * builds the slot, recreates the listeners and starts the load. A plain load only stores the ad.
 * The cached overload that carries the ad stores it and calls showAd, which attaches the
 * interaction listener and shows the ad on the context cast to Activity. Load errors only log, so
 * close runs only after an ad was shown and closed. destroy releases the mediation manager of the
 * last ad.
 */
package com.example.wygxw.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.example.wygxw.base.MyApplication;

public class InterstitialAdManager {

    private final String tag = "InterstitialAdManager";
    /**
     * Must be an Activity, since showAd casts it before showing.
     */
    private final Context context;

    /**
     * Set by both load callbacks; showAd does nothing while it is null.
     */
    private TTFullScreenVideoAd fullScreenAd;
    private TTAdNative.FullScreenVideoAdListener adListener;
    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener interactionListener;

    CloseCallback closeCallback;

    public InterstitialAdManager(Context context, CloseCallback closeAd) {
        this.context = context;
        this.closeCallback = closeAd;
    }

    private void createListeners() {
        adListener = new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.d(tag, "InterstitialFull onError code = " + i + " msg = " + s);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Log.d(tag, "InterstitialFull onFullScreenVideoLoaded");
                fullScreenAd = ad;
            }

            @Override
            public void onFullScreenVideoCached() {
                Log.d(tag, "InterstitialFull onFullScreenVideoCached");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                Log.d(tag, "InterstitialFull onFullScreenVideoCached");
                fullScreenAd = ad;
                showAd();
            }
        };

        interactionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                Log.d(tag, "InterstitialFull onAdShow");
            }

            @Override
            public void onAdVideoBarClick() {
                Log.d(tag, "InterstitialFull onAdVideoBarClick");
            }

            @Override
            public void onAdClose() {
                // The only call to closeCallback; the VIP and error paths never reach it.
                closeCallback.close();
                Log.d(tag, "InterstitialFull onAdClose");
            }

            @Override
            public void onVideoComplete() {
                Log.d(tag, "InterstitialFull onVideoComplete");
            }

            @Override
            public void onSkippedVideo() {
                Log.d(tag, "InterstitialFull onSkippedVideo");
            }
        };
    }

    private void showAd() {
        if (this.fullScreenAd == null) {
            Log.d(tag, "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }

        // Attached before showing so onAdShow and onAdClose reach this manager.
        fullScreenAd.setFullScreenVideoAdInteractionListener(interactionListener);

        fullScreenAd.showFullScreenVideoAd((Activity) this.context);
    }

    public void destroy() {
        // Checks both the ad and its mediation manager, so calling destroy before any load is
        // harmless.
        if (fullScreenAd != null && fullScreenAd.getMediationManager() != null) {
            fullScreenAd.getMediationManager().destroy();
        }
    }

    public void loadAd() {
        // No callback is made here, so a VIP caller never sees close.
        if (MyApplication.getInstance().userInfo != null && MyApplication.getInstance().userInfo.getIsVip() == 1) {
            return;
        }
        // Orientation 1, muted playback at volume 0.7, with bid notification requested through the
        // mediation slot.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("102240740")
                .setOrientation(1)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)
                        .setVolume(0.7f)
                        .setBidNotify(true)
                        .build())
                .build();

        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        createListeners();
        mTTAdNative.loadFullScreenVideoAd(adSlot, adListener);
    }

    public interface CloseCallback {
        void close();
    }
}
