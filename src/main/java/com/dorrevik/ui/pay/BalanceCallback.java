package com.dorrevik.ui.pay;

import com.dorrevik.android.base.http.ResponseCallback;

/**
 * Handles the pay view's balance reply.
 */
final class BalanceCallback implements ResponseCallback {
	final PayView owner;

	BalanceCallback(PayView owner) {
		this.owner = owner;
	}

	@Override
	public final void onFailure(Throwable t) {
	}

	@Override
	public final void onSuccess(Object response) {
	}
}
