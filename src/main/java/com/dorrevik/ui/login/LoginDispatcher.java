package com.dorrevik.ui.login;

/**
 * Carries a login reply to the login layout on the main thread.
 */
final class LoginDispatcher {
	final LoginLayout layout;
	final ErrorDispatcher errorDispatcher;

	LoginDispatcher(LoginLayout layout) {
		this.layout = layout;
		this.errorDispatcher = new ErrorDispatcher(this);
	}
}
