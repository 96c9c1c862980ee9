package com.dorrevik.ui.pay;

import com.dorrevik.android.base.http.ResponseCallback;

/**
 * Handles the pay view's user-info reply.
 */
final class UserInfoCallback implements ResponseCallback {
	final PayView owner;

	UserInfoCallback(PayView owner) {
		this.owner = owner;
	}

	@Override
	public final void onFailure(Throwable t) {
	}

	@Override
	public final void onSuccess(Object response) {
	}
}
