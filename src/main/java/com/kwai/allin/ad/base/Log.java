/*
 * Thin static wrapper: each level method calls the matching Flog method with the same tag and
 * message, and report passes the event name and map to Report.report.
 */
package com.kwai.allin.ad.base;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.report.model.Report;

import java.util.Map;

/**
 * The ads' name for the SDK's logger and report.
 */
public class Log {
    public static void d(String tag, String msg) {
        Flog.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        Flog.v(tag, msg);
    }

    public static void i(String tag, String msg) {
        Flog.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Flog.e(tag, msg);
    }

    /**
     * The raw Map lets Statistics pass its Map<String, String> through unchanged.
     */
    @SuppressWarnings("unchecked")
    public static void report(String event, Map params) {
        Report.report(event, params);
    }
}
