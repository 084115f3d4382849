/*
 * Base class for a splash-ad holder that shows a splash either through a registered ISplash
 * container or by launching SplashContainActivity, and later closes it. The holder that was
 * constructed last and the container are both held in static fields, so addSplash, attachActivity
 * and finish act on one shared splash at a time. splashStart shows the splash. attachActivity
 * records the start time and runs onActivityCreate once. onPause and onResume decide whether
 * next() closes the splash at once or waits for the next resume. finish runs once: it closes the
 * container, releases the handler and clears the container reference.
 */
package com.kwai.allin.ad.holder;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.kwai.allin.ad.ADCell;
import com.kwai.allin.ad.LifeUtil;
import com.kwai.allin.ad.activity.SplashContainActivity;
import com.kwai.allin.ad.auto.face.ISplash;
import com.kwai.allin.ad.base.Log;
import com.kwai.allin.ad.base.ResUtil;
import com.kwai.allin.ad.base.ThreadUtil;
import com.kwai.allin.ad.config.ADConfigManagerV2;
import com.kwai.allin.ad.utils.AdJavaCalls;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseHolderSplash {


    /**
     * 展示开屏广告，如果启动了activity就不需要自己实现了什么逻辑
     * 如果不允许启动，那么实现的holder对应的广告位置要渲染到ISplash#getContentView返回布局上
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Every constructor assigns this field, so getInstance returns the holder that was created
     * last.
     */
    protected static BaseHolderSplash holder;
    /**
     * Minimum time in ms, counted from mCreateTime, that checkAndCloseActivity keeps the splash
     * open.
     */
    private final long mMinShowTime = 2000;
    /**
     * Makes sure onActivityCreate runs only on the first attachActivity call that has a non-null
     * cell.
     */
    private boolean hasCall;
    /**
     * onResume and a first next() call set this, and onPause clears it. next() finishes only when
     * it is already set.
     */
    private boolean canJump;
    /**
     * Static, so a container set through addSplash is shared by all holders and outlives each of
     * them. finish sets it back to null.
     */
    private static ISplash mSplashContain;
    /**
     * Set in attachActivity. If attachActivity never ran it stays 0, so the elapsed time is huge
     * and the minimum-show check passes at once.
     */
    private long mCreateTime;
    protected final ADCell mCell;
    /**
     * Starts true. Only onLoadFail sets it false, and that sends finish down the delayed-close
     * path.
     */
    protected AtomicBoolean mLoadSuccess = new AtomicBoolean(true);
    protected String mAppId;
    protected boolean mIsFinish;
    /**
     * Lifecycle state: -1 before any call, View.VISIBLE after onResume, View.INVISIBLE after
     * onPause and View.GONE after finish. Repeated onPause or onResume calls are ignored.
     */
    private int visibility = -1;
    /**
     * Holds the construction time until setLoadADSuccess updates it. isCacheAdExp measures the
     * cache age from this value.
     */
    public long loadSuccessTime = System.currentTimeMillis();//加载成功时间

    public BaseHolderSplash(ADCell cell, String appId) {
        mCell = cell;
        mAppId = appId;
        holder = this;
    }

    /**
     * This form leaves mAppId null, so getAppId returns null.
     */
    public BaseHolderSplash(ADCell cell) {
        mCell = cell;
        holder = this;
    }

    /**
     * 开屏界面实现后，可以添加进来， 在需要调用开屏（splashStart）后
     * 调用finish方法，本方法就可以从工作线程切到主线程关闭开屏界面
     */
    public static void addSplash(ISplash splash) {
        mSplashContain = splash;
    }

    /**
     * 实现了开屏界面的关闭逻辑
     */
    private void checkAndCloseActivity(final ISplash splashContain) {

        Log.d("xsplash", "checkAndCloseActivity");
        long duration = System.currentTimeMillis() - mCreateTime;
        // When the minimum time has not yet passed, the method runs itself again after the
        // remainder. For example, closing at 1500 ms reschedules after 500 ms, when duration
        // reaches 2000 and the container is finished.
        if (duration < mMinShowTime) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkAndCloseActivity(splashContain);
                }
            }, mMinShowTime - duration);
        } else {
            if (splashContain != null) {
                splashContain.finish();
                // Releasing clears any delayed reruns still pending on the handler.
                onRelease();
            } else {
                Log.d("xsplash", "call close with act is null");
            }

        }
    }

    public int getChannel() {
        return 0;
    }

    /**
     * @return 标识holder是否允许启用一个全屏的splashContainActivity
     */
    protected abstract boolean canStartActivity();


    protected void startContainerActivity() {
        Log.d("xsplash", "startContainerActivity");
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than from an activity.
        Intent intent = new Intent(LifeUtil.getInstance().getAppContext(), SplashContainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LifeUtil.getInstance().getAppContext().startActivity(intent);
    }

    /**
     * 获取上层自定义的splash，不一定能获取到
     */
    protected Activity getActivity() {
        if (mSplashContain != null) {
            return mSplashContain.getActivity();
        }
        return null;
    }



    /**
     * 每条渠道缓存广告 过期时间 58分 单位分
     */

    public int getCacheExpTime() {
        return 58;
    }

    /**
     * 清除缓存广告开关
     */
    private boolean clearCacheADSwitch() {
        try {
             // If reading the channel config fails in any way, the switch reads as off, so cached
             // ads are never treated as expired.
             return ADConfigManagerV2.getInstance().getChannelConfig().isClearExpCacheAD(getChannel());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    /**
     * 是否过期
     */
    public boolean isCacheAdExp() {
        // With the switch on and the default 58 minutes, the ad expires once more than 3,480,000
        // ms have passed since loadSuccessTime.
        return clearCacheADSwitch() && (System.currentTimeMillis() - loadSuccessTime) > getCacheExpTime() * 60 * 1000;
    }

    /**
     * 是否已经拿到了广告展示出来
     */
    protected boolean loadSuccess() {
        return mLoadSuccess.get();
    }

    private void showSplash() {

        Log.d("xsplash", String.format("show splash with: %s", mSplashContain == null ? "activity" : "view"));

        // A registered ISplash container takes priority. SplashContainActivity is launched only
        // when no container exists.
        if (mSplashContain != null) {
            mSplashContain.showSplash();
            return;
        }

        Intent intent = new Intent(LifeUtil.getInstance().getAppContext(), SplashContainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LifeUtil.getInstance().getAppContext().startActivity(intent);
    }

    /**
     * 请多用户的自定义开屏逻辑调用,二选一 要么有activity；  要么有ViewContain
     */
    public void attachActivity(Activity activity) {
        // Marks the start of the minimum show time that checkAndCloseActivity checks.
        mCreateTime = System.currentTimeMillis();
        // The activity becomes the container only when addSplash has not already set one.
        if (mSplashContain == null && activity instanceof SplashContainActivity) {
            mSplashContain = (SplashContainActivity) activity;
        }
        if (mCell != null && !hasCall) {
            hasCall = true;
            onActivityCreate(activity);
        }
    }

    protected abstract void onActivityCreate(Activity activity);

    public void splashStart() {
        // When a cell exists, the splash shows if this resource lookup returns a positive id or
        // canStartActivity returns true.
        int id = ResUtil.getDrawable(LifeUtil.getInstance().getAppContext(), "allin_ad_splash");

        Log.d("xplash", "splashStart()" + mCell + "-" + id);

        if (mCell != null && (id > 0 || canStartActivity())) {
            showSplash();
        } else {
            if (mCell == null) {
                Log.d("SPLASH", "cell is null ");
            } else {
                Log.d("SPLASH", "don't allow start activity");
            }
        }

    }

    protected String getSlotId() {
        return mCell != null ? mCell.slotId : "";
    }

    protected void onLoadFail() {
        if (mLoadSuccess != null) {
            mLoadSuccess.set(false);
        }
    }


    /**
     * While resumed, canJump is already true, so the call finishes at once. After a pause, the
     * first call only sets canJump, and the close happens on the next onResume.
     */
    protected void next() {

        Log.d("xsplash", canJump+"");

        if (canJump) {
            finish();
        } else {
            canJump = true;
        }
    }

    public void onRequestPermissionsResult() {

    }

    public void onPause() {
        if (visibility == View.INVISIBLE) {
            return;
        }
        visibility = View.INVISIBLE;
        Log.d("splash", "onPause");
        // Clearing canJump makes any next() received while paused wait for the resume.
        canJump = false;
    }

    public void onResume(Activity activity) {
        if (visibility == View.VISIBLE) {
            return;
        }

        visibility = View.VISIBLE;
        Log.d("splash", "onResume");
        // Calls onActivityResume on this object by name through AdJavaCalls, passing the activity
        // along.
        AdJavaCalls.callMethod(this, "onActivityResume", activity);
        // If next() arrived while the holder was paused, it left canJump set. The call is replayed
        // here and finishes the splash.
        if (canJump) {
            next();
        }
        canJump = true;
    }

    public void onRelease() {
        Log.d("SPLASH", "release");
        if (handler != null) {
            // Removing all callbacks cancels pending checkAndCloseActivity reruns before the
            // handler is dropped.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    private void finish() {

        Log.d("xsplash", "mIsFinish=" + mIsFinish);

        // mIsFinish makes finish run only once. Both onFinish and next can reach this point, but
        // only the first call closes the splash.
        if (mIsFinish) {
            return;
        }
        mIsFinish = true;

        Log.d("xsplash", "call finish");
        // After a successful load, the container is closed and the holder released, on the UI
        // thread. After a failed load, the container is closed, respecting the minimum show time.
        if (loadSuccess()) {
            // Copied into a local first because the UI runnable runs later, after mSplashContain
            // has been cleared below.
            final ISplash splashContain = mSplashContain;
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    if (splashContain != null) {
                        splashContain.finish();
                    }
                    onRelease();
                }
            });
        } else {
            checkAndCloseActivity(mSplashContain);
        }

        // Cleared at once so that getContainer and getActivity return null, and refreshView does
        // nothing, from the moment finishing starts.
        mSplashContain = null;

        visibility = View.GONE;
    }

    /**
     * 用户自己实现的逻辑结束后，
     * 调用该方法，可以主动关闭开屏。
     * 可以从工作线程调用，调用时机要晚于addSplash
     */
    public final void onFinish() {
        finish();
    }

    public void refreshView(View ad) {

        if (mSplashContain != null) {
            Log.d("splash", "refreshView:" + mSplashContain);
            mSplashContain.refreshView(ad);
        }
    }

    public static BaseHolderSplash getInstance() {
        return holder;
    }

    /**
     * 获取开屏界面的内容布局
     */
    public ViewGroup getContainer() {


        if (mSplashContain != null) {
            return mSplashContain.getContentView();
        }

        return null;
    }

    public ADCell getCell() {
        return mCell;
    }

    /**
     * 设置广告加载成功后的系统时间
     */
    public void setLoadADSuccess() {
        // Restarts the expiry window that isCacheAdExp checks.
        loadSuccessTime = System.currentTimeMillis();
    }

    protected String getAppId() {
        return mAppId;
    }

}
