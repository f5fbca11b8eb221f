/*
 * Holds at most one dialog in a static field shared by all callers; the status, show and hide
 * methods do nothing until a dialog has been opened.
 */
package com.dralanix.uniwebview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

public class DialogManager {
	static private Dialog _dialog;
	
	static public boolean isExists() {
		return( _dialog != null );
	}
	
	static public boolean isShowing() {
		return(isExists() && _dialog.isShowing());
	}
	
	static public void hide() {
		if(isExists()) {
			_dialog.hide();
		}
	}
	
	static public void show() {
		if(isExists()) {
			_dialog.show();
		}
	}
	
	static public void openNotConnectedDialog(DialogInterface.OnClickListener positive,
			DialogInterface.OnClickListener negative) {
		
		// Each call replaces the held dialog, so later show and hide calls act on the newest one;
		// setCancelable(false) leaves the two buttons and their listeners as the way to close it.
		_dialog = new AlertDialog.Builder(AndroidPlugin.getUnityActivity_())
		.setCancelable(false)
		.setTitle("ネットワーク切断")
		.setMessage("リトライしますか？\n\n接続状況をご確認ください。\n「いいえ」を選ぶと、タイトルに戻ります。")
		.setPositiveButton("はい", positive)
		.setNegativeButton("いいえ", negative)
		.create();
		
		_dialog.show();
	}
}
