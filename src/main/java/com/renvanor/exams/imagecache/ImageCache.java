/*
 * getInstance keeps one cache per unique name in a static map. A later request with the same name
 * gets the first cache and ignores its new size setting. The budget is a share of the maximum heap
 * in kilobytes, and each bitmap counts by its byte size in kilobytes.
 */
package com.renvanor.exams.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.HashMap;

/**
 * A memory cache of downloaded bitmaps, one per unique name, shared by every screen that asks for
 * that name.
 */
public class ImageCache {

	private static final HashMap<String, ImageCache> sCaches = new HashMap<String, ImageCache>();

	private LruCache<String, Bitmap> mMemoryCache;

	private ImageCache(ImageCacheParams params) {
		// With a 64 MB maximum heap and the default 0.1, the budget is 67108864 × 0.1 / 1024 ≈
		// 6554 KB.
		int size = Math.round(params.memCacheSizePercent * Runtime.getRuntime().maxMemory() / 1024);
		mMemoryCache = new LruCache<String, Bitmap>(size) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// At least 1, so even a tiny bitmap counts against the budget.
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
	}

	/**
	 * Synchronized so two threads asking for a new name create only one cache.
	 */
	static synchronized ImageCache getInstance(ImageCacheParams params) {
		ImageCache cache = sCaches.get(params.uniqueName);
		if (cache == null) {
			cache = new ImageCache(params);
			sCaches.put(params.uniqueName, cache);
		}
		return cache;
	}

	Bitmap getBitmap(String url) {
		return mMemoryCache.get(url);
	}

	void addBitmap(String url, Bitmap bitmap) {
		mMemoryCache.put(url, bitmap);
	}

	void clear() {
		mMemoryCache.evictAll();
	}

	public static class ImageCacheParams {
		private String uniqueName;
		private float memCacheSizePercent = 0.1f;

		public ImageCacheParams(Context context, String uniqueName) {
			this.uniqueName = uniqueName;
		}

		/**
		 * The share of the app's memory the cache may take, from 0.01 to 0.8.
		 */
		public void setMemCacheSizePercent(float percent) {
			// For example, 0.9 becomes 0.8 and 0 becomes 0.01.
			memCacheSizePercent = Math.min(0.8f, Math.max(0.01f, percent));
		}
	}
}
