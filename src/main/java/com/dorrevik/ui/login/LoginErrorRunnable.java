/*
 * Resets the login screen after a failed login attempt: it hides progress with the generic
 * login-failed text, runs a network check and shows the login button again. It passes the
 * throwable's message, empty if there is none, to the callback's onError and clears the static
 * isLoggingIn flag. All layout access goes through the ErrorDispatcher's loginDispatcher.
 */
package com.dorrevik.ui.login;

import android.view.View;

import com.dorrevik.R;
import com.dorrevik.util.Util;

final class LoginErrorRunnable implements Runnable {
	final ErrorDispatcher owner;

	private final Throwable error;

	LoginErrorRunnable(ErrorDispatcher errorDispatcher, Throwable e) {
		owner = errorDispatcher;
		error = e;
	}

	@Override
	public void run() {
		LoginLayout.hideProgressAndShowError(owner.loginDispatcher.layout, owner.loginDispatcher.layout.context.getString(R.string.dcn_login_failed));
		Util.checkNet(owner.loginDispatcher.layout.context);
		owner.loginDispatcher.layout.loginButton.setVisibility(View.VISIBLE);
		if (owner.loginDispatcher.layout.callback != null) {
			String message = "";
			if (error != null) {
				message = error.getMessage();
			}
			owner.loginDispatcher.layout.callback.onError(new Error(message));
		}
		LoginLayout.isLoggingIn = false;
	}
}
