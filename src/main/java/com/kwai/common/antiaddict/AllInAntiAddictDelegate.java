/*
 * Callbacks the SDK invokes on the game for anti-addiction; isGaming is a query the game must
 * answer.
 */
package com.kwai.common.antiaddict;

/**
 * The game's side of anti-addiction: it hears each state, says whether the player is in play,
 * and logs the player out when play must stop.
 */
public interface AllInAntiAddictDelegate {
    void didAddictInfoUpdate(AddictionInfo addictionInfo);

    boolean isGaming();

    void forceLogout();
}
