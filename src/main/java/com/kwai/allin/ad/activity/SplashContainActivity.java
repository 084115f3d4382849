/*
 * Full-screen fallback host for a splash ad. onCreate builds an empty FrameLayout as the content,
 * schedules the close, then hands the activity to BaseHolderSplash. After that, the holder adds
 * the ad view through refreshView, and resume and pause are passed on to it. The holder is looked
 * up on every call and may be null; then the activity shows an empty screen until the timer closes
 * it.
 */
package com.kwai.allin.ad.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwai.allin.ad.auto.face.ISplash;
import com.kwai.allin.ad.holder.BaseHolderSplash;

/**
 * The splash's own full-screen activity, started when no SplashContain was handed over. It hands
 * itself to the newest splash holder and, like SplashContain, closes 5 s after it was created.
 */
public class SplashContainActivity extends Activity implements ISplash {
    private FrameLayout mContentView;
    /**
     * Bound to the main looper, so the timed close runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = new FrameLayout(this);
        // The content must exist before showSplash, so that refreshView has a container to add to.
        setContentView(mContentView);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity finishes first, then the holder hears onFinish, even if the ad is
                // still on screen.
                finish();
                BaseHolderSplash holder = BaseHolderSplash.getInstance();
                if (holder != null) {
                    holder.onFinish();
                }
            }
        }, 5 * 1000);
        showSplash();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (BaseHolderSplash.getInstance() != null) {
            BaseHolderSplash.getInstance().onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (BaseHolderSplash.getInstance() != null) {
            BaseHolderSplash.getInstance().onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Dropping the pending close means an activity destroyed before 5 s does not call finish
        // or the holder's onFinish from here.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public ViewGroup getContentView() {
        return mContentView;
    }

    @Override
    public void onAdLoad(boolean haveAd) {
    }

    @Override
    public void refreshView(View view) {
        // Each view is added over the previous ones and fills the screen.
        mContentView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void showSplash() {
        if (BaseHolderSplash.getInstance() != null) {
            BaseHolderSplash.getInstance().attachActivity(this);
        }
    }
}
