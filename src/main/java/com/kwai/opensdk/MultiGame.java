/*
 * Process-wide singleton recording which game the SDK currently serves (appId, live room id and
 * live game name) plus the token, global options and host OAuth code cached for it. init copies
 * the starting values from CommonConfig, and the game counts as parasitic whenever the current
 * appId differs from the configured one. switchGame clears WebView cookies and refetches options
 * on an appId change, and resets cached state on returning to the configured appId. Token getters
 * fall back to the logged-in game's token outside the parasitic case.
 */
package com.kwai.opensdk;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.login.GameToken;
import com.kwai.common.option.GlobalOptionBean;
import com.kwai.common.option.GlobalOptionsRequest;
import com.kwai.common.plugins.router.KwaiUserDispatcher;

public class MultiGame {
    private final static String TAG = "MultiGame";

    /**
     * Null until filled from outside this class; switchGame nulls it before each options request,
     * which gets a GlobalOptionsSubscriber holding this instance.
     */
    GlobalOptionBean mParasiticGlobalOptionBean;

    /**
     * 当前寄生游戏id
     */
    private String mCurrentParasiticAppId = "";

    /**
     * 当前寄生游戏直播间id
     */
    private int mCurrentParasiticLiveId = 0;

    /**
     * 当前直播游戏名称
     */
    private String mCurrentParasiticLiveAppName = "";

    /**
     * 登录游戏token
     */
    private GameToken mParasiticGameToken;

    /**
     * HostApp oauth code
     */
    private String mHostOauthCode = "";

    private MultiGame() {
    }

    private static class InstanceHolder {
        private static MultiGame instance = new MultiGame();
    }

    /**
     * @return 本类实例，用于调用其他方法
     */
    public static MultiGame getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * 缓存寄生游戏token
     */
    public void cacheParasiticGameToken(GameToken gameToken) {
        this.mParasiticGameToken = gameToken;
    }

    /**
     * 缓存 Host App 的 OAuth Code
     */
    public void cacheOAuthCode(String code) {
        this.mHostOauthCode = code;
    }

    /**
     * 获取 HostApp oauth code
     *
     * @return 返回缓存的oauth code
     */
    public String getOAuthCode() {
        return this.mHostOauthCode;
    }

    /**
     * 获取当前对应寄托游戏ID
     *
     * @return 返回当前对应寄托游戏ID，若没有，则返回空字符串
     */
    public String getCurrentParasiticAppId() {
        return mCurrentParasiticAppId;
    }

    /**
     * 获取当前对应寄托游戏token
     *
     * @return 返回当前对应寄托游戏token，若没有，则返回空字符串
     */
    public String getCurrentParasiticGameToken() {
        // Both calls resolve through getParasiticGameToken, so the login token is used outside a
        // parasitic game.
        return getParasiticGameToken() == null ? "" : getParasiticGameToken().getGameToken();
    }

    /**
     * 获取当前对应寄托游戏的UserId
     *
     * @return 返回当前对应寄托游戏的UserId，若没有，则返回0
     */
    public int getCurrentParasiticUserId() {
        return getParasiticGameToken() == null ? 0 : getParasiticGameToken().getUid();
    }

    /**
     * 获取当前对应寄托游戏的GameId
     *
     * @return 返回当前对应寄托游戏的GameId，若没有，则返回空字符串
     */
    public String getCurrentParasiticGameId() {
        return getParasiticGameToken() == null ? "" : getParasiticGameToken().getGameId();
    }

    /**
     * 获取当前直播间的id
     *
     * @return 返回当前直播间的id，若没有，则返回0
     */
    public int getCurrentParasiticLiveId() {
        return mCurrentParasiticLiveId;
    }

    /**
     * 获取当前直播游戏name
     *
     * @return 返回当前直播游戏name，若没有，则返回空字符串
     */
    public String getCurrentParasiticLiveAppName() {
        return mCurrentParasiticLiveAppName;
    }

