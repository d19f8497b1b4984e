/*
 * Calls NetWorkMgr directly against the GameServer that SdkTestBase starts for each test, reading
 * each answer through await or awaitLogin, which pump the main looper until the callback has run.
 * The tests cover accounts and email, third-party login, EG point, Google Play and OneStore
 * payments, settings kept in EGPreference, and the codes for bad answers. Several calls read the
 * shared singletons EGLoginMgr, EGPayMgr and OnestorePay, so a test fills mUserInfo, mPayInfo or
 * mOnePayinfo before making them.
 */
package com.rensara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rensara.sdk.bean.AdvInfo;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.mgr.EGLoginMgr;
import com.rensara.sdk.mgr.EGPayMgr;
import com.rensara.sdk.mgr.NetWorkMgr;
import com.rensara.sdk.pay.gp.Purchase;
import com.rensara.sdk.pay.os.OnestorePay;
import com.rensara.sdk.third.facebook.Fb;
import com.rensara.utils.EGHttpUtil;
import com.rensara.utils.EGPreference;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetWorkMgrTest extends SdkTestBase {
	private final NetWorkMgr net = NetWorkMgr.getInstance();

	@Test
	public void accountCalls() throws Exception {
		EGUserInfo user = loginAsAccount("lee", "pw1");
		assertEquals(0, user.code);
		// Registering a taken name: GameServer refuses it with 1002.
		assertEquals(1002, await(cb -> net.doRegister("lee", "pw2", cb)).code);
		EGUserInfo refused = awaitLogin(cb -> net.doLogin("lee", "wrong", cb));
		// A refused login leaves EGLoginMgr with no user, so the account is put back by hand
		// before the calls that need one.
		assertTrue(refused.code != 0 && EGLoginMgr.getInstance().getUserInfo() == null);
		EGLoginMgr.getInstance().mUserInfo = user;
		assertEquals(0, await(cb -> net.doBindingEmail("lee@example.org", cb)).code);
		assertEquals("lee@example.org", await(cb -> net.doGetBindEmail(cb)).result);
		// The reset is refused with 1006 unless the email matches the bound one.
		assertEquals(1006, await(cb -> net.doChgPwdByEmail("lee", "other@example.org", cb)).code);
		assertEquals(0, await(cb -> net.doChgPwdByEmail("lee", "lee@example.org", cb)).code);
		assertEquals(1005, await(cb -> net.doBindingRegister("lee2", "pw3", cb)).code);
	}

	@Test
	public void thirdPartyLoginSilentlyLeavesTheUserInPlace() throws Exception {
		EGUserInfo user = loginAsAccount("max", "pw1");
		// With true, the call answers a new user for third type 4 and id g1 while EGLoginMgr keeps
		// the account user. With false, the same type and id give the same long uid, and that user
		// becomes current.
		EGUserInfo third = awaitLogin(cb -> net.doFastRegister("g1", "4", "Max", true, cb));
		assertEquals(0, third.code);
		assertTrue(third.longUid != null && !third.longUid.equals(user.longUid));
		assertEquals(user, EGLoginMgr.getInstance().getUserInfo());
		assertEquals(third.longUid, awaitLogin(cb -> net.doFastRegister("g1", "4", "Max", false, cb)).longUid);
		assertEquals("4", EGLoginMgr.getInstance().getUserInfo().thirdAccountType);
	}

	@Test
	public void egPointPaymentChecksTheOrderPasswordAndPoints() throws Exception {
		EGUserInfo user = loginAsAccount("ned", "pw1");
		server.goods.put("gem", 30);
		EGPayMgr.getInstance().mPayInfo.put("goods_id", "gem");
		JSONObject price = new JSONObject(await(cb -> net.doRequestEGPointAndPrice(cb)).result);
		assertEquals(30, price.getInt("price"));
		assertEquals(0, price.getInt("egpoint"));
		String order = await(cb -> net.doGetPurchaseOrderId("egpoint", cb)).result;
		// GameServer checks the order, then the password, then the points, so each call fails on
		// one of them. An unknown order gives 1008, a wrong password 1003, and 30 points asked of
		// 0 gives 1009.
		assertEquals(1008, await(cb -> net.doResumeEGPoint("nope", "pw1", cb)).code);
		assertEquals(1003, await(cb -> net.doResumeEGPoint(order, "wrong", cb)).code);
		assertEquals(1009, await(cb -> net.doResumeEGPoint(order, "pw1", cb)).code);
		server.credit(user.longUid, 50);
		NetWorkMgr.NetworkResult paid = await(cb -> net.doResumeEGPoint(order, "pw1", cb));
		// 50 credited minus the price of 30 leaves 20.
		assertEquals(20, new JSONObject(paid.result).getInt("egpoint"));
	}

	@Test
	public void googlePlayPurchaseIsTrueOnlyWhenTheServerConfirmsIt() throws Exception {
		loginAsAccount("oz", "pw1");
		Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\"}", "sig");
		assertFalse(net.handleGGPayByServer(purchase, game));
		// GameServer compares the signed_data it receives with the marked string, so marking the
		// original JSON turns 1010 into success.
		server.markPaid(purchase.getOriginalJson());
		assertTrue(net.handleGGPayByServer(purchase, game));
	}

	@Test
	public void oneStoreGoodsPaymentAndOrderCheck() throws Exception {
		loginAsAccount("pam", "pw1");
		server.goods.put("gem", 30);
		List<Integer> codes = new CopyOnWriteArrayList<Integer>();
		net.getOnestoreGoods("gem", (code, purchase) -> codes.add(code));
		waitFor(() -> codes.size() == 1);
		// A good that exists is kept in EGPayMgr.mPurchase, its price as the string 30; an unknown
		// one answers 1007 and clears it.
		assertEquals("30", EGPayMgr.getInstance().mPurchase.goods.get("price"));
		net.getOnestoreGoods("none", (code, purchase) -> codes.add(code));
		waitFor(() -> codes.size() == 2);
		assertTrue(codes.get(1) == 1007 && EGPayMgr.getInstance().mPurchase == null);
		EGPayMgr.getInstance().mPayInfo.put("goods_id", "gem");
		String order = await(cb -> net.doGetPurchaseOrderId("onestore", cb)).result;
		EGPayMgr.getInstance().mPayInfo.put("order_id", order);
		// handleOSPayByEG works from the order id in mPayInfo and this txid, and gets 1010 until
		// the txid is marked paid.
		OnestorePay.getInstance().mOnePayinfo.put("txid", "tx1");
		assertEquals(1010, await(cb -> net.handleOSPayByEG(cb)).code);
		server.markPaid("tx1");
		assertEquals(0, await(cb -> net.handleOSPayByEG(cb)).code);
		List<Map<String, Boolean>> checked = new CopyOnWriteArrayList<Map<String, Boolean>>();
		// Ids go in joined by commas, and the answer maps each id to whether it is paid. The order
		// just paid is therefore true, and the unknown order99 false.
		net.doCheckOneOrderId(order + ",order99", checked::add);
		waitFor(() -> checked.size() == 1);
		assertTrue(checked.get(0).get(order) && !checked.get(0).get("order99"));
	}

	@Test
	public void serverSettingsAreKept() throws Exception {
		server.settings.put("google_key", "key1");
		server.settings.put("in_review", "1");
		net.doGetSyncCfg("1", "dev1", "app1", game);
		net.doGetGoogleKey("1", "dev1", "app1", game);
		// Neither call takes a callback; they store their answers in EGPreference under sync_cfg
		// and google_key, so the test waits for both keys.
		waitFor(() -> EGPreference.get(game).contains("sync_cfg") && EGPreference.get(game).contains("google_key"));
		assertEquals("key1", EGPreference.get(game).getString("google_key", null));
		// sync_cfg keeps the whole settings object as JSON, so in_review shows there too.
		assertEquals("1", new JSONObject(EGPreference.get(game).getString("sync_cfg", null)).getString("in_review"));
		assertEquals("1", await(cb -> net.checkAudit(cb)).result);
	}

	@Test
	public void adsActivityPageAndFacebookIds() throws Exception {
		server.settings.put("ads", "[{\"id\":\"ad1\"}]");
		List<AdvInfo> ads = new CopyOnWriteArrayList<AdvInfo>();
		net.getAdvertiseData((code, advInfo) -> ads.add(advInfo));
		waitFor(() -> ads.size() == 1);
		assertEquals("ad1", ads.get(0).ads.get(0).get("id"));
		// Makes the Facebook sign-in answer account fb1, so the login below registers fb1 for the
		// uid lookup at the end.
		Fb.pick("fb1", "Quin");
		EGUserInfo user = awaitLogin(cb -> net.loginFastFbInternal(cb));
		List<String> urls = new CopyOnWriteArrayList<String>();
		net.doGetPage("{\"act\":1}", (code, url) -> urls.add(code + " " + url));
		waitFor(() -> urls.size() == 1);
		assertTrue(urls.get(0), urls.get(0).startsWith("0 " + server.url() + "/activity?uid=" + user.longUid));
		List<Map<String, String>> uids = new CopyOnWriteArrayList<Map<String, String>>();
		net.doGetUidFromFB("fb1,fb2", uids::add);
		waitFor(() -> uids.size() == 1);
		// fb2 has no user, so only fb1 is in the answer, mapped to the short uid.
		assertEquals(Map.of("fb1", user.uid), uids.get(0));
	}

	@Test
	public void noAnswerIsANetworkErrorAndAnUnreadableOneAServerError() throws Exception {
		HttpServer html = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		html.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 6);
			ex.getResponseBody().write("<html>".getBytes());
			ex.close();
		});
		html.start();
		System.setProperty(EGHttpUtil.BASE_URL_PROPERTY, "http://" + html.getAddress().getHostString() + ":" + html.getAddress().getPort());
		// An unreadable answer gives -1; once nothing is listening, the call gets -200 and a
		// network message.
		assertEquals(-1, await(cb -> net.doRegister("rae", "pw1", cb)).code);
		assertEquals(-1, awaitLogin(cb -> net.doLogin("rae", "pw1", cb)).code);
		html.stop(0);
		NetWorkMgr.NetworkResult none = await(cb -> net.doRegister("rae", "pw1", cb));
		assertEquals(-200, none.code);
		assertEquals("please check your network", none.result);
	}
}
