/*
 * Contract for the channel's plug-in: start-up with the application, an init hook, taking over
 * exit, naming its channel and saying whether addiction hosting is left to the SDK.
 */
package com.kwai.common.plugins.interfaces;

import android.app.Application;

import com.kwai.common.AllInExitListener;

/**
 * The channel's plug-in: its SDK's start, exit and what the SDK asks of it.
 */
public interface ISdk {
    void initSDK(Application app);

    void onInit();

    /** True when the channel takes the exit over; false leaves it to the SDK. */
    boolean onExit(AllInExitListener listener);

    String getChannel();

    boolean needHostingAddictionByAllIn();
}
