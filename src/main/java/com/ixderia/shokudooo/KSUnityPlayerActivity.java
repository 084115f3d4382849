/*
 * Connects a Unity game to a mobile game SDK. Static methods called from Unity scripts pass login,
 * payment, ads, sharing, cash, feedback, role reporting and analytics requests to the SDK clients,
 * and listener objects send each result back to the Unity object SingletonManagers through
 * UnityPlayer.UnitySendMessage, mostly as comma-joined strings. Shared static state links these
 * calls: mInstance is the activity given to SDK calls, the role and server fields set by
 * SetRoleInfo are reused by ReportRoleInfo, s_IsGaming answers the anti-addiction delegate, and
 * curPayModel holds the last order for OnPaySuccess. onCreate has to run first, because it sets
 * mInstance and starts SDK init, whose success callback then initializes ads.
 */
package com.ixderia.shokudooo;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.ADHandler;
import com.kwai.allin.ad.OnADSceneListener;
import com.kwai.common.AllInExitListener;
import com.kwai.common.FeaturesListType;
import com.kwai.common.GlobalData;
import com.kwai.common.antiaddict.AddictionInfo;
import com.kwai.common.antiaddict.AllInAntiAddictDelegate;
import com.kwai.common.antiaddict.AllInRealNameListener;
import com.kwai.common.internal.PlatformConfig;
import com.kwai.common.internal.config.AllInInitListener;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.report.model.Report;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.pay.AllInCashListener;
import com.kwai.common.pay.AllInPayListener;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.pay.model.PayResultModel;
import com.kwai.common.permission.PermissionLimitManager;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.share.AllInShareListener;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.UserType;
import com.kwai.common.user.account.AccountModel;
import com.kwai.common.user.account.BindResult;
import com.kwai.common.utils.AllInSdkUtil;
import com.kwai.common.utils.DataUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.AntiAddictClient;
import com.kwai.opensdk.kwaigame.client.AllinActiveMonitorClient;
import com.kwai.opensdk.kwaigame.client.Share;
import com.kwai.opensdk.kwaigame.client.feedback.AllInFeedBackClient;
import com.kwai.opensdk.kwaigame.client.feedback.AllInFeedBackListener;
import com.kwai.opensdk.kwaigame.client.model.ShareModel;
import com.ixderia.shokudo.MyUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unity runs this activity as its player. It is also the share and feedback listener, so SDK share
 * and feedback results arrive in onResult and onNewReplyChange on this object.
 */
public class KSUnityPlayerActivity extends MyUnityPlayerActivity implements AllInShareListener, AllInFeedBackListener {
    private static final String s_SDKTag = "KSSDK";
    /**
     * Time of the last accepted back press, in ms. The starting value of -1 makes the first press
     * far enough from it that it is never treated as a fast repeat.
     */
    private long lastClickTime = -1L;
    /**
     * Time the exit hint toast was last shown. Starting at -1 means the first accepted back press
     * shows the hint and does not exit.
     */
    private long lastToastTime = -1L;
    /**
     * Activity handed to SDK calls made from static methods. It is set in onCreate, so those calls
     * depend on onCreate having run.
     */
    private static KSUnityPlayerActivity mInstance;

    /**
     * Value returned by the anti-addiction delegate's isGaming. Unity sets it through SetIsGaming.
     */
    private static boolean s_IsGaming = false;
    /**
     * Order last passed to pay, read by OnPaySuccess. It stays null until a pay request reaches an
     * activity.
     */
    static PayModel curPayModel;

    /**
     * Separator that joins the fields of messages to Unity and splits ReportEvent input.
     */
    private static final String s_UnitySplit = ",";
    /**
     * Name of the Unity GameObject that receives every UnitySendMessage sent from this class.
     */
    private static final String s_UnityTargetObject = "SingletonManagers";
    private static final String s_UnitySDKInitSuccessCallback = "OnKSSDKInitSuccess";
    private static final String s_UnityLoginSuccess = "OnKSLoginSuccess";
    private static final String s_UnityLoginError = "OnKSLoginError";
    private static final String s_UnityForceLogout = "OnForceLogout";

