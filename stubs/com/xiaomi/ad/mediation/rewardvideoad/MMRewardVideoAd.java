/*
 * Part of the stand-in for Xiaomi's ad SDK (see com.xiaomi.ad.mediation.StandInAd): a loaded
 * reward video. Shown, it plays through at once (nothing is decoded) and earns its reward, then
 * stays until the person closes it.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAd;

public class MMRewardVideoAd {
    private RewardVideoAdInteractionListener listener;

    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdError(MMRewardVideoAd ad, MMAdError error);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);

        void onAdVideoSkipped(MMRewardVideoAd ad);
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Reports shown, complete and rewarded at once, with no video played.
     */
    public void showAd(final Activity activity) {
        StandInAd.post(new Runnable() {
            @Override
            public void run() {
                StandInAd.showFullScreen(activity, new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdClosed(MMRewardVideoAd.this);
                    }
                });
                listener.onAdShown(MMRewardVideoAd.this);
                listener.onAdVideoComplete(MMRewardVideoAd.this);
                listener.onAdReward(MMRewardVideoAd.this, new MMAdReward());
            }
        });
    }
}
