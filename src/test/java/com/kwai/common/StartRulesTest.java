/*
 * Tests the rules that startup follows. The SDK, user and pay plug-ins are the Xiaomi classes
 * named in the config. A refused privacy agreement fails init with code 1001. An agreement is
 * remembered across launches in the same app data, and a refused permission is not asked for again
 * on the next launch. Init is counted by "init==> success" lines under the "SDK Init" log tag, and
 * that count grows by one per successful launch.
 */
package com.kwai.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ixderia.shokudooo.KSUnityPlayerActivity;
import com.ixderia.shokudooo.Launch;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.plugins.PluginsManager;
import com.kwai.common.plugins.interfaces.IPay;
import com.kwai.common.plugins.interfaces.ISdk;
import com.kwai.common.plugins.interfaces.IUser;
import com.kwai.sdk.XmPay;
import com.kwai.sdk.XmSDK;
import com.kwai.sdk.XmUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The rules the start rests on: plug-ins from the config, no init without the agreement, the
 * agreement remembered, and no permission request within the limit after a refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

    private static long initSuccesses() {
        return ShadowLog.getLogsForTag("SDK Init").stream().filter(item -> item.msg.startsWith("init==> success")).count();
    }

    @Test
    public void pluginsComeFromTheConfig() throws Exception {
        Launch.open();
        assertTrue(PluginsManager.getInstance().getPluginInstance(ISdk.class) instanceof XmSDK);
        assertTrue(PluginsManager.getInstance().getPluginInstance(IUser.class) instanceof XmUser);
        assertTrue(PluginsManager.getInstance().getPluginInstance(IPay.class) instanceof XmPay);
    }

    @Test
    public void refusedAgreementFailsTheInit() throws Exception {
        Launch.open();
        // Tapping the refuse button fails init, and the agreement state stays false.
        Launch.until("the privacy dialog", () -> Launch.tap("不同意"));
        Launch.until("the init error", () -> ShadowLog.getLogsForTag("SDK Init").stream()
                .anyMatch(item -> item.msg.equals("error==> code 1001 msg:privacy not agreed")));
        assertFalse(PermissionRemindManager.getInstance().getPrivacyAgreeState());
        assertEquals(0, initSuccesses());
    }

    @Test
    public void refusedPermissionsAreNotAskedAgainWithinTheLimit() throws Exception {
        KSUnityPlayerActivity first = Launch.open().get();
        assertFalse(PermissionRemindManager.getInstance().getPrivacyAgreeState());
        // The agreement state is false until the agree button is tapped. Launch.step lets the
        // agreement be stored before it is read.
        Launch.until("the privacy dialog", () -> Launch.tap("同意"));
        Launch.step();
        assertTrue(PermissionRemindManager.getInstance().getPrivacyAgreeState());
        // A tip dialog comes before the system permission request. Confirming it leads to the
        // request.
        Launch.until("the permission tip", () -> Launch.tap("确定"));
        Launch.until("the request", () -> shadowOf(first).getLastRequestedPermission() != null);
        // Refusing the permission still lets init succeed, giving the first success line.
        Launch.answer(first, false);
        Launch.until("init", () -> initSuccesses() == 1);
        first.finish();

        // A second launch in the same app data: no agreement asked, no permission asked.
        KSUnityPlayerActivity second = Launch.open().get();
        // The second launch reaches init without showing the agreement or the permission tip, so
        // both taps below find nothing to press.
        Launch.until("init again", () -> initSuccesses() == 2);
        assertFalse(Launch.tap("同意"));
        assertFalse(Launch.tap("确定"));
        // No permission is requested on the second launch after the refusal on the first.
        assertNull(shadowOf(second).getLastRequestedPermission());
        assertEquals(2, initSuccesses());
    }
}
