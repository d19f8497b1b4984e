/* Stand-in for Facebook's app events (analytics, not part of this project): events go to the log. */
package com.rensara.sdk.third.facebook;

import android.content.Context;

import com.rensara.utils.EGUtil;

public class FbAppEvent {

	public static void logRegEventWithParams(Context ctx, String method) {
		EGUtil.log("FbAppEvent", "registration by " + method);
	}
}
