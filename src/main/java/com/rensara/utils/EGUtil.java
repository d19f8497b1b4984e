/*
 * Small helpers for debug logging, the locale tag, MD5 signing of parameters and device details.
 */
package com.rensara.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class EGUtil {

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	/** the language in "zh-CN" form */
	public static String getLanguage(Context ctx) {
		java.util.Locale locale = ctx.getResources().getConfiguration().getLocales().get(0);
		// A locale with no country gives a trailing dash, for example "en-".
		return locale.getLanguage() + "-" + locale.getCountry();
	}

	public static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			// BigInteger(1, …) reads the digest as a positive number. %032x pads it to 32 hex
			// digits, keeping the leading zeros a plain hex string would drop.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** md5 of "name=value" pairs sorted by name and joined by "&", null values as empty */
	public static String getMd5Sign(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		// TreeMap orders names by string order, so {b=2, a=1, c=null} is signed as "a=1&b=2&c=".
		// The values are not URL-encoded.
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=')
					.append(e.getValue() == null ? "" : e.getValue());
		}
		return md5(sb.toString());
	}

	public static String getDeviceAdid(Context ctx) {
		return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getLocalInfo() {
		return Build.MODEL;
	}
}
