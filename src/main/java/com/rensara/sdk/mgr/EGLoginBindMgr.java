package com.rensara.sdk.mgr;

import com.rensara.sdk.bean.BindInfo;

/**
 * Holds bind state shared across screens for the life of the process.
 */
public class EGLoginBindMgr {
	private static EGLoginBindMgr mInstance;
	/** the last bind info loaded from the server */
	public BindInfo mBindInfo;
	public boolean isGameGuestLogin;

	public static synchronized EGLoginBindMgr getInstance() {
		if (mInstance == null) {
			mInstance = new EGLoginBindMgr();
		}
		return mInstance;
	}
}
