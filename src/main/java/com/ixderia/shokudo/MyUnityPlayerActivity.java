package com.ixderia.shokudo;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity between the engine's activity and KSUnityPlayerActivity.
 */
public class MyUnityPlayerActivity extends UnityPlayerActivity {
}
