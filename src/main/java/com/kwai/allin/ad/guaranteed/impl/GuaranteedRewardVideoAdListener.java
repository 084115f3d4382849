/*
 * Callbacks that one fallback video reports to its owner; onLoaded hands over the IGuaranteedAD,
 * which can then be shown.
 */
package com.kwai.allin.ad.guaranteed.impl;

/**
 * Hears one fallback video: its load, then its show, reward, end and close.
 */
public interface GuaranteedRewardVideoAdListener {
    void onAdShow();

    void onAdReward();

    void onAdComplete();

    void onAdClose();

    void onLoaded(IGuaranteedAD ad);

    void onLoadError(int code, String message);
}