    private static final String s_UnityShareCallback = "OnShareCallback";
    private static final String s_UnityFeedbackCallback = "OnFeedbackCallback";

    private static Toast toast;
    private static final String s_UnityTransGameIdsCallback = "OnTransGameIdsCallback";
    private static final String s_UnityPayFinished = "OnPayFinished";
    private static final String s_UnityPayError = "OnPayError";
    private static final String s_UnityRewardAdLoad = "OnRewardAdLoad";

    /**
     * Role and server values cached by SetRoleInfo for ReportRoleInfo. They are null until
     * SetRoleInfo is called.
     */
    private static String s_roleName;
    private static String s_roleId;
    private static String s_roleLevel;

    private static String s_serverName;
    private static String s_serverId;


    /**
     * One listener shared by every ad load started here. Each event becomes one OnRewardAdLoad
     * message shaped "state,,slotId,number"; the doubled comma appears because each state literal
     * ends in a comma and s_UnitySplit follows it.
     */
    private static OnADSceneListener adSceneListener = new OnADSceneListener() {
        @Override
        public void onAdLoad(String ksSlotId, String buSlotId, int errCode, String message, ADHandler adHandler) {
            // A successful load is shown at once on mInstance. For slot A1 with code 0 this sends
            // "success,,A1,0"; any other code sends "not_ready,,A1,code" and shows nothing.
            if (errCode == 0) {
                adHandler.show(mInstance);
                UnityPlayer.UnitySendMessage(s_UnityTargetObject, s_UnityRewardAdLoad,
                        String.format("%s%s%s%s%d", "success,", s_UnitySplit, ksSlotId, s_UnitySplit, errCode));

            } else {
                UnityPlayer.UnitySendMessage(s_UnityTargetObject, s_UnityRewardAdLoad,
                        String.format("%s%s%s%s%d", "not_ready,", s_UnitySplit, ksSlotId, s_UnitySplit, errCode));
            }
        }

        @Override
        public void onAdReward(String ksSlotId, String buSlotId, int amount, String extensionData) {
            // The number field carries the reward amount here; for example, amount 10 on slot A1
            // sends "reward,,A1,10".
            UnityPlayer.UnitySendMessage(s_UnityTargetObject, s_UnityRewardAdLoad,
                    String.format("%s%s%s%s%d", "reward,", s_UnitySplit, ksSlotId, s_UnitySplit, amount));

        }

        @Override
        public void onAdShow(String ksSlotId, String buSlotId) {
            UnityPlayer.UnitySendMessage(s_UnityTargetObject, s_UnityRewardAdLoad,
                    String.format("%s%s%s%s%d", "start,", s_UnitySplit, ksSlotId, s_UnitySplit, 0));

        }

        @Override
        public void onAdClose(String ksSlotId, String buSlotId) {
            UnityPlayer.UnitySendMessage(s_UnityTargetObject, s_UnityRewardAdLoad,
                    String.format("%s%s%s%s%d", "close,", s_UnitySplit, ksSlotId, s_UnitySplit, 0));

        }

        @Override
        public void onAdClick(String ksSlotId, String buSlotId) {
            UnityPlayer.UnitySendMessage(s_UnityTargetObject, s_UnityRewardAdLoad,
                    String.format("%s%s%s%s%d", "clicked,", s_UnitySplit, ksSlotId, s_UnitySplit, 0));

        }

        @Override
        public void onAdCompletion(String ksSlotId, int errCode, String message) {
            // Only code 0 (finish) and code 104 (dismiss) produce a message. Any other completion
            // code is not passed on to Unity.
            if (errCode == 0) {
                UnityPlayer.UnitySendMessage(s_UnityTargetObject, s_UnityRewardAdLoad,
                        String.format("%s%s%s%s%d", "finish,", s_UnitySplit, ksSlotId, s_UnitySplit, errCode));
            } else if (errCode == 104) {
                UnityPlayer.UnitySendMessage(s_UnityTargetObject, s_UnityRewardAdLoad,
                        String.format("%s%s%s%s%d", "dismiss,", s_UnitySplit, ksSlotId, s_UnitySplit, errCode));
            }
        }
    };


