/*
 * Payment plug-in type: PluginsManager finds it by this interface, and it is handed a PayModel to
 * pay.
 */
package com.kwai.common.plugins.interfaces;

import com.kwai.common.pay.model.PayModel;

public interface IPay {
    void pay(PayModel payModel);
}
