/*
 * Registered as lifecycle callbacks on the Application, it keeps weak references to three
 * activities, so this tracker keeps none of them alive. Creation and resume update the last
 * activity, and resume also sets the showing one. Pause clears the showing one only if it is the
 * same instance, and destruction clears last and main in the same way. Main is set at creation
 * when the activity's class matches the package's launcher component.
 */
package com.kwai.common;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Tracks the app's activities: the last one created, the one showing and the launcher activity.
 */
public class ActivityLifeCycleManager implements Application.ActivityLifecycleCallbacks {
    private static final ActivityLifeCycleManager sInstance = new ActivityLifeCycleManager();
    /**
     * The references start empty, so the getters return null before any activity is created.
     */
    private WeakReference<Activity> mLast = new WeakReference<>(null);
    private WeakReference<Activity> mShowing = new WeakReference<>(null);
    private WeakReference<Activity> mMain = new WeakReference<>(null);

    public static ActivityLifeCycleManager getInstance() {
        return sInstance;
    }

    public Activity getLastActivity() {
        return mLast.get();
    }

    public Activity getCurrentShowActivity() {
        Activity showing = mShowing.get();
        // Falls back to the last created or resumed activity between a pause and the next resume,
        // for example while one activity hands off to another.
        return showing != null ? showing : mLast.get();
    }

    Activity getMainActivity() {
        return mMain.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mLast = new WeakReference<>(activity);
        // getLaunchIntentForPackage can return null, for an app without a launcher entry; then no
        // main activity is ever recorded.
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        ComponentName main = launch == null ? null : launch.getComponent();
        if (main != null && main.getClassName().equals(activity.getClass().getName())) {
            mMain = new WeakReference<>(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mShowing = new WeakReference<>(activity);
        mLast = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The identity check keeps a late pause of an older activity from clearing a newer one
        // that has already resumed.
        if (mShowing.get() == activity) {
            mShowing = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mLast.get() == activity) {
            mLast = new WeakReference<>(null);
        }
        if (mMain.get() == activity) {
            mMain = new WeakReference<>(null);
        }
    }
}
