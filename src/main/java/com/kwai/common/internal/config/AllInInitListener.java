/*
 * Init outcome: the channel name on success, otherwise a code and a message.
 */
package com.kwai.common.internal.config;

public interface AllInInitListener {
    void onSuccess(String channel);

    void onError(int code, String msg);
}
