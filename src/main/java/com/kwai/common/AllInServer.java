/*
 * Relays channel results to the backend and turns the answers into callbacks on the listeners held
 * here. For login, checkUserInfo posts the channel's data, stores the returned game token with
 * KwaiUserDispatcher and reports an AccountModel as a success or an account switch. Payment takes
 * two calls in order: createOrder remembers the model and listener, gets an order id and data and
 * runs the channel's pay step; checkPayInfo then confirms that order through the remembered model.
 * All callbacks arrive on the main thread because KwaiHttp delivers them there.
 */
package com.kwai.common;

import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.login.GameToken;
import com.kwai.common.pay.AllInPayListener;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.pay.model.PayResultModel;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.account.AccountModel;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's side of the backend: it verifies what the channel reports (a login, a payment) and
 * gives the game's listeners the outcome.
 */
public class AllInServer {
    private static final String TAG = "AllInServer";
    private static final AllInServer sInstance = new AllInServer();
    /**
     * Set by setUserListener; while it is null, login outcomes reach no one, though failures are
     * still logged.
     */
    private AllInUserListener mUserListener;
    private AllInPayListener mPayListener;
    /**
     * Holds the model of the latest createOrder; a second createOrder before checkPayInfo replaces
     * it, and the confirmation then uses the newer order.
     */
    private PayModel mPayModel;

    public static AllInServer getInstance() {
        return sInstance;
    }

    public void setUserListener(AllInUserListener listener) {
        mUserListener = listener;
    }

    public AllInUserListener getUserListener() {
        return mUserListener;
    }

    /** The backend verifies the channel's account and answers the SDK's account. */
    public void checkUserInfo(String channel, String json, final boolean isSwitchAccount) {
        Map<String, String> params = new HashMap<>();
        params.put("channel", channel);
        params.put("app_id", CommonConfig.getInstance().getAppId());
        params.put("data", json);
        KwaiHttp.ins().request("/user/channel_login", params, JSONObject.class).subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
            @Override
            public void onResponse(JSONObject answer) {
                // Any result other than 1, including a missing field read as 0, is a failure that
                // passes the backend's own code and message on. Example: result 5 gives
                // onLoginFail(5, error_msg).
                if (answer.optInt("result") != 1) {
                    onLoginFail(answer.optInt("result"), answer.optString("error_msg"));
                    return;
                }
                // The token is stored before the listener runs, so the game can rely on it inside
                // onSuccess or onSwitchAccount.
                KwaiUserDispatcher.getInstance().setLoginGameToken(new GameToken(answer.optInt("uid"),
                        answer.optString("game_token"), answer.optString("game_id")));
                AccountModel account = new AccountModel(answer.optString("user_id"), answer.optString("token"),
                        answer.optString("extension"));
                if (mUserListener != null) {
                    if (isSwitchAccount) {
                        mUserListener.onSwitchAccount(account);
                    } else {
                        mUserListener.onSuccess(account);
                    }
                }
            }

            @Override
            public void onFailure(Exception exception) {
                // Transport and parse errors use the fixed code 2002 instead of a backend code.
                onLoginFail(2002, "login fail: " + exception.getMessage());
            }
        });
    }

    public void onLoginFail(int code, String msg) {
        Flog.e(TAG, "login fail " + code + " " + msg);
        if (mUserListener != null) {
            mUserListener.onError(code, msg);
        }
    }

    public void onLoginOut() {
        // Clearing the token means a later createOrder sends uid 0.
        KwaiUserDispatcher.getInstance().setLoginGameToken(null);
        if (mUserListener != null) {
            mUserListener.onLogout();
        }
    }

    /** The backend makes the order; its answer fills the model's data, then the channel pays. */
    public void createOrder(final PayModel model, AllInPayListener listener, final Runnable pay) {
        // Stored before the request so that checkPayInfo finds this order and onPayFail reaches
        // this listener, even while the request is in flight.
        mPayModel = model;
        mPayListener = listener;
        GameToken token = KwaiUserDispatcher.getInstance().getLoginGameToken();
        Map<String, Object> params = new HashMap<>();
        // With no login token, the order is created for uid 0.
        params.put("uid", token == null ? 0 : token.getUid());
        params.put("app_id", model.getAppID());
        params.put("channel", model.getChannel());
        params.put("product_id", model.getProductId());
        params.put("price", model.getPrice());
        params.put("extension", model.getExtension());
        params.put("notify_url", model.getPayNotifyUrl());
        params.put("sign", model.getSign());
        KwaiHttp.ins().request("/pay/create_order", params, JSONObject.class).subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
            @Override
            public void onResponse(JSONObject answer) {
                // Every payment failure, from the backend or from transport, uses code 3002; only
                // the message differs.
                if (answer.optInt("result") != 1) {
                    onPayFail(3002, answer.optString("error_msg"));
                    return;
                }
                // The order id and data are written into the model before pay runs, so both the
                // channel step and the later checkPayInfo see them.
                model.setOrderId(answer.optString("order_id"));
                model.setData(answer.optString("data"));
                pay.run();
            }

            @Override
            public void onFailure(Exception exception) {
                onPayFail(3002, "create order fail: " + exception.getMessage());
            }
        });
    }

    /** The backend confirms the order the channel paid; the result carries the model's product. */
    public void checkPayInfo(String channel, String json, final PayResultModel result) {
        // Reads the model remembered by createOrder, so this call must follow it; the final local
        // copy keeps the product fields of this confirmation tied to that order even if a new
        // createOrder replaces the field meanwhile.
        final PayModel model = mPayModel;
        Map<String, String> params = new HashMap<>();
        params.put("channel", channel);
        params.put("order_id", model.getOrderId());
        params.put("data", json);
        KwaiHttp.ins().request("/pay/confirm", params, JSONObject.class).subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
            @Override
            public void onResponse(JSONObject answer) {
                if (answer.optInt("result") != 1) {
                    onPayFail(3002, answer.optString("error_msg"));
                    return;
                }
                // The product fields come from the remembered model, not from the backend's
                // answer.
                result.setProductID(model.getProductId());
                result.setProductName(model.getProductName());
                result.setExtension(model.getExtension());
                if (mPayListener != null) {
                    mPayListener.finish(result);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                onPayFail(3002, "pay check fail: " + exception.getMessage());
            }
        });
    }

    public void onPayFail(int code, String msg) {
        Flog.e(TAG, "pay fail " + code + " " + msg);
        if (mPayListener != null) {
            mPayListener.onError(code, msg);
        }
    }
}
