/*
 * Part of the stand-in for Xiaomi's ad SDK (com.xiaomi.ad.mediation; the SDK is not rebuilt here).
 * What every stand-in ad shares: loads answer on the main thread as a network's would, an ad is a
 * plain placeholder (a solid view with the word AD), and full-screen ads show in a dialog the person
 * closes with its Close button or the back key.
 */
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

public class StandInAd {
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * The error a load answers for an empty slot id, else null.
     */
    public static MMAdError checkSlot(String slotId) {
        return TextUtils.isEmpty(slotId) ? new MMAdError(-100, "empty slot id") : null;
    }

    public static TextView placeholder(Context context) {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setTextSize(24);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(0x3f, 0x51, 0xb5));
        return view;
    }

    /**
     * Shows the placeholder full screen; closing it runs onClosed.
     */
    public static AlertDialog showFullScreen(Activity activity, final Runnable onClosed) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(placeholder(activity))
                .setNegativeButton("Close", null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                onClosed.run();
            }
        });
        dialog.show();
        return dialog;
    }
}
