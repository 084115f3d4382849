/*
 * Contract for account calls added later: querying product details by id with a callback, and
 * passing a game extension event with a listener.
 */
package com.kwai.common.plugins.interfaces;

import com.kwai.common.ICallback;
import com.kwai.common.pay.model.ProductDetail;
import com.kwai.common.user.AllInExtendListener;

import java.util.List;

/**
 * The account plug-in's later calls.
 */
public interface IUserV2 {
    /**
     * Answers through the callback with a list of ProductDetail.
     */
    void queryProductDetails(List<String> ids, boolean isSubProduct, String productIdType, ICallback<List<ProductDetail>> callback);

    void gameExtend(String eventType, String extendInfo, String eventId, AllInExtendListener listener);
}
