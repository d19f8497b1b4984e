/*
 * Holds the game's bind callback and passes bind results to it.
 */
package com.rensara.sdk.mgr;

import com.rensara.sdk.bean.EGUserInfo;

public class EGSDKMgr {
	private static EGSDKMgr mInstance;
	/** the game's bind callback, handed in through EGSDKImpl.bindAccount */
	public EGCallback.LoginCallback mBindCallback;

	public static synchronized EGSDKMgr getInstance() {
		if (mInstance == null) {
			mInstance = new EGSDKMgr();
		}
		return mInstance;
	}

	/**
	 * Does nothing when the game has set no bind callback, so the SDK can report results whether
	 * or not the game asked for them.
	 */
	public void notifyBindFinalResult(int code, EGUserInfo userInfo) {
		if (mBindCallback != null) {
			mBindCallback.onLoginResult(code, userInfo);
		}
	}
}
