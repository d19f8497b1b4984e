package com.rensara;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.rensara.sdk.activity.NewMainDialogActivity;
import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.mgr.EGCallback;
import com.rensara.sdk.mgr.EGLoginMgr;
import com.rensara.sdk.mgr.EGSDKMgr;
import com.rensara.sdk.mgr.NetWorkMgr;
import com.rensara.sdk.third.facebook.Fb;
import com.rensara.sdk.third.google.Gp;
import com.rensara.stubs.GameServer;
import com.rensara.utils.EGHttpUtil;
import com.rensara.utils.RUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** the game's part: the server stand-in on this machine, the game's activity and its login callback */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	/**
	 * A new server for each test, so users and orders never carry over between tests.
	 */
	protected GameServer server;
	protected Activity game;
	/** what reached the game's login callback */
	protected final List<EGUserInfo> logins = new CopyOnWriteArrayList<EGUserInfo>();
	protected final List<Integer> loginCodes = new CopyOnWriteArrayList<Integer>();

	@Before
	public void startGame() throws Exception {
		server = new GameServer().start();
		// The port differs on each test, so the property is set again before init.
		System.setProperty(EGHttpUtil.BASE_URL_PROPERTY, server.url());
		game = Robolectric.buildActivity(Activity.class).setup().get();
		EGSDKImpl.getInstance().init(game, "app1", (code, userInfo) -> {
			loginCodes.add(code);
			// Both lists get one entry per callback, so the same index matches a code to its user.
			logins.add(userInfo == null ? new EGUserInfo() : userInfo);
		});
		// Singleton state is reset so every test starts with the same bind flags, no bind callback
		// and no third party account picked.
		EGLoginMgr.getInstance().isGameBind = EGLoginMgr.getInstance().isGameBindEG = false;
		EGSDKMgr.getInstance().mBindCallback = null;
		Fb.pick(null, null);
		Gp.pick(null, null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** runs what the SDK's workers post to the main thread until done holds */
	protected void waitFor(BooleanSupplier done) throws InterruptedException {
		// 500 tries of 10 ms, about 5 seconds. The assert makes a timeout fail the test instead of
		// returning quietly.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	/** the screen that the SDK started from the game's activity */
	protected NewMainDialogActivity launched() throws InterruptedException {
		// The peek leaves the intent queued, and the get removes it, so a later call sees the next
		// one.
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		Intent intent = shadowOf(game).getNextStartedActivity();
		return Robolectric.buildActivity(NewMainDialogActivity.class, intent).setup().get();
	}

	/** a guest login through the SDK, the bind tips screen it opened */
	protected NewMainDialogActivity loginAsGuest() throws InterruptedException {
		EGSDKImpl.getInstance().login();
		return launched();
	}

	protected NewMainDialogActivity open(String screen) {
		return Robolectric.buildActivity(NewMainDialogActivity.class, new Intent(game, NewMainDialogActivity.class)
				.putExtra(NewMainDialogActivity.EXTRA_SCREEN, screen)).setup().get();
	}

	/** what a NetWorkMgr call answered its callback: code, and result where there is one */
	protected NetWorkMgr.NetworkResult await(Consumer<NetWorkMgr.EGNetCallBack> call) throws InterruptedException {
		// A thread-safe list, since the callback may run on a thread other than the test's.
		List<NetWorkMgr.NetworkResult> out = new CopyOnWriteArrayList<NetWorkMgr.NetworkResult>();
		call.accept((code, result) -> {
			NetWorkMgr.NetworkResult r = new NetWorkMgr.NetworkResult();
			r.code = code;
			// Only the result string is kept, and a null result stays null.
			r.result = result == null ? null : result.result;
			out.add(r);
		});
		waitFor(() -> !out.isEmpty());
		return out.get(0);
	}

	/** the user a NetWorkMgr login call answered, with its code */
	protected EGUserInfo awaitLogin(Consumer<EGCallback.LoginCallback> call) throws InterruptedException {
		List<EGUserInfo> out = new CopyOnWriteArrayList<EGUserInfo>();
		call.accept((code, userInfo) -> {
			// A null user becomes an empty one so the code can still be returned.
			EGUserInfo info = userInfo != null ? userInfo : new EGUserInfo();
			info.code = code;
			out.add(info);
		});
		waitFor(() -> !out.isEmpty());
		return out.get(0);
	}

	/** an account registered and logged in through NetWorkMgr */
	protected EGUserInfo loginAsAccount(String name, String pwd) throws InterruptedException {
		// The register answer is ignored, so a name that is already taken still goes on to the
		// login.
		await(cb -> NetWorkMgr.getInstance().doRegister(name, pwd, cb));
		return awaitLogin(cb -> NetWorkMgr.getInstance().doLogin(name, pwd, cb));
	}

	protected View view(Activity activity, String name) {
		return activity.findViewById(RUtils.getViewId(activity, name));
	}

	protected String text(Activity activity, String name) {
		return ((TextView) view(activity, name)).getText().toString();
	}

	protected void click(Activity activity, String name) {
		view(activity, name).performClick();
		// Idles so the click's posted work runs before the test checks the screen.
		ShadowLooper.idleMainLooper();
	}
}
