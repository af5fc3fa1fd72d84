/*
 * Loads a reward video, shows it once cached, and reports to RewardCallback whether the user
 * earned the reward. loadAd builds the slot, resets rewardVerified, recreates the listeners and
 * starts the load, with no VIP check. The cached overload that carries the ad stores it and calls
 * showAd, which attaches the interaction listener and shows the ad on the activity.
 * onRewardArrived records the SDK's verdict, and onAdClose turns it into success or onFailure.
 * Load errors and video errors call onFailure directly. destroy releases the mediation manager of
 * the last ad.
 */
package com.example.wygxw.ad;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

public class RewardVideoAdManager {

    String tag = "VideoAdManager";

    /**
     * Set by both load callbacks; showAd refuses to run while it is null.
     */
    private TTRewardVideoAd rewardVideoAd;

    private TTAdNative.RewardVideoAdListener adListener;
    private TTRewardVideoAd.RewardAdInteractionListener interactionListener;

    RewardCallback callBack;

    /**
     * Set by onRewardArrived and cleared at each load, so a later load on the same instance starts
     * from false.
     */
    boolean rewardVerified;

    /**
     * Used both to create the ad loader and as the host for showing the video.
     */
    Activity activity;

    public RewardVideoAdManager(Activity activity, RewardCallback callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    private void createListeners() {
        adListener = new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.i(tag, "reward load fail: errCode: " + i + ", errMsg: " + s);
                // A failed load reports failure at once; no ad is shown and no close will follow
                // from this load.
                callBack.onFailure();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                Log.i(tag, "reward load success");
                rewardVideoAd = ttRewardVideoAd;
            }

            @Override
            public void onRewardVideoCached() {
                Log.i(tag, "reward cached success");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                Log.i(tag, "reward cached success 2");
                rewardVideoAd = ttRewardVideoAd;
                // Showing starts only from the overload that receives the ad; the no-argument
                // overload above only logs.
                showAd();
            }
        };

        interactionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                Log.i(tag, "reward show");
            }

            @Override
            public void onAdVideoBarClick() {
                Log.i(tag, "reward click");
            }

            @Override
            public void onAdClose() {
                Log.i(tag, "reward close");
                // The outcome is decided at close, so success needs onRewardArrived with a valid
                // verdict to have arrived first.
                if (rewardVerified) {
                    callBack.success();
                } else {
                    callBack.onFailure();
                }
            }

            @Override
            public void onVideoComplete() {
                Log.i(tag, "reward onVideoComplete");
            }

            @Override
            public void onVideoError() {
                Log.i(tag, "reward onVideoError");
                // Playback errors report failure without waiting for close.
                callBack.onFailure();
            }

            @Override
            public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {
                Log.i(tag, "reward onRewardVerify");
            }

            @Override
            public void onSkippedVideo() {
                Log.i(tag, "reward onSkippedVideo");
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int i, Bundle bundle) {
                Log.i(tag, "reward onRewardArrived");
                // isRewardValid is the SDK's verdict on whether the reward is valid.
                rewardVerified = isRewardValid;
            }
        };
    }

    private void showAd() {
        if (rewardVideoAd == null) {
            Log.i(tag, "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        // The listener is set before showing so close and reward events reach this manager.
        rewardVideoAd.setRewardAdInteractionListener(interactionListener);
        rewardVideoAd.showRewardVideoAd(this.activity);
    }

    /**
     * Safe to call before any load, because both the ad and its mediation manager are
     * null-checked.
     */
    public void destroy() {
        if (rewardVideoAd != null && rewardVideoAd.getMediationManager() != null) {
            rewardVideoAd.getMediationManager().destroy();
        }
    }

    public void loadAd() {
        // Requests orientation 1 and declares a reward named "rewardName" with amount 100 to the
        // mediation slot.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("946444615")
                .setOrientation(1)
                .setMediationAdSlot(new MediationAdSlot.Builder().setRewardName("rewardName").setRewardAmount(100).build())
                .build();
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        rewardVerified = false;
        createListeners();
        mTTAdNative.loadRewardVideoAd(adSlot, adListener);
    }

    /**
     * success follows a close after a valid reward; onFailure covers load errors, video errors and
     * a close without a valid reward.
     */
    public interface RewardCallback {
        void success();

        void onFailure();
    }
}
