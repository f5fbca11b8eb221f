/*
 * Exposes native methods that log a string, return it prefixed with "Back ", or forward a message
 * to a Unity object.
 */
package com.dralanix.uniwebview;

import com.unity3d.player.UnityPlayer;

public class Android {

	public void FuncA(String s) {
		Logger.d("Unity Native",s);
	}

	public String FuncB(String s) {
		Logger.d("Unity Native",s);
		return "Back " + s;
	}

	public void FuncC(String gameObjName,String methodName, String param) {

		// The receiving method gets the object name and parameter joined as "name:param".
		UnityPlayer.UnitySendMessage( gameObjName, methodName, gameObjName + ":" + param );
	}
}
