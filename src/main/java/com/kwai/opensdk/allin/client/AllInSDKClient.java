/*
 * Static entry points the game calls, each forwarding to the part that does the work. Start-up and
 * exit go to the AllInSdkClient singleton, login and account calls to the user dispatcher and
 * AllInServer, payment and account features to the channel plug-ins, and real name to
 * AntiAddictClient. Cash confirms in a dialog and then posts the withdrawal itself. The game's
 * activity must forward its callbacks here so that permission, router and share results reach the
 * SDK.
 */
package com.kwai.opensdk.allin.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;

import com.kwai.common.AllInExitListener;
import com.kwai.common.AllInServer;
import com.kwai.common.FeaturesListType;
import com.kwai.common.GlobalData;
import com.kwai.common.antiaddict.AllInRealNameListener;
import com.kwai.common.internal.config.AllInInitListener;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.login.GameToken;
import com.kwai.common.pay.AllInCashListener;
import com.kwai.common.pay.AllInPayListener;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.plugins.PluginsManager;
import com.kwai.common.plugins.interfaces.IPay;
import com.kwai.common.plugins.interfaces.IUser;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.UserType;
import com.kwai.opensdk.AllInSdkClient;
import com.kwai.opensdk.MultiGame;
import com.kwai.opensdk.kwaigame.client.Share;
import com.kwai.opensdk.kwaigame.client.feedback.AllInFeedBackClient;

import org.json.JSONObject;

import java.util.Map;

/**
 * The SDK's face to the game.
 */
public class AllInSDKClient {
    public static String getChannel() {
        return AllInSdkClient.getChannel();
    }

    public static void init(boolean isDebug, AllInInitListener listener, String gameName, int[] permissionTypes) {
        AllInSdkClient.getInstance().init(isDebug, listener, gameName, permissionTypes);
    }

    public static void closeFloat() {
        IUser user = PluginsManager.getInstance().getPluginInstance(IUser.class);
        if (user != null) {
            user.closeFloat();
        }
    }

    public static void login(AllInUserListener listener) {
        // Without a login type, the login goes through the channel.
        login(listener, UserType.Login.CHANNEL);
    }

    public static void login(AllInUserListener listener, UserType.Login loginType) {
        // The listener is registered on AllInServer before dispatching, so the server holds it
        // when the login begins.
        AllInServer.getInstance().setUserListener(listener);
        KwaiUserDispatcher.getInstance().login(listener, loginType);
    }

    public static void logoff(AllInUserListener listener) {
        AllInServer.getInstance().setUserListener(listener);
        IUser user = PluginsManager.getInstance().getPluginInstance(IUser.class);
        // Channels without a "logoff" method get a direct logout from AllInServer instead.
        if (user != null && user.isMethodSupport("logoff")) {
            user.logoff();
        } else {
            AllInServer.getInstance().onLoginOut();
        }
    }

    public static void exitApp(AllInExitListener listener) {
        AllInSdkClient.getInstance().exitApp(listener);
    }

    public static void pay(final PayModel model, AllInPayListener listener) {
        final IPay pay = PluginsManager.getInstance().getPluginInstance(IPay.class);
        // Without a pay plug-in the listener hears 3002 at once, and no order is created.
        if (pay == null) {
            listener.onError(3002, "no pay plugin");
            return;
        }
        // The server order is created first; the channel's pay runs only from the runnable handed
        // to createOrder.
        AllInServer.getInstance().createOrder(model, listener, new Runnable() {
            @Override
            public void run() {
                pay.pay(model);
            }
        });
    }

    public static void setChannelParams(Map<String, String> params) {
        CommonConfig.getInstance().setChannelParams(params);
        // The game's app id comes with these params (before each login): MultiGame's host is it.
        MultiGame.getInstance().init();
    }

    public static void reportExtraData(ReportModel model) {
        IUser user = PluginsManager.getInstance().getPluginInstance(IUser.class);
        // Extra data is dropped silently when the channel lacks reportExtraData.
        if (user != null && user.isMethodSupport("reportExtraData")) {
            user.reportExtraData(model);
        }
    }

