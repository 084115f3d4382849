package com.kwai.common.antiaddict;

import org.json.JSONObject;

/**
 * The player's anti-addiction state from the backend.
 */
public class AddictionInfo {
    private final boolean realName;
    private final boolean adult;
    private final boolean stop;
    private final String message;

    public AddictionInfo(JSONObject state) {
        realName = state.optBoolean("registered");
        adult = state.optBoolean("adult");
        stop = state.optBoolean("stop");
        message = state.optString("message");
    }

    public boolean isRealName() {
        return realName;
    }

    public boolean isAdult() {
        return adult;
    }

    /** True when play must stop now. */
    public boolean isStop() {
        return stop;
    }

    public String getMessage() {
        return message;
    }
}
