/*
 * Delivers the privacy-consent event to one listener, which XmSDK.onInit uses to send
 * onUserAgreed. If consent is already recorded, the listener fires at once, but only on the first
 * such call in the process. Otherwise a callback is registered with PermissionRemindManager and
 * fires on agreement. Nothing happens without a main Activity.
 */
package com.kwai.sdk;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.permission.PermissionRemindManager;

public class privacyUtil {
    private static final String TAG = "privacyUtil";
    private static boolean mCallOnCreate = false;
    /**
     * Only the latest listener is kept. The registered callback reads this field when it runs, so
     * it calls whichever listener was set last.
     */
    private static onAgreeListener mListener;
    interface onAgreeListener{
        void onAgree();
    }
    public static void setPrivacyListener(onAgreeListener listener) {
        mListener = listener;
        Flog.d(TAG, "call setPrivacyListener");
        try {
            if (GlobalData.getMainActivity() != null) {
                synchronized (privacyUtil.class) {
                    if (PermissionRemindManager.getInstance().getPrivacyAgreeState()) {
                        Flog.d(TAG, "call onUserAgreed, already onAgree");
                        // 已同意隐私时只通知一次
                        if (!mCallOnCreate) {
                            mCallOnCreate = true;
                            Flog.d(TAG, "call onUserAgreed");
                            if(mListener!=null){
                                mListener.onAgree();
                            }
                        }
                    } else {
                        Flog.d(TAG, "call remindManager");
                        PermissionRemindManager.getInstance().setPrivacyAgreeListener(new PermissionRemindManager.PermissionAgreeClickListener() {
                            @Override
                            public void onAgree() {
                                Flog.d(TAG, "call onUserAgreed, first onAgree");
                                if(mListener!=null){
                                    mListener.onAgree();
                                }
                            }
                        });
                    }
                }
            }
        }
        catch (Exception e) {
            // Exceptions from the consent check or the registration are swallowed after logging,
            // so the listener never fires.
            Flog.e(TAG, "call remindManagerError ");
        }
    }
}
