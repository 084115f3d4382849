/*
 * Runs the privacy agreement step. Callers register listeners, and showPrivacyDialog clears
 * earlier listeners before it shows an uncancellable dialog. Agreeing stores the flag in
 * preferences and then calls the listeners in the order they were added; refusing runs the given
 * Runnable. The listener list is guarded by this object's lock, while the stored flag is read
 * through getPrivacyAgreeState.
 */
package com.kwai.common.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.kwai.common.GlobalData;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the person once to agree to the user agreement and privacy policy, remembers the answer
 * in the app's preferences, and calls every listener waiting for the agreement.
 */
public class PermissionRemindManager {
    private static final String PREFS = "allin_privacy";
    private static final String KEY_AGREE = "privacy_agree";
    private static final String KEY_OVERSEA_AGREE = "oversea_privacy_agree";
    private static final PermissionRemindManager sInstance = new PermissionRemindManager();
    /**
     * Guarded by this object's lock; it is only touched inside synchronized code.
     */
    private final List<PermissionAgreeClickListener> mListeners = new ArrayList<>();

    public interface PermissionAgreeClickListener {
        void onAgree();
    }

    public static PermissionRemindManager getInstance() {
        return sInstance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean getPrivacyAgreeState() {
        // False until an agreement has been stored, so a fresh install reads false.
        return prefs(GlobalData.getContext()).getBoolean(KEY_AGREE, false);
    }

    /**
     * Reads the same preferences through the caller's context rather than the global one.
     */
    public boolean getOverseaPrivacyState(Context context) {
        return prefs(context).getBoolean(KEY_OVERSEA_AGREE, false);
    }

    /** The listener is called when the person agrees. */
    public synchronized void setPrivacyAgreeListener(PermissionAgreeClickListener listener) {
        // The same listener added twice is called twice.
        mListeners.add(listener);
    }

    /**
     * Shows the agreement dialog, in place of any earlier one: the listeners waiting for that one
     * are dropped. Agreeing is remembered and calls the waiting listeners in the order they came;
     * refusing runs onRefuse.
     */
    public void showPrivacyDialog(Activity activity, String gameName, final Runnable onRefuse) {
        // The listeners are cleared before the dialog appears, so only listeners added after this
        // call are called on agreement.
        synchronized (this) {
            mListeners.clear();
        }
        new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setMessage("欢迎来到《" + gameName + "》！请阅读并同意《用户协议》和《隐私政策》后开始游戏。")
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        agree();
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // onRefuse must not be null. Refusing stores nothing and leaves the
                        // waiting listeners for a later agreement.
                        onRefuse.run();
                    }
                })
                .show();
    }

    private void agree() {
        // The flag is stored before any listener runs, so a listener that reads
        // getPrivacyAgreeState sees true.
        prefs(GlobalData.getContext()).edit().putBoolean(KEY_AGREE, true).apply();
        List<PermissionAgreeClickListener> waiting;
        synchronized (this) {
            // The list is copied and cleared under the lock, and the listeners are called outside
            // it. A listener can therefore add listeners or show the dialog again; listeners added
            // that way wait for the next agreement.
            waiting = new ArrayList<>(mListeners);
            mListeners.clear();
        }
        for (PermissionAgreeClickListener listener : waiting) {
            listener.onAgree();
        }
    }
}
