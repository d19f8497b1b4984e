package com.rensara.sdk.bean;

public class EGUserInfo {
	/**
	 * 0 on success; parserLoginJson fills the ids, token and account only then.
	 */
	public int code;
	/** the game's user id */
	public String uid;
	/** the SDK's user id */
	public String longUid;
	public String token;
	public String account;
	public String thirdUid;
	/** how the user logged in: "0" account, "1" guest (device), "2" Facebook, "4" Google */
	public String thirdAccountType;
	public boolean silent;

	public boolean isVisitor() {
		return "1".equals(thirdAccountType);
	}
}
