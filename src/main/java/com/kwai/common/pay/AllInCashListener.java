/*
 * Callbacks for a cash withdrawal: success and cancel carry the reward text, failure carries a
 * code and a message.
 */
package com.kwai.common.pay;

/**
 * The answer of a cash withdrawal.
 */
public interface AllInCashListener {
    void onCashSuccess(String reward);

    void onCashCancel(String reward);

    void onCashFailure(int code, String msg);
}
