// Working replacement for xUtils' BitmapUtils, written from the app's callers: memory and disk cache (files in getCacheDir()), background download, display on the main thread.
package com.lidroid.xutils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class BitmapUtils {
	private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "bitmaputils");
		t.setDaemon(true);
		return t;
	});
	/** The URI each view waits for (main thread only); a newer display on the view drops the older result. */
	private static final Map<View, String> PENDING = new WeakHashMap<View, String>();

	private final Context context;
	private Drawable loadingDrawable;
	private Drawable loadFailedDrawable;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public BitmapUtils configDefaultLoadingImage(Drawable drawable) {
		loadingDrawable = drawable;
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(Drawable drawable) {
		loadFailedDrawable = drawable;
		return this;
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null, null);
	}

	public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
		display(container, uri, null, callBack);
	}

	/**
	 * config is only handed on to the callback here; xUtils reads its size limit and display
	 * animation from it.
	 */
	public <T extends View> void display(final T container, final String uri,
			final BitmapDisplayConfig config, BitmapLoadCallBack<T> callBack) {
		final BitmapLoadCallBack<T> cb = callBack != null ? callBack : new BitmapLoadCallBack<T>() {
			@Override
			public void onLoadCompleted(T view, String u, Bitmap bitmap, BitmapDisplayConfig c,
					BitmapLoadFrom from) {
				if (view instanceof ImageView) {
					((ImageView) view).setImageBitmap(bitmap);
				} else {
					view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
				}
			}

			@Override
			public void onLoadFailed(T view, String u, Drawable drawable) {
				setDrawable(view, drawable);
			}
		};
		PENDING.remove(container);
		if (TextUtils.isEmpty(uri)) {
			cb.onLoadFailed(container, uri, loadFailedDrawable);
			return;
		}
		Bitmap cached = MEMORY.get(uri);
		if (cached != null) {
			cb.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		PENDING.put(container, uri);
		setDrawable(container, loadingDrawable);
		final Handler main = new Handler(Looper.getMainLooper());
		final File file = new File(context.getCacheDir(), md5(uri));
		POOL.execute(() -> {
			BitmapLoadFrom from = BitmapLoadFrom.DISK_CACHE;
			// Decoded at full size, and the cache folder has no size limit here; xUtils scales a
			// bitmap to its view and bounds its disk cache.
			Bitmap bitmap = decode(file);
			if (bitmap == null && download(uri, file)) {
				from = BitmapLoadFrom.URI;
				bitmap = decode(file);
			}
			if (bitmap != null) {
				MEMORY.put(uri, bitmap);
			}
			final Bitmap result = bitmap;
			final BitmapLoadFrom source = from;
			main.post(() -> {
				if (!uri.equals(PENDING.get(container))) {
					return;
				}
				PENDING.remove(container);
				if (result != null) {
					cb.onLoadCompleted(container, uri, result, config, source);
				} else {
					cb.onLoadFailed(container, uri, loadFailedDrawable);
				}
			});
		});
	}

	private static void setDrawable(View view, Drawable drawable) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(drawable);
		} else if (drawable != null) {
			view.setBackground(drawable);
		}
	}

	private static Bitmap decode(File file) {
		try {
			byte[] data = Files.readAllBytes(file.toPath());
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			return null;
		}
	}

	private static boolean download(String uri, File file) {
		File tmp = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() >= 300) {
				return false;
			}
			tmp = File.createTempFile(file.getName(), ".tmp", file.getParentFile());
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			}
			return tmp.renameTo(file);
		} catch (Exception e) {
			if (tmp != null) {
				tmp.delete();
			}
			return false;
		}
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			return String.valueOf(text.hashCode());
		}
	}
}
