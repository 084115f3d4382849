/*
 * Shows a full-screen black dialog holding one ad view and a close button in its top-right corner.
 * The constructor sizes the window to the screen and installs a FrameLayout root. setAdView
 * replaces that root's children with the given view and the button, and keeps a weak reference to
 * the view. When built with autoResumePlaying, an application-wide lifecycle callback re-runs
 * setAdView 200 ms after the owning activity starts again, and onDetachedFromWindow unregisters
 * it. show widens the window to match its parent and requests immersive full-screen flags after
 * the base show.
 */
package com.kwai.allin.ad.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.kwai.allin.ad.base.Log;
import com.kwai.allin.ad.base.ResUtil;
import com.kwai.allin.ad.base.ThreadUtil;
import com.kwai.allin.ad.base.ViewUtil;

import java.lang.ref.WeakReference;

/**
 * 视频弹窗
 *
 */
public class DrawAdDialog extends Dialog {
    private String TAG = DrawAdDialog.class.getSimpleName();

    /**
     * Held weakly so the dialog does not keep the activity alive; the lifecycle callback compares
     * against it by identity, and unregistration uses it to reach the Application.
     */
    private WeakReference<Activity> activityWeakReference;
    private ViewGroup rootView;
    /**
     * Last view passed to setAdView, held weakly; the restart callback re-adds it only while it is
     * still reachable.
     */
    private WeakReference<View> adViewReference;
    /**
     * Non-null only when constructed with autoResumePlaying, and set back to null after
     * unregistering, so the removal in onDetachedFromWindow runs at most once.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    public DrawAdDialog(Activity activity, boolean autoResumePlaying) {
        // The style is looked up by name at runtime; getIdentifier returns 0 when the app package
        // has no style with that name.
        super(activity, findStyleId(activity, "kwai_ad_dialog"));
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        // Initial size is the screen size in pixels; show later replaces both values with
        // MATCH_PARENT.
        attributes.width = ViewUtil.getScreenWidth(activity);
        attributes.height = ViewUtil.getScreenHeight(activity);
        getWindow().setAttributes(attributes);
        setCanceledOnTouchOutside(false);
        rootView = new FrameLayout(getContext());
        rootView.setBackgroundColor(Color.BLACK);
        setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.activityWeakReference = new WeakReference<>(activity);
        if (autoResumePlaying) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity ac, Bundle bundle) {
                }

                @Override
                public void onActivityStarted(Activity ac) {
                    // The callback receives events for every activity in the app, so only the
                    // activity that owns this dialog is handled.
                    if (ac == activityWeakReference.get()) {
                        if (adViewReference != null && adViewReference.get() != null) {
                            Log.d(TAG, "resetAdView : onActivityStarted:" + ac);
                            //activity重新可见时，延迟200ms重新设置广告View
                            ThreadUtil.executeUIDelay(new Runnable() {
                                @Override
                                public void run() {
                                    // The weak reference is read again when the task runs; if the
                                    // view was collected in the meantime, setAdView receives null
                                    // and dismisses the dialog.
                                    setAdView(adViewReference.get());
                                }
                            }, 200);
                        }
                    }
                }

                @Override
                public void onActivityResumed(Activity ac) {
                }

                @Override
                public void onActivityPaused(Activity ac) {
                }

                @Override
                public void onActivityStopped(Activity ac) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity ac, Bundle bundle) {
                }

                @Override
                public void onActivityDestroyed(Activity ac) {
                }
            };
            // Registered on the Application, so it stays active after the activity's own events
            // until onDetachedFromWindow removes it.
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * 找到name对应的style资源
     */
    public static int findStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.activityWeakReference != null && this.activityWeakReference.get() != null && lifecycleCallbacks != null) {
            this.activityWeakReference.get().getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
    }

    public void setAdView(View adView) {
        Log.d(TAG, "setADView: " + adView);
        // A null view dismisses the dialog instead of leaving an empty black window; the restart
        // task also ends the dialog this way once its weakly held view is gone.
        if (adView == null) {
            dismiss();
            return;
        }
        try {
            // Stored before the views are rebuilt so the restart callback can replay this same
            // view.
            this.adViewReference = new WeakReference<>(adView);
            // Clears the previous ad and close button first, so repeated calls, such as from the
            // restart callback, do not stack copies.
            rootView.removeAllViews();
            rootView.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Gives a 26 dp square button inset 10 dp from the top and right edges; dip2px
            // converts both to pixels for the current density.
            int size = ViewUtil.dip2px(getContext(), 26);
            int margin = ViewUtil.dip2px(getContext(), 10);
            //关闭按钮
            ImageView closeImageView = new ImageView(getContext());
            closeImageView.setImageResource(ResUtil.getDrawable(getContext(), "ad_kwai_draw_close"));
            closeImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
            layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
            layoutParams.setMargins(0, margin, margin, 0);
            rootView.addView(closeImageView, layoutParams);
            closeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } catch (Exception e) {
            // Any failure while building the views, for example adding a view that already has
            // another parent, closes the dialog rather than leaving it half built.
            dismiss();
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        // Window attributes and system UI flags are applied after super.show, once the decor view
        // exists and is attached.
        super.show();
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.gravity = Gravity.BOTTOM;
        attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attr.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Removing the decor view's padding lets the content reach the window edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(attr);
        // Hides the status and navigation bars; with IMMERSIVE they stay hidden until the user
        // swipes in from an edge.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }
}
