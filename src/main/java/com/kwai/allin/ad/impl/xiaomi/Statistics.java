/*
 * Builds the allin_sdk_ad_load_start event for a Xiaomi slot, with the numeric type and source
 * turned into strings, and sends it through Log.report.
 */
package com.kwai.allin.ad.impl.xiaomi;

import com.kwai.allin.ad.base.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 小米的统计信息
 */

public class Statistics {

    /**
     * 上报加载开始 allin_sdk_ad_load_start
     */
    public static void reportLoadStart(String codeId, int adType, int adCall) {
        Map paramMap = new HashMap();
        paramMap.put("ad_product", "xiaomi");
        paramMap.put("ad_slot", codeId);
        paramMap.put("ad_type", "" + adType);
        paramMap.put("ad_source", "" + adCall);

        Log.report("allin_sdk_ad_load_start", paramMap);
    }

}
