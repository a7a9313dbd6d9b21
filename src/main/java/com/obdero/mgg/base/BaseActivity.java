package com.obdero.mgg.base;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity base: the engine's activity, and the one way messages reach the game.
 */
public class BaseActivity extends UnityPlayerActivity {
	public static final String GAME_OBJECT = "SdkManager";
	public static final String GAME_METHOD = "OnAndroidCall";

	/**
	 * Sends json to OnAndroidCall on the SdkManager object. Renaming either constant stops
	 * delivery.
	 */
	public static void androidCallUnity(String json) {
		UnityPlayer.UnitySendMessage(GAME_OBJECT, GAME_METHOD, json);
	}
}
