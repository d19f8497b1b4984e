/*
 * Checks a guest login through SdkTestBase: it opens the bind tips screen, a second login on the
 * same device keeps the long uid, and with the server stopped the game's callback gets -200.
 */
package com.rensara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.mgr.EGLoginMgr;

import org.junit.Test;

public class GuestLoginTest extends SdkTestBase {

	@Test
	public void guestLoginOpensTheTipsAndKeepsTheDeviceId() throws Exception {
		assertNotNull(view(loginAsGuest(), "eg_new_login_bind_tip_relate_btn"));
		String uid = EGLoginMgr.getInstance().getUserInfo().longUid;
		assertTrue(EGLoginMgr.getInstance().getUserInfo().isVisitor());
		loginAsGuest();
		assertEquals(uid, EGLoginMgr.getInstance().getUserInfo().longUid);
		// Neither guest login reached the game's login callback.
		assertTrue(logins.isEmpty());
	}

	@Test
	public void aFailedGuestLoginReachesTheLoginCallback() throws Exception {
		loginAsGuest();
		server.stop();
		EGSDKImpl.getInstance().login();
		waitFor(() -> loginCodes.size() == 1);
		assertEquals(-200, (int) loginCodes.get(0));
	}
}
