/*
 * Helpers that the tests and Play share for driving the app under Robolectric. open() starts
 * GameBackend and builds the activity, and app() chains open() with taps and a permission answer,
 * each step gated by until(). until() advances real time and the paused main looper together
 * through step(), which also starts any services queued in the meantime. tap(), texts() and find()
 * search the view trees of the showing dialogs and of the current activity.
 */
package com.ixderia.shokudooo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liulishuo.filedownloader.FileDownloader;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import gamebackend.GameBackend;

/**
 * What the tests and the start share: opening the app with the backend stand-in, waiting on the
 * main looper, and a person's acts (tap a text, answer a permission request).
 */
public final class Launch {
    private Launch() {
    }

    /** Starts the backend stand-in and launches the activity, as a person opens the app. */
    public static ActivityController<KSUnityPlayerActivity> open() throws Exception {
        // FileDownloader's posts to the main thread, one at a time: Robolectric empties the main
        // looper between tests, which would strand a batch that one test left pending.
        FileDownloader.setGlobalPost2UIInterval(0);
        GameBackend.start();
        // setup() runs the activity through create, start and resume, so it is on screen when this
        // returns.
        return Robolectric.buildActivity(KSUnityPlayerActivity.class).setup();
    }

    /**
     * The whole first launch: agrees to the privacy terms, confirms the permission tip, grants the
     * permissions and waits for the SDK's init success.
     */
    public static KSUnityPlayerActivity app() throws Exception {
        KSUnityPlayerActivity activity = open().get();
        until("the privacy dialog", () -> tap("同意"));
        until("the permission tip", () -> tap("确定"));
        // The request appears only after the tip is confirmed, and answer() needs it to exist.
        until("the permission request", () -> shadowOf(activity).getLastRequestedPermission() != null);
        answer(activity, true);
        // Init success is known only by this exact log line under the SDK Init tag.
        until("the init success", () -> ShadowLog.getLogsForTag("SDK Init").stream()
                .anyMatch(item -> item.msg.equals("init==> success channel:xiaomi")));
        return activity;
    }

    /** Runs the main looper until the condition holds (answers come from background threads). */
    public static void until(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline is ten seconds of wall-clock time; a step runs before each check, so even a
        // condition that is already true costs one step.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            step();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
        }
    }

    /** Runs the engine's call and waits for the next message to the method; gives its text. */
    public static String call(Runnable call, String method) throws Exception {
        int before = UnityPlayer.messages.size();
        call.run();
        String prefix = "SingletonManagers." + method + "(";
        // Both checks are needed: the count shows that a new message arrived, and the prefix shows
        // that the newest one is for this method. For method m and the line
        // SingletonManagers.m(ok), the text returned is ok, because the prefix and the final
        // character are cut.
        until(method, () -> UnityPlayer.messages.size() > before
                && UnityPlayer.messages.get(UnityPlayer.messages.size() - 1).startsWith(prefix));
        String line = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        return line.substring(prefix.length(), line.length() - 1);
    }

    /** Lets 10 ms pass, in real time and on the main looper's clock, running what falls due. */
    public static void step() throws InterruptedException {
        // The sleep lets background threads make progress; idleFor then moves the looper's clock
        // and runs any tasks they posted that are now due.
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        // This runs after the looper, because the tasks just run may have started services.
        startServices();
    }

    /** Plays the system's part for the services the app started (FileDownloader's): creates and starts each. */
    private static void startServices() {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            try {
                // The class comes from the intent's component; asSubclass rejects a class that is
                // not a Service.
                Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                // Flags 0 and start id 1 are passed to onStartCommand for every intent.
                Robolectric.buildService(service, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The dialogs on screen, newest first. */
    public static List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                // Inserting at the front reverses the order getShownDialogs gives, and dialogs
                // already dismissed are left out.
                shown.add(0, dialog);
            }
        }
        return shown;
    }

    /**
     * Clicks the view showing this text (or its nearest clickable parent) in the dialogs on screen,
     * else in the current activity. Returns false if no such view is shown.
     */
    public static boolean tap(String text) {
        List<View> roots = new ArrayList<>();
        // Dialogs come before the activity, newest first, so a dialog covering the activity is
        // searched first.
        for (Dialog dialog : dialogs()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        Activity activity = UnityPlayer.currentActivity;
        if (activity != null) {
            roots.add(activity.getWindow().getDecorView());
        }
        for (View root : roots) {
            for (TextView shown : texts(root)) {
                if (shown.getText().toString().equals(text)) {
                    View view = shown;
                    // Climbs to the first clickable ancestor; if none is clickable, it stops at
                    // the root and clicks that. Only the first view with the text is tried, and
                    // the result says whether its click ran a listener.
                    while (!view.isClickable() && view.getParent() instanceof View) {
                        view = (View) view.getParent();
                    }
                    return view.performClick();
                }
            }
        }
        return false;
    }

    /** The text views shown under the root, in layout order. */
    public static List<TextView> texts(View root) {
        List<TextView> found = new ArrayList<>();
        // A view that is gone or invisible hides its whole subtree.
        if (root.getVisibility() != View.VISIBLE) {
            return found;
        }
        // Empty text views are skipped; the walk is depth-first, parent before children.
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            found.add((TextView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    /** The first view of this type under the root that meets the condition, or null. */
    public static <T extends View> T find(View root, Class<T> type, java.util.function.Predicate<T> condition) {
        // Same depth-first order as texts(), but visibility is not checked, so hidden views can
        // match.
        if (type.isInstance(root) && condition.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, condition);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Answers the activity's last permission request, granting or denying every permission in it. */
    public static void answer(Activity activity, boolean granted) {
        // Needs a pending request, since getLastRequestedPermission gives null when there is none.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // A grant is also recorded on the application so later permission checks pass; a denial is
        // only reported to the callback.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
}
