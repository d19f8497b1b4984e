/*
 * Stand-in for Facebook sign-in (the Facebook SDK is not part of this project): it signs in the
 * account that a person picked (pick, called by the example or a test) and answers failure when
 * none is picked.
 */
package com.rensara.sdk.third.facebook;

public class Fb {
	private static final Fb INSTANCE = new Fb();
	private static String pickedId, pickedName;

	public static Fb getInstance() {
		return INSTANCE;
	}

	/** the Facebook account a person picks when asked to sign in; null for none */
	public static void pick(String fbId, String name) {
		pickedId = fbId;
		pickedName = name;
	}

	public void login(boolean silent, LoginCallback callback) {
		if (pickedId == null) {
			callback.onLoginResult(null, 1);
			return;
		}
		FbUserInfo.FbId = pickedId;
		FbUserInfo.Name = pickedName;
		FbUserInfo.btoken = "bt" + pickedId;
		callback.onLoginResult(new FbUserInfo(), 0);
	}

	public interface LoginCallback {
		void onLoginResult(FbUserInfo info, int code);
	}

	/** the signed-in account */
	public static class FbUserInfo {
		public static String FbId, Name;
		private static String btoken;

		/** the account's business token, the id that the game's server knows it by */
		public static String getBtoken() {
			return btoken;
		}
	}
}
