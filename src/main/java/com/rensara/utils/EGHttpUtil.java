package com.rensara.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class EGHttpUtil {
	private static final String TAG = "EGHttpUtil";
	/** the game server's base address in the SDK's URLs */
	public static final String BASE_URL = "https://api.gamesdk.example";
	/** a system property that, where set, replaces BASE_URL (the server stand-in on this machine) */
	public static final String BASE_URL_PROPERTY = "eg.server.url";

	public enum Method {
		GET, POST
	}

	/** url with params as a URL-encoded query (null values as empty) */
	public static String pingGetUrl(String url, Map<String, String> params) {
		// Always adds "?", so url must carry no query yet; e.g. {q="a b"} gives url?q=a+b.
		return url + "?" + encode(params);
	}

	private static String encode(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			// Pairs follow the map's iteration order.
			for (Map.Entry<String, String> e : params.entrySet()) {
				sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/** the body, or null on failure */
	public static String doGet(String url) {
		return request(url, null);
	}

	/** a form POST; the body, or null on failure */
	public static String doPost(String url, Map<String, String> params) {
		return request(url, encode(params));
	}

	private static String request(String url, String form) {
		HttpURLConnection conn = null;
		try {
			// Only the BASE_URL part of the address changes, and only where the property is set.
			url = url.replace(BASE_URL, System.getProperty(BASE_URL_PROPERTY, BASE_URL));
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 10 s each to connect and to read, so a dead server fails within seconds instead of
			// hanging.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (form != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(form.getBytes("UTF-8"));
				}
			}
			// Any status but 200 yields null, as a network failure does.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					body.write(buf, 0, n);
				}
			}
			return body.toString("UTF-8");
		} catch (Exception e) {
			EGUtil.log(TAG, "request " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
