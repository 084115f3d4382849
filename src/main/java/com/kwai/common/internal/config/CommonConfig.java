/*
 * Process-wide singleton that holds game-supplied settings; AllInServer and ConfigTask, for
 * example, read the app id from it.
 */
package com.kwai.common.internal.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's config: what the game gives through setChannelParams and the other setters.
 */
public class CommonConfig {
    private static final CommonConfig sInstance = new CommonConfig();
    private final Map<String, String> mChannelParams = new HashMap<>();
    private List<String> mScope = new ArrayList<>();
    private String mUserId;
    private int mLiveId;
    private String mLiveAppName = "";

    public static CommonConfig getInstance() {
        return sInstance;
    }

    public void setChannelParams(Map<String, String> params) {
        // putAll merges: keys from earlier calls stay unless the new map repeats them.
        mChannelParams.putAll(params);
    }

    /** The SDK's app id: the game's kwai_app_id. */
    public String getAppId() {
        String appId = mChannelParams.get("kwai_app_id");
        // Never null: an absent kwai_app_id becomes an empty string, and requests then send that.
        return appId == null ? "" : appId;
    }

    /**
     * Nothing in this class assigns the live id or the live app name, so they read 0 and an empty
     * string.
     */
    public int getLiveId() {
        return mLiveId;
    }

    public String getLiveAppName() {
        return mLiveAppName;
    }

    public void setScope(List<String> scope) {
        mScope = scope;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }
}
