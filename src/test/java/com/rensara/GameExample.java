/*
 * Plays the game's side of a guest login under Robolectric. It starts a GameServer on this
 * machine, points the SDK at it and inits the SDK with a bare activity as the game. It then calls
 * login and pumps the main looper until the SDK has started its screen. Finally it builds that
 * screen from the started intent and prints the guest's long uid, the screen's name and every
 * visible text on it.
 */
package com.rensara;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensara.sdk.activity.NewMainDialogActivity;
import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.stubs.GameServer;
import com.rensara.utils.EGHttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The start: plays the game's part under Robolectric and prints the screen that a guest login opens. */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

	@Test
	public void play() throws Exception {
		GameServer server = new GameServer().start();
		System.setProperty(EGHttpUtil.BASE_URL_PROPERTY, server.url());
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		EGSDKImpl.getInstance().init(game, "example-app",
				(code, userInfo) -> System.out.println("game: login result " + code));
		EGSDKImpl.getInstance().login();
		// Runs at most 500 rounds of a 10 ms sleep plus a main-looper run, about five seconds;
		// without the idle call, nothing the SDK posts to the main thread would run.
		for (int i = 0; i < 500 && shadowOf(game).peekNextStartedActivity() == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		Intent started = shadowOf(game).getNextStartedActivity();
		System.out.println("guest " + EGSDKImpl.getInstance().getUserInfo().longUid + " logged in; the SDK opened "
				+ started.getStringExtra(NewMainDialogActivity.EXTRA_SCREEN) + ":");
		print(Robolectric.buildActivity(NewMainDialogActivity.class, started).setup().get()
				.findViewById(android.R.id.content));
		server.stop();
	}

	/**
	 * Walks the tree depth first, printing in that order. Visibility only decides whether a view
	 * itself prints, so children of a hidden group are still visited; buttons are TextViews and
	 * print too.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			System.out.println("  [" + ((TextView) view).getText() + "]");
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
