package com.rensara.sdk.bean;

import java.util.List;
import java.util.Map;

/**
 * When built by EGParserJson, ads is empty rather than null on failure.
 */
public class AdvInfo {
	private final int code;
	/** the ads the server sent, each its fields */
	public final List<Map<String, String>> ads;

	public AdvInfo(int code, List<Map<String, String>> ads) {
		this.code = code;
		this.ads = ads;
	}

	public int getCode() {
		return code;
	}
}
