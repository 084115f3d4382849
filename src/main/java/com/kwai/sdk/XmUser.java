/*
 * Xiaomi implementation of the framework's user calls; the static block fills the inherited
 * methods array with login, logoff and reportExtraData. login picks a live Activity, makes sure
 * Xiaomi has received onUserAgreed, then starts miLogin. The outcome goes to XmSDK, which stores
 * and verifies the session or maps the failure code. reportExtraData copies role fields into
 * Xiaomi RoleData for every report type except EXIT.
 */
package com.kwai.sdk;

import android.app.Activity;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.AllInServer;
import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.plugins.IUserImpl;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.RoleData;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public class XmUser extends IUserImpl {

    static {
        methods = new String[]{"login", "logoff", "reportExtraData"};
    }

    @Override
    public void login() {
        Flog.d("XIAOMI", "call channel login");
        Activity act = ActivityLifeCycleManager.getInstance().getLastActivity();
        // Falls back to the main Activity when the last tracked one is gone or finishing. Login
        // fails with 2002 only when both are missing.
        if (act == null || act.isFinishing()) {
            act = GlobalData.getMainActivity();
        }
        if (act == null) {
            XmSDK.getInstance().loginFail(2002, "Last Activity is null");
            return;
        } else {
            // onUserAgreed is sent here if the privacyUtil path has not sent it yet. This call
            // does not set isOnAgree, so that path may still send it later.
            if (!XmSDK.isOnAgree) {
                Flog.d("xiaomi", "call onUserAgreed, login onAgree");
                MiCommplatform.getInstance().onUserAgreed(GlobalData.getMainActivity());
            }
            MiCommplatform.getInstance().miLogin(act, new OnLoginProcessListener() {
                public void finishLoginProcess(int code, MiAccountInfo acc) {
                    switch (code) {
                        // On code 0, uid, session and nickname go to XmSDK.checkUserInfo; every
                        // other code goes to loginFail for mapping.
                        case 0:
                            String uid = acc.getUid();//登录用户的Id
                            String session = acc.getSessionId();//用户session
                            String nickname = acc.getNikename();//用户昵称
                            XmSDK.getInstance().checkUserInfo(uid, session, nickname);
                            break;
                        default:
                            XmSDK.getInstance().loginFail(code, "");
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void logoff() {
        Flog.d("XAIOMI", "call channel logoff");
        // No Xiaomi call is made. The session is cleared, so pay and exit see the player logged
        // out, and the framework is notified.
        XmSDK.getInstance().clearSession();
        AllInServer.getInstance().onLoginOut();
    }

    @Override
    public void reportExtraData(ReportModel model) {
        Flog.d("XAIOMI", "call channel reportExtraData");
        // A null model or an EXIT report returns without contacting Xiaomi.
        if(model==null){
            Flog.e("XAIOMI", "reportExtraData is error");
            return;
        }
        ReportModel.ROLE.STATE reportType = model.getReportType();
        Flog.d("XAIOMI", "reportExtraData:" + reportType);
            if(ReportModel.ROLE.STATE.EXIT.equals(reportType)){
            Flog.e("XAIOMI", "reportExtraData is exit break");
            return;
        }
        RoleData data = new RoleData();
        data.setServerId(model.getServerId());
        data.setServerName(model.getServerName());
        data.setRoleId(model.getRoleId());
        data.setLevel(model.getRoleLevel());
        data.setRoleName(model.getRoleName());
        // Zone id and name reuse the server id and name.
        data.setZoneId(model.getServerId());
        data.setZoneName(model.getServerName());

        Activity act = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (act == null || act.isFinishing()) {
            act = GlobalData.getMainActivity();
        }
        MiCommplatform.getInstance().submitRoleData(act, data);
    }
}
