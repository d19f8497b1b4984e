package com.rensara.sdk.mgr;

import java.util.HashMap;
import java.util.Map;

public class EGPayMgr {
	private static EGPayMgr mInstance;
	/** the payment under way, as the SDK's pay caller fills it (goods_id, role_id, server_id, order_id, ...) */
	public Map<String, String> mPayInfo = new HashMap<String, String>();
	/** the OneStore goods last fetched */
	public Purchase mPurchase;

	public static synchronized EGPayMgr getInstance() {
		if (mInstance == null) {
			mInstance = new EGPayMgr();
		}
		return mInstance;
	}

	/**
	 * Not the Google Play Purchase in pay.gp: this one holds OneStore goods from the server.
	 */
	public static class Purchase {
		public int code;
		/** the goods the server sent, each field by name */
		public Map<String, String> goods;
	}

	public interface PurchaseCallback {
		void onPurchaseResult(int code, Purchase purchase);
	}
}
