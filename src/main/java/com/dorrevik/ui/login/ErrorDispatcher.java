package com.dorrevik.ui.login;

import android.os.Handler;
import android.os.Looper;

/**
 * Carries a failed login request to the login layout on the main thread.
 */
final class ErrorDispatcher {
	final LoginDispatcher loginDispatcher;
	final LoginLayout layout;

	ErrorDispatcher(LoginDispatcher loginDispatcher) {
		this.loginDispatcher = loginDispatcher;
		this.layout = loginDispatcher.layout;
	}

	void dispatch(Throwable e) {
		// Posted to the main looper, whatever thread the failure arrives on.
		new Handler(Looper.getMainLooper()).post(new LoginErrorRunnable(this, e));
	}
}
