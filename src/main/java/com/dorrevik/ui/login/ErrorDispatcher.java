package com.dorrevik.ui.login;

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
}
