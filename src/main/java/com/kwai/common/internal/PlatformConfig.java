/*
 * Singleton registry that maps a share platform's name constant to the key strings the game
 * supplied for it.
 */
package com.kwai.common.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * The keys of the share platforms as the game gives them (app id first). A platform can be
 * shared to only once its keys are here.
 */
public class PlatformConfig {
    public static final String WEIXIN = "weixin";
    public static final String QQ = "qq";
    public static final String SINA = "sina";
    private static final PlatformConfig sInstance = new PlatformConfig();
    /**
     * Keyed by the WEIXIN, QQ and SINA constants; adding keys again for a platform replaces the
     * earlier ones.
     */
    private final Map<String, String[]> mParams = new HashMap<>();

    public static PlatformConfig getInstance() {
        return sInstance;
    }

    public void addWinXinParam(String appId, String appSecret) {
        mParams.put(WEIXIN, new String[]{appId, appSecret});
    }

    public void addQQParam(String appId, String appKey) {
        mParams.put(QQ, new String[]{appId, appKey});
    }

    public void addSinaParam(String appId, String appKey, String redirectUrl) {
        // Sina keeps three entries, with the redirect URL at index 2, while the other platforms
        // keep two.
        mParams.put(SINA, new String[]{appId, appKey, redirectUrl});
    }

    /**
     * The keys given for the platform, or null when none were given.
     */
    public String[] getParam(String platform) {
        return mParams.get(platform);
    }
}
