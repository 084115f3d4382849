/*
 * Holds the server time answer as raw JSON text; it is set once and only read back.
 */
package com.kwai.common.mock.login.bean;

/**
 * The backend's answer to a server time request, kept as its JSON text.
 */
public class TimeConvertBean {
    private final String json;

    public TimeConvertBean(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
