// Stand-in for the Pangle/CSJ ad SDK: a splash ad showing the placeholder with a skip label and a 3 s countdown.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class CSJSplashAd {

    private static final long COUNT_DOWN_MS = 3000L;
    private static final int CLOSE_SKIP = 1;
    private static final int CLOSE_COUNT_DOWN_OVER = 2;

    private final Context context;
    private final MediationBaseManager mediationManager = new MediationBaseManager();
    private SplashAdListener listener;
    private View splashView;
    private boolean closed;
    private final Runnable countDown = () -> close(CLOSE_COUNT_DOWN_OVER);

    CSJSplashAd(Context context) {
        this.context = context;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        if (splashView == null) {
            // A plain grey box replaces the ad creative; its skip label closes with type 1 and the
            // fixed countdown with type 2.
            splashView = StandInAdViews.box(context, ViewGroup.LayoutParams.MATCH_PARENT, "跳过",
                    v -> close(CLOSE_SKIP));
            // A click only reports onSplashAdClick; unlike the real SDK, no landing page opens.
            splashView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSplashAdClick(this);
                }
            });
            splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (listener != null) {
                        listener.onSplashAdShow(CSJSplashAd.this);
                    }
                    StandInAdViews.MAIN.postDelayed(countDown, COUNT_DOWN_MS);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    StandInAdViews.MAIN.removeCallbacks(countDown);
                }
            });
        }
        return splashView;
    }

    private void close(int closeType) {
        if (closed || mediationManager.isDestroyed()) {
            return;
        }
        closed = true;
        StandInAdViews.MAIN.removeCallbacks(countDown);
        if (listener != null) {
            listener.onSplashAdClose(this, closeType);
        }
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }
}
