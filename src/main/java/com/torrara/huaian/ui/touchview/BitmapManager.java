/*
 * A single shared instance owns an LruCache whose budget is measured in bytes. sizeOf charges each
 * bitmap its byte count, so adding past the limit evicts the least recently used entries.
 */
package com.torrara.huaian.ui.touchview;

import android.graphics.Bitmap;
import android.util.LruCache;

/** Keeps the pictures shown in the picture viewer in a memory cache of an eighth of the heap. */
public class BitmapManager {
	private static final BitmapManager INSTANCE = new BitmapManager();
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private String mFilePath;

	public static BitmapManager getInstance() {
		return INSTANCE;
	}

	public void initFilePath(String filePath) {
		mFilePath = filePath;
	}

	public void addBitmap(String key, Bitmap bitmap) {
		mCache.put(key, bitmap);
	}
}
