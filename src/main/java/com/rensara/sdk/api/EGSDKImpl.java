package com.rensara.sdk.api;

import android.app.Activity;
import android.content.Intent;

import com.rensara.sdk.activity.NewMainDialogActivity;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.mgr.EGCallback;
import com.rensara.sdk.mgr.EGLoginMgr;
import com.rensara.sdk.mgr.EGSDKMgr;
import com.rensara.sdk.mgr.NetWorkMgr;

/** the game's way into the SDK */
public class EGSDKImpl {
	public static final String CHANNEL_ID = "1";
	/** the game's OneStore app id, where it sells there */
	public String OS_APPID;
	private static EGSDKImpl mInstance;
	private Activity mActivity;
	private String mAppId;

	public static synchronized EGSDKImpl getInstance() {
		if (mInstance == null) {
			mInstance = new EGSDKImpl();
		}
		return mInstance;
	}

	/** the game's start: its activity, its app id and its login callback */
	public void init(Activity activity, String appId, EGCallback.LoginCallback loginCallback) {
		// Later SDK calls need this activity: preferences, screens and the UI thread all come from
		// it.
		mActivity = activity;
		mAppId = appId;
		// Kept on the login manager, which hands failures and results to the game.
		EGLoginMgr.getInstance().mLoginCallback = loginCallback;
	}

	public Activity getContext() {
		return mActivity;
	}

	public String getAppId() {
		return mAppId;
	}

	public EGUserInfo getUserInfo() {
		return EGLoginMgr.getInstance().getUserInfo();
	}

	/** guest login; on success the bind tips screen opens, a failure goes to the login callback */
	public void login() {
		NetWorkMgr.getInstance().loginFastDeviceInternal(new EGCallback.LoginCallback() {
			@Override
			public void onLoginResult(int code, EGUserInfo userInfo) {
				// Code 0 is success: the guest goes to the tips screen instead of hearing a result
				// here.
				if (code == 0) {
					openScreen("BindTips");
				} else {
					EGLoginMgr.getInstance().notifyLoginDone(code, userInfo);
				}
			}
		});
	}

	/** the game opens the bind screen; bindCallback hears the bind results */
	public void bindAccount(EGCallback.LoginCallback bindCallback) {
		// Marks the bind as the game's, so events log the game's id and back closes the screen.
		EGLoginMgr.getInstance().isGameBind = true;
		EGSDKMgr.getInstance().mBindCallback = bindCallback;
		openScreen("BindAll");
	}

	private void openScreen(final String name) {
		// startActivity runs on the UI thread whichever thread calls openScreen.
		mActivity.runOnUiThread(() -> mActivity.startActivity(new Intent(mActivity,
				NewMainDialogActivity.class).putExtra(NewMainDialogActivity.EXTRA_SCREEN, name)));
	}
}
