/*
 * Completes the pay view's balance request. The loading indicator is dismissed first, then a
 * failure or an error reply shows a balance error, and only an AppTO with no message and no
 * positive code updates the order.
 */
package com.dorrevik.ui.pay;

import android.text.TextUtils;

import com.dorrevik.R;
import com.dorrevik.android.base.http.ResponseCallback;
import com.dorrevik.to.AppTO;
import com.dorrevik.to.ResTO;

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
		owner.dismissLoading();
		owner.showError(owner.activity.getString(R.string.dcn_load_balance_failed));
		if (PayView.callbackListener != null) {
			// A failure is also reported to the static listener, with an empty message when no
			// throwable is given.
			PayView.callbackListener.onError(new Error(t != null ? t.getMessage() : ""));
		}
	}

	@Override
	public final void onSuccess(Object response) {
		ResTO result = (ResTO) response;
		owner.dismissLoading();
		if (result.message != null || result.code > 0 || !(result instanceof AppTO)) {
			// When the reply has no message of its own, the generic balance-failure text is shown
			// instead.
			owner.showError(TextUtils.isEmpty(result.message) ? owner.activity.getString(R.string.dcn_load_balance_failed) : result.message);
		} else {
			// Shows the balance and the shortfall, and asks for the payment password when needed.
			owner.updateOrder(result);
		}
	}
}
