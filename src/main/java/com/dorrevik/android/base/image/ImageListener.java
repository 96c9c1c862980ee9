package com.dorrevik.android.base.image;

/**
 * Told when ImageCache has loaded the image a container waits for. It is called on the main
 * thread, and not at all when the load fails or the container's request was cancelled.
 */
public abstract class ImageListener {

	/**
	 * The arguments say which load this listener is for (the cache, the URL, the key the image is
	 * cached under, and a tag the caller may pass). ImageCache.get is given the URL itself, so
	 * none of them is kept.
	 */
	public ImageListener(ImageCache cache, String url, String cacheKey, Object tag) {
	}

	/**
	 * The argument is the same container get() returned, now holding the loaded bitmap.
	 */
	public abstract void onResponse(ImageContainer response);
}
