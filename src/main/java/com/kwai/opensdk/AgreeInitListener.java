/*
 * Bridges the permission prompt's agree click back to the owning AllInSdkClient: onAgree logs a
 * wait message, then passes the application captured at construction to handleAgreeInit.
 */
package com.kwai.opensdk;

import android.app.Application;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.permission.PermissionRemindManager;

/**
 * "同意" 监听
 */
class AgreeInitListener implements PermissionRemindManager.PermissionAgreeClickListener {
    final AllInSdkClient owner;
    final Application application;

    AgreeInitListener(AllInSdkClient owner, Application application) {
        this.owner = owner;
        this.application = application;
    }

    @Override
    public void onAgree() {
        Flog.d("AllInSDKClient", "wait for have agree");
        owner.handleAgreeInit(application);
    }

}
