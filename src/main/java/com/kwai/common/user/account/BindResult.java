/*
 * Holds the bind answer's message; the result code travels separately as the int argument of
 * AllInUserListener.
 */
package com.kwai.common.user.account;

/**
 * What the app that binds accounts answered, besides its code.
 */
public class BindResult {
    private final String msg;

    public BindResult(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
