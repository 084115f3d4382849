/*
 * Supplies static device facts: the model and OS release come straight from Build, while the
 * device id prefers ANDROID_ID and falls back to a random id stored in private preferences.
 */
package com.kwai.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.kwai.common.GlobalData;

import java.util.UUID;

/**
 * Facts of the device the game runs on.
 */
public class DataUtil {
    private static final String PREFS = "kwai_device";

    /**
     * The device's ANDROID_ID; a device without one gets an id made once and kept.
     */
    public static String getDeviceId() {
        Context context = GlobalData.getContext();
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        // On the fallback path, an empty or null ANDROID_ID reads the stored id, so the same value
        // is returned on every later call.
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = prefs.getString("device_id", null);
        if (id == null) {
            // A random UUID with its dashes removed gives 32 hex characters; apply() writes
            // asynchronously, so the value in memory is returned at once.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
