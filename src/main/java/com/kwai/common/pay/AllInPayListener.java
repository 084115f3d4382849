/*
 * Payment outcome callbacks: onError gets a code and a message, and finish gets the result model.
 */
package com.kwai.common.pay;

import com.kwai.common.pay.model.PayResultModel;

public interface AllInPayListener {
    void onError(int code, String msg);

    void finish(PayResultModel resultModel);
}
