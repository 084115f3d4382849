/*
 * Plain holder with public, mutable fields that pairs a loaded IGuaranteedAD with its slot id and
 * the reward listener meant to receive its events.
 */
package com.kwai.allin.ad.guaranteed.impl;

import com.kwai.allin.ad.OnADRewardListener;

/**
 * A loaded fallback video cached for its slot, with the listener of the load it serves.
 */
public class HolderRewardVideo {
    public IGuaranteedAD guaranteedAD;
    public String slotId;
    public OnADRewardListener onADRewardListener;

    public HolderRewardVideo(IGuaranteedAD ad, String slotId, OnADRewardListener listener) {
        this.guaranteedAD = ad;
        this.slotId = slotId;
        this.onADRewardListener = listener;
    }
}
