/*
 * Adapts MiMoNewSdk to the IAD interface under the channel name in CHANNEL. Initialisation starts
 * as soon as both a Param and a context are available, through whichever of onAppCreate, initParam
 * or initWithActivity comes first, and sInit is set only by the SDK's success callback. Load calls
 * hand the work to loader classes that receive this instance, which exposes its per-slot holder
 * maps through public getters. Show calls take a holder out of its map on every attempt, so a
 * cached ad serves one show. hasCacheSuccess reports whether a given slot, or any slot, holds a
 * successfully loaded holder.
 */
package com.kwai.allin.ad.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.ADCell;
import com.kwai.allin.ad.OnADListener;
import com.kwai.allin.ad.OnADRewardListener;
import com.kwai.allin.ad.OnADVideoListener;
import com.kwai.allin.ad.Param;
import com.kwai.allin.ad.base.IAD;
import com.kwai.allin.ad.base.Log;
import com.kwai.allin.ad.impl.xiaomi.BannerLoader;
import com.kwai.allin.ad.impl.xiaomi.BannerUtils;
import com.kwai.allin.ad.impl.xiaomi.HolderBanner;
import com.kwai.allin.ad.impl.xiaomi.HolderInterstitial;
import com.kwai.allin.ad.impl.xiaomi.HolderRewardVideo;
import com.kwai.allin.ad.impl.xiaomi.HolderSplash;
import com.kwai.allin.ad.impl.xiaomi.InterstitialADLoader;
import com.kwai.allin.ad.impl.xiaomi.RewardADLoader;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class XIAOMIApi implements IAD {
    public static final String TAG = "adxiaomi";
    public static final String CHANNEL = "xiaomi";

    /**
     * Static and shared by every instance; set by initParam and read by init, loadBanner and
     * getParam.
     */
    private static Param sParam;

    //banner广告缓存map
    private Map<String, HolderBanner> mBannerMap = new ConcurrentHashMap<>();

    /**
     * Static flag written only from the SDK init callbacks; while init is pending it is still
     * false, so the guards in the three entry points let init start again meanwhile.
     */
    private static boolean sInit;

    //激励视频map
    private Map<String, HolderRewardVideo> mRewardMap = new ConcurrentHashMap<>();

    //插屏广告map
    private Map<String, HolderInterstitial> mInterstitial = new ConcurrentHashMap<>();

    @Override
    public void onAppCreate(Context context) {
        if (!sInit) {
            Log.d(TAG, " init on app create");
            // Uses whatever Param is stored so far; with none, init returns without doing anything
            // and initParam can start it later.
            init(context, sParam);
        }
    }

    @Override
    public void initParam(Param param) {
        sParam = param;
        // Param can arrive after the app context already exists; in that case init starts here
        // with the context ADApi holds.
        if (!sInit && null != ADApi.getApi().getContext()) {
            Log.d(TAG, " init from param");
            init(ADApi.getApi().getContext(), sParam);
        }
    }

    @Override
    public void initWithActivity(Activity act) {
        if (!sInit) {
            Log.d(TAG, "init with activity");
            // The application context is passed to the SDK, not the activity itself.
            init(act.getApplicationContext(), sParam);
        }
    }

    @Override
    public boolean isInit() {
        //sParam为空，说明没有调用initParam
        return sParam != null && sInit;
    }

    @Override
    public void loadInterstitial(int callFrom, String slotId, Map<String, Object> extra, OnADListener listener) {
        Log.i(TAG, "load interstitial ad ,slotid is " + slotId);

        // Before init succeeds, the listener gets load failure code 101 at once, on the calling
        // thread.
        if (isInit()) {
            //加载插屏广告
            InterstitialADLoader loader = new InterstitialADLoader(this, callFrom, slotId, listener);
            loader.load();
        } else {
            if (listener != null) {
                //返回错误码
                listener.onAdDidLoad(1, callFrom, getSDKChannel(), slotId, 101, "load intersititial ad fail,sdk not init", null);
            }
        }
    }


    @Override
    public boolean showInterstitialAd(String slotId, Activity activity) {
        Log.v(TAG, " showInterstitialAd " + slotId);
        // Removed before showing, so the holder is used up whether the show succeeds or fails; a
        // second call for the same slot returns false.
        HolderInterstitial holderInterstitial = mInterstitial.remove(slotId);
        if (holderInterstitial != null) {
            try {
                if (holderInterstitial.getWorker() != null) {
                    // The holder's FrameLayout is added over the whole decor view first, and only
                    // then is the worker's showAd called with the activity.
                    FrameLayout frameLayout = holderInterstitial.getFrameLayout();
                    ((ViewGroup) activity.getWindow().getDecorView())
                            .addView(frameLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    holderInterstitial.getWorker().showAd(activity);
                    return true;
                } else {
                    // Without a worker, the listener gets onAdDidShow with type 1 and the method
                    // returns false.
                    if (holderInterstitial.getOnADListener() != null) {
                        holderInterstitial.getOnADListener()
                                .onAdDidShow(1, holderInterstitial.getCallFrom(), getSDKChannel(), holderInterstitial.getSlotId());
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, " showInterstitialAd " + e.getMessage());
                if (holderInterstitial.getOnADListener() != null) {
                    //返回show失败的回调
                    holderInterstitial.getOnADListener()
                            .onAdDidShow(1, holderInterstitial.getCallFrom(), getSDKChannel(), holderInterstitial.getSlotId());
                }
            }
        }
        return false;
    }

    @Override
    public void loadBanner(int callFrom, String slotId, Map<String, Object> extra, OnADListener listener) {
        Log.d(TAG, " loadBanner start");
        // Unlike the other loaders, the banner loader receives the extra map and the stored Param.
        if (isInit()) {
            //banner需要额外参数
            BannerLoader bannerADLoader = new BannerLoader(this, callFrom, slotId, extra, listener);
            bannerADLoader.load(sParam);
        } else {
            if (listener != null) {
                //返回错误码
                listener.onAdDidLoad(0, callFrom, getSDKChannel(), slotId, 101, "load banner ad fail,sdk not init", null);
            }
        }
    }

    @Override
    public boolean showBannerAd(String slotId, Activity activity) {
        Log.d(TAG, " show banner ad sotid" + slotId);
        //先把banner从缓存中移除
        HolderBanner holder = mBannerMap.remove(slotId);
        if (holder != null) {
            FrameLayout view = holder.getFrameLayout();
            // A holder with no view is already out of the map, and false is returned.
            if (null != view) {
                try {
                    // BannerUtils attaches the banner to the activity; any exception it throws
                    // becomes a false result.
                    BannerUtils.showBannerView(activity, holder);
                    return true;
                } catch (Exception e) {
                    Log.d(TAG, "show banner fail , exception:" + e);
                }
            } else {
                mBannerMap.remove(slotId);
                Log.d(TAG, "show banner fail , ppsbanner view is null ad slotid" + slotId);
            }
        } else {
            Log.d(TAG, "show banner ad fail holder is null,slotid" + slotId);
        }
        return false;
    }

    @Override
    public void loadVideo(int callFrom, String slotId, Map<String, Object> extra, OnADVideoListener listener) {
        Log.d(TAG, " loadVideo start");
        // Plain video is not offered here: the listener receives code 103 at once, and showVideoAd
        // returns false.
        if (null != listener) {
            listener.onAdDidLoad(2, callFrom, "xiaomi", slotId, 103, "un support", null);
        }
    }

    @Override
    public void loadRewardVideo(int callFrom, String slotId, Map<String, Object> extra, OnADRewardListener listener) {
    }

    @Override
    public boolean showRewardVideoAd(String slotId, Activity activity) {
        Log.d(TAG, " call show video");
        // Same rule as showInterstitialAd: the holder is taken out of the map before the show is
        // tried.
        HolderRewardVideo holderRewardVideo = mRewardMap.remove(slotId);
        if (holderRewardVideo != null) {
            try {
                if (holderRewardVideo.getWorker() != null) {
                    holderRewardVideo.getWorker().showAd(activity);
                    return true;
                } else {
                    if (holderRewardVideo.getOnADRewardListener() != null) {
                        // Without a worker the reward listener gets onAdDidShow with type 3, and
                        // false is returned.
                        holderRewardVideo.getOnADRewardListener().onAdDidShow(
                                3,
                                holderRewardVideo.getCallFrom(),
                                getSDKChannel(),
                                slotId);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "showRewardVideoAd " + e.getMessage());
                if (holderRewardVideo.getOnADRewardListener() != null) {
                    holderRewardVideo.getOnADRewardListener().onAdDidShow(
                            3,
                            holderRewardVideo.getCallFrom(),
                            getSDKChannel(),
                            slotId);
                }
            }
        }
        return false;
    }

    @Override
    public boolean showVideoAd(String s, Activity activity) {
        return false;
    }

    /**
     * 加载激励视频
     */
    public void loadRewardVideo(ADCell cell) {
        Log.d(TAG, " loadRewardVideo start");
        int callFrom = cell.callFrom;
        String slotId = cell.slotId;
        // The cell's listener is cast to OnADRewardListener, so a reward cell must carry that
        // listener type or a ClassCastException is thrown here.
        OnADRewardListener listener = (OnADRewardListener) cell.listener;
        Log.i(TAG, "load rewardvideo ,slotId is:" + slotId);
        if (isInit()) {
            RewardADLoader adLoader = new RewardADLoader(this, cell);
            adLoader.load();

        } else {
            if (listener != null) {
                // 返回错误码
                listener.onAdDidLoad(
                        3,
                        callFrom,
                        getSDKChannel(),
                        slotId,
                        101,
                        "load reward ad fail,sdk not init",
                        null);
            }
        }

    }

    @Override
    public boolean loadAd(String s, int type, ADCell cell) {
        Log.d(TAG, " loadAd start");
        // Type 3 (reward video) and type 4 (splash) go through the ADCell path and return true;
        // any other type returns false.
        if (3 == type) {
            loadRewardVideo(cell);
            return true;
        }

        if (4 == type) {
            loadSplash(cell);
            return true;
        }
        return false;
    }

    @Override
    public boolean checkSlotIdIllegal(String slotId, int type) {
        //slotId判空
        return TextUtils.isEmpty(slotId);
    }

    @Override
    public String getSDKChannel() {
        return CHANNEL;
    }

    @Override
    public String getSDKVersion() {
        return "1.7.2";
    }

    private void init(Context ctx, Param param) {
        Log.d(TAG, "xiaomi init start");
        // Returns quietly when the Param or its app id is missing, leaving sInit false so a later
        // entry point can try again.
        if (!sInit) {
            //无参数不初始化
            if (param == null) {
                return;
            }
            //appid为空不初始化
            if (TextUtils.isEmpty(param.getAppId())) {
                return;
            }

            // Passes the app id from Param and the context's package name, with debug and staging
            // both turned off.
            MiMoNewSdk.init(ctx, param.getAppId(),
                    ctx.getPackageName(), new MIMOAdSdkConfig.Builder()
                            .setDebug(false)
                            .setStaging(false)
                            .build(), new IMediationConfigInitListener() {
                        @Override
                        public void onSuccess() {
                            Log.d(TAG, "xiaomi init success");
                            // Only this callback sets the flag, so isInit stays false until the
                            // SDK reports success.
                            sInit = true;
                        }

                        @Override
                        public void onFailed(int errCode) {

                            Log.d(TAG, "xiaomi init failed:" + errCode);
                            sInit = false;
                        }
                    });
        }
    }

    public static Param getParam() {
        return sParam;
    }

    /**
     * Returns the live map itself, so changes made by callers are seen by the show and cache-check
     * methods.
     */
    public Map<String, HolderBanner> getBannerMap() {
        return mBannerMap;
    }

    public Map<String, HolderRewardVideo> getRewardMap() {
        return mRewardMap;
    }

    public Map<String, HolderInterstitial> getInterstitial() {
        return mInterstitial;
    }

    @Override
    public boolean hasCacheSuccess(String slotId, int adType) {
        // adType: 0 banner, 1 interstitial, 2 video, 3 reward video. Type 2 answers true
        // without any cache check.
        switch (adType) {
            case 0:
                return hasCacheSuccessBannerAD(slotId);
            case 2:
                return true;
            case 1:
                return hasCacheInteractionAD(slotId);
            case 3:
                return hasCacheSuccessRewardVideoAD(slotId);
            default:
                break;
        }
        return false;
    }

    private boolean hasCacheInteractionAD(String slotId) {
        // An empty slotId means any slot: the values are copied into a list and scanned for a
        // loaded holder. Example: slot "a" failed and slot "b" loaded gives true for an empty id
        // but false for "a".
        if (mInterstitial != null && mInterstitial.size() > 0) {
            if (!TextUtils.isEmpty(slotId)) {
                HolderInterstitial holderInterstitial = mInterstitial.get(slotId);
                return holderInterstitial != null && holderInterstitial.isLoadSuccess();
            } else {
                List<HolderInterstitial> interstitialList = new ArrayList<>(mInterstitial.values());
                for (HolderInterstitial interstitialHolder : interstitialList) {
                    if (interstitialHolder != null && interstitialHolder.isLoadSuccess()) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    private boolean hasCacheSuccessBannerAD(String slotId) {
        // Same lookup rule as hasCacheInteractionAD, applied to the banner map.
        if (mBannerMap != null && mBannerMap.size() > 0) {
            if (!TextUtils.isEmpty(slotId)) {
                HolderBanner holderBanner = mBannerMap.get(slotId);
                return holderBanner != null && holderBanner.isLoadSuccess();
            } else {
                List<HolderBanner> bannerList = new ArrayList<>(mBannerMap.values());
                for (HolderBanner bannerHolder : bannerList) {
                    if (bannerHolder != null && bannerHolder.isLoadSuccess()) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    private boolean hasCacheSuccessRewardVideoAD(String slotId) {
        // Same lookup rule as hasCacheInteractionAD, applied to the reward video map.
        if (mRewardMap != null && mRewardMap.size() > 0) {
            if (!TextUtils.isEmpty(slotId)) {
                HolderRewardVideo holderRewardVideo = mRewardMap.get(slotId);
                return holderRewardVideo != null && holderRewardVideo.isLoadSuccess();
            } else {
                List<HolderRewardVideo> videoList = new ArrayList<>(mRewardMap.values());
                for (HolderRewardVideo videoHolder : videoList) {
                    if (videoHolder != null && videoHolder.isLoadSuccess()) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    @Override
    public void onNetworkConnect() {

    }

    private void loadSplash(ADCell cell) {
        Log.d(TAG, "call splash");
        if (isInit()) {
            // Splash loading is handed to a new HolderSplash built from the cell; before init, the
            // cell's listener gets failure code 101 with type 4.
            HolderSplash splash = new HolderSplash(cell);
            splash.splashStart();
        } else {
            if (cell.listener != null) {
                //返回错误码
                cell.listener.onAdDidLoad(
                        4,
                        cell.callFrom,
                        getSDKChannel(),
                        cell.slotId,
                        101,
                        "load splash ad fail,sdk init fail",
                        null);
            }
        }
    }

    @Override
    public Pair<Integer, String> convertSDKErrorCode(int sdkCode, String msg) {
        // SDK error codes and messages are returned unchanged.
        return Pair.create(sdkCode, msg);
    }
}
