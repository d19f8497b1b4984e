/*
 * Looks up resources by name and type in the app's own package.
 */
package com.rensara.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** resources by name */
public class RUtils {

	public static int getId(Context ctx, String name, String type) {
		// getIdentifier answers 0 when no such resource exists. getString and getDrawable pass
		// that 0 on and then throw, which is why StateCodeUtil checks for 0 itself.
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}

	public static int getLayoutId(Context ctx, String name) {
		return getId(ctx, name, "layout");
	}

	public static int getViewId(Context ctx, String name) {
		return getId(ctx, name, "id");
	}

	public static String getString(Context ctx, String name) {
		return ctx.getString(getId(ctx, name, "string"));
	}

	public static Drawable getDrawable(Context ctx, String name) {
		return ctx.getDrawable(getId(ctx, name, "drawable"));
	}
}
