package com.dorrevik.android.base.image;

import android.graphics.Bitmap;

import java.util.concurrent.Future;

/**
 * What ImageCache.get returns for one URL: the bitmap to show now, and the load still running, if
 * any. Used on the main thread.
 */
public final class ImageContainer {

	private Bitmap bitmap;
	/**
	 * These are volatile because the loader thread and the main thread both use request and
	 * cancelled; bitmap is changed only in finish() on the main thread.
	 */
	private volatile Future<?> request;
	private volatile boolean cancelled;

	ImageContainer(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * The load still running, or null when the bitmap is there, the load failed or it was
	 * cancelled.
	 */
	public Future<?> getRequest() {
		return request;
	}

	/**
	 * Stops the load; the listener will not be called.
	 */
	public void cancelRequest() {
		cancelled = true;
		// The field is read once into a local, so a finish() clearing it meanwhile cannot lead to
		// a call on null.
		Future<?> running = request;
		request = null;
		if (running != null) {
			running.cancel(true);
		}
	}

	/**
	 * The loaded bitmap, or until then the placeholder given to ImageCache.get.
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	void setRequest(Future<?> request) {
		this.request = request;
	}

	/**
	 * Called on the main thread when the load ends; a null bitmap means it failed.
	 */
	boolean finish(Bitmap loaded) {
		request = null;
		if (cancelled || loaded == null) {
			return false;
		}
		bitmap = loaded;
		return true;
	}
}
