// Working replacement for xUtils' RequestCallBack, written from the app's callers: HttpUtils calls one of the two on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Two hooks only; xUtils adds onStart, onLoading and onCancelled.
 */
public abstract class RequestCallBack<T> {
	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
