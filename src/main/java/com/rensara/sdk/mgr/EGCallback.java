/*
 * Groups the SDK's result callbacks. Each nested interface has one method, so a lambda can stand
 * for it, as the tests do for LoginCallback.
 */
package com.rensara.sdk.mgr;

import com.rensara.sdk.bean.AdvInfo;
import com.rensara.sdk.bean.BindInfo;
import com.rensara.sdk.bean.EGUserInfo;

import java.util.Map;

public interface EGCallback {

	/**
	 * Also carries bind results, through EGSDKMgr.mBindCallback.
	 */
	interface LoginCallback {
		void onLoginResult(int code, EGUserInfo userInfo);
	}

	interface BindInfoCallback {
		void onBindInfoResult(int code, BindInfo bindInfo);
	}

	interface AdvCallback {
		void onAdvResult(int code, AdvInfo advInfo);
	}

	interface ActCallBack {
		void getActUrl(int code, String url);
	}

	interface CheckOneOrderCallback {
		/** order id to paid */
		void onCheckOsResult(Map<String, Boolean> result);
	}

	interface GetFbCPUidCallback {
		/** Facebook id to the game's user id */
		void onGetUidResult(Map<String, String> result);
	}
}
