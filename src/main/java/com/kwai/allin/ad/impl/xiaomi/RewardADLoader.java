/*
 * Loads a rewarded video for one slot through the Xiaomi mediation SDK and reuses an ad that is
 * already cached for that slot. The constructor copies the slot, source, params and listener from
 * the ADCell. load() reports the start, creates a RewardADHandler and attaches it to the cell, and
 * then takes one of two paths. If xiaomiApi's reward map already holds a holder for the slot, it
 * switches that holder to the new listener and reports success at once. Otherwise it asks the SDK
 * for an ad. On success the ad is wrapped in a HolderRewardVideo, stored in the map, and given an
 * interaction listener that forwards show, click, reward, completion and close events. On failure
 * the slot's entry is removed and the failure is reported.
 */
package com.kwai.allin.ad.impl.xiaomi;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.ADCell;
import com.kwai.allin.ad.LifeUtil;
import com.kwai.allin.ad.OnADRewardListener;
import com.kwai.allin.ad.api.XIAOMIApi;
import com.kwai.allin.ad.base.Log;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.util.HashMap;
import java.util.Map;

public class RewardADLoader {
    private XIAOMIApi xiaomiApi;

    private int callFrom;
    private String slotId;
    private Map<String, Object> params;
    private OnADRewardListener listener;
    /**
     * Starts false and is set only when an activity is current at load time; it chooses the video
     * orientation and is stored in the holder.
     */
    private boolean isLandscape;
    private ADCell cell;
    /**
     * cell.listener is cast to OnADRewardListener, so a listener of another type throws
     * ClassCastException here; a null listener is allowed because every use below checks for null.
     */
    public RewardADLoader(XIAOMIApi xiaomiApi, ADCell cell) {
        this.xiaomiApi = xiaomiApi;

        this.callFrom = cell.callFrom;
        this.slotId = cell.slotId;
        this.params = cell.params;
        this.listener = (OnADRewardListener) cell.listener;
        this.cell = cell;
    }


