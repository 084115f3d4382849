/*
 * Sends a share to another app for a result and relays the outcome to the calling activity when
 * that activity implements AllInShareListener. share() checks the type and the platform's keys
 * from PlatformConfig, builds an ACTION_SEND intent aimed at the platform's package and remembers
 * the listener in sWaiting. The activity must forward onActivityResult here; that method recovers
 * the type from the request code and answers the waiting listener once. Every outcome, failures
 * included, passes through answer(), which logs it.
 */
package com.kwai.opensdk.kwaigame.client;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.kwai.common.internal.PlatformConfig;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.share.AllInShareListener;
import com.kwai.opensdk.kwaigame.client.model.ShareModel;

/**
 * Shares to a platform's app. type 1 is WeChat, 2 QQ, 3 Sina Weibo. The share is sent to the
 * platform's app for a result; the answer comes back through the activity's forwarded
 * onActivityResult and goes to the activity, which is the AllInShareListener.
 */
public class Share {
    private static final String TAG = "Share";
    private static final int REQUEST_CODE = 0x5300;
    /** By type - 1: the platform's name in PlatformConfig and its app's package. */
    private static final String[][] PLATFORMS = {
            {PlatformConfig.WEIXIN, "com.tencent.mm"},
            {PlatformConfig.QQ, "com.tencent.mobileqq"},
            {PlatformConfig.SINA, "com.sina.weibo"}};
    /**
     * Only one share waits at a time: a new share that starts replaces the listener, and the slot
     * is cleared when its answer arrives.
     */
    private static AllInShareListener sWaiting;

    public static void share(ShareModel model, Activity activity, int type) {
        AllInShareListener listener = activity instanceof AllInShareListener ? (AllInShareListener) activity : null;
        // Type indexes PLATFORMS from 1, so with three rows only 1 to 3 pass; a type of 0 or 4 is
        // answered as an error at once.
        if (type < 1 || type > PLATFORMS.length) {
            answer(listener, type, "error: unknown share type");
            return;
        }
        String[] platform = PLATFORMS[type - 1];
        String[] keys = PlatformConfig.getInstance().getParam(platform[0]);
        if (keys == null || TextUtils.isEmpty(keys[0])) {
            answer(listener, type, "error: no keys for " + platform[0]);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(platform[1]);
        intent.putExtra("app_id", keys[0]);
        if (model.isWeb()) {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, model.getTitle());
            intent.putExtra(Intent.EXTRA_TEXT, model.getText() + " " + model.getWebUrl());
            intent.putExtra("image_url", model.getImgUrl());
        } else {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(model.getImgUrl()));
        }
        try {
            // The type rides in the request code: type 2 gives 0x5300 + 2, and onActivityResult
            // subtracts 0x5300 to get 2 back. sWaiting is set only after the start succeeds, so a
            // failed start leaves no listener waiting.
            activity.startActivityForResult(intent, REQUEST_CODE + type);
            sWaiting = listener;
        } catch (ActivityNotFoundException e) {
            answer(listener, type, "error: " + platform[0] + " not installed");
        }
    }

    /**
     * The platform app's answer, from the activity's onActivityResult.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        int type = requestCode - REQUEST_CODE;
        if (type < 1 || type > PLATFORMS.length || sWaiting == null) {
            return;
        }
        AllInShareListener listener = sWaiting;
        sWaiting = null;
        answer(listener, type, resultCode == Activity.RESULT_OK ? "success" : "cancel");
    }

    private static void answer(AllInShareListener listener, int type, String result) {
        Flog.i(TAG, "share " + type + " " + result);
        if (listener != null) {
            listener.onResult(type, result);
        }
    }
}
