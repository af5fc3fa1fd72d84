// Stand-in for the Pangle/CSJ ad SDK: a reward video shown as the placeholder full screen; the reward arrives only when its 5 s "video" has played to the end before it is closed.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class TTRewardVideoAd {

    private static final long VIDEO_MS = 5000L;

    private final String rewardName;
    private final int rewardAmount;
    private final MediationBaseManager mediationManager = new MediationBaseManager();
    private RewardAdInteractionListener listener;
    private boolean completed;
    private final Runnable videoEnd = this::onVideoEnd;

    TTRewardVideoAd(String rewardName, int rewardAmount) {
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        completed = false;
        StandInAdViews.showFullScreen(activity, this::onClose);
        if (listener != null) {
            listener.onAdShow();
        }
        StandInAdViews.MAIN.postDelayed(videoEnd, VIDEO_MS);
    }

    private void onVideoEnd() {
        completed = true;
        if (listener == null) {
            return;
        }
        listener.onVideoComplete();
        // The reward is reported valid with error code 0 and no server check; onVideoError and
        // onAdVideoBarClick never fire here.
        listener.onRewardVerify(true, rewardAmount, rewardName, 0, "");
        Bundle extra = new Bundle();
        extra.putString("reward_extra_key_reward_name", rewardName);
        extra.putInt("reward_extra_key_reward_amount", rewardAmount);
        listener.onRewardArrived(true, 0, extra);
    }

    private void onClose() {
        StandInAdViews.MAIN.removeCallbacks(videoEnd);
        if (listener == null) {
            return;
        }
        if (!completed) {
            listener.onSkippedVideo();
        }
        listener.onAdClose();
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }
}
