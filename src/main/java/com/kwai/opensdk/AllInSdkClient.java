/*
 * Runs the SDK's start-up as a chain on the main thread. init records the listener and the wanted
 * permissions, then either waits for the privacy dialog or goes straight on when consent is
 * already stored. handleAgreeInit asks for any missing permissions, and the activity's result
 * comes back through onRequestPermissionsResult. onPermissionsAnswered then syncs config and
 * reports success or error to the one stored listener. The singleton also serves server time,
 * account binding and exit, through the HTTP client, the router and the channel plug-in.
 */
package com.kwai.opensdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.kwai.allin.annotation.Check;
import com.kwai.common.AllInExitListener;
import com.kwai.common.GlobalData;
import com.kwai.common.TaskDespatchManager;
import com.kwai.common.internal.config.AllInInitListener;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.mock.login.bean.TimeConvertBean;
import com.kwai.common.permission.PermissionLimitManager;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.permission.PermissionTipDialog;
import com.kwai.common.plugins.PluginsManager;
import com.kwai.common.plugins.interfaces.ISdk;
import com.kwai.common.user.TimeConvertListener;
import com.kwai.opensdk.manager.KwaiBindManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's client behind AllInSDKClient: the start (privacy agreement, permissions, the
 * channel's init, config sync) and the exit.
 */
public class AllInSdkClient {
    /**
     * The request code the activity's result must carry for onRequestPermissionsResult to act on
     * it.
     */
    static final int REQUEST_PERMISSIONS = 1001;
    private static final int INIT_ERROR = 1001;
    private static final AllInSdkClient sInstance = new AllInSdkClient();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final InitHandler mInitHandler = new InitHandler(this, Looper.getMainLooper());
    /**
     * Set by init; the privacy, permission and config steps all report through it, so init must
     * come first.
     */
    private AllInInitListener mInitListener;
    /**
     * Stays empty until init, so an agreement handled before init asks for no permissions.
     */
    private String[] mPermissions = new String[0];

    public static AllInSdkClient getInstance() {
        return sInstance;
    }

    public static String getChannel() {
        ISdk sdk = PluginsManager.getInstance().getPluginInstance(ISdk.class);
        // Without a channel plug-in the channel is the empty string, which init then passes to
        // Check.notEmpty.
        return sdk == null ? "" : sdk.getChannel();
    }

