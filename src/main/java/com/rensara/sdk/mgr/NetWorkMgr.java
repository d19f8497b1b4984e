/*
 * Builds, signs and sends the SDK's account, login, binding and payment requests to the game
 * server, and passes the parsed replies to callbacks or shared manager state. Each public method
 * gathers fields from its arguments, the current EGSDKImpl user and app settings, and some payment
 * maps kept by EGPayMgr and OnestorePay. It adds a "sign" value computed over every other field,
 * then posts or gets the request. Most calls run on EGTurAsyncTask.runAsyncParallel, either
 * directly or through doReqForEGNetCall. Login and bind results are also written into
 * EGLoginMgr.mUserInfo, EGLoginBindMgr.mBindInfo or EGPayMgr.mPurchase, which other managers read
 * afterwards.
 */
package com.rensara.sdk.mgr;

import android.app.Activity;

import com.rensara.event.EGEvent;
import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.bean.ActInfo;
import com.rensara.sdk.bean.AdvInfo;
import com.rensara.sdk.bean.BindInfo;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.pay.gp.Purchase;
import com.rensara.sdk.pay.os.OnestorePay;
import com.rensara.sdk.third.facebook.Fb;
import com.rensara.sdk.third.google.Gp;
import com.rensara.utils.EGFileUtils;
import com.rensara.utils.EGHttpUtil;
import com.rensara.utils.EGParserJson;
import com.rensara.utils.EGTurAsyncTask;
import com.rensara.utils.EGUtil;
import com.rensara.utils.StateCodeUtil;
import com.rensara.utils.UiUtil;

import java.util.HashMap;
import java.util.Map;

public class NetWorkMgr {
	private static String TAG = "NetWorkMgr";

	/**
	 * Holds the outcome of a request: a numeric code and a text or payload string. Code starts at
	 * -200, the same value networkErr sets, so a result nobody fills in reads as a network
	 * failure.
	 */
	public static class NetworkResult {
		public int code = -200;
		public String result;

		/**
		 * Marks the result as a network failure: code -200 with the first message in reasons.
		 */
		public void networkErr() {
			code = -200;
			result = reasons[0];
		}

		/**
		 * Marks the result as a server failure: code -1 with the second message in reasons.
		 */
		public void serverErr() {
			code = -1;
			result = reasons[1];
		}
	}

	public static String egpoint = "-100";
	/**
	 * Fixed messages for NetworkResult, where index 0 is the network failure text and index 1 the
	 * server failure text.
	 */
	private static String[] reasons = new String[] { "please check your network", "server is error" };

	private static NetWorkMgr mInstance;

	public NetWorkMgr() {

	}

	/**
	 * Creates the shared instance on the first call and returns that same object on later calls.
	 * Every method below uses getInstance() or the current object, so all of them go through one
	 * manager.
	 */
	public static NetWorkMgr getInstance() {
		if (mInstance == null) {
			mInstance = new NetWorkMgr();
		}
		return mInstance;
	}

	/**
	 * Receives the code of a parsed reply together with the full NetworkResult. Code 0 is what the
	 * callers in this class treat as success.
	 */
	public interface EGNetCallBack {
		void onResult(int code, NetworkResult result);
	}

	/**
	 * Runs one request off the calling code through EGTurAsyncTask. GET folds params into the URL
	 * with pingGetUrl and parses with parserGetResult. POST sends params as the body and parses
	 * with parserPostJson. Any other method leaves networkResult null. The callback runs only when
	 * it is non-null and the parser returned a result, so a null parse means the caller is never
	 * notified.
	 */
	public void doReqForEGNetCall(final EGHttpUtil.Method method, final String url, final Map<String, String> params,
			final EGNetCallBack callback) {
		EGTurAsyncTask.runAsyncParallel(new Runnable() {
			@Override
			public void run() {

				String reqResult = null;
				NetworkResult networkResult = null;
				if (method == EGHttpUtil.Method.GET) {
					String getUrl = EGHttpUtil.pingGetUrl(url, params);
					reqResult = EGHttpUtil.doGet(getUrl);
					networkResult = EGParserJson.parserGetResult(reqResult);
				} else if (method == EGHttpUtil.Method.POST) {
					reqResult = EGHttpUtil.doPost(url, params);
					networkResult = EGParserJson.parserPostJson(reqResult);
				}
				// Logs the raw reply for both methods before parsing is checked, so the log also
				// shows replies that failed to parse.
				EGUtil.log(TAG, "doReqForEGNetCall " + url + " " + reqResult);
				if (null != callback && null != networkResult) {
					callback.onResult(networkResult.code, networkResult);
				}
			}
		});
	}

	/**
	 * 1、RequestEGPointandPrice 获取道具的eg点和价格
	 * 
	 * @param callBack
	 */
	public void doRequestEGPointAndPrice(final EGNetCallBack callBack) {
		EGUtil.log(TAG, "doRequestEGPointAndPrice.........");
		// mPayInfo must already hold the item being bought. The value read from its "goods_id" key
		// is sent under the key "good_id".
		final Map<String, String> payInfo = EGPayMgr.getInstance().mPayInfo;
		EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
		Map<String, String> params = new HashMap<String, String>();
		// With no logged-in user, uid and access_token are left out and the request goes out with
		// only the goods id and the sign.
		if (userInfo != null) {
			params.put("uid", userInfo.longUid);
			params.put("access_token", userInfo.token);
		}
		params.put("good_id", payInfo.get("goods_id"));

		// The sign is computed from the map before "sign" itself is added, so it covers every
		// field sent except itself. Any field put in after this line would be sent unsigned, and
		// the same order is kept in every builder below.
		String sign = EGUtil.getMd5Sign(params);
		params.put("sign", sign);
		doReqForEGNetCall(EGHttpUtil.Method.GET, "https://api.gamesdk.example/gamepaysdk/eg_pay/pre_data", params,
				callBack);
	}

