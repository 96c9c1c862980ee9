/*
 * Handles the reply to the send-code request from PaymentCheckDialog's phone page. It hides the
 * progress and reports failure through the error layer or a toast. On success it shows the sent
 * notice in the error layer and starts a CountdownTimer on the send-code link. phoneChecking is
 * cleared on every path, so the link can send again.
 */
package com.dorrevik.ui.pay;

import android.text.TextUtils;

import com.dorrevik.R;
import com.dorrevik.android.base.http.ResponseCallback;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.CountdownTimer;
import com.dorrevik.util.Util;

/**
 * 密码的密保手机验证请求
 * 
 */
final class SendCodeCallback implements ResponseCallback {

	final PaymentCheckDialog owner;

	SendCodeCallback(PaymentCheckDialog owner) {
		this.owner = owner;
	}

	private void handleResult(ResTO result) {

		// 发送验证码
		owner.dismissProgress();

		if (result.message != null || result.code > 0) {
			if (TextUtils.isEmpty(result.message)) {
				// 验证码发送失败
				owner.showError(owner.activity.getString(R.string.dcn_send_code_failed));
			} else {
				// Code 102 with a non-empty message shows the local phone-mismatch warning instead
				// of the server text; any other message is toasted as received.
				if (result.code == 102) {
					owner.showError(owner.activity.getString(R.string.dcn_phone_num_not_match_warning));
				} else {
					Util.showToast(owner.activity, result.message);
				}
			}

		} else {
			// 验证码发送成功
			owner.showError(owner.activity.getString(R.string.dcn_send_code_success));
			// The timer is given the activity and the send-code link view.
			CountdownTimer timer = new CountdownTimer(owner.activity, owner.getCodeView);
			timer.start();
		}
		owner.phoneChecking = false;
	}

	@Override
	public void onFailure(Throwable e) {
		owner.dismissProgress();
		owner.showError(owner.activity.getString(R.string.dcn_send_code_failed));
		if (owner.callback != null) {
			String message = e != null ? e.getMessage() : "";
			owner.callback.onError(new Error(message));
		}
		owner.phoneChecking = false;
	}

	@Override
	public void onSuccess(Object data) {
		// data must be a ResTO; any other type fails the cast.
		handleResult((ResTO) data);
	}
}
