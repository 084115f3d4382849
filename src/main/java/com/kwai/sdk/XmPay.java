/*
 * Bridges the framework's pay request to Xiaomi's unified payment. pay rejects the request if
 * XmSDK holds no session or the price is not a whole number of yuan. Otherwise getPayInfo turns
 * the PayModel into a MiBuyInfo, and miUniPay runs on the last tracked Activity. The result goes
 * back to XmSDK: code 0 leads to checkPayInfo, and any other code goes to onPayFail, which
 * translates it for the framework.
 */
package com.kwai.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.plugins.interfaces.IPay;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Map;

import org.json.JSONObject;

public class XmPay implements IPay {
    private static final String TAG = "XmPayAA";

    public Map<String, String> getExtraData() {
        return null;
    }

    public boolean isMethodSupport(String key) {
        return true;
    }

    public void pay(final PayModel payModel) {
        // 1.判断是否登录
        if(!XmSDK.getInstance().isLogin()){
            XmSDK.getInstance().onPayFail(-102);
            return;
        }
        // 2.判断是否是整数
        if (payModel.getPrice() % 100 != 0) {
            XmSDK.getInstance().onPayFail(-18003);
            return;
        }
        //获取支付参数
        final MiBuyInfo buyInfo = getPayInfo(payModel);
        // 调用小米支付
        Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();

        Flog.d(TAG, "调用支付："+buyInfo.getCpOrderId());
        MiCommplatform.getInstance().miUniPay(activity, buyInfo, new OnPayProcessListener() {
            public void finishPayProcess(int code) {
                Flog.d("All_", "支付 code:"+code);
                switch (code) {
                    case 0:
                        XmSDK.getInstance().checkPayInfo(payModel);
                        break;
                    default:
                        XmSDK.getInstance().onPayFail(code);
                        break;
                }
            }
        });
    }

    // 获取支付参数
    private MiBuyInfo getPayInfo(PayModel payModel) {
        // Order id and user info default to empty strings, so a missing or unparsable data payload
        // still yields a MiBuyInfo with empty values; a JSON error is only logged.
        String orderId = "";
        final MiBuyInfo buyInfo = new MiBuyInfo();
        String biz_content = "";
        String cpUserInfo = "";
        if (!TextUtils.isEmpty(payModel.getData())) {
            try {
                JSONObject obj = new JSONObject(payModel.getData());
                biz_content = obj.optString("biz_content");
                if (!TextUtils.isEmpty(biz_content)) {
                    JSONObject biz_content_obj = new JSONObject(biz_content);
                    orderId = biz_content_obj.optString("cpOrderNumber");
                    // The order number is also written back into payModel, the same object
                    // checkPayInfo receives after a successful payment.
                    payModel.setOrderId(orderId);

                    cpUserInfo = biz_content_obj.optString("extInfo");

                }
            } catch (Exception e) {
                Flog.e(TAG, e.getMessage());
            }
        }

        buyInfo.setCpOrderId(orderId);
        buyInfo.setCpUserInfo(cpUserInfo);

        // Point top-ups send product code and count instead of an amount and carry no role Bundle.
        // Integer.parseInt throws NumberFormatException for a non-numeric point count, and nothing
        // here catches it.
        if (payModel.isPoint()) {
            // 2. 充值积分/点卷
            buyInfo.setProductCode(payModel.getProductId());
            buyInfo.setCount(Integer.parseInt(payModel.getPointCount()));
        } else {
            // 1.充值RMB，除以100转成“元”
            buyInfo.setAmount(payModel.getPrice() / 100);

            // Only non-empty role fields are put into the Bundle, so absent values are left out
            // rather than sent as empty strings.
            Bundle gameInfo = new Bundle();
            if (!TextUtils.isEmpty(payModel.getVip()))
                gameInfo.putString("vip", payModel.getVip());
            if (!TextUtils.isEmpty(payModel.getRoleLevel()))
                gameInfo.putString("lv", payModel.getRoleLevel());
            if (!TextUtils.isEmpty(payModel.getRoleName()))
                gameInfo.putString("roleName", payModel.getRoleName());
            if (!TextUtils.isEmpty(payModel.getRoleId()))
                gameInfo.putString("roleId", payModel.getRoleId());
            if (!TextUtils.isEmpty(payModel.getServerName()))
                gameInfo.putString("serverName", payModel.getServerName());
            buyInfo.setExtraInfo(gameInfo);
        }
        return buyInfo;
    }
}
