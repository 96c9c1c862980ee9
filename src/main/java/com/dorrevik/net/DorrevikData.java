package com.dorrevik.net;

import android.content.Context;

import com.dorrevik.android.base.image.ImageCache;

/**
 * The SDK's shared data for the life of the process: for now the image cache.
 */
public final class DorrevikData {

	private static DorrevikData instance;

	private final ImageCache imageCache;

	private DorrevikData() {
		imageCache = new ImageCache();
	}

	/**
	 * The context is not kept: nothing here needs one yet.
	 */
	public static synchronized DorrevikData getInstance(Context context) {
		if (instance == null) {
			instance = new DorrevikData();
		}
		return instance;
	}

	/**
	 * Drops the cached images; the next getInstance starts afresh.
	 */
	public static synchronized void release() {
		// Only the reference is dropped: holders of the old ImageCache keep using it, and the
		// loader threads are shared across caches.
		instance = null;
	}

	public ImageCache getImageCache() {
		return imageCache;
	}
}
