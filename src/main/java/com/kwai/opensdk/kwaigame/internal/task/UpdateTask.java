/*
 * Starts the upgrade check once the SDK may use the network. It reacts to three lifecycle
 * callbacks from the task dispatcher: main-process start, config sync and privacy agreement. Each
 * of those paths checks isCheckUpdateInvoke first and sets it before calling
 * UpdateManager.checkUpdate, so the first condition met wins and later callbacks return early. The
 * forced-update check in onInitSuccess is separate and runs on every init success regardless of
 * that flag.
 */
package com.kwai.opensdk.kwaigame.internal.task;

import com.kwai.common.GlobalData;
import com.kwai.common.TaskDespatchManager;
import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.log.KwaiSDKlog;
import com.kwai.common.internal.upgrade.UpdateManager;
import com.kwai.common.permission.PermissionRemindManager;

public class UpdateTask extends TaskDespatchManager.Task {
    private static final String TAG = "UpdateTask";
    private boolean canDownloadApk = true;
    /**
     * Set true just before the first checkUpdate call and never reset, so one instance triggers
     * checkUpdate at most once.
     */
    private boolean isCheckUpdateInvoke = false;

    public UpdateTask() {
        this(true);
    }

    public UpdateTask(boolean canDownloadApk) {
        this.canDownloadApk = canDownloadApk;
        UpdateManager.getInstance().setCanDownloadApk(canDownloadApk);
    }

    @Override
    public void onAppStartMainProcess() {
        Flog.d(TAG, "onAppStartMainProcess");

        KwaiSDKlog.v(TAG, " onAppStartMainProcess ,so load update info");
        if(isCheckUpdateInvoke){
            KwaiSDKlog.v(TAG, "onAppStartMainProcess: isCheckUpdateInvoke: "+isCheckUpdateInvoke);
            return;
        }
        // Either the regular privacy agreement or the overseas privacy state is enough at startup;
        // if neither holds, the check waits for onConfigSync or onPrivacyAgree.
        if (PermissionRemindManager.getInstance().getPrivacyAgreeState() ||
                PermissionRemindManager.getInstance().getOverseaPrivacyState(GlobalData.getContext())) {
            isCheckUpdateInvoke = true;
            UpdateManager.getInstance().checkUpdate();
        }
    }

    @Override
    public void onConfigSync() {
        super.onConfigSync();
        Flog.d(TAG, "onConfigSync");
        if(isCheckUpdateInvoke){
            KwaiSDKlog.v(TAG, "onConfigSync: isCheckUpdateInvoke: "+isCheckUpdateInvoke);
            return;
        }
        // Config says no privacy dialog will be shown, so no agreement is awaited and the check
        // can run now.
        if (!ConfigTask.isShowPrivacyDialog()) {
            isCheckUpdateInvoke = true;
            UpdateManager.getInstance().checkUpdate();
        }
    }

    @Override
    public void onInitSuccess() {
        Flog.d(TAG, "onInitSuccess");
        //判断是否需要强制更新
        UpdateManager.getInstance().checkNeedUpdate(null);
    }

    @Override
    public void onPrivacyAgree() {
        super.onPrivacyAgree();
        Flog.d(TAG, "onPrivacyAgree");
        if(isCheckUpdateInvoke){
            KwaiSDKlog.v(TAG, "onPrivacyAgree: isCheckUpdateInvoke: "+isCheckUpdateInvoke);
            return;
        }
        if (PermissionRemindManager.getInstance().getPrivacyAgreeState()) {
            isCheckUpdateInvoke = true;
            UpdateManager.getInstance().checkUpdate();
        }
    }
}
