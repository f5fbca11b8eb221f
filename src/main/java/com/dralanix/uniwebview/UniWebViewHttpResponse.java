/*
 * Captures the URL, MIME type, character encoding and status code of an HttpURLConnection, and
 * serializes the last three as JSON.
 */
package com.dralanix.uniwebview;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UniWebViewHttpResponse {
	public String url;
	public String mimeType;
	public String encoding;
	public int statusCode;
	
	public UniWebViewHttpResponse(HttpURLConnection conn) throws IOException {
		this.url = conn.getURL().toString();
		this.mimeType = conn.getContentType();
		this.encoding = conn.getContentEncoding();
		// For "text/html; charset=UTF-8", the MIME type becomes "text/html" and the encoding
		// "UTF-8", replacing the Content-Encoding value. Without a charset, that value stays.
		if(this.mimeType != null && this.mimeType.contains(";")) {
			String[] splitted = this.mimeType.split(";", -1);
			this.mimeType = splitted[0];

			Pattern pattern = Pattern.compile("charset=(.*)");
		    Matcher matcher = pattern.matcher(splitted[1]);
		    if (matcher.find()) {
				this.encoding = matcher.group(1);
		    }
		}
		// getResponseCode may open the connection and throw IOException, which the constructor
		// passes on.
		this.statusCode = conn.getResponseCode();
	}
	
	public String toJsonString() {
		String s = null;
	    JSONObject jo = new JSONObject();
	    try {
			jo.put("mime_type", this.mimeType);
			jo.put("encoding", this.encoding);
			jo.put("status_code", this.statusCode);
			s = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    // This is null if building the JSON failed.
	    return s; 
	}
}
