/*
 * Shows which login methods the current account is bound to and lets the user bind or unbind
 * Facebook and Google, or open the account-binding screen. onCreateView sets every row to "not
 * bound". For a non-visitor it then fetches bind info from the server, and refreshView marks the
 * bound types on the main thread. The bindType field, set by the Facebook (2) or Google (4) bind
 * button, tells thirdBindCallback and doLoginByVisitor which flow to follow. A visitor who binds
 * is then logged in with the new account, while a registered user just sees the refreshed list.
 */
package com.rensara.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rensara.sdk.activity.NewMainDialogActivity;
import com.rensara.sdk.bean.BindInfo;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.mgr.EGCallback;
import com.rensara.sdk.mgr.EGLoginBindMgr;
import com.rensara.sdk.mgr.EGLoginMgr;
import com.rensara.sdk.mgr.EGSDKMgr;
import com.rensara.sdk.mgr.NetWorkMgr;
import com.rensara.sdk.third.facebook.Fb;
import com.rensara.sdk.third.google.Gp;
import com.rensara.utils.DateTimeUtils;
import com.rensara.utils.EGPreference;
import com.rensara.utils.EGUtil;
import com.rensara.utils.RUtils;
import com.rensara.utils.StateCodeUtil;
import com.rensara.utils.UiUtil;

import java.util.Map;

public class LoginBandAllFragment extends BaseFragment {
	private static String TAG = "LoginBandAllFragment";
	private View mView;
	private Activity mActivity;
	private Button mEGBindBtn, mFBBindBtn, mGPBindBtn;
	private Button mFBRmBindBtn, mGPRmBindBtn; // remove third bind
	private TextView mEGAccTv, mFBAccTv, mGPAccTv;
	private ImageButton mBackBtn;
	private String bindAllEgTv, bindAllFbTv, bindAllGpTv;
	/**
	 * Starts at 2 but each bind button overwrites it before its request; the callbacks read it to
	 * know which service answered.
	 */
	private int bindType = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(RUtils.getLayoutId(context,
				"eg_new_login_bind_all_fragment_layout"), null);
		mActivity = getActivity();
		mEGAccTv = (TextView) getView("eg_new_bind_all_eg_tv");
		mFBAccTv = (TextView) getView("eg_new_bind_all_fb_tv");
		mGPAccTv = (TextView) getView("eg_new_bind_all_gp_tv");
		mEGBindBtn = (Button) getView("eg_new_bind_all_eg_bind_btn");
		mFBBindBtn = (Button) getView("eg_new_bind_all_fb_bind_btn");
		mGPBindBtn = (Button) getView("eg_new_bind_all_gp_bind_btn");
		mBackBtn = (ImageButton) getView("eg_new_login_bind_all_back_btn");

		// remove bind button
		mFBRmBindBtn = (Button) getView("eg_new_bind_all_fb_remove_bind_btn");
		mGPRmBindBtn = (Button) getView("eg_new_bind_all_gp_remove_bind_btn");

