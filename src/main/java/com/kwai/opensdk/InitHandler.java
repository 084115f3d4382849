/*
 * Handler on a caller-chosen looper that, for message code 100, looks up the ISdk plugin and runs
 * its onInit, logging that init followed the permission request.
 */
package com.kwai.opensdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.plugins.PluginsManager;
import com.kwai.common.plugins.interfaces.ISdk;

/**
 * sdk 初始化handler
 */
class InitHandler extends Handler {
    final AllInSdkClient owner;

    InitHandler(AllInSdkClient owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other codes are ignored, and a missing plugin makes code 100 a no-op.
        if (msg.what == 100) {
            ISdk iSdk = PluginsManager.getInstance().getPluginInstance(ISdk.class);
            if (iSdk != null) {
                iSdk.onInit();
                Flog.d("AllInSDKClient", "申请权限后初始化");
            }
        }
    }

}
