/*
 * Static access point: it exposes GlobalData's context cast to Application, and a shared list of
 * IApplicationListener entries.
 */
package com.kwai.common;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class KwaiGameSDK {
    private static final List<IApplicationListener> sApplications = new ArrayList<>();

    public static Application getApplicationContext() {
        return (Application) GlobalData.getContext();
    }

    public static List<IApplicationListener> getApplications() {
        // Returns the live list itself, so callers see later additions and can change it.
        return sApplications;
    }

    public static void addApplication(IApplicationListener listener) {
        sApplications.add(listener);
    }
}
