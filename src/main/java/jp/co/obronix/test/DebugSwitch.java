/*
 * Static helpers that log under the tag "Webst" and forward a web-contents debugging flag to
 * UniWebView: one always enables it, the other applies the caller's value.
 */
package jp.co.obronix.test;

import android.os.Build;
import android.util.Log;

import com.dralanix.uniwebview.UniWebView;

public class DebugSwitch {
	
	public static void enableDebugFlag() {
		String tag = "Webst";
		Log.d(tag, "call enableDebugFlag");
		// Below KitKat the call is skipped, so only the log lines are written.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			Log.d(tag ,"set debugFlag");
			UniWebView.setWebContentsDebuggingEnabled(true);
		}
	}
	
	public static void setDebugFlag(boolean flag){
		String tag = "Webst";
		Log.d(tag, "call setDebugFlag");
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			Log.d(tag ,"set debugFlag");
			UniWebView.setWebContentsDebuggingEnabled(flag);
		}
	}
	
}