    /**
     * Payment results: errors go to OnPayError as "code,msg", and completions go to OnPayFinished
     * as "productId,productName,extension".
     */
    private static AllInPayListener payListener = new AllInPayListener() {
        @Override
        public void onError(int code, String msg) {
            Log.e("SDK pay", "error==> code " + code + " msg:" + msg);
            UnityPlayer.UnitySendMessage(s_UnityTargetObject, s_UnityPayError,
                    String.format("%s%s%s", code, s_UnitySplit, msg));
        }

        @Override
        public void finish(PayResultModel resultModel) {
            Log.e("SDK pay", "pay finish==>" + resultModel.getExtension());
            // String.format writes a null extension as the text "null", so Unity receives "null"
            // in that field.
            UnityPlayer.UnitySendMessage(s_UnityTargetObject, s_UnityPayFinished,
                    String.format("%s%s%s%s%s", resultModel.getProductID(), s_UnitySplit,
                            resultModel.getProductName(), s_UnitySplit,
                            resultModel.getExtension()));
        }
    };

    /**
     * Real-name results go to Unity as they arrive. For errors only msg is sent, not the code.
     */
    private static AllInRealNameListener realNameListener = new AllInRealNameListener() {
        @Override
        public void onSuccess() {
            UnityPlayer.UnitySendMessage(s_UnityTargetObject, "onRealnameSuccess", "");
        }

        @Override
        public void onQueryResult(String info) {
            UnityPlayer.UnitySendMessage(s_UnityTargetObject, "onRealnameQueryResult", info);

        }

        @Override
        public void onError(int code, String msg) {
            UnityPlayer.UnitySendMessage(s_UnityTargetObject, "onRealnameError", msg);

        }
    };