    /**
     * 根据当前场景返回需要使用的GameToken
     * 若不是寄生游戏场景，则返回母游戏的token
     *
     * @return 返回需要使用的GameToken
     */
    public GameToken getParasiticGameToken() {
        if (isInParasiticGame()) {
            // May be null: only cacheParasiticGameToken sets it, and switchGame to the configured
            // appId clears it.
            return mParasiticGameToken;
        } else {
            return KwaiUserDispatcher.getInstance().getLoginGameToken();
        }
    }

    /**
     * 获取当前game global options
     *
     * @return 返回当前 game global options，若没有，则返回null
     */
    public GlobalOptionBean getGlobalOptionBean() {
        return mParasiticGlobalOptionBean;
    }

    /**
     * 获取购买的常用实名认证开关
     *
     * @return 寄生游戏购买的常用实名认证开关，若没有global options，则返回0
     */
    public int getPayWithCertifySwitch() {
        // Reads getUncer_recharge_switch from the cached options; returns 0 while they are null,
        // such as right after switchGame clears them.
        return mParasiticGlobalOptionBean != null ? mParasiticGlobalOptionBean.getUncer_recharge_switch() : 0;
    }

    /**
     * 初始化，记录当前应用的appId、liveId和直播游戏名称
     */
    public void init() {
        // After this, isInParasiticGame is false; before it, the current appId is empty, so any
        // non-empty configured appId reads as parasitic.
        mCurrentParasiticAppId = CommonConfig.getInstance().getAppId();
        mCurrentParasiticLiveId = CommonConfig.getInstance().getLiveId();
        mCurrentParasiticLiveAppName = CommonConfig.getInstance().getLiveAppName();
    }


    /**
     * 判断是否处于寄生游戏过程中
     *
     * @return true 若处于寄生游戏过程中，false 若不处于寄生游戏过程中
     */
    public boolean isInParasiticGame() {
        return !mCurrentParasiticAppId.equals(CommonConfig.getInstance().getAppId());
    }

    /**
     * 切换寄生游戏
     * 切换到其他游戏时清除cookie并重新请求global options
     *
     * @param appId 游戏 App ID
     */
    public void switchGame(String appId) {
        Flog.d(TAG, "switchGame: " + appId);
        // Null or empty ids are rejected with an error log and leave all state unchanged.
        if (TextUtils.isEmpty(appId)) {
            Flog.e(TAG, "switch game required app id.");
            return;
        }

        // Only a real change of app clears cookies and refetches options; repeating the current
        // appId skips this block.
        if (!appId.equals(mCurrentParasiticAppId)) {
            try {
                // CookieSyncManager is created before getInstance and sync are used; any exception
                // is printed and ignored so the options request still goes out.
                CookieSyncManager.createInstance(GlobalData.getContext());
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                CookieSyncManager.getInstance().sync();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared before the asynchronous request so reads while it is pending see null rather
            // than the previous game's options.
            mParasiticGlobalOptionBean = null;
            KwaiHttp.ins().create(GlobalOptionsRequest.class)
                    .requestGlobalOptions(appId)
                    .subscribe(new GlobalOptionsSubscriber(this));
        }

        // Runs even when appId did not change, so switching to the configured appId always drops
        // the cached parasitic token and options and restores the configured liveId; the live app
        // name is left as it was.
        if (appId.equals(CommonConfig.getInstance().getAppId())) {    // 游戏已经切回母游戏
            mParasiticGameToken = null;
            mParasiticGlobalOptionBean = null;
            mCurrentParasiticLiveId = CommonConfig.getInstance().getLiveId();
        }

        // Assigned last so the comparison above still sees the previous appId.
        mCurrentParasiticAppId = appId;
    }


    public void switchLive(int liveId, String liveAppName) {
        Flog.d(TAG, "switchLive:liveId:\t" + liveId + "\tliveAppName:\t" + liveAppName);
        // The liveId is always replaced, while a null or empty name keeps the previous name.
        mCurrentParasiticLiveId = liveId;
        if (!TextUtils.isEmpty(liveAppName)) {
            mCurrentParasiticLiveAppName = liveAppName;
        }
    }
}
