/*
 * Gives the SDK's private preferences file and keeps a timestamp for each bind type in it.
 */
package com.rensara.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** the SDK's preferences */
public class EGPreference {

	public static SharedPreferences get(Context ctx) {
		return ctx.getSharedPreferences("eg_sdk", Context.MODE_PRIVATE);
	}

	/**
	 * Stores the bind time in Unix seconds under "bind_time_" plus the type, for example
	 * "bind_time_2". getBindTime answers 0 for a type never saved.
	 */
	public static void saveBindTimes(Context ctx, int type) {
		get(ctx).edit().putLong("bind_time_" + type, DateTimeUtils.getCurrentUnixTimestamp()).apply();
	}

	public static long getBindTime(Context ctx, int type) {
		return get(ctx).getLong("bind_time_" + type, 0L);
	}
}
