/*
 * Both entry points first require a logged-in game token, then branch. When the channel is not
 * hosting, the work goes to the IUser plug-in; otherwise the backend is posted with the token's
 * game id, uid and token. Status sync reports through the static delegate; real-name calls report
 * through the listener passed in, via a query that may open a form dialog followed by a check
 * request. Codes 3016, -1 and 2007 mark no login, network failure and cancel.
 */
package com.kwai.opensdk.allin.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.antiaddict.AddictionInfo;
import com.kwai.common.antiaddict.AllInAntiAddictDelegate;
import com.kwai.common.antiaddict.AllInRealNameListener;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.login.GameToken;
import com.kwai.common.plugins.PluginsManager;
import com.kwai.common.plugins.interfaces.ISdk;
import com.kwai.common.plugins.interfaces.IUser;
import com.kwai.common.plugins.router.KwaiUserDispatcher;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Real name and anti-addiction of the logged-in player, hosted by the SDK where the channel asks
 * for it (needHostingAddictionByAllIn), else left to the channel's account plug-in. The state is
 * the backend's.
 */
public class AntiAddictClient {
    private static final String TAG = "AntiAddictClient";
    /**
     * AllInSDKClient.cash also uses this code for a missing login.
     */
    static final int ERROR_NOT_LOGIN = 3016;
    /**
     * Shared with the withdrawal in AllInSDKClient for network failures.
     */
    static final int ERROR_NET = -1;
    private static final int ERROR_CANCEL = 2007;
    /**
     * Set by the game; without it syncAntiAddictStatus only logs and returns.
     */
    private static AllInAntiAddictDelegate sDelegate;

    public static void setupAntiAddictDelegate(AllInAntiAddictDelegate delegate) {
        sDelegate = delegate;
    }

    /**
     * Fetches the player's state and hands it to the delegate; when play must stop and the player
     * is in play, the delegate logs the player out.
     */
    public static void syncAntiAddictStatus() {
        GameToken token = KwaiUserDispatcher.getInstance().getLoginGameToken();
        // A login and a delegate are both required, and both are checked before hosting is looked
        // at.
        if (token == null || sDelegate == null) {
            Flog.e(TAG, "sync anti-addiction needs a login and a delegate");
            return;
        }
        if (!hosted()) {
            PluginsManager.getInstance().getPluginInstance(IUser.class).queryAntiAddiction();
            return;
        }
        post("/antiaddict/state", params(token), new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
            @Override
            public void onResponse(JSONObject answer) {
                // A result other than 1 is only logged; the delegate hears nothing.
                if (answer.optInt("result") != 1) {
                    Flog.e(TAG, "anti-addiction state: " + answer.optString("error_msg"));
                    return;
                }
                AddictionInfo info = new AddictionInfo(answer);
                sDelegate.didAddictInfoUpdate(info);
                // A forced logout needs both a stop state and the delegate reporting the player in
                // play; otherwise only the update is delivered.
                if (info.isStop() && sDelegate.isGaming()) {
                    Flog.i(TAG, "force logout: " + info.getMessage());
                    sDelegate.forceLogout();
                }
            }

            @Override
            public void onFailure(Exception exception) {
            }
        });
    }

    /**
     * Tells the player's real-name state; where none is registered, asks for name and ID number
     * and has the backend check them.
     */
    public static void realNameRegister(AllInRealNameListener listener) {
        GameToken token = KwaiUserDispatcher.getInstance().getLoginGameToken();
        // This is checked before hosting, so even a channel-hosted player gets ERROR_NOT_LOGIN
        // here when not logged in.
        if (token == null) {
            listener.onError(ERROR_NOT_LOGIN, "please log in first");
            return;
        }
        if (!hosted()) {
            PluginsManager.getInstance().getPluginInstance(IUser.class).realNameRegister();
            return;
        }
        post("/realname/query", params(token), new Answer(listener) {
            @Override
            public void onResponse(JSONObject answer) {
                // A result other than 1 goes to Answer's handling, which reports it as an error
                // carrying that result code.
                if (answer.optInt("result") != 1) {
                    super.onResponse(answer);
                    return;
                }
                // The raw query JSON reaches the listener first; then a false or missing
                // "registered" opens the form, so {"result":1} with no such key still asks.
                listener.onQueryResult(answer.toString());
                if (!answer.optBoolean("registered")) {
                    askRealName(token, listener);
                }
            }
        });
    }

    private static void askRealName(GameToken token, AllInRealNameListener listener) {
        // The form is built on the activity that ActivityLifeCycleManager reports as currently
        // shown.
        Activity activity = ActivityLifeCycleManager.getInstance().getCurrentShowActivity();
        EditText name = new EditText(activity);
        name.setHint("姓名");
        EditText idNumber = new EditText(activity);
        idNumber.setHint("身份证号");
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(name);
        form.addView(idNumber);
        // The dialog is not cancelable, so it closes only through submit or cancel.
        new AlertDialog.Builder(activity)
                .setTitle("实名认证")
                .setMessage("根据国家规定，游戏用户需进行实名认证")
                .setView(form)
                .setPositiveButton("提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The field text is read at submit time and added to the token params for
                        // the backend check.
                        Map<String, Object> params = params(token);
                        params.put("name", name.getText().toString());
                        params.put("id_number", idNumber.getText().toString());
                        post("/realname/check", params, new Answer(listener));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onError(ERROR_CANCEL, "real name cancelled");
                    }
                })
                .setCancelable(false)
                .show();
    }

    private static boolean hosted() {
        ISdk sdk = PluginsManager.getInstance().getPluginInstance(ISdk.class);
        // With no ISdk plug-in, the player is not hosted.
        return sdk != null && sdk.needHostingAddictionByAllIn();
    }

    /**
     * Shared with AllInSDKClient's withdrawal; each call returns a fresh HashMap that callers
     * extend.
     */
    static Map<String, Object> params(GameToken token) {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", token.getGameId());
        params.put("uid", token.getUid());
        params.put("game_token", token.getGameToken());
        return params;
    }

    private static void post(String path, Map<String, Object> params, KwaiHttp.KwaiHttpSubscriber<JSONObject> subscriber) {
        KwaiHttp.ins().request(path, params, JSONObject.class).subscribe(subscriber);
    }

    /** A real-name answer: done is success, anything else an error with its message. */
    private static class Answer implements KwaiHttp.KwaiHttpSubscriber<JSONObject> {
        final AllInRealNameListener listener;

        Answer(AllInRealNameListener listener) {
            this.listener = listener;
        }

        @Override
        public void onResponse(JSONObject answer) {
            if (answer.optInt("result") == 1) {
                listener.onSuccess();
            } else {
                listener.onError(answer.optInt("result"), answer.optString("error_msg"));
            }
        }

        @Override
        public void onFailure(Exception exception) {
            // A null exception message becomes the text "null".
            listener.onError(ERROR_NET, String.valueOf(exception.getMessage()));
        }
    }
}
