package com.rensara.utils;

public class DateTimeUtils {

	/**
	 * Whole seconds since the epoch. The division drops the remainder, so 1999 ms gives 1.
	 */
	public static long getCurrentUnixTimestamp() {
		return System.currentTimeMillis() / 1000L;
	}
}
