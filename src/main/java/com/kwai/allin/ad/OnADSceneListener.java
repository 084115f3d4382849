/*
 * The interface the game implements. ADApi's Attempt forwards each channel event here, replacing
 * the channel's details with the two slot ids.
 */
package com.kwai.allin.ad;

/**
 * The game's listener of one ad request. ksSlotId is the slot the game asked for (the registered
 * position's name when it gave none); buSlotId is the slot of the channel that answered.
 */
public interface OnADSceneListener {
    void onAdLoad(String ksSlotId, String buSlotId, int errCode, String message, ADHandler adHandler);

    /**
     * amount is 1 for every reward ADApi forwards.
     */
    void onAdReward(String ksSlotId, String buSlotId, int amount, String extensionData);

    void onAdShow(String ksSlotId, String buSlotId);

    void onAdClose(String ksSlotId, String buSlotId);

    void onAdClick(String ksSlotId, String buSlotId);

    void onAdCompletion(String ksSlotId, int errCode, String message);
}
