/*
 * Helpers that move ad work onto the main thread.
 */
package com.kwai.allin.ad.base;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {
    /**
     * Runs at once on the main thread, else posts to it.
     */
    public static void executeUI(Runnable runnable) {
        // Comparing loopers tells whether this is the main thread; running in place there keeps
        // calls in the order they were made.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static void executeUIDelay(Runnable runnable, long delayMs) {
        // Always posts, even on the main thread, so the runnable runs no sooner than delayMs
        // later.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMs);
    }
}
