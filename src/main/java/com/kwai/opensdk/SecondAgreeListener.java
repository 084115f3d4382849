/*
 * Passes a click on the permission prompt's agree button to the owning client's handleSecondAgree
 * with the application stored at construction, without logging.
 */
package com.kwai.opensdk;

import android.app.Application;

import com.kwai.common.permission.PermissionRemindManager;

/**
 * "同意" 监听
 */
class SecondAgreeListener implements PermissionRemindManager.PermissionAgreeClickListener {
    final AllInSdkClient owner;
    final Application application;

    SecondAgreeListener(AllInSdkClient owner, Application application) {
        this.owner = owner;
        this.application = application;
    }

    @Override
    public void onAgree() {
        owner.handleSecondAgree(application);
    }

}
