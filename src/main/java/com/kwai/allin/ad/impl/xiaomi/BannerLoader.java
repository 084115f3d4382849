/*
 * Loads one banner ad for a slot through the mediation SDK's MMAdBanner, reports load-start and
 * result statistics, and shows the first returned ad on the UI thread. load builds a
 * BannerADHandler and registers a HolderBanner with a new container in the API's banner map, keyed
 * by slot id. The handler is passed to the listener once the SDK calls back. A successful load
 * sets mReady, so a later load on the same loader reuses the registered holder instead of
 * requesting again. The listener may be null, and each callback and statistics call checks for
 * that.
 */
package com.kwai.allin.ad.impl.xiaomi;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.LifeUtil;
import com.kwai.allin.ad.OnADListener;
import com.kwai.allin.ad.Param;
import com.kwai.allin.ad.Position;
import com.kwai.allin.ad.api.XIAOMIApi;
import com.kwai.allin.ad.base.Log;
import com.kwai.allin.ad.base.ThreadUtil;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerLoader {
    OnADListener listener;
    XIAOMIApi xiaomiApi;
    String slotId;
    int callFrom;
    /**
     * Only a successful SDK load sets this, and nothing clears it. After a render failure removes
     * the holder from the map, the map check in load is what forces a new request.
     */
    private boolean mReady;
    /**
     * The first ad from the last successful load. While it is null, showMIBanner does nothing.
     */
    private MMBannerAd mBannerAd;
    Map<String, Object> params;

    public BannerLoader(XIAOMIApi api, int from, String slotId,  Map<String, Object> params, OnADListener listener) {
        xiaomiApi = api;
        this.callFrom = from;
        this.slotId = slotId;
        this.params = params;
        this.listener = listener;
    }

    public void load(Param param) {
        com.kwai.allin.ad.Statistics.reportLoadStartFromGameToAllin("xiaomi", slotId, 0, callFrom,
                listener == null? "" : listener.getSeq(),
                listener == null ? "" : listener.getPosition(),
                listener == null ? 0L : listener.getStartTimestamp(),
                listener == null? "" : listener.getScene());
        Position position;
        // The position is taken from the "position" entry of params, then from the global banner
        // position, and otherwise from a default Position.
        position = BannerUtils.getPosition(params, XIAOMIApi.getParam());

        final BannerADHandler handler = new BannerADHandler(xiaomiApi, slotId, xiaomiApi.getSDKChannel(), callFrom, 0,
                listener == null? "" : listener.getSeq());
        final HolderBanner cachedBanner = xiaomiApi.getBannerMap().get(slotId);
        // A cache hit needs both a holder in the map and a prior success on this loader. The
        // stored holder is rebound to the new listener and success is reported without an SDK
        // request or a channel load-start report.
        if (cachedBanner != null && mReady) {
            cachedBanner.updateListener(listener);

            if (listener != null) {
                listener.onAdDidLoad(0, callFrom, xiaomiApi.getSDKChannel(), slotId, 0, "success", handler);
            }

            Log.v("adxiaomi", " has temp banner so call on adDidLoad");

            return;
        }
        // Load-start event with the slot, ad type 0 and the caller source, all passed as strings.
        Map map = new HashMap();
        map.put("ad_product", "xiaomi");
        map.put("ad_slot", slotId);
        map.put("ad_type", 0 + "");
        map.put("ad_source", callFrom + "");
        Log.report("allin_sdk_ad_load_start", map);

        com.kwai.allin.ad.Statistics.reportLoadStartFromAllinToChannel("xiaomi", slotId, 0, callFrom,
                listener == null? "" : listener.getSeq(),
                listener == null ? "" : listener.getPosition(),
                listener == null ? 0L : listener.getStartTimestamp(),
                listener == null? "" : listener.getScene());
        try {
            // Created up front and handed to the SDK config. The same view is stored in the
            // HolderBanner and later detached on dismiss.
            final FrameLayout adContainer = new FrameLayout(ADApi.getApi().getContext());


            MMAdBanner mmAdBanner = new MMAdBanner(ADApi.getApi().getContext(), slotId);
            mmAdBanner.onCreate();
            MMAdConfig adConfig = new MMAdConfig();
            adConfig.supportDeeplink = true;
            // The requested image size is fixed at 640x320, while the view size comes from the
            // caller's Param banner dimensions.
            adConfig.imageWidth = 640;
            adConfig.imageHeight = 320;
            adConfig.viewWidth = param.bannerWidth;
            adConfig.viewHeight = param.bannerHeight;

            adConfig.setBannerContainer(adContainer);
            // The SDK renders into adContainer and is given the current foreground activity.
            adConfig.setBannerActivity(LifeUtil.getInstance().getCurrentActivity());
            mmAdBanner.load(adConfig, new MMAdBanner.BannerAdListener() {
                boolean isCallLoadSuccess = false;

                @Override
                public void onBannerAdLoaded(List<MMBannerAd> ads) {
                    Log.v("adxiaomi", "banner ad ready list size:" + ads.size());

                    // mReady is set even when the list is empty. mBannerAd then keeps its previous
                    // value (null on a first load), and showMIBanner shows nothing.
                    mReady = true;
                    isCallLoadSuccess = true;
                    if (ads != null && ads.size() > 0) {
                        mBannerAd = ads.get(0);
                    }

                    // The holder registered for this load, which replaced any earlier one.
                    HolderBanner holderBanner = xiaomiApi.getBannerMap().get(slotId);
                    // The holder is put into the map just after mmAdBanner.load returns. This
                    // lookup finds it only if the callback arrives after that put.
                    if (holderBanner != null) {
                        holderBanner.setLoadSuccess(true);
                    }
                    if (listener != null) {
                        listener.onAdDidLoad(0, callFrom, xiaomiApi.getSDKChannel(), slotId, 0, "success", handler);
                    } else {
                        Log.d("adxiaomi", " listener is null");
                    }
                    com.kwai.allin.ad.Statistics.reportResultFromChannelToAllin("xiaomi", slotId, 0, callFrom,
                            listener == null? "" : listener.getSeq(),
                            listener == null ? "" : listener.getPosition(),
                            listener == null ? 0L : listener.getStartTimestamp(),
                            listener == null? "" : listener.getScene());
                    com.kwai.allin.ad.Statistics.reportResultFromAllinToGame("xiaomi", slotId, 0, callFrom, false,
                            listener == null? "" : listener.getSeq(),
                            listener == null ? "" : listener.getPosition(),
                            listener == null ? 0L : listener.getStartTimestamp(),
                            listener == null? "" : listener.getScene());

                    // 执行UI操作必须使用UIThread
                    ThreadUtil.executeUI(new Runnable() {
                        @Override
                        public void run() {
                            showMIBanner(adContainer);
                        }
                    });

                }

                @Override
                public void onBannerAdLoadError(MMAdError error) {
                    Log.d("adxiaomi", " onBannerAdLoadError error:" + error);
                    if (listener != null) {
                        // Failure is reported through onAdDidLoad with code 101 and the same
                        // handler. The holder registered below stays in the map.
                        listener.onAdDidLoad(0, callFrom, xiaomiApi.getSDKChannel(), slotId, 101, "success", handler);
                    } else {
                        Log.d("adxiaomi", " listener is null");
                    }
                }
            });

            HolderBanner holderBanner = new HolderBanner(position, slotId, callFrom, adContainer, mmAdBanner, listener);
            // Registered after the SDK load has started. put replaces any earlier holder for the
            // same slot id.
            xiaomiApi.getBannerMap().put(slotId, holderBanner);
            Statistics.reportLoadStart(slotId, 0, callFrom);
        } catch (Exception e) {
            // Any setup exception is reported as code 101 with a null handler. If the throw comes
            // before the put, no holder is registered.
            Log.e("adxiaomi", e.getMessage());
            if (listener != null) {
                listener.onAdDidLoad(0, callFrom, xiaomiApi.getSDKChannel(), slotId, 101, "load banner ad fail,exception:" +
                        e.getMessage(), null);
            }
        }
    }

    /**
     * Runs on the UI thread. The SDK's show callbacks then report show, click and close events to
     * the listener.
     */
    private void showMIBanner(FrameLayout adContainer) {
        if (mBannerAd != null) {
            Log.v("adxiaomi", "xiaomi banner show");
            mBannerAd.show(new MMBannerAd.AdBannerActionListener() {
                @Override
                public void onAdShow() {
                    if (listener != null) {
                        listener.onAdDidShow(0, callFrom, xiaomiApi.getSDKChannel(), slotId);
                    }
                }

                @Override
                public void onAdClicked() {
                    Log.v("adxiaomi", "bannbr onADClick");
                    if (listener != null) {
                        listener.onAdDidClick(0, callFrom, xiaomiApi.getSDKChannel(), slotId);
                    }
                }

                @Override
                public void onAdDismissed() {

                    Log.v("adxiaomi", " banner dismiss");
                    if (listener != null) {
                        listener.onAdDidClose(0, callFrom, xiaomiApi.getSDKChannel(), slotId);
                    }

                    // On dismiss, the container is detached from whatever parent it was added to,
                    // and then the ad is destroyed.
                    ViewGroup parent = (ViewGroup) adContainer.getParent();
                    if (parent != null) {
                        parent.removeView(adContainer);
                    }

                    adRelease(mBannerAd);
                }

                @Override
                public void onAdRenderFail(int code, String msg) {
                    Log.e("adxiaomi", "banner  ready fail " + msg + " code:" + code);
                    if (listener != null) {
                        listener.onAdDidLoad(0, callFrom, xiaomiApi.getSDKChannel(), slotId, 101,
                                "banner ad onADFailToLoad " + msg, null);
                    }
                    // A render failure is reported as a load failure with code 101, and the slot's
                    // holder is removed, so the next load cannot hit the cache.
                    xiaomiApi.getBannerMap().remove(slotId);

                    com.kwai.allin.ad.Statistics.reportFailureFromChannelToAllin("xiaomi", slotId, 0, callFrom,
                            listener == null? "" : listener.getSeq(),
                            listener == null ? "" : listener.getPosition(),
                            listener == null ? 0L : listener.getStartTimestamp(),
                            listener == null? "" : listener.getScene());

                    adRelease(mBannerAd);
                }
            });
        }
    }

    private void adRelease(MMBannerAd mBannerAd) {
        if (mBannerAd != null) {
            // Errors from destroy are printed and swallowed, so they never propagate into the SDK
            // callback that called this.
            try {
                mBannerAd.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
