/*
 * Carries one load from ADApi's Route to a channel: create fills in the slot, type, origin and
 * listener, the caller sets params afterwards, and a channel may set adHandler while loading.
 */
package com.kwai.allin.ad;

import java.util.Map;

/**
 * One load of one ad handed to a channel: the slot, the ad type, where the call came from, the
 * listener and the game's extra parameters.
 */
public class ADCell {
    public String slotId;
    public int type;
    public int callFrom;
    /**
     * For ADApi's loads, this is the Route's Attempt.
     */
    public OnADListener listener;
    public Map<String, Object> params;
    /**
     * Set by channels that build their handler before the load answers.
     */
    public ADHandler adHandler;

    public static ADCell create(String slotId, int adType, int callFrom, String channel, String seq, OnADListener listener) {
        ADCell cell = new ADCell();
        cell.slotId = slotId;
        cell.type = adType;
        cell.callFrom = callFrom;
        cell.listener = listener;
        return cell;
    }
}
