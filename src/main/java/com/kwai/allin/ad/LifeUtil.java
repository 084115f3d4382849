/*
 * Singleton whose two getters pass GlobalData's context and ActivityLifeCycleManager's current
 * activity through unchanged. ADApi.getContext and GameApkDownloadManager reach the context
 * through it.
 */
package com.kwai.allin.ad;

import android.app.Activity;
import android.content.Context;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.GlobalData;

/**
 * The ads' names for the SDK's app context and the activity on screen.
 */
public class LifeUtil {
    private static final LifeUtil sInstance = new LifeUtil();

    public static LifeUtil getInstance() {
        return sInstance;
    }

    public Context getAppContext() {
        return GlobalData.getContext();
    }

    public Activity getCurrentActivity() {
        return ActivityLifeCycleManager.getInstance().getCurrentShowActivity();
    }
}
