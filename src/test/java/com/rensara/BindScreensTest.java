/*
 * Drives the bind and fast-login screens end to end through SdkTestBase's helpers. Each test
 * reaches a screen by login or open, clicks views by resource name, and waits for the asynchronous
 * answer through a toast, a label or the recorded login callbacks. Shared singletons such as
 * EGLoginMgr's flags steer which way the back buttons go.
 */
package com.rensara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.rensara.sdk.activity.NewMainDialogActivity;
import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.fragment.BaseFragment;
import com.rensara.sdk.mgr.EGLoginMgr;
import com.rensara.sdk.mgr.NetWorkMgr;
import com.rensara.sdk.third.facebook.Fb;
import com.rensara.sdk.third.google.Gp;
import com.rensara.utils.EGPreference;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BindScreensTest extends SdkTestBase {

	/**
	 * Polls until the latest toast has this text; text.equals keeps a missing toast (null) from
	 * throwing.
	 */
	private void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Fills both fields of the bind-account screen and presses bind. An empty password here
	 * reaches the fragment's empty-field check.
	 */
	private void type(NewMainDialogActivity screen, String account, String password) {
		((EditText) view(screen, "eg_new_bind_account_acc_edt")).setText(account);
		((EditText) view(screen, "eg_new_bind_account_pwd_edt")).setText(password);
		click(screen, "eg_new_bind_account_bind_btn");
	}

	/**
	 * For a guest, the relate button leads to BindAll with nothing bound. On a fresh tips screen,
	 * guest login closes it, and the game's callback got the very user info the SDK holds.
	 */
	@Test
	public void tipsHandTheGuestToTheGameOrOpenBindAll() throws Exception {
		NewMainDialogActivity tips = loginAsGuest();
		click(tips, "eg_new_login_bind_tip_relate_btn");
		assertEquals("EG account: not bound", text(tips, "eg_new_bind_all_eg_tv"));
		assertEquals("Google: not bound", text(tips, "eg_new_bind_all_gp_tv"));
		tips = open("BindTips");
		click(tips, "eg_new_login_bind_tip_guest_login");
		assertTrue(tips.isFinishing());
		assertEquals(EGLoginMgr.getInstance().getUserInfo(), logins.get(0));
	}

	@Test
	public void bindAllLoadsAUsersBindingsOrToastsAnError() throws Exception {
		loginAsAccount("alice", "pw1");
		Fb.pick("fb1", "Fay");
		assertEquals(0, await(cb -> NetWorkMgr.getInstance().doBindFb(cb)).code);
		NewMainDialogActivity all = open("BindAll");
		// Facebook was bound through the network manager before the screen opened, so the label
		// only shows it once the screen's own load has answered.
		waitFor(() -> text(all, "eg_new_bind_all_fb_tv").equals("Facebook: bound"));
		assertEquals("EG account: alice", text(all, "eg_new_bind_all_eg_tv"));
		assertEquals("Google: not bound", text(all, "eg_new_bind_all_gp_tv"));
		// A bound type hides its bind button and shows its remove button; an unbound type shows
		// the reverse.
		assertEquals(View.GONE, view(all, "eg_new_bind_all_fb_bind_btn").getVisibility());
		assertEquals(View.VISIBLE, view(all, "eg_new_bind_all_gp_bind_btn").getVisibility());
		assertEquals(View.VISIBLE, view(all, "eg_new_bind_all_fb_remove_bind_btn").getVisibility());
		assertEquals(View.GONE, view(all, "eg_new_bind_all_gp_remove_bind_btn").getVisibility());
		// With the server down, opening BindAll ends in the network toast instead of the bindings.
		server.stop();
		open("BindAll");
		waitForToast("Please check your network");
	}

	@Test
	public void bindAccountBindsTheGuestAndLogsItIn() throws Exception {
		NewMainDialogActivity screen = loginAsGuest();
		click(screen, "eg_new_login_bind_tip_relate_btn");
		click(screen, "eg_new_bind_all_eg_bind_btn");
		type(screen, "bob", "pw2");
		// A successful account bind reports one login to the game with the new account. It also
		// records login type 0 and the default account, and closes the screen.
		waitFor(() -> logins.size() == 1);
		assertEquals("bob", logins.get(0).account);
		assertEquals(0, EGLoginMgr.getInstance().getLastLoginType());
		assertEquals("bob", EGPreference.get(game).getString("default_account", null));
		assertTrue(screen.isFinishing());
		// The bound account then logs in by itself with its password.
		assertEquals(0, awaitLogin(cb -> NetWorkMgr.getInstance().doLogin("bob", "pw2", cb)).code);
	}

	@Test
	public void bindAccountRefusesATakenOrEmptyAccountAndGoesBack() throws Exception {
		loginAsAccount("carol", "pw3");
		NewMainDialogActivity screen = loginAsGuest();
		click(screen, "eg_new_login_bind_tip_relate_btn");
		click(screen, "eg_new_bind_all_eg_bind_btn");
		type(screen, "carol", "pw4");
		// An account name that is already registered is refused by the server.
		waitForToast("The account already exists");
		type(screen, "dave", "");
		// No waitFor is needed here, since the empty check toasts before any network call.
		assertEquals("Enter an account and a password", ShadowToast.getTextOfLatestToast());
		click(screen, "eg_new_bind_account_back_btn");
		// With isGameBindEG unset, back returns to BindAll within the same activity.
		assertNotNull(view(screen, "eg_new_bind_all_eg_tv"));
		click(screen, "eg_new_bind_all_eg_bind_btn");
		EGLoginMgr.getInstance().isGameBindEG = true;
		click(screen, "eg_new_bind_account_back_btn");
		assertTrue(screen.isFinishing());
		// A later login as dave answers 1003, not 0.
		assertEquals(1003, awaitLogin(cb -> NetWorkMgr.getInstance().doLogin("dave", "", cb)).code);
	}

	@Test
	public void bindingFacebookLogsTheGuestInWithIt() throws Exception {
		NewMainDialogActivity screen = loginAsGuest();
		String uid = EGLoginMgr.getInstance().getUserInfo().longUid;
		click(screen, "eg_new_login_bind_tip_relate_btn");
		Fb.pick("fb2", "Finn");
		click(screen, "eg_new_bind_all_fb_bind_btn");
		waitFor(() -> logins.size() == 1);
		// After a Facebook bind, the guest is reported as logged in with type "2" under the same
		// longUid, and the Facebook bind time is saved.
		assertEquals("2", logins.get(0).thirdAccountType);
		assertEquals(uid, logins.get(0).longUid);
		assertTrue(EGPreference.getBindTime(game, 2) > 0);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void bindingGoogleShowsItBoundForAUser() throws Exception {
		loginAsAccount("erin", "pw5");
		NewMainDialogActivity all = open("BindAll");
		Gp.pick("g1", "Gil");
		click(all, "eg_new_bind_all_gp_bind_btn");
		waitForToast("Bound");
		waitFor(() -> text(all, "eg_new_bind_all_gp_tv").equals("Google: bound"));
		// For a user who is already logged in by account, a Google bind only updates the screen
		// and reports no login.
		assertTrue(logins.isEmpty());
	}

	@Test
	public void aCancelledSignInOrAnIdBoundElsewhereIsAToast() throws Exception {
		loginAsAccount("frank", "pw6");
		Fb.pick("fb3", "Fred");
		await(cb -> NetWorkMgr.getInstance().doBindFb(cb));
		loginAsAccount("gina", "pw7");
		NewMainDialogActivity all = open("BindAll");
		// fb3 is already bound to frank, so gina's bind of it is refused.
		click(all, "eg_new_bind_all_fb_bind_btn");
		waitForToast("Already bound to another account");
		// Picking null makes the Facebook sign-in fail.
		Fb.pick(null, null);
		click(all, "eg_new_bind_all_fb_bind_btn");
		waitForToast("Sign-in failed or was cancelled");
	}

	@Test
	public void removingABindingIsRefusedWithinTheHourThenDone() throws Exception {
		loginAsAccount("hal", "pw8");
		Gp.pick("g2", "Hank");
		await(cb -> NetWorkMgr.getInstance().doBindGp(cb));
		NewMainDialogActivity all = open("BindAll");
		Fb.pick("fb6", "Hank");
		click(all, "eg_new_bind_all_fb_bind_btn");
		waitForToast("Bound");
		// Facebook was bound moments ago, so removing it is refused at once with a local toast.
		// The Google binding made before the screen opened can be removed.
		click(all, "eg_new_bind_all_fb_remove_bind_btn");
		assertEquals("A binding can be removed only an hour after it was made", ShadowToast.getTextOfLatestToast());
		click(all, "eg_new_bind_all_gp_remove_bind_btn");
		waitForToast("The binding was removed");
		waitFor(() -> text(all, "eg_new_bind_all_gp_tv").equals("Google: not bound"));
	}

	@Test
	public void removingTheLastBindingShowsTheGuestBoundDialog() throws Exception {
		Fb.pick("fb4", "Ida");
		awaitLogin(cb -> NetWorkMgr.getInstance().loginFastFbInternal(cb));
		NewMainDialogActivity all = open("BindAll");
		// The user logged in only by Facebook, so this is the last binding and removing it brings
		// up the dialog instead.
		click(all, "eg_new_bind_all_fb_remove_bind_btn");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("This is the last binding of your account: bind another account before you remove it",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void backClosesForTheGameElseGoesToTheTips() throws Exception {
		loginAsGuest();
		NewMainDialogActivity all = open("BindAll");
		click(all, "eg_new_login_bind_all_back_btn");
		// With isGameBind unset, back swaps to the tips screen; once set, back closes the
		// activity.
		assertNotNull(view(all, "eg_new_login_bind_tip_relate_btn"));
		EGLoginMgr.getInstance().isGameBind = true;
		all = open("BindAll");
		click(all, "eg_new_login_bind_all_back_btn");
		assertTrue(all.isFinishing());
	}

	@Test
	public void theGameOpensBindAllAndHearsTheBindResult() throws Exception {
		loginAsAccount("ivy", "pw9");
		List<Integer> binds = new CopyOnWriteArrayList<Integer>();
		EGSDKImpl.getInstance().bindAccount((code, userInfo) -> binds.add(code));
		NewMainDialogActivity all = launched();
		// The game's bind callback hears a first result of 0 before any bind button is pressed.
		waitFor(() -> binds.size() == 1);
		assertEquals(0, (int) binds.get(0));
		// The log is cleared so that the first EGEvent entry is the one the Google bind logs. With
		// isGameBind set, EventBindBySdkOrGame picks the game's id.
		ShadowLog.clear();
		Gp.pick("g3", "Ivo");
		click(all, "eg_new_bind_all_gp_bind_btn");
		assertEquals("event 66", ShadowLog.getLogsForTag("EGEvent").get(0).msg);
		waitFor(() -> binds.size() == 2);
	}

	@Test
	public void fastLoginWithGoogleLogsInAndCloses() throws Exception {
		NewMainDialogActivity tips = loginAsGuest();
		Gp.pick("g4", "Jo");
		((BaseFragment) tips.getSupportFragmentManager().findFragmentById(android.R.id.content)).gpLogin();
		waitFor(() -> logins.size() == 1);
		// A Google fast login reports type "4", records last login type 4 and closes the tips
		// screen.
		assertEquals("4", logins.get(0).thirdAccountType);
		assertEquals(4, EGLoginMgr.getInstance().getLastLoginType());
		assertTrue(tips.isFinishing());
	}

	@Test
	public void fastLoginFailuresAreToastsAndAFailedLoginRetriesAsGuest() throws Exception {
		NewMainDialogActivity tips = loginAsGuest();
		BaseFragment fragment = (BaseFragment) tips.getSupportFragmentManager().findFragmentById(android.R.id.content);
		// With no Facebook account picked, fast login fails with a toast.
		fragment.fbLogin();
		waitForToast("Sign-in failed or was cancelled");
		Fb.pick("fb5", "Kim");
		server.stop();
		fragment.fbLogin();
		waitForToast("Please check your network");
		// After the network failure, the login callbacks include a -200 result.
		waitFor(() -> loginCodes.contains(-200));
		// Exactly one login was reported, and auto_login was stored as false; the default of true
		// makes a missing key fail the check.
		assertTrue(logins.size() == 1 && !EGPreference.get(game).getBoolean("auto_login", true));
	}
}
