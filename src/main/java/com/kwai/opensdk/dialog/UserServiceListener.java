/*
 * Handles the user-service button of the forced upgrade dialog: it parses the address from
 * versionInfo and starts a view intent from UpgradeDialog's activity, leaving the dialog open so
 * the player returns to it.
 */
package com.kwai.opensdk.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * User service on the forced upgrade dialog: opens the user-service page the backend named; the
 * dialog stays.
 */
class UserServiceListener implements DialogInterface.OnClickListener {
    private final UpgradeDialog upgradeDialog;

    UserServiceListener(UpgradeDialog upgradeDialog) {
        this.upgradeDialog = upgradeDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Uri page = Uri.parse(upgradeDialog.versionInfo.getUserServiceUrl());
        upgradeDialog.activity.startActivity(new Intent(Intent.ACTION_VIEW, page));
    }
}
