/*
 * Turns a successful payment into a pay_success report, passing the order id, product id and price
 * to Report.
 */
package com.kwai.opensdk.kwaigame.client;

import com.kwai.common.internal.report.model.Report;
import com.kwai.common.pay.model.PayModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the game's activity to the SDK's report layer.
 */
public class AllinActiveMonitorClient {
    public static void onPaySuccess(PayModel model) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", model.getOrderId());
        params.put("product_id", model.getProductId());
        // Price is converted with String.valueOf, since the report map holds only strings.
        params.put("price", String.valueOf(model.getPrice()));
        Report.report("pay_success", params);
    }
}
