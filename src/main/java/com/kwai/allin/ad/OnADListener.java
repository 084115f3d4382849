/*
 * The callback contract from a channel back to ADApi, implemented by ADApi's Attempt. ADApi acts
 * only on the first load answer; show, click and close follow for an ad that loaded.
 */
package com.kwai.allin.ad;

/**
 * What a channel tells of an ad it loads and shows. adType: 0 banner, 1 interstitial, 2 video,
 * 3 reward video, 4 splash. The getters tell which load of the game's the ad belongs to, for the
 * statistics.
 */
public interface OnADListener {
    /**
     * code 0 is success and comes with the handler that shows the ad; any other code is a failure.
     */
    void onAdDidLoad(int adType, int callFrom, String channel, String slotId, int code, String msg, ADHandler handler);

    void onAdDidShow(int adType, int callFrom, String channel, String slotId);

    void onAdDidClick(int adType, int callFrom, String channel, String slotId);

    void onAdDidClose(int adType, int callFrom, String channel, String slotId);

    String getSeq();

    String getPosition();

    long getStartTimestamp();

    String getScene();
}