	/**
	 * 2、CreatePurchaseOrder 获取下单id
	 * 
	 * @param callback
	 */
	public void doGetPurchaseOrderId(String order_type, final EGNetCallBack callback) {
		EGUtil.log(TAG, "doGetPurchaseOrderId ......");
		EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
		// Role, goods, server, description and CP notify URL all come from mPayInfo, so the pay
		// flow must fill those keys before asking for an order id. The count is fixed at one item
		// per order.
		Map<String, String> info = EGPayMgr.getInstance().mPayInfo;

		Map<String, String> params = new HashMap<String, String>();
		if (userInfo != null) {
			params.put("uid", userInfo.longUid);
			params.put("cp_uid", userInfo.uid);
			params.put("access_token", userInfo.token);
		}
		params.put("device_id", EGUtil.getDeviceAdid(EGSDKImpl.getInstance().getContext()));
		// order_type comes straight from the caller and picks the kind of order the server
		// creates.
		params.put("order_type", order_type);
		params.put("role_id", info.get("role_id"));
		params.put("goods_id", info.get("goods_id"));
		params.put("goods_count", "1");
		params.put("app_id", EGSDKImpl.getInstance().getAppId());
		params.put("app_platform_id", EGSDKImpl.getInstance().CHANNEL_ID);
		params.put("os", "android ");
		params.put("phone_model", EGUtil.getLocalInfo());
		params.put("pay_description", info.get("pay_description"));
		params.put("server_id", info.get("server_id"));
		params.put("notify_cp_url", info.get("notify_cp_url"));

		String sign = EGUtil.getMd5Sign(params);
		params.put("sign", sign);
		doReqForEGNetCall(EGHttpUtil.Method.POST, "https://api.gamesdk.example/gamepaysdk/purchase_order/create",
				params, callback);
	}

	/**
	 * 3、RestumePurchaseOrder eg点支付
	 * 
	 * @param orderId
	 * @param pwd
	 * @param callback
	 */
	public void doResumeEGPoint(String orderId, String pwd, final EGNetCallBack callback) {
		EGUtil.log(TAG, "doResumeEGPoint ...... orderId = " + orderId);
		EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();

		Map<String, String> params = new HashMap<String, String>();

		if (userInfo != null) {
			params.put("uid", userInfo.longUid);
			// Reads the user again from EGSDKImpl rather than reusing userInfo. It reads the same
			// object that the null check above just tested.
			params.put("access_token", EGSDKImpl.getInstance().getUserInfo().token);
		}
		params.put("device_id", EGUtil.getDeviceAdid(EGSDKImpl.getInstance().getContext()));
		params.put("order_id", orderId);
		// The payment password goes into the request body of a POST, and it is also part of the
		// signed fields.
		params.put("password", pwd);
		params.put("app_id", EGSDKImpl.getInstance().getAppId());
		params.put("platform_id", EGSDKImpl.getInstance().CHANNEL_ID);

		String sign = EGUtil.getMd5Sign(params);
		params.put("sign", sign);
		doReqForEGNetCall(EGHttpUtil.Method.POST,
				"https://api.gamesdk.example/gamepaysdk/pay/sdk/purchase_order/eg_pay", params, callback);
	}

	/**
	 * 4、ChgPwdByEmail 通过email修改密码
	 * 
	 * @param account
	 * @param email
	 * @param callback
	 */
	public void doChgPwdByEmail(String account, String email, final EGNetCallBack callback) {
		EGUtil.log(TAG, "doChgPwdByEmail account = " + account + " email=" + email);

		Map<String, String> params = new HashMap<String, String>();

		// No uid or token is sent here. The reset request identifies the account only by username
		// and email, plus device and app ids.
		params.put("username", account);
		params.put("email", email);
		params.put("device_id", EGUtil.getDeviceAdid(EGSDKImpl.getInstance().getContext()));
		params.put("app_id", EGSDKImpl.getInstance().getAppId());
		params.put("platform_id", EGSDKImpl.getInstance().CHANNEL_ID);

		String sign = EGUtil.getMd5Sign(params);
		params.put("sign", sign);
		doReqForEGNetCall(EGHttpUtil.Method.POST, "https://api.gamesdk.example/gameusersdk/user/email_reset_password",
				params, callback);

	}

