/*
 * Holds the state of one banner slot: slot id, position, caller code, the banner worker and its
 * listener, plus a container and a load-success flag that starts false. Values given to the
 * constructor have no setters; only the listener can be swapped, through updateListener.
 */
package com.kwai.allin.ad.impl.xiaomi;

import android.widget.FrameLayout;

import com.kwai.allin.ad.OnADListener;
import com.kwai.allin.ad.Position;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;

public class HolderBanner {

    private String slotId;
    private FrameLayout frameLayout;
    private MMAdBanner adWorker;
    private OnADListener onADListener;
    private Position position;
    /**
     * Unlike frameLayout, this is not set by the constructor and stays null until setContainer is
     * called.
     */
    private FrameLayout container;
    /**
     * 初始化成功
     */
    private boolean loadSuccess;
    private int callFrom;

    public HolderBanner(Position position, String slotId, int callFrom, FrameLayout frameLayout, MMAdBanner adWorker, OnADListener onADListener) {
        this.position = position;
        this.slotId = slotId;
        this.frameLayout = frameLayout;
        this.adWorker = adWorker;
        this.onADListener = onADListener;
        this.callFrom = callFrom;
    }

    public MMAdBanner getAdWorker() {
        return adWorker;
    }

    public int getCallFrom() {
        return callFrom;
    }

    public Position getPosition() {
        return position;
    }

    public String getSlotId() {
        return slotId;
    }

    public FrameLayout getFrameLayout() {
        return frameLayout;
    }

    public OnADListener getOnADListener() {
        return onADListener;
    }

    public FrameLayout getContainer() {
        return container;
    }

    public void setContainer(FrameLayout container) {
        this.container = container;
    }

    public boolean isLoadSuccess() {
        return loadSuccess;
    }

    public void setLoadSuccess(boolean loadSuccess) {
        this.loadSuccess = loadSuccess;
    }

    /**
     * A null argument is ignored, so the holder keeps calling the listener it already has.
     */
    public void updateListener(OnADListener onADListener) {
        if (onADListener != null) {
            this.onADListener = onADListener;
        }
    }

}
