/*
 * Passes a click on the permission prompt's agree button to the owning client's handleFirstAgree,
 * together with the application stored at construction; nothing is logged here.
 */
package com.kwai.opensdk;

import android.app.Application;

import com.kwai.common.permission.PermissionRemindManager;

/**
 * "同意" 监听
 */
class FirstAgreeListener implements PermissionRemindManager.PermissionAgreeClickListener {
    final AllInSdkClient owner;
    final Application application;

    FirstAgreeListener(AllInSdkClient owner, Application application) {
        this.owner = owner;
        this.application = application;
    }

    @Override
    public void onAgree() {
        owner.handleFirstAgree(application);
    }

}
