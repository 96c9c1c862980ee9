package com.dorrevik.ui.pay;

import com.dorrevik.android.base.http.ResponseCallback;

/**
 * Handles the reply to setting the payment password.
 */
final class SetPasswordCallback implements ResponseCallback {
	final PaymentPasswordDialog owner;
	final String password;

	SetPasswordCallback(PaymentPasswordDialog owner, String password) {
		this.owner = owner;
		this.password = password;
	}

	@Override
	public final void onFailure(Throwable t) {
	}

	@Override
	public final void onSuccess(Object response) {
	}
}
