/* Stand-in for Firebase analytics (not part of this project): events go to the log. */
package com.rensara.sdk.third.firebase;

import com.rensara.utils.EGUtil;

public class FirebaseEvent {
	private static final FirebaseEvent INSTANCE = new FirebaseEvent();

	public static FirebaseEvent getInstance() {
		return INSTANCE;
	}

	public void firelogRegEventByAcc() {
		EGUtil.log("FirebaseEvent", "registration by account");
	}
}
