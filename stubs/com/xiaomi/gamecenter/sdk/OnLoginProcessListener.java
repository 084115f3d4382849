/*
 * Stand-in for the Xiaomi game-center SDK (the channel's sign-in and billing service, not rebuilt
 * here): see MiCommplatform.
 */
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {
    void finishLoginProcess(int code, MiAccountInfo accountInfo);
}
