package com.dorrevik.android.base.http;

/**
 * Receives the outcome of an HttpRequest on the main thread: the parsed reply, or the error that
 * kept the request from getting one.
 */
public interface ResponseCallback<T> {

	/**
	 * The server answered; an error reply from the server also arrives here, with a code or a
	 * message set.
	 */
	void onSuccess(T response);

	/**
	 * The request failed: no connection, a timeout, an HTTP error or a body that is not JSON.
	 */
	void onFailure(Throwable e);
}
