/*
 * Looks up resource ids by name and type in the context's own package through
 * Resources.getIdentifier.
 */
package com.kwai.common.internal.manager;

import android.content.Context;
import android.view.View;

/**
 * Finds the app's resources by name.
 */
public class ResourceManager {
    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when nothing matches, and the find methods pass that 0 on to the
        // caller.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static View findViewByName(Context context, View parent, String name) {
        return parent.findViewById(findIdByName(context, name));
    }

    public static String getString(Context context, String name) {
        // An unknown name gives id 0, and getString then throws Resources.NotFoundException.
        return context.getString(getIdentifier(context, name, "string"));
    }

    public static int findStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int findLayoutByName(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int findIdByName(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int findDrawableByName(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }
}
