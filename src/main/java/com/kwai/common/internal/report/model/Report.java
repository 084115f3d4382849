/*
 * Writes each reported event as one info log line under a single tag: the event id, a space, then
 * the map's string form.
 */
package com.kwai.common.internal.report.model;

import com.kwai.common.internal.log.Flog;

import java.util.Map;

/**
 * The SDK's report layer: each event is written with its pairs to the log under one tag.
 * The ad statistics and the active monitor report through here too.
 */
public class Report {
    public static final String TAG = "AllInReport";

    public static void report(String eventId, Map<String, String> params) {
        Flog.i(TAG, eventId + " " + params);
    }
}
