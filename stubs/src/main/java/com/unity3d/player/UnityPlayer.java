package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine (not served anywhere): instead of reaching the game's scripts,
 * each message is logged under the tag "Unity" as {@code object.method(value)}.
 */
public class UnityPlayer {
    public static final String TAG = "Unity";

    public static void UnitySendMessage(String gameObject, String method, String value) {
        Log.i(TAG, gameObject + "." + method + "(" + value + ")");
    }
}
