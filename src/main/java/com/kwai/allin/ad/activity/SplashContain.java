/*
 * Hosts a splash ad in an overlay FrameLayout placed on the decor view of the first activity
 * created after construction, and forwards that activity's resume and pause to the
 * BaseHolderSplash singleton. The constructor registers for application-wide activity callbacks
 * and arms a 5 s timeout that onAdLoad(true) cancels; a second, 10 s timeout armed when the
 * activity appears is not cancelled by it. Either timeout runs closeTask, which detaches the
 * overlay, drops all pending tasks, unregisters the callbacks and calls onFinish on the holder. A
 * showSplash call made before the activity exists is deferred through mNeedCallShow until
 * onActivityCreated.
 */
package com.kwai.allin.ad.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.kwai.allin.ad.LifeUtil;
import com.kwai.allin.ad.auto.face.ISplash;
import com.kwai.allin.ad.base.Log;
import com.kwai.allin.ad.holder.BaseHolderSplash;

import java.lang.ref.WeakReference;

/**
 * 闪屏ui托管类
 *
 */
public class SplashContain implements Application.ActivityLifecycleCallbacks, ISplash {
    private static final String TAG = "SplashContain";
    /**
     * Set when closeTask runs; here it is only read for logging.
     */
    private boolean mIsClose;
    private WeakReference<Activity> mWeakAct;
    private ViewGroup mContainView;
    /**
     * Bound to the main looper, so both timeouts run on the UI thread where the overlay is
     * removed.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Records a showSplash call that arrived before any activity existed, so onActivityCreated can
     * perform the attach.
     */
    private boolean mNeedCallShow;

    private Runnable closeTask = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "close run");
            mIsClose = true;
            release();
            BaseHolderSplash instance = BaseHolderSplash.getInstance();
            if (instance != null) {
                instance.onFinish();
            }
        }
    };
    /**
     * Load timeout; it runs the same close path unless onAdLoad(true) removes it first.
     */
    private Runnable timeTask = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "time task run");
            closeTask.run();
        }
    };

    public SplashContain() {
        Application application = (Application) LifeUtil.getInstance().getAppContext();
        application.registerActivityLifecycleCallbacks(this);
        // Example: if no ad is reported within 5000 ms the splash closes; an ad reported sooner
        // still ends within 10 s of the host activity's creation.
        mHandler.postDelayed(timeTask, 5 * 1000);
    }

    private void release() {
        // Before any activity was created there is nothing to detach; the timers and the callback
        // registration are dropped all the same.
        ViewParent p = null == mContainView ? null : mContainView.getParent();
        Log.d(TAG, p + "");
        if (p != null) {
            ((ViewGroup) p).removeView(mContainView);
        } else {
            Log.d(TAG, "release with p is null");
        }
        // A null token removes every pending task on this handler, both timeouts included, so
        // nothing fires after release.
        mHandler.removeCallbacksAndMessages(null);
        Application application = (Application) LifeUtil.getInstance().getAppContext();
        application.unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void finish() {
        release();
    }

    @Override
    public Activity getActivity() {
        if (mWeakAct != null && mWeakAct.get() != null) {
            return mWeakAct.get();
        }
        return null;
    }

    @Override
    public ViewGroup getContentView() {
        Log.d(TAG, "" + mContainView);
        return mContainView;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Log.d(TAG, this + "onActivityCreated:" + activity);
        // Only the first activity created after construction becomes the host; later activities
        // are ignored.
        if (mWeakAct != null) {
            return;
        }
        // Upper limit on how long the splash stays, counted from the creation of the host
        // activity.
        mHandler.postDelayed(closeTask, 10 * 1000);
        mWeakAct = new WeakReference<>(activity);
        // The overlay fills the decor view and covers the activity's own content.
        mContainView = new FrameLayout(activity);
        ((ViewGroup) activity.getWindow().getDecorView())
                .addView(mContainView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mNeedCallShow) {
            if (BaseHolderSplash.getInstance() != null) {
                BaseHolderSplash.getInstance().attachActivity(activity);
                // The deferred flag is cleared only after a successful attach.
                mNeedCallShow = false;
            } else {
                Log.d("SPLASH", "call onCreate fail");
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(TAG, String.format("activity onActivityResumed & :%s", mIsClose));
        // Events are forwarded only for the host activity, and only while a holder exists.
        if (mWeakAct == null || !activity.equals(mWeakAct.get()) || BaseHolderSplash.getInstance() == null) {
            return;
        }
        BaseHolderSplash.getInstance().onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (mWeakAct == null || !activity.equals(mWeakAct.get()) || BaseHolderSplash.getInstance() == null) {
            return;
        }
        BaseHolderSplash.getInstance().onPause();
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onAdLoad(boolean haveAd) {
        Log.d("SPLASH", "onAdLoad:" + haveAd);
        if (haveAd) {
            // A loaded ad cancels only the 5 s timeout; the 10 s close task stays scheduled.
            mHandler.removeCallbacks(timeTask);
        }
    }

    @Override
    public void refreshView(View view) {
        // Needs onActivityCreated to have run first; before that mContainView is null.
        mContainView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void showSplash() {
        // Both the activity and the overlay must exist; getActivity also returns null once the
        // weakly held activity has been collected.
        if (null != getActivity() && null != getContentView()) {
            if (BaseHolderSplash.getInstance() != null) {
                BaseHolderSplash.getInstance().attachActivity(getActivity());
            }
        } else {
            mNeedCallShow = true;
            Log.d("SPLASH", "activity is null");
        }
    }
}