    public void load() {
        Log.d("adxiaomi", "load start");
        // The game-to-allin start is reported on both paths, including cache reuse, while the
        // allin-to-channel start further down is reported only when the SDK is really asked for an
        // ad.
        com.kwai.allin.ad.Statistics.reportLoadStartFromGameToAllin(
                "xiaomi",
                slotId,
                3,
                callFrom,
                listener == null ? "" : listener.getSeq(),
                listener == null ? "" : listener.getPosition(),
                listener == null ? 0 : listener.getStartTimestamp(),
                listener == null ? "" : listener.getScene());
        // The handler is created and attached to the cell before the branch, so the cached path
        // and the fresh load hand the same handler to onAdDidLoad.
        final RewardADHandler handler = new RewardADHandler(xiaomiApi,cell);
        cell.adHandler = handler;
        // The map is keyed by slot id and gets an entry only in onRewardVideoAdLoaded; an entry
        // therefore means an ad for this slot has already loaded.
        HolderRewardVideo holderRewardVideo = xiaomiApi.getRewardMap().get(this.slotId);
        if(holderRewardVideo != null){
            // Show-time callbacks read the holder's listener on each event, so after this call
            // they reach the caller of this load rather than the earlier one.
            holderRewardVideo.updateListener(listener);
            if (listener != null) {
                // A reused ad reports code 0 straight away and returns, so no channel-side start
                // or result statistics are sent for it.
                listener.onAdDidLoad(3, callFrom, xiaomiApi.getSDKChannel(), slotId, 0, "success",handler);
            }
            return;
        }

        // The keys are the same ones Statistics.reportLoadStart builds, with the ad type fixed to
        // 3.
        Map paramMap = new HashMap();
        paramMap.put("ad_product","xiaomi");
        paramMap.put("ad_slot",slotId);
        paramMap.put("ad_type","3");
        paramMap.put("ad_source",""+this.callFrom);
        Log.report("allin_sdk_ad_load_start", paramMap);

        com.kwai.allin.ad.Statistics.reportLoadStartFromAllinToChannel("xiaomi",
                slotId,
                3,
                callFrom,
                listener == null ? "" : listener.getSeq(),
                listener == null ? "" : listener.getPosition(),
                listener == null ? 0 : listener.getStartTimestamp(),
                listener == null ? "" : listener.getScene());

        // Only exceptions thrown while setting up and starting the SDK request land in the catch
        // below; SDK callbacks report their own outcome.
        try {
            // With no current activity, isLandscape keeps its current value and the reward
            // activity passed to the config is null.
            if (LifeUtil.getInstance().getCurrentActivity() != null) {
                Resources resources = LifeUtil.getInstance().getCurrentActivity().getResources();
                isLandscape = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            }
            MMAdRewardVideo rewardVideo = new MMAdRewardVideo(ADApi.getApi().getContext(), slotId);
            // The SDK object is created for the app context and this slot, and onCreate runs
            // before load.
            rewardVideo.onCreate();
            MMAdConfig adConfig = new MMAdConfig();
            adConfig.supportDeeplink = true;
            // The image size stays 1080 by 1920 whatever the orientation; only videoOrientation
            // follows isLandscape.
            adConfig.imageHeight = 1920;
            adConfig.imageWidth = 1080;
            adConfig.videoOrientation = isLandscape ? MMAdConfig.Orientation.ORIENTATION_HORIZONTAL : MMAdConfig.Orientation.ORIENTATION_VERTICAL;
            adConfig.setRewardVideoActivity(LifeUtil.getInstance().getCurrentActivity());
            rewardVideo.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
                // This flag belongs to the load listener and is read by the interaction listener
                // below, so onAdDidReward fires at most once for the ad this load delivers.
                boolean hasAdDidReward = false;
                @Override
                public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
                    Log.d("adxiaomi", "reward on adloaded");
                    // The holder starts with the listener of this call; later reuses replace it
                    // through updateListener.
                    HolderRewardVideo holderRewardVideo = new HolderRewardVideo(slotId, isLandscape, callFrom, mmRewardVideoAd, listener);
                    // The holder is stored before the listener is told about the load, so a load()
                    // made from inside onAdDidLoad already finds the cached ad.
                    xiaomiApi.getRewardMap().put(slotId, holderRewardVideo);
                    holderRewardVideo.setLoadSuccess(true);
                    if (listener != null) {
                        listener.onAdDidLoad(3, callFrom, xiaomiApi.getSDKChannel(), slotId, 0, "success",handler);
                    }

                    com.kwai.allin.ad.Statistics.reportResultFromChannelToAllin("xiaomi",
                            slotId,
                            3,
                            callFrom,
                            listener == null ? "" : listener.getSeq(),
                            listener == null ? "" : listener.getPosition(),
                            listener == null ? 0 : listener.getStartTimestamp(),
                            listener == null ? "" : listener.getScene());

                    com.kwai.allin.ad.Statistics.reportResultFromAllinToGame("xiaomi",
                            slotId,
                            3,
                            callFrom,
                            false,
                            listener == null ? "" : listener.getSeq(),
                            listener == null ? "" : listener.getPosition(),
                            listener == null ? 0 : listener.getStartTimestamp(),
                            listener == null ? "" : listener.getScene());

                    // The interaction listener is set only once the ad has loaded, so show-time
                    // callbacks exist only for loaded ads. Each uses the holder's listener, the one
                    // given by the latest load that reused this ad.
                    mmRewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                        // isComplete is cleared by an error or a skip, and isCallComplete makes
                        // onAdDidCompletion fire at most once. For example, after an error reports
                        // 101, a later onAdVideoComplete sees isComplete false and reports
                        // nothing.
                        private boolean isComplete = true;
                        private boolean isCallComplete = false;


                        @Override
                        public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
                            // Each callback fetches the listener from the holder instead of using
                            // the captured one, so a reused ad reports to its newest caller.
                            OnADRewardListener listener = holderRewardVideo.getOnADRewardListener();
                            Log.v("adxiaomi", " reward play start");
                            if (listener != null) {
                                listener.onAdDidShow(3, callFrom, xiaomiApi.getSDKChannel(), slotId);
                            }
                        }

                        @Override
                        public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
                            OnADRewardListener listener = holderRewardVideo.getOnADRewardListener();
                            Log.i("adxiaomi", " on AD cick");
                            if (listener != null) {
                                listener.onAdDidClick(3, callFrom, xiaomiApi.getSDKChannel(), slotId);
                            }
                        }

