/*
 * Tests that drive KSUnityPlayerActivity's static bridge methods the way the game engine calls
 * them, then check the answers the activity sends back. Those answers are recorded in
 * UnityPlayer.messages as "SingletonManagers.<call>" strings, which sent() matches exactly.
 * Server-side facts come from GameBackend's shared state map: the unread feedback count and the
 * player's real-name age. login() launches the app and signs in as a player with no real name.
 * Order matters: share keys must be set before sharing, a user id must be registered before the
 * feedback check, and login must come before cash and real-name calls.
 */
package com.ixderia.shokudooo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.EditText;

import com.kwai.common.antiaddict.AddictionInfo;
import com.kwai.common.antiaddict.AllInAntiAddictDelegate;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.opensdk.allin.client.AntiAddictClient;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import gamebackend.GameBackend;

/**
 * Jobs 10-15: share, feedback, cash, real name, anti-addiction, device and app facts, toasts.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    @Before
    public void forgetMessages() {
        // Clearing the list means sent() only sees messages from the current test, since the list
        // outlives each test.
        UnityPlayer.messages.clear();
    }

    @Test
    public void shareAnswersWithThePlatformAppsResult() throws Exception {
        KSUnityPlayerActivity activity = Launch.app();
        // The share keys must be set before shareWeb. The app id "wx123" comes back as the
        // "app_id" extra on the intent sent to package com.tencent.mm.
        KSUnityPlayerActivity.initWXShare("wx123", "secret");
        // The last argument is the share type. The callback echoes it, so type 1 here yields
        // "OnShareCallback(1,...)".
        KSUnityPlayerActivity.shareWeb("标题", "来玩", "https://example.com/game", "https://example.com/a.png", 1);

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("wx123", sent.getStringExtra("app_id"));
        // Handing RESULT_OK back to the activity is what produces the success callback; the
        // activity sends nothing until the other app returns.
        shadowOf(activity).receiveResult(sent, Activity.RESULT_OK, null);
        assertTrue(sent("OnShareCallback(1,success)"));
    }

    @Test
    public void shareWithoutKeysOrToAnUnknownPlatformFailsAtOnce() throws Exception {
        Launch.app();
        // The Sina share is set up with an empty first key, so type 3 answers "no keys for sina"
        // at once instead of starting an activity.
        KSUnityPlayerActivity.initSinaShare("", "key", "https://example.com/back");
        KSUnityPlayerActivity.shareImage("https://example.com/a.png", 3);
        // Type 9 matches no platform, so it fails with "unknown share type" without using any
        // keys.
        KSUnityPlayerActivity.shareImage("https://example.com/a.png", 9);
        assertTrue(sent("OnShareCallback(3,error: no keys for sina)"));
        assertTrue(sent("OnShareCallback(9,error: unknown share type)"));
    }

    @Test
    public void feedbackTellsNewRepliesUntilThePageIsOpened() throws Exception {
        KSUnityPlayerActivity activity = Launch.app();
        // Two unread replies stored under "feedback_unread:player7" make the check for that user
        // answer true once registerUserId has been called.
        GameBackend.get().state.put("feedback_unread:player7", 2);
        KSUnityPlayerActivity.registerUserId("player7");
        Launch.until("new replies", () -> sent("OnFeedbackCallback(true)"));

        KSUnityPlayerActivity.showUserFeedback();
        // The feedback page is opened by URL with the registered id as game_user_id. After that
        // the check reports no unread replies.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("/feedback?game_user_id=player7"));
        Launch.until("replies read", () -> sent("OnFeedbackCallback(false)"));
    }

    @Test
    public void cashIsWithdrawnOnceConfirmed() throws Exception {
        KSUnityPlayerActivity activity = login();
        KSUnityPlayerActivity.showCash("redpack");
        // showCash opens the cash page for the given key and the logged-in uid. The cash call
        // below instead asks for confirmation first.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("/cash?key=redpack&uid="));

        KSUnityPlayerActivity.cash("redpack", 5);
        // cash(key, 5) only shows a confirm dialog. The withdrawal, and the OnCashSuccess message
        // carrying the same amount 5, happen only after the confirm button is tapped.
        Launch.until("the confirm dialog", () -> Launch.tap("确定"));
        Launch.until("the withdrawal", () -> sent("OnCashSuccess(5)"));
    }

    @Test
    public void cashIsCancelledRefusedOrNeedsALogin() throws Exception {
        login();
        KSUnityPlayerActivity.cash("redpack", 3);
        Launch.until("the confirm dialog", () -> Launch.tap("取消"));
        // Cancelling echoes the requested amount, 3, in OnCashCancel.
        Launch.until("the cancel", () -> sent("OnCashCancel(3)"));

        KSUnityPlayerActivity.cash("redpack", 100000);
        Launch.until("the confirm dialog", () -> Launch.tap("确定"));
        // The backend refuses 100000. The failure text begins with the insufficient-balance
        // message and may carry more, so this matches a prefix rather than using sent().
        Launch.until("the refusal", () -> UnityPlayer.messages.stream().anyMatch(m -> m.contains("OnCashFailure(余额不足")));

        // With no login token, cash fails straight away with "please log in first", without
        // showing a dialog to tap.
        KwaiUserDispatcher.getInstance().setLoginGameToken(null);
        KSUnityPlayerActivity.cash("redpack", 3);
        Launch.until("the failure", () -> sent("OnCashFailure(please log in first)"));
    }

    @Test
    public void realNameIsAskedForAndChecked() throws Exception {
        login();
        KSUnityPlayerActivity.initRealnameListener();
        // For a fresh player the query answers result 1 with registered and adult both false, and
        // a real-name dialog opens for fill() to use.
        Launch.until("the state", () -> sent("onRealnameQueryResult({\"result\":1,\"registered\":false,\"adult\":false})"));
        fill("张三", "11010519491231002X");
        assertTrue(Launch.tap("提交"));
        Launch.until("the registration", () -> sent("onRealnameSuccess()"));

        KSUnityPlayerActivity.initRealnameListener();
        // A second query after a successful submit reports registered and adult as true, and no
        // dialog is shown this time.
        Launch.until("the state", () -> sent("onRealnameQueryResult({\"result\":1,\"registered\":true,\"adult\":true})"));
        assertTrue(Launch.dialogs().isEmpty());
    }

    @Test
    public void realNameRefusesABadIdNumber() throws Exception {
        login();
        KSUnityPlayerActivity.initRealnameListener();
        // This ID number differs from the one accepted above only in its last character. The check
        // refuses it with onRealnameError.
        fill("张三", "110105194912310021");
        assertTrue(Launch.tap("提交"));
        Launch.until("the refusal", () -> sent("onRealnameError(身份证号无效)"));
    }

    @Test
    public void playerWithoutRealNameIsLoggedOutWhileInPlay() throws Exception {
        login();
        // The forced logout needs both conditions: the game must report play, and the player must
        // have no real name.
        KSUnityPlayerActivity.SetIsGaming(true);
        KSUnityPlayerActivity.SyncAntiAddictStatus();
        Launch.until("the forced logout", () -> sent("OnForceLogout()"));
    }

    @Test
    public void stateIsToldButNoLogoutOutOfPlayOrForAnAdult() throws Exception {
        login();
        List<AddictionInfo> states = new ArrayList<>();
        // This delegate replaces the activity's own and records every state update. It reports
        // play only once two states have been recorded, so neither sync here counts as in play.
        // Any forced logout throws and fails the test.
        AllInAntiAddictDelegate delegate = new AllInAntiAddictDelegate() {
            @Override
            public void didAddictInfoUpdate(AddictionInfo addictionInfo) {
                states.add(addictionInfo);
            }

            @Override
            public boolean isGaming() {
                return states.size() > 1;
            }

            @Override
            public void forceLogout() {
                throw new AssertionError("forced logout");
            }
        };
        AntiAddictClient.setupAntiAddictDelegate(delegate);
        KSUnityPlayerActivity.SyncAntiAddictStatus();
        Launch.until("the state", () -> states.size() == 1);
        // A player with no real name gets a stopping state, but since they are out of play there
        // is no logout.
        assertTrue(states.get(0).isStop());

        // Storing age 30 under "realname_age:<uid>" makes the logged-in player an adult, so the
        // next sync reports a state that is not a stop.
        GameBackend.get().state.put("realname_age:" + KwaiUserDispatcher.getInstance().getLoginGameToken().getUid(), 30);
        KSUnityPlayerActivity.SyncAntiAddictStatus();
        Launch.until("the state", () -> states.size() == 2);
        assertFalse(states.get(1).isStop());
    }

    @Test
    public void factsAndToasts() throws Exception {
        KSUnityPlayerActivity activity = Launch.app();
        assertEquals("xiaomi", KSUnityPlayerActivity.getKSChannel());
        // isTablet follows the screen-size qualifier. The default screen gives false; switching
        // the qualifier to "large" gives true.
        assertFalse(KSUnityPlayerActivity.isTablet());
        RuntimeEnvironment.setQualifiers("large");
        assertTrue(KSUnityPlayerActivity.isTablet());
        assertEquals("xiaomi", KSUnityPlayerActivity.getAppMarket());
        assertEquals("Shokudooo", KSUnityPlayerActivity.getAppName(activity));
        assertEquals(Build.MODEL, KSUnityPlayerActivity.getKSDeviceMode());
        assertEquals(Build.VERSION.RELEASE, KSUnityPlayerActivity.getKSOSVersion());
        assertFalse(KSUnityPlayerActivity.getKSDeviceId().isEmpty());

        // SyncData stores the given id as the user id in CommonConfig.
        KSUnityPlayerActivity.SyncData("player9");
        assertEquals("player9", CommonConfig.getInstance().getUserId());
        // The engine calls from its own thread, which has no looper.
        Thread engine = new Thread(() -> KSUnityPlayerActivity.showToast("你好"));
        engine.start();
        engine.join();
        // The toast only appears if showToast hands its work to the main looper. This waits until
        // the latest toast text is the one sent.
        Launch.until("the toast", () -> "你好".equals(ShadowToast.getTextOfLatestToast()));
        activity.MakeToast("再见");
        Launch.until("the toast", () -> "再见".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Launches the app and logs in through the channel, as a fresh player (no real name yet). */
    private static KSUnityPlayerActivity login() throws Exception {
        KSUnityPlayerActivity activity = Launch.app();
        // Launch.call runs the login and waits for the OnKSLoginSuccess message. An empty argument
        // is what the engine passes.
        Launch.call(() -> KSUnityPlayerActivity.Login(""), "OnKSLoginSuccess");
        // Removing the age makes the player start with no real name, whatever an earlier test
        // stored in the shared backend state.
        GameBackend.get().state.remove("realname_age:" + KwaiUserDispatcher.getInstance().getLoginGameToken().getUid());
        return activity;
    }

    private static boolean sent(String call) {
        // The lock is held while searching, so a message appended from another thread cannot
        // disturb the scan.
        synchronized (UnityPlayer.messages) {
            return UnityPlayer.messages.contains("SingletonManagers." + call);
        }
    }

    /** Types the name and the ID number into the dialog's two fields. */
    private static void fill(String name, String idNumber) throws Exception {
        Launch.until("the real name dialog", () -> !Launch.dialogs().isEmpty());
        View root = Launch.dialogs().get(0).getWindow().getDecorView();
        // Each call fills the first still-empty field. After the name is typed, the second call
        // lands on the ID field. If the name were empty, both values would go to the first field.
        Launch.find(root, EditText.class, field -> field.length() == 0).setText(name);
        Launch.find(root, EditText.class, field -> field.length() == 0).setText(idNumber);
    }
}
