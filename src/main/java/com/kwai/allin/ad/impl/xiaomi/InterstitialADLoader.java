/*
 * Loads one full-screen interstitial for a slot from the Xiaomi SDK and reports progress to an
 * OnADListener and to Statistics. load() first reports a start from the game, then either reuses a
 * cached HolderInterstitial whose load succeeded or requests a new ad. On success it caches a
 * holder in api.getInterstitial() under the slot id and hands the listener an ADHandler whose show
 * calls api.showInterstitialAd. Load errors and render failures drop the cache entry and report
 * code 101 with no handler. Interaction callbacks read the listener from the holder, so a later
 * load that reuses the ad redirects them.
 */
package com.kwai.allin.ad.impl.xiaomi;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.ADHandler;
import com.kwai.allin.ad.LifeUtil;
import com.kwai.allin.ad.OnADListener;
import com.kwai.allin.ad.Statistics;
import com.kwai.allin.ad.api.XIAOMIApi;
import com.kwai.allin.ad.base.Log;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

import java.util.HashMap;
import java.util.Map;

public class InterstitialADLoader {

    /**
     * Copied into locals at the start of load, and those locals are what the anonymous callbacks
     * below capture.
     */
    int callFrom;
    String slotId;
    OnADListener listener;
    XIAOMIApi api;


    public InterstitialADLoader(XIAOMIApi api, int callFrom, String slotId, OnADListener listener) {
        this.api = api;
        this.callFrom = callFrom;
        this.slotId = slotId;
        this.listener = listener;
    }


    public void load() {

        String slotId = this.slotId;
        int callFrom = this.callFrom;
        OnADListener listener = this.listener;
        // This first start report is sent on every call, cache hits included; ad type 1 is used in
        // every report and callback of this class.
        Statistics.reportLoadStartFromGameToAllin(
                "xiaomi",
                slotId,
                1,
                callFrom,
                listener == null ? "" : listener.getSeq(),
                listener == null ? "" : listener.getPosition(),
                listener == null ? 0 : listener.getStartTimestamp(),
                listener == null ? "" : listener.getScene()
        );

        // Built before the cache check so the reuse path and a fresh success hand out the same
        // kind of handler. Showing goes through api.showInterstitialAd with the slot id, not
        // through a worker stored here.
        ADHandler adHandler = new ADHandler(
                this.slotId,
                api.getSDKChannel(),
                this.callFrom,
                1,
                this.listener == null ? "" : this.listener.getSeq()) {

            @Override
            public void showImpl(Activity activity, Map<String, String> extra) {
                api.showInterstitialAd(slotId, activity);
            }
        };

        // A cached, loaded ad is reused: the new listener goes onto the holder and success is
        // reported at once without a new request. The interaction callbacks from the earlier load
        // call the holder's listener, so they reach the new one.
        HolderInterstitial holder = api.getInterstitial().get(slotId);
        if (holder != null && holder.isLoadSuccess()) {
            holder.updateListener(listener);
            if (listener != null) {
                listener.onAdDidLoad(1, callFrom, api.getSDKChannel(), slotId, 0, "success", adHandler);
            }
            return;
        }

        // Reached only on a cache miss: the log event and the second start report mark an actual
        // request to the SDK.
        Map<String, String> params = new HashMap<>();
        params.put("ad_product", "xiaomi");
        params.put("ad_slot", slotId);
        params.put("ad_type", "1");
        params.put("ad_source", String.valueOf(callFrom));
        Log.report("allin_sdk_ad_load_start", params);

        Statistics.reportLoadStartFromAllinToChannel(
                "xiaomi",
                slotId,
                1,
                callFrom,
                listener == null ? "" : listener.getSeq(),
                listener == null ? "" : listener.getPosition(),
                listener == null ? 0 : listener.getStartTimestamp(),
                listener == null ? "" : listener.getScene()
        );

        // Created on the application context and stored in the holder; nothing in this class adds
        // views to it.
        FrameLayout frameLayout = new FrameLayout(ADApi.getApi().getContext());
        // An exception while building the worker or config, or starting the load, is reported as
        // code 101 with a fixed prefix. Unlike the SDK error path, it neither removes a cache
        // entry nor sends a failure statistic.
        try {
            MMAdFullScreenInterstitial fullScreenInterstitialAdWorker = new MMAdFullScreenInterstitial(
                    ADApi.getApi().getContext(),
                    slotId
            );
            MMAdConfig config = new MMAdConfig();
            config.supportDeeplink = true;
            // Size, orientation and the insert activity all come from the activity that is current
            // at load time, not the one later passed to show. With none, the size is the app's.
            Activity current = LifeUtil.getInstance().getCurrentActivity();
            DisplayMetrics displayMetrics = (current != null ? current : ADApi.getApi().getContext()).getResources().getDisplayMetrics();
            config.imageHeight = displayMetrics.heightPixels;
            config.imageWidth = displayMetrics.widthPixels;
            // 取值为MMAdConfig.ORIENTATION_VERTICAL或者MMAdConfig.ORIENTATION_HORIZONTAL
            boolean isLandscape = LifeUtil.getInstance().getCurrentActivity() != null && LifeUtil.getInstance().getCurrentActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            config.videoOrientation = isLandscape ? MMAdConfig.Orientation.ORIENTATION_HORIZONTAL : MMAdConfig.Orientation.ORIENTATION_VERTICAL;

            // 设置Activity
            config.setInsertActivity(LifeUtil.getInstance().getCurrentActivity());
            fullScreenInterstitialAdWorker.load(config, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
                @Override
                public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    // 保存
                    HolderInterstitial holder = new HolderInterstitial(slotId, callFrom, frameLayout, mmFullScreenInterstitialAd, listener);
                    // Replaces any holder already cached for the slot, so the newest loaded ad is
                    // the one reused.
                    api.getInterstitial().put(slotId, holder);
                    holder.setLoadSuccess(true);
                    if (listener != null) {
                        listener.onAdDidLoad(1, callFrom, api.getSDKChannel(), slotId, 0, "success", adHandler);
                    }
                    // Success is reported in two steps: first from the SDK to this layer, then
                    // from this layer to the game.
                    Statistics.reportResultFromChannelToAllin(
                            "xiaomi",
                            slotId,
                            1,
                            callFrom,
                            listener == null ? "" : listener.getSeq(),
                            listener == null ? "" : listener.getPosition(),
                            listener == null ? 0 : listener.getStartTimestamp(),
                            listener == null ? "" : listener.getScene()
                    );
                    Statistics.reportResultFromAllinToGame(
                            "xiaomi",
                            slotId,
                            1,
                            callFrom,
                            false,
                            listener == null ? "" : listener.getSeq(),
                            listener == null ? "" : listener.getPosition(),
                            listener == null ? 0 : listener.getStartTimestamp(),
                            listener == null ? "" : listener.getScene()
                    );
                    // Attached after success is reported. Each callback uses the holder's listener,
                    // the one given by the latest load that reused this ad.
                    mmFullScreenInterstitialAd.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
                        @Override
                        public void onAdShown(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                            OnADListener listener = holder.getOnADListener();
                            Log.v("adxiaomi", " on ad present");
                            if (listener != null) {
                                listener.onAdDidShow(1, callFrom, api.getSDKChannel(), slotId);
                            }
                        }

                        @Override
                        public void onAdClicked(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                            OnADListener listener = holder.getOnADListener();
                            Log.v("adxiaomi", " onAdClick ");
                            if (listener != null) {
                                listener.onAdDidClick(1, callFrom, api.getSDKChannel(), slotId);
                            }
                        }

                        @Override
                        public void onAdClosed(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                            OnADListener listener = holder.getOnADListener();
                            Log.v("adxiaomi", " onAdDismissed ");
                            if (listener != null) {
                                listener.onAdDidClose(1, callFrom, api.getSDKChannel(), slotId);
                            }
                            // The ad is destroyed here, while its holder stays in the cache with
                            // its flag still true; only the render-failure and load-error paths
                            // remove the entry.
                            adRelease(mmFullScreenInterstitialAd);
                        }

                        @Override
                        public void onAdVideoSkipped(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                            OnADListener listener = holder.getOnADListener();
                            Log.v("adxiaomi", " onAdVideoSkipped ");
                            if (listener != null) {
                                // A skip is reported as a close, the same as onAdClosed, but the
                                // ad is not released here.
                                listener.onAdDidClose(1, callFrom, api.getSDKChannel(), slotId);
                            }
                        }


                        @Override
                        public void onAdVideoComplete(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                        }

                        @Override
                        public void onAdRenderFail(MMFullScreenInterstitialAd mmFullScreenInterstitialAd, int code, String message) {
                            OnADListener listener = holder.getOnADListener();
                            String msg = " onAdRenderFail :" + message;
                            Log.e("adxiaomi", msg);
                            if (listener != null) {
                                // A render failure is reported through onAdDidLoad with code 101,
                                // after the success already sent for this load.
                                listener.onAdDidLoad(1, callFrom, api.getSDKChannel(), slotId, 101, msg, null);
                            }
                            // Dropped from the cache so the next load requests a new ad instead of
                            // reusing this one.
                            api.getInterstitial().remove(slotId);
                            Statistics.reportFailureFromChannelToAllin(
                                    "xiaomi",
                                    slotId,
                                    1,
                                    callFrom,
                                    listener == null ? "" : listener.getSeq(),
                                    listener == null ? "" : listener.getPosition(),
                                    listener == null ? 0 : listener.getStartTimestamp(),
                                    listener == null ? "" : listener.getScene()
                            );
                            adRelease(mmFullScreenInterstitialAd);
                        }


                    });
                }