	/**
	 * 5、doRegister 账号注册
	 * 
	 * @param username
	 * @param password
	 * @param callback
	 */
	public void doRegister(String username, String password, final EGNetCallBack callback) {
		EGUtil.log(TAG, "doRegister .....");

		Map<String, String> params = new HashMap<String, String>();

		// Registration sends the plain username and password together with device and app details.
		// os and phone_pattern are both fixed to "android".
		params.put("username", username);
		params.put("password", password);
		params.put("os", "android");
		params.put("phone_pattern", "android");
		params.put("platform_id", EGSDKImpl.getInstance().CHANNEL_ID);

		params.put("device_id", EGUtil.getDeviceAdid(EGSDKImpl.getInstance().getContext()));
		params.put("app_id", EGSDKImpl.getInstance().getAppId());
		params.put("phone_model", EGUtil.getLocalInfo());

		String sign = EGUtil.getMd5Sign(params);
		params.put("sign", sign);
		doReqForEGNetCall(EGHttpUtil.Method.POST, "https://api.gamesdk.example/gameusersdk/user/regist", params,
				callback);

	}

	/**
	 * 6、doBindingRegister 注册绑定：游客绑定账号
	 * 
	 * @param username
	 * @param password
	 * @param callback
	 */
	public void doBindingRegister(String username, String password, final EGNetCallBack callback) {
		EGUtil.log(TAG, "doBindingRegister .....");
		EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();

		Map<String, String> params = new HashMap<String, String>();

		// Same fields as doRegister, plus the current user's uid and token, so the server can
		// attach the new credentials to the account now logged in.
		params.put("username", username);
		params.put("password", password);

		if (userInfo != null) {
			params.put("uid", EGSDKImpl.getInstance().getUserInfo().longUid);
			params.put("access_token", EGSDKImpl.getInstance().getUserInfo().token);
		}
		params.put("platform_id", EGSDKImpl.getInstance().CHANNEL_ID);

		params.put("os", "android");
		params.put("phone_pattern", "android");
		params.put("device_id", EGUtil.getDeviceAdid(EGSDKImpl.getInstance().getContext()));
		params.put("app_id", EGSDKImpl.getInstance().getAppId());
		params.put("phone_model", EGUtil.getLocalInfo());

		String sign = EGUtil.getMd5Sign(params);
		params.put("sign", sign);
		doReqForEGNetCall(EGHttpUtil.Method.POST, "https://api.gamesdk.example/gameusersdk/user/regist_bind", params,
				callback);

	}

	/**
	 * 7、doGetBindEmail 获取绑定的email
	 * 
	 * @param callback
	 */
	public void doGetBindEmail(final EGNetCallBack callback) {
		EGUtil.log(TAG, "doGetBindEmail .....");
		EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();

		Map<String, String> params = new HashMap<String, String>();
		// Only the uid and the sign are sent. Without a logged-in user the request carries the
		// sign alone.
		if (userInfo != null) {
			params.put("uid", userInfo.longUid);
		}
		String sign = EGUtil.getMd5Sign(params);
		params.put("sign", sign);
		doReqForEGNetCall(EGHttpUtil.Method.GET, "https://api.gamesdk.example/gameusersdk/email/get", params,
				callback);
	}

	/**
	 * 8、doBindingEmail 绑定email
	 * 
	 * @param email
	 * @param callback
	 */
	public void doBindingEmail(String email, final EGNetCallBack callback) {
		EGUtil.log(TAG, "doBindingEmail .....");
		EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();

		Map<String, String> params = new HashMap<String, String>();
		if (userInfo != null) {
			params.put("uid", userInfo.longUid);
		}
		// The email is sent with the uid under the same sign. No token is included.
		params.put("email", email);

		String sign = EGUtil.getMd5Sign(params);
		params.put("sign", sign);
		doReqForEGNetCall(EGHttpUtil.Method.POST, "https://api.gamesdk.example/gameusersdk/email/bind", params,
				callback);
	}

