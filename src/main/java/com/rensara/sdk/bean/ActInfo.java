/*
 * An immutable pair of a server answer's code and a page URL; the URL is null when the answer
 * carried no data.
 */
package com.rensara.sdk.bean;

public class ActInfo {
	private final int code;
	private final String url;

	public ActInfo(int code, String url) {
		this.code = code;
		this.url = url;
	}

	public int getCode() {
		return code;
	}

	public String getUrl() {
		return url;
	}
}
