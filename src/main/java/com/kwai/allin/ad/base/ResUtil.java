/*
 * Looks up a drawable id by name through ResourceManager, for ad code that has only the drawable's
 * name.
 */
package com.kwai.allin.ad.base;

import android.content.Context;

import com.kwai.common.internal.manager.ResourceManager;

public class ResUtil {
    /**
     * The id of the app's drawable of this name, 0 when there is none.
     */
    public static int getDrawable(Context context, String name) {
        return ResourceManager.findDrawableByName(context, name);
    }
}
