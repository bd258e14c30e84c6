package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player activity (the engine is not served anywhere): a plain
 * Activity, so that the plug-in's activity runs under Robolectric.
 */
public class UnityPlayerActivity extends Activity {
}
