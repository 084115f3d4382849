/*
 * Sends one report event per step of an ad load through Log.report, each carrying the same map of
 * facts built by params. The events differ only in name, and the last step also says whether the
 * ad came from cache. Callers pass the seq, position, start time and scene that an OnADListener's
 * getters give, so every step of one load shares them.
 */
package com.kwai.allin.ad;

import com.kwai.allin.ad.base.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad statistics: each step of a load (the game asks, the request goes to the channel, the
 * channel answers or fails, the answer goes to the game) is reported with the load's facts and the
 * time since the game asked.
 */
public class Statistics {

    public static void reportLoadStartFromGameToAllin(String channel, String slotId, int adType, int callFrom, String seq, String position, long startTimestamp, String scene) {
        Log.report("allin_sdk_ad_game_to_allin", params(channel, slotId, adType, callFrom, seq, position, startTimestamp, scene));
    }

    public static void reportLoadStartFromAllinToChannel(String channel, String slotId, int adType, int callFrom, String seq, String position, long startTimestamp, String scene) {
        Log.report("allin_sdk_ad_allin_to_channel", params(channel, slotId, adType, callFrom, seq, position, startTimestamp, scene));
    }

    public static void reportResultFromChannelToAllin(String channel, String slotId, int adType, int callFrom, String seq, String position, long startTimestamp, String scene) {
        Log.report("allin_sdk_ad_channel_to_allin", params(channel, slotId, adType, callFrom, seq, position, startTimestamp, scene));
    }

    /**
     * from_cache is the only field beyond the common ones, stored as "true" or "false".
     */
    public static void reportResultFromAllinToGame(String channel, String slotId, int adType, int callFrom, boolean fromCache, String seq, String position, long startTimestamp, String scene) {
        Map<String, String> params = params(channel, slotId, adType, callFrom, seq, position, startTimestamp, scene);
        params.put("from_cache", String.valueOf(fromCache));
        Log.report("allin_sdk_ad_allin_to_game", params);
    }

    public static void reportFailureFromChannelToAllin(String channel, String slotId, int adType, int callFrom, String seq, String position, long startTimestamp, String scene) {
        Log.report("allin_sdk_ad_channel_fail", params(channel, slotId, adType, callFrom, seq, position, startTimestamp, scene));
    }

    /**
     * Every value is a string, and a null argument is stored as null, which HashMap allows. cost
     * is measured at report time: a load started at 1000 ms and reported at 1250 ms gets "250", so
     * later steps of a load report larger costs.
     */
    private static Map<String, String> params(String channel, String slotId, int adType, int callFrom, String seq, String position, long startTimestamp, String scene) {
        Map<String, String> params = new HashMap<>();
        params.put("ad_product", channel);
        params.put("ad_slot", slotId);
        params.put("ad_type", String.valueOf(adType));
        params.put("ad_source", String.valueOf(callFrom));
        params.put("seq", seq);
        params.put("position", position);
        params.put("scene", scene);
        params.put("cost", String.valueOf(System.currentTimeMillis() - startTimestamp));
        return params;
    }
}
