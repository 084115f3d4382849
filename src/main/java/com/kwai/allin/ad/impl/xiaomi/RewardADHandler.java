/*
 * Shows a loaded reward video by passing the cell's slot id and the given activity to
 * api.showRewardVideoAd; the extra map is not used.
 */
package com.kwai.allin.ad.impl.xiaomi;

import android.app.Activity;

import com.kwai.allin.ad.ADCell;
import com.kwai.allin.ad.ADHandler;
import com.kwai.allin.ad.api.XIAOMIApi;

import java.util.Map;

public class RewardADHandler extends ADHandler {
    XIAOMIApi api;

    public RewardADHandler(XIAOMIApi api, ADCell adCell) {
        super(adCell);
        this.api = api;
    }

    @Override
    public void showImpl(Activity activity, Map<String, String> extra) {
        api.showRewardVideoAd(getSlotId(), activity);
    }
}
