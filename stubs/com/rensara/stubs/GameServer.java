/*
 * Stand-in for the game's server (the SDK's backend, which is not part of this project): a small
 * HTTP server on this machine with every path that NetWorkMgr calls. It keeps users, device ids,
 * accounts, bindings, emails, EG points and orders in memory, refuses a request whose sign is wrong,
 * and answers {"code":…, "message":…, "data":…}. Goods and settings are what its caller puts in.
 * As a billing stand-in it answers unpaid for Google Play and OneStore payments unless its caller
 * marks one paid (markPaid). Point the SDK at it: the system property EGHttpUtil.BASE_URL_PROPERTY = url().
 */
package com.rensara.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

public class GameServer {
	private static class User {
		long id;
		String token = UUID.randomUUID().toString(), account, password, email;
		int egpoint;
		/** bind type to account name */
		final Map<String, String> binds = new HashMap<String, String>();
	}

	private static class Refused extends RuntimeException {
		final int code;

		Refused(int code) {
			this.code = code;
		}
	}

	private final Map<Long, User> users = new HashMap<Long, User>();
	/** "dev:", "acc:", "3p:type:" and "fb:" ids to their user */
	private final Map<String, User> byKey = new HashMap<String, User>();
	/** order id to {long uid, goods id, "1" once paid} */
	private final Map<String, String[]> orders = new HashMap<String, String[]>();
	private final Set<String> paid = new HashSet<String>();
	/** goods id to price in EG points */
	public final Map<String, Integer> goods = new HashMap<String, Integer>();
	/** the settings param/confirm sends; "google_key", "in_review" and "ads" (a JSON array) have their own paths */
	public final Map<String, String> settings = new HashMap<String, String>();
	private HttpServer http;

