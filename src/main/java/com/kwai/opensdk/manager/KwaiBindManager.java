/*
 * Passes the bind answer, a JSON text, to the login listener registered with AllInServer.
 */
package com.kwai.opensdk.manager;

import com.kwai.common.AllInServer;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.account.BindResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account bind: the app that binds accounts is asked through KwaiRouter with ACTION_BIND; its
 * answer, {"code":..., "msg":...}, goes to the login listener.
 */
public class KwaiBindManager {
    private static final String TAG = "KwaiBindManager";
    public static final String ACTION_BIND = "com.kwai.game.action.BIND_ACCOUNT";

    public static void callbackBindResult(String data) {
        AllInUserListener listener = AllInServer.getInstance().getUserListener();
        // With no login listener, the answer is only logged and dropped.
        if (listener == null) {
            Flog.e(TAG, "bind result without a login listener: " + data);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            // optInt and optString give 0 and an empty text for missing keys, so a well-formed
            // object without them still reaches the listener; only text that is not a JSON object
            // is logged instead.
            listener.onBindResult(jsonObject.optInt("code"), new BindResult(jsonObject.optString("msg")));
        } catch (JSONException e) {
            Flog.e(TAG, "bind result unreadable: " + data);
        }
    }
}
