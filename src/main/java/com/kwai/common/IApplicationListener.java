/*
 * Hook that receives a Context through onProxyAttachBaseContext; KwaiGameSDK.addApplication
 * collects instances of it.
 */
package com.kwai.common;

import android.content.Context;

public interface IApplicationListener {
    void onProxyAttachBaseContext(Context context);
}
