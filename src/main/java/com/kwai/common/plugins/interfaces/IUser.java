/*
 * Contract for the channel's account plug-in: login and binding variants, switching, user queries,
 * logoff, real name and anti-addiction, the floating view, the account center, reporting, and
 * token refresh.
 */
package com.kwai.common.plugins.interfaces;

import android.app.Activity;

import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.user.AllInUserInfoListener;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.UserType;

/**
 * The channel's account plug-in.
 */
public interface IUser {
    boolean isSupportLoginWithoutUi(UserType.Login loginType);

    /**
     * KwaiUserDispatcher takes a false return to mean the type is not supported and reports error
     * 2002.
     */
    boolean login(AllInUserListener listener, UserType.Login loginType, boolean autoLogin);

    void login();

    boolean bind();

    boolean bind(UserType.Login loginType);

    void switchLogin();

    void switchLogin(UserType.Login loginType);

    void queryUserInfo(AllInUserInfoListener listener);

    void logoff();

    void logoffAccount();

    void realNameRegister();

    void queryAntiAddiction();

    void closeFloat();

    void hideFloat(Activity activity);

    void showFloat(Activity activity);

    void showAccountCenter(Activity activity);

    void reportGameConsumption(double amount);

    /**
     * Receives the role data the game reports, including which moment it belongs to.
     */
    void reportExtraData(ReportModel model);

    boolean refreshToken(AllInUserListener listener);

    /**
     * KwaiUserDispatcher asks with "login" to decide whether a channel login uses the no-argument
     * login.
     */
    boolean isMethodSupport(String method);
}
