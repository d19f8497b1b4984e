/*
 * Carries a server answer's code together with the user's bindings, mapped from bind type to
 * account name.
 */
package com.rensara.sdk.bean;

import java.util.HashMap;
import java.util.Map;

public class BindInfo {
	private int code;
	/** bind type ("0" account, "2" Facebook, "4" Google) to account name */
	private final Map<String, String> bindInfoMap = new HashMap<String, String>();

	public BindInfo() {
	}

	public BindInfo(int code, Map<String, String> bindInfoMap) {
		this.code = code;
		// Copies the entries, so later changes to the caller's map don't reach this one;
		// getBindInfoMap hands out this copy itself.
		this.bindInfoMap.putAll(bindInfoMap);
	}

	public int getCode() {
		return code;
	}

	public Map<String, String> getBindInfoMap() {
		return bindInfoMap;
	}
}
