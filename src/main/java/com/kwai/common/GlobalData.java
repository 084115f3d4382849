/*
 * Static store for the Application and for settings that load lazily. setContext records the app
 * and drops any cached settings, so the next lookup reads the asset file again. getPropertieByKey
 * checks a JVM system property prefixed with allin. before it looks in the file.
 */
package com.kwai.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.kwai.common.internal.log.Flog;

import java.io.InputStream;
import java.util.Properties;

/**
 * The one holder of the app context and of the SDK's settings (assets/allin_sdk_config.properties).
 * KwaiGameSDK, LifeUtil and ADApi hand out the same context.
 */
public class GlobalData {
    private static final String TAG = "GlobalData";
    private static final String CONFIG_FILE = "allin_sdk_config.properties";
    private static Application sContext;
    private static Properties sProperties;

    public static void setContext(Application app) {
        sContext = app;
        sProperties = null;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * A JVM system property "allin.key" stands before the settings file.
     */
    public static synchronized String getPropertieByKey(String key, String def) {
        String value = System.getProperty("allin." + key);
        if (value != null) {
            return value;
        }
        // Loaded on the first lookup and then cached; if the asset is missing or unreadable, the
        // empty Properties is cached anyway, so every key returns its default until setContext
        // resets it.
        if (sProperties == null) {
            sProperties = new Properties();
            // Without a context nothing is read, and the empty set is cached in the same way.
            if (sContext != null) {
                try (InputStream in = sContext.getAssets().open(CONFIG_FILE)) {
                    sProperties.load(in);
                } catch (Exception e) {
                    Flog.e(TAG, "read " + CONFIG_FILE + " fail " + e.getMessage());
                }
            }
        }
        return sProperties.getProperty(key, def);
    }

    /**
     * The game's activity: the launcher activity while it is alive.
     */
    public static Activity getMainActivity() {
        return ActivityLifeCycleManager.getInstance().getMainActivity();
    }

    public static String getAppName() {
        // Before setContext this returns an empty string instead of failing.
        if (sContext == null) {
            return "";
        }
        return String.valueOf(sContext.getApplicationInfo().loadLabel(sContext.getPackageManager()));
    }

    public static String getPublishAppMarket() {
        return getPropertieByKey("publish_app_market", "");
    }
}
