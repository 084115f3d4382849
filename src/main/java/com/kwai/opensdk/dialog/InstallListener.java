/*
 * Handles install on the normal upgrade dialog: it dismisses the dialog, then passes
 * UpgradeDialog's activity and versionInfo to UpdateManager, so the install starts with the dialog
 * already closed.
 */
package com.kwai.opensdk.dialog;

import android.content.DialogInterface;

import com.kwai.common.internal.upgrade.UpdateManager;

/**
 * Install on the normal upgrade dialog: closes it and installs the new version.
 */
class InstallListener implements DialogInterface.OnClickListener {
    private final UpgradeDialog upgradeDialog;

    InstallListener(UpgradeDialog upgradeDialog) {
        this.upgradeDialog = upgradeDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        UpdateManager.getInstance().install(upgradeDialog.activity, upgradeDialog.versionInfo);
    }
}
