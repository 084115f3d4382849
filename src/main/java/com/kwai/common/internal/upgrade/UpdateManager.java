/*
 * Checks for a newer app version and offers it. checkUpdate sends the package name and installed
 * version code to the backend. A newer answer is either downloaded and then passed to
 * onVersionReady, or passed there at once when downloads are off. onVersionReady shows the upgrade
 * dialog on the current activity, or parks the version in pendingVersion when none shows.
 * checkNeedUpdate later shows a parked forced version. install opens the downloaded file in the
 * installer or the download address in a viewer.
 */
package com.kwai.common.internal.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.upgrade.model.VersionInfo;
import com.kwai.opensdk.dialog.UpgradeDialog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the backend for the newest version against the app's own version code. A newer one is
 * downloaded first where downloads are allowed, then offered in the upgrade dialog.
 */
public class UpdateManager {
    private static final String TAG = "UpdateManager";
    private static final UpdateManager sInstance = new UpdateManager();
    /**
     * On by default; when turned off, a newer version is offered without its package being fetched
     * first.
     */
    private boolean canDownloadApk = true;
    // A newer version found while no activity was showing; its dialog is still to show.
    private VersionInfo pendingVersion;

    public static UpdateManager getInstance() {
        return sInstance;
    }

    public void setCanDownloadApk(boolean canDownloadApk) {
        this.canDownloadApk = canDownloadApk;
    }

    public void checkUpdate() {
        // Drops a version parked by an earlier check, so only this check's answer can be shown
        // later.
        pendingVersion = null;
        final Context context = GlobalData.getContext();
        final int versionCode;
        try {
            // If the app's own package info can't be read, the check stops here and no request is
            // sent.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Flog.logException(e);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("package_name", context.getPackageName());
        params.put("version_code", versionCode);
        KwaiHttp.ins().request("/upgrade/check", params, VersionInfo.class).subscribe(new KwaiHttp.KwaiHttpSubscriber<VersionInfo>() {
            @Override
            public void onResponse(VersionInfo info) {
                // Only a strictly higher code counts: with 12 installed, an answer of 12 is just
                // logged, while 13 goes on. An answer without a version reads as 0 and is never
                // newer.
                if (info.getVersionCode() <= versionCode) {
                    Flog.i(TAG, "no newer version than " + versionCode);
                } else if (canDownloadApk) {
                    download(context, info);
                } else {
                    onVersionReady(info);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                // A failed check only logs; nothing is parked or shown.
                Flog.e(TAG, "check update fail " + exception);
            }
        });
    }

    /**
     * At init success: shows the forced update that is still to show, else runs the callback.
     */
    public void checkNeedUpdate(Runnable callback) {
        Activity activity = ActivityLifeCycleManager.getInstance().getCurrentShowActivity();
        // Only a forced version is shown here. A parked version that isn't forced stays parked,
        // and the callback runs at once.
        if (pendingVersion != null && pendingVersion.isForce() && activity != null) {
            VersionInfo info = pendingVersion;
            // Cleared before showing, so a second call does not show the same dialog again.
            pendingVersion = null;
            new UpgradeDialog(activity).setUpgradeInfo(info, callback).show();
        } else if (callback != null) {
            callback.run();
        }
    }

    /**
     * Hands the downloaded package to the system installer, or, when it was not downloaded, opens
     * its download address.
     */
    public void install(Activity activity, VersionInfo info) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The path is set only when a download has completed; otherwise the intent just views the
        // download address.
        if (info.getApkPath() != null) {
            // The installer reads the package through the app's FileProvider (see the manifest).
            Uri apk = FileProvider.getUriForFile(activity, activity.getPackageName() + ".upgrade", new File(info.getApkPath()));
            intent.setDataAndType(apk, "application/vnd.android.package-archive");
            // Without this grant, the installer could not read the file behind the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setData(Uri.parse(info.getDownloadUrl()));
        }
        activity.startActivity(intent);
    }

    private void download(Context context, final VersionInfo info) {
        // The file is named after the version code, for example 13.apk, in the app's external
        // "upgrade" files folder.
        File apk = new File(context.getExternalFilesDir("upgrade"), info.getVersionCode() + ".apk");
        FileDownloader.getImpl().create(info.getDownloadUrl()).setPath(apk.getPath()).setListener(new FileDownloadSampleListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                // The path is recorded on the same VersionInfo, which is what makes install take
                // the package branch.
                info.setApkPath(task.getTargetFilePath());
                onVersionReady(info);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // A failed download is only logged; no dialog is shown for that version.
                Flog.e(TAG, "download " + task.getUrl() + " fail " + e);
            }
        }).start();
    }

    private void onVersionReady(VersionInfo info) {
        Activity activity = ActivityLifeCycleManager.getInstance().getCurrentShowActivity();
        // With no activity showing, the version waits in pendingVersion for checkNeedUpdate.
        if (activity == null) {
            pendingVersion = info;
            return;
        }
        // The dialog opened from here gets no callback.
        new UpgradeDialog(activity).setUpgradeInfo(info, null).show();
    }
}
