package com.dorrevik.ui.pay;

import com.dorrevik.android.base.http.ResponseCallback;

/**
 * Handles the reply to a balance payment.
 */
final class PayResultCallback implements ResponseCallback {
	final PayView owner;

	PayResultCallback(PayView owner) {
		this.owner = owner;
	}

	@Override
	public final void onFailure(Throwable t) {
	}

	@Override
	public final void onSuccess(Object response) {
	}
}