	public GameServer start() throws java.io.IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::handle);
		http.start();
		return this;
	}

	public String url() {
		return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** the store confirms the Google Play purchase (its signed data) or the OneStore payment (its txid) */
	public synchronized void markPaid(String purchase) {
		paid.add(purchase);
	}

	public synchronized void credit(String longUid, int egpoint) {
		users.get(Long.valueOf(longUid)).egpoint += egpoint;
	}

	private synchronized void handle(HttpExchange ex) throws java.io.IOException {
		String query = "POST".equals(ex.getRequestMethod())
				? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : ex.getRequestURI().getRawQuery();
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : query == null || query.isEmpty() ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			p.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
		}
		Map<String, Object> answer = new HashMap<String, Object>();
		try {
			// the sign: md5 of the other parameters as "name=value", sorted by name and joined by "&"
			String sign = p.remove("sign"), plain = new TreeMap<String, String>(p).entrySet().stream()
					.map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
			check(HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8)))
					.equals(sign), 1001);
			Object data = answer(ex.getRequestURI().getPath(), p);
			if (data != null) {
				answer.put("data", data);
			}
			answer.put("code", 0);
		} catch (Refused r) {
			answer.put("code", r.code);
		} catch (Exception e) {
			answer.put("code", -1);
		}
		answer.put("message", answer.get("code").equals(0) ? "ok" : "refused");
		byte[] body = new JSONObject(answer).toString().getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private static void check(boolean ok, int code) {
		if (!ok) {
			throw new Refused(code);
		}
	}

	private User user(Map<String, String> p) {
		User u = users.get(Long.valueOf(p.get("uid")));
		check(u != null && (!p.containsKey("access_token") || u.token.equals(p.get("access_token"))), 1004);
		return u;
	}

	private User newUser() {
		User u = new User();
		u.id = 10001 + users.size();
		users.put(u.id, u);
		return u;
	}

	private Map<String, String> login(User u, String name) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("uid", "cp" + u.id);
		m.put("long_uid", "" + u.id);
		m.put("token", u.token);
		m.put("account", u.account != null ? u.account : name != null ? name : "");
		return m;
	}

	private void setAccount(User u, String name, String password) {
		check(!byKey.containsKey("acc:" + name), 1002);
		u.account = name;
		u.password = password;
		u.binds.put("0", name);
		byKey.put("acc:" + name, u);
	}

	private Object answer(String path, Map<String, String> p) throws Exception {
		String type = path.endsWith("/fb") ? "2" : p.get("third_type"), key = "3p:" + type + ":" + p.get("third_id");
		Map<String, Object> m = new HashMap<String, Object>();
		switch (path) {
		case "/gameusersdk/login/id/gene":
			return UUID.randomUUID().toString();
		case "/gameusersdk/login/android/device/v2": {
			String device = p.containsKey("old_device_id") ? p.get("old_device_id") : p.get("new_device_id");
			User u = byKey.get("dev:" + device);
			if (u == null) {
				byKey.put("dev:" + device, u = newUser());
			}
			return login(u, null);
		}
		case "/gameusersdk/login/fb":
		case "/gameusersdk/login/third": {
			User u = byKey.get(key);
			if (u == null) {
				byKey.put(key, u = newUser());
				u.binds.put(type, p.get("third_name"));
			}
			if (p.containsKey("fb_id")) {
				byKey.put("fb:" + p.get("fb_id"), u);
			}
			return login(u, p.get("third_name"));
		}
		case "/gameusersdk/login/eg": {
			User u = byKey.get("acc:" + p.get("login_name"));
			check(u != null && p.get("password").equals(u.password), 1003);
			return login(u, null);
		}
		case "/gameusersdk/user/regist": {
			User u = newUser();
			setAccount(u, p.get("username"), p.get("password"));
			return login(u, null);
		}
		case "/gameusersdk/user/regist_bind": {
			User u = user(p);
			check(u.account == null, 1005);
			setAccount(u, p.get("username"), p.get("password"));
			return login(u, null);
		}
		case "/gameusersdk/email/get":
			return Objects.toString(user(p).email, "");
		case "/gameusersdk/email/bind":
			user(p).email = p.get("email");
			return null;
		case "/gameusersdk/user/email_reset_password": {
			User u = byKey.get("acc:" + p.get("username"));
			check(u != null && p.get("email").equals(u.email), 1006);
			return null;
		}
		case "/gameusersdk/bind/info":
			m.putAll(user(p).binds);
			m.keySet().retainAll(List.of("0", "2", "4"));
			return m;
		case "/gameusersdk/bind/third": {
			User u = user(p);
			check(byKey.getOrDefault(key, u) == u, 1005);
			byKey.put(key, u);
			u.binds.put(type, p.get("third_name"));
			return null;
		}
		case "/gameusersdk/bind/rm": {
			User u = user(p);
			check(u.binds.size() > 1, 2029);
			u.binds.remove(type);
			byKey.entrySet().removeIf(e -> e.getKey().startsWith("3p:" + type + ":") && e.getValue() == u);
			return null;
		}
		case "/gameusersdk/login/cp_uid":
			for (String fbId : p.get("fb_ids").split(",")) {
				if (byKey.containsKey("fb:" + fbId)) {
					m.put(fbId, "cp" + byKey.get("fb:" + fbId).id);
				}
			}
			return m;
		case "/gameusersdk/activity/gene_url":
			for (User u : users.values()) {
				if (u.token.equals(p.get("token"))) {
					return url() + "/activity?uid=" + u.id + "&params=" + URLEncoder.encode(p.get("params"), "UTF-8");
				}
			}
			throw new Refused(1004);
		case "/gameusersdk/param/confirm":
			return settings;
		case "/gamepaysdk/google_key/get":
			return settings.get("google_key");
		case "/gameusersdk/app/in_review":
			return settings.getOrDefault("in_review", "0");
		case "/gameusersdk/ad/get":
			return new JSONArray(settings.getOrDefault("ads", "[]"));
		case "/gamepaysdk/eg_pay/pre_data":
		case "/gamepaysdk/one_store/good": {
			Integer price = goods.get(p.get("good_id"));
			check(price != null, 1007);
			m.put("good_id", p.get("good_id"));
			m.put("price", price);
			if (path.contains("eg_pay")) {
				m.put("egpoint", user(p).egpoint);
			}
			return m;
		}
		case "/gamepaysdk/purchase_order/create": {
			check(goods.containsKey(p.get("goods_id")), 1007);
			String id = "order" + (orders.size() + 1);
			orders.put(id, new String[] { "" + user(p).id, p.get("goods_id"), "0" });
			return id;
		}
		case "/gamepaysdk/pay/sdk/purchase_order/eg_pay": {
			User u = user(p);
			String[] order = orders.get(p.get("order_id"));
			check(order != null && order[0].equals("" + u.id), 1008);
			check(p.get("password").equals(u.password), 1003);
			check(u.egpoint >= goods.get(order[1]), 1009);
			u.egpoint -= goods.get(order[1]);
			order[2] = "1";
			m.put("egpoint", u.egpoint);
			return m;
		}
		case "/gamepaysdk/pay/sdk/google_pay":
			check(paid.contains(p.get("signed_data")), 1010);
			return null;
		case "/gamepaysdk/one_store": {
			String[] order = orders.get(p.get("order_id"));
			check(order != null, 1008);
			check(paid.contains(p.get("txid")), 1010);
			order[2] = "1";
			return null;
		}
		case "/gamepaysdk/one_store/check":
			for (String id : p.get("order_ids").split(",")) {
				m.put(id, orders.containsKey(id) && orders.get(id)[2].equals("1"));
			}
			return m;
		default:
			throw new Refused(404);
		}
	}
}
