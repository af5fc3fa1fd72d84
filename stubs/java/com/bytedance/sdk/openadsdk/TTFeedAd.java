// Stand-in for the Pangle/CSJ ad SDK: an express feed ad whose view is the placeholder with a "not interested" mark.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

public class TTFeedAd {

    private static final float HEIGHT_DP = 120f;

    private final Context context;
    private final MediationNativeManager mediationManager = new MediationNativeManager();
    private MediationExpressRenderListener renderListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private View adView;

    TTFeedAd(Context context) {
        this.context = context;
    }

    public View getAdView() {
        if (adView == null) {
            // Tapping × skips any dislike dialog and at once calls onShow, then onSelected(0,
            // "不感兴趣", false).
            adView = StandInAdViews.box(context, StandInAdViews.dp(context, HEIGHT_DP), "×", v -> {
                if (dislikeCallback != null) {
                    dislikeCallback.onShow();
                    dislikeCallback.onSelected(0, "不感兴趣", false);
                }
            });
            adView.setOnClickListener(v -> {
                if (renderListener != null) {
                    renderListener.onAdClick();
                }
            });
            adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (renderListener != null) {
                        renderListener.onAdShow();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return adView;
    }

    /**
     * activity is ignored, since no dislike dialog is shown.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    public void setExpressRenderListener(MediationExpressRenderListener listener) {
        this.renderListener = listener;
    }

    public void render() {
        // Rendering never fails: it reports screen width and 120 dp unless no listener is set or
        // the ad was destroyed.
        StandInAdViews.MAIN.post(() -> {
            if (renderListener == null || mediationManager.isDestroyed()) {
                return;
            }
            View view = getAdView();
            renderListener.onRenderSuccess(view, context.getResources().getDisplayMetrics().widthPixels,
                    StandInAdViews.dp(context, HEIGHT_DP), true);
        });
    }

    public MediationNativeManager getMediationManager() {
        return mediationManager;
    }

    public void destroy() {
        mediationManager.destroy();
    }
}
