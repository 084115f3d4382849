/*
 * The contract between the splash holder and whatever hosts the ad. SplashContainActivity
 * implements it by adding each view given to refreshView into getContentView at full size.
 */
package com.kwai.allin.ad.auto.face;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * The screen a splash ad shows on: a view over the game's first activity (SplashContain) or an
 * activity of its own (SplashContainActivity).
 */
public interface ISplash {
    void finish();

    Activity getActivity();

    /**
     * The layout the splash ad is put in.
     */
    ViewGroup getContentView();

    void onAdLoad(boolean haveAd);

    void refreshView(View view);

    void showSplash();
}
