/*
 * Handles the reply to a verification-code request from BindAccountLayout. On success it shows the
 * code-sent text through showError and starts a CountdownTimer with the layout's countdownTime.
 * Server errors show their own text or the send-failed text, and transport failures also pass the
 * throwable's message to the callback. onSendCodeFinished runs on every path, after progress is
 * hidden.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;

import com.dorrevik.R;
import com.dorrevik.android.base.http.ResponseCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.CountdownTimer;

final class SendCodeCallback implements ResponseCallback {
	final BindAccountLayout owner;

	SendCodeCallback(BindAccountLayout bindAccountLayout) {
		owner = bindAccountLayout;
	}

	@Override
	public void onFailure(Throwable e) {
		owner.hideProgress();
		owner.showError(owner.context.getString(R.string.dcn_send_code_failed));
		if (owner.callback != null) {
			String message = "";
			if (e != null) {
				message = e.getMessage();
			}
			owner.callback.onError(new Error(message));
		}
		BindAccountLayout.onSendCodeFinished(owner);
	}

	@Override
	public void onSuccess(Object object) {
		handleResponse((ResTO) object);
	}

	private void handleResponse(ResTO result) {
		owner.hideProgress();
		if (result.message == null && result.code <= 0) {
			owner.showError(owner.context.getString(R.string.dcn_send_code_success));
			new CountdownTimer(owner.context, owner.countdownTime).start();
		} else {
			if (!TextUtils.isEmpty(result.message)) {
				owner.showError(result.message);
			} else {
				owner.showError(owner.context.getString(R.string.dcn_send_code_failed));
			}
		}
		BindAccountLayout.onSendCodeFinished(owner);
	}
}
