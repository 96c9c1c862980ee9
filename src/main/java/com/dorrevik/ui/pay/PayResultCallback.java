/*
 * Handles the reply to a balance payment. Both handlers close the loading view and clear the
 * owner's isRequesting flag. A paid reply shows a toast and closes the pay dialog through
 * PayView.dismissPayDialog. Any other reply shows an error and reports it with the order id to the
 * static callback listener.
 */
package com.dorrevik.ui.pay;

import android.text.TextUtils;

import com.dorrevik.DorrevikError;
import com.dorrevik.R;
import com.dorrevik.android.base.http.ResponseCallback;
import com.dorrevik.to.AppTO;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.Util;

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
		owner.dismissLoading();
		owner.isRequesting = false;
		owner.showError(owner.activity.getString(R.string.dcn_pay_failed));
		if (PayView.callbackListener != null) {
			// A null throwable still yields an Error, with an empty message.
			PayView.callbackListener.onError(new Error(t != null ? t.getMessage() : ""));
		}
	}

	@Override
	public final void onSuccess(Object response) {
		ResTO result = (ResTO) response;
		owner.dismissLoading();
		owner.isRequesting = false;
		// "1" in pay_reuslt is the only answer that means paid.
		if (result.message == null && result.code <= 0 && result instanceof AppTO && "1".equals(((AppTO) result).payResult)) {
			Util.showToast(owner.activity, owner.activity.getString(R.string.dcn_rqf_pay_success));
			// Reports onPaymentSuccess once and closes the pay dialog.
			PayView.dismissPayDialog();
		} else {
			// A null or empty message falls back to dcn_pay_failed. For example, message null,
			// code 0 and payResult "0" is reported as code 0 with that default text.
			String message = TextUtils.isEmpty(result.message) ? owner.activity.getString(R.string.dcn_pay_failed) : result.message;
			owner.showError(message);
			if (PayView.callbackListener != null) {
				PayView.callbackListener.onPaymentError(new DorrevikError(result.code, message), PayView.orderId);
			}
		}
	}
}