    /**
     * Instance listener for login, logout, account switch and status query. The same object is
     * passed to both login variants and to logoff, so all account events arrive here.
     */
    private AllInUserListener userListener = new AllInUserListener() {
        @Override
        public void onSwitchAccount(AccountModel accountModel) {
            // For example, user u1, token t1 and extension x send "u1,t1,x". A field that contains
            // a comma would split into extra fields on the Unity side.
            UnityPlayer.UnitySendMessage(s_UnityTargetObject, "OnJSSwitchAccount",
                    String.format("%s%s%s%s%s", accountModel.getSdkUserId(), s_UnitySplit,
                            accountModel.getSdkToken(), s_UnitySplit,
                            accountModel.getExtension()));

        }

        @Override
        public void onUnBindResult(int i, BindResult bindResult) {

        }

        // The status field is read from the JSON, but Unity always receives the raw info text
        // unchanged, including when it is not valid JSON and parsing throws.
        @Override
        public void onQueryResult(String info) {
            boolean loginValid = true;
            try {
                JSONObject returnedJSonObj = new JSONObject(info);
                String loginStatus = !returnedJSonObj.isNull("status") ? returnedJSonObj.getString("status") : info;
                if ("2".equals(loginStatus)) {
                    loginValid = false;
                } else if ("1".equals(loginStatus)) {
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UnityPlayer.UnitySendMessage(s_UnityTargetObject, "OnQueryResult", info);
        }

        @Override
        public void onLogoffAccount() {

        }

        @Override
        public void onSuccess(AccountModel accountModel) {
            // Unity receives "userId,token", for example "u1,t1".
            UnityPlayer.UnitySendMessage(s_UnityTargetObject, s_UnityLoginSuccess,
                    String.format("%s%s%s", accountModel.getSdkUserId(), s_UnitySplit, accountModel.getSdkToken()));
        }

        @Override
        public void onBindResult(int i, BindResult bindResult) {

        }

        @Override
        public void onLogout() {
            Log.e("SDK logout", "Logout==>");
            UnityPlayer.UnitySendMessage(s_UnityTargetObject, "OnKSLogout", "");
        }

        @Override
        public void onError(int code, String msg) {
            Log.e("SDK error", "error==> code " + code + " msg:" + msg);
            // For example, code 5 with msg "timeout" sends "5,timeout".
            UnityPlayer.UnitySendMessage(s_UnityTargetObject, s_UnityLoginError,
                    String.format("%d%s%s", code, s_UnitySplit, msg));
        }

        @Override
        public void onCertificationCompletion(int code, String extension) {

        }
    };

    /**
     * Registered in initSdk. isGaming returns the last SetIsGaming value, and forceLogout asks
     * Unity to log the player out.
     */
    private AllInAntiAddictDelegate addictListener = new AllInAntiAddictDelegate() {
        @Override
        public void didAddictInfoUpdate(AddictionInfo addictionInfo) {

        }

        @Override
        public boolean isGaming() {
            return s_IsGaming;
        }

        @Override
        public void forceLogout() {
            UnityPlayer.UnitySendMessage(s_UnityTargetObject, s_UnityForceLogout, "");
        }
    };

    /**
     * Used by cash through mInstance.cashListener. Each outcome is logged, then the reward text or
     * error message is sent to Unity.
     */
    private AllInCashListener cashListener = new AllInCashListener() {
        @Override
        public void onCashSuccess(String reward) {
            Log.d("cash", reward);
            UnityPlayer.UnitySendMessage(s_UnityTargetObject, "OnCashSuccess", reward);
        }

        @Override
        public void onCashCancel(String reward) {
            Log.d("cash", reward);
            UnityPlayer.UnitySendMessage(s_UnityTargetObject, "OnCashCancel", reward);
        }

        @Override
        public void onCashFailure(int code, String msg) {
            Log.d("cash", msg);
            // Only msg reaches Unity; the failure code is neither logged nor forwarded.
            UnityPlayer.UnitySendMessage(s_UnityTargetObject, "OnCashFailure", msg);
        }


    };


    /**
     * Share platform keys are added to the shared PlatformConfig instance. Call these before
     * sharing to the matching platform.
     */
    public static void initWXShare(String appId, String appSecret) {
        PlatformConfig.getInstance().addWinXinParam(appId, appSecret);
    }

    public static void initQQShare(String appId, String appKey) {
        PlatformConfig.getInstance().addQQParam(appId, appKey);
    }

    public static void initSinaShare(String appId, String appKey, String redirectUrl) {
        PlatformConfig.getInstance().addSinaParam(appId, appKey, redirectUrl);
    }

    /**
     * Shares use mInstance as both the activity and the listener, so results come back through
     * onResult. mInstance must be set first.
     */
    public static void shareWeb(String title, String text, String webUrl, String imgUrl, int type) {
        Share.share(ShareModel.createWeb(title, text, webUrl, imgUrl), mInstance, type);
    }

    public static void shareImage(String imgUrl, int type) {
        Share.share(ShareModel.createImage(imgUrl), mInstance, type);
    }

    /**
     * Share result callback. Unity receives "type,result"; for example, type 1 with result ok
     * sends "1,ok".
     */
    @Override
    public void onResult(int type, String result) {
        UnityPlayer.UnitySendMessage(s_UnityTargetObject, s_UnityShareCallback,
                String.format("%d%s%s", type, s_UnitySplit, result));
    }

    /**
     * Loads with no slot id and no extras through adSceneListener, so a successful load is shown
     * immediately by onAdLoad.
     */
    public static void showRewardVideoAd(String ksSlotId, String buSlotId) {
        // ad type 3: reward video
        ADApi.getApi().loadAdByType(null, 3, null, adSceneListener);
    }

    private static void requestRewardVideoAd(String slotId) {
        HashMap<String, Object> extend = new HashMap<>();
        ADApi.getApi().loadAdByType(slotId, 3, extend, adSceneListener);
    }

    private static void requestRewardVideoAdAuto(String ksSlotId, String buSlotId, String qqSlotId) {
        StringBuilder sb = new StringBuilder();
        sb.append("ks: ");
        sb.append(ksSlotId);
        sb.append(" bu: ");
        sb.append(buSlotId);
        sb.append(" qq: ");
        sb.append(qqSlotId);
        Log.d("adparam", sb.toString());
        Map<String, String> extend = new HashMap<>();
        extend.put("bytedance", buSlotId);
        ADApi.loadADAutoByType(3, extend, null, adSceneListener);
    }

    public static boolean isRewardVideoADReady() {
        return true;
    }

    /**
     * Needs SDK init to have succeeded; initSdk calls it from the init success callback. It
     * registers the position Android_AD under type 3, the same type the load calls use.
     */
    public static void InitAD(String ksAppId, String bytedanceAppId, String qqAppId, String slotId, String bytedanceSlotId, String qqSlotId) {
        Log.e("InitAD", "广告初始化");
        ADApi.getApi().init(UnityPlayer.currentActivity);
        ADApi.getApi().registerPosition("Android_AD", 3);
    }


    public static String getKSChannel() {
        return AllInSDKClient.getChannel();
    }

    /**
     * Asks the SDK whether the current Unity activity is running on a pad-sized device.
     */
    public static boolean isTablet() {
        return AllInSdkUtil.isPad(UnityPlayer.currentActivity);
    }

    public static String getAppMarket() {
        return GlobalData.getPublishAppMarket();
    }

    /**
     * Reads the label resource id from the package info and resolves it to text. Any failure,
     * including an id that cannot be resolved, is printed and returns null. The method is
     * synchronized on the class.
     */
    public static synchronized String getAppName(Context context) {
        try {
            int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getKSDeviceId() {
        return DataUtil.getDeviceId();
    }

    public static String getKSDeviceMode() {
        return DataUtil.getDeviceModel();
    }

    public static String getKSOSVersion() {
        return DataUtil.getSystemVersion();
    }

    public static void ksShare(String title, String text, String png) {
    }

    public static void shareKSMsg(String title, String text, String webImgUrl, String TImgUrl, String LImgUrl, String jsonData) {
    }

    /**
     * Login, LoginWithType, Logout, SyncData and payFromUnityByJson cast
     * UnityPlayer.currentActivity to this class, so the current Unity activity must be a
     * KSUnityPlayerActivity. When there is no current activity, the call does nothing.
     */
    public static void Login(String subChannel) {
        if (UnityPlayer.currentActivity != null) {
            ((KSUnityPlayerActivity) UnityPlayer.currentActivity)._Login(subChannel);
        }
    }

    public static void LoginWithType(String subChannel, int loginType) {
        if (UnityPlayer.currentActivity != null) {
            ((KSUnityPlayerActivity) UnityPlayer.currentActivity).loginWithType(subChannel,loginType);
        }
    }

    public static void Logout() {
        Log.e("SDK logout", "loginOut==>start");
        if (UnityPlayer.currentActivity != null) {
            ((KSUnityPlayerActivity) UnityPlayer.currentActivity)._Logout();
        }
    }

    /**
     * Runs on the UI thread of the current activity. currentActivity must be non-null here,
     * because this method does not check it the way Login does.
     */
    public static void showCash(String extractKey) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AllInSDKClient.showCash(mInstance, extractKey);
            }
        });


    }

