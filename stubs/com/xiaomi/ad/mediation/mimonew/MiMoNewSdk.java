/*
 * Part of the stand-in for Xiaomi's ad SDK (see com.xiaomi.ad.mediation.StandInAd): init succeeds
 * for a non-empty app id.
 */
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {
    /**
     * Checks only the app id and answers at once, with no network setup.
     */
    public static void init(Context context, String appId, String packageName, MIMOAdSdkConfig config, IMediationConfigInitListener listener) {
        Log.d("MiMoNewSdk", "init " + appId + " for " + packageName);
        if (TextUtils.isEmpty(appId)) {
            listener.onFailed(-1);
        } else {
            listener.onSuccess();
        }
    }
}
