package com.dorrevik.ui.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dorrevik.DorrevikError;
import com.dorrevik.R;
import com.dorrevik.util.Util;

/**
 * Handles the messages sent to the pay view's handler: the web pay page's result.
 */
final class PayMessageCallback implements Handler.Callback {
	final PayView owner;

	PayMessageCallback(PayView owner) {
		this.owner = owner;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		// Other messages return false, so the Handler handles them itself.
		if (msg.what != PayWebContent.MSG_PAY_RESULT) {
			return false;
		}
		// obj is the Bundle of the result link's parameters that PayWebContent.onResult sends.
		Bundle result = (Bundle) msg.obj;
		String payResult = result.getString("pay_result");
		// Any other pay_result, cancel included, shows and reports nothing.
		if ("success".equals(payResult)) {
			Util.showToast(owner.activity, owner.activity.getString(R.string.dcn_rqf_pay_success));
			// Reports onPaymentSuccess once and closes the pay dialog.
			PayView.dismissPayDialog();
		} else if ("fail".equals(payResult)) {
			DorrevikError error = PayWebContent.resultError(owner.activity, result);
			owner.showError(error.getMErrorMessage());
			// The listener is static and may be null; the error still shows in the pay view.
			if (PayView.callbackListener != null) {
				PayView.callbackListener.onPaymentError(error, PayView.orderId);
			}
		}
		// A cancelled page only goes back to the pay view.
		if (owner.getWebPayDialog() != null) {
			owner.getWebPayDialog().dismiss();
		}
		return true;
	}
}
