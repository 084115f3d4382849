package com.kwai.common;

/**
 * The SDK features a game registers with AllInSDKClient.registerFeatures, each with its values.
 */
public enum FeaturesListType {
    /** Player feedback; values: GAME_USER_ID, the game's id of the player. */
    FEED_BACK
}
