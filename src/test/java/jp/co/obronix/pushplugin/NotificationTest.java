/*
 * Checks both notification paths in Robolectric: push broadcasts, which GcmBroadcastReceiver turns
 * into GcmIntentService work, and local broadcasts sent straight to NotificationReceiver. The
 * helpers drive each path end to end, draining the main looper and running the started service by
 * hand. The tests then read the posted notifications back from the shadow NotificationManager.
 * They cover title and text, ids and tags, icon lookup by drawable name and its fallback, large
 * icons, colour parsing and the release of the wake lock.
 */
package jp.co.obronix.pushplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shadow of the system NotificationManager, where each posted notification can be looked up by
	 * id, or by tag and id.
	 */
	private final ShadowNotificationManager notifications =
			shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	/**
	 * Turns a drawable name into its resource id, 0 when there is no such drawable, so icons can
	 * be compared.
	 */
	private int drawable(String name) {
		return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
	}

	/** Sends a push broadcast, ordered as the push service does, and runs the service it starts. */
	private Intent push(String... extras) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// Extras come as alternating key and value, so an even count is required.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		app.sendOrderedBroadcast(intent, null);
		shadowOf(Looper.getMainLooper()).idle();
		// The receiver only requests the service start; Robolectric records it, and the service is
		// run by hand on the next line.
		Intent started = shadowOf(app).getNextStartedService();
		Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
		// Returned so the caller can check which service the receiver targeted.
		return started;
	}

	private Notification local(String color, String largeIcon) {
		// PRIMARY_KEY 7 becomes the id that the notification is read back under.
		app.sendBroadcast(new Intent(app, NotificationReceiver.class)
				.putExtra("STATUSBAR_MESSAGE", "New").putExtra("TITLE", "Title").putExtra("MESSAGE", "Body")
				.putExtra("PRIMARY_KEY", 7).putExtra("ICON_NAME", "push_icon_default")
				.putExtra("ICON_NAME_LARGE", largeIcon).putExtra("COLOR", color));
		shadowOf(Looper.getMainLooper()).idle();
		return notifications.getNotification(7);
	}

	@Test
	public void pushBroadcastPostsNotification100() {
		Intent started = push("status_title", "News", "title", "Hello", "message", "World");
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		// A push without a tag posts under id 100.
		Notification n = notifications.getNotification(100);
		assertEquals("Hello", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("World", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(drawable("push_icon_default"), n.getSmallIcon().getResId());
		// The wake lock taken by startWakefulService is released once the service has finished.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void pushTagsTypesAndIcons() {
		push("title", "Tagged", "tag", "news");
		// With a "tag" extra the push posts under that tag and id 100, so there is no untagged
		// 100.
		assertNotNull(notifications.getNotification("news", 100));
		assertNull(notifications.getNotification(100));

		// An intent with an empty extras bundle is handled without posting anything.
		Robolectric.buildIntentService(GcmIntentService.class, new Intent().putExtras(new Bundle()))
				.create().handleIntent();
		// A deleted_messages type is not a plain message and posts nothing, so the tagged
		// notification is the only one left and the size is 1.
		push("message_type", "deleted_messages", "title", "Gone");
		assertEquals(1, notifications.size());

		push("title", "Plain", "icon_name", "no_such_icon");
		// An icon_name that matches no drawable falls back to app_icon.
		assertEquals(drawable("app_icon"), notifications.getNotification(100).getSmallIcon().getResId());
	}

	@Test
	public void localBroadcastPostsNotificationWithIconsAndColour() {
		// A valid hex colour is parsed into the notification's colour, and a large icon name that
		// matches a drawable is attached.
		Notification n = local("#FF8800", "push_icon_default");
		assertEquals("Title", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Body", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(drawable("push_icon_default"), n.getSmallIcon().getResId());
		assertNotNull(n.getLargeIcon());
		assertEquals(Color.parseColor("#FF8800"), n.color);
	}

	@Test
	public void badColourAndMissingLargeIconStillPost() {
		// An unparsable colour leaves the default colour and an unknown large icon leaves none,
		// yet the notification is still posted.
		Notification n = local("orange", "missing.png");
		assertEquals("Title", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(Notification.COLOR_DEFAULT, n.color);
		assertNull(n.getLargeIcon());
	}
}
