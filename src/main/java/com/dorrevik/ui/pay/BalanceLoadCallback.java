package com.dorrevik.ui.pay;

import com.dorrevik.android.base.http.ResponseCallback;

/**
 * Handles the member center's balance reply.
 */
final class BalanceLoadCallback implements ResponseCallback {
	final MemberCenterView owner;

	BalanceLoadCallback(MemberCenterView owner) {
		this.owner = owner;
	}

	@Override
	public final void onFailure(Throwable t) {
	}

	@Override
	public final void onSuccess(Object response) {
	}
}