    /**
     * Register this before a real-name query so that the results reach realNameListener.
     */
    public static void initRealnameListener() {
        AllInSDKClient.realNameRegister(realNameListener);
    }

    public static void cash(String extractKey, int money) {

        // mInstance is read when the runnable runs on the UI thread, not at the moment cash is
        // called.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AllInSDKClient.cash(mInstance, extractKey, money, mInstance.cashListener);
            }
        });


    }

    /**
     * Only stores the values. Nothing is sent until ReportRoleInfo is called.
     */
    public static void SetRoleInfo(String serverName, String serverId, String roleName, String roleId, String roleLevel) {
        s_serverName = serverName;
        s_serverId = serverId;
        s_roleName = roleName;
        s_roleId = roleId;
        s_roleLevel = roleLevel;
    }

    /**
     * Sets the sub-channel first so it is in place when login starts. Values 0 to 5 select
     * CHANNEL, QQ, WEIXIN, VISITOR, PHONE and STAND_ALONE in that order; any other value falls
     * back to VISITOR.
     */
    private void loginWithType(String subChannel, int loginType) {
        setChannelParams(subChannel);
        UserType.Login mlogin;
        switch (loginType) {
            case 0:
                mlogin = UserType.Login.CHANNEL;
                break;
            case 1:
                mlogin = UserType.Login.QQ;
                break;
            case 2:
                mlogin = UserType.Login.WEIXIN;
                break;
            case 3:
                mlogin = UserType.Login.VISITOR;
                break;
            case 4:
                mlogin = UserType.Login.PHONE;
                break;
            case 5:
                mlogin = UserType.Login.STAND_ALONE;
                break;
            default:
                mlogin = UserType.Login.VISITOR;
                break;
        }
        AllInSDKClient.login(userListener, mlogin);
    }



    /**
     * Same flow as loginWithType, but lets the SDK pick the login mode. Results arrive in
     * userListener.
     */
    private void _Login(String subChannel) {
        setChannelParams(subChannel);
        AllInSDKClient.login(userListener);
    }

    /**
     * Logoff reports back through userListener, whose onLogout sends OnKSLogout to Unity.
     */
    private void _Logout() {
        Log.e("SDK logout", "loginOut==>start");
        AllInSDKClient.logoff(userListener);
    }

    /**
     * Exit goes through the SDK's exit flow. Only result code 4001 finishes the activity and ends
     * the process; any other result leaves the game running.
     */
    public void gameExit(View view) {
        AllInSDKClient.exitApp(new AllInExitListener() {
            @Override
            public void onExit(int resultCode) {
                if (resultCode == 4001) {
                    //游戏确认退出了。
                    finish();
                    // Killing its own process after finish ends everything else running in the app
                    // process as well.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }

    /**
     * Read by addictListener.isGaming whenever the anti-addiction client asks for it.
     */
    public static void SetIsGaming(boolean isGaming) {
        s_IsGaming = isGaming;
    }

    public static void SetUpdatePanelReady() {

    }

    private void pay(PayModel payModel, AllInPayListener listener) {
        AllInSDKClient.pay(payModel, listener);
    }

    /**
     * Reports the last sent order to the active-monitor client. Does nothing if no order has been
     * sent yet.
     */
    public static void OnPaySuccess() {
        if (null != curPayModel) AllinActiveMonitorClient.onPaySuccess(curPayModel);
    }

    /**
     * Builds an order from a JSON object. Every key read here is required, because getInt and
     * getString throw when a key is absent; only extension is optional. A missing or non-numeric
     * price, or any missing key, is caught and printed, and no payment starts.
     */
    public static void payFromUnityByJson(String param) {
        try {
            JSONObject paramObject = new JSONObject(param);
            int price = paramObject.getInt("price");
            String pid = paramObject.getString("productId");
            String pname = paramObject.getString("productName");
            String pdesc = paramObject.getString("productDesc");
            String rid = paramObject.getString("roleId");
            String rlevel = paramObject.getString("roleLevel");
            String rname = paramObject.getString("roleName");
            String serviceid = paramObject.getString("serverId");
            String serviceName = paramObject.getString("serverName");
            String pNotifyUrl = paramObject.getString("notifyUrl");
            String appid = paramObject.getString("appId");
            String coinName = paramObject.getString("coinName");
            String sign = paramObject.getString("sign");
            String ip = paramObject.getString("phoneIp");
            String channel = paramObject.getString("channel");

            PayModel payModel = new PayModel();
            payModel.setPrice(price);
            payModel.setProductId(pid);
            payModel.setProductName(pname);
            payModel.setProductDesc(pdesc);
            payModel.setRoleId(rid);
            payModel.setRoleLevel(rlevel);
            payModel.setRoleName(rname);
            payModel.setServerId(serviceid);
            payModel.setServerName(serviceName);
            payModel.setPayNotifyUrl(pNotifyUrl);
            payModel.setAppID(appid);
            payModel.setCoinName(coinName);
            payModel.setChannel(channel);
            payModel.setUserIp(ip);
            payModel.setSign(sign);
            if (!paramObject.isNull("extension")) {
                String extension = paramObject.getString("extension");
                payModel.setExtension(extension);
            }
            // curPayModel is replaced only when pay was actually called, so OnPaySuccess always
            // refers to the last order that reached the SDK.
            if (UnityPlayer.currentActivity != null) {
                ((KSUnityPlayerActivity) UnityPlayer.currentActivity).pay(payModel, payListener);
                curPayModel = payModel;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new one-entry map each call and passes the sub-channel as the app-id channel
     * parameter.
     */
    private void setChannelParams(String subChannel) {
        Map<String, String> params = new HashMap<>();
        params.put("kwai_app_id", subChannel);
        AllInSDKClient.setChannelParams(params);
    }

    /**
     * infoState is an ordinal of ReportModel.ROLE.STATE and must be in range, or
     * values()[infoState] throws. Only the LEVEL state updates the cached level; for other states
     * roleLevel is ignored and the cached value is reused. The back-key exit, for example, passes
     * the EXIT ordinal with "".
     */
    public static void ReportRoleInfo(int infoState, String roleLevel) {
        ReportModel model = new ReportModel();
        model.setServerId(s_serverId);
        model.setServerName(s_serverName);

        if (infoState == ReportModel.ROLE.STATE.LEVEL.ordinal()) {
            s_roleLevel = roleLevel;
        }
        model.setRoleId(s_roleId);
        model.setRoleLevel(s_roleLevel);
        model.setRoleName(s_roleName);
        // Sex and power are always reported as UNKNOWN and 0.
        model.setRoleSex(ReportModel.ROLE.SEX.UNKNOWN);
        model.setRolePower(0L);
        model.setReportType(ReportModel.ROLE.STATE.values()[infoState]);

        AllInSDKClient.reportExtraData(model);

    }

    /**
     * Registers the game user id for the feedback feature and makes this activity the feedback
     * listener, so onNewReplyChange can reach Unity. mInstance must be set.
     */
    public static void registerUserId(String userId) {
        HashMap map = new HashMap();
        map.put("GAME_USER_ID", userId);
        AllInSDKClient.registerFeatures(FeaturesListType.FEED_BACK,map);
        AllInFeedBackClient.setAllInFeedBackListener(mInstance);
    }

    public static void showUserFeedback() {
        AllInFeedBackClient.showUserFeedback(mInstance);
    }

    /**
     * A single Toast is reused, so new text replaces what is on screen instead of queuing behind
     * it. It is made and shown on the UI thread, with the application as its context.
     */
    public static void showToast(final String content) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                // The toast is created only on the first call, and later calls reuse this one
                // instance.
                if (toast == null) {
                    toast = Toast.makeText(UnityPlayer.currentActivity.getApplicationContext(), "", Toast.LENGTH_LONG);
                }
                toast.setText(content);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    public static void showUserProfile(String userId, String userName) {

    }

    /**
     * Turns "k1,v1,k2,v2" into {k1=v1, k2=v2}. A trailing key with no value is dropped, a repeated
     * key keeps its last value, and if no pair results (for example "" or "a"), no report is sent.
     */
    public static void ReportEvent(String eventId, String paramAndValue) {

        // String.split drops trailing empty strings, so "a," yields only ["a"] and produces no
        // pair.
        String[] params = paramAndValue.split(s_UnitySplit);
        HashMap<String, String> map = new HashMap<>();
        String key = "";
        String value;
        for (int i = 0; i < params.length; ++i) {
            if (i % 2 == 0) {
                key = params[i];
            } else {
                value = params[i];
                map.put(key, value);
            }
        }
        if (map.size() > 0) {
            Report.report(eventId, map);
        }
    }

    public static void transformGameIds(String extension) {

    }

    public static void CertificateAdult() {

    }


    /**
     * Starts SDK init without waiting for it to finish. Only on success is the floating window
     * closed and ads initialized; an init error is only logged, so ads stay uninitialized.
     */
    private void initSdk(Context context) {
        AllInSDKClient.init(false, new AllInInitListener() {
            @Override
            public void onSuccess(String channel) {
                Log.e("SDK Init", "init==> success channel:" + channel);
                AllInSDKClient.closeFloat();
                InitAD("ksAppId", "buAppId", "qqAppId", "ksSlotId", "buSlotId", "qqSlotId");
            }

            @Override
            public void onError(int code, String msg) {
                Log.e("SDK Init", "error==> code " + code + " msg:" + msg);
            }
        }, "shokudooo", new int[]{1, 2});

        // The scope and the anti-addiction delegate are set right after the init call, before the
        // init callback has fired.
        List<String> scope = new ArrayList<String>();
        scope.add("relation");
        scope.add("following");
        CommonConfig.getInstance().setScope(scope);
        AntiAddictClient.setupAntiAddictDelegate(addictListener);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mInstance is set before super.onCreate so that code running during it sees this
        // activity. The previous value is kept in case this instance has to close.
        KSUnityPlayerActivity running = mInstance;
        mInstance = this;
        super.onCreate(savedInstanceState);
        // A second instance over the running task only closes; the running one stays the SDK's.
        if (!isTaskRoot()) {
            mInstance = running;
            finish();
            return;
        }
        // Only the task-root instance reaches this point, so SDK init and the permission listener
        // are set up once per running task.
        initSdk(this);
        AllInSDKClient.setPermissionListener(new PermissionRemindManager.PermissionAgreeClickListener() {
            @Override
            public void onAgree() {
                Log.e("SDK Init", "setPrivacyAgreeListener");
                // 48 * 60 * 60 * 1000 ms equals 172,800,000 ms, which is 48 hours.
                PermissionLimitManager.getInstance().setPermissionLimitTime(48 * 60 * 60 * 1000);
            }
        });


    }

    /**
     * This and the lifecycle overrides below call super first, then forward the same arguments to
     * the SDK along with this activity.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        AllInSDKClient.onConfigurationChanged(this, configuration);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AllInSDKClient.onNewIntent(this, intent);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        AllInSDKClient.onRestart(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AllInSDKClient.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AllInSDKClient.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back-key handling: presses less than 500 ms apart are dropped, and a second accepted
        // press within 2000 ms of the hint exits.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long clickTime = System.currentTimeMillis();
            long diff = clickTime - lastClickTime;
            // An ignored press does not update lastClickTime. For example, presses at 10000 and
            // 10300 ms count as one press at 10000.
            if (diff < 500) {
                return false;
            }
            lastClickTime = clickTime;
            // Trace: a press at 10000 ms shows the hint and sets lastToastTime to 10000. A press
            // at 11200 ms is 1200 ms after the last click (at least 500) and 1200 ms after the
            // hint (under 2000), so it reports EXIT and starts gameExit. A press at 12500 ms would
            // have shown the hint again instead.
            if (lastClickTime - lastToastTime < 2000) {
                ReportRoleInfo(ReportModel.ROLE.STATE.EXIT.ordinal(), "");
                gameExit(null);
                return true;
            } else {
                MakeToast("再按一次退出！");
                lastToastTime = clickTime;
            }
        }
        // Presses that neither exit nor get dropped, including every non-back key, go on to the
        // base handler.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Unlike showToast, this makes a new short toast on each call and uses the activity as its
     * context.
     */
    public void MakeToast(final String content) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(UnityPlayer.currentActivity, content, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Unity receives the feedback reply state as the text "true" or "false".
     */
    @Override
    public void onNewReplyChange(boolean b) {
        UnityPlayer.UnitySendMessage(s_UnityTargetObject, s_UnityFeedbackCallback, b ? "true" : "false");
    }

    /**
     * Stores the game user id in the shared CommonConfig for the SDK to use.
     */
    public void _SyncData(String userId) {
        Log.e("SDK Sync data: userId: ", userId);
        CommonConfig.getInstance().setUserId(userId);
    }

    public static void SyncData(String userId) {
        Log.e("SDK Sync data: ", userId);
        if (UnityPlayer.currentActivity != null) {
            ((KSUnityPlayerActivity) UnityPlayer.currentActivity)._SyncData(userId);
        }
    }

    /**
     * Asks the anti-addiction client to sync its status; any result comes back through
     * addictListener.
     */
    public static void SyncAntiAddictStatus() {
        AntiAddictClient.syncAntiAddictStatus();
    }
}
