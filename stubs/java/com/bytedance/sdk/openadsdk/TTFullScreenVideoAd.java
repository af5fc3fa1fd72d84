// Stand-in for the Pangle/CSJ ad SDK: a full-screen (interstitial) video shown as the placeholder full screen with a close label; its "video" ends after 5 s.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class TTFullScreenVideoAd {

    private static final long VIDEO_MS = 5000L;

    private final MediationBaseManager mediationManager = new MediationBaseManager();
    private FullScreenVideoAdInteractionListener listener;
    private boolean completed;
    private final Runnable videoEnd = () -> {
        completed = true;
        if (listener != null) {
            listener.onVideoComplete();
        }
    };

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        completed = false;
        StandInAdViews.showFullScreen(activity, () -> {
            StandInAdViews.MAIN.removeCallbacks(videoEnd);
            if (listener == null) {
                return;
            }
            if (!completed) {
                listener.onSkippedVideo();
            }
            listener.onAdClose();
        });
        if (listener != null) {
            listener.onAdShow();
        }
        // A fixed 5 s timer replaces playback; onAdVideoBarClick never fires, and closing earlier
        // reports onSkippedVideo first.
        StandInAdViews.MAIN.postDelayed(videoEnd, VIDEO_MS);
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
