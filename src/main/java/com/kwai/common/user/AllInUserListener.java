/*
 * Callbacks for every account event: login and account switch carry an AccountModel, bind and
 * unbind carry a code with a BindResult, and errors carry a code and message.
 */
package com.kwai.common.user;

import com.kwai.common.user.account.AccountModel;
import com.kwai.common.user.account.BindResult;

public interface AllInUserListener {
    void onSuccess(AccountModel accountModel);

    void onSwitchAccount(AccountModel accountModel);

    void onBindResult(int code, BindResult bindResult);

    void onUnBindResult(int code, BindResult bindResult);

    void onQueryResult(String info);

    void onLogoffAccount();

    void onLogout();

    void onError(int code, String msg);

    void onCertificationCompletion(int code, String extension);
}
