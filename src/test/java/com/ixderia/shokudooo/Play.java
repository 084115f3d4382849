/*
 * Drives the app from standard input. open() launches it, and then each non-empty line is echoed,
 * split into words and carried out by act(), followed by settle(). A first word that is not one of
 * act()'s commands names a static method of KSUnityPlayerActivity, called through call(). settle()
 * keeps stepping until things go quiet, and report() prints only what is new since its last look,
 * using the counters and sets kept in the fields.
 */
package com.ixderia.shokudooo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.kwai.common.internal.report.model.Report;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start: launches the app with the backend stand-in, then plays the game engine's part and a
 * person's, one line of standard input at a time (see examples/), printing what the app shows.
 * Not a test (surefire leaves it out); README.md tells how to start it.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
    private ActivityController<KSUnityPlayerActivity> controller;
    /**
     * Dialogs already printed; each dialog is described once, when it is first seen.
     */
    private final Set<Dialog> dialogs = new HashSet<>();
    /**
     * The last permission request printed, compared by identity.
     */
    private ShadowActivity.PermissionsRequest request;
    /**
     * Counts of toasts, log items and engine messages already seen; report() prints only what lies
     * past them.
     */
    private int toasts;
    private int logs;
    private int messages;
    private boolean finished;
    /**
     * The last activity started other than a permission request; the result command answers it.
     */
    private Intent started;

    @Test
    public void play() throws Exception {
        System.out.println();
        controller = Launch.open();
        // Settles once before reading input, so what the launch shows is printed first.
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            try {
                act(line);
            } catch (Exception e) {
                // A method called by reflection wraps its exception in InvocationTargetException,
                // so the cause is printed; a failed line does not end the run.
                System.out.println("  failed: " + (e instanceof InvocationTargetException ? e.getCause() : e));
            }
            settle();
        }
    }

    private void act(String line) throws Exception {
        List<String> words = new ArrayList<>();
        // Words are quoted runs or runs of non-space characters: type "a b" c gives type, a b and
        // c.
        Matcher matcher = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
        while (matcher.find()) {
            words.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
        }
        switch (words.get(0)) {
            case "tap":
                // Tap takes the rest of the raw line with one pair of enclosing quotes removed, so
                // tap Sign in and tap "Sign in" both look for Sign in.
                String text = line.substring(3).trim().replaceAll("^\"(.*)\"$", "$1");
                if (!Launch.tap(text)) {
                    System.out.println("  nothing on screen shows " + text);
                }
                break;
            case "back":
                // Back goes to the newest dialog if one is showing, else to the activity as a key
                // press.
                if (!Launch.dialogs().isEmpty()) {
                    Launch.dialogs().get(0).onBackPressed();
                } else {
                    controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                }
                break;
            case "type":
                EditText field = Launch.dialogs().isEmpty() ? null : Launch.find(Launch.dialogs().get(0).getWindow().getDecorView(),
                        EditText.class, view -> view.getText().length() == 0);
                if (field == null) {
                    System.out.println("  no empty field on screen");
                } else {
                    field.setText(words.get(1));
                }
                break;
            // Only the word ok counts as success; any other word answers canceled.
            case "result":
                // The other app's answer to the last activity started for a result.
                shadowOf(controller.get()).receiveResult(started, words.get(1).equals("ok")
                        ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent());
                break;
            case "grant":
            case "deny":
                Launch.answer(controller.get(), words.get(0).equals("grant"));
                break;
            case "relaunch":
                // The old activity is torn down before open() starts GameBackend and a new
                // activity.
                controller.pause().stop().destroy();
                controller = Launch.open();
                break;
            case "sleep":
                long ms = Long.parseLong(words.get(1));
                // Sleeping in real time and idling the looper for the same span keeps both clocks
                // in step, as step() does.
                Thread.sleep(ms);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
                break;
            default:
                // Lines whose first word begins with # are comments.
                if (!words.get(0).startsWith("#")) {
                    call(words);
                }
        }
    }

    /** Calls KSUnityPlayerActivity's static method of this name; a Context parameter gets the activity. */
    private void call(List<String> words) throws Exception {
        for (Method method : KSUnityPlayerActivity.class.getDeclaredMethods()) {
            Class<?>[] types = method.getParameterTypes();
            // Context parameters take no word, so a method m(Context, int) matches the line m 5
            // and gets the activity and 5.
            long given = Arrays.stream(types).filter(type -> type != Context.class).count();
            // The first declared method that fits is called; getDeclaredMethods gives no set
            // order, so overloads with the same word count are not told apart.
            if (!Modifier.isStatic(method.getModifiers()) || !method.getName().equals(words.get(0))
                    || given != words.size() - 1) {
                continue;
            }
            Object[] args = new Object[types.length];
            for (int i = 0, word = 1; i < types.length; i++) {
                args[i] = types[i] == Context.class ? controller.get() : value(types[i], words.get(word++));
            }
            method.setAccessible(true);
            Object result = method.invoke(null, args);
            if (method.getReturnType() != void.class) {
                System.out.println("  = " + result);
            }
            return;
        }
        System.out.println("  no static method " + words.get(0) + " taking " + (words.size() - 1) + " arguments");
    }

    /**
     * Only int and boolean are converted: parseBoolean gives false for any word other than true,
     * in any case, and any other type gets the word as a String.
     */
    private static Object value(Class<?> type, String word) {
        if (type == int.class) {
            return Integer.parseInt(word);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(word);
        }
        return word;
    }

    /** Runs the main looper until nothing new happens for 300 ms (2 s at most), printing what shows. */
    private void settle() throws InterruptedException {
        long start = System.currentTimeMillis();
        long quiet = start;
        // Ends after 300 ms with no news or after 2 s overall: news at 0 and 100 ms, then none,
        // ends near 400 ms.
        while (System.currentTimeMillis() - quiet < 300 && System.currentTimeMillis() - start < 2000) {
            try {
                Launch.step();
            } catch (RuntimeException e) {
                // A crash inside the app is printed, and stepping goes on.
                System.out.println("  crashed: " + e);
            }
            if (report()) {
                quiet = System.currentTimeMillis();
            }
        }
    }

    /** Prints what is new on screen since the last look; returns whether anything was. */
    private boolean report() {
        // Engine messages are not printed, only counted as news.
        boolean news = UnityPlayer.messages.size() != messages;
        messages = UnityPlayer.messages.size();
        for (Dialog dialog : Launch.dialogs()) {
            if (dialogs.add(dialog)) {
                StringBuilder shown = new StringBuilder("  dialog:");
                for (TextView view : Launch.texts(dialog.getWindow().getDecorView())) {
                    String text = view.getText().toString();
                    // Clickable texts show in brackets; other texts have their line breaks
                    // flattened and end with a bar.
                    shown.append(view.isClickable() ? " [" + text + "]" : " " + text.replace('\n', ' ') + " |");
                }
                System.out.println(shown);
                news = true;
            }
        }
        for (; toasts < ShadowToast.shownToastCount(); toasts++) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            news = true;
        }
        ShadowActivity.PermissionsRequest last = shadowOf(controller.get()).getLastRequestedPermission();
        // The identity comparison prints each new request object once, even when it asks for the
        // same permissions.
        if (last != null && last != request) {
            request = last;
            System.out.println("  permission request: " + String.join(", ", last.requestedPermissions));
            news = true;
        }
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // Permission requests are skipped here because they were printed above from the
            // activity's record.
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                continue;
            }
            // Kept so that a later result line answers this activity.
            started = intent;
            System.out.println("  activity started: " + (intent.getComponent() != null
                    ? intent.getComponent().getClassName() : intent.toUri(0)));
            news = true;
        }
        for (Dialog dialog : Launch.dialogs()) {
            // The device plays a video on screen to its end.
            VideoView video = Launch.find(dialog.getWindow().getDecorView(), VideoView.class, view -> view.isPlaying());
            if (video != null) {
                video.stopPlayback();
                // The completion listener is called directly, with null, as if the video had
                // finished on a device.
                shadowOf(video).getOnCompletionListener().onCompletion(null);
                System.out.println("  video played to its end");
                news = true;
            }
        }
        // Printed only on the change to finishing; finished keeps the last state seen.
        if (controller.get().isFinishing() && !finished) {
            System.out.println("  activity finished");
            news = true;
        }
        finished = controller.get().isFinishing();
        List<ShadowLog.LogItem> all = ShadowLog.getLogs();
        for (; logs < all.size(); logs++) {
            ShadowLog.LogItem item = all.get(logs);
            // Only error logs and Report's tag are printed, but the index moves past every item.
            if (item.type == Log.ERROR || Report.TAG.equals(item.tag)) {
                System.out.println("  " + (item.type == Log.ERROR ? "E/" : "I/") + item.tag + ": " + item.msg + (item.throwable != null ? " " + item.throwable : ""));
                news = true;
            }
        }
        return news;
    }
}
