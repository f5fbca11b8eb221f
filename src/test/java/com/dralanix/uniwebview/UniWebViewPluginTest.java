/*
 * Checks the uniwebview plug-ins inside Robolectric: the native bridge's logging, echo and message
 * format, and the not-connected dialog with its show and hide state. It also covers cookie copying
 * between the WebView store and HttpURLConnection responses, the JSON summary of a response, and
 * the rule for HTML URLs. The network tests talk to a one-shot HTTP server on a loopback socket,
 * which serve starts on a background thread and answers with fixed headers.
 */
package com.dralanix.uniwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.CookieManager;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UniWebViewPluginTest {

	/**
	 * Runs before every test, so each one starts with a freshly created activity in
	 * UnityPlayer.currentActivity.
	 */
	@Before
	public void startUnity() {
		UnityPlayer.currentActivity = Robolectric.setupActivity(UnityPlayerActivity.class);
	}

	/** Answers one request on 127.0.0.1 with 200, the given header lines and no body. */
	private static HttpURLConnection serve(String headers) throws IOException {
		// Port 0 lets the system pick a free port, read back by getLocalPort below; a backlog of 1
		// suffices for the single connection.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		// The thread accepts one connection only, so each returned connection may carry just one
		// request.
		new Thread(() -> {
			// Try-with-resources closes both the server socket and the client socket once the
			// reply is written.
			try (ServerSocket s = server; Socket c = s.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()));
				// Skips the request line and headers, stopping at the blank line that ends them.
				while (!in.readLine().isEmpty()) { }
				// Content-Length 0 with Connection close lets the client finish reading without a
				// body.
				c.getOutputStream().write(("HTTP/1.1 200 OK\r\n" + headers
						+ "Content-Length: 0\r\nConnection: close\r\n\r\n").getBytes());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}).start();
		// Only opens the connection; nothing is sent until the caller reads from it, for example
		// with getResponseCode.
		return (HttpURLConnection) new URL("http://127.0.0.1:" + server.getLocalPort() + "/").openConnection();
	}

	@Test
	public void nativeLogAndEcho() {
		new Android().FuncA("hello");
		// FuncB returns "Back " followed by its argument; both calls also log their argument under
		// "Unity Native" in call order.
		assertEquals("Back again", new Android().FuncB("again"));
		assertEquals("hello", ShadowLog.getLogsForTag("Unity Native").get(0).msg);
		assertEquals("again", ShadowLog.getLogsForTag("Unity Native").get(1).msg);
	}

	@Test
	public void messageToUnityIsPrefixedWithTheObjectName() {
		PrintStream out = System.out;
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		System.setOut(new PrintStream(sent, true));
		try {
			new Android().FuncC("Web", "OnMessage", "ok");
		} finally {
			System.setOut(out);
		}
		// Object "Web" and text "ok" give the message "Web:ok", the name and a colon put before
		// the text.
		assertEquals("UnitySendMessage(Web, OnMessage, Web:ok)", sent.toString().trim());
	}

	@Test
	public void networkLostDialogCallsItsListenersAndHideShowActOnTheLatest() {
		// Index 0 records the positive listener and index 1 the negative one.
		boolean[] clicked = new boolean[2];
		DialogManager.openNotConnectedDialog((d, w) -> clicked[0] = true, (d, w) -> clicked[1] = true);
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(DialogManager.isShowing());
		// The dialog can't be dismissed with back or by touching outside it.
		assertFalse(shadowOf(first).isCancelable());
		first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Click handlers are posted to the main looper, so it is drained before the flags are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(clicked[0]);
		assertFalse(clicked[1]);

		// A null positive listener is accepted; this second dialog is the one that hide and show
		// act on.
		DialogManager.openNotConnectedDialog(null, (d, w) -> clicked[1] = true);
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		DialogManager.hide();
		assertFalse(second.isShowing());
		assertFalse(DialogManager.isShowing());
		// isExists stays true after hide, so hide keeps the dialog instead of discarding it.
		assertTrue(DialogManager.isExists());
		// show redisplays that same hidden dialog instead of building a new one.
		DialogManager.show();
		assertTrue(second.isShowing());
		second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(clicked[1]);
	}

	@Test
	public void cookiesCrossBetweenWebViewAndNativeRequests() throws IOException {
		// Built only for its side effect, which UniCookieManager.save below relies on.
		new UniWebView(UnityPlayer.currentActivity);
		// The server sets fresh=1, a cookie with no '=', and stale with Max-Age=0.
		HttpURLConnection conn = serve("Set-Cookie: fresh=1\r\nSet-Cookie: nameless\r\nSet-Cookie: stale=2; Max-Age=0\r\n");
		String url = conn.getURL().toString();
		// The value itself holds '=', and createSendCookie keeps "a=b" whole, so only the first
		// '=' splits name from value.
		CookieManager.getInstance().setCookie(url, "stale=a=b");
		// load drops a cookie with no '=', which is why only stale appears below.
		CookieManager.getInstance().setCookie(url, "nameless");
		UniCookieManager.load(url);
		assertEquals("stale=a=b;", UniCookieManager.createSendCookie());

		// Sends the request so that the response's Set-Cookie headers are there for sync.
		conn.getResponseCode();
		// After sync only fresh=1 remains: neither the expired stale cookie nor the nameless one
		// survives.
		UniCookieManager.sync(conn);
		assertEquals("fresh=1;", UniCookieManager.createSendCookie());

		// save writes the native cookies back to the WebView store for this URL.
		UniCookieManager.save(url);
		assertTrue(CookieManager.getInstance().getCookie(url).contains("fresh=1"));
	}

	@Test
	public void responseSummaryTakesTheCharsetOverTheContentEncoding() throws IOException {
		// A charset in Content-Type becomes "encoding"; without one, Content-Encoding is used, so
		// gzip shows only in the second case. The slash in the MIME type is escaped as \/.
		assertEquals("{\"mime_type\":\"text\\/html\",\"encoding\":\"utf-8\",\"status_code\":200}",
				new UniWebViewHttpResponse(serve("Content-Type: text/html; charset=utf-8\r\nContent-Encoding: gzip\r\n")).toJsonString());
		assertEquals("{\"mime_type\":\"image\\/png\",\"encoding\":\"gzip\",\"status_code\":200}",
				new UniWebViewHttpResponse(serve("Content-Type: image/png\r\nContent-Encoding: gzip\r\n")).toJsonString());
	}

	@Test
	public void htmlUrlCheck() {
		// Plain http with a root path counts as HTML.
		assertTrue(UniWebViewUtil.isHtmlResourceUrl("http://example.com/"));
		assertTrue(UniWebViewUtil.isHtmlResourceUrl("https://example.com/a/index.html?q=1"));
		assertTrue(UniWebViewUtil.isHtmlResourceUrl("https://example.com/a.php"));
		assertFalse(UniWebViewUtil.isHtmlResourceUrl("ftp://example.com/index.html"));
		// The path's extension decides: .html and .php pass even with a query after them, while
		// .png does not.
		assertFalse(UniWebViewUtil.isHtmlResourceUrl("http://example.com/logo.png"));
		// A URL whose port is not a number gives false instead of throwing.
		assertFalse(UniWebViewUtil.isHtmlResourceUrl("http://example.com:port/"));
	}
}
