// Working replacement for xUtils' ResponseInfo, written from the app's callers: result holds the response body text.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	/**
	 * Only the body here; xUtils also keeps the status code and headers.
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
