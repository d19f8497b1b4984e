/*
 * Keeps the default saved account in the SDK's preferences.
 */
package com.rensara.sdk.mgr;

import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.utils.EGPreference;

public class AccountMgr {
	private static AccountMgr mInstance;

	public static synchronized AccountMgr getInstance() {
		if (mInstance == null) {
			mInstance = new AccountMgr();
		}
		return mInstance;
	}

	public static class Account {
		public final String name, pwd, md5pwd, type;

		public Account(String name, String pwd, String md5pwd, String type) {
			this.name = name;
			this.pwd = pwd;
			this.md5pwd = md5pwd;
			this.type = type;
		}
	}

	/** keeps acc as the default saved account */
	public void addDefault(Account acc) {
		// Writes all four keys in one edit; apply updates memory at once and the disk later. The
		// context comes from EGSDKImpl, so init must have run first.
		EGPreference.get(EGSDKImpl.getInstance().getContext()).edit().putString("default_account", acc.name)
				.putString("default_pwd", acc.pwd).putString("default_md5pwd", acc.md5pwd)
				.putString("default_type", acc.type).apply();
	}
}
