/*
 * Stand-in for the Unity engine's message entry: it logs and keeps every message the game was
 * sent, so a test or a run can read them.
 */
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
	/** Each message as "gameObject.method:text", oldest first. */
	public static final List<String> sent = new ArrayList<String>();

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("UnityPlayer", gameObject + "." + method + ":" + message);
		synchronized (sent) {
			sent.add(gameObject + "." + method + ":" + message);
		}
	}
}
