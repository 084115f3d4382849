/*
 * Logs in and out through KSUnityPlayerActivity's static calls and checks the messages the game
 * receives. Launch.call runs an action and yields the payload sent under the named method, e.g.
 * "uid,…" for OnKSLoginSuccess. The error test sets the channel's login answer with
 * MiCommplatform.setLoginAnswer and sets it back to 0 at the end.
 */
package com.kwai.sdk;

import static com.ixderia.shokudooo.Launch.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixderia.shokudooo.KSUnityPlayerActivity;
import com.ixderia.shokudooo.Launch;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Login and logout through the channel plug-in, and the mapping of the channel's login errors.
 */
@RunWith(RobolectricTestRunner.class)
public class XmLoginTest {

    @Test
    public void loginThenLogout() throws Exception {
        Launch.app();
        String[] account = call(() -> KSUnityPlayerActivity.Login("app1"), "OnKSLoginSuccess").split(",");
        // The first field must equal the uid of the token the dispatcher now holds.
        assertEquals(String.valueOf(KwaiUserDispatcher.getInstance().getLoginGameToken().getUid()), account[0]);
        assertTrue(account[1].length() > 0);

        // Logout sends OnKSLogout with an empty payload.
        assertEquals("", call(KSUnityPlayerActivity::Logout, "OnKSLogout"));
    }

    @Test
    public void loginErrors() throws Exception {
        Launch.app();
        MiCommplatform.setLoginAnswer(-12);
        // A channel answer of -12 is mapped to code 2007 with the message "login cancel".
        assertEquals("2007,login cancel", call(() -> KSUnityPlayerActivity.LoginWithType("app1", 0), "OnKSLoginError"));

        // The channel plug-in takes only its own login.
        assertEquals("2002,login type QQ is not supported",
                call(() -> KSUnityPlayerActivity.LoginWithType("app1", 1), "OnKSLoginError"));

        // An unknown channel code keeps its value in the message.
        assertEquals("2002,Channel sdk error code:-5",
                call(() -> XmSDK.getInstance().loginFail(-5, ""), "OnKSLoginError"));
        MiCommplatform.setLoginAnswer(0);
    }
}