    public static void registerFeatures(FeaturesListType type, Map map) {
        // Only the feedback feature is handled; other types are ignored.
        if (type == FeaturesListType.FEED_BACK) {
            AllInFeedBackClient.registerFeature(map);
        }
    }

    public static void realNameRegister(AllInRealNameListener listener) {
        AntiAddictClient.realNameRegister(listener);
    }

    /** The cash page of a withdrawal key, for the logged-in user. */
    public static void showCash(Activity activity, String extractKey) {
        GameToken token = KwaiUserDispatcher.getInstance().getLoginGameToken();
        // The URL is server_url plus "/cash", with the key URL-encoded and the uid added only when
        // logged in; for example, key "a b" becomes "?key=a%20b".
        String page = GlobalData.getPropertieByKey("server_url", "") + "/cash?key=" + Uri.encode(extractKey)
                + (token == null ? "" : "&uid=" + token.getUid());
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page)));
    }

    /** A withdrawal the player confirms and the backend makes for the logged-in user. */
    public static void cash(Activity activity, String extractKey, int money, AllInCashListener listener) {
        GameToken token = KwaiUserDispatcher.getInstance().getLoginGameToken();
        // A withdrawal needs a login; without one the listener hears ERROR_NOT_LOGIN (3016).
        if (token == null) {
            listener.onCashFailure(AntiAddictClient.ERROR_NOT_LOGIN, "please log in first");
            return;
        }
        // The dialog is not cancelable, so it closes only through one of its two buttons.
        new AlertDialog.Builder(activity)
                .setTitle("提现")
                .setMessage("确认提现 " + money + " ？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        withdraw(token, extractKey, money, listener);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel reports the amount as text, so 100 becomes "100".
                        listener.onCashCancel(String.valueOf(money));
                    }
                })
                .setCancelable(false)
                .show();
    }

    private static void withdraw(GameToken token, String extractKey, int money, AllInCashListener listener) {
        // Starts from the same game id, uid and token params as the anti-addiction calls, then
        // adds the key and the money.
        Map<String, Object> params = AntiAddictClient.params(token);
        params.put("key", extractKey);
        params.put("money", money);
        KwaiHttp.ins().request("/cash/withdraw", params, JSONObject.class).subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
            @Override
            public void onResponse(JSONObject answer) {
                // Result 1 means success with the reward text; any other result is passed on as
                // the failure code, with the backend's error_msg.
                if (answer.optInt("result") == 1) {
                    listener.onCashSuccess(answer.optString("reward"));
                } else {
                    listener.onCashFailure(answer.optInt("result"), answer.optString("error_msg"));
                }
            }

            @Override
            public void onFailure(Exception exception) {
                // Network failures use ERROR_NET (-1); String.valueOf turns a null message into
                // "null".
                listener.onCashFailure(AntiAddictClient.ERROR_NET, String.valueOf(exception.getMessage()));
            }
        });
    }


    /** Called at once where the agreement was already given, else when the person agrees. */
    public static void setPermissionListener(PermissionRemindManager.PermissionAgreeClickListener listener) {
        if (PermissionRemindManager.getInstance().getPrivacyAgreeState()) {
            listener.onAgree();
        } else {
            PermissionRemindManager.getInstance().setPrivacyAgreeListener(listener);
        }
    }

    public static void onConfigurationChanged(Activity activity, Configuration configuration) {
    }

    /** An app asked through KwaiRouter (the account bind) answers with a new intent. */
    public static void onNewIntent(Activity activity, Intent intent) {
        KwaiRouter.getInstance().handleIntent(intent);
    }

    public static void onRestart(Activity activity) {
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The game's activity must forward this so the SDK's permission step can finish init.
        AllInSdkClient.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forwarded to Share so that results returning to the activity after a share can be
        // handled.
        Share.onActivityResult(requestCode, resultCode, data);
    }
}
