/*
 * Keeps two static cookie stores: a name-to-value map sent with outgoing requests, and a list of
 * raw Set-Cookie headers waiting to be written to the WebView cookie store. load fills the map
 * from the WebView cookies for a URL, sync folds a response's Set-Cookie headers into both stores,
 * save writes the queued headers for a URL and empties the list, and createSendCookie turns the
 * map into a header value.
 */
package com.dralanix.uniwebview;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class UniCookieManager
{
	private static HashMap<String, String> _sendCookies = new HashMap<String, String>();
	private static ArrayList<String> _saveCookies = new ArrayList<String>();
	
	@SuppressWarnings("deprecation")
	public static void load(String url) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeExpiredCookie();
		String cookie = cookieManager.getCookie(url);
		
		if(cookie != null) {
			// The WebView gives cookies as "a=1; b=2", so every entry after the first starts with
			// a space; the key is trimmed but the value is kept as is.
			List<String> cookies = Arrays.asList(cookie.split(";"));
			
			for(String c : cookies) {
				// The value keeps everything after the first '=', so "a=b=c" gives key "a" and
				// value "b=c". A cookie with no name comes without '=' and, having no key, is skipped.
				int pos = c.indexOf("=");
				if(pos < 0) {
					continue;
				}
				String key =  c.substring(0, pos).trim();
				String value = c.substring(pos+1);
				_sendCookies.put(key, value);
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	public static void save(String url) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		
		for(String cookie : _saveCookies) {
			cookieManager.setCookie(url, cookie);
		}
		// Emptying the list means a later save does not write the same headers again.
		_saveCookies.clear();
		
		cookieManager.removeExpiredCookie();
		CookieSyncManager cookieSyncManager = CookieSyncManager.getInstance();
		if(cookieSyncManager != null) {
			cookieSyncManager.sync();
		}
	}
	
	public static void sync(HttpURLConnection conn) {
		List<String> cookies = conn.getHeaderFields().get("Set-Cookie");
		
		if(cookies != null) {
			for(String c : cookies) {
				List<HttpCookie> hcList;
				try {
					hcList = HttpCookie.parse(c);
				} catch(IllegalArgumentException e) {
					// A cookie with no name has no key to send under; its header still goes to save.
					hcList = new ArrayList<HttpCookie>();
				}
				for(HttpCookie hc : hcList) {
					String key = hc.getName();
					
					if(hc.hasExpired()) {
						// 同期されたcookieのExpireが切れていた場合、キーが存在すれば削除する
						_sendCookies.remove(key);
					} else {
						_sendCookies.put(key, hc.getValue());
					}
				}
				// The raw header is queued even when it has expired, so save also passes the
				// removal on to the WebView store.
				_saveCookies.add(c);
			}
		}
	}
	
	public static String createSendCookie() {
		StringBuilder cookie = new StringBuilder();
		for(Map.Entry<String, String> c : _sendCookies.entrySet()) {
			cookie.append(c.getKey());
			cookie.append("=");
			cookie.append(c.getValue());
			// For example, the map {a=1, b=2} gives "a=1;b=2;" in HashMap order, with a trailing
			// semicolon, and an empty map gives "".
			cookie.append(";");
		}
		return cookie.toString();
	}
}
