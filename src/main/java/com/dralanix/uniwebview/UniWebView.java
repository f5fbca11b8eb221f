package com.dralanix.uniwebview;

import android.content.Context;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

public class UniWebView extends WebView {
	@SuppressWarnings("deprecation")
	public UniWebView(Context context) {
		super(context);
		// UniCookieManager.save syncs through CookieSyncManager, which must exist first.
		CookieSyncManager.createInstance(context);
	}
}
