/*
 * Routes a login to the account plug-in found in PluginsManager and holds the login's game token.
 * The token is set from outside and is null until then.
 */
package com.kwai.common.plugins.router;

import com.kwai.common.login.GameToken;
import com.kwai.common.plugins.PluginsManager;
import com.kwai.common.plugins.interfaces.IUser;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.UserType;

/**
 * Hands a login to the channel's account plug-in and keeps the login's game token.
 */
public class KwaiUserDispatcher {
    private static final KwaiUserDispatcher sInstance = new KwaiUserDispatcher();
    /**
     * Null until setLoginGameToken is called, and replaced on each call.
     */
    private GameToken mLoginGameToken;

    public static KwaiUserDispatcher getInstance() {
        return sInstance;
    }

    public GameToken getLoginGameToken() {
        return mLoginGameToken;
    }

    public void setLoginGameToken(GameToken gameToken) {
        mLoginGameToken = gameToken;
    }

    /**
     * A channel login goes to the plug-in's login() where it says it takes one; any other type
     * to its typed login. A type that no plug-in takes ends in the listener's onError.
     */
    public void login(AllInUserListener listener, UserType.Login loginType) {
        IUser user = PluginsManager.getInstance().getPluginInstance(IUser.class);
        // With no plug-in, the first test fails and the next one sends the login to onError. A
        // channel login on a plug-in that does not report "login" support falls through to the
        // typed login.
        if (user != null && loginType == UserType.Login.CHANNEL && user.isMethodSupport("login")) {
            // This path does not call the listener here.
            user.login();
        } else if (user == null || !user.login(listener, loginType, false)) {
            listener.onError(2002, "login type " + loginType + " is not supported");
        }
    }
}
