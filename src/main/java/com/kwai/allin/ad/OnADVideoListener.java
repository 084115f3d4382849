/*
 * Adds the end of a video to the load listener; ADApi passes its code on to the game's
 * onAdCompletion.
 */
package com.kwai.allin.ad;

/**
 * A video's listener: it also hears when the video ended (code 0), failed or was skipped (104).
 */
public interface OnADVideoListener extends OnADListener {
    void onAdDidCompletion(String slotId, int adType, int callFrom, String channel, int code, String msg);
}
