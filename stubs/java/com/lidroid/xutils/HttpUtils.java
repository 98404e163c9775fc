// Working replacement for xUtils' HttpUtils, written from the app's callers: a real HTTP request off the main thread, the callback on the main thread.
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtils {
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "xutils");
		t.setDaemon(true);
		return t;
	});

	/** The parameters are already in the URL, so no body is sent; tag is not read back. */
	public <T> void send(final HttpRequest.HttpMethod method, final String url,
			final RequestCallBack<T> callBack, String tag) {
		send(method, url, null, callBack, tag);
	}

	/** params, when given, is sent as a form body. */
	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack, String tag) {
		final Handler main = new Handler(Looper.getMainLooper());
		// No response cache or retry here; xUtils' HttpUtils can cache GET responses and retry
		// failed requests.
		POOL.execute(() -> {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestMethod(method.name());
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				if (params != null) {
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
					conn.getOutputStream().write(params.toString().getBytes("UTF-8"));
				}
				int code = conn.getResponseCode();
				if (code >= 300) {
					throw new HttpException(code + " " + conn.getResponseMessage(), null);
				}
				@SuppressWarnings("unchecked")
				final T body = (T) readText(conn.getInputStream());
				conn.disconnect();
				main.post(() -> callBack.onSuccess(new ResponseInfo<T>(body)));
			} catch (final Exception e) {
				final HttpException error = e instanceof HttpException ? (HttpException) e
						: new HttpException(e.toString(), e);
				main.post(() -> callBack.onFailure(error, error.getMessage()));
			}
		});
	}

	private static String readText(InputStream in) throws java.io.IOException {
		try (InputStream is = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = is.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		}
	}
}
