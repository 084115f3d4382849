/*
 * Part of the stand-in for Xiaomi's ad SDK (see com.xiaomi.ad.mediation.StandInAd): a splash. It
 * has no close of its own: loaded, it shows in the load's container and is dismissed at once.
 * Destroyed, it calls back no more.
 */
package com.xiaomi.ad.mediation.splashad;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAd;

public class MMAdSplash {
    private final Activity activity;
    private final String slotId;
    private boolean destroyed;

    public interface SplashAdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdSkip();

        void onAdDismissed();

        void onError(MMAdError error);
    }

    public MMAdSplash(Activity activity, String slotId) {
        this.activity = activity;
        this.slotId = slotId;
    }

    public void onCreate() {
    }

    public void onDestroy() {
        destroyed = true;
    }

    public void load(final MMAdConfig config, final SplashAdInteractionListener listener) {
        StandInAd.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                MMAdError error = StandInAd.checkSlot(slotId);
                final ViewGroup container = config.getSplashContainer();
                if (error == null && container == null) {
                    error = new MMAdError(-300, "no splash container");
                }
                if (error != null) {
                    listener.onError(error);
                    return;
                }
                final View ad = StandInAd.placeholder(activity);
                container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                Log.i("MMAdSplash", "shown " + slotId);
                listener.onAdShow();
                // The dismissal is posted straight after the show, so the placeholder leaves on
                // the next main-thread turn and this stub never calls onAdSkip or onAdClicked,
                // unlike the SDK's splash, which stays up for its countdown or until skipped.
                StandInAd.post(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(ad);
                        if (destroyed) {
                            return;
                        }
                        Log.i("MMAdSplash", "dismissed " + slotId);
                        listener.onAdDismissed();
                    }
                });
            }
        });
    }
}
