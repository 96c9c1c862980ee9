/*
 * Receives the reply to PaymentCheckDialog.checkPhoneCode and hides the progress. On success it
 * toasts and calls finishWithResult with phoneCheckId (0), which sends message 100011 and closes
 * the dialog. Server failures appear in the error layer, while transport failures use a toast and
 * forward the throwable's message to the owner's callback; codeChecking is cleared on every path.
 */
package com.dorrevik.ui.pay;

import android.text.TextUtils;

import com.dorrevik.R;
import com.dorrevik.android.base.http.ResponseCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.Util;

/**
 * 密码的密保手机号码验证检查请求
 * 
 */
final class PhoneCodeCheckCallback implements ResponseCallback {

	final PaymentCheckDialog owner;

	PhoneCodeCheckCallback(PaymentCheckDialog owner) {
		this.owner = owner;
	}

	private void handleResult(ResTO result) {

		owner.dismissProgress();
		// A non-empty server message is shown as it is; otherwise the generic code-check failure
		// text is used.
		if (result.message != null || result.code > 0) {
			if (!TextUtils.isEmpty(result.message)) {
				owner.showError(result.message);
			} else {
				owner.showError(owner.activity.getString(R.string.dcn_check_phone_code_failed));
			}
		} else {
			Util.showToast(owner.activity, owner.activity.getString(R.string.dcn_check_answer_success));
			owner.finishWithResult(owner.phoneCheckId);
		}
		owner.codeChecking = false;
	}

	@Override
	public void onFailure(Throwable e) {
		owner.dismissProgress();
		Util.showToast(owner.activity, owner.activity.getString(R.string.dcn_check_phone_code_failed));
		if (owner.callback != null) {
			// A null throwable gives an empty message for the Error passed to onError.
			String message = e != null ? e.getMessage() : "";
			owner.callback.onError(new Error(message));
		}
		owner.codeChecking = false;
	}

	@Override
	public void onSuccess(Object data) {
		handleResult((ResTO) data);
	}
}
