/*
 * Holds the state of one reward-video slot: slot id, landscape flag, caller code, the reward-video
 * worker and its reward listener, plus a load-success flag that starts false. Unlike the banner
 * and interstitial holders, every field has a setter, so a holder can be pointed at a new worker,
 * slot or caller after it is built.
 */
package com.kwai.allin.ad.impl.xiaomi;

import com.kwai.allin.ad.OnADRewardListener;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

public class HolderRewardVideo {

    private String slotId;
    /**
     * Orientation for this slot, read by isLandscape and written by setLandscape.
     */
    private boolean isLandscape;
    private MMRewardVideoAd worker;
    private OnADRewardListener onADRewardListener;
    /**
     * 初始化成功
     */
    private boolean loadSuccess;
    private int callFrom;

    public HolderRewardVideo(String slotId, boolean isLandscape, int callFrom, MMRewardVideoAd worker, OnADRewardListener onADRewardListener) {
        this.slotId = slotId;
        this.callFrom = callFrom;
        this.isLandscape = isLandscape;
        this.worker = worker;
        this.onADRewardListener = onADRewardListener;
    }


    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public boolean isLandscape() {
        return isLandscape;
    }

    public void setLandscape(boolean landscape) {
        isLandscape = landscape;
    }

    public MMRewardVideoAd getWorker() {
        return worker;
    }

    public void setWorker(MMRewardVideoAd worker) {
        this.worker = worker;
    }

    public OnADRewardListener getOnADRewardListener() {
        return onADRewardListener;
    }

    /**
     * This setter stores null as given and clears the listener, while updateListener below ignores
     * null and keeps the current one.
     */
    public void setOnADRewardListener(OnADRewardListener onADRewardListener) {
        this.onADRewardListener = onADRewardListener;
    }

    public int getCallFrom() {
        return callFrom;
    }

    public void setCallFrom(int callFrom) {
        this.callFrom = callFrom;
    }

    public boolean isLoadSuccess() {
        return loadSuccess;
    }

    public void setLoadSuccess(boolean loadSuccess) {
        this.loadSuccess = loadSuccess;
    }

    public void updateListener(OnADRewardListener onADRewardListener) {
        if (onADRewardListener != null) {
            this.onADRewardListener = onADRewardListener;
        }
    }
}
