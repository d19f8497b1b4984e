package com.rensara.sdk.mgr;

import android.content.Context;
import android.content.SharedPreferences;

import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.utils.EGFileUtils;
import com.rensara.utils.EGPreference;

public class EGLoginMgr {
	private static EGLoginMgr mInstance;
	/**
	 * Null until a login sets it.
	 */
	public EGUserInfo mUserInfo;
	/** the game, not the SDK, opened the bind screen (bind-all / bind-account) */
	public boolean isGameBind, isGameBindEG;
	/** the game's login callback, handed in through EGSDKImpl */
	public EGCallback.LoginCallback mLoginCallback;

	public static synchronized EGLoginMgr getInstance() {
		if (mInstance == null) {
			mInstance = new EGLoginMgr();
		}
		return mInstance;
	}

	public EGUserInfo getUserInfo() {
		return mUserInfo;
	}

	/**
	 * Needs EGSDKImpl.init first; before it there is no activity to read preferences from.
	 */
	private SharedPreferences prefs() {
		return EGPreference.get(EGSDKImpl.getInstance().getContext());
	}

	public void setAutoLogin(boolean autoLogin) {
		prefs().edit().putBoolean("auto_login", autoLogin).apply();
	}

	public void setLastLoginType(int type) {
		prefs().edit().putInt("last_login_type", type).apply();
	}

	public int getLastLoginType() {
		// -1 where no login type has been saved yet.
		return prefs().getInt("last_login_type", -1);
	}

	public void notifyLoginDone(int code, EGUserInfo userInfo) {
		// With no callback from the game the result is dropped.
		if (mLoginCallback != null) {
			mLoginCallback.onLoginResult(code, userInfo);
		}
	}

	/** the device id that the first guest login saved, or null */
	public String getExistSaveDeviceId(Context ctx) {
		return EGFileUtils.getString(ctx, EGFileUtils.EG_SDK_DEVICEID);
	}

	/** the advertising id: Google Play services are not part of this SDK, so there is none (null) */
	public String getAdvertiseId(Context ctx) {
		return null;
	}
}
