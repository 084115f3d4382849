/*
 * Part of the stand-in for Xiaomi's ad SDK (see com.xiaomi.ad.mediation.StandInAd).
 */
package com.xiaomi.ad.mediation.internal.config;

public interface IMediationConfigInitListener {
    void onSuccess();

    void onFailed(int errCode);
}
