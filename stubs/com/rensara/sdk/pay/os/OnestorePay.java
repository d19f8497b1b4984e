/*
 * Stand-in for the OneStore payment (OneStore's billing is not part of this project): it only
 * holds the last OneStore payment's "txid" and "receipt", as the store's purchase flow leaves them.
 */
package com.rensara.sdk.pay.os;

import java.util.HashMap;
import java.util.Map;

public class OnestorePay {
	private static final OnestorePay INSTANCE = new OnestorePay();
	public final Map<String, String> mOnePayinfo = new HashMap<String, String>();

	public static OnestorePay getInstance() {
		return INSTANCE;
	}
}
