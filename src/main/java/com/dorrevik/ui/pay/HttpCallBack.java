package com.dorrevik.ui.pay;

import com.dorrevik.android.base.http.ResponseCallback;

/**
 * Handles the member center's user-info reply.
 */
final class HttpCallBack implements ResponseCallback {
	final MemberCenterView owner;

	HttpCallBack(MemberCenterView owner) {
		this.owner = owner;
	}

	@Override
	public final void onFailure(Throwable t) {
	}

	@Override
	public final void onSuccess(Object response) {
	}
}
