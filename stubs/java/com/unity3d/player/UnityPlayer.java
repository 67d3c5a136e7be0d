// Stand-in for the Unity engine's UnityPlayer: a message to a game object becomes one log line under tag "Unity".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.d("Unity", gameObject + "." + methodName + ": " + message);
    }
}