    /**
     * Starts the SDK for the game: debug logs or not, the listener of the outcome, the game's
     * name (shown in the agreement) and the kinds of permission it wants (1 storage, 2 phone).
     */
    public void init(boolean isDebug, AllInInitListener listener, String gameName, int[] permissionTypes) {
        Flog.setDebug(isDebug);
        mInitListener = listener;
        List<String> permissions = new ArrayList<>();
        // Type 1 maps to storage write and every other value to phone state; for example, {1, 2}
        // gives both and {2, 2} lists phone state twice.
        for (int type : permissionTypes) {
            permissions.add(type == 1 ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_PHONE_STATE);
        }
        mPermissions = permissions.toArray(new String[0]);
        Check.setLog(new AllInCheckLogWriter(this));
        Check.notEmpty("channel", getChannel());
        Check.notEmpty("server_url", GlobalData.getPropertieByKey("server_url", ""));

        // GlobalData.getContext() must hold the Application, because the agreement handlers check
        // permissions on it.
        final Application app = (Application) GlobalData.getContext();
        PermissionRemindManager remind = PermissionRemindManager.getInstance();
        if (remind.getPrivacyAgreeState()) {
            // With consent already stored, the agreement step is posted to the main looper, so it
            // runs on the UI thread after init returns.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    new SecondAgreeListener(AllInSdkClient.this, app).onAgree();
                }
            });
        } else {
            // With no consent yet, the dialog shows over the main activity, and the runnable
            // passed here reports INIT_ERROR with "privacy not agreed".
            remind.showPrivacyDialog(GlobalData.getMainActivity(), gameName, new Runnable() {
                @Override
                public void run() {
                    mInitListener.onError(INIT_ERROR, "privacy not agreed");
                }
            });
            remind.setPrivacyAgreeListener(new FirstAgreeListener(this, app));
            remind.setPrivacyAgreeListener(new AgreeInitListener(this, app));
        }
    }

    /** The person has just agreed. */
    void handleFirstAgree(Application application) {
        // Lets the task dispatcher act on the new consent.
        TaskDespatchManager.getInstance().onPrivacyAgree();
    }

    /** The agreement was given at an earlier launch. */
    void handleSecondAgree(Application application) {
        handleAgreeInit(application);
    }

    /** After the agreement: the permissions the game wants, explained first, then init. */
    void handleAgreeInit(Application application) {
        final Activity activity = GlobalData.getMainActivity();
        List<String> missing = new ArrayList<>();
        // Only permissions that are not yet granted go into the request; for example, storage
        // granted and phone not leaves just phone.
        for (String permission : mPermissions) {
            if (application.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // With no activity, nothing missing, or the limit manager refusing another request, init
        // goes on without asking.
        if (activity == null || missing.isEmpty() || !PermissionLimitManager.getInstance().canRequest()) {
            onPermissionsAnswered();
            return;
        }
        final String[] asked = missing.toArray(new String[0]);
        // The tip explains the permissions first; the system request starts only on its click,
        // tagged with REQUEST_PERMISSIONS so the result can be recognised.
        PermissionTipDialog.showPermissionTipDialog(activity, asked, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.requestPermissions(asked, REQUEST_PERMISSIONS);
            }
        });
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes belong to the game and are ignored.
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        // Any number of refusals counts once through onRefused, because the loop breaks, and init
        // continues whatever the answers were.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                PermissionLimitManager.getInstance().onRefused();
                break;
            }
        }
        onPermissionsAnswered();
    }

    private void onPermissionsAnswered() {
        // Signals the init handler before the config request goes out.
        mInitHandler.sendEmptyMessage(100);
        // Init succeeds only once the channel's config sync answers; on success the task
        // dispatcher is marked first, then the listener hears the channel name.
        ConfigTask.sync(getChannel(), new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
            @Override
            public void onResponse(JSONObject config) {
                TaskDespatchManager.getInstance().onInitSuccess();
                mInitListener.onSuccess(getChannel());
            }

            @Override
            public void onFailure(Exception exception) {
                // A failed sync is reported as INIT_ERROR with the exception's message appended.
                mInitListener.onError(INIT_ERROR, "init fail: " + exception.getMessage());
            }
        });
    }

    /** The backend's time, for the game's app id. */
    public void getServerTime(TimeConvertListener listener) {
        Map<String, String> params = new HashMap<>();
        // The only parameter is the app id from CommonConfig; the listener is answered through
        // TimeConvertSubscriber.
        params.put("app_id", CommonConfig.getInstance().getAppId());
        KwaiHttp.ins().request("/game/server_time", params, TimeConvertBean.class)
                .subscribe(new TimeConvertSubscriber(this, listener));
    }

    /** Asks the app that binds accounts to bind the current game's account; it answers to onNewIntent. */
    public void bindAccount(Activity activity) {
        Bundle params = new Bundle();
        // The app id and token are those of the game MultiGame currently has switched in.
        params.putString("app_id", MultiGame.getInstance().getCurrentParasiticAppId());
        params.putString("game_token", MultiGame.getInstance().getCurrentParasiticGameToken());
        KwaiRouter.getInstance().request(activity, KwaiBindManager.ACTION_BIND, params, new BindResponseHandler(this));
    }

    /** The channel takes the exit where it can; otherwise the SDK asks in its own dialog. */
    public void exitApp(AllInExitListener listener) {
        ISdk sdk = PluginsManager.getInstance().getPluginInstance(ISdk.class);
        // When onExit returns true, the channel handles the exit; a false result or no plug-in
        // falls back to the dialog task posted on the main thread.
        if (sdk == null || !sdk.onExit(listener)) {
            mMainHandler.post(new ExitDialogTask(this, listener));
        }
    }
}
