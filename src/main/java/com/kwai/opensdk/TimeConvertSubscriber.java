/*
 * Turns a time-conversion HTTP result into TimeConvertListener callbacks: the bean's JSON text is
 * parsed, result 1 yields onSuccess with format_time and timestamp, and any other result, a parse
 * error or a request failure yields onFail with a message.
 */
package com.kwai.opensdk;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.mock.login.bean.TimeConvertBean;
import com.kwai.common.user.TimeConvertListener;

import org.json.JSONException;
import org.json.JSONObject;

class TimeConvertSubscriber implements KwaiHttp.KwaiHttpSubscriber<TimeConvertBean> {
    final AllInSdkClient owner;
    final TimeConvertListener listener;

    TimeConvertSubscriber(AllInSdkClient owner, TimeConvertListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onResponse(TimeConvertBean bean) {
        // With no listener the response is dropped without parsing.
        if (listener != null) {
            try {
                JSONObject jsonObject = new JSONObject(bean.getJson());
                // optInt gives 0 for a missing or non-numeric result, which lands in the failure
                // branch; a missing error_msg then reports an empty string.
                int result = jsonObject.optInt("result");
                if (result == 1) {
                    String format_time = jsonObject.optString("format_time");
                    long timestamp = jsonObject.optLong("timestamp");
                    listener.onSuccess(format_time, timestamp);
                } else {
                    String error_msg = jsonObject.optString("error_msg");
                    listener.onFail(error_msg);
                }
            } catch (JSONException e) {
                // Malformed JSON is a failure.
                e.printStackTrace();
                listener.onFail(e.getMessage());
            }
        }

    }

    @Override
    public void onFailure(Exception exception) {
        if (listener != null) {
            listener.onFail(exception.getMessage());
        }

    }

}