		initText();
		return mView;
	}

	/**
	 * Resolves the id by name through RUtils and searches only this fragment's inflated view, so
	 * mView must be inflated before any lookup.
	 */
	private View getView(String name) {
		int id = RUtils.getViewId(mActivity, name);
		return mView.findViewById(id);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Listeners are attached here rather than in onCreateView; the views already exist because
		// onCreateView runs first.
		initListener();
		super.onActivityCreated(savedInstanceState);
        setBackImage(mBackBtn);
	}

	private void initText() {
		// The three templates must be loaded before initTextVisitor, which calls replace on them.
		bindAllEgTv = RUtils
				.getString(context, "eg_string_login_bind_all_eg_tv");
		bindAllFbTv = RUtils
				.getString(context, "eg_string_login_bind_all_fb_tv");
		bindAllGpTv = RUtils
				.getString(context, "eg_string_login_bind_all_gp_tv");

		initTextVisitor();

		EGUserInfo userInfo = EGLoginMgr.getInstance().getUserInfo();
		// A visitor keeps the all-unbound state; any other user triggers a bind-info request.
		if (userInfo != null && !userInfo.isVisitor()) {
			initTextNoVisit();
		}
	}

	private void initTextNoVisit() {
		UiUtil.showLoading(context);
		NetWorkMgr.getInstance().doGetBindInfo(
				new EGCallback.BindInfoCallback() {
					@Override
					public void onBindInfoResult(int code, BindInfo bindInfo) {
						EGUtil.log(TAG, "bind info ..." + code);
						UiUtil.dissmissLoading(context);
						if (code == 0) {
							Map<String, String> bindInfoMap = bindInfo
									.getBindInfoMap();
							// On success the bind result is also reported to the SDK listener,
							// with the current user, before the rows are redrawn.
							EGSDKMgr.getInstance().notifyBindFinalResult(0,
									EGLoginMgr.getInstance().getUserInfo());
							refreshView(bindInfoMap, bindAllEgTv, bindAllFbTv,
									bindAllGpTv);
						} else {
							UiUtil.showToast(context,
									StateCodeUtil.getStringByCode(context, code));
						}
					}
				});
	}

	private void initTextVisitor() {
		// Each template's "+++" marker is replaced with the not-bound text. The method also resets
		// all buttons, so it serves as the base state before bind info is applied.
		mEGAccTv.setText(bindAllEgTv.replace("+++", RUtils.getString(context,
				"eg_string_login_bind_all_not_bind_tv")));
		mFBAccTv.setText(bindAllFbTv.replace("+++", RUtils.getString(context,
				"eg_string_login_bind_all_not_bind_tv")));
		mGPAccTv.setText(bindAllGpTv.replace("+++", RUtils.getString(context,
				"eg_string_login_bind_all_not_bind_tv")));

		// hide remove button
		mFBRmBindBtn.setVisibility(View.GONE);
		mGPRmBindBtn.setVisibility(View.GONE);

		mEGBindBtn.setVisibility(View.VISIBLE);
		mFBBindBtn.setVisibility(View.VISIBLE);
		mGPBindBtn.setVisibility(View.VISIBLE);
	}

	private void refreshView(final Map<String, String> bindInfoMap,
			final String bindAllEgTv, final String bindAllFbTv,
			final String bindAllGpTv) {
		// The update is posted to the main thread, so the views are changed there whichever thread
		// delivers the bind-info callback.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Resetting first means a type removed since the last refresh goes back to
				// unbound, because initTextByBindType only touches keys present in the map.
				initTextVisitor();
				initTextByBindType(bindInfoMap, bindAllEgTv, bindAllFbTv,
						bindAllGpTv);
			}
		});
	}

	private void initTextByBindType(Map<String, String> bindInfoMap,
			final String bindAllEgTv, final String bindAllFbTv,
			final String bindAllGpTv) {
		// Key "0" shows the account name itself, while "2" and "4" show the bound label and swap
		// the bind button for the remove button; other keys are ignored. For a map
		// {"0":"user01","4":"g"}, the EG row shows its template with "+++" replaced by "user01",
		// and the Google row shows as bound with its remove button.
		for (String key : bindInfoMap.keySet()) {
			if (key.equals("0")) {
				mEGBindBtn.setVisibility(View.GONE);
				String accName = bindInfoMap.get("0");
				mEGAccTv.setText(bindAllEgTv.replace("+++", accName));
			} else if (key.equals("2")) {
				showBindByType(mFBBindBtn, mFBRmBindBtn, mFBAccTv, bindAllFbTv);
			} else if (key.equals("4")) {
                showBindByType(mGPBindBtn, mGPRmBindBtn, mGPAccTv, bindAllGpTv);
			}
		}
	}

	private void showBindByType(Button bindBtn, Button removeBtn, TextView accTv,
			String baseTv) {
        bindBtn.setVisibility(View.GONE);
        removeBtn.setVisibility(View.VISIBLE);
        accTv.setText(baseTv.replace(
                "+++",
                RUtils.getString(context,
                        "eg_string_login_bind_all_bound_tv")));
	}

	private void initListener() {
		EGUtil.log(TAG, TAG + "--------->initListeners");
		// Auto-login stays off while this screen is open; it is turned back on only after a
		// successful bind, unbind or bind login.
		EGLoginMgr.getInstance().setAutoLogin(false);
		mEGBindBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EGUtil.log(TAG, "call banding eg acc...");
				egEvent.EventBindBySdkOrGame(context, 63, 61);
				EGLoginMgr.getInstance().isGameBindEG = false;
				NewMainDialogActivity.getInstance().createFragmentForDialog(
						"BindAccount");
			}
		});

		mFBBindBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EGUtil.log(TAG, "call banding Facebook acc...");
				egEvent.EventBindBySdkOrGame(context, 71, 65);
				// bindType must be set before the request starts, since thirdBindCallback reads it
				// when the result arrives.
				bindType = 2;
				NetWorkMgr.getInstance().doBindFb(thirdBindCallback);
			}
		});

		mGPBindBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EGUtil.log(TAG, "call banding google acc...");
				egEvent.EventBindBySdkOrGame(context, 72, 66);
				bindType = 4;
				NetWorkMgr.getInstance().doBindGp(thirdBindCallback);
			}
		});

		// remove bind Btn
		mFBRmBindBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EGUtil.log(TAG, "call remove banding Facebook acc...");
				egEvent.logEvent(context, 77);
				doRemoveBindOrTips(2);
			}
		});

		mGPRmBindBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EGUtil.log(TAG, "call remove banding google acc...");
				egEvent.logEvent(context, 78);
				doRemoveBindOrTips(4);
			}
		});

		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// LoginBandTipsFragment clears isGameBind when it opens this screen, so in that
				// case back returns to the tips screen; otherwise back closes the activity.
				if (EGLoginMgr.getInstance().isGameBind) {
					mActivity.finish();
				} else {
					NewMainDialogActivity.getInstance().createFragmentForDialog(
							"BindTips");
				}
			}
		});
	}

	private void doRemoveBindOrTips(int type) {
		long currentTime = DateTimeUtils.getCurrentUnixTimestamp();
		long bindTime = EGPreference.getBindTime(context, type);
		// unbinding is refused within an hour of binding
		if (currentTime - bindTime <= 3600L) {
			UiUtil.showToast(context,
					RUtils.getString(context, "eg_new_unbind_time_no_bind_tips"));
		} else {
			removeBindAcc(type);
		}
	}

	private void removeBindAcc(final int type) {
		UiUtil.showLoading(context);
		NetWorkMgr.getInstance().doRemoveThirdBind("" + type,
				new NetWorkMgr.EGNetCallBack() {
					@Override
					public void onResult(int code,
							NetWorkMgr.NetworkResult result) {
						UiUtil.dissmissLoading(context);
						if (code == 0) {
							// Re-fetching bind info redraws the list, so the removed type shows as
							// unbound.
							initTextNoVisit();
							UiUtil.showToast(
									context,
									RUtils.getString(context,
											"eg_new_string_remove_bind_third"));
							// change ui and cache
							EGLoginMgr.getInstance().setAutoLogin(true);
							int lastLoginType = EGLoginMgr.getInstance()
									.getLastLoginType();
							// The remembered last login type is cleared only when it matches the
							// removed type; any other remembered type stays.
							if (lastLoginType == type) {
								EGLoginMgr.getInstance().setLastLoginType(-1);
							}
							if (type == 4) {
								egEvent.logEvent(context, 80);
								Gp.getInstance().revokeAccess();
							} else {
								egEvent.logEvent(context, 79);
							}
						} else if (code == 2029) {
							EGLoginBindMgr.getInstance().isGameGuestLogin = false;
							UiUtil.showTipsGuestBound(
									context,
									RUtils.getString(context,
											"eg_new_string_remove_bind_dialog_tips"));
						} else {
							UiUtil.showToast(context,
									StateCodeUtil.getStringByCode(context, code));
						}
					}
				});
	}

	private void loginGpByBind() {
		// Uses the Google user id and name held in Gp.GpUserInfo after the bind; the type string
		// "4" matches the Google bindType.
		String userId = Gp.GpUserInfo.UserId;
		String name = Gp.GpUserInfo.Name;
		UiUtil.showLoading(context);
		NetWorkMgr.getInstance().doFastRegister(userId,
				"4", name, false, mBindFastLoginCallback);
	}

	private void loginFbByBind() {
		// Facebook uses the value from getBtoken as its id, with type "2" to match the Facebook
		// bindType.
		String uid = Fb.FbUserInfo.getBtoken();
		String name = Fb.FbUserInfo.Name;
		UiUtil.showLoading(context);
		NetWorkMgr.getInstance().doFastRegister(uid,
				"2", name, false, mBindFastLoginCallback);
	}

	private NetWorkMgr.EGNetCallBack thirdBindCallback = new NetWorkMgr.EGNetCallBack() {
		
		@Override
		public void onResult(int code, NetWorkMgr.NetworkResult result) {
			UiUtil.dissmissLoading(context);
			if(code==0){
				// doRemoveBindOrTips later compares against this saved bind time to refuse an
				// early unbind.
				EGPreference.saveBindTimes(context, bindType);
				doLoginByVisitor();
			}else {
				UiUtil.showToast(context,
						StateCodeUtil.getStringByCode(context, code));
				// revoke gp
				if (bindType == 4) {
	                Gp.getInstance().revokeAccess();
	            }
			}
		}
	};
	
	// login with the newly bound fb/gp account
	private void doLoginByVisitor() {
		EGUserInfo userInfo = EGLoginMgr.getInstance().getUserInfo();
		if (userInfo != null) {
			// A visitor switches to the newly bound account by fast-registering with it; a
			// registered user stays logged in and only the list is refreshed.
			if (userInfo.isVisitor()) {
				if (bindType == 4) {
					egEvent.logEvent(context, 70);
					loginGpByBind();
				} else {
					egEvent.logEvent(context, 69);
					loginFbByBind();
				}
			} else {
				EGLoginMgr.getInstance().setAutoLogin(true);
				UiUtil.showToast(context,
						RUtils.getString(context, "eg_new_pay_banding_header"));
				// init text bind all
				initTextNoVisit();

				if (bindType == 4) {
					Gp.getInstance().revokeAccess();
					egEvent.logEvent(context, 76);
				} else {
					egEvent.logEvent(context, 75);
				}
			}
		} else {
			// With no current user there is nothing to switch or refresh, so only the message for
			// code -1 is shown.
			UiUtil.showToast(context,
					StateCodeUtil.getStringByCode(context, -1));
		}
	}

	private EGCallback.LoginCallback mBindFastLoginCallback = new EGCallback.LoginCallback() {

		@Override
		public void onLoginResult(int code, EGUserInfo egUserInfo) {
			UiUtil.dissmissLoading(context);
			if (code == 0) {
				// set auto login true
				EGLoginMgr.getInstance().setAutoLogin(true);
				// thirdAccountType must parse as an int.
				EGLoginMgr.getInstance().setLastLoginType(
						Integer.valueOf(egUserInfo.thirdAccountType));
				if (egUserInfo.thirdAccountType.equals("4")) {
					// revoke Gp
					Gp.getInstance().revokeAccess();
				}

				// bind done and change ui
				initTextNoVisit();
				// Records the new type and account in the shared EGLoginBindMgr bind info.
				newBindInfoByVisitorBound(egUserInfo.thirdAccountType, egUserInfo);
				// login notify
				EGLoginMgr.getInstance().notifyLoginDone(code, egUserInfo);
				// Here the activity finishes after the listener is notified, the reverse of the
				// order in notifyFastLoginByFragment.
				context.finish();
			} else {
				// login failed
				EGLoginMgr.getInstance().setAutoLogin(false);
				// The toast is shown only while the fragment is still attached to an activity.
				if(getActivity() != null){
					UiUtil.showToast(context,
							StateCodeUtil.getStringByCode(getActivity(), code));
				}
			}
		}
	};

}
