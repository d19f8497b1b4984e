/*
 * Turns server response bodies into the SDK's result objects. Each parser first passes the body
 * through read, which always yields a JSON object with a code. That object is either the server's
 * own answer or one built from NetworkResult's error code and message. The parsers then pick
 * fields with the opt getters, so a missing field becomes a default rather than an exception.
 */
package com.rensara.utils;

import android.app.Activity;

import com.rensara.sdk.bean.ActInfo;
import com.rensara.sdk.bean.AdvInfo;
import com.rensara.sdk.bean.BindInfo;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.mgr.EGPayMgr;
import com.rensara.sdk.mgr.NetWorkMgr;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** reads the server's answers, {"code":…, "message":…, "data":…}; none returns null */
public class EGParserJson {

	/** the answer; a null body answers networkErr()'s code, one that is not the server's JSON serverErr()'s */
	private static JSONObject read(String s) {
		// err's code and result are used only when the body is not returned as it is.
		NetWorkMgr.NetworkResult err = new NetWorkMgr.NetworkResult();
		if (s == null) {
			err.networkErr();
		} else {
			try {
				JSONObject o = new JSONObject(s);
				// A JSON object without "code" counts as not the server's, and so does text that
				// fails to parse.
				if (o.has("code")) {
					return o;
				}
			} catch (Exception e) {
				EGUtil.log("EGParserJson", "not the server's answer: " + s);
			}
			err.serverErr();
		}
		// Builds the error answer in the server's own shape, so callers read code and message the
		// same way in both cases.
		Map<String, Object> o = new HashMap<String, Object>();
		o.put("code", err.code);
		o.put("message", err.result);
		return new JSONObject(o);
	}

	private static Map<String, String> toMap(JSONObject o) {
		Map<String, String> map = new HashMap<String, String>();
		// A null object gives an empty map. optString turns numbers, booleans and nested JSON into
		// their text, so {"n":5} gives "5".
		for (Iterator<String> keys = o == null ? null : o.keys(); keys != null && keys.hasNext();) {
			String key = keys.next();
			map.put(key, o.optString(key));
		}
		return map;
	}

	public static NetWorkMgr.NetworkResult parserGetResult(String s) {
		return parserPostJson(s);
	}

	/** code, and as result the data (or else the message) */
	public static NetWorkMgr.NetworkResult parserPostJson(String s) {
		JSONObject o = read(s);
		NetWorkMgr.NetworkResult r = new NetWorkMgr.NetworkResult();
		r.code = o.optInt("code");
		// data wins when it is present and comes back as text, nested JSON included; without it
		// the message becomes the result.
		r.result = o.optString("data", o.optString("message"));
		return r;
	}

	public static EGUserInfo parserLoginJson(String s) {
		JSONObject o = read(s), d = o.optJSONObject("data");
		EGUserInfo info = new EGUserInfo();
		info.code = o.optInt("code");
		// The user fields stay null unless the code is 0 and data is an object; thirdAccountType
		// is never set here.
		if (info.code == 0 && d != null) {
			info.uid = d.optString("uid");
			info.longUid = d.optString("long_uid");
			info.token = d.optString("token");
			info.account = d.optString("account");
		}
		return info;
	}

	public static BindInfo parseBindInfoJson(String s) {
		JSONObject o = read(s);
		return new BindInfo(o.optInt("code"), toMap(o.optJSONObject("data")));
	}

	/** true only when the server confirmed the purchase */
	public static boolean parserGGJson(String s, Activity activity) {
		// True only for a code of 0; the answer's other fields are ignored.
		return read(s).optInt("code") == 0;
	}

	/** keeps the settings the server sent in the SDK's preferences */
	public static void parserSyncCfg(String s, Activity activity) {
		keep(s, activity, "sync_cfg");
	}

	/** keeps the Google key the server sent in the SDK's preferences */
	public static void parserGoogleKeyJson(String s, Activity activity) {
		keep(s, activity, "google_key");
	}

	private static void keep(String s, Activity activity, String key) {
		JSONObject o = read(s);
		// Nothing is stored unless the code is 0; a missing data field then stores an empty
		// string.
		if (o.optInt("code") == 0) {
			EGPreference.get(activity).edit().putString(key, o.optString("data")).apply();
		}
	}

	public static EGPayMgr.Purchase parserPurchaseJson(String s) {
		JSONObject o = read(s);
		EGPayMgr.Purchase purchase = new EGPayMgr.Purchase();
		purchase.code = o.optInt("code");
		purchase.goods = toMap(o.optJSONObject("data"));
		return purchase;
	}

	public static AdvInfo parseAdvJson(String s) {
		JSONObject o = read(s);
		JSONArray data = o.optJSONArray("data");
		List<Map<String, String>> ads = new ArrayList<Map<String, String>>();
		// An element that is not a JSON object becomes an empty map, so the list keeps the
		// server's length and order.
		for (int i = 0; data != null && i < data.length(); i++) {
			ads.add(toMap(data.optJSONObject(i)));
		}
		return new AdvInfo(o.optInt("code"), ads);
	}

	public static ActInfo parseActPage(String s) {
		JSONObject o = read(s);
		// The URL is null, not empty, when data is missing.
		return new ActInfo(o.optInt("code"), o.optString("data", null));
	}

	/** order id to paid */
	public static Map<String, Boolean> parseCheckOrderJson(String s) {
		Map<String, Boolean> paid = new HashMap<String, Boolean>();
		for (Map.Entry<String, String> e : toMap(read(s).optJSONObject("data")).entrySet()) {
			// Boolean.valueOf is true only for the text "true" in any case, so {"a1":true,"a2":1}
			// maps a1 to true and a2 to false.
			paid.put(e.getKey(), Boolean.valueOf(e.getValue()));
		}
		return paid;
	}

	/** Facebook id to the game's user id */
	public static Map<String, String> parseGetFbCpUid(String s) {
		// An answer without a data object gives an empty map.
		return toMap(read(s).optJSONObject("data"));
	}
}
