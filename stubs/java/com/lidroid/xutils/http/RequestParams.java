// Working replacement for xUtils' RequestParams, written from the app's callers: form fields sent as the request body.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestParams {
	private final StringBuilder body = new StringBuilder();

	/**
	 * Only string fields here; xUtils' RequestParams also takes files, headers and query-string
	 * fields.
	 */
	public void addBodyParameter(String name, String value) {
		try {
			body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(name, "UTF-8")).append('=')
					.append(URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The fields as application/x-www-form-urlencoded text. */
	public String toString() {
		return body.toString();
	}
}
