/*
 * Callback for AllInFeedBackClient, called only when the unread-reply state differs from the last
 * one told.
 */
package com.kwai.opensdk.kwaigame.client.feedback;

/**
 * Told when the player's feedback gets new replies (true) or they have been read (false).
 */
public interface AllInFeedBackListener {
    void onNewReplyChange(boolean hasNew);
}
