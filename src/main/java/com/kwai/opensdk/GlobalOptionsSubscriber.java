/*
 * Stores the global-options answer on its MultiGame owner when the backend's result is 1.
 */
package com.kwai.opensdk;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.option.GlobalOptionBean;

/**
 * Sets the options the backend answers for the game switched to on MultiGame.
 */
class GlobalOptionsSubscriber implements KwaiHttp.KwaiHttpSubscriber<GlobalOptionBean> {
    private static final String TAG = "MultiGame";
    final MultiGame owner;

    GlobalOptionsSubscriber(MultiGame owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(GlobalOptionBean bean) {
        // Any result other than 1 is logged and leaves the owner's previous options in place.
        if (bean.getResult() != 1) {
            Flog.e(TAG, "request global options fail, result " + bean.getResult());
            return;
        }
        owner.mParasiticGlobalOptionBean = bean;
    }

    @Override
    public void onFailure(Exception exception) {
    }
}
