/*
 * The contract every ad channel implements; ADApi holds the channels in a list and walks it in
 * order. ADApi calls initParam then onAppCreate at process start, and initWithActivity when the
 * game calls init. It calls onNetworkConnect on the main thread whenever the network becomes
 * available. For each load it calls checkSlotIdIllegal, then loadAd, then the load method for the
 * type.
 */
package com.kwai.allin.ad.base;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.kwai.allin.ad.ADCell;
import com.kwai.allin.ad.OnADListener;
import com.kwai.allin.ad.OnADRewardListener;
import com.kwai.allin.ad.OnADVideoListener;
import com.kwai.allin.ad.Param;

import java.util.Map;

/**
 * One ad channel. ADApi gives it the process start, the settings and the game's activity, and
 * asks it for ads: loadAd first, and where that returns false the load method of the ad type.
 */
public interface IAD {
    void onAppCreate(Context context);

    void initParam(Param param);

    void initWithActivity(Activity activity);

    boolean isInit();

    /**
     * For ADApi's loads, the listener is the Attempt that reports back to the Route.
     */
    void loadBanner(int callFrom, String slotId, Map<String, Object> extra, OnADListener listener);

    boolean showBannerAd(String slotId, Activity activity);

    void loadInterstitial(int callFrom, String slotId, Map<String, Object> extra, OnADListener listener);

    boolean showInterstitialAd(String slotId, Activity activity);

    void loadVideo(int callFrom, String slotId, Map<String, Object> extra, OnADVideoListener listener);

    boolean showVideoAd(String slotId, Activity activity);

    void loadRewardVideo(int callFrom, String slotId, Map<String, Object> extra, OnADRewardListener listener);

    boolean showRewardVideoAd(String slotId, Activity activity);

    /**
     * @return false when the channel does not load this type through here
     */
    boolean loadAd(String slotId, int adType, ADCell cell);

    /**
     * @return true when the channel cannot load an ad for this slot id
     */
    boolean checkSlotIdIllegal(String slotId, int adType);

    boolean hasCacheSuccess(String slotId, int adType);

    /**
     * This name keys the channel's slots in ADApi and is part of its settings key
     * ad_slot_<name>_<type>.
     */
    String getSDKChannel();

    String getSDKVersion();

    void onNetworkConnect();

    Pair<Integer, String> convertSDKErrorCode(int code, String msg);
}
