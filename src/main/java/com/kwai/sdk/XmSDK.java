/*
 * Holds the Xiaomi channel state shared by XmPay and XmUser: whether init finished, the login
 * session, and whether onUserAgreed has been sent. initSDK reads the app id and key from
 * GlobalData properties and starts Xiaomi's init in the main process only. Its completion callback
 * calls onInit, which goes through privacyUtil so Xiaomi gets onUserAgreed only after privacy
 * consent. The session set in checkUserInfo decides login for pay and exit, and clearSession drops
 * it. Login, pay and exit results from Xiaomi are turned into framework codes and reported to
 * AllInServer.
 */
package com.kwai.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.AllInExitListener;
import com.kwai.common.AllInServer;
import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.pay.model.PayResultModel;
import com.kwai.common.plugins.interfaces.ISdk;
import com.kwai.common.utils.AllInSdkUtil;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.List;

import org.json.JSONObject;

public class XmSDK implements ISdk {
    private static final String APP_ID = "app_id_xm";
    private static final String APP_KEY = "app_key_xm";
    private static final String TAG = "XmSDK";
    private static final XmSDK sdk = new XmSDK();
    private static boolean mIsInit = false;
    /**
     * Non-empty means logged in. Set only by checkUserInfo after a successful Xiaomi login and
     * cleared by clearSession.
     */
    private static String mSession;
    private static final String CHANNEL = "xiaomi";

    // 防止重复调用 onUserAgreed
    public static boolean isOnAgree = false;

    private static Handler mHandler = new Handler(Looper.getMainLooper());

    private Runnable tryInit = new Runnable() {
        @Override
        public void run() {
            onInit();
        }
    };

    public static XmSDK getInstance() {
        return sdk;
    }

    public String getChannel() {
        return CHANNEL;
    }

    public String getVersion() {
        return MiCommplatform.getSdkVersion();
    }

    @Override
    public void initSDK(Application app) {
        // 1.判断是否是主进程
        if (!AllInSdkUtil.isMainProcess(GlobalData.getContext()))
            return;
        // 2.初始化参数
        MiAppInfo miAppInfo = new MiAppInfo();
        miAppInfo.setAppId(GlobalData.getPropertieByKey(APP_ID, ""));
        miAppInfo.setAppKey(GlobalData.getPropertieByKey(APP_KEY, ""));
        // 3.初始化
        try {
            MiCommplatform.Init(app, miAppInfo, new OnInitProcessListener() {
                public void onMiSplashEnd() {
                    Log.e("xiaomi_", "onMiSplashEnd");
                }

                public void finishInitProcess(List<String> text, int code) {
                    mIsInit = true;
                    Flog.e(CHANNEL + "_", "text:" + text + "." + code);
                    onInit();
                }
            });
        } catch (Exception e) {
            // An exception thrown while starting init is printed and logged; mIsInit stays false
            // and onInit is not reached from here.
            new Throwable(CHANNEL + "_", e).printStackTrace();
            Flog.e(TAG, "" + e.getMessage());
        }
    }

    @Override
    public void onInit() {
        Flog.d(CHANNEL, "call onInit");

        // 隐私同意后再通知小米 SDK
        if (GlobalData.getMainActivity()!= null){
            privacyUtil.setPrivacyListener(new privacyUtil.onAgreeListener() {
                @Override
                public void onAgree() {
                    // Guards against a second onUserAgreed from this listener; XmUser.login reads
                    // the same flag.
                    if (!isOnAgree){
                        isOnAgree = true;
                        Flog.d(CHANNEL, "onInit channel call onUserAgreed");
                        MiCommplatform.getInstance().onUserAgreed(GlobalData.getMainActivity());
                    }
                }
            });
        }
    }

    @Override
    public boolean onExit(final AllInExitListener listener) {
        // 1.判断是否登录
        if (!TextUtils.isEmpty(mSession)) {
            // 2.结束
            Activity act = ActivityLifeCycleManager.getInstance().getLastActivity();
            MiCommplatform.getInstance().miAppExit(act, new OnExitListner() {
                @Override
                public void onExit(int code) {
                    Flog.v(TAG, "exit:" + code);
                    // Code 10001 is passed on as 4001 and any other code as 4002.
                    int result = code == 10001 ? 4001 : 4002;
                    listener.onExit(result);
                }
            });
            return true;
        }
        return false;
    }

    public void checkUserInfo(String uid, String session, String nickname) {
        // The session is stored before AllInServer verifies the user, so isLogin is true from this
        // point on.
        mSession = session;
        // A put failure is only logged, and the remaining keys may be missing from the JSON that
        // is sent.
        JSONObject props = new JSONObject();
        try {
            props.put("uid", uid);
            props.put("session", session);
            props.put("nickName", nickname);
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        }
        AllInServer.getInstance().checkUserInfo(CHANNEL, props.toString(), false);
    }

    public void loginFail(int code, String msg) {
        Flog.v(TAG, " login fail " + code + "，" + msg);
        // Example: -12 becomes 2007 "login cancel" and -102 becomes 2002 "login fail". 2002 keeps
        // the caller's message, as with XmUser's "Last Activity is null". An unlisted -5 becomes
        // 2002 with "Channel sdk error code:-5".
        switch (code) {
            case -12:
                code = 2007;
                msg = "login cancel";
                break;
            case -18006:
                code = 1007;
                msg = "login action executed";
                break;
            case -102:
                code = 2002;
                msg = "login fail";
                break;
            case 2002:
                break;
            default:
                msg = "Channel sdk error code:" + code;
                code = 2002;
        }
        AllInServer.getInstance().onLoginFail(code, msg);
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(mSession);
    }

    public void clearSession() {
        mSession = null;
    }
    public void checkPayInfo(PayModel model) {
        Flog.v(TAG, "pay:success " + model);
        // A new PayResultModel is passed with no fields set here; only the JSON with result
        // "success" goes with it to AllInServer.
        PayResultModel vo = new PayResultModel();
        JSONObject js = new JSONObject();
        try {
            js.put("result", "success");
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        }
        AllInServer.getInstance().checkPayInfo(CHANNEL, js.toString(), vo);
    }

    public boolean needHostingAddictionByAllIn() {
        return true;
    }

    public void onPayFail(int code) {
        // Maps -102 to 3016, -18006 to 1007 and -18005 to 3017. -18003, -18004 and -12 become
        // 3003, which also covers XmPay's non-whole-yuan rejection; its message keeps the channel's
        // code. Anything else becomes 3002.
        switch (code) {
            case -102:
                code = 3016;
                AllInServer.getInstance().onPayFail(code, "please log in first");
                break;
            case -18006:
                AllInServer.getInstance().onPayFail(1007, "pay call repeated");
                break;
            case -18005:
                code = 3017;
                AllInServer.getInstance().onPayFail(code, "repeat purchase");
                break;
            case -18003:
            case -18004:
            case -12:
                AllInServer.getInstance().onPayFail(3003, "pay cancel(" + code + ")");
                break;
            default:
                code = 3002;
                AllInServer.getInstance().onPayFail(code, "pay fail");
        }
    }
}
