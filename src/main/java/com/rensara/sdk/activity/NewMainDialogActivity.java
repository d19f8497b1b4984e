/*
 * Hosts the SDK's bind screens as fragments inside one activity. The first screen comes from the
 * EXTRA_SCREEN extra, and fragments swap screens later through the static instance that onCreate
 * records.
 */
package com.rensara.sdk.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.rensara.sdk.fragment.LoginBandAccountFragment;
import com.rensara.sdk.fragment.LoginBandAllFragment;
import com.rensara.sdk.fragment.LoginBandTipsFragment;

/** shows the SDK's screens; the intent's EXTRA_SCREEN names the first */
public class NewMainDialogActivity extends FragmentActivity {
	public static final String EXTRA_SCREEN = "screen";
	/**
	 * Each onCreate sets this to the newest activity, so getInstance answers null until the first
	 * one has been created.
	 */
	private static NewMainDialogActivity mInstance;

	public static NewMainDialogActivity getInstance() {
		return mInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInstance = this;
		createFragmentForDialog(getIntent().getStringExtra(EXTRA_SCREEN));
	}

	/** shows the screen "BindAll", "BindTips" or "BindAccount" */
	public void createFragmentForDialog(String name) {
		// Any name other than "BindAll" or "BindAccount", null included, falls through to the tips
		// screen.
		Fragment fragment = "BindAll".equals(name) ? new LoginBandAllFragment()
				: "BindAccount".equals(name) ? new LoginBandAccountFragment() : new LoginBandTipsFragment();
		// Replacing into android.R.id.content swaps the whole visible screen, which lets back
		// buttons switch screens within the same activity.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
	}
}
