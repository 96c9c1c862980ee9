/*
 * Login-screen counterpart of SendCodeCallback, which reports through
 * LoginLayout.hideProgressAndShowError and ends every path with onSendCodeFinished. A successful
 * send shows the code-sent text and starts a CountdownTimer with countdownTime. A server error
 * shows its text or the send-failed text and reports a DorrevikError with the raw code and message
 * to onMemberCenterError. A transport failure goes to onError with the throwable's message
 * instead.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;

import com.dorrevik.DorrevikError;
import com.dorrevik.R;
import com.dorrevik.android.base.http.ResponseCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.CountdownTimer;

final class SendCodeResultCallback implements ResponseCallback {
	final LoginLayout layout;

	SendCodeResultCallback(LoginLayout loginLayout) {
		layout = loginLayout;
	}

	@Override
	public void onFailure(Throwable e) {
		layout.hideProgress();
		LoginLayout.hideProgressAndShowError(layout, layout.context.getString(R.string.dcn_send_code_failed));
		if (layout.callback != null) {
			String message = "";
			if (e != null) {
				message = e.getMessage();
			}
			layout.callback.onError(new Error(message));
		}
		LoginLayout.onSendCodeFinished(layout);
	}

	@Override
	public void onSuccess(Object object) {
		handleResponse((ResTO) object);
	}

	private void handleResponse(ResTO result) {
		layout.hideProgress();
		// As in SendCodeCallback, success needs both a null message and a code of zero or below.
		if (result.message == null && result.code <= 0) {
			LoginLayout.hideProgressAndShowError(layout, layout.context.getString(R.string.dcn_send_code_success));
			new CountdownTimer(layout.context, layout.countdownTime).start();
		} else {
			if (!TextUtils.isEmpty(result.message)) {
				LoginLayout.hideProgressAndShowError(layout, result.message);
			} else {
				LoginLayout.hideProgressAndShowError(layout, layout.context.getString(R.string.dcn_send_code_failed));
			}
			if (layout.callback != null) {
				layout.callback.onMemberCenterError(new DorrevikError(result.code, result.message));
			}
		}
		LoginLayout.onSendCodeFinished(layout);
	}
}
