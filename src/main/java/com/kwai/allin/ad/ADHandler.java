/*
 * Base class of the object the game gets to show a loaded ad: subclasses supply showImpl, and show
 * calls it with no extra.
 */
package com.kwai.allin.ad;

import android.app.Activity;

import java.util.Map;

/**
 * Handed to the game with a loaded ad; show puts the ad on the given activity. Only banners can
 * be hidden or dismissed by the game, so here those do nothing.
 */
public abstract class ADHandler {
    protected final String mSlotId;
    protected final int mFrom;

    /**
     * Takes the slot and call origin from the cell that was loaded.
     */
    public ADHandler(ADCell cell) {
        this(cell.slotId, null, cell.callFrom, cell.type, null);
    }

    public ADHandler(String slotId, String channelName, int callFrom, int adType, String adSeq) {
        mSlotId = slotId;
        mFrom = callFrom;
    }

    public abstract void showImpl(Activity activity, Map<String, String> extra);

    /**
     * The game's entry point. extra is always null from here, so showImpl must accept null.
     */
    public void show(Activity activity) {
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
