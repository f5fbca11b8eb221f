/*
 * Turns an incoming cloud message into a status-bar notification and then releases the wake lock
 * that came with its intent. onHandleIntent checks the message type, and setNotification reads the
 * text fields and icon name from the extras. PushIconResource resolves the icon; if it fails,
 * nothing is posted. The builder and manager fields are rebuilt on every call, so no state carries
 * over between messages.
 */
package jp.co.obronix.pushplugin;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {

	/**
	 * Used both as the PendingIntent request code and as the notification id, so each new message
	 * replaces the previous one posted under the same tag, or under no tag.
	 */
	public static final int NOTIFICATION_ID = 100;
	private NotificationCompat.Builder builder;
	private NotificationManager m_notificationManager;
	private final String TAG = "Unity";

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);
		if (!extras.isEmpty()) {
			// Other message types, such as send errors or deleted-message notices, post nothing
			// but still reach the completion call below.
			if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				setNotification(extras);
			}
		}
		// Runs on every path, including empty extras, so the wake lock held for this intent is
		// always released.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	@SuppressWarnings("deprecation")
	private void setNotification(Bundle bundle) {

		String status_title = bundle.getString("status_title");
		String title = bundle.getString("title");
		String message = bundle.getString("message");
		String icon_name = bundle.getString("icon_name");
		String tag = bundle.getString("tag");

		// A missing or empty icon_name becomes "push_icon_default"; for example, "" resolves to
		// push_icon_default.
		String icon_name_finale = "push_icon_default";
		if( icon_name!=null&&!icon_name.equals("") ){
			icon_name_finale = icon_name;
		}

		PushIconResource iconRes = new PushIconResource(icon_name_finale,getBaseContext());

		// PushIconResource falls back to the app icon, so this returns only when even the app's
		// own info could not be read.
		if( iconRes.isError ){
			return ;
		}

		//----------
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent contentIntent = PendingIntent.getActivity(this,
				NOTIFICATION_ID, intent, 0);
		//----------

		builder = new NotificationCompat.Builder(this);
		// The large icon is set only on Honeycomb or later, and the bitmap may be null when
		// neither a drawable nor an asset decoded.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if(iconRes.iconBitmap != null) builder.setLargeIcon(iconRes.iconBitmap);
		}
		builder.setSmallIcon(iconRes.ID);
		// The expanded view shows the whole message through BigTextStyle, while the content text
		// shows it collapsed.
		builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
		builder.setTicker(status_title);
		builder.setContentTitle(title);
		builder.setContentText(message);
		builder.setAutoCancel(true);
		builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		builder.setContentIntent(contentIntent);

		m_notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// tag指定あり
		if( tag!=null && !tag.isEmpty() ){
			// With a tag, the notification key is the pair (tag, 100), so messages with different
			// tags stay side by side.
			m_notificationManager.notify(tag, NOTIFICATION_ID, builder.build());

		// tag指定なし(通常動作)
		} else {
			m_notificationManager.notify(NOTIFICATION_ID, builder.build());
		}
	}
}
