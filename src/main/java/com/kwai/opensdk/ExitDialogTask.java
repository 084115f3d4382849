/*
 * Runnable that shows an exit-the-game confirmation on the activity ActivityLifeCycleManager
 * reports as shown, with ExitClickListener carrying the stored listener.
 */
package com.kwai.opensdk;

import android.app.Activity;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.AllInExitListener;
import com.kwai.common.view.TipDialog;

/**
 * 退出弹框
 */
class ExitDialogTask implements Runnable {
    final AllInSdkClient owner;
    final AllInExitListener listener;

    ExitDialogTask(AllInSdkClient owner, AllInExitListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void run() {
        Activity currentActivity = ActivityLifeCycleManager.getInstance().getCurrentShowActivity();
        // A null or finishing activity skips the dialog, and the listener is then never called.
        if (currentActivity != null && !currentActivity.isFinishing()) {
            TipDialog.showTipDialog(currentActivity, "提示",
                    "是否要退出游戏？", "确定", "取消", new ExitClickListener(this), null);
        }
    }

}
