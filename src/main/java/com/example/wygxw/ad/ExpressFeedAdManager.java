/*
 * Loads one express feed ad through the TTAdSdk mediation layer, renders it, and reports the
 * outcome to the RenderCallback given at construction. loadAd answers null at once for VIP users.
 * Otherwise it builds the slot, recreates both listeners and starts the load. The load listener
 * passes the first ad to the render listener and calls render. Only a render success delivers the
 * ad; the error, empty-list, null-ad and render-failure paths deliver null. Every ad that reaches
 * render is kept so destroy can release it.
 */
package com.example.wygxw.ad;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.example.wygxw.base.MyApplication;
import com.qq.e.ads.cfg.VideoOption;

import java.util.ArrayList;
import java.util.List;

public class ExpressFeedAdManager {

    String tag = "ListAdManager";
    /**
     * Last ad taken from a load; onRenderSuccess reports this field, not an argument of its own.
     */
    private TTFeedAd feedAd;
    private TTAdNative.FeedAdListener feedAdListener;
    private MediationExpressRenderListener renderListener;

    /**
     * Collects every ad that reached render, across all loads on this instance, so destroy covers
     * earlier ads too.
     */
    private List<TTFeedAd> feedAds = new ArrayList<>();

    RenderCallback renderCallback;

    Context context;

    public ExpressFeedAdManager(Context context, RenderCallback adRenderCall) {
        this.context = context;
        this.renderCallback = adRenderCall;
    }

    /**
     * Must run before loadFeedAd, because onFeedAdLoad attaches renderListener to the ad.
     */
    private void createListeners() {
        feedAdListener = new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.d(tag, "feed load fail, errCode: " + i + ", errMsg: " + s);
                renderCallback.onFeedAdReady(null);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                // A null or empty list is reported the same way as a load error, as null.
                if (list != null && list.size() > 0) {
                    feedAd = list.get(0);
                    if (feedAd == null) {
                        renderCallback.onFeedAdReady(null);
                        return;
                    }
                    // Recorded before render, so destroy releases it even if rendering fails.
                    feedAds.add(feedAd);
                    feedAd.setExpressRenderListener(renderListener);
                    feedAd.render();
                } else {
                    renderCallback.onFeedAdReady(null);
                }
            }
        };

        renderListener = new MediationExpressRenderListener() {
            @Override
            public void onAdClick() {

            }

            @Override
            public void onRenderSuccess(View view, float v, float v1, boolean b) {
                renderCallback.onFeedAdReady(feedAd);
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                renderCallback.onFeedAdReady(null);
            }

            @Override
            public void onAdShow() {

            }
        };
    }

    /**
     * Calls destroy on each collected ad; with no ads it does nothing.
     */
    public void destroy() {
        if (!feedAds.isEmpty()) {
            for (TTFeedAd feedAd : feedAds) {
                feedAd.destroy();
            }
        }
    }

    public void loadAd() {
        // A user whose getIsVip() is 1 gets null without any request being made.
        if (MyApplication.getInstance().userInfo != null && MyApplication.getInstance().userInfo.getIsVip() == 1) {
            renderCallback.onFeedAdReady(null);
            return;
        }
        // Requests a single ad (setAdCount(1)) with accepted size 350 by 0, plus a muted-autoplay
        // video option for the mediated network.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("946444617")
                .setExpressViewAcceptedSize(350, 0)
                .setAdCount(1)
                .setMediationAdSlot(
                        new MediationAdSlot.Builder()
                                .setExtraObject("key_gdt_video_option", new VideoOption.Builder().setAutoPlayMuted(true).setAutoPlayPolicy(1).build())
                                .build())
                .build();
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        createListeners();
        mTTAdNative.loadFeedAd(adSlot, feedAdListener);
    }

    /**
     * Receives either a rendered ad or null; null means there is nothing to show.
     */
    public interface RenderCallback {
        void onFeedAdReady(TTFeedAd feedAd);
    }
}
