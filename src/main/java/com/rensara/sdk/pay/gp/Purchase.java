package com.rensara.sdk.pay.gp;

/** a Google Play purchase as the store hands it over */
public class Purchase {
	private final String originalJson;
	private final String signature;

	/**
	 * The JSON and signature are kept exactly as given, not parsed.
	 */
	public Purchase(String originalJson, String signature) {
		this.originalJson = originalJson;
		this.signature = signature;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}
}
