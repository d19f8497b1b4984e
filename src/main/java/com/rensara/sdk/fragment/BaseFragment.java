/*
 * Base class for the SDK's login and binding fragments. onCreate captures the host activity, its
 * resources and the event logger, and the class shares the code that finishes a login. Google and
 * Facebook quick login both report through mFastLoginCallback. On success that callback revokes
 * Google access for type "4", then calls notifyFastLoginByFragment, which saves auto-login state,
 * logs an event, closes the activity and notifies the login listener. Subclasses call regAccDone
 * after account registration and newBindInfoByVisitorBound after a bind; both update shared
 * login-manager state.
 */
package com.rensara.sdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.rensara.event.EGEvent;
import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.bean.BindInfo;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.mgr.AccountMgr;
import com.rensara.sdk.mgr.EGCallback;
import com.rensara.sdk.mgr.EGLoginBindMgr;
import com.rensara.sdk.mgr.EGLoginMgr;
import com.rensara.sdk.mgr.NetWorkMgr;
import com.rensara.sdk.third.facebook.FbAppEvent;
import com.rensara.sdk.third.firebase.FirebaseEvent;
import com.rensara.sdk.third.google.Gp;
import com.rensara.utils.EGUtil;
import com.rensara.utils.RUtils;
import com.rensara.utils.StateCodeUtil;
import com.rensara.utils.UiUtil;

import java.util.Map;

@SuppressLint("NewApi")
public class BaseFragment extends Fragment {
	private static String TAG = BaseFragment.class.getSimpleName();
	protected Activity context;
	protected EGEvent egEvent;
	protected Resources res;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EGUtil.log(TAG, "--->onCreate");
		// context is set here, so subclasses can use it in onCreateView and later, which run after
		// onCreate; before this point it is null.
		this.context = getActivity();
		res = context.getResources();
		egEvent = EGEvent.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		EGUtil.log(TAG, "--->onCreateView");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		EGUtil.log(TAG, "--->onActivityCreated");
	}
	public void setBackImage(ImageButton btn) {
		Drawable backImage=RUtils.getDrawable(context, "eg_new_findpwd_back_bg_english");
		// Only languages other than "zh-CN" get the replacement image; for "zh-CN" the button
		// keeps its existing background.
		if(!EGUtil.getLanguage(context).equalsIgnoreCase("zh-CN"))
		{
			btn.setBackground(backImage);
		}
	}
	public void gpLogin() {
		NetWorkMgr.getInstance().loginFastGoogle(mFastLoginCallback);
	}
	public void fbLogin() {
    	NetWorkMgr.getInstance().loginFastFbInternal(mFastLoginCallback);
	}
	
	/**
	 * Shared by gpLogin and fbLogin, so both quick-login paths end in the same handling.
	 */
	public EGCallback.LoginCallback mFastLoginCallback = new EGCallback.LoginCallback() {

		@Override
		public void onLoginResult(int code, EGUserInfo userInfo) {
			EGUtil.log(TAG, TAG + "loginInUI:code=" + code);
			UiUtil.dissmissLoading(context);
			// Code 0 completes the login. Code 2 only shows a tip and leaves the screen open. Any
			// other code turns off auto-login, restarts the SDK login flow and shows the message
			// for that code.
			if (code == 0) {
                // Type "4" is the account type used on the Google path, so Google sign-in access
                // is revoked once the server login has succeeded.
                if (userInfo.thirdAccountType.equals("4")) {
                    // revoke Gp
                    Gp.getInstance().revokeAccess();
                }
				notifyFastLoginByFragment(code, userInfo);
			} else if(code == 2) {
				UiUtil.showToast(context,RUtils.getString(context, "eg_new_error_get_fb_login_tips"));
            } else {
				EGLoginMgr.getInstance().setAutoLogin(false);
				EGSDKImpl.getInstance().login();

				if(context != null){
					UiUtil.showToast(context,
							StateCodeUtil.getStringByCode(
									context, code));
				}
			}
		}
	};
	private void logEgEventByType(EGUserInfo userInfo){
		//log event by type
		switch (Integer.valueOf(userInfo.thirdAccountType)) {
			case 1: {
				egEvent.logEvent(context, 56);
				break;
			}
			case 2: {
				egEvent.logEvent(context, 49);
				break;
			}
			case 4: {
				egEvent.logEvent(context, 52);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * call when reg by acc finish
	 */
	public void regAccDone(String username, String passwd, int code, EGUserInfo userInfo) {
        // The stored account keeps two hashes: md5 of the password followed by the username, and
        // md5 of the password alone. For username "u1" and password "p" these are md5("pu1") and
        // md5("p"). The type "0" matches the last login type 0 set below.
        AccountMgr.Account acc = new AccountMgr.Account(username, EGUtil.md5(passwd + username),
                EGUtil.md5(passwd), "0");
        AccountMgr.getInstance().addDefault(acc);

        EGLoginMgr.getInstance().setAutoLogin(true);
        EGLoginMgr.getInstance().setLastLoginType(0);

        // call EGCallback login
        EGLoginMgr.getInstance().notifyLoginDone(code, userInfo);

        // AppEvent
        FbAppEvent.logRegEventWithParams(context, "EGAccount");
		FirebaseEvent.getInstance().firelogRegEventByAcc();
	}

	public void newBindInfoByVisitorBound(String type,EGUserInfo userInfo){
		// Reuses the bind info held by EGLoginBindMgr when there is one, otherwise starts an empty
		// one; writing it back below is what keeps a newly created object.
		BindInfo mBindInfo = EGLoginBindMgr.getInstance().mBindInfo;
		if (mBindInfo == null) {
			mBindInfo = new BindInfo();
		}
		Map<String, String> bindInfoMap = mBindInfo.getBindInfoMap();
		// A type already present is overwritten with the new account, because this is a plain Map
		// put.
		bindInfoMap.put(type, userInfo.account);

		EGLoginBindMgr.getInstance().mBindInfo = mBindInfo;
	}

	public void notifyFastLoginByFragment(int code, EGUserInfo egUserInfo) {
		// set auto login true
		EGLoginMgr.getInstance().setAutoLogin(true);
		// thirdAccountType must parse as an int; LoginBandAllFragment later compares this stored
		// number with the type being unbound.
		EGLoginMgr.getInstance().setLastLoginType(
				Integer.valueOf(egUserInfo.thirdAccountType));
		logEgEventByType(egUserInfo);
		// The activity is finished before the login listener is notified, so the listener runs
		// while the dialog is already closing.
		context.finish();
		EGLoginMgr.getInstance().notifyLoginDone(code, egUserInfo);
	}
}
