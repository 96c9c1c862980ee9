package com.dorrevik.android.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;

/**
 * Loads images by URL on two background threads and keeps them in memory, up to an eighth of the
 * heap, dropping the least recently used first.
 */
public final class ImageCache {

	private static final String TAG = "ImageCache";
	private static final int TIMEOUT_MILLIS = 10000;

	/**
	 * Two daemon threads are shared by every ImageCache; they never keep the process alive, and
	 * further loads wait in the queue.
	 */
	private static final ExecutorService LOADER = Executors.newFixedThreadPool(2, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "dorrevik-image");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final LruCache<String, Bitmap> bitmaps;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public ImageCache() {
		// The budget is in kilobytes. For example, a 256 MB heap gives 262144 KB / 8 = 32768 KB.
		// The min keeps the int cast from overflowing.
		int maxKb = (int) Math.min(Runtime.getRuntime().maxMemory() / 1024 / 8, Integer.MAX_VALUE);
		bitmaps = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// This is at least 1, so bitmaps under 1 KB still count against the budget.
				return Math.max(1, value.getByteCount() / 1024);
			}
		};
	}

	/**
	 * A cached image comes back at once in the container. Otherwise the container holds the
	 * placeholder, the load starts, and the listener gets the container once the image is in.
	 */
	public ImageContainer get(final String url, Bitmap placeholder, final ImageListener listener) {
		// The key is the exact URL string, so two spellings of one address are loaded and cached
		// twice.
		Bitmap cached = bitmaps.get(url);
		if (cached != null) {
			return new ImageContainer(cached);
		}
		final ImageContainer container = new ImageContainer(placeholder);
		FutureTask<Void> task = new FutureTask<Void>(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = load(url);
				// A failed load is not cached, so the next get of that URL tries again.
				if (loaded != null) {
					bitmaps.put(url, loaded);
				}
				// This is posted on failure too, so finish() always clears the container's request
				// on the main thread.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (container.finish(loaded) && listener != null) {
							listener.onResponse(container);
						}
					}
				});
			}
		}, null);
		container.setRequest(task);
		LOADER.execute(task);
		return container;
	}

	/**
	 * Downloads and decodes one image; null when either fails.
	 */
	private static Bitmap load(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MILLIS);
			conn.setReadTimeout(TIMEOUT_MILLIS);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.w(TAG, "cannot load " + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
