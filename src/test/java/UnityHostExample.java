/*
 * Plays the engine's and the system's part against the plug-ins in one pass, printing what each
 * returns or posts. The game activity goes into UnityPlayer.currentActivity first, where
 * AndroidPlugin hands it out to plug-in code. The native bridge, the not-connected dialog, the
 * spinner, the debug switch and the URL check run in that order. Push and local notifications come
 * last, and both are read back from the notification manager. Clicks and broadcasts are followed
 * by draining the main looper, because Robolectric only queues that work.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.dralanix.uniwebview.Android;
import com.dralanix.uniwebview.DialogManager;
import com.dralanix.uniwebview.UniWebView;
import com.dralanix.uniwebview.UniWebViewUtil;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import jp.co.obronix.activityindicator.ActivityIndicator;
import jp.co.obronix.pushplugin.GcmIntentService;
import jp.co.obronix.pushplugin.NotificationReceiver;
import jp.co.obronix.test.DebugSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The start: does the hosts' part and no more, and prints what came back. As Unity it starts the
 * game's activity and calls the plug-ins; as Android and the push service it delivers their
 * broadcasts. Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	/**
	 * Runs the tasks queued on the main looper; Robolectric delivers broadcasts and posted click
	 * handlers only when it is drained.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void run() {
		// Sends Android log output, including the bridge's "Unity Native" lines, to the console.
		ShadowLog.stream = System.out;
		UnityPlayer.currentActivity = Robolectric.setupActivity(UnityPlayerActivity.class);
		// Built only for its constructor's side effect; the view itself is not kept.
		new UniWebView(UnityPlayer.currentActivity);

		Android android = new Android();
		android.FuncA("Hello from Unity");
		// FuncB puts "Back " in front of its argument, so this prints "FuncB returned: Back ping".
		System.out.println("FuncB returned: " + android.FuncB("ping"));
		// The message gains the object name and a colon, so the stub prints
		// "UnitySendMessage(WebViewObject, OnMessage, WebViewObject:ready)".
		android.FuncC("WebViewObject", "OnMessage", "ready");

		// The first listener answers the positive button and the second the negative one.
		DialogManager.openNotConnectedDialog((d, w) -> System.out.println("Dialog: yes chosen"),
				(d, w) -> System.out.println("Dialog: no chosen"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("Dialog shown: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click handler is posted, so "Dialog: yes chosen" prints only after the looper is
		// drained.
		idle();

		ActivityIndicator.Show();
		// Show and Hide act on this one ProgressDialog, so the same reference reports showing true
		// and then false.
		ProgressDialog spinner = (ProgressDialog) ShadowDialog.getLatestDialog();
		System.out.println("Indicator shown: " + shadowOf(spinner).getMessage() + ", showing " + spinner.isShowing());
		ActivityIndicator.Hide();
		System.out.println("Indicator hidden: showing " + spinner.isShowing());

		// Turns on WebView remote debugging through the static WebView switch.
		DebugSwitch.enableDebugFlag();

		// The https URL ends in .html and prints true; the ftp URL prints false despite the same
		// path.
		for (String url : new String[] {"https://example.com/index.html", "ftp://example.com/index.html"}) {
			System.out.println("isHtmlResourceUrl(" + url + "): " + UniWebViewUtil.isHtmlResourceUrl(url));
		}

		Application app = UnityPlayer.currentActivity.getApplication();
		// Sent ordered, like a real push, so GcmBroadcastReceiver can set a result code when it
		// starts GcmIntentService.
		app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("status_title", "News").putExtra("title", "Event")
				.putExtra("message", "A new event has started"), null);
		idle();
		// Robolectric records the service start without running it, so the service is built from
		// that intent and handled here, posting under GcmIntentService.NOTIFICATION_ID.
		Robolectric.buildIntentService(GcmIntentService.class, shadowOf(app).getNextStartedService())
				.create().handleIntent();
		// Goes straight to NotificationReceiver; PRIMARY_KEY 7 becomes the notification id that is
		// read back below.
		app.sendBroadcast(new Intent(app, NotificationReceiver.class)
				.putExtra("STATUSBAR_MESSAGE", "Stamina").putExtra("TITLE", "Stamina full")
				.putExtra("MESSAGE", "Come back and play").putExtra("PRIMARY_KEY", 7)
				.putExtra("ICON_NAME", "push_icon_default").putExtra("COLOR", "#FF8800"));
		idle();

		ShadowNotificationManager notifications =
				shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		for (int id : new int[] {GcmIntentService.NOTIFICATION_ID, 7}) {
			// getNotification returns null for an id with nothing posted, so a post that failed
			// ends here in a NullPointerException.
			Notification n = notifications.getNotification(id);
			System.out.println("Notification " + id + ": " + n.extras.getString(Notification.EXTRA_TITLE)
					+ " / " + n.extras.getString(Notification.EXTRA_TEXT));
		}
	}
}
