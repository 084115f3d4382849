/*
 * Tracks whether the registered player's feedback has unread replies and tells the listener when
 * that state changes. registerFeature must run first to set the user id; until then, requests and
 * showUserFeedback do nothing. setAllInFeedBackListener fetches the current state, and
 * showUserFeedback opens the feedback page and then marks the replies as read. Both answers go
 * through request(), which compares has_new with the value last told.
 */
package com.kwai.opensdk.kwaigame.client.feedback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Player feedback: the feedback page of the registered player on the backend, and whether it
 * holds replies the player has not read. The listener is told when that changes.
 */
public class AllInFeedBackClient {
    private static final String TAG = "AllInFeedBackClient";
    private static String sUserId;
    private static AllInFeedBackListener sListener;
    /** What the listener was last told; null before the first answer. */
    private static Boolean sHasNew;

    /**
     * The FEED_BACK feature's values, from AllInSDKClient.registerFeatures.
     */
    public static void registerFeature(Map<?, ?> values) {
        sUserId = String.valueOf(values.get("GAME_USER_ID"));
        // Clearing the last told state makes the next answer reach the listener, whatever its
        // value.
        sHasNew = null;
    }

    public static void setAllInFeedBackListener(AllInFeedBackListener listener) {
        sListener = listener;
        request("/feedback/state");
    }

    /**
     * Opens the player's feedback page; the replies shown there are then read.
     */
    public static void showUserFeedback(Activity activity) {
        if (sUserId == null) {
            Flog.e(TAG, "showUserFeedback before registerFeatures(FEED_BACK)");
            return;
        }
        String page = GlobalData.getPropertieByKey("server_url", "") + "/feedback?game_user_id=" + Uri.encode(sUserId);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page)));
        request("/feedback/read");
    }

    private static void request(String path) {
        if (sUserId == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("game_user_id", sUserId);
        KwaiHttp.ins().request(path, params, JSONObject.class).subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
            @Override
            public void onResponse(JSONObject answer) {
                // A missing result reads as 0 and is treated as an error, so only result 1 can
                // change the state.
                if (answer.optInt("result") != 1) {
                    Flog.e(TAG, path + " " + answer.optString("error_msg"));
                    return;
                }
                boolean hasNew = answer.optBoolean("has_new");
                // Comparing with sHasNew drops repeats: starting from null, a has_new of false is
                // told, but a second false is not. With no listener nothing is recorded, so the
                // first answer after a listener is set is still told.
                if (sListener != null && !Boolean.valueOf(hasNew).equals(sHasNew)) {
                    sHasNew = hasNew;
                    sListener.onNewReplyChange(hasNew);
                }
            }

            @Override
            public void onFailure(Exception exception) {
            }
        });
    }
}
