// Working replacement for xUtils' HttpException, written from the app's callers: the failure handed to RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	/**
	 * No status code is kept here, unlike xUtils' HttpException.
	 */
	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
