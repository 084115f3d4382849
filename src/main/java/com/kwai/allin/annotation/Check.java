/*
 * Static pre-start validation: notEmpty checks a named string and reports a missing one through an
 * optional ILog registered beforehand with setLog.
 */
package com.kwai.allin.annotation;

import android.text.TextUtils;

/**
 * Checks what the SDK needs before it starts, writing each failure to the log it is given.
 */
public class Check {
    public interface ILog {
        void writeCheckLog(String log);
    }

    private static ILog sLog;

    public static void setLog(ILog log) {
        sLog = log;
    }

    /** True when value is not empty; otherwise writes what is missing to the log. */
    public static boolean notEmpty(String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            return true;
        }
        // With no ILog set, the failure is silent and only the false result remains.
        if (sLog != null) {
            sLog.writeCheckLog(name + " is empty");
        }
        return false;
    }
}
