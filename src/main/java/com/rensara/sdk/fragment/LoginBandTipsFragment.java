/*
 * Offers a visitor two choices: keep playing as a guest or open the bind-all screen. The guest
 * button completes the login with the current user through notifyFastLoginByFragment, which closes
 * the activity. The other button clears isGameBind before opening bind-all, so that screen's back
 * button returns here instead of closing the activity.
 */
package com.rensara.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.rensara.sdk.activity.NewMainDialogActivity;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.mgr.EGLoginMgr;
import com.rensara.utils.EGUtil;
import com.rensara.utils.RUtils;

public class LoginBandTipsFragment extends BaseFragment {
	private static String TAG = "LoginBandTipsFragment";
	private Button guestLoginBtn, relateBtn;
	private View mView;
	private Activity mActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(RUtils.getLayoutId(context,
				"eg_new_login_guest_bind_tips_fragment_layout"), null);
		mActivity = getActivity();
		guestLoginBtn = (Button) getView("eg_new_login_bind_tip_guest_login");
		relateBtn = (Button) getView("eg_new_login_bind_tip_relate_btn");
		return mView;
	}

	private View getView(String name) {
		int id = RUtils.getViewId(mActivity, name);
		return mView.findViewById(id);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		initListener();
		super.onActivityCreated(savedInstanceState);
	}

	private void initListener() {
		// Auto-login stays off while this prompt is shown; the guest path turns it back on inside
		// notifyFastLoginByFragment.
		EGLoginMgr.getInstance().setAutoLogin(false);
		guestLoginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EGUtil.log(TAG, TAG + "-->click guest login again...");
				egEvent.logEvent(mActivity, 55);
				EGUserInfo userInfo= EGLoginMgr.getInstance().getUserInfo();
				// The current user is reused as the login result with code 0, so it must be
				// non-null and have a numeric thirdAccountType.
				notifyFastLoginByFragment(0,userInfo);
			}
		});

		relateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EGUtil.log(TAG, TAG + "-->click relate...");
				egEvent.logEvent(mActivity, 57);
				EGLoginMgr.getInstance().isGameBind = false;
				NewMainDialogActivity.getInstance().createFragmentForDialog(
						"BindAll");
			}
		});
	}
}
