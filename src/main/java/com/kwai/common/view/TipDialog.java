/*
 * Shows a two-button AlertDialog and attaches the button handlers after show(), so each click
 * first dismisses the dialog and then passes the clicked view to the caller's listener, if one was
 * given.
 */
package com.kwai.common.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

/**
 * A tip with a confirm and a cancel button; each button closes it, then calls its listener
 * (if any) with the button.
 */
public class TipDialog {
    public static void showTipDialog(Activity activity, String title, String message, String okText, String cancelText,
                                     final View.OnClickListener okListener, final View.OnClickListener cancelListener) {
        // The null builder listeners leave the buttons plain; show() must run first, because
        // getButton returns the buttons only once the dialog exists.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, null)
                .setNegativeButton(cancelText, null)
                .show();
        bind(dialog, dialog.getButton(AlertDialog.BUTTON_POSITIVE), okListener);
        bind(dialog, dialog.getButton(AlertDialog.BUTTON_NEGATIVE), cancelListener);
    }

    private static void bind(final AlertDialog dialog, View button, final View.OnClickListener listener) {
        // This replaces the button's own listener, so dismiss is always called before the caller's
        // callback.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
