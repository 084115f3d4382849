package com.kwai.allin.ad;

import android.app.Activity;

import com.kwai.allin.ad.base.Log;

import java.util.Map;

/**
 * Handed to the game with a loaded ad; show puts the ad on the given activity. Only banners can
 * be hidden or dismissed by the game, so here those do nothing.
 */
public abstract class ADHandler {
    private static final String TAG = "ADHandler";
    protected final String mSlotId;
    protected final String mChannel;
    protected final int mFrom;
    /**
     * The ad type (the banner's handler passes 0, the interstitial's 1).
     */
    protected final int mIndex;

    public ADHandler(ADCell cell) {
        this(cell.slotId, cell.channel, cell.callFrom, cell.type, cell.seq);
    }

    public ADHandler(String slotId, String channelName, int callFrom, int index, String adSeq) {
        mSlotId = slotId;
        mChannel = channelName;
        mFrom = callFrom;
        mIndex = index;
    }

    public abstract void showImpl(Activity activity, Map<String, String> extra);

    public void show(Activity activity) {
        Log.d(TAG, "show " + mChannel + " type " + mIndex + " slot " + mSlotId);
        showImpl(activity, null);
    }

    public String getSlotId() {
        return mSlotId;
    }

    public boolean isHidden() {
        return false;
    }

    public void setHidden(boolean hidden) {
    }

    public void dismiss() {
    }
}
