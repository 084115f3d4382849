/*
 * Handles the cancel button of the normal upgrade dialog: it dismisses the dialog first, then runs
 * the UpgradeDialog's callback when one was set, so the caller's flow goes on.
 */
package com.kwai.opensdk.dialog;

import android.content.DialogInterface;

/**
 * Cancel on the normal upgrade dialog: closes it and goes on with the dialog's callback.
 */
class CancelListener implements DialogInterface.OnClickListener {
    private final UpgradeDialog upgradeDialog;

    CancelListener(UpgradeDialog upgradeDialog) {
        this.upgradeDialog = upgradeDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (upgradeDialog.callback != null) {
            upgradeDialog.callback.run();
        }
    }
}
