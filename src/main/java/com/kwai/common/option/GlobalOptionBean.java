/*
 * Parses the global options answer once into two integers: a result code and the recharge switch.
 */
package com.kwai.common.option;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A game's global options as the backend answers them.
 */
public class GlobalOptionBean {
    private final int result;
    private final int uncer_recharge_switch;

    /**
     * Invalid JSON throws JSONException; a missing key reads as 0.
     */
    public GlobalOptionBean(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        result = jsonObject.optInt("result");
        uncer_recharge_switch = jsonObject.optInt("uncer_recharge_switch");
    }

    public int getResult() {
        return result;
    }

    /**
     * 购买的常用实名认证开关
     */
    public int getUncer_recharge_switch() {
        return uncer_recharge_switch;
    }
}
