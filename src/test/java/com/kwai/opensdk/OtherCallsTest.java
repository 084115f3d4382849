/*
 * Drives three SDK calls end to end under Robolectric, each test starting the app with
 * Launch.app(): MultiGame.switchGame against options seeded in GameBackend's state,
 * AllInSdkClient.getServerTime against the app id set in CommonConfig's channel params, and
 * AllInSdkClient.bindAccount, whose request intent is answered back into
 * KSUnityPlayerActivity.onNewIntent. Answers that arrive later are awaited with Launch.until on a
 * labelled condition. Listener results are collected into plain lists so the assertions can check
 * both their content and how many arrived.
 */
package com.kwai.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixderia.shokudooo.KSUnityPlayerActivity;
import com.ixderia.shokudooo.Launch;
import com.kwai.common.AllInServer;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.TimeConvertListener;
import com.kwai.common.user.account.BindResult;
import com.kwai.opensdk.manager.KwaiBindManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import gamebackend.GameBackend;

/**
 * The SDK's other public calls: switching games with the backend's options, the server's time
 * and the account bind answered by the other app through the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherCallsTest {

    @Test
    public void switchGameTakesTheBackendsOptions() throws Exception {
        Launch.app();
        MultiGame game = MultiGame.getInstance();
        // The options are seeded under "options:game2" before the switch, so the options the
        // switch loads carry uncer_recharge_switch = 1, which getPayWithCertifySwitch later
        // reports.
        GameBackend.get().state.put("options:game2", new JSONObject().put("uncer_recharge_switch", 1));
        game.switchGame("game2");
        // The game counts as switched as soon as switchGame returns, while its options are still
        // awaited on the next line.
        assertTrue(game.isInParasiticGame());
        Launch.until("the options", () -> game.getGlobalOptionBean() != null);
        assertEquals(1, game.getPayWithCertifySwitch());

        // An empty id is refused: the game and its options stay.
        game.switchGame("");
        assertEquals("game2", game.getCurrentParasiticAppId());
        assertEquals(1, game.getPayWithCertifySwitch());
    }

    @Test
    public void serverTime() throws Exception {
        Launch.app();
        List<String> answers = new ArrayList<>();
        TimeConvertListener listener = new TimeConvertListener() {
            @Override
            public void onSuccess(String formatTime, long timestamp) {
                answers.add(formatTime + "|" + timestamp);
            }

            @Override
            public void onFail(String msg) {
                answers.add("fail " + msg);
            }
        };
        // Taken before the call so the returned timestamp can be bounded between this and the time
        // of the assert.
        long before = System.currentTimeMillis();
        // With a non-empty app id the server time call succeeds; the empty id below takes the
        // onFail path.
        CommonConfig.getInstance().setChannelParams(Collections.singletonMap("kwai_app_id", "app1"));
        AllInSdkClient.getInstance().getServerTime(listener);
        Launch.until("the time", () -> answers.size() == 1);
        // The listener joined the two values with "|"; split takes a regex, so the bar is escaped.
        String[] time = answers.get(0).split("\\|");
        // A four-digit year, then two-digit month, day, hour, minute and second, as "yyyy-MM-dd
        // HH:mm:ss".
        assertTrue(time[0].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(Long.parseLong(time[1]) >= before && Long.parseLong(time[1]) <= System.currentTimeMillis());

        // Without an app id the backend answers a result other than 1; its message goes to onFail.
        CommonConfig.getInstance().setChannelParams(Collections.singletonMap("kwai_app_id", ""));
        AllInSdkClient.getInstance().getServerTime(listener);
        // Both answers go to the same list, so the failure is the second entry.
        Launch.until("the failure", () -> answers.size() == 2);
        // "fail " is the listener's own prefix; the rest is the message onFail received.
        assertEquals("fail app_id required", answers.get(1));
    }

    @Test
    public void bindAnswerComesBackToTheActivity() throws Exception {
        KSUnityPlayerActivity activity = Launch.app();
        // A login comes first because the bind request must carry the login's game token, checked
        // below.
        Launch.call(() -> KSUnityPlayerActivity.Login("app1"), "OnKSLoginSuccess");
        List<String> bound = new ArrayList<>();
        // A dynamic proxy implements AllInUserListener so only onBindResult needs handling; every
        // other method answers null.
        AllInServer.getInstance().setUserListener((AllInUserListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AllInUserListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onBindResult")) {
                        // Records the first argument and the BindResult message, e.g. code 1 and
                        // "bound" become "1 bound".
                        bound.add(args[0] + " " + ((BindResult) args[1]).getMsg());
                    }
                    return null;
                }));

        AllInSdkClient.getInstance().bindAccount(activity);
        // Robolectric records the intent bindAccount started instead of launching anything; this
        // takes it.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(KwaiBindManager.ACTION_BIND, asked.getAction());
        assertEquals("app1", asked.getStringExtra("app_id"));
        assertEquals(KwaiUserDispatcher.getInstance().getLoginGameToken().getGameToken(), asked.getStringExtra("game_token"));

        // The bind app answers as it would: it starts the activity named in the request.
        Intent answer = new Intent()
                .setClassName(asked.getStringExtra(KwaiRouter.KEY_CALLBACK_PACKAGE), asked.getStringExtra(KwaiRouter.KEY_CALLBACK_ACTIVITY))
                .putExtra(KwaiRouter.KEY_REQUEST_ID, asked.getStringExtra(KwaiRouter.KEY_REQUEST_ID))
                .putExtra(KwaiRouter.KEY_DATA, "{\"code\":1,\"msg\":\"bound\"}");
        // The answer reuses the request's id, which is how the pending bind is matched and its
        // result reaches onBindResult.
        activity.onNewIntent(answer);
        assertEquals(Collections.singletonList("1 bound"), bound);

        // The same answer again waits for nothing any more.
        activity.onNewIntent(answer);
        assertEquals(1, bound.size());
    }
}
