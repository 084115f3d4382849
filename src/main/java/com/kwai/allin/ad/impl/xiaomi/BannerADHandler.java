/*
 * Handle returned to the caller after a banner load; it shows, hides and dismisses the banner for
 * one slot. showImpl looks up the slot's HolderBanner in the API's banner map and asks the API to
 * show it. isHidden, setHidden and dismiss then act on that holder's FrameLayout.
 */
package com.kwai.allin.ad.impl.xiaomi;

import android.app.Activity;
import android.view.View;

import com.kwai.allin.ad.ADHandler;
import com.kwai.allin.ad.api.XIAOMIApi;
import com.kwai.allin.ad.base.Log;

import java.util.Map;

public class BannerADHandler extends ADHandler {
    HolderBanner mHolderBanner;
    XIAOMIApi mApi;

    public BannerADHandler(XIAOMIApi api, String slotId,String channelName, int callFrom , int adType,String adSeq) {
        super(slotId,channelName, callFrom,adType,adSeq);
        mApi = api;
    }


    @Override
    public void showImpl(Activity activity, Map<String, String > localExtra) {
        // Until this runs, mHolderBanner is null, so isHidden reports true and setHidden does
        // nothing.
        mHolderBanner = mApi.getBannerMap().get(getSlotId());

        mApi.showBannerAd(getSlotId(), activity);
    }


    @Override
    public boolean isHidden() {
        if(mHolderBanner == null){
            return true;
        }

        if(mHolderBanner.getFrameLayout() == null){
            return true;
        }

        return mHolderBanner.getFrameLayout().getVisibility() == View.GONE;
    }

    @Override
    public void setHidden(boolean hidden) {
        if(mHolderBanner == null || mHolderBanner.getFrameLayout() == null){
            return;
        }

        mHolderBanner.getFrameLayout().setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    @Override
    public void dismiss() {
        if (mHolderBanner != null) {
            Log.v("adxiaomi", " banner dismiss by game");

            if (mHolderBanner.getOnADListener()!= null) {
                // The close event is reported before the view is removed. The holder is then
                // dropped, so a second dismiss does nothing.
                mHolderBanner.getOnADListener().onAdDidClose(0, mFrom, mApi.getSDKChannel(), getSlotId());
            }

            BannerUtils.removeBannerView(mHolderBanner);

            mHolderBanner = null;
        }
    }


}
