package com.dorrevik.ui.pay;

import android.text.TextUtils;

import com.dorrevik.android.base.http.ResponseCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.to.UserTO;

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
		// The balance request fails the same way and shows the error.
		if (PayView.callbackListener != null) {
			PayView.callbackListener.onError(new Error(t != null ? t.getMessage() : ""));
		}
	}

	@Override
	public final void onSuccess(Object response) {
		ResTO result = (ResTO) response;
		// Same failure rule as the other callbacks: a non-null message or a positive code.
		if (result.message != null || result.code > 0) {
			// An empty message shows nothing.
			if (!TextUtils.isEmpty(result.message)) {
				owner.showError(result.message);
			}
		} else if (result instanceof UserTO) {
			// The saved user lacks these; "forgot payment password" decides with them.
			UserTO info = (UserTO) result;
			// Only these three fields are copied into the pay view's user.
			owner.user.question = info.question;
			owner.user.isBindMobile = info.isBindMobile;
			owner.user.isPayPassword = info.isPayPassword;
		}
	}
}
