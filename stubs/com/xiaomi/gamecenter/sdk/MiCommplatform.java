/*
 * Stand-in for the Xiaomi game-center SDK (the channel's sign-in and billing service, not rebuilt
 * here). Init reports finished; login answers an account made for this device with a fresh
 * session; exit answers that the player confirmed (10001); role data is recorded; pay answers
 * unpaid (the cancel code -18004) unless a test's own call sets another answer.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MiCommplatform {
    private static final MiCommplatform sInstance = new MiCommplatform();
    private static int sLoginAnswer = 0;
    private static int sPayAnswer = -18004;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<RoleData> mRoleData = new ArrayList<>();

    public static MiCommplatform getInstance() {
        return sInstance;
    }

    /**
     * Gives a fixed string in this stub, where the real SDK reports the version that is installed.
     */
    public static String getSdkVersion() {
        return "stand-in-1.0";
    }

    /** For tests: the code the next logins answer (0 logs in, -12 is a cancel). */
    public static void setLoginAnswer(int code) {
        sLoginAnswer = code;
    }

    /** For tests: the code the next payments answer (0 is paid). */
    public static void setPayAnswer(int code) {
        sPayAnswer = code;
    }

    public static void Init(Application app, MiAppInfo appInfo, final OnInitProcessListener listener) {
        sInstance.mHandler.post(() -> {
            listener.onMiSplashEnd();
            listener.finishInitProcess(new ArrayList<>(), 0);
        });
    }

    public void onUserAgreed(Activity activity) {
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        final int code = sLoginAnswer;
        final MiAccountInfo account;
        if (code == 0) {
            String uid = String.valueOf(Math.abs((Build.MANUFACTURER + Build.MODEL + Build.FINGERPRINT).hashCode()));
            account = new MiAccountInfo(uid, UUID.randomUUID().toString(), "player" + uid.substring(0, Math.min(4, uid.length())));
        } else {
            account = null;
        }
        mHandler.post(() -> listener.finishLoginProcess(code, account));
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        // Answers at once in this stub, without the exit dialog that the real SDK shows the player
        // first.
        mHandler.post(() -> listener.onExit(10001));
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        final int code = sPayAnswer;
        System.out.println("[xiaomi] pay order " + buyInfo.getCpOrderId() + " amount " + buyInfo.getAmount() + " answers " + code);
        mHandler.post(() -> listener.finishPayProcess(code));
    }

    public void submitRoleData(Activity activity, RoleData data) {
        mRoleData.add(data);
        System.out.println("[xiaomi] role data " + data);
    }

    public List<RoleData> getRoleData() {
        return mRoleData;
    }
}
