/*
 * Single-method handle; the caller supplies the Activity that hosts playback.
 */
package com.kwai.allin.ad.guaranteed.impl;

import android.app.Activity;

/**
 * A loaded fallback video.
 */
public interface IGuaranteedAD {
    void showRewardVideoAD(Activity activity);
}
