/*
 * Stand-in for the Unity engine's player (the engine is not rebuilt here). It keeps the current
 * activity, as the engine does, and prints and records each message sent to the game's scripts.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message sent, as "object.method(message)", oldest first. */
    public static final List<String> messages = new ArrayList<>();

    /**
     * Only records and prints, where Unity's player calls the named script method.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        String line = gameObject + "." + methodName + "(" + message + ")";
        synchronized (messages) {
            messages.add(line);
        }
        System.out.println("UnitySendMessage " + line);
    }
}
