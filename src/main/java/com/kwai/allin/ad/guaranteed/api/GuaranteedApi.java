/*
 * Adapts a local fallback ad source to the IAD contract. It serves only plain video (type 2) and
 * rewarded video (type 3); banner and interstitial requests are answered at once with code 103. A
 * load first reports a start to Statistics. It then either reuses a holder already cached for the
 * slot or asks GuaranteedAD to load one, whose callbacks relay show, reward, completion and close
 * events to the game's listener. Loaded ads wait in two maps until a show call removes them, so
 * each cached holder is shown at most once.
 */
package com.kwai.allin.ad.guaranteed.api;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.kwai.allin.ad.ADCell;
import com.kwai.allin.ad.ADHandler;
import com.kwai.allin.ad.LifeUtil;
import com.kwai.allin.ad.OnADListener;
import com.kwai.allin.ad.OnADRewardListener;
import com.kwai.allin.ad.OnADVideoListener;
import com.kwai.allin.ad.Param;
import com.kwai.allin.ad.Statistics;
import com.kwai.allin.ad.base.AppUtil;
import com.kwai.allin.ad.base.IAD;
import com.kwai.allin.ad.guaranteed.impl.GameApkDownloadManager;
import com.kwai.allin.ad.guaranteed.impl.GuaranteedAD;
import com.kwai.allin.ad.guaranteed.impl.GuaranteedRewardVideoAdListener;
import com.kwai.allin.ad.guaranteed.impl.GuaranteedVideoManager;
import com.kwai.allin.ad.guaranteed.impl.HolderRewardVideo;
import com.kwai.allin.ad.guaranteed.impl.IGuaranteedAD;
import com.kwai.allin.ad.guaranteed.impl.OnGuaranteedADVideListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.HashMap;
import java.util.Map;

public class GuaranteedApi implements IAD {


    /**
     * Cached rewarded-video holders. loadRewardVideo stores every entry under "local", so this map
     * holds at most one entry.
     */
    private HashMap<String, HolderRewardVideo> mRewardMap = new HashMap<>();
    /**
     * Cached plain-video holders, keyed by the caller's slot id. An entry is added when a load
     * succeeds and removed by showVideoAd.
     */
    private HashMap<String, HolderRewardVideo> mVideoMap = new HashMap<>();
    /**
     * Set by onAppCreate, or filled from LifeUtil in initWithActivity, and passed to every
     * GuaranteedAD.loadRewardVideo call. It stays null until one of those two has run.
     */
    private Context context;

    @Override
    public void onAppCreate(Context context) {
        this.context = context;
        // Initializes the file download library with this context at app creation.
        FileDownloader.setup(context);
    }

    @Override
    public String getSDKChannel() {
        return "guaranteed";
    }

    @Override
    public String getSDKVersion() {
        return "0.0.1";
    }

    @Override
    public void onNetworkConnect() {
        // Forwards the connectivity event to the shared download manager singleton.
        GameApkDownloadManager.getInstance().onNetWorkConnect();
    }

    @Override
    public void initWithActivity(Activity activity) {
        // Falls back to the LifeUtil context only when onAppCreate has not stored one, so an
        // earlier context is kept.
        if (context == null) {
            context = LifeUtil.getInstance().getAppContext();
        }
        GuaranteedVideoManager.getInstance().init(context);
    }

    @Override
    public boolean isInit() {
        // Reports ready without any check, so callers never wait on this channel's initialization.
        return true;
    }

    @Override
    public void initParam(Param param) {
    }

    @Override
    public Pair<Integer, String> convertSDKErrorCode(int platformErrorCode, String platformErrMsg) {
        // Passes codes through unchanged; for example, (500, "x") is returned as (500, "x").
        return Pair.create(platformErrorCode, platformErrMsg);
    }

    @Override
    public void loadBanner(int callFrom, String slotId, Map<String, Object> param, OnADListener adListener) {
        // Banners are not served. The listener gets ad type 0 with code 103 and a null handler,
        // and the concatenated message reads "... ad type:0  only support 3".
        if (adListener != null) {
            adListener.onAdDidLoad(0, 0, "", "",
                    103, " loaderBanner interface not support ad type:" + 0 + "  only support " + 3, null);
        }
    }

