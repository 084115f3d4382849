/*
 * Stand-in for the Xiaomi game-center SDK (the channel's sign-in and billing service, not rebuilt
 * here): see MiCommplatform.
 */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {
    /**
     * Both setters drop their argument in this stub, while the real MiAppInfo holds the app id and
     * key for Init.
     */
    public void setAppId(String appId) {
    }

    public void setAppKey(String appKey) {
    }
}
