/*
 * Exercises exit from KSUnityPlayerActivity in one test. Before login, back-key presses go through
 * the SDK's toast and exit dialog until the activity finishes; after login, on a second activity
 * from Launch.open(), gameExit leads to finishing. The back helper sends a KEYCODE_BACK down event
 * straight to onKeyDown.
 */
package com.kwai.sdk;

import static com.ixderia.shokudooo.Launch.call;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.ixderia.shokudooo.KSUnityPlayerActivity;
import com.ixderia.shokudooo.Launch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Exit by the back key: the SDK's dialog when not logged in, the channel's exit when logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class XmExitTest {

    private static void back(KSUnityPlayerActivity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void exitByBackKey() throws Exception {
        // Not logged in: the SDK's own dialog.
        KSUnityPlayerActivity activity = Launch.app();
        back(activity);
        back(activity);    // within 500 ms of the first: ignored
        Launch.step();
        assertTrue(ShadowToast.showedToast("再按一次退出！"));
        // After the first press only the toast is up, so there is no button to tap yet.
        assertFalse(Launch.tap("确定"));
        // 600 ms clears the 500 ms window, so this third press counts as the repeat press.
        Thread.sleep(600);
        back(activity);
        // Retried until the exit dialog is up and its button is tapped.
        Launch.until("the exit dialog", () -> Launch.tap("确定"));
        // The exit role report went out first; the channel does not take it.
        assertTrue(ShadowLog.getLogsForTag("XAIOMI").stream().anyMatch(item -> item.msg.equals("reportExtraData is exit break")));
        Launch.until("the finish", activity::isFinishing);

        // Logged in: the channel's exit, which the player confirms.
        KSUnityPlayerActivity second = Launch.open().get();
        // Logging in first makes gameExit take the logged-in path.
        call(() -> KSUnityPlayerActivity.Login("app1"), "OnKSLoginSuccess");
        second.gameExit(null);
        Launch.until("the channel's exit", second::isFinishing);
    }
}
