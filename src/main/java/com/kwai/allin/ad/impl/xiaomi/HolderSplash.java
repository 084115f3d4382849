/*
 * Shows one splash ad through the Xiaomi splash SDK for a given ADCell and reports its events to
 * the cell's listener under the channel "xiaomi". onActivityCreate builds the worker and config
 * and starts the load with one shared interaction listener. That listener maps show, click, skip,
 * dismiss and error onto the cell listener, and the skip, dismiss and error callbacks each call
 * next(). needCallClose records whether an ad was shown or clicked with no close sent since, and
 * onRelease uses it to send one close before destroying the worker.
 */
package com.kwai.allin.ad.impl.xiaomi;

import android.app.Activity;

import com.kwai.allin.ad.ADCell;
import com.kwai.allin.ad.base.Log;
import com.kwai.allin.ad.holder.BaseHolderSplash;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

public class HolderSplash extends BaseHolderSplash {

    private final String CHANNEL = "xiaomi";
    // 小米的需要单独处理下
    private MMAdSplash mAdWorker;
    /**
     * Built once in the constructor and handed to the load call; it reads mCell and needCallClose
     * when each callback fires.
     */
    MMAdSplash.SplashAdInteractionListener splashListener;
    /**
     * Set true by onAdShow and onAdClicked, cleared by onAdSkip and onAdDismissed; onError leaves
     * it unchanged.
     */
    private boolean needCallClose;

    public HolderSplash(ADCell cell) {
        super(cell);
        splashListener = new MMAdSplash.SplashAdInteractionListener() {

            @Override
            public void onAdSkip() {
                Log.d("adxiaomi", "onAdSkip");
                if (mCell.listener != null) {
                    mCell.listener.onAdDidClose(mCell.type, mCell.callFrom, CHANNEL, mCell.slotId);
                }
                // 正常展示继续展示完成
                needCallClose = false;
                next();
            }

            @Override
            public void onError(MMAdError mmAdError) {
                String msg = "unknown";
                if (mmAdError != null) {
                    msg = mmAdError.errorMessage;
                }
                if (mmAdError != null) {
                    Log.d("adxiaomi", "onError errorCode:" + mmAdError.errorCode + " innerError:" + mmAdError.errorMessage + " errorMsg:" + mmAdError.errorMessage);
                }
                Log.d("adxiaomi", String.format("onAdFailed:%s", msg));
                if (mCell.listener != null) {
                    // A failure goes through onAdDidLoad with code 101 and no handler, the same
                    // call a success makes with code 0.
                    mCell.listener.onAdDidLoad(mCell.type, mCell.callFrom, CHANNEL, mCell.slotId, 101, msg, null);
                }
                next();
            }

            @Override
            public void onAdShow() {
                if (mCell.listener != null) {
                    // Load success is reported only at show time, so onAdDidLoad with code 0 is
                    // followed at once by onAdDidShow.
                    mCell.listener.onAdDidLoad(mCell.type, mCell.callFrom, CHANNEL, mCell.slotId, 0, "success", null);
                }
                Log.d("adxiaomi", "onAdPresent");
                if (mCell.listener != null) {
                    mCell.listener.onAdDidShow(mCell.type, mCell.callFrom, CHANNEL, mCell.slotId);
                }
                // 调起第三方需要回调close。
                needCallClose = true;
            }

            @Override
            public void onAdClicked() {
                Log.d("adxiaomi", "onAdClick");
                if (mCell.listener != null) {
                    mCell.listener.onAdDidClick(mCell.type, mCell.callFrom, CHANNEL, mCell.slotId);
                }
                // 调起第三方需要回调close。
                needCallClose = true;
            }

            @Override
            public void onAdDismissed() {
                Log.d("adxiaomi", "onAdDismissed");
                if (mCell.listener != null) {
                    mCell.listener.onAdDidClose(mCell.type, mCell.callFrom, CHANNEL, mCell.slotId);
                }
                // 正常展示继续展示完成
                needCallClose = false;
                next();
            }
        };
    }

    @Override
    public void onActivityCreate(Activity activity) {
        // An exception while creating or loading is a load failure with code 101, like onError.
        try {
            Log.d("adxiaomi", "begin show splash ad");
            mAdWorker = new MMAdSplash(activity, mCell.slotId);
            mAdWorker.onCreate();
            MMAdConfig config = new MMAdConfig();
            config.supportDeeplink = true;
            // The image size is the activity's full display, for example 1080 by 2340 on a screen
            // of that size.
            config.imageHeight = activity.getResources().getDisplayMetrics().heightPixels;
            config.imageWidth = activity.getResources().getDisplayMetrics().widthPixels;
            config.splashAdTimeOut = 3000;
            config.setSplashActivity(activity);
            config.setSplashContainer(getContainer());
            mAdWorker.load(config, splashListener);
        } catch (Exception e) {
            Log.e("adxiaomi", e.getMessage());
            e.printStackTrace();
            if (mCell.listener != null) {
                mCell.listener.onAdDidLoad(mCell.type, mCell.callFrom, CHANNEL, mCell.slotId, 101, e.getMessage(), null);
            }
            next();
        }
    }

    @Override
    public void onRelease() {
        // 保证调起后没调用close的话补偿一次
        Log.d("splash", "" + needCallClose);
        // After onAdClicked, if neither onAdDismissed nor onAdSkip arrives before release, the
        // flag is still true and the listener gets one onAdDidClose here. If either already fired,
        // the flag is false and no second close is sent.
        if (needCallClose && mCell.listener != null) {
            Log.d("splash", "call close");
            mCell.listener.onAdDidClose(mCell.type, mCell.callFrom, CHANNEL, mCell.slotId);
        }
        // mAdWorker is null if onActivityCreate never ran or the MMAdSplash constructor threw, so
        // the check keeps release from failing then.
        if (mAdWorker != null) {
            mAdWorker.onDestroy();
        }
    }

    @Override
    public boolean canStartActivity() {
        return true;
    }


}
