/*
 * Checks that the activity indicator shows a ProgressDialog reading "Loading..." and hides it, and
 * that a second Show redisplays that same dialog instead of creating another.
 */
package jp.co.obronix.activityindicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityIndicatorTest {

	@Test
	public void showHideAndShowAgainReusesTheOneSpinner() {
		// Set before Show, which builds its dialog against the game activity.
		UnityPlayer.currentActivity = Robolectric.setupActivity(UnityPlayerActivity.class);
		ActivityIndicator.Show();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Loading...", shadowOf(dialog).getMessage().toString());

		ActivityIndicator.Hide();
		assertFalse(dialog.isShowing());
		ActivityIndicator.Show();
		assertTrue(dialog.isShowing());
		// getLatestDialog still returns the first dialog, so no new one was made.
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}
}
