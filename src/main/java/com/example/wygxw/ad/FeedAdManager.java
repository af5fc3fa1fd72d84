/*
 * Loads a single feed ad for a caller-supplied space id and passes it, unrendered, to the callback
 * given with that loadAd call. VIP users get null at once. A load error sets feedAd to null and
 * reports null. A non-empty list delivers its first ad and keeps it for destroy. An empty list or
 * a null first entry only logs and returns without calling the callback.
 */
package com.example.wygxw.ad;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.example.wygxw.base.MyApplication;
import com.qq.e.ads.cfg.VideoOption;

import java.util.ArrayList;
import java.util.List;

public class FeedAdManager {

    String tag = "ListAdManager";
    private TTFeedAd feedAd;
    private TTAdNative.FeedAdListener feedAdListener;

    /**
     * Every delivered ad is kept here so destroy can release all of them.
     */
    private List<TTFeedAd> feedAds = new ArrayList<>();

    FeedAdCallback callback;

    Context context;

    public FeedAdManager(Context context) {
        this.context = context;
    }

    private void createListener() {
        feedAdListener = new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int errCode, String errMsg) {
                Log.d(tag, "feed load fail, errCode: " + errCode + ", errMsg: " + errMsg);
                // Clears the previous ad so the field never points at a stale result after a
                // failure.
                feedAd = null;
                callback.onFeedAdReady(null);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                if (ads != null && ads.size() > 0) {
                    Log.d(tag, "feed load success");
                    feedAd = ads.get(0);
                    // A null first entry returns here without a callback.
                    if (feedAd == null) return;
                    // Kept before delivery so destroy covers it no matter what the caller does
                    // with it.
                    feedAds.add(feedAd);
                    callback.onFeedAdReady(feedAd);
                } else {
                    Log.d(tag, "feed load success, but list is null");
                }
            }
        };
    }

    /**
     * Destroys each stored ad in turn; an empty list does nothing.
     */
    public void destroy() {
        if (!feedAds.isEmpty()) {
            for (TTFeedAd feedAd : feedAds) {
                feedAd.destroy();
            }
        }
    }

    public void loadAd(String spaceId, FeedAdCallback adLoadResult) {
        // Stored before the VIP check so the listener always reports to the callback of the latest
        // request.
        callback = adLoadResult;
        if (MyApplication.getInstance().userInfo != null && MyApplication.getInstance().userInfo.getIsVip() == 1) {
            adLoadResult.onFeedAdReady(null);
            return;
        }
        // One ad per request, width 350 and height 0, with muted autoplay for the mediated video
        // option.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(spaceId)
                .setExpressViewAcceptedSize(350, 0)
                .setAdCount(1)
                .setMediationAdSlot(
                        new MediationAdSlot.Builder()
                                .setExtraObject("key_gdt_video_option", new VideoOption.Builder().setAutoPlayMuted(true).setAutoPlayPolicy(1).build())
                                .build())
                .build();
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        createListener();
        mTTAdNative.loadFeedAd(adSlot, feedAdListener);
    }

    public interface FeedAdCallback {
        void onFeedAdReady(TTFeedAd feedAd);
    }
}
