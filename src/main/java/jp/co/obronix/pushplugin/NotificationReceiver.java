/*
 * Posts a notification from the string extras of a received broadcast. PRIMARY_KEY, which defaults
 * to 0, serves as both the PendingIntent request code and the notification id. A repeated key
 * therefore replaces the earlier notification, and distinct keys coexist. A small icon is
 * required, while the large icon and the accent colour are optional and skipped on failure.
 */
package jp.co.obronix.pushplugin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class NotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String statusbarMessage = intent.getStringExtra("STATUSBAR_MESSAGE");	// ステータスバーメッセージ
		String title = intent.getStringExtra("TITLE");				// タイトル
		String message = intent.getStringExtra("MESSAGE");			// 本文
		int primaryKey = intent.getIntExtra("PRIMARY_KEY", 0);	//unique id
		String iconNameSmall = intent.getStringExtra("ICON_NAME");		//icon name
		String iconNameLarge = intent.getStringExtra("ICON_NAME_LARGE");		//large icon name(Honeycomb 3.0)
		String color = intent.getStringExtra("COLOR");		//icon color


		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same key before creating
		// this one.
		PendingIntent contentIntent = PendingIntent.getActivity(context, primaryKey, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		//get icon data
		PushIconResource resourceSmall = new PushIconResource(iconNameSmall, context);
		// Returns only when even the app icon fallback inside PushIconResource failed.
		if (resourceSmall.isError) return ;	// no small icon. So error.

		PushIconResource resourceLarge = null;
		if (iconNameLarge != null && !iconNameLarge.equals("")) {	//iconNameLarge specified
			resourceLarge = new PushIconResource(iconNameLarge, context);
			// A missing large icon is dropped quietly, and because isError can be false with a
			// null bitmap, the check below also tests iconBitmap.
			if (resourceLarge.isError) resourceLarge = null; // no large icon...OK. but not process.
		}

		// Notification自体に文字列や画像などの情報をセットします.
		// setContentTitle(),setContentText()で通知領域のメッセージが決まります
		NotificationCompat.Builder ncBuilder = new NotificationCompat.Builder(context);
		ncBuilder.setContentIntent(contentIntent);
		ncBuilder.setSmallIcon(resourceSmall.ID);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) if(resourceLarge != null&&resourceLarge.iconBitmap != null) ncBuilder.setLargeIcon(resourceLarge.iconBitmap);

		if (color != null && !color.equals("")) {
			try {
				// Color.parseColor accepts forms such as "#FF0000" or named colours; any other
				// string throws, is logged, and the notification goes out without a colour.
				ncBuilder.setColor(Color.parseColor(color));
			} catch (Exception e) {
				e.printStackTrace();
				Log.w("Unity", "Color specified icon error");
			}
		}
		ncBuilder.setTicker(statusbarMessage);
		ncBuilder.setContentTitle(title);
		ncBuilder.setContentText(message);

		// Notificationの製作時間を設定
		ncBuilder.setWhen(System.currentTimeMillis());

		// DEFAULT_ALL turns on sound, vibration and lights together.
		ncBuilder.setDefaults(Notification.DEFAULT_ALL);
		// Notificationをタップして選択したら、Notificationを自動で消去する
		ncBuilder.setAutoCancel(true);

		// 通知のセット
		NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		nManager.notify(primaryKey, ncBuilder.build());
	}
}
