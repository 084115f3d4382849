/*
 * Static helpers for placing a holder's banner FrameLayout: choosing its Position, attaching it to
 * an activity's decor view, and detaching it again. showBannerView records the decor view as the
 * holder's container, and removeBannerView later removes the banner from that container.
 */
package com.kwai.allin.ad.impl.xiaomi;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.kwai.allin.ad.Param;
import com.kwai.allin.ad.Position;

import java.util.Map;

public class BannerUtils {
  public static Position getPosition(Map<String, Object> localExtras, Param param) {
        Position position;

        // The order is the params "position" entry, then Param.getBannerPosition, then new
        // Position(). An entry that is present but null also falls through.
        if (localExtras != null && localExtras.containsKey("position")) {
            position = (Position) localExtras.get("position");
        } else {
            position = null;
        }

        if (position == null && param != null) {
            position = param.getBannerPosition();
        }

        if (position == null) {
            position = new Position();
        }

        return position;
    }

    public static void removeBannerView(HolderBanner holder) {
        if (holder == null) {
            return;
        }

        FrameLayout container = holder.getContainer();
        FrameLayout viewGroup = holder.getFrameLayout();
        if (container != null && viewGroup != null) {
            container.removeView(viewGroup);
        }
    }

    public static void showBannerView(Activity activity, HolderBanner holder) {
        FrameLayout viewGroup = holder.getFrameLayout();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With isNeedFit, the params are wrap-content with the Position's gravity. LEFT is OR'd in
        // when either horizontal margin is non-zero, so BOTTOM with a left margin of 20 becomes
        // BOTTOM|LEFT.
        if (holder.getPosition().isNeedFit()) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = holder.getPosition().gravity;

            viewGroup.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            if (holder.getPosition().getMarginLeft() != 0 || holder.getPosition().getMarginRight() != 0) {
                params.gravity = params.gravity | Gravity.LEFT;
            }

        } else {
            // Otherwise the Position's own params are used when present, or else wrap-content with
            // no gravity. The margins below are then written into whichever params object was
            // chosen.
            if (holder.getPosition().getParams() != null) {
                params = holder.getPosition().getParams();
            }
        }

        params.setMargins(holder.getPosition().getMarginLeft(), holder.getPosition().getMarginTop(),
                holder.getPosition().getMarginRight(), holder.getPosition().getMarginBottom());

        ViewParent parent = viewGroup.getParent();
        // The view must be detached first because addView rejects a view that already has a
        // parent. This also lets the banner move from one activity to another.
        if (parent != null) {
            ((ViewGroup)parent).removeView(viewGroup);
        }

        FrameLayout root = (FrameLayout) activity.getWindow().getDecorView();
        // The decor view is cast to FrameLayout and recorded as the container that
        // removeBannerView detaches from.
        holder.setContainer(root);
        root.addView(viewGroup, params);
    }
}
