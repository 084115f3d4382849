/*
 * Application subclass whose onCreate wires up the SDK in a fixed order.
 */
package com.kwai.common;

import android.app.Application;

import com.kwai.allin.ad.ADApi;
import com.kwai.common.plugins.PluginsManager;
import com.kwai.common.plugins.SdkDataLoader;
import com.kwai.common.plugins.interfaces.ISdk;

/**
 * The SDK's Application: at process start it hands the app to the SDK, loads the plug-ins,
 * starts the channel and the ad channels, and gives the tasks their start.
 */
public class KwaiGameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so that everything later in this method that reads GlobalData sees the app
        // and reloads the settings.
        GlobalData.setContext(this);
        // Registered before any activity exists, so the creation of the launcher activity is seen.
        registerActivityLifecycleCallbacks(ActivityLifeCycleManager.getInstance());
        SdkDataLoader.init();
        ISdk sdk = PluginsManager.getInstance().getPluginInstance(ISdk.class);
        // With no ISdk plug-in, the channel start is skipped and the rest still runs.
        if (sdk != null) {
            sdk.initSDK(this);
        }
        ADApi.getApi().onAppCreate(this);
        TaskDespatchManager.getInstance().onAppStartMainProcess();
    }
}
