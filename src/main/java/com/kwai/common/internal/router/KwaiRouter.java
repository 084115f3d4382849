/*
 * Sends a request intent to another app and matches the answer to the request by id. request puts
 * the caller's extras, a fresh request id and the answering target (package and activity class)
 * into the intent and parks the response in mWaiting under that id. Later, handleIntent takes the
 * id off an incoming intent, removes the matching response and passes it the data extra. The two
 * methods share only mWaiting, so each answer reaches exactly one parked response.
 */
package com.kwai.common.internal.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.kwai.common.internal.log.Flog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Asks another app for something through an intent. The intent carries a request id and this
 * app's activity; the other app answers by starting that activity with the same request id and
 * its data, and the activity's onNewIntent hands that intent back here to the waiting response.
 */
public class KwaiRouter {
    private static final String TAG = "KwaiRouter";
    public static final String KEY_REQUEST_ID = "router_request_id";
    public static final String KEY_CALLBACK_PACKAGE = "router_callback_package";
    public static final String KEY_CALLBACK_ACTIVITY = "router_callback_activity";
    public static final String KEY_DATA = "router_data";
    /**
     * One shared router, so responses parked by request are there when handleIntent runs.
     */
    private static final KwaiRouter sInstance = new KwaiRouter();

    /** Responses waiting for their answer, by request id (main thread only). */
    private final Map<String, RouterResponse> mWaiting = new HashMap<>();

    public interface RouterResponse {
        void handleResponse(String data);
    }

    public static KwaiRouter getInstance() {
        return sInstance;
    }

    public void request(Activity activity, String action, Bundle params, RouterResponse response) {
        // A random UUID per call keeps two requests in flight from sharing an id.
        String requestId = UUID.randomUUID().toString();
        Intent intent = new Intent(action);
        // The caller's extras go in first, so the router's own keys put after them replace any
        // same-named key in params.
        intent.putExtras(params);
        intent.putExtra(KEY_REQUEST_ID, requestId);
        intent.putExtra(KEY_CALLBACK_PACKAGE, activity.getPackageName());
        intent.putExtra(KEY_CALLBACK_ACTIVITY, activity.getClass().getName());
        // The response is parked before the start so that the failure path below can take it back
        // out.
        mWaiting.put(requestId, response);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app for the action, the response is dropped and never called; the failure is
            // only logged.
            mWaiting.remove(requestId);
            Flog.e(TAG, "no app for " + action);
        }
    }

    /**
     * @return true if the intent was the answer to a waiting request
     */
    public boolean handleIntent(Intent intent) {
        // A null intent or one without a request id is not an answer and yields false.
        String requestId = intent == null ? null : intent.getStringExtra(KEY_REQUEST_ID);
        // remove rather than get, so a second intent with the same id finds nothing and returns
        // false.
        RouterResponse response = requestId == null ? null : mWaiting.remove(requestId);
        if (response == null) {
            return false;
        }
        // The data extra may be absent, in which case the response gets null.
        response.handleResponse(intent.getStringExtra(KEY_DATA));
        return true;
    }
}
