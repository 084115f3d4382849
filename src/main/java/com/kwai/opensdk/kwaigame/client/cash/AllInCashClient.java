package com.kwai.opensdk.kwaigame.client.cash;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.login.GameToken;
import com.kwai.common.pay.AllInCashListener;
import com.kwai.common.plugins.router.KwaiUserDispatcher;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Cash withdrawal: the cash page of a withdrawal key, and a withdrawal the player confirms and
 * the backend makes for the logged-in user.
 */
public class AllInCashClient {
    private static final int ERROR_NOT_LOGIN = 3016;
    private static final int ERROR_NET = -1;

    public static void showCash(Activity activity, String extractKey) {
        GameToken token = KwaiUserDispatcher.getInstance().getLoginGameToken();
        String page = GlobalData.getPropertieByKey("server_url", "") + "/cash?key=" + Uri.encode(extractKey)
                + (token == null ? "" : "&uid=" + token.getUid());
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page)));
    }

    public static void cash(Activity activity, String extractKey, int money, AllInCashListener listener) {
        GameToken token = KwaiUserDispatcher.getInstance().getLoginGameToken();
        if (token == null) {
            listener.onCashFailure(ERROR_NOT_LOGIN, "please log in first");
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("提现")
                .setMessage("确认提现 " + money + " ？")
                .setPositiveButton("确定", (dialog, which) -> withdraw(token, extractKey, money, listener))
                .setNegativeButton("取消", (dialog, which) -> listener.onCashCancel(String.valueOf(money)))
                .setCancelable(false)
                .show();
    }

    private static void withdraw(GameToken token, String extractKey, int money, AllInCashListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", token.getGameId());
        params.put("uid", token.getUid());
        params.put("game_token", token.getGameToken());
        params.put("key", extractKey);
        params.put("money", money);
        KwaiHttp.ins().request("/cash/withdraw", params, JSONObject.class).subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
            @Override
            public void onResponse(JSONObject answer) {
                if (answer.optInt("result") == 1) {
                    listener.onCashSuccess(answer.optString("reward"));
                } else {
                    listener.onCashFailure(answer.optInt("result"), answer.optString("error_msg"));
                }
            }

            @Override
            public void onFailure(Exception exception) {
                listener.onCashFailure(ERROR_NET, String.valueOf(exception.getMessage()));
            }
        });
    }
}
