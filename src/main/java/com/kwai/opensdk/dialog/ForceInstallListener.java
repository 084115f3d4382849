/*
 * Handles install on the forced upgrade dialog by passing UpgradeDialog's activity and versionInfo
 * to UpdateManager; unlike InstallListener it never dismisses, so the dialog is still up if the
 * player comes back.
 */
package com.kwai.opensdk.dialog;

import android.content.DialogInterface;

import com.kwai.common.internal.upgrade.UpdateManager;

/**
 * Install on the forced upgrade dialog: installs the new version; the dialog stays, as the old
 * version may not be played.
 */
class ForceInstallListener implements DialogInterface.OnClickListener {
    private final UpgradeDialog upgradeDialog;

    ForceInstallListener(UpgradeDialog upgradeDialog) {
        this.upgradeDialog = upgradeDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UpdateManager.getInstance().install(upgradeDialog.activity, upgradeDialog.versionInfo);
    }
}
