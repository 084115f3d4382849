/*
 * Runs payFromUnityByJson through its outcomes in one sequence whose order matters: before login,
 * after login with the channel's default answer, then after MiCommplatform.setPayAnswer(0) with a
 * price that is not whole and one that is. OnPaySuccess and its report come last. order builds the
 * request JSON with only the price varying. Results are read through Launch.call as OnPayError or
 * OnPayFinished payloads, and reports through ShadowLog under Report.TAG.
 */
package com.kwai.sdk;

import static com.ixderia.shokudooo.Launch.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixderia.shokudooo.KSUnityPlayerActivity;
import com.ixderia.shokudooo.Launch;
import com.kwai.common.internal.report.model.Report;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Pay from the game's JSON: the backend's order, the channel's answer, and each error path.
 */
@RunWith(RobolectricTestRunner.class)
public class XmPayTest {

    /**
     * Every field but the price is fixed; productId, productName and extension come back in the
     * OnPayFinished payload.
     */
    private static String order(int price) {
        return "{\"price\":" + price + ",\"productId\":\"gem10\",\"productName\":\"Gems\",\"productDesc\":\"10 gems\","
                + "\"roleId\":\"r1\",\"roleLevel\":\"3\",\"roleName\":\"Cook\",\"serverId\":\"s1\",\"serverName\":\"One\","
                + "\"notifyUrl\":\"\",\"appId\":\"app1\",\"coinName\":\"gem\",\"sign\":\"x\",\"phoneIp\":\"\","
                + "\"channel\":\"xiaomi\",\"extension\":\"ext1\"}";
    }

    @Test
    public void payPaths() throws Exception {
        Launch.app();
        // Without a login the pay is refused with 3016 before anything else.
        assertEquals("3016,please log in first", call(() -> KSUnityPlayerActivity.payFromUnityByJson(order(600)), "OnPayError"));

        call(() -> KSUnityPlayerActivity.Login("app1"), "OnKSLoginSuccess");
        // The billing stand-in answers unpaid unless told otherwise.
        assertEquals("3003,pay cancel(-18004)", call(() -> KSUnityPlayerActivity.payFromUnityByJson(order(600)), "OnPayError"));

        MiCommplatform.setPayAnswer(0);
        // Not whole yuan: refused before the channel, which would pay it.
        assertEquals("3003,pay cancel(-18003)", call(() -> KSUnityPlayerActivity.payFromUnityByJson(order(650)), "OnPayError"));
        // The payload is productId, productName and extension, in that order.
        assertEquals("gem10,Gems,ext1", call(() -> KSUnityPlayerActivity.payFromUnityByJson(order(600)), "OnPayFinished"));

        KSUnityPlayerActivity.OnPaySuccess();
        // The success report names the product and an order id that begins with "order".
        assertTrue(ShadowLog.getLogsForTag(Report.TAG).stream().anyMatch(item -> item.msg.startsWith("pay_success")
                && item.msg.contains("product_id=gem10") && item.msg.contains("order_id=order")));

        // A JSON without a required key dispatches nothing: OnPaySuccess still reports the last order.
        KSUnityPlayerActivity.payFromUnityByJson("{\"price\":600}");
        KSUnityPlayerActivity.OnPaySuccess();
        // Only pay_success reports are kept, so the last one belongs to the most recent report
        // call.
        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag(Report.TAG).stream()
                .filter(item -> item.msg.startsWith("pay_success")).collect(Collectors.toList());
        assertTrue(reports.get(reports.size() - 1).msg.contains("product_id=gem10"));
    }
}
