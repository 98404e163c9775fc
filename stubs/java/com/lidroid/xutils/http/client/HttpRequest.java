// Working replacement for xUtils' HttpRequest, written from the app's callers: only the method enum they pass to HttpUtils.send.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	/**
	 * Only GET and POST here; xUtils also lists PUT, DELETE and others.
	 */
	public enum HttpMethod {
		GET, POST
	}
}
