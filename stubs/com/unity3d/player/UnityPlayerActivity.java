/*
 * Stand-in for the Unity engine's activity: like the engine's, it makes itself the player's
 * current activity when created.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates no player view, unlike Unity's.
        UnityPlayer.currentActivity = this;
    }
}
