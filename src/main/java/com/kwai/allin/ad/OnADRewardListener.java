/*
 * ADApi's Attempt implements this, so every listener it hands a channel can carry a reward as well
 * as video events.
 */
package com.kwai.allin.ad;

/**
 * A reward video's listener: a video listener that also hears when the reward is earned.
 */
public interface OnADRewardListener extends OnADVideoListener {
    void onAdDidReward(int callFrom, String channel, String slotId, int code, String msg);
}
