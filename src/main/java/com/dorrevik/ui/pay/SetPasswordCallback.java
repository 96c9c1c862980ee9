/*
 * Turns the server's reply to a set or remove request into the owner's new state and a toast, and
 * on success also a refresh message and closing the owner.
 */
package com.dorrevik.ui.pay;

import android.text.TextUtils;

import com.dorrevik.R;
import com.dorrevik.android.base.http.ResponseCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.Util;

/**
 * Handles the reply to setting the payment password; an empty password cancels it.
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
		// Both outcomes clear these two owner flags first.
		owner.passwordChecking = false;
		owner.removingPassword = false;
		Util.showToast(owner.activity, owner.activity.getString(R.string.dcn_set_pay_password_failed));
		if (owner.callback != null) {
			// A null throwable is reported with an empty message.
			owner.callback.onError(new Error(t != null ? t.getMessage() : ""));
		}
	}

	@Override
	public final void onSuccess(Object response) {
		ResTO result = (ResTO) response;
		owner.passwordChecking = false;
		owner.removingPassword = false;
		if (result.message != null || result.code > 0) {
			// An error reply with an empty message falls back to the generic failure text.
			Util.showToast(owner.activity, TextUtils.isEmpty(result.message) ? owner.activity.getString(R.string.dcn_set_pay_password_failed) : result.message);
		} else {
			// A null or empty password means the request removed it, so the account is marked as
			// having no payment password.
			boolean removed = TextUtils.isEmpty(password);
			owner.accountInfo.isPayPassword = !removed;
			// The member center redraws the new state.
			if (owner.handler != null) {
				owner.handler.sendEmptyMessage(MessageHandlerCallback.MSG_REFRESH);
			}
			Util.showToast(owner.activity, owner.activity.getString(removed ? R.string.dcn_cancel_pay_password_success : R.string.dcn_set_pay_password_success));
			owner.dismiss();
		}
	}
}
