/*
 * Receives a router response and passes its raw data string unchanged to
 * KwaiBindManager.callbackBindResult, with no parsing or null check here.
 */
package com.kwai.opensdk;

import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.opensdk.manager.KwaiBindManager;

class BindResponseHandler implements KwaiRouter.RouterResponse {
    final AllInSdkClient owner;

    BindResponseHandler(AllInSdkClient owner) {
        this.owner = owner;
    }

    @Override
    public void handleResponse(final String data) {
        KwaiBindManager.callbackBindResult(data);
    }

}
