/*
 * Stand-in for Google sign-in (Google Play services are not part of this project): it signs in the
 * account that a person picked (pick, called by the example or a test) and answers failure when
 * none is picked; revokeAccess signs it out.
 */
package com.rensara.sdk.third.google;

public class Gp {
	private static final Gp INSTANCE = new Gp();
	private static String pickedId, pickedName;

	public static Gp getInstance() {
		return INSTANCE;
	}

	/** the Google account a person picks when asked to sign in; null for none */
	public static void pick(String id, String name) {
		pickedId = id;
		pickedName = name;
	}

	public void login(boolean silent, GpLoginCallback callback) {
		if (pickedId == null) {
			callback.OnLoginResult(null, 1);
			return;
		}
		GpUserInfo.UserId = pickedId;
		GpUserInfo.Name = pickedName;
		callback.OnLoginResult(new GpUserInfo(), 0);
	}

	public void revokeAccess() {
		GpUserInfo.UserId = null;
		GpUserInfo.Name = null;
	}

	public interface GpLoginCallback {
		void OnLoginResult(GpUserInfo gpUserInfo, int code);
	}

	/** the signed-in account */
	public static class GpUserInfo {
		public static String UserId, Name;

		public String getId() {
			return UserId;
		}
	}
}
