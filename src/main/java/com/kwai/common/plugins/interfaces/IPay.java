package com.kwai.common.plugins.interfaces;

import com.kwai.common.pay.model.PayModel;

public interface IPay {
    boolean isMethodSupport(String key);

    void pay(PayModel payModel);
}
