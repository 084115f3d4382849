/*
 * Declares the single call that sends the app id as app_id to the global options path and is
 * answered as a GlobalOptionBean.
 */
package com.kwai.common.option;

import com.kwai.common.internal.net.KwaiHttp;

/**
 * The backend's global options of a game, by app id.
 */
public interface GlobalOptionsRequest {
    @KwaiHttp.Request(path = "/game/global_options", params = {"app_id"})
    KwaiHttp.Call<GlobalOptionBean> requestGlobalOptions(String appId);
}
