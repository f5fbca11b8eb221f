/*
 * Checks whether an http or https URL names an HTML page. Its path must end in "/", ".html" or
 * ".php"; any other URL, including a malformed one, gives false.
 */
package com.dralanix.uniwebview;

import java.net.MalformedURLException;
import java.net.URL;

public class UniWebViewUtil {
	public static boolean isHtmlResourceUrl(String url) {
		boolean result = false;
		
		if(url.startsWith("http://") || url.startsWith("https://")) {
			try {
				URL u = new URL(url);
				String path = u.getPath();
				if( path.endsWith("/")
				 || path.endsWith(".html")
				 || path.endsWith(".php")) {
					result = true;
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
}
