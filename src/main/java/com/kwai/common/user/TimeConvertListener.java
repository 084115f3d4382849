/*
 * Two outcome callbacks for a server-time request: success gives both time forms, failure gives
 * only a message.
 */
package com.kwai.common.user;

/**
 * The server's time: formatted and as a timestamp, or the reason it could not be had.
 */
public interface TimeConvertListener {
    void onSuccess(String formatTime, long timestamp);

    void onFail(String msg);
}
