/*
 * Tests the upgrade check that runs when the app starts. UpgradeRoutes.offer(backend, version,
 * forced, description) decides what the backend offers. The app downloads that package and shows a
 * dialog whose buttons either install it through a FileProvider URI or defer. After each test the
 * offer is reset to version 0, the privacy setting is removed and FileProvider's cached roots are
 * cleared, so every test starts with no offer and its own files folder.
 */
package com.ixderia.shokudooo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.kwai.common.internal.upgrade.model.VersionInfo;
import com.kwai.opensdk.dialog.UpgradeDialog;
import com.kwai.opensdk.kwaigame.internal.task.UpdateTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import gamebackend.GameBackend;
import gamebackend.UpgradeRoutes;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    @After
    public void offerNothing() throws Exception {
        // Offering version 0 stops later tests from finding an update they did not ask for.
        UpgradeRoutes.offer(GameBackend.start(), 0, false, "");
        GameBackend.get().state.remove("show_privacy_dialog");
        // FileProvider keeps the first test's files folder for good; each test here has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        UpgradeRoutes.offer(GameBackend.start(), 2, false, "修复了一些问题");
        KSUnityPlayerActivity activity = Launch.app();
        Launch.until("the upgrade dialog", () -> !Launch.dialogs().isEmpty());
        // The dialog's texts are listed in view order: title, description, the defer button and
        // the install button.
        assertEquals(Arrays.asList("新版本已下载完成", "修复了一些问题", "暂不安装", "立即安装"), texts(Launch.dialogs().get(0)));

        assertTrue(Launch.tap("立即安装"));

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Masking the flags checks that read permission was granted on the URI, whatever other
        // flags are set.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Left open: closing it under Robolectric needs java.io opened to it.
        InputStream apk = activity.getContentResolver().openInputStream(install.getData());
        // The package is read back through the content URI, which proves FileProvider serves the
        // downloaded file for version 2.
        assertEquals("package of version 2", new String(apk.readAllBytes(), "UTF-8"));
        // After an install from an unforced offer, the dialog is closed.
        assertTrue(Launch.dialogs().isEmpty());
    }

    @Test
    public void forcedUpdateStaysUntilInstalled() throws Exception {
        UpgradeRoutes.offer(GameBackend.start(), 3, true, "");
        KSUnityPlayerActivity activity = Launch.app();
        Launch.until("the upgrade dialog", () -> !Launch.dialogs().isEmpty());
        Dialog dialog = Launch.dialogs().get(0);
        // In a forced offer, a fixed notice replaces the description and a contact-support button
        // replaces the defer button.
        assertEquals(Arrays.asList("新版本已下载完成", "当前版本已停止使用，请安装新版本后继续游戏", "联系客服", "立即安装"), texts(dialog));

        assertTrue(Launch.tap("立即安装"));
        // The path ends with the offered version number, 3, followed by ".apk".
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().getPath().endsWith("3.apk"));
        assertTrue(Launch.tap("联系客服"));
        // Contact support opens the backend's /user_service page.
        assertEquals(GameBackend.get().url() + "/user_service", shadowOf(activity).getNextStartedActivity().getDataString());
        // Neither button closes a forced dialog.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void configWithoutPrivacyDialogChecksForAnUpdate() throws Exception {
        // With the privacy dialog turned off in the config, the check does not wait for an
        // agreement. Version 1 is offered as forced, but it is not newer, so no dialog should
        // appear.
        GameBackend.start().state.put("show_privacy_dialog", false);
        UpgradeRoutes.offer(GameBackend.get(), 1, true, "");
        Launch.app();
        // The agreement ran this process's check; a task that has not checked yet does so at the config sync.
        new UpdateTask().onConfigSync();
        // Two matching log lines are expected: one from the launch and one from onConfigSync. A
        // single line would mean the config sync did not check.
        Launch.until("the second check", () -> ShadowLog.getLogsForTag("UpdateManager").stream()
                .filter(item -> item.msg.equals("no newer version than 1")).count() == 2);
        assertTrue(Launch.dialogs().isEmpty());
    }

    @Test
    public void cancelClosesAndGoesOn() throws Exception {
        // A plain Activity is used so the dialog is tested alone. Its callback runs on cancel, and
        // cancelling must start no activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] goneOn = {false};
        new UpgradeDialog(activity).setUpgradeInfo(new VersionInfo("{\"version_code\":2,\"description\":\"新版本\"}"), () -> goneOn[0] = true).show();
        Launch.until("the upgrade dialog", () -> Launch.tap("暂不安装"));

        assertTrue(goneOn[0]);
        assertTrue(Launch.dialogs().isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static List<String> texts(Dialog dialog) {
        // Collects the dialog's TextViews as strings, in the order Launch.texts returns them.
        return Launch.texts(dialog.getWindow().getDecorView()).stream().map(TextView::getText).map(String::valueOf).collect(Collectors.toList());
    }
}
