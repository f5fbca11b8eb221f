/*
 * Hands plug-in code the game's current activity as held by Unity's player.
 */
package com.dralanix.uniwebview;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

public class AndroidPlugin {
	public static Activity getUnityActivity_() {
		return UnityPlayer.currentActivity;
	}
}
