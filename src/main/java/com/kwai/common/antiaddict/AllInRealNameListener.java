/*
 * Real-name callbacks: query info as a string, success, or an error with code and message.
 */
package com.kwai.common.antiaddict;

/**
 * Real name: the player's state as the backend holds it, then the registration's answer.
 */
public interface AllInRealNameListener {
    void onSuccess();

    void onQueryResult(String info);

    void onError(int code, String msg);
}
