/*
 * Spaces out permission requests after a refusal. onRefused stores the current time in the app's
 * preferences, and canRequest compares it with the limit set through setPermissionLimitTime. The
 * refusal time is kept in preferences while the limit is kept only in memory, so the limit must be
 * set again in each process.
 */
package com.kwai.common.permission;

import android.content.Context;
import android.content.SharedPreferences;

import com.kwai.common.GlobalData;

/**
 * After the person refuses the SDK's permissions, they are not asked again until the limit
 * time has passed. The refusal time is kept in the app's preferences.
 */
public class PermissionLimitManager {
    private static final String PREFS = "allin_permission";
    private static final String KEY_REFUSED = "refused_at";
    private static final PermissionLimitManager sInstance = new PermissionLimitManager();
    /**
     * Milliseconds; while it is 0, any refusal in the past already allows asking again.
     */
    private long mLimit;

    public static PermissionLimitManager getInstance() {
        return sInstance;
    }

    private SharedPreferences prefs() {
        return GlobalData.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setPermissionLimitTime(long ms) {
        mLimit = ms;
    }

    public void onRefused() {
        // apply writes in the background, and a later refusal overwrites the earlier time.
        prefs().edit().putLong(KEY_REFUSED, System.currentTimeMillis()).apply();
    }

    public boolean canRequest() {
        long refusedAt = prefs().getLong(KEY_REFUSED, 0);
        // A stored 0 means no refusal was ever recorded. Otherwise, with a refusal at T and a
        // limit of 86,400,000 ms, a check at T plus one hour gives false and one at T plus 24
        // hours gives true.
        return refusedAt == 0 || System.currentTimeMillis() - refusedAt >= mLimit;
    }
}
