/*
 * Stand-in for the Xiaomi game-center SDK (the channel's sign-in and billing service, not rebuilt
 * here): see MiCommplatform.
 */
package com.xiaomi.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {
    void onMiSplashEnd();

    void finishInitProcess(List<String> text, int code);
}
