/*
 * Static helper that turns a code and a message into JSON text for channel errors.
 */
package com.kwai.allin.ad.base;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtil {
    /**
     * A channel's error as the JSON text {"code":..,"msg":..}.
     */
    public static String getErrorMsgAsJSON(int code, String message) {
        try {
            // For example, code 5 with msg "x" gives {"code":5,"msg":"x"}.
            return new JSONObject().put("code", code).put("msg", message).toString();
        } catch (JSONException e) {
            // If building the JSON fails, the plain message comes back, so callers always get
            // text.
            return message;
        }
    }
}
