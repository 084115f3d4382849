/*
 * Holds one loaded full-screen interstitial for a slot: the worker, caller code, a frame layout,
 * the listener and a load-success flag that starts false. InterstitialADLoader caches these by
 * slot id and reuses one whose flag is set. Its interaction callbacks read the listener from here
 * each time they fire.
 */
package com.kwai.allin.ad.impl.xiaomi;

import android.widget.FrameLayout;

import com.kwai.allin.ad.OnADListener;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

public class HolderInterstitial {

    private String slotId;
    private MMFullScreenInterstitialAd worker;
    private OnADListener onADListener;
    private FrameLayout frameLayout;
    /**
     * 初始化成功
     */
    private boolean loadSuccess;
    private int callFrom;

    public HolderInterstitial(String slotId, int callFrom, FrameLayout frameLayout, MMFullScreenInterstitialAd worker, OnADListener onADListener) {
        this.slotId = slotId;
        this.callFrom = callFrom;
        this.frameLayout = frameLayout;
        this.worker = worker;
        this.onADListener = onADListener;
    }

    public String getSlotId() {
        return slotId;
    }

    public int getCallFrom() {
        return callFrom;
    }

    public MMFullScreenInterstitialAd getWorker() {
        return worker;
    }

    public OnADListener getOnADListener() {
        return onADListener;
    }

    public FrameLayout getFrameLayout() {
        return frameLayout;
    }

    public boolean isLoadSuccess() {
        return loadSuccess;
    }

    public void setLoadSuccess(boolean loadSuccess) {
        this.loadSuccess = loadSuccess;
    }

    /**
     * Unlike the banner and reward holders, this also stores null, so a reusing load with no
     * listener leaves the cached ad's callbacks with no one to notify.
     */
    public void updateListener(OnADListener onADListener) {
        this.onADListener = onADListener;
    }

}