	/**
	 * 9、doFastRegister 第三方登录
	 * 
	 * @param third_uid
	 * @param third_type
	 * @param third_name
	 * @param callback
	 */
	public void doFastRegister(final String third_uid, final String third_type, final String third_name,
			final boolean silent, final EGCallback.LoginCallback callback) {
		EGUtil.log(TAG, "doFastRegister third_uid=" + third_uid
				+ " third_type=" + third_type + " third_name=" + third_name);
		// Unlike the builders above, this method runs its own runnable. It needs an EGUserInfo
		// from parserLoginJson rather than a NetworkResult.
		EGTurAsyncTask.runAsyncParallel(new Runnable() {

			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();

				params.put("third_id", third_uid);
				params.put("third_name", third_name);
				params.put("third_type", third_type);
				params.put("app_id", EGSDKImpl.getInstance().getAppId());
				params.put("phone_model", EGUtil.getLocalInfo());
				params.put("client_plat", "android");
				params.put("app_channel", EGSDKImpl.getInstance().CHANNEL_ID);

				params.put("device_id", EGUtil.getDeviceAdid(EGSDKImpl.getInstance().getContext()));
				
				String sign = EGUtil.getMd5Sign(params);
				params.put("sign", sign);
				String postResult = EGHttpUtil.doPost("https://api.gamesdk.example/gameusersdk/login/third", params);

				EGUtil.log(TAG, "doFastRegister https://api.gamesdk.example/gameusersdk/login/third "
						+ postResult);

				// The parsed info is tagged with the third-party uid and type that were sent, so
				// later bind or relogin code knows where the account came from.
				EGUserInfo fastUserInfo = EGParserJson.parserLoginJson(postResult);
                fastUserInfo.thirdUid = third_uid;
				fastUserInfo.thirdAccountType = third_type;
				fastUserInfo.silent = silent;
				// A silent login is still reported to the callback, but it does not replace
				// EGLoginMgr.mUserInfo. Only a non-silent login changes the current user, and it
				// does so whatever code came back.
				if (!silent) {
					EGLoginMgr.getInstance().mUserInfo = fastUserInfo;
				}

				if (callback != null) {
					callback.onLoginResult(fastUserInfo.code, fastUserInfo);
				}
			}

		});
	}

	/**
	 * 10、doLogin 登录
	 * 
	 * @param username
	 * @param new_pwd
	 * @param callback
	 */
	public void doLogin(final String username, final String new_pwd, final EGCallback.LoginCallback callback) {
		EGUtil.log(TAG, "doLogin .....");
		EGTurAsyncTask.runAsyncParallel(new Runnable() {

			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();

				params.put("login_name", username);
				params.put("password", new_pwd);

				params.put("app_id", EGSDKImpl.getInstance().getAppId());
				params.put("phone_model", EGUtil.getLocalInfo());
				params.put("client_plat", "android");
				params.put("app_channel", EGSDKImpl.getInstance().CHANNEL_ID);

				params.put("device_id", EGUtil.getDeviceAdid(EGSDKImpl.getInstance().getContext()));
				String sign = EGUtil.getMd5Sign(params);
				params.put("sign", sign);
				String postResult = EGHttpUtil.doPost("https://api.gamesdk.example/gameusersdk/login/eg", params);

				EGUtil.log(TAG, "doLogin https://api.gamesdk.example/gameusersdk/login/eg " + postResult);

				// silent is forced to false because this is always an interactive username and
				// password login.
				EGUserInfo info = EGParserJson.parserLoginJson(postResult);
				info.silent = false;
				// The current user is set only on code 0. Any other code clears it to null, so a
				// failed login leaves nobody logged in.
				EGLoginMgr.getInstance().mUserInfo = info.code == 0 ? info : null;
				if (null != callback) {
					callback.onLoginResult(info.code, info);
				}
			}

		});

	}

	/**
	 * 11、loginFastDeviceInternal 游客登录
	 * 
	 * @param callback
	 */
	public void loginFastDeviceInternal(final EGCallback.LoginCallback callback) {
		// Clears the current user before anything else, so a failure anywhere below leaves nobody
		// logged in.
		EGLoginMgr.getInstance().mUserInfo = null;
		final Activity context = EGSDKImpl.getInstance().getContext();
		final String existSaveDeviceId = EGLoginMgr.getInstance().getExistSaveDeviceId(context);
		final String advertiseId = EGLoginMgr.getInstance().getAdvertiseId(context);
		// A brand-new device with neither a saved id nor an advertising id first asks the server
		// for a generated id. That id is stored under EGFileUtils.EG_SDK_DEVICEID so later
		// launches take the else branch.
		if (existSaveDeviceId == null && advertiseId == null) {
			getInstance().getFastLoginGeneratedId(new EGNetCallBack() {
				@Override
				public void onResult(int code, NetworkResult result) {
					if (code == 0 && result != null) {
						EGFileUtils.saveString(context, EGFileUtils.EG_SDK_DEVICEID, result.result);
						// The generated id goes in as the new device id, with no old id.
						getInstance().doFastDeviceLogin(null, result.result, callback);
					} else {

						// On failure the loading UI is closed and a toast is shown with the text
						// that StateCodeUtil returns for the code. The callback then gets that
						// code and null instead of a user.
						UiUtil.dissmissLoading(context);
						UiUtil.showToast(context,
								StateCodeUtil.getStringByCode(context, code));
						if (callback != null) {
							callback.onLoginResult(code, null);
						}
					}
				}
			});
		} else {
			// The saved id goes as the old device id and the advertising id as the new one. Either
			// may be null, since only both being null reaches the branch above.
			getInstance().doFastDeviceLogin(existSaveDeviceId, advertiseId, callback);
		}
	}

	private void doFastDeviceLogin(final String oldDeviceId, final String newDeviceId,
			final EGCallback.LoginCallback callback) {
		EGUtil.log(TAG, "doFastDeviceLogin .....");
		EGTurAsyncTask.runAsyncParallel(new Runnable() {
			@Override
			public void run() {
				EGSDKImpl instance = EGSDKImpl.getInstance();
				Map<String, String> params = new HashMap<String, String>();
				params.put("app_id", instance.getAppId());
				params.put("phone_model", EGUtil.getLocalInfo());
				params.put("client_plat", "android");
				params.put("app_channel", instance.CHANNEL_ID);
				// A null id is left out of the request instead of being sent as an empty value.
				// The server therefore gets whichever of the two ids exist.
				if (oldDeviceId != null) {
					params.put("old_device_id", oldDeviceId);
				}
				if (newDeviceId != null) {
					params.put("new_device_id", newDeviceId);
				}
				String sign = EGUtil.getMd5Sign(params);
				params.put("sign", sign);
				String postResult = EGHttpUtil.doPost(
						"https://api.gamesdk.example/gameusersdk/login/android/device/v2",
						params);
				EGUtil.log(TAG,
						"doFastDeviceLogin https://api.gamesdk.example/gameusersdk/login/android/device/v2 "
								+ postResult);

				EGUserInfo fastUserInfo = EGParserJson.parserLoginJson(postResult);
				// When both ids are present the new one wins, because it is assigned second. For
				// example, old "A" and new "B" give thirdUid "B".
				if (oldDeviceId != null) {
					fastUserInfo.thirdUid = oldDeviceId;
				}

				if (newDeviceId != null) {
					fastUserInfo.thirdUid = newDeviceId;
				}
				// Type "1" marks a device (guest) account, matching the thirdAccountType values
				// used for Facebook ("2") and Google ("4") in this class.
				fastUserInfo.thirdAccountType = "1";
				fastUserInfo.silent = false;

				// The result is stored as the current user even when its code reports a failure.
				EGLoginMgr.getInstance().mUserInfo = fastUserInfo;
				if (callback != null) {
					callback.onLoginResult(fastUserInfo.code, fastUserInfo);
				}
			}
		});

	}

	/**
	 * 12、loginFastFbInternal facebook登录
	 * 
	 * @param callback
	 */
	public void loginFastFbInternal(final EGCallback.LoginCallback callback) {
		EGLoginMgr.getInstance().mUserInfo = null;
		// Starts the Facebook login with false as its first argument. The result comes back
		// through Fb's callback, not on this call.
		Fb.getInstance().login(false, new Fb.LoginCallback() {
			@Override
			public void onLoginResult(Fb.FbUserInfo info, int code) {

				EGUtil.log(TAG, "loginFb result:" + code);
				// Counts as success only with code 0, a non-null info and a non-empty business
				// token. The token is read from static FbUserInfo fields, not from the info object
				// passed in.
				if (code == 0 && info != null && Fb.FbUserInfo.getBtoken() != null
						&& Fb.FbUserInfo.getBtoken().length() > 0) {
					EGEvent.getInstance().logEgEvent(48);
					String uid = Fb.FbUserInfo.getBtoken();
					doFbRegister(uid, Fb.FbUserInfo.FbId, Fb.FbUserInfo.Name, callback);

				} else {
					// Any Facebook failure is reported as code 2 with no user. callback must be
					// non-null here, because this path calls it without the null check the other
					// paths use.
					callback.onLoginResult(2, null);
				}
			}
		});

	}

	/**
	 * Signs in with a Facebook account. It sends the business token as third_id together with the
	 * Facebook id and name, then stores the result as the current user with type "2".
	 */
	private void doFbRegister(final String third_uid, final String fb_id, final String third_name,
			final EGCallback.LoginCallback callback) {
		EGUtil.log(TAG, "doFbRegister third_uid=" + third_uid + " third_name=" + third_name);
		EGTurAsyncTask.runAsyncParallel(new Runnable() {

			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("third_id", third_uid);
				params.put("third_name", third_name);
				params.put("fb_id", fb_id);
				params.put("client_plat", "android");
				params.put("app_channel", EGSDKImpl.getInstance().CHANNEL_ID);
				params.put("device_id", EGUtil.getDeviceAdid(EGSDKImpl.getInstance().getContext()));
				params.put("app_id", EGSDKImpl.getInstance().getAppId());
				params.put("phone_model", EGUtil.getLocalInfo());
				String sign = EGUtil.getMd5Sign(params);
				params.put("sign", sign);
				String postResult = EGHttpUtil.doPost("https://api.gamesdk.example/gameusersdk/login/fb", params);

				EGUtil.log(TAG, "doFbRegister https://api.gamesdk.example/gameusersdk/login/fb " + postResult);

				EGUserInfo fastUserInfo = EGParserJson.parserLoginJson(postResult);
				fastUserInfo.thirdUid = third_uid;
				fastUserInfo.thirdAccountType = "2";
				fastUserInfo.silent = false;
				// Stored unconditionally, like the device login, so the callback and EGLoginMgr
				// see the same object even on a failure code.
				EGLoginMgr.getInstance().mUserInfo = fastUserInfo;
				if (callback != null) {
					callback.onLoginResult(fastUserInfo.code, fastUserInfo);
				}
			}

		});
	}

	/**
	 * 13、loginFastGoogle google登录
	 * 
	 * @param callback
	 */
	public void loginFastGoogle(final EGCallback.LoginCallback callback) {
		EGUtil.log(TAG, "loginFastGoogle....");
		EGLoginMgr.getInstance().mUserInfo = null;
		Gp.getInstance().login(false, new Gp.GpLoginCallback() {
			public void OnLoginResult(Gp.GpUserInfo gpUserInfo, int code) {
				// Needs code 0, a non-null user and a non-empty Google id. Anything else reports
				// code 2 with no user to a callback that must be non-null.
				if (code == 0 && gpUserInfo != null && gpUserInfo.getId() != null
						&& gpUserInfo.getId().length() > 0) {
					EGEvent.getInstance().logEgEvent(51);
					String uid = gpUserInfo.getId();
					EGUtil.log(TAG, "uid = " + uid);

					// Reuses the generic third-party login with type "4" and silent false, so a
					// successful Google sign-in also becomes the current user.
					doFastRegister(uid, "4", Gp.GpUserInfo.Name, false, callback);

				} else {

					callback.onLoginResult(2, null);
				}
			}
		});

	}

	/**
	 * Sends a Google Play purchase's original JSON and its signature to the server for checking,
	 * and returns what parserGGJson makes of the reply. The request runs on the caller's thread
	 * and blocks until it finishes, unlike the other methods here, so the caller must pick a
	 * suitable thread.
	 */
	public boolean handleGGPayByServer(Purchase p, Activity activity) {
		EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();

		Map<String, String> params = new HashMap<String, String>();

		params.put("signed_data", p.getOriginalJson());
		params.put("google_signature", p.getSignature());

		params.put("app_id", EGSDKImpl.getInstance().getAppId());
		if (userInfo != null) {
			params.put("uid", userInfo.longUid);
			params.put("access_token", userInfo.token);
		}
		params.put("device_id", EGUtil.getDeviceAdid(EGSDKImpl.getInstance().getContext()));
        params.put("platform_id", EGSDKImpl.getInstance().CHANNEL_ID);

		String sign = EGUtil.getMd5Sign(params);
		params.put("sign", sign);
		String result = EGHttpUtil.doPost("https://api.gamesdk.example/gamepaysdk/pay/sdk/google_pay", params);

		EGUtil.log(TAG, "handleGGPayByServer .... https://api.gamesdk.example/gamepaysdk/pay/sdk/google_pay---->"
				+ result);
		return EGParserJson.parserGGJson(result, activity);
	}

	/**
	 * Fetches the server-side app settings for this platform, device and app, with version fixed
	 * at "1". parserSyncCfg handles the reply using the activity, and no callback is made.
	 */
	public void doGetSyncCfg(final String platform_id, final String imei, final String appId, final Activity mActivity) {
		EGTurAsyncTask.runAsyncParallel(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();

				params.put("app_id", appId);
				params.put("platform_id", platform_id);
				params.put("version", "1");
				params.put("os", "android");
				params.put("device_id", imei);

				String sign = EGUtil.getMd5Sign(params);
				params.put("sign", sign);
				String syncCfgResult = EGHttpUtil
						.doPost("https://api.gamesdk.example/gameusersdk/param/confirm", params);

				EGUtil.log(TAG, "syncCfg https://api.gamesdk.example/gameusersdk/param/confirm " + syncCfgResult);

				EGParserJson.parserSyncCfg(syncCfgResult, mActivity);
			}
		});

	}

	/**
	 * Fetches the Google key as a GET with platform, device and app ids. The reply is handed to
	 * parserGoogleKeyJson together with the activity for it to apply.
	 */
	public void doGetGoogleKey(final String platform_id, final String deviceid, final String appId,
			final Activity mActivity) {
		EGTurAsyncTask.runAsyncParallel(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();

				params.put("platform_id", platform_id);
				params.put("device_id", deviceid);
				params.put("app_id", appId);

				String sign = EGUtil.getMd5Sign(params);
				params.put("sign", sign);

				String webUrl = EGHttpUtil.pingGetUrl("https://api.gamesdk.example/gamepaysdk/google_key/get", params);

				String googleKeyResult = EGHttpUtil.doGet(webUrl);

				EGUtil.log(TAG, "syncGetKey " + webUrl + " GoogleKey json " + googleKeyResult);

				EGParserJson.parserGoogleKeyJson(googleKeyResult, mActivity);
			}
		});

	}

	/**
	 * Looks up one ONE store item by id.
	 */
	public void getOnestoreGoods(final String goods_id, final EGPayMgr.PurchaseCallback callback) {
		EGUtil.log(TAG, "getOnestoreGoods .....");
		EGTurAsyncTask.runAsyncParallel(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();

				params.put("good_id", goods_id);

				String sign = EGUtil.getMd5Sign(params);
				params.put("sign", sign);
				String getOSGoodsUrl = EGHttpUtil.pingGetUrl("https://api.gamesdk.example/gamepaysdk/one_store/good",
						params);
				String result = EGHttpUtil.doGet(getOSGoodsUrl);
				EGUtil.log(TAG, "get1storeGoods https://api.gamesdk.example/gamepaysdk/one_store/good "
						+ result);

				EGPayMgr.Purchase purchase = EGParserJson.parserPurchaseJson(result);
				// The purchase is cached in EGPayMgr only on code 0 and cleared otherwise, so a
				// failed lookup does not leave an earlier item in place. The callback still gets
				// the parsed purchase either way.
				EGPayMgr.getInstance().mPurchase = purchase.code == 0 ? purchase : null;
				if (null != callback) {
					callback.onPurchaseResult(purchase.code, purchase);
				}
			}
		});

	}

	/**
	 * Reports a finished ONE store payment. mPayInfo must hold the order id, and
	 * OnestorePay.mOnePayinfo must hold "txid" and "receipt", before this is called.
	 */
	public void handleOSPayByEG(final EGNetCallBack callback) {
		EGUtil.log(TAG, "handleOSPayByEG .....");
		Map<String, String> info = EGPayMgr.getInstance().mPayInfo;
		Map<String, String> mOnePayinfo = OnestorePay.getInstance().mOnePayinfo;

		Map<String, String> params = new HashMap<String, String>();

		params.put("order_id", info.get("order_id"));
		params.put("txid", mOnePayinfo.get("txid"));
		// The store's "receipt" value is sent under the key "digital_receipt". The app id is sent
		// as "appid" here, not "app_id" as in the other requests.
		params.put("digital_receipt", mOnePayinfo.get("receipt"));

		params.put("one_store_appid", EGSDKImpl.getInstance().OS_APPID);
		params.put("appid", EGSDKImpl.getInstance().getAppId());

		String sign = EGUtil.getMd5Sign(params);
		params.put("sign", sign);

		doReqForEGNetCall(EGHttpUtil.Method.POST, "https://api.gamesdk.example/gamepaysdk/one_store", params,
				callback);
	}

	/**
	 * Fetches ad data for this app and channel with a GET, then reports the parsed AdvInfo and its
	 * code to the callback.
	 */
	public void getAdvertiseData(final EGCallback.AdvCallback callback) {
		EGUtil.log(TAG, "getAdvertiseData......");
		EGTurAsyncTask.runAsyncParallel(new Runnable() {
			@Override
			public void run() {
				final EGSDKImpl instance = EGSDKImpl.getInstance();
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("app_id", instance.getAppId());
				params.put("app_channel", instance.CHANNEL_ID);
				params.put("client_plat", "android");
				String sign = EGUtil.getMd5Sign(params);
				params.put("sign", sign);
				String getAdvUrl = EGHttpUtil.pingGetUrl("https://api.gamesdk.example/gameusersdk/ad/get", params);
				String result = EGHttpUtil.doGet(getAdvUrl);
				EGUtil.log(TAG, "https://api.gamesdk.example/gameusersdk/ad/get " + result);
				AdvInfo advInfo = EGParserJson.parseAdvJson(result);
				if (callback != null) {
					callback.onAdvResult(advInfo.getCode(), advInfo);
				}
			}
		});

	}

	/**
	 * Sends the caller's JSON string as the single field "params", plus the user token when
	 * someone is logged in. The reply is reduced to a code and a URL for the callback.
	 */
	public void doGetPage(final String jsonString, final EGCallback.ActCallBack callBack) {

		EGTurAsyncTask.runAsyncParallel(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("params", jsonString);
				EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
				if (userInfo != null) {
					params.put("token", userInfo.token);
				}
				String sign = EGUtil.getMd5Sign(params);
				params.put("sign", sign);
				String getResult = EGHttpUtil.doPost(
						"https://api.gamesdk.example/gameusersdk/activity/gene_url",
						params);
				EGUtil.log(TAG, "https://api.gamesdk.example/gameusersdk/activity/gene_url..." + getResult);
				ActInfo actInfo = EGParserJson.parseActPage(getResult);
				if (callBack != null) {
					callBack.getActUrl(actInfo.getCode(), actInfo.getUrl());
				}
			}
		});
	}

	/**
	 * Asks the server whether the app is in review, sending only app id and platform. The answer
	 * reaches the callback as a NetworkResult.
	 */
	public void checkAudit(EGNetCallBack callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_id", EGSDKImpl.getInstance().getAppId());
		params.put("client_plat", "android");
		String sign = EGUtil.getMd5Sign(params);
		params.put("sign", sign);
		doReqForEGNetCall(EGHttpUtil.Method.POST, "https://api.gamesdk.example/gameusersdk/app/in_review", params,
				callback);
	}

	/**
	 * Fetches the current account's bindings. Without a logged-in user only the sign is sent.
	 */
	public void doGetBindInfo(final EGCallback.BindInfoCallback callback) {
		EGUtil.log(TAG, "doGetBindInfo....");
		EGTurAsyncTask.runAsyncParallel(new Runnable() {
			@Override
			public void run() {
				EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
				Map<String, String> params = new HashMap<String, String>();
				if (userInfo != null) {
					params.put("uid", userInfo.longUid);
				}
				String sign = EGUtil.getMd5Sign(params);
				params.put("sign", sign);
				String pingGetUrl = EGHttpUtil.pingGetUrl("https://api.gamesdk.example/gameusersdk/bind/info", params);
				String getResult = EGHttpUtil.doGet(pingGetUrl);
				EGUtil.log(TAG, "doGetBindInfo..https://api.gamesdk.example/gameusersdk/bind/info result " + getResult);
				BindInfo bindInfo = EGParserJson.parseBindInfoJson(getResult);
				// The cache in EGLoginBindMgr is replaced on code 0 and cleared on any other code,
				// so readers never see stale bindings after a failed fetch.
				EGLoginBindMgr.getInstance().mBindInfo = bindInfo.getCode() == 0 ? bindInfo : null;
				if (callback != null) {
					callback.onBindInfoResult(bindInfo.getCode(), bindInfo);
				}
			}
		});

	}

	/**
	 * Asks the server to unbind one third-party type (for example "2" or "4") from the current
	 * uid.
	 */
	public void doRemoveThirdBind(String third_type, EGNetCallBack callback) {
		Map<String, String> params = new HashMap<String, String>();
		EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
		if (userInfo != null) {
			params.put("uid", userInfo.longUid);
		}

		params.put("third_type", third_type);
		String sign = EGUtil.getMd5Sign(params);
		params.put("sign", sign);
		doReqForEGNetCall(EGHttpUtil.Method.POST, "https://api.gamesdk.example/gameusersdk/bind/rm", params,
				callback);
	}

	/**
	 * Asks the server to link a third-party id and name, of the given type, to the current uid.
	 * The two bind flows below use it once their own login has produced that id.
	 */
	private void doThirdBind(String third_id, String third_type, String third_name, EGNetCallBack callback) {
		Map<String, String> params = new HashMap<String, String>();
		EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
		if (userInfo != null) {
			params.put("uid", userInfo.longUid);
		}

		params.put("third_id", third_id);
		params.put("third_type", third_type);
		params.put("third_name", third_name);
		String sign = EGUtil.getMd5Sign(params);
		params.put("sign", sign);
		doReqForEGNetCall(EGHttpUtil.Method.POST, "https://api.gamesdk.example/gameusersdk/bind/third", params,
				callback);

	}

	/**
	 * Links a Facebook account to the current user. It uses the same success test as
	 * loginFastFbInternal and binds the business token as type "2".
	 */
	public void doBindFb(final EGNetCallBack callback) {
		Fb.getInstance().login(false, new Fb.LoginCallback() {
			@Override
			public void onLoginResult(Fb.FbUserInfo info, int code) {

				EGUtil.log(TAG, "loginFb result:" + code);

				if (code == 0 && info != null && Fb.FbUserInfo.getBtoken() != null
						&& Fb.FbUserInfo.getBtoken().length() > 0) {
					String uid = Fb.FbUserInfo.getBtoken();

					doThirdBind(uid, "2", Fb.FbUserInfo.Name, callback);
				} else {

					// Failure reaches the callback as code 2 with a null NetworkResult, so the
					// callback must handle a null result. The callback itself must be non-null.
					callback.onResult(2, null);
				}
			}
		});
	}

	/**
	 * Links a Google account as type "4", with the same success test as loginFastGoogle. A failure
	 * reaches the callback as code 2 with a null result.
	 */
	public void doBindGp(final EGNetCallBack callback) {
		EGUtil.log(TAG, "doBindGp....");
		Gp.getInstance().login(false, new Gp.GpLoginCallback() {
			public void OnLoginResult(Gp.GpUserInfo gpUserInfo, int code) {
				if (code == 0 && gpUserInfo != null && gpUserInfo.getId() != null
						&& gpUserInfo.getId().length() > 0) {
					String uid = gpUserInfo.getId();
					EGUtil.log(TAG, "uid = " + uid);

					doThirdBind(uid, "4", Gp.GpUserInfo.Name, callback);

				} else {
					callback.onResult(2, null);
				}
			}
		});

	}

	public void doCheckOneOrderId(final String orderIds, final EGCallback.CheckOneOrderCallback oneOrderCallback) {
		EGUtil.log(TAG, "doCheckOneOrderId....");

		EGTurAsyncTask.runAsyncParallel(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				// All order ids go in one string field, and the reply is parsed into a map from
				// order id to a flag.
				params.put("order_ids", orderIds);
				params.put("one_store_app_id", EGSDKImpl.getInstance().OS_APPID);
				String sign = EGUtil.getMd5Sign(params);
				params.put("sign", sign);
				String checkResult = EGHttpUtil.doPost("https://api.gamesdk.example/gamepaysdk/one_store/check",
						params);
				EGUtil.log(TAG, "https://api.gamesdk.example/gamepaysdk/one_store/check result.." + checkResult);
				Map<String, Boolean> checkOrderMap = EGParserJson.parseCheckOrderJson(checkResult);
				// Calls size() on the parsed map, so parseCheckOrderJson must return a map,
				// possibly empty, rather than null.
				EGUtil.log(TAG, "parsed map.." + checkOrderMap.size());
				if (oneOrderCallback != null) {
					oneOrderCallback.onCheckOsResult(checkOrderMap);
				}
			}
		});

	}

	/**
	 * Sends one string of Facebook ids and gets back a map of those ids to uids. As in
	 * doCheckOneOrderId, the map must be non-null for the size log.
	 */
	public void doGetUidFromFB(final String fbids, final EGCallback.GetFbCPUidCallback uidCallback) {
		EGUtil.log(TAG, "doGetUidFromFB....");
		EGTurAsyncTask.runAsyncParallel(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("fb_ids", fbids);
				params.put("app_id", EGSDKImpl.getInstance().getAppId());

				String sign = EGUtil.getMd5Sign(params);
				params.put("sign", sign);
				String uidResult = EGHttpUtil.doPost("https://api.gamesdk.example/gameusersdk/login/cp_uid", params);
				EGUtil.log(TAG, "https://api.gamesdk.example/gameusersdk/login/cp_uid result.." + uidResult);

				Map<String, String> fbUidMap = EGParserJson.parseGetFbCpUid(uidResult);
				EGUtil.log(TAG, "parsed map.." + fbUidMap.size());
				if (uidCallback != null) {
					uidCallback.onGetUidResult(fbUidMap);
				}

			}
		});

	}

	/**
	 * Asks the server to generate a device id for a guest login. Only loginFastDeviceInternal uses
	 * it, and only when no id is stored on the device.
	 */
	private void getFastLoginGeneratedId(final EGNetCallBack callback) {
		EGUtil.log(TAG, "getFastLoginGeneratedId .....");
		HashMap<String, String> params = new HashMap<String, String>();
		// The request has no other fields, so the sign is computed over an empty map and is the
		// only value sent.
		String md5Sign = EGUtil.getMd5Sign(params);
		params.put("sign", md5Sign);
		doReqForEGNetCall(EGHttpUtil.Method.POST, "https://api.gamesdk.example/gameusersdk/login/id/gene", params,
				callback);

	}

}
