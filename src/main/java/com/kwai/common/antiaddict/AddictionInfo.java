/*
 * Immutable snapshot read from a JSON object at construction.
 */
package com.kwai.common.antiaddict;

import org.json.JSONObject;

/**
 * The player's anti-addiction state from the backend.
 */
public class AddictionInfo {
    private final boolean stop;
    private final String message;

    public AddictionInfo(JSONObject state) {
        // Missing fields read as false and an empty string, so an empty object means play
        // continues.
        stop = state.optBoolean("stop");
        message = state.optString("message");
    }

    /** True when play must stop now. */
    public boolean isStop() {
        return stop;
    }

    /** Why play must stop. */
    public String getMessage() {
        return message;
    }
}
