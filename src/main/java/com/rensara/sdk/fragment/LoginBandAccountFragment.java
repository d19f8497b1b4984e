/*
 * Binds an account and password to the logged-in user. The bind button checks the fields and calls
 * the server's binding registration. On success it updates the shared user info in place and
 * closes the activity. The back button closes the activity when EGLoginMgr.isGameBindEG is set, or
 * else swaps the host activity back to the BindAll screen.
 */
package com.rensara.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.rensara.sdk.activity.NewMainDialogActivity;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.mgr.EGLoginMgr;
import com.rensara.sdk.mgr.NetWorkMgr;
import com.rensara.utils.EGUtil;
import com.rensara.utils.RUtils;
import com.rensara.utils.StateCodeUtil;
import com.rensara.utils.UiUtil;

/** binds an EG account (account and password) to the logged-in user */
public class LoginBandAccountFragment extends BaseFragment {
	private static String TAG = "LoginBandAccountFragment";
	private View mView;
	private Activity mActivity;
	private EditText mAccEdt, mPwdEdt;
	private Button mBindBtn;
	private ImageButton mBackBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout and views are found by resource name, so a renamed resource breaks the lookup
		// at run time, not at compile time.
		mView = inflater.inflate(RUtils.getLayoutId(context,
				"eg_new_login_bind_account_fragment_layout"), null);
		mActivity = getActivity();
		mAccEdt = (EditText) getView("eg_new_bind_account_acc_edt");
		mPwdEdt = (EditText) getView("eg_new_bind_account_pwd_edt");
		mBindBtn = (Button) getView("eg_new_bind_account_bind_btn");
		mBackBtn = (ImageButton) getView("eg_new_bind_account_back_btn");
		return mView;
	}

	/**
	 * Overloads Fragment.getView() by name. It needs both mView and mActivity, so it works only
	 * after the two assignments in onCreateView.
	 */
	private View getView(String name) {
		int id = RUtils.getViewId(mActivity, name);
		return mView.findViewById(id);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The listeners are set before super.onActivityCreated; the base fragment's setBackImage
		// runs after it.
		initListener();
		super.onActivityCreated(savedInstanceState);
		setBackImage(mBackBtn);
	}

	private void initListener() {
		mBindBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The account is trimmed but the password is kept as typed, so a password made
				// only of spaces passes the empty check.
				final String username = mAccEdt.getText().toString().trim();
				final String passwd = mPwdEdt.getText().toString();
				if (username.length() == 0 || passwd.length() == 0) {
					UiUtil.showToast(context, RUtils.getString(context, "eg_new_bind_account_empty_tips"));
					return;
				}
				EGUtil.log(TAG, "call binding eg acc " + username);
				UiUtil.showLoading(context);
				NetWorkMgr.getInstance().doBindingRegister(username, passwd, new NetWorkMgr.EGNetCallBack() {
					@Override
					public void onResult(int code, NetWorkMgr.NetworkResult result) {
						// The loading dialog goes away on every answer, success or not.
						UiUtil.dissmissLoading(context);
						if (code == 0) {
							// the user now logs in by the account
							EGUserInfo userInfo = EGLoginMgr.getInstance().getUserInfo();
							// This changes the object EGLoginMgr holds, so every later getUserInfo
							// sees the new account and login type "0".
							userInfo.account = username;
							userInfo.thirdAccountType = "0";
							regAccDone(username, passwd, code, userInfo);
							context.finish();
						} else {
							UiUtil.showToast(context, StateCodeUtil.getStringByCode(context, code));
						}
					}
				});
			}
		});

		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the game opened this screen, back closes the activity. Otherwise the newest
				// NewMainDialogActivity swaps back to BindAll.
				if (EGLoginMgr.getInstance().isGameBindEG) {
					mActivity.finish();
				} else {
					NewMainDialogActivity.getInstance().createFragmentForDialog("BindAll");
				}
			}
		});
	}
}
