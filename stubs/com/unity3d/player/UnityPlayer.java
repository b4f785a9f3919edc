// Stand-in for Unity's UnityPlayer, which the game (the host engine) brings. It only logs, under
// the tag "Unity", the message that the game object would receive.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
