/*
 * Posts the app id, channel and package name to the config endpoint and reports the outcome to the
 * caller's subscriber. On a result of 1 it stores the privacy-dialog flag, then notifies the tasks
 * through onConfigSync, and only after that hands the config to the caller.
 */
package com.kwai.common.internal.config;

import com.kwai.common.GlobalData;
import com.kwai.common.TaskDespatchManager;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Syncs the SDK's config from the backend, then gives the tasks onConfigSync.
 */
public class ConfigTask {
    private static final String TAG = "ConfigTask";
    private static boolean sShowPrivacyDialog = true;

    /** What the last config sync said; true until a sync says otherwise. */
    public static boolean isShowPrivacyDialog() {
        return sShowPrivacyDialog;
    }

    public static void sync(String channel, final KwaiHttp.KwaiHttpSubscriber<JSONObject> done) {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", CommonConfig.getInstance().getAppId());
        params.put("channel", channel);
        // GlobalData's context must be set before sync is called.
        params.put("package", GlobalData.getContext().getPackageName());
        KwaiHttp.ins().request("/sdk/config", params, JSONObject.class).subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
            @Override
            public void onResponse(JSONObject config) {
                // A rejected config goes through onFailure, so the caller sees an Exception
                // carrying error_msg, and no task is notified.
                if (config.optInt("result") != 1) {
                    onFailure(new Exception(config.optString("error_msg")));
                    return;
                }
                // An answer without show_privacy_dialog sets the flag back to true.
                sShowPrivacyDialog = config.optBoolean("show_privacy_dialog", true);
                Flog.d(TAG, "config synced " + config);
                TaskDespatchManager.getInstance().onConfigSync();
                done.onResponse(config);
            }

            @Override
            public void onFailure(Exception exception) {
                done.onFailure(exception);
            }
        });
    }
}
