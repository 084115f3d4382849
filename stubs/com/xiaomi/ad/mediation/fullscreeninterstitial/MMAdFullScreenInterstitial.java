/*
 * Part of the stand-in for Xiaomi's ad SDK (see com.xiaomi.ad.mediation.StandInAd): an
 * interstitial load.
 */
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAd;

public class MMAdFullScreenInterstitial {
    private final String slotId;

    public interface FullScreenInterstitialAdListener {
        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);

        void onFullScreenInterstitialAdLoadError(MMAdError error);
    }

    public MMAdFullScreenInterstitial(Context context, String slotId) {
        this.slotId = slotId;
    }

    /**
     * Answers without any network request; the context is ignored.
     */
    public void load(MMAdConfig config, final FullScreenInterstitialAdListener listener) {
        StandInAd.post(new Runnable() {
            @Override
            public void run() {
                MMAdError error = StandInAd.checkSlot(slotId);
                if (error != null) {
                    listener.onFullScreenInterstitialAdLoadError(error);
                } else {
                    listener.onFullScreenInterstitialAdLoaded(new MMFullScreenInterstitialAd());
                }
            }
        });
    }
}
