/*
 * Part of the stand-in for Xiaomi's ad SDK (see com.xiaomi.ad.mediation.StandInAd): a loaded
 * interstitial, shown full screen until the person closes it.
 */
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;
import android.app.AlertDialog;

import com.xiaomi.ad.mediation.StandInAd;

public class MMFullScreenInterstitialAd {
    private FullScreenInterstitialAdInteractionListener listener;
    private AlertDialog dialog;

    public interface FullScreenInterstitialAdInteractionListener {
        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String message);
    }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Shows a dialog and never calls the click, skip or video callbacks a real ad can.
     */
    public void showAd(final Activity activity) {
        StandInAd.post(new Runnable() {
            @Override
            public void run() {
                dialog = StandInAd.showFullScreen(activity, new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdClosed(MMFullScreenInterstitialAd.this);
                    }
                });
                listener.onAdShown(MMFullScreenInterstitialAd.this);
            }
        });
    }

    public void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