    @Override
    public boolean showBannerAd(String slotId, Activity activity) {
        // Always false, since no banner is ever loaded here.
        return false;
    }

    @Override
    public void loadInterstitial(int callFrom, String slotId, Map<String, Object> param, OnADListener adListener) {
        // Same rejection as loadBanner, with ad type 1 in both the callback and the message.
        if (adListener != null) {
            adListener.onAdDidLoad(1, 0, "", "",
                    103, " loadInterstitial interface not support ad type:" + 1 + "  only support " + 3, null);
        }
    }

    @Override
    public boolean showInterstitialAd(String slotId, Activity activity) {
        return false;
    }

    @Override
    public void loadVideo(int callFrom, String slotId, Map<String, Object> param, OnADVideoListener adListener) {
        // Wraps the request in an ADCell of type 2, using an empty seq when there is no listener,
        // and delegates to the private overload. An exception thrown while creating or loading is
        // only printed, so the listener then gets no callback.
        try {
            loadVideo(ADCell.create(slotId, 2, callFrom, getSDKChannel(), adListener == null ? "" : adListener.getSeq(), adListener));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean showVideoAd(String slotId, Activity activity) {
        // Removing the holder makes each loaded ad one-shot. A second call for the same slot
        // returns false until another load succeeds.
        HolderRewardVideo holderRewardVideo = mVideoMap.remove(slotId);
        if (holderRewardVideo != null) {
            holderRewardVideo.guaranteedAD.showRewardVideoAD(activity);
            return true;
        }
        return false;
    }

    @Override
    public void loadRewardVideo(int callFrom, String slotId, Map<String, Object> param, OnADRewardListener adListener) {
        try {
            // Builds a type-3 cell and delegates. The private overload then replaces the requested
            // slot id with "local".
            loadRewardVideo(ADCell.create(slotId, 3, callFrom, getSDKChannel(), adListener == null ? "" : adListener.getSeq(), adListener));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean showRewardVideoAd(String slotId, Activity activity) {
        // The lookup only hits when slotId is "local", because that is the only key
        // loadRewardVideo stores under. The handler it returns always passes "local".
        HolderRewardVideo holderRewardVideo = mRewardMap.remove(slotId);

        if (holderRewardVideo != null) {
            holderRewardVideo.guaranteedAD.showRewardVideoAD(activity);
            return true;
        }
        return false;
    }

    @Override
    public boolean loadAd(String slotId, int adType, ADCell adCell) {
        // Dispatches a prebuilt cell by type: 3 goes to the rewarded path, 2 to the video path.
        // Any other type is refused with false.
        if (3 == adType) {
            loadRewardVideo(adCell);
            return true;
        } else if (2 == adType) {
            loadVideo(adCell);
            return true;
        }
        return false;
    }

    @Override
    public boolean checkSlotIdIllegal(String slotId, int adType) {
        // Never flags a slot id, so any string is accepted.
        return false;
    }

    @Override
    public boolean hasCacheSuccess(String slotId, int adType) {
        // Always false, even when mVideoMap or mRewardMap holds a loaded holder for the slot.
        return false;
    }

    /**
     * Does the type-2 load. It reports the start, builds a show-only handler, then either answers
     * from mVideoMap or starts a fresh GuaranteedAD load.
     */
    private void loadVideo(ADCell adInfo) {
        int callFrom = adInfo.callFrom;
        final String slotId = adInfo.slotId;
        final OnADVideoListener adListener = (OnADVideoListener) adInfo.listener;

        // statistics 上报 请求广告数据
        Statistics.reportLoadStartFromGameToAllin(getSDKChannel(), slotId, 2, callFrom,
                adListener == null ? "" : adListener.getSeq(),
                adListener == null ? "" : adListener.getPosition(),
                adListener == null ? 0 : adListener.getStartTimestamp(),
                adListener == null ? "" : adListener.getScene());

        //返回给游戏的广告接口，只有展示接口
        final ADHandler handler = new ADHandler(adInfo) {
            @Override
            public void showImpl(Activity activity, Map<String, String> extra) {
                // Showing goes back through showVideoAd, so the cached holder is consumed only at
                // show time, not at load time.
                showVideoAd(slotId, activity);
            }
        };

        //请求广告存在，也需要通知游戏
        final HolderRewardVideo holderCache = mVideoMap.get(slotId);
        // Cache hit: the new listener is told of success at once with the holder's slot id. The
        // holder's listener is then replaced by a wrapper around this latest caller's listener.
        if (holderCache != null) {
            if (adListener != null) {//已经加载完毕
                adListener.onAdDidLoad(2, callFrom, getSDKChannel(), holderCache.slotId, 0, "success", handler);
            }
            holderCache.onADRewardListener = new OnGuaranteedADVideListener(adListener);


            // statistics 上报 返回广告数据结果
            Statistics.reportResultFromAllinToGame(getSDKChannel(), slotId, 2, callFrom, true,
                    adListener == null ? "" : adListener.getSeq(),
                    adListener == null ? "" : adListener.getPosition(),
                    adListener == null ? 0 : adListener.getStartTimestamp(),
                    adListener == null ? "" : adListener.getScene());
            // Returning here skips GuaranteedAD, so a slot that already has a cached ad is not
            // loaded again.
            return;
        }

        // Plain video reuses the rewarded-video loader, but its onAdReward below is empty, so no
        // reward reaches this listener.
        GuaranteedAD.loadRewardVideo(context,
                new GuaranteedRewardVideoAdListener() {
                    @Override
                    public void onAdShow() {
                        if (adListener != null) {
                            adListener.onAdDidShow(2, callFrom, getSDKChannel(), slotId);
                        }
                    }

                    @Override
                    public void onAdReward() {
                    }

                    @Override
                    public void onAdComplete() {
                        if (adListener != null) {
                            adListener.onAdDidCompletion(slotId, 2, callFrom, getSDKChannel(), 0, "success");
                        }
                    }

                    @Override
                    public void onAdClose() {
                        if (adListener != null) {
                            adListener.onAdDidClose(2, callFrom, getSDKChannel(), slotId);
                        }
                    }

                    @Override
                    public void onLoaded(IGuaranteedAD ad) {
                        // A fresh holder replaces any earlier one under the same slot id. If two
                        // loads for one slot both finish, the later put wins.
                        HolderRewardVideo holderCache = new HolderRewardVideo(ad, slotId, new OnGuaranteedADVideListener(adListener));
                        mVideoMap.put(slotId, holderCache);
                        if (adListener != null) {
                            adListener.onAdDidLoad(2, callFrom, getSDKChannel(), slotId, 0, "success", handler);
                        }
                    }

                    @Override
                    public void onLoadError(int code, String message) {
                        // Failure is reported to the game with code 101, the channel's code and
                        // message formatted as JSON by AppUtil, and a null handler. Only this path
                        // and the cache hit send a result statistic; a fresh success sends none.
                        if (adListener != null) {
                            adListener.onAdDidLoad(2, callFrom, getSDKChannel(), slotId, 101, AppUtil.getErrorMsgAsJSON(code, message), null);
                        }

                        // statistics 上报 返回广告数据结果
                        Statistics.reportFailureFromChannelToAllin(getSDKChannel(), slotId, 2, callFrom,
                                adListener == null ? "" : adListener.getSeq(),
                                adListener == null ? "" : adListener.getPosition(),
                                adListener == null ? 0 : adListener.getStartTimestamp(),
                                adListener == null ? "" : adListener.getScene());
                    }
                });
    }

    /**
     * Same flow as the private loadVideo, but for type 3. Every request is forced onto the slot
     * "local" whatever slot id the caller passed.
     */
    private void loadRewardVideo(ADCell adInfo) {
        final int callFrom = adInfo.callFrom;
        final OnADRewardListener adListener = (OnADRewardListener) adInfo.listener;
        final String slotId = "local";
        // Rewrites the caller's ADCell before the ADHandler is built from it, so the handler
        // carries "local" just as the Statistics reports and map keys do.
        adInfo.slotId = slotId;

        // statistics 上报 请求广告数据
        Statistics.reportLoadStartFromGameToAllin(getSDKChannel(), slotId, 3, callFrom,
                adListener == null ? "" : adListener.getSeq(),
                adListener == null ? "" : adListener.getPosition(),
                adListener == null ? 0 : adListener.getStartTimestamp(),
                adListener == null ? "" : adListener.getScene());

        //返回给游戏的广告接口，只有展示接口
        final ADHandler handler = new ADHandler(adInfo) {
            @Override
            public void showImpl(Activity activity, Map<String, String> extra) {
                showRewardVideoAd(slotId, activity);
            }
        };

        //请求广告存在，也需要通知游戏
        final HolderRewardVideo holderCache = mRewardMap.get(slotId);
        if (holderCache != null) {
            if (adListener != null) {//已经加载完毕
                // Cache hit: success is reported immediately with the same handler, and no new
                // load is started.
                adListener.onAdDidLoad(3, callFrom, getSDKChannel(), holderCache.slotId, 0, "success", handler);
            }
            // The rewarded listener is stored directly, whereas the video path wraps it in
            // OnGuaranteedADVideListener.
            holderCache.onADRewardListener = adListener;

            // statistics 上报 返回广告数据结果
            Statistics.reportResultFromAllinToGame(getSDKChannel(), slotId, 3, callFrom, true,
                    adListener == null ? "" : adListener.getSeq(),
                    adListener == null ? "" : adListener.getPosition(),
                    adListener == null ? 0 : adListener.getStartTimestamp(),
                    adListener == null ? "" : adListener.getScene());
            return;
        }

        // Starts a fresh load only when no holder is cached under "local".
        GuaranteedAD.loadRewardVideo(context,
                new GuaranteedRewardVideoAdListener() {
                    @Override
                    public void onAdShow() {
                        if (adListener != null) {
                            adListener.onAdDidShow(3, callFrom, getSDKChannel(), slotId);
                        }
                    }

                    @Override
                    public void onAdReward() {
                        if (adListener != null) {
                            // Rewards are forwarded with code 0 and "success". This is the one
                            // callback the video path leaves empty.
                            adListener.onAdDidReward(callFrom, getSDKChannel(), slotId, 0, "success");
                        }
                    }

                    @Override
                    public void onAdComplete() {
                        if (adListener != null) {
                            adListener.onAdDidCompletion(slotId, 3, callFrom, getSDKChannel(), 0, "success");
                        }
                    }

                    @Override
                    public void onAdClose() {
                        if (adListener != null) {
                            adListener.onAdDidClose(3, callFrom, getSDKChannel(), slotId);
                        }
                    }

                    @Override
                    public void onLoaded(IGuaranteedAD ad) {
                        // Stored under "local", so a later request for any slot id finds this
                        // holder.
                        final HolderRewardVideo holderCache = new HolderRewardVideo(ad, slotId, adListener);
                        mRewardMap.put(slotId, holderCache);
                        if (adListener != null) {
                            adListener.onAdDidLoad(3, callFrom, getSDKChannel(), slotId, 0, "success", handler);
                        }
                    }

                    @Override
                    public void onLoadError(int code, String message) {

                        // Failure mirrors the video path: code 101, the JSON error text, and a
                        // null handler, followed by a failure statistic.
                        if (adListener != null) {
                            adListener.onAdDidLoad(3, callFrom, getSDKChannel(), slotId, 101, AppUtil.getErrorMsgAsJSON(code, message), null);
                        }

                        // statistics 上报 返回广告数据结果
                        Statistics.reportFailureFromChannelToAllin(getSDKChannel(), slotId, 3, callFrom,
                                adListener == null ? "" : adListener.getSeq(),
                                adListener == null ? "" : adListener.getPosition(),
                                adListener == null ? 0 : adListener.getStartTimestamp(), adListener == null ? "" : adListener.getScene());
                    }
                });
    }


}
