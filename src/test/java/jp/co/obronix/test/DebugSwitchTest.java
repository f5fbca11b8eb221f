/*
 * Checks that DebugSwitch drives WebView.setWebContentsDebuggingEnabled, using a shadow that
 * records the last value passed in.
 */
package jp.co.obronix.test;

import static org.junit.Assert.assertEquals;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DebugSwitchTest.RecordingWebView.class)
public class DebugSwitchTest {

	/** Robolectric's WebView ignores the switch; this one records it. */
	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		/**
		 * Null until the switch is first called; static because the shadowed method is static.
		 */
		static Boolean debugging;

		/**
		 * Stands in for the real static method for the test classes that use this shadow.
		 */
		@Implementation
		public static void setWebContentsDebuggingEnabled(boolean enabled) {
			debugging = enabled;
		}
	}

	@Test
	public void debugSwitchSetsWebContentsDebugging() {
		DebugSwitch.enableDebugFlag();
		assertEquals(true, RecordingWebView.debugging);
		// setDebugFlag passes its argument through, so false turns debugging off again.
		DebugSwitch.setDebugFlag(false);
		assertEquals(false, RecordingWebView.debugging);
	}
}
