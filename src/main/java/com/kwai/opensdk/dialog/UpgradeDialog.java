/*
 * Builds and shows a non-cancelable upgrade prompt for a VersionInfo. setUpgradeInfo must be
 * called before show, since show reads versionInfo directly. A forced version gets a fixed message
 * with buttons handled by ForceInstallListener and UserServiceListener; otherwise the version
 * description appears with InstallListener and CancelListener. Each button listener receives this
 * instance, so it can reach the activity, version and callback.
 */
package com.kwai.opensdk.dialog;

import android.app.Activity;

import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.upgrade.model.VersionInfo;

/**
 * 升级dialog
 */
public class UpgradeDialog {
    public UpgradeDialog(Activity activity) {
        this.activity = activity;
    }

    Activity activity;
    VersionInfo versionInfo;
    Runnable callback;
    private AlertDialog dialog;


    public UpgradeDialog show() {

        AlertDialog.AlertDialogBuilder alertDialogBuilder = new AlertDialog.AlertDialogBuilder(this.activity);
        if (this.versionInfo.isForce()) {
            alertDialogBuilder.setTitle(ResourceManager.getString(this.activity, "sogame_new_apk_has_downlaod"));
            alertDialogBuilder.setMessage(ResourceManager.getString(this.activity, "sogame_force_update_message"));
            alertDialogBuilder.setPositiveButton(ResourceManager.getString(this.activity, "sogame_install_now"), new ForceInstallListener(this));
            alertDialogBuilder.setNegativeButton(ResourceManager.getString(this.activity, "sogame_goto_user_service"), new UserServiceListener(this));
        } else {
            alertDialogBuilder.setTitle(ResourceManager.getString(this.activity, "sogame_new_apk_has_downlaod"));
            alertDialogBuilder.setMessage(this.versionInfo.getDescription());
            alertDialogBuilder.setPositiveButton(ResourceManager.getString(this.activity, "sogame_install_now"), new InstallListener(this));
            alertDialogBuilder.setNegativeButton(ResourceManager.getString(this.activity, "sogame_cancel_install"), new CancelListener(this));
        }

        // Applied to both variants before create, so the forced and optional prompts share the
        // same cancel behavior.
        alertDialogBuilder.setCancelable(false);
        this.dialog = alertDialogBuilder.create();
        this.dialog.show();
        return this;
    }

    public UpgradeDialog setUpgradeInfo(VersionInfo version, Runnable callback) {
        this.versionInfo = version;
        this.callback = callback;
        return this;
    }
}
