/*
 * Forwards verbose logging to Flog.v, so Flog's debug switch applies here too.
 */
package com.kwai.common.internal.log;

public class KwaiSDKlog {
    public static void v(String tag, String msg) {
        Flog.v(tag, msg);
    }
}