                @Override
                public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
                    // For example, an error whose message is "timeout" gives " onAdFailed
                    // error:timeout", and a null error gives " onAdFailed error:unKnown".
                    String msg = " onAdFailed error:";
                    if (mmAdError != null) {
                        msg += mmAdError.errorMessage;
                    } else {
                        msg += "unKnown";
                    }
                    Log.e("adxiaomi", msg);
                    if (listener != null) {
                        listener.onAdDidLoad(1, callFrom, api.getSDKChannel(), slotId, 101, msg, null);
                    }
                    // Removes whatever holder is cached for the slot, so a failed request leaves
                    // no entry behind.
                    api.getInterstitial().remove(slotId);
                    Statistics.reportFailureFromChannelToAllin(
                            "xiaomi",
                            slotId,
                            1,
                            callFrom,
                            listener == null ? "" : listener.getSeq(),
                            listener == null ? "" : listener.getPosition(),
                            listener == null ? 0 : listener.getStartTimestamp(),
                            listener == null ? "" : listener.getScene()
                    );
                }
            });
        } catch (Exception e) {
            Log.e("adxiaomi", e.getMessage());
            if (listener != null) {
                listener.onAdDidLoad(1, callFrom, api.getSDKChannel(), slotId, 101, "加载失败:" + e.getMessage(), null);
            }
        }
    }

    /**
     * Destroys the SDK ad and prints any exception from it, so a failing destroy does not break
     * the calling callback; null is ignored.
     */
    private void adRelease(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
        if (mmFullScreenInterstitialAd != null) {
            try {
                mmFullScreenInterstitialAd.onDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
