package com.dorrevik.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dorrevik.android.base.http.ResponseCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * One GET request to the SDK's server. It runs on its own thread; the reply is parsed by ResParser
 * and handed to the callback on the main thread. The callback may be null when nobody waits for
 * the reply.
 */
public final class HttpRequest {

	private static final String TAG = "HttpRequest";
	private static final int TIMEOUT_MILLIS = 10000;

	private final Uri uri;
	private final ResponseCallback callback;

	public HttpRequest(Uri uri, ResponseCallback callback) {
		this.uri = uri;
		this.callback = callback;
	}

	/**
	 * Starts the request and returns at once; the callback is called later.
	 */
	public void execute() {
		start();
	}

	/**
	 * The same as execute(): starts the request and returns at once, also from a worker thread.
	 */
	public void send() {
		start();
	}

	private void start() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Object result;
				try {
					// JSON and parse errors are caught together with network errors, so they also
					// reach onFailure.
					result = new ResParser().parse(new JSONObject(get()));
				} catch (Exception e) {
					Log.w(TAG, "request failed: " + uri.getPath(), e);
					// The exception itself becomes the result; deliver tells the two cases apart
					// by type.
					result = e;
				}
				deliver(result);
			}
		}, "dorrevik-http");
		// The thread is a daemon, so a pending request never keeps the process from exiting.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Reads the whole body as UTF-8. Any status but 200 is an error.
	 */
	private String get() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
		conn.setConnectTimeout(TIMEOUT_MILLIS);
		conn.setReadTimeout(TIMEOUT_MILLIS);
		// Caching is off, so every call reaches the server.
		conn.setUseCaches(false);
		try {
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status + " for " + uri.getPath());
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				// The whole body is collected before decoding, so a multibyte character split
				// across two reads stays whole.
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Posts the parsed reply, or the Throwable that replaced it, to the main thread.
	 */
	private void deliver(final Object result) {
		if (callback == null) {
			return;
		}
		// The Handler is bound to the main looper, so this works from any calling thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (result instanceof Throwable) {
					callback.onFailure((Throwable) result);
				} else {
					callback.onSuccess(result);
				}
			}
		});
	}
}
