/*
 * Adapter that wraps an OnADVideoListener so that code holding an OnADRewardListener can drive it.
 * Every callback and getter forwards to the wrapped listener with the same arguments in the same
 * order, except onAdDidReward, which is dropped. The wrapped listener is fixed at construction and
 * never replaced.
 */
package com.kwai.allin.ad.guaranteed.impl;

import com.kwai.allin.ad.ADHandler;
import com.kwai.allin.ad.OnADRewardListener;
import com.kwai.allin.ad.OnADVideoListener;

/**
 * Lets a plain video's listener stand where a reward listener is held. A plain video grants no
 * reward, so that call goes nowhere.
 */
public class OnGuaranteedADVideListener implements OnADRewardListener {
    /**
     * Never reassigned; if null is passed in, every forwarding call throws NullPointerException.
     */
    private final OnADVideoListener mListener;

    public OnGuaranteedADVideListener(OnADVideoListener listener) {
        mListener = listener;
    }

    /**
     * The empty body means a reward reported through this adapter never reaches OnADVideoListener,
     * which has no such event.
     */
    @Override
    public void onAdDidReward(int callFrom, String channel, String slotId, int code, String msg) {
    }

    @Override
    public void onAdDidCompletion(String slotId, int adType, int callFrom, String channel, int code, String msg) {
        mListener.onAdDidCompletion(slotId, adType, callFrom, channel, code, msg);
    }

    @Override
    public void onAdDidLoad(int adType, int callFrom, String channel, String slotId, int code, String msg, ADHandler handler) {
        mListener.onAdDidLoad(adType, callFrom, channel, slotId, code, msg, handler);
    }

    @Override
    public void onAdDidShow(int adType, int callFrom, String channel, String slotId) {
        mListener.onAdDidShow(adType, callFrom, channel, slotId);
    }

    @Override
    public void onAdDidClick(int adType, int callFrom, String channel, String slotId) {
        mListener.onAdDidClick(adType, callFrom, channel, slotId);
    }

    @Override
    public void onAdDidClose(int adType, int callFrom, String channel, String slotId) {
        mListener.onAdDidClose(adType, callFrom, channel, slotId);
    }

    /**
     * The tracking getters delegate too, so seq, position, start time and scene stay those of the
     * wrapped video request.
     */
    @Override
    public String getSeq() {
        return mListener.getSeq();
    }

    @Override
    public String getPosition() {
        return mListener.getPosition();
    }

    @Override
    public long getStartTimestamp() {
        return mListener.getStartTimestamp();
    }

    @Override
    public String getScene() {
        return mListener.getScene();
    }
}
