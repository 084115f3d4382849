/*
 * Stand-in for the Xiaomi game-center SDK (the channel's sign-in and billing service, not rebuilt
 * here): see MiCommplatform.
 */
package com.xiaomi.gamecenter.sdk.entry;

import android.os.Bundle;

public class MiBuyInfo {
    private String cpOrderId;
    private int amount;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    /**
     * Ignored here, as are productCode, count and extraInfo; the real MiBuyInfo keeps them for the
     * payment.
     */
    public void setCpUserInfo(String cpUserInfo) {
    }

    public void setProductCode(String productCode) {
    }

    public void setCount(int count) {
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setExtraInfo(Bundle extraInfo) {
    }
}
