/*
 * Takes the login request's outcome and reposts it to the main looper. A reply becomes a
 * LoginResultRunnable that carries the account and the auto-login flag, and a failure goes to the
 * paired ErrorDispatcher.
 */
package com.dorrevik.ui.login;

import android.os.Handler;
import android.os.Looper;

import com.dorrevik.android.base.http.ResponseCallback;
import com.dorrevik.to.ResTO;

/**
 * Carries a login reply to the login layout on the main thread.
 */
final class LoginDispatcher implements ResponseCallback {
	final LoginLayout layout;
	final ErrorDispatcher errorDispatcher;
	private final String account;
	private final boolean isFast;

	LoginDispatcher(LoginLayout layout, String account, boolean isFast) {
		this.layout = layout;
		this.account = account;
		this.isFast = isFast;
		this.errorDispatcher = new ErrorDispatcher(this);
	}

	@Override
	public void onSuccess(Object result) {
		new Handler(Looper.getMainLooper()).post(new LoginResultRunnable(this, (ResTO) result, account, isFast));
	}

	@Override
	public void onFailure(Throwable e) {
		errorDispatcher.dispatch(e);
	}
}
