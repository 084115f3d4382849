/*
 * Thin static wrapper over android.util.Log; String.valueOf turns a null message into the text
 * null.
 */
package com.kwai.common.internal.log;

import android.util.Log;

/**
 * The SDK's one logger. Debug and verbose lines are written only when the game asked for debug
 * logs at init; the other names of the logger (KwaiSDKlog, the ad Log) call this one.
 */
public class Flog {
    /**
     * Starts true, so debug and verbose lines appear until setDebug(false) is called; info and
     * error ignore this flag.
     */
    private static boolean sDebug = true;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg) {
        if (sDebug) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logException(Throwable e) {
        // Logs the full stack trace under the fixed tag Flog.
        Log.e("Flog", Log.getStackTraceString(e));
    }
}
