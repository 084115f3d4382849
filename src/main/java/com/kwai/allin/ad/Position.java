/*
 * Value object for banner placement. A new Position has bottom-centre gravity, zero margins and no
 * params, so isNeedFit is true.
 */
package com.kwai.allin.ad;

import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Where a banner sits on the activity. Fitted (the default): wrapped to its size and placed by
 * gravity and margins; otherwise laid out by params.
 */
public class Position {
    /**
     * Public, so callers can set the gravity directly; bottom plus horizontal centre puts the
     * banner at the foot of the screen.
     */
    public int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;
    private FrameLayout.LayoutParams params;

    /**
     * Layout params, when present, take over from gravity and margins.
     */
    public boolean isNeedFit() {
        return params == null;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public FrameLayout.LayoutParams getParams() {
        return params;
    }
}
