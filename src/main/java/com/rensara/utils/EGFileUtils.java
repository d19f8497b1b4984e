package com.rensara.utils;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

/** strings kept in files of the app's own folder, one file a key */
public class EGFileUtils {
	public static final String EG_SDK_DEVICEID = "eg_sdk_deviceid";

	public static void saveString(Context ctx, String key, String value) {
		try {
			// Overwrites any earlier file of that key; a failure is only logged.
			Files.write(new File(ctx.getFilesDir(), key).toPath(), value.getBytes("UTF-8"));
		} catch (Exception e) {
			EGUtil.log("EGFileUtils", "save " + key + " failed: " + e);
		}
	}

	/** the saved string, or null */
	public static String getString(Context ctx, String key) {
		try {
			return new String(Files.readAllBytes(new File(ctx.getFilesDir(), key).toPath()), "UTF-8");
		} catch (Exception e) {
			// A missing or unreadable file reads as null.
			return null;
		}
	}
}