                        @Override
                        public void onAdError(MMRewardVideoAd mmAdRewardVideoAd, MMAdError mmAdError) {
                            OnADRewardListener listener = holderRewardVideo.getOnADRewardListener();
                            Log.e("adxiaomi", "onVideoPlayError call error isCallComplete:" + isCallComplete + " isComplete:" + isComplete);
                            isComplete = false;
                            // a playback error ends the video, so report completion here if it was not reported yet
                            if (!isCallComplete) {
                                isCallComplete = true;
                                if (listener != null) {
                                    // A null SDK error gives the text "unknown" instead of
                                    // throwing.
                                    String errorMsg = (mmAdError != null) ? mmAdError.errorMessage : "unknown";
                                    listener.onAdDidCompletion(slotId, 3, callFrom, "xiaomi", 101, "video fail " + errorMsg);
                                }
                            }
                        }

                        @Override
                        public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
                            OnADRewardListener listener = holderRewardVideo.getOnADRewardListener();
                            Log.v("adxiaomi", "reward play complete");
                            // Unlike the error and skip paths, isCallComplete is set here only
                            // when a listener exists.
                            if (listener != null && isComplete && !isCallComplete) {
                                isCallComplete = true;
                                listener.onAdDidCompletion(slotId, 3, callFrom, xiaomiApi.getSDKChannel(), 0, "complete");
                            }
                        }

                        @Override
                        public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
                            OnADRewardListener listener = holderRewardVideo.getOnADRewardListener();
                            Log.d("adxiaomi", " onAdDismissed");
                            if (listener != null) {
                                listener.onAdDidClose(3, callFrom, xiaomiApi.getSDKChannel(), slotId);
                            }
                        }

                        @Override
                        public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
                            OnADRewardListener listener = holderRewardVideo.getOnADRewardListener();
                            Log.d("adxiaomi", "reward onStimulateSuccess");

                            // The flag is set only when a listener is present, so a reward that
                            // arrives while the listener is null does not block a later one.
                            if (!hasAdDidReward && listener != null) {
                                hasAdDidReward = true;
                                listener.onAdDidReward(callFrom, xiaomiApi.getSDKChannel(), slotId, 0, "success");
                            }

                        }

                        @Override
                        public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
                            OnADRewardListener listener = holderRewardVideo.getOnADRewardListener();
                            // A skip after a reported completion does nothing. A skip that comes
                            // first reports code 104 and clears isComplete, so a later complete
                            // event is ignored.
                            if (isComplete && !isCallComplete) {
                                isCallComplete = true;
                                isComplete = false;
                                if (listener != null) {
                                    listener.onAdDidCompletion(slotId, 3, callFrom, "xiaomi", 104, "");
                                }
                            }
                        }
                    });

                }

                @Override
                public void onRewardVideoAdLoadError(MMAdError mmAdError) {
                    // errorMsg stays null when the SDK gives no error object, and that null goes
                    // to both the log and the listener.
                    String errorMsg = null;
                    if(mmAdError != null){
                        errorMsg = mmAdError.errorMessage;

                        Log.d("adxiaomi", "onError errorCode:" + mmAdError.errorCode + " innerError:" + mmAdError.errorMessage + " errorMsg:" + mmAdError.errorMessage);
                    }

                    Log.e("adxiaomi", errorMsg);
                    if (listener != null) {
                        listener.onAdDidLoad(3, callFrom, xiaomiApi.getSDKChannel(), slotId, 101, errorMsg, null);
                    }
                    // Any cached holder for the slot is dropped, so the next load() asks the SDK
                    // again instead of reusing it.
                    xiaomiApi.getRewardMap().remove(slotId);

                    com.kwai.allin.ad.Statistics.reportFailureFromChannelToAllin("xiaomi",
                            slotId,
                            3,
                            callFrom,
                            listener == null ? "" : listener.getSeq(),
                            listener == null ? "" : listener.getPosition(),
                            listener == null ? 0 : listener.getStartTimestamp(),
                            listener == null ? "" : listener.getScene());
                }

            });

        } catch (Exception e) {
            Log.e("adxiaomi", e.getMessage());
            if (listener != null) {
                // The exception message is appended to a fixed prefix and reported with code 101
                // and no handler.
                listener.onAdDidLoad(3, callFrom, xiaomiApi.getSDKChannel(), slotId, 101, "加载失败:" + e.getMessage(), null);
            }
        }

    }
}
