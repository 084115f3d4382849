/*
 * Static checks of the running process and the screen size, read fresh from the Context on every
 * call.
 */
package com.kwai.common.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class AllInSdkUtil {
    public static boolean isMainProcess(Context context) {
        String process = Application.getProcessName();
        // A null process name counts as the main process; otherwise the name must equal the
        // package name exactly.
        return process == null || process.equals(context.getPackageName());
    }

    /** A large or bigger screen counts as a pad. */
    public static boolean isPad(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
